/*
 * Robolectric tests of a level's student list screen, reached from the level tools screen through
 * its third tile. Each test logs in as a different fixture member and asserts which rows the list
 * shows and whether adding or editing is allowed. The static helpers open and rows are reused by
 * the other level tests: open builds the activity from the intent the tile click started, and rows
 * waits for an expected text before returning the list's rows. The enrol test saves, then rebuilds
 * the screen offline from the same reload intent after each change.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The students of a level, page by page, as each member may see them. */
@RunWith(RobolectricTestRunner.class)
public class NiveauListeEtudiantTest extends SchoolYearTest {

    /**
     * Loads the additional student fixture once for the whole class; the paging test below expects
     * that student as the third row.
     */
    @BeforeClass
    public static void keitaSira() throws Exception {
        Fixtures.keitaSira();
    }

    static NiveauListeEtudiantActivity open(String email, String password) {
        return open(Fixtures.openTerminale(email, password));
    }

    static NiveauListeEtudiantActivity open(NiveauToolsActivity tools) {
        // Called before the tile click, so the next started intent read below is taken as the one
        // this click fired.
        StartTest.forgetStarted();
        tools.findViewById(R.id.squareLayout_item3).performClick();
        // setup() drives the activity through create, start and resume, so its list view exists
        // when the caller reads it.
        return Robolectric.buildActivity(NiveauListeEtudiantActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
    }

    static List<String> rows(Activity screen, String expected) {
        RecyclerView list = screen.findViewById(R.id.listExosRecyclerView);
        // The list fills after the screen starts, so this waits until the rows' text contains
        // expected, then reads the rows again for the caller.
        Wait.until(() -> Screens.rowsOf(list).toString().contains(expected));
        return Screens.rowsOf(list);
    }

    @Test
    public void anEnrollingMemberSeesTheStudentsAndAddsAndEditsOne() {
        NiveauListeEtudiantActivity liste = open(Fixtures.SECRETAIRE, "secret2026");
        List<String> rows = rows(liste, "Diallo Ibrahima");
        // Rows are numbered from 1 and show the name followed by the matricule in parentheses.
        assertTrue(rows.toString(), rows.get(0).startsWith("1. Camara Awa (mat: M-001)") && rows.get(1).startsWith("2. Diallo Ibrahima (mat: M-002)"));
        // For this member a row also carries the phone number; the teacher test asserts it is
        // absent for a teacher.
        assertTrue(rows.get(0), rows.get(0).contains("Téléphone: 620111111"));

        // Calling the menu handler directly with the add item opens the enrol form as an
        // AlertDialog.
        liste.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AlertDialog form = EcoleTest.latestDialog();
        // Fields are found by the column names of ETUDIANT_TABLE_ROW_2; the value given for index
        // 5 comes first in the row text and the one for index 4 second.
        EcoleTest.fill(form, AppConfig.ETUDIANT_TABLE_ROW_2[4], "Mariama");
        EcoleTest.fill(form, AppConfig.ETUDIANT_TABLE_ROW_2[5], "Sylla");
        // The sex choice is a RadioGroup tagged with its column name; its second button is
        // checked.
        RadioGroup sexe = form.getWindow().getDecorView().findViewWithTag(AppConfig.ETUDIANT_TABLE_ROW_2[17]);
        ((RadioButton) sexe.getChildAt(1)).setChecked(true);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving starts a fresh list activity; its intent is kept so the screen can be rebuilt
        // after each later change.
        Intent reload = shadowOf(liste).getNextStartedActivity();

        // Offline from here, so the new row and the later edit must be served from local data.
        EcoleTest.setOnline(false);
        NiveauListeEtudiantActivity reloaded = Robolectric.buildActivity(NiveauListeEtudiantActivity.class, reload).setup().get();
        rows(reloaded, "Sylla Mariama");
        // The row's checkBox is its edit control and must be both shown and enabled for this
        // member.
        View edit = Screens.row((RecyclerView) reloaded.findViewById(R.id.listExosRecyclerView), "Sylla Mariama").findViewById(R.id.checkBox);
        assertTrue(edit.isShown() && edit.isEnabled());
        edit.performClick();
        form = EcoleTest.latestDialog();
        EcoleTest.fill(form, AppConfig.ETUDIANT_TABLE_ROW_2[2], "M-003");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rebuilding from the same reload intent must show the matricule that was changed offline.
        NiveauListeEtudiantActivity edited = Robolectric.buildActivity(NiveauListeEtudiantActivity.class, reload).setup().get();
        assertTrue(rows(edited, "M-003").toString().contains("Sylla Mariama (mat: M-003)"));
    }

    @Test
    public void aStudentSeesOnlyThemselfAndMayNotEnrol() {
        NiveauListeEtudiantActivity liste = open(Fixtures.ELEVE, "awa2026");
        List<String> rows = rows(liste, "Camara Awa");
        // A student's list holds exactly one row.
        assertEquals(rows.toString(), 1, rows.size());
        liste.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // The add action is refused with a toast instead of opening the form.
        assertEquals("Erreur: Vous n'êtes pas autorisés", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParentSeesOnlyTheirChildAndAStudentOnlyThemselvesOnEveryPage() {
        List<String> rows = rows(open(Fixtures.PARENT, "mariam2026"), "Camara Awa");
        assertEquals(rows.toString(), 1, rows.size());

        NiveauListeEtudiantActivity sira = open(Fixtures.SIRA, "sira2026");
        // Waits for the third numbered row, then moves to the next page, where the list must still
        // hold a single row.
        rows(sira, "3. Keita Sira");
        Screens.nextPage();
        assertEquals(1, Screens.rowsOf((RecyclerView) sira.findViewById(R.id.listExosRecyclerView)).size());
    }

    @Test
    public void theLevelsTeacherSeesAllItsStudents() {
        NiveauToolsActivity tools = Fixtures.openTerminale(Fixtures.PROF, "sekou2026");
        // The subjects pager is loaded first, until it shows the teacher's name, before the
        // student list is opened from the same tools screen.
        NiveauTest.pager(NiveauTest.open(tools), "Sékou Touré");
        List<String> rows = rows(open(tools), "Keita Sira");
        assertEquals(rows.toString(), 3, rows.size());
        // The teacher gets all three students, but without the phone number that the enrolling
        // member sees.
        assertTrue(rows.get(0), !rows.get(0).contains("Téléphone"));
    }
}
