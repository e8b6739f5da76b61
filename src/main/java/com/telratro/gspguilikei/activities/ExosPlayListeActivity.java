/*
 * Reads the exercise plays of several members at once from the local database, newest first.
 */
package com.telratro.gspguilikei.activities;

import android.content.Context;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.HashMap;

/**
 * The exercises the members played (t_exercice_play).
 */
public class ExosPlayListeActivity {

    /** The plays of the given members, newest first. */
    public static HashMap<String, String> getListeExosPlay_array_niveau(Context context, String[] idMembres) {
        String[] columns = AppConfig.EXOS_PLAY_TABLE_ROW;
        // The member ids are passed straight in as the values with filter column 5, rather than in
        // a clone of the column names. Rows are sorted on column 6 descending.
        return Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_exercice_play", columns)
                .getEntry("ByArrayEntry", columns, idMembres, "t_exercice_play", 0, 0, 0, 0, 5, 0, "", "ORDER BY " + columns[6] + " DESC", "", "");
    }
}
