package com.telratro.gspguilikei.model;

import java.io.Serializable;

/**
 * One exercise question: its t_exercice_question row, the statement row it belongs to, its
 * answers column by column (TBL_STRING_3[column][answer]), the answers the user already gave,
 * the number of answers stored locally, and a non-empty COLOR_ITEM when the play is reviewed.
 */
public class DataModel_3 implements Serializable {

    public String[] TBL_STRING_1;
    public String[] TBL_STRING_2;
    /**
     * Indexed column first: TBL_STRING_3[2][0] is column 2 of the first answer.
     */
    public String[][] TBL_STRING_3;
    public String[] TBL_STRING_4;
    public int IMAGE_SRC_ITEM;
    public String COLOR_ITEM;

    public DataModel_3(String[] TBL_STRING_1, String[] TBL_STRING_2, String[][] TBL_STRING_3,
                       String[] TBL_STRING_4, int IMAGE_SRC_ITEM, String COLOR_ITEM) {
        // The arrays are kept as given, not copied.
        this.TBL_STRING_1 = TBL_STRING_1;
        this.TBL_STRING_2 = TBL_STRING_2;
        this.TBL_STRING_3 = TBL_STRING_3;
        this.TBL_STRING_4 = TBL_STRING_4;
        this.IMAGE_SRC_ITEM = IMAGE_SRC_ITEM;
        this.COLOR_ITEM = COLOR_ITEM;
    }
}
