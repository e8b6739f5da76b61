/*
 * Titles the profile screen with the signed-in member's first and last name, read from the local
 * user table.
 */
package com.telratro.gspguilikei.activities;

import android.os.Bundle;

import com.telratro.gspguilikei.databasehelper.SQLiteHandler;

import java.util.HashMap;

/**
 * The signed-in member's profile, titled with the member's name.
 */
public class MonProfilActivity extends LabelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> user = new SQLiteHandler(this).getUserDetails();
        // Without a stored Nom, the title already set stays as it is.
        if (user.containsKey("Nom")) {
            setTitle(user.get("Prenom") + " " + user.get("Nom"));
        }
    }
}
