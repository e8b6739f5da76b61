/*
 * Robolectric tests of marks: the level's report types, published and unpublished results, and
 * entry of a student's marks for an evaluation. Before the class, stub server rows are pushed for
 * two evaluations of subject 1, a statement for the first, one student's marks on it, and two
 * publications, one already past and one far ahead. The helpers walk the screens as a user would,
 * building each activity from the intent the previous one started: tools, marks pager, report and
 * student for results, or tools, subjects, subject's evaluations and marks for entry. The tests
 * check mark validation, offline saving then sync, and which rows each member sees.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The marks of the evaluations and the students' results. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest extends SchoolYearTest {

    @BeforeClass
    public static void server() throws Exception {
        // The column arrays come from AppConfig; Fixtures.row builds a row for them from name and
        // value pairs.
        String[] evaluation = AppConfig.EVALUATION_TABLE_ROW, enonce = AppConfig.ENONCEE_EVALUATION_TABLE_ROW,
                marks = AppConfig.PRESENCE_EVALUATION_TABLE_ROW, publication = AppConfig.TABLE_ROW_LABEL_PUBLICATION_RESULTAT;
        // Two evaluations of the same subject, year and group, differing in label and rank; the
        // ranks are the report types opened later.
        StubServer.push("t_evaluation", evaluation,
                Fixtures.row(evaluation, "labelEvaluation", "Devoir 1", "idMatiereEvaluation", "1", "anneeUnivEvaluation", "2026",
                        "groupePedagEvaluation", "Groupe 1", "rangEvaluation", "1ère évaluation"),
                Fixtures.row(evaluation, "labelEvaluation", "Devoir 2", "idMatiereEvaluation", "1", "anneeUnivEvaluation", "2026",
                        "groupePedagEvaluation", "Groupe 1", "rangEvaluation", "2ème évaluation"));
        Fixtures.keitaSira();
        StubServer.push("t_evaluation_enoncee", enonce, Fixtures.row(enonce, "labelEnonce", "Enoncé 1", "idEvaluationEnonce", "1"));
        // Student 1 has marks 7 and 8.5 on statement 1 of evaluation 1; the parent test expects
        // the first shown as "Note 1: 7.0".
        StubServer.push("presenceeval", marks, Fixtures.row(marks, "idEtudiantEval", "1", "idEnonceEval", "1",
                "note1", "7", "note2", "8.5", "idEvaluationEval", "1"));
        // One publication row per evaluation rank: the first is already published, the second's
        // date lies far ahead, and the trimester has none, which is what the unpublished test
        // relies on.
        StubServer.push("t_publication_resultat", publication,
                Fixtures.row(publication, "idNiveauPublication", "1", "tParentPublication", "t_niveau_univ", "typeReleveNotePublication", "1ère évaluation",
                        "anneeUnivPublication", "2026", "groupePedagPublication", "Groupe 1", "datePublication", "2026-01-10 08:00:00"),
                Fixtures.row(publication, "idNiveauPublication", "1", "tParentPublication", "t_niveau_univ", "typeReleveNotePublication", "2ème évaluation",
                        "anneeUnivPublication", "2026", "groupePedagPublication", "Groupe 1", "datePublication", "2099-06-30 08:00:00"));
    }

    static NiveauNotesActivity notes(NiveauToolsActivity tools) {
        StartTest.forgetStarted();
        // The second tile opens the level's marks screen.
        tools.findViewById(R.id.squareLayout_item2).performClick();
        return Robolectric.buildActivity(NiveauNotesActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
    }

    static ListView list(LabelActivity screen) {
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        // Waits until the content view's first child is a ListView whose adapter holds at least
        // one item, then returns it.
        Wait.until(() -> content.getChildAt(0) instanceof ListView && ((ListView) content.getChildAt(0)).getAdapter().getCount() > 0);
        return (ListView) content.getChildAt(0);
    }

    static void click(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on each item's string form; concatenating with "" turns a null item into
            // "null" instead of throwing.
            if (("" + list.getAdapter().getItem(i)).contains(row)) {
                // Clicks only the first matching row, with a null view and i as both position and
                // id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row contains the text.
        throw new AssertionError(row);
    }

    /** Opens a student's result of a report type, from the level's marks as a user goes. */
    static NoteEvaluationTransitActivity result(NiveauToolsActivity tools, String type) {
        NiveauNotesActivity notes = notes(tools);
        ViewPager pager = notes.findViewById(R.id.htab_viewpager);
        // Waits for the pager's first page to have rows before clicking the report type.
        Wait.until(() -> pager.getAdapter() != null && !Screens.rows(pager, 0).isEmpty());
        Screens.row(pager, 0, type).performClick();
        // The report screen is built as ReleveNoteActivity and used as a LabelActivity so the list
        // helpers apply.
        LabelActivity report = (LabelActivity) Robolectric.buildActivity(ReleveNoteActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        click(list(report), "Camara Awa");
        // Clicking the student starts the transit activity, whose next started activity or dialog
        // is then checked by the tests.
        return Robolectric.buildActivity(NoteEvaluationTransitActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theReportTypesOfTheLevelOpenTheirReportScreens() {
        NiveauNotesActivity notes = notes(Fixtures.openTerminale(null, null));
        ViewPager pager = notes.findViewById(R.id.htab_viewpager);
        Wait.until(() -> pager.getAdapter() != null && Screens.rows(pager, 0).toString().contains("2ème évaluation"));
        List<String> rows = Screens.rows(pager, 0);
        // Rows are titled with the level and year before the report type, and a trimester type is
        // listed alongside the evaluation ranks.
        assertTrue(rows.toString(), rows.get(0).startsWith("Terminale (2026): 1ère évaluation") && rows.toString().contains("1er trimestre"));
        // Each report type starts its own screen class: an evaluation rank, a trimester, and the
        // annual report.
        String[][] opens = {{"1ère évaluation", NotesEvaluationActivity_2.class.getName()},
                {"1er trimestre", NoteEvaluationTrimestreTous.class.getName()}, {"Annuel", EvaluationMatiereActivity_2.class.getName()}};
        for (String[] open : opens) {
            Screens.row(pager, 0, open[0]).performClick();
            Intent report = shadowOf(notes).getNextStartedActivity();
            assertEquals(open[1], report.getComponent().getClassName());
            assertEquals(open[0], report.getStringExtra("typeReleveNote"));
        }
        // After a restore the pager is rebuilt and the row keeps the same title.
        ViewPager restored = Screens.restored(notes).findViewById(R.id.htab_viewpager);
        Wait.until(() -> restored.getAdapter() != null);
        assertTrue(Screens.text(Screens.row(restored, 0, "1ère évaluation")).startsWith("Terminale (2026): 1ère évaluation"));
    }

    @Test
    public void aPublishedResultShowsTheReportTheServerComputes() {
        NoteEvaluationTransitActivity transit = result(Fixtures.openTerminale("directeur@gsp-guilikei.example", "guilikei2026"), "1ère évaluation");
        // A published result starts WebDataView, whose HTML arrives in the "contenuItem" extra.
        Intent shown = StartTest.nextStarted(transit);
        assertEquals(WebDataView.class.getName(), shown.getComponent().getClassName());
        String html = shown.getStringExtra("contenuItem");
        assertTrue(html, html.contains("Awa Camara") && html.contains("Mathématiques") && html.contains("15.5"));
    }

    @Test
    public void aResultNotYetPublishedShowsItsDateAndOneWithNoPublicationIsNotAvailable() {
        NiveauToolsActivity tools = Fixtures.openTerminale("directeur@gsp-guilikei.example", "guilikei2026");
        result(tools, "2ème évaluation");
        // The second rank's publication lies ahead, so an AlertDialog is shown with its planned
        // date.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(message().contains("Date de publication prévue: 2099-06-30 08:00:00"));
        // The same tools screen is reused; the trimester has no publication, so its message says
        // the result is not available.
        result(tools, "1er trimestre");
        Wait.until(() -> message().contains("Resultat non disponible"));
        assertTrue(message().contains("1er trimestre: Resultat non disponible pour l'instant"));
    }

    static String message() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Returns "" when the latest dialog has no standard message view, so the waits keep
        // polling instead of throwing.
        return text == null ? "" : text.getText().toString();
    }

    /** Opens the marks of an evaluation of Mathématiques, from the level's subjects as a user goes. */
    static NotesEvaluationActivity marks(NiveauToolsActivity tools, String evaluation) {
        NiveauActivity niveau = NiveauTest.open(tools);
        // Goes through the subjects pager, once it shows the teacher's name, to the subject's
        // screen.
        Screens.row(NiveauTest.pager(niveau, "Sékou Touré"), 0, "Mathématiques").performClick();
        LabelActivity matiere = Robolectric.buildActivity(MatiereActivity.class, shadowOf(niveau).getNextStartedActivity()).setup().get();
        ListView evaluations = list(matiere);
        // Called right before clicking the evaluation, so the next intent read is the one that
        // click started.
        StartTest.forgetStarted();
        click(evaluations, evaluation);
        return Robolectric.buildActivity(NotesEvaluationActivity.class, shadowOf(matiere).getNextStartedActivity()).setup().get();
    }

    static View student(NotesEvaluationActivity screen, String name) {
        // Reuses the attendance helper, which waits for the name in listExosRecyclerView and
        // returns its row.
        return NiveauPresenceEtudiantTest.row(screen, name);
    }

    @Test
    public void theTeacherGeneratesTheStatementAndEntersAStudentsMarks() {
        NotesEvaluationActivity screen = marks(Fixtures.openTerminale(Fixtures.PROF, "sekou2026"), "Devoir 2");
        // The second evaluation has no statement in the stub, so the screen offers to generate
        // one.
        Wait.until(() -> message().contains("Aucun énoncé trouvé"));
        AlertDialog generate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GENERER", generate.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        generate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        View awa = student(screen, "Camara Awa");
        // Before any mark is entered, the row has this background; it changes after the offline
        // save.
        assertEquals(0xFFFFFFFF, NiveauPresenceEtudiantTest.color(awa));
        awa.findViewById(R.id.checkBox).performClick();
        AlertDialog form = EcoleTest.latestDialog();
        // Index 4 gets a value above 20, so saving is refused with a toast and the form stays
        // open; index 4 is refilled with 12 and saved again.
        EcoleTest.fill(form, AppConfig.PRESENCE_EVALUATION_TABLE_ROW[4], "25");
        EcoleTest.fill(form, AppConfig.PRESENCE_EVALUATION_TABLE_ROW[5], "14");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("La note doit être comprise entre 0 et 20", ShadowToast.getTextOfLatestToast());
        EcoleTest.fill(form, AppConfig.PRESENCE_EVALUATION_TABLE_ROW[4], "12");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving starts a fresh marks activity; its intent rebuilds the screen offline and then
        // online.
        Intent reload = shadowOf(screen).getNextStartedActivity();

        EcoleTest.setOnline(false);
        NotesEvaluationActivity marked = Robolectric.buildActivity(NotesEvaluationActivity.class, reload).setup().get();
        assertEquals(0xFFB9FCA7, NiveauPresenceEtudiantTest.color(student(marked, "Camara Awa")));
        EcoleTest.setOnline(true);
        NotesEvaluationActivity synced = Robolectric.buildActivity(NotesEvaluationActivity.class, reload).setup().get();
        // Back online, the row is synchronised once its checkBox is hidden, and the mark is shown
        // with one decimal.
        Wait.until(() -> !student(synced, "Camara Awa").findViewById(R.id.checkBox).isShown());
        assertFalse(student(synced, "Camara Awa").findViewById(R.id.checkBox).isShown());
        assertTrue(Screens.text(student(synced, "Camara Awa")).contains("Note 1: 12.0"));
    }

    @Test
    public void membersWithoutTheMarksRightSeeOnlyTheirOwnOrTheirChildsMarksOnEveryPageAndCannotEnterThem() {
        NotesEvaluationActivity secretary = marks(Fixtures.openTerminale(Fixtures.SECRETAIRE, "secret2026"), "Devoir 1");
        RecyclerView list = secretary.findViewById(R.id.listExosRecyclerView);
        Wait.until(() -> list.getAdapter() != null);
        // The secretary lacks the marks right and is no relative of any student, so the list stays
        // empty once its adapter is set.
        assertEquals(Screens.rowsOf(list).toString(), 0, Screens.rowsOf(list).size());

        NotesEvaluationActivity parent = marks(Fixtures.openTerminale(Fixtures.PARENT, "mariam2026"), "Devoir 1");
        View awa = student(parent, "Camara Awa");
        assertTrue(Screens.text(awa), Screens.text(awa).contains("Note 1: 7.0"));
        // The parent's edit control must not be both shown and enabled, and the list holds only
        // the child's row.
        assertFalse(awa.findViewById(R.id.checkBox).isShown() && awa.findViewById(R.id.checkBox).isEnabled());
        assertEquals(1, Screens.rowsOf((RecyclerView) parent.findViewById(R.id.listExosRecyclerView)).size());

        NotesEvaluationActivity sira = marks(Fixtures.openTerminale(Fixtures.SIRA, "sira2026"), "Devoir 1");
        // Waits for the student's own row, then moves to the next page, where one row must remain.
        student(sira, "Keita Sira");
        Screens.nextPage();
        assertEquals(1, Screens.rowsOf((RecyclerView) sira.findViewById(R.id.listExosRecyclerView)).size());
    }
}
