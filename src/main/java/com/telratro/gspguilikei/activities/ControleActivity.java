/*
 * Picks out, in list order, the items whose position is marked checked in the map.
 */
package com.telratro.gspguilikei.activities;

import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Attendance checks.
 */
public class ControleActivity {

    /** The items whose position is checked. */
    public static List<DataModel> getCheckedItems(HashMap<Integer, Boolean> checked, ArrayList<DataModel> items) {
        List<DataModel> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Boolean.TRUE.equals counts a position that is missing from the map (null) or mapped
            // to false as unchecked, so the map may hold only some positions. Keys at or beyond
            // items.size() are never looked at.
            if (Boolean.TRUE.equals(checked.get(i))) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }
}
