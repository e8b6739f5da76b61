package com.telratro.gspguilikei.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen whose content this app does not hold yet: it opens with the label it was handed as
 * its title, and nothing more.
 */
public class LabelActivity extends AppCompatActivity {

    /** The extras that carry a label, the most specific first. */
    private static final String[] LABEL_KEYS = {"typeReleveNote", "labelMatiere", "labelNiveau", "labelProfil", "prenomNomEtudiant",
            "labelTypeSalle", "label", "labelQuestion", "labelItem", "nomDirecteur", "nomEcole", "labelEcole"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        for (String key : LABEL_KEYS) {
            if (extras != null && extras.getString(key) != null) {
                setTitle(extras.getString(key));
                return;
            }
        }
    }
}
