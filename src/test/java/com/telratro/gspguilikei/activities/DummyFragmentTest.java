/*
 * Seeds a homework statement, an exercise, one question and its two answers, then drives the
 * homework pages first as a student and then as the administrator. The static helpers chain
 * together: statement opens the level tools, taps the homework tile and picks the statement;
 * questions builds the page that statement starts and waits for its list; row finds a list row by
 * its label. The test mixes server rows with a question written only to the local database.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The level's homework: the "devoirs" tile, a statement, and the page of its questions (fragment.DummyFragment). */
@RunWith(RobolectricTestRunner.class)
public class DummyFragmentTest extends SchoolYearTest {

    private static final String[] QUESTION = AppConfig.EXOS_QUESTION_TABLE_ROW;

    /**
     * Runs once for the class. The question points at statement 1 and both answers point at
     * question 1, the ids that the later assertions read back.
     */
    @BeforeClass
    public static void homework() throws Exception {
        String[] enoncee = AppConfig.EXOS_ENONCEE_TABLE_ROW;
        StubServer.push("t_exercice_enoncee", enoncee,
                Fixtures.row(enoncee, "labelEnoncee", "Devoir de calcul", "typeExos", "Devoir", "sourceExos", "ecole",
                        "idNiveauEnoncee", "1", "anneeUnivEnoncee", "2026"),
                Fixtures.row(enoncee, "labelEnoncee", "Exercice de lecture", "typeExos", "Exercice", "idNiveauEnoncee", "1",
                        "anneeUnivEnoncee", "2026"));
        StubServer.push("t_exercice_question", QUESTION, Fixtures.row(QUESTION, "labelQuestion", "Combien font 2 + 2 ?",
                "descriptionQuestion", "Calcul", "idEnonceeQuestion", "1"));
        String[] reponse = AppConfig.EXOS_REPONSE_TABLE_ROW;
        StubServer.push("t_exercice_reponse", reponse,
                Fixtures.row(reponse, "labelReponse", "4", "idQuestionReponse", "1", "typeReponse", "Vraie"),
                Fixtures.row(reponse, "labelReponse", "5", "idQuestionReponse", "1", "typeReponse", "Fausse"));
    }

    /** Opens the Terminale's homework (signing in when an email is given) and its statement "Devoir de calcul". */
    static Intent statement(String email, String password) {
        NiveauToolsActivity tools = Fixtures.openTerminale(email, password);
        // The eighth tile starts the statement list, which is then built from the intent the tools
        // screen recorded.
        tools.findViewById(R.id.squareLayout_item8).performClick();
        ExosEnonceActivity enonces = Robolectric.buildActivity(ExosEnonceActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        ListView list = NotesTest.list(enonces);
        // Of the two statements pushed, only the homework one is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Devoir de calcul", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        return shadowOf(enonces).getNextStartedActivity();
    }

    static ExosQuestionActivity questions(Intent intent) {
        ExosQuestionActivity page = Robolectric.buildActivity(ExosQuestionActivity.class, intent).setup().get();
        // Wait.until gives up after 15 seconds without failing. A list that never shows the
        // question therefore surfaces later, as a failed row lookup.
        Wait.until(() -> page.findViewById(R.id.dummyfrag_scrollableview) != null
                && Screens.text(page.findViewById(R.id.dummyfrag_scrollableview)).contains("Combien"));
        return page;
    }

    static View row(ExosQuestionActivity page, String label) {
        return Screens.row((RecyclerView) page.findViewById(R.id.dummyfrag_scrollableview), label);
    }

    @Test
    public void aStudentPlaysTheHomeworkAndATeacherOrAdministratorAddsAnswers() throws Exception {
        StartTest.signIn(Fixtures.ELEVE, "awa2026");
        // The signed-in user's id from the local database ties both the play row and the local
        // question to this student.
        String awa = new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().get("id");
        // The play row for statement 1, with score 0, belongs to this student. The statement's
        // intent is then expected to carry idExosPlayOnLine "1".
        StubServer.push("t_exercice_play", AppConfig.EXOS_PLAY_TABLE_ROW, Fixtures.row(AppConfig.EXOS_PLAY_TABLE_ROW,
                "score", "0", "idEnonceePlay", "1", "idOperateur", awa));
        // A question written only to the local database, with "0" in its leading columns. The page
        // treats it as not yet sent to the server: it refuses it with a toast and shows its
        // checkbox.
        String[] pending = {"0", "0", "Question en attente", "", "", "1", awa, ""};
        Utils.getDataBaseManager(RuntimeEnvironment.getApplication(), "magoenetmz508.db", 10, "t_exercice_question", QUESTION)
                .insertEntry(RuntimeEnvironment.getApplication(), "insert", QUESTION, pending, "t_exercice_question", QUESTION.length);

        Intent intent = statement(null, null);
        assertEquals(ExosQuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Devoir de calcul", intent.getStringExtra("labelEnoncee_enonce"));
        assertEquals("1", intent.getStringExtra("idExosPlayOnLine"));
        ExosQuestionActivity page = questions(intent);
        row(page, "Question en attente").performClick();
        assertEquals("Erreur! Cette question n'est pas encore transférée sur le serveur", ShadowToast.getTextOfLatestToast());
        assertTrue(row(page, "Question en attente").findViewById(R.id.checkBox).isShown());

        // The first tap on a synced question finishes this page and starts a fresh one. Only a tap
        // on the reloaded page opens the player, which receives the question's two answers with
        // "Vraie" first.
        row(page, "Combien font 2 + 2 ?").performClick();
        Wait.until(page::isFinishing);
        ExosQuestionActivity reloaded = questions(shadowOf(page).getNextStartedActivity());
        row(reloaded, "Combien font 2 + 2 ?").performClick();
        Intent play = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(ExosPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("nombreReponse", 0));
        assertEquals("Vraie", play.getStringExtra("typeReponse0"));
        // The same tap after a restore still finds both answers, so the loaded answers survive
        // recreation.
        ExosQuestionActivity restored = Screens.restored(reloaded);
        row(restored, "Combien font 2 + 2 ?").performClick();
        assertEquals(2, shadowOf(restored).getNextStartedActivity().getIntExtra("nombreReponse", 0));

        // Signed in as the school's administrator, the same tap opens the answer editor for
        // question 1 instead of the player.
        ExosQuestionActivity answers = questions(statement("directeur@gsp-guilikei.example", "guilikei2026"));
        row(answers, "Combien font 2 + 2 ?").performClick();
        Intent reponse = shadowOf(answers).getNextStartedActivity();
        assertEquals(ExosReponseActivity.class.getName(), reponse.getComponent().getClassName());
        assertEquals("1", reponse.getStringExtra("idQuestion"));
    }
}
