/*
 * Fetches a statement's questions from the server, then rebuilds the statement row from the
 * <column>_enonce extras. It loads each question's stored answers locally and wraps each question
 * with them in a DataModel_3. It then works out whether the member may add questions: an
 * administrator flag from SessionManager2, or being a teacher of the level for the year and group
 * in either role. Finally it puts a DummyFragment with the questions in the activity's content
 * area.
 */
package com.telratro.gspguilikei.activities;

import android.graphics.Color;
import android.os.Bundle;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.fragment.DummyFragment;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The questions of an exercise statement (t_exercice_question, brought from the server) on a
 * "Questions" page with their stored answers: a teacher of the level or an administrator adds
 * answers to them, the others play them.
 */
public class ExosQuestionActivity extends LabelActivity {

    private static final String[] ENONCEE = AppConfig.EXOS_ENONCEE_TABLE_ROW, QUESTION = AppConfig.EXOS_QUESTION_TABLE_ROW,
            REPONSE = AppConfig.EXOS_REPONSE_TABLE_ROW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is keyed on the statement id extra (column 1). The list is built only in its
        // callback, once it completes.
        Utils.getTableOnLine(this, "t_exercice_question", QUESTION, 5, extra(ENONCEE[1] + "_enonce"), this::showQuestions);
    }

    private String extra(String key) {
        // Prefixing with "" turns a missing extra into the text null instead of a null reference.
        return "" + getIntent().getStringExtra(key);
    }

    /**
     * Reads the rows of a table whose given column holds value, using a clone of the column names
     * as the values array.
     */
    private HashMap<String, String> rows(String table, String[] columns, int column, String value) {
        String[] values = columns.clone();
        values[column] = value;
        return Utils.getDataBaseManager(this, EnseignantActivity.dbName, EnseignantActivity.dbVersion, table, columns)
                .getEntry("BySingleEntry", columns, values, table, 0, 0, 0, 0, column, 0, "", "", "", "");
    }

    private void showQuestions() {
        // Rebuilds the statement row in column order from the extras that ExosEnonceActivity set
        // for each column.
        String[] enoncee = new String[ENONCEE.length];
        for (int j = 0; j < enoncee.length; j++) {
            enoncee[j] = extra(ENONCEE[j] + "_enonce");
        }
        HashMap<String, String> questions = rows("t_exercice_question", QUESTION, 5, enoncee[1]);
        List<DataModel_3> listItem = new ArrayList<>();
        for (int q = 0; q < Integer.parseInt("" + questions.get("nbrData")); q++) {
            String[] question = new String[QUESTION.length];
            for (int c = 0; c < question.length; c++) {
                question[c] = questions.get(QUESTION[c] + "_" + q);
            }
            // Answers are matched on their column 3 against the question id in question column 1.
            HashMap<String, String> reponses = rows("t_exercice_reponse", REPONSE, 3, question[1]);
            int nbrReponse = Integer.parseInt("" + reponses.get("nbrData"));
            // answers is column-major: answers[c][a] is column c of answer a. A question with 3
            // answers gives REPONSE.length arrays of length 3; one with none gives empty inner
            // arrays.
            String[][] answers = new String[REPONSE.length][nbrReponse];
            for (int c = 0; c < REPONSE.length; c++) {
                for (int a = 0; a < nbrReponse; a++) {
                    answers[c][a] = reponses.get(REPONSE[c] + "_" + a);
                }
            }
            listItem.add(new DataModel_3(question, enoncee, answers, new String[0], nbrReponse, ""));
        }

        HashMap<String, String> user = new SQLiteHandler(this).getUserDetails();
        SessionManager2 sessionManager2 = new SessionManager2(this);
        // The rights are set from the member's email and id and the school and programme extras,
        // then checked, before the two flags below are read.
        sessionManager2.setDroit(this, user.get("E_Mail"), user.get("id"), extra("idEcole"), extra("idProfil"), "");
        sessionManager2.checkDroit();
        boolean addQuestion = sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2];
        // The empty role matches non-assistant teachers and Assistant matches assistants, so the
        // two lookups cover both roles. One row found by either one sets addQuestion.
        for (String fonction : new String[]{"", "Assistant"}) {
            addQuestion |= Integer.parseInt("" + EnseignantActivity.getListeEnseignant(this, extra("idNiveau"), "t_matiere_univ.idNiveau",
                    fonction, extra("anneeUniv"), "" + user.get("E_Mail"), extra("groupePedag")).get("nbrData")) > 0;
        }
        DataModel page = new DataModel(new String[][]{}, "Questions", "Questions", extra("idOperateur_exosPlay"), "", "", "",
                Color.WHITE, "", false, false, false, false, false, false);
        // commitAllowingStateLoss lets the replace go ahead even if the fetch callback arrives
        // after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DummyFragment(this, this, page, listItem,
                listItem.size(), extra("idExosPlayOffLine"), extra("idExosPlayOnLine"), enoncee[1], addQuestion)).commitAllowingStateLoss();
    }
}
