/*
 * Reads the timetable slots table for rows that match two column values. It passes the filters to
 * the shared database manager as a copy of the column-name array with two slots overwritten, and
 * sorts the rows in SQL.
 */
package com.telratro.gspguilikei.activities;

import android.content.Context;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.HashMap;

/**
 * The timetable's time slots (t_univ_tranche_heure).
 */
public class EmploiViewActivity {

    /** The slots whose column indexValue1 is value1 and column indexValue2 is value2, in their order. */
    public static HashMap<String, String> getListeTrancheHeure(Context context, String value1, int indexValue1, String value2, int indexValue2) {
        String[] columns = AppConfig.TABLE_ROW_TRANCHE_HEURE;
        // values starts as a clone of the column names, so the shared AppConfig array keeps its
        // names. Only the two filter positions hold real values, and both indexes must fall inside
        // the array.
        String[] values = columns.clone();
        values[indexValue1] = value1;
        values[indexValue2] = value2;
        // Column 7 is cast to an integer in the ORDER BY, so 10 sorts after 9 rather than between
        // 1 and 2 as text would. Columns 2 and 4 then break ties.
        return Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_univ_tranche_heure", columns)
                .getEntry("ByDualEntry", columns, values, "t_univ_tranche_heure", 0, 0, 0, 0, indexValue1, indexValue2,
                        "", "ORDER BY CAST(" + columns[7] + " AS INTEGER), " + columns[2] + ", " + columns[4], "", "");
    }
}
