package com.telratro.gspguilikei.model;

import java.io.Serializable;

/**
 * One row of every list of the app: the raw table rows behind it, three levels of id and label,
 * an image (or, for a page, its background colour), a colour or text, and six flags that the
 * adapters read (edit box shown, edit box usable, checked states, second control).
 */
public class DataModel implements Serializable {

    /**
     * The raw table rows behind the list row; may be empty, as getNoteOption passes none.
     */
    public String[][] TBL_STRING;
    public String ID_ITEM_LEVL_1;
    public String LABEL_ITEM_LEVL_1;
    public String ID_ITEM_LEVL_2;
    public String LABEL_ITEM_LEVL_2;
    public String ID_ITEM_LEVL_3;
    public String LABEL_ITEM_LEVL_3;
    public int IMAGE_SRC_ITEM;
    public String COLOR_ITEM;
    /** The row is not on the server yet: its edit box is shown. */
    public boolean SET_CHECK_BOX;
    /** The user may edit the row: its edit box is usable. */
    public boolean SET_CHECK_BOX_1;
    public boolean SET_CHECKED_CHECK_BOX;
    public boolean SET_CHECKED_CHECK_BOX_1;
    /** Shows the row's second control (onCheckBoxClick_1). */
    public boolean SET_CHECK_BOX_2;
    public boolean SET_CHECK_BOX_3;

    /**
     * Six booleans in a row means swapped arguments compile silently, so keep the field order.
     */
    public DataModel(String[][] TBL_STRING, String ID_ITEM_LEVL_1, String LABEL_ITEM_LEVL_1,
                     String ID_ITEM_LEVL_2, String LABEL_ITEM_LEVL_2, String ID_ITEM_LEVL_3,
                     String LABEL_ITEM_LEVL_3, int IMAGE_SRC_ITEM, String COLOR_ITEM,
                     boolean SET_CHECK_BOX, boolean SET_CHECK_BOX_1, boolean SET_CHECKED_CHECK_BOX,
                     boolean SET_CHECKED_CHECK_BOX_1, boolean SET_CHECK_BOX_2, boolean SET_CHECK_BOX_3) {
        // TBL_STRING is kept as given, not copied, so later changes to that array show here.
        this.TBL_STRING = TBL_STRING;
        this.ID_ITEM_LEVL_1 = ID_ITEM_LEVL_1;
        this.LABEL_ITEM_LEVL_1 = LABEL_ITEM_LEVL_1;
        this.ID_ITEM_LEVL_2 = ID_ITEM_LEVL_2;
        this.LABEL_ITEM_LEVL_2 = LABEL_ITEM_LEVL_2;
        this.ID_ITEM_LEVL_3 = ID_ITEM_LEVL_3;
        this.LABEL_ITEM_LEVL_3 = LABEL_ITEM_LEVL_3;
        this.IMAGE_SRC_ITEM = IMAGE_SRC_ITEM;
        this.COLOR_ITEM = COLOR_ITEM;
        this.SET_CHECK_BOX = SET_CHECK_BOX;
        this.SET_CHECK_BOX_1 = SET_CHECK_BOX_1;
        this.SET_CHECKED_CHECK_BOX = SET_CHECKED_CHECK_BOX;
        this.SET_CHECKED_CHECK_BOX_1 = SET_CHECKED_CHECK_BOX_1;
        this.SET_CHECK_BOX_2 = SET_CHECK_BOX_2;
        this.SET_CHECK_BOX_3 = SET_CHECK_BOX_3;
    }
}
