package com.telratro.gspguilikei.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.activities.ExosPlayActivity;
import com.telratro.gspguilikei.activities.ExosPlayDetailQuestionActivity;
import com.telratro.gspguilikei.activities.ExosReponseActivity;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_3;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The questions of an exercise statement. */
@RunWith(RobolectricTestRunner.class)
public class DummyFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.restart();
        StubServer.push("t_exercice_reponse", AppConfig.EXOS_REPONSE_TABLE_ROW,
                new String[]{"0", "4", "5", "Deux et deux", "Vraie", "7", "2026-10-01 09:00:00"},
                new String[]{"0", "5", "5", "", "Fausse", "7", "2026-10-01 09:00:00"});
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    static DataModel_3 question(String idQuestion, String label, int nbrAnswers, String review) {
        String[][] answers = new String[6][nbrAnswers];
        for (int j = 0; j < nbrAnswers; j++) {
            answers[1][j] = "" + (j + 1);
            answers[2][j] = j == 0 ? "4" : "5";
            answers[4][j] = "";
            answers[5][j] = j == 0 ? "Vraie" : "Fausse";
        }
        return new DataModel_3(new String[]{"1", idQuestion, label, "Calcul", "", "7", "", ""},
                new String[]{"2", "9", "Devoir de calcul"}, answers, new String[]{}, nbrAnswers, review);
    }

    static AppCompatActivity host(boolean addQuestion, DataModel_3... questions) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DataModel page = new DataModel(new String[][]{}, "Questions", "Questions", "7", "", "", "", 0xFFEEEEEE, "",
                false, false, false, false, false, false);
        DummyFragment fragment = new DummyFragment(activity, activity, page, Arrays.asList(questions), 1, "3", "0", "9", addQuestion);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    static View row(AppCompatActivity activity, String label) {
        return Screens.row((RecyclerView) activity.findViewById(R.id.dummyfrag_scrollableview), label);
    }

    @Test
    public void theQuestionsGetTheirAnswersFromTheServerAndOpenTheirScreens() {
        AppCompatActivity activity = host(false, question("5", "Combien font 2 + 2 ?", 0, ""), question("0", "Question en attente", 0, ""),
                question("6", "Combien font 2 + 3 ?", 2, ""), question("8", "Revoir 2 + 2", 2, "revue"));
        row(activity, "Question en attente").performClick();
        assertEquals("Erreur! Cette question n'est pas encore transférée sur le serveur", ShadowToast.getTextOfLatestToast());
        assertTrue(row(activity, "Question en attente").findViewById(R.id.checkBox).isShown());

        row(activity, "Combien font 2 + 2 ?").performClick();
        Wait.until(activity::isFinishing);
        String[] values = AppConfig.EXOS_REPONSE_TABLE_ROW.clone();
        values[3] = "5";
        assertEquals("2", Utils.getDataBaseManager(RuntimeEnvironment.getApplication(), "magoenetmz508.db", 10, "t_exercice_reponse",
                AppConfig.EXOS_REPONSE_TABLE_ROW).getEntry("BySingleEntry", AppConfig.EXOS_REPONSE_TABLE_ROW, values, "t_exercice_reponse",
                0, 0, 0, 0, 3, 0, "", "", "", "").get("nbrData"));

        AppCompatActivity play = host(false, question("6", "Combien font 2 + 3 ?", 2, ""), question("8", "Revoir 2 + 2", 2, "revue"));
        row(play, "Combien font 2 + 3 ?").performClick();
        Intent intent = shadowOf(play).getNextStartedActivity();
        assertEquals(ExosPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Vraie", intent.getStringExtra("typeReponse0"));
        row(play, "Revoir 2 + 2").performClick();
        assertEquals(ExosPlayDetailQuestionActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        AppCompatActivity answers = host(true, question("5", "Combien font 2 + 2 ?", 0, ""));
        row(answers, "Combien font 2 + 2 ?").performClick();
        Intent reponse = shadowOf(answers).getNextStartedActivity();
        assertEquals(ExosReponseActivity.class.getName(), reponse.getComponent().getClassName());
        assertEquals("5", reponse.getStringExtra("idQuestion"));
    }
}
