/*
 * Keeps at most one signed-in member in table user of its own database file gsp_user.db. addUser
 * replaces any stored row, getUserDetails reads the first row back into a map keyed by KEYS, and
 * deleteUsers empties the table.
 */
package com.telratro.gspguilikei.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Keeps the signed-in member, in a database of its own.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TABLE_USER = "user";
    private static final String[] KEYS = {"id", "Nom", "Prenom", "E_Mail", "Sexe", "Telephone", "emailSecour"};

    public SQLiteHandler(Context context) {
        super(context, "gsp_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the integer key, followed by one TEXT column per entry of KEYS; addUser's values
        // follow the same order.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_USER + " (uid INTEGER PRIMARY KEY");
        for (String key : KEYS) {
            sql.append(", ").append(key).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the stored member and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /** Stores the member who signed in, in place of any other. */
    public void addUser(String id, String nom, String prenom, String email, String sexe, String telephone, String emailSecour) {
        String[] values = {id, nom, prenom, email, sexe, telephone, emailSecour};
        ContentValues row = new ContentValues();
        for (int i = 0; i < KEYS.length; i++) {
            row.put(KEYS[i], values[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps the table to one row.
        db.delete(TABLE_USER, null, null);
        db.insert(TABLE_USER, null, row);
    }

    /** The signed-in member under the keys id, Nom, Prenom, E_Mail, Sexe, Telephone, emailSecour; empty when nobody is. */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_USER, null)) {
            // Without a row the map stays empty; otherwise each key maps to its column's text.
            if (cursor.moveToFirst()) {
                for (String key : KEYS) {
                    user.put(key, cursor.getString(cursor.getColumnIndex(key)));
                }
            }
        }
        return user;
    }

    public void deleteUsers() {
        // Empties the table, so getUserDetails then returns an empty map.
        getWritableDatabase().delete(TABLE_USER, null, null);
    }
}
