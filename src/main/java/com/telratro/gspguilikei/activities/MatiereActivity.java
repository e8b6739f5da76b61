/*
 * Lists one subject's evaluations for a year and opens the marks screen of the one picked.
 * onCreate has Utils bring the subject's t_evaluation rows from the server and calls
 * showEvaluations when done. showEvaluations reads the local table filtered on subject and year,
 * ordered by rank, and hands one row per evaluation to showList.
 */
package com.telratro.gspguilikei.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A subject of a level: its evaluations of the year (t_evaluation, brought from the server),
 * each opening the marks of the evaluation.
 */
public class MatiereActivity extends LabelActivity {

    private static final String[] EVALUATION = AppConfig.EVALUATION_TABLE_ROW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.getTableOnLine(this, "t_evaluation", EVALUATION, 3, "" + getIntent().getStringExtra("idMatiere"), this::showEvaluations);
    }

    private void showEvaluations() {
        Intent intent = getIntent();
        // Clone first: EVALUATION is the shared AppConfig array, so filling slots 3 and 4 in place
        // would overwrite its column names for every other user of that array.
        String[] values = EVALUATION.clone();
        values[3] = "" + intent.getStringExtra("idMatiere");
        values[4] = "" + intent.getStringExtra("anneeUniv");
        HashMap<String, String> evaluations = Utils.getDataBaseManager(this, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_evaluation", EVALUATION)
                .getEntry("ByDualEntry", EVALUATION, values, "t_evaluation", 0, 0, 0, 0, 3, 4, "", "ORDER BY " + EVALUATION[6], "", "");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt("" + evaluations.get("nbrData")); i++) {
            rows.add(evaluations.get(EVALUATION[2] + "_" + i) + " (" + evaluations.get(EVALUATION[6] + "_" + i) + ")");
        }
        // The lambda gets the picked row's index; copying the intent forwards idMatiere and
        // anneeUniv along with that evaluation's id and rank.
        showList(rows, i -> startActivity(new Intent(intent).setClass(this, NotesEvaluationActivity.class)
                .putExtra("idEvaluation", evaluations.get(EVALUATION[1] + "_" + i))
                .putExtra("rangEvaluation", evaluations.get(EVALUATION[6] + "_" + i))));
    }
}
