/*
 * Lists a level's students for the year and group given in the intent, and opens
 * NoteEvaluationTransitActivity for the one picked. NiveauActivity supplies the students, and each
 * becomes a row "nom prenom (mat: matricule)". The picked index selects the student id, which is
 * passed on with the report type and the school.
 */
package com.telratro.gspguilikei.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telratro.gspguilikei.auther.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A report of a level (the type typeReleveNote) for its year and group: the level's students,
 * each opening the student's result.
 */
public class ReleveNoteActivity extends LabelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;
        // The LIMIT clause keeps the list to the first 200 students.
        HashMap<String, String> students = NiveauActivity.getListeEtudiant_3_2(this, "" + intent.getStringExtra("idNiveau"),
                "" + intent.getStringExtra("anneeUniv"), "" + intent.getStringExtra("grpePedag"), "LIMIT 0, 200");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt("" + students.get("nbrData")); i++) {
            rows.add(students.get(etudiant[5] + "_" + i) + " " + students.get(etudiant[4] + "_" + i) + " (mat: " + students.get(etudiant[2] + "_" + i) + ")");
        }
        // A fresh intent, not a copy, so only these three extras reach the next screen.
        showList(rows, i -> startActivity(new Intent(this, NoteEvaluationTransitActivity.class)
                .putExtra("idEtudiant", students.get(etudiant[1] + "_" + i))
                .putExtra("typeReleveNote", intent.getStringExtra("typeReleveNote"))
                .putExtra("idEcole", intent.getStringExtra("idEcole"))));
    }
}
