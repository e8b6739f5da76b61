/*
 * Fetches the member's plays and then the level's statements from the server. The second fetch is
 * chained in the first's callback, so the list is built only after both fetches finish.
 * showEnoncees reads the local statements filtered by type, level and year, and lists their column
 * 2. A click opens ExosQuestionActivity with every statement column as a <column>_enonce extra,
 * plus the ids of the member's play of that statement, or "0" for both.
 */
package com.telratro.gspguilikei.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The level's exercise statements of a type for the year (t_exercice_enoncee, brought from the
 * server with the member's plays), each opening its questions.
 */
public class ExosEnonceActivity extends LabelActivity {

    private static final String[] ENONCEE = AppConfig.EXOS_ENONCEE_TABLE_ROW, PLAY = AppConfig.EXOS_PLAY_TABLE_ROW;

    /**
     * Set in onCreate before either fetch starts; used both as the play fetch key and by the click
     * handler.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = "" + new SQLiteHandler(this).getUserDetails().get("id");
        Utils.getTableOnLine(this, "t_exercice_play", PLAY, 5, userId, () -> Utils.getTableOnLine(this, "t_exercice_enoncee",
                ENONCEE, 6, "" + getIntent().getStringExtra("idNiveau"), this::showEnoncees));
    }

    private void showEnoncees() {
        Intent intent = getIntent();
        // A clone of the column names with slots 4, 6 and 7 holding type, level and year, the
        // three filter columns passed to getEntry.
        String[] values = ENONCEE.clone();
        values[4] = "" + intent.getStringExtra("typeExos");
        values[6] = "" + intent.getStringExtra("idNiveau");
        values[7] = "" + intent.getStringExtra("anneeUniv");
        HashMap<String, String> enoncees = Utils.getDataBaseManager(this, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_exercice_enoncee", ENONCEE)
                .getEntry("ByTrialEntry", ENONCEE, values, "t_exercice_enoncee", 0, 0, 4, 6, 7, 0, "", "", "", "");
        List<String> rows = new ArrayList<>();
        // List row i is built from statement row i in order from 0. Because of that, the click
        // position can index the statement's keys with suffix _i.
        for (int i = 0; i < Integer.parseInt("" + enoncees.get("nbrData")); i++) {
            rows.add(enoncees.get(ENONCEE[2] + "_" + i));
        }
        showList(rows, i -> {
            // new Intent(intent) copies the extras this screen received (level, year, type and the
            // rest), and setClass retargets the copy.
            Intent questions = new Intent(intent).setClass(this, ExosQuestionActivity.class).putExtra("idOperateur_exosPlay", userId);
            for (String column : ENONCEE) {
                questions.putExtra(column + "_enonce", enoncees.get(column + "_" + i));
            }
            String[] play = PLAY.clone();
            // The play lookup is keyed on the statement id (column 1) in play column 3 and on the
            // member in column 5.
            play[3] = enoncees.get(ENONCEE[1] + "_" + i);
            play[5] = userId;
            HashMap<String, String> plays = Utils.getDataBaseManager(this, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_exercice_play", PLAY)
                    .getEntry("ByDualEntry", PLAY, play, "t_exercice_play", 0, 0, 0, 0, 3, 5, "", "", "", "");
            // With any matching play, the ids in columns 0 and 1 of play row 0 are passed on; with
            // several plays, only that first row is used.
            boolean played = !"0".equals(plays.get("nbrData"));
            startActivity(questions.putExtra("idExosPlayOffLine", played ? plays.get(PLAY[0] + "_0") : "0")
                    .putExtra("idExosPlayOnLine", played ? plays.get(PLAY[1] + "_0") : "0"));
        });
    }
}
