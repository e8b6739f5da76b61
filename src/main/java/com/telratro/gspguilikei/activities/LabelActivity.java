package com.telratro.gspguilikei.activities;

import android.os.Bundle;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * A screen whose content this app does not hold yet: it opens with the label it was handed as
 * its title, and nothing more.
 */
public class LabelActivity extends AppCompatActivity {

    /** The extras that carry a label, the most specific first. */
    private static final String[] LABEL_KEYS = {"labelEnoncee_enonce", "typeReleveNote", "labelMatiere", "prenomNomEtudiant", "labelNiveau",
            "labelProfil", "labelTypeSalle", "label", "labelQuestion", "labelItem", "nomDirecteur", "nomEcole", "labelEcole"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        for (String key : LABEL_KEYS) {
            // A null bundle, or a key holding no string, is skipped. The first key found sets the
            // title. With none found, the default title stays.
            if (extras != null && extras.getString(key) != null) {
                setTitle(extras.getString(key));
                return;
            }
        }
    }

    /** Shows the rows as a list; a click on row i runs open.accept(i). */
    protected void showList(List<String> rows, IntConsumer open) {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // position indexes rows, so callers index their own data with it.
        list.setOnItemClickListener((parent, view, position, id) -> open.accept(position));
        setContentView(list);
    }
}
