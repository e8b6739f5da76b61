package com.telratro.gspguilikei.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database file for one table: every DataBaseManager brings the create
 * statement of its own table, which is run whenever the file does not hold that table yet.
 */
public class DbHelper extends SQLiteOpenHelper {

    private final String createTableSql;

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String createTableSql) {
        super(context, name, factory, version);
        this.createTableSql = createTableSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // onOpen runs on every open, so a table new to an existing file at the same version is
        // still created.
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates missing tables; a table that already exists keeps its old columns after an
        // upgrade.
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // DDL can't run on a read-only database.
        if (!db.isReadOnly()) {
            // The statement must start with "create table " in any case; otherwise it runs as
            // given.
            db.execSQL(createTableSql.replaceFirst("(?i)^create table ", "CREATE TABLE IF NOT EXISTS "));
        }
    }
}
