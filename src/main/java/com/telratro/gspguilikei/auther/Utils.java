package com.telratro.gspguilikei.auther;

import android.content.Context;

import com.telratro.gspguilikei.databasemanager.DataBaseManager;

/**
 * Helpers shared by the screens.
 */
public class Utils {

    /** The manager of one table of the database file, opened. */
    public static DataBaseManager getDataBaseManager(Context context, String dbName, int dbVersion, String tableName, String[] tableRow) {
        return new DataBaseManager(context, dbName, dbVersion, tableName, tableRow, 0).open();
    }
}
