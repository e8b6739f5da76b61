/*
 * Robolectric tests of a level's subjects screen, whose ViewPager's first page lists each subject
 * with its number, name and titulaire per group. The helpers open the screen through the tools
 * screen's first tile, wait for a row to appear in the pager, add a subject through the header
 * button's form, and look up a subject's id in the local store by its label. The tests cover
 * subjects and coefficients loaded from the server, a newly added subject keeping id "0" locally
 * until the server numbers it, and an edit made offline by another member followed by assigning a
 * titulaire once back online.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The subjects of a level. */
@RunWith(RobolectricTestRunner.class)
public class NiveauTest extends SchoolYearTest {

    static NiveauActivity open(NiveauToolsActivity tools) {
        StartTest.forgetStarted();
        tools.findViewById(R.id.squareLayout_item1).performClick();
        return Robolectric.buildActivity(NiveauActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
    }

    static ViewPager pager(NiveauActivity niveau, String row) {
        ViewPager pager = niveau.findViewById(R.id.htab_viewpager);
        // The pager's adapter is only set once data is loaded, so the wait checks it is non-null
        // before reading page 0.
        Wait.until(() -> pager.getAdapter() != null && Screens.rows(pager, 0).toString().contains(row));
        return pager;
    }

    static AlertDialog addSubject(NiveauActivity niveau, String label) {
        niveau.findViewById(R.id.fab_tabs_header).performClick();
        AlertDialog form = EcoleTest.latestDialog();
        EcoleTest.fill(form, AppConfig.MATIERE_TABLE_ROW_2[2], label);
        // Columns 4 to 7 of MATIERE_TABLE_ROW_2 are each filled with "2", after the label at index
        // 2.
        for (int column = 4; column <= 7; column++) {
            EcoleTest.fill(form, AppConfig.MATIERE_TABLE_ROW_2[column], "2");
        }
        // Returns the form so callers can still reach it after saving.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return form;
    }

    static String subjectId(String label) {
        // Reads the level's subjects from the local store as a flat map: "nbrData" holds the
        // count, and each column is keyed by its name plus "_" and the entry index, so the first
        // subject's label is under MATIERE_TABLE_ROW_2[2] + "_0".
        HashMap<String, String> subjects = NiveauActivity.getMatiereOffLine(RuntimeEnvironment.getApplication(), "1", 3);
        // Integer.parseInt throws if "nbrData" is missing, so an absent count fails the lookup
        // rather than returning null.
        for (int i = 0; i < Integer.parseInt(subjects.get("nbrData")); i++) {
            if (label.equals(subjects.get(AppConfig.MATIERE_TABLE_ROW_2[2] + "_" + i))) {
                // Returns the id column, index 1; the tests read "0" there for a subject saved
                // locally but not yet numbered by the server.
                return subjects.get(AppConfig.MATIERE_TABLE_ROW_2[1] + "_" + i);
            }
        }
        // null when no stored subject has this label.
        return null;
    }

    @Test
    public void theSubjectsWithTheirTitulaireAndCoefficientsComeFromTheServer() {
        // Opened with null email and password.
        NiveauActivity niveau = open(Fixtures.openTerminale(null, null));
        ViewPager pager = pager(niveau, "Mathématiques");
        assertTrue(Screens.rows(pager, 0).toString(), Screens.rows(pager, 0).contains("1 | Mathématiques | Groupe 1: Sékou Touré"));
        // Screens.restored recreates the activity; page 0 must list exactly the same rows
        // afterward.
        assertEquals(Screens.rows(pager, 0), Screens.rows(pager(Screens.restored(niveau), "Mathématiques"), 0));
        // The column array is cloned so that setting index 3 leaves the shared AppConfig array
        // unchanged.
        String[] coefficient = AppConfig.COEFFICIENT_NOTE_TABLE_ROW.clone();
        coefficient[3] = "1";
        // Queries the local coefficient table with index 3 set to "1" and expects two stored
        // entries.
        assertEquals("2", Utils.getDataBaseManager(RuntimeEnvironment.getApplication(), "magoenetmz508.db", 10, "t_coefficient_note",
                AppConfig.COEFFICIENT_NOTE_TABLE_ROW).getEntry("BySingleEntry", AppConfig.COEFFICIENT_NOTE_TABLE_ROW, coefficient,
                "t_coefficient_note", 0, 0, 0, 0, 3, 0, "", "", "", "").get("nbrData"));
    }

    @Test
    public void anAdministratorAddsASubjectThatTheServerThenNumbers() {
        NiveauActivity niveau = open(Fixtures.openTerminale("directeur@gsp-guilikei.example", "guilikei2026"));
        pager(niveau, "Mathématiques");
        addSubject(niveau, "Physique");
        // Right after saving, the subject's local id is still "0".
        assertEquals("0", subjectId("Physique"));
        // Saving starts a fresh subjects activity; once it is built and shows the new subject, the
        // wait polls the local store until the id is no longer "0".
        NiveauActivity reloaded = Robolectric.buildActivity(NiveauActivity.class, shadowOf(niveau).getNextStartedActivity()).setup().get();
        pager(reloaded, "Physique");
        Wait.until(() -> !"0".equals(subjectId("Physique")));
        assertFalse("0".equals(subjectId("Physique")));
    }

    @Test
    public void aTeacherEditorEditsASubjectAndAssignsItsTitulaire() {
        NiveauActivity asAdmin = open(Fixtures.openTerminale("directeur@gsp-guilikei.example", "guilikei2026"));
        pager(asAdmin, "Mathématiques");
        // One subject is added online and the next offline, so only the second stays unnumbered
        // when the secretary opens the screen.
        addSubject(asAdmin, "Histoire");
        EcoleTest.setOnline(false);
        addSubject(asAdmin, "Chimie");
        EcoleTest.setOnline(true);

        NiveauToolsActivity tools = Fixtures.openTerminale(Fixtures.SECRETAIRE, "secret2026");
        // Offline before opening, so the secretary's rename is stored locally and keeps id "0", as
        // asserted after saving.
        EcoleTest.setOnline(false);
        NiveauActivity niveau = open(tools);
        View edit = Screens.row(pager(niveau, "Chimie"), 0, "Chimie").findViewById(R.id.checkBox);
        assertTrue(edit.isShown() && edit.isEnabled());
        edit.performClick();
        AlertDialog form = EcoleTest.latestDialog();
        EcoleTest.fill(form, AppConfig.MATIERE_TABLE_ROW_2[2], "Chimie organique");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("0", subjectId("Chimie organique"));

        EcoleTest.setOnline(true);
        // Rebuilt online from the same intent so the offline rename can be sent to the server.
        niveau = Robolectric.buildActivity(NiveauActivity.class, niveau.getIntent()).setup().get();
        ViewPager pager = pager(niveau, "Chimie organique");
        // Waits until the subject added online has its edit checkBox hidden, then uses its
        // checkBox_1, which opens the titulaire form.
        Wait.until(() -> !Screens.row(pager, 0, "Histoire").findViewById(R.id.checkBox).isShown());
        View assign = Screens.row(pager, 0, "Histoire").findViewById(R.id.checkBox_1);
        assertTrue(assign.isShown() && assign.isEnabled());
        assign.performClick();
        form = EcoleTest.latestDialog();
        // Teacher fields are found by ENSEIGNANT_TABLE_ROW columns: index 2 takes the email, 10
        // the first name and 11 the surname, and the sex is the second radio button.
        EcoleTest.fill(form, AppConfig.ENSEIGNANT_TABLE_ROW[2], "mariam.bah@gsp-guilikei.example");
        EcoleTest.fill(form, AppConfig.ENSEIGNANT_TABLE_ROW[10], "Mariam");
        EcoleTest.fill(form, AppConfig.ENSEIGNANT_TABLE_ROW[11], "Bah");
        RadioGroup sexe = form.getWindow().getDecorView().findViewWithTag(AppConfig.ENSEIGNANT_TABLE_ROW[13]);
        ((RadioButton) sexe.getChildAt(1)).setChecked(true);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent reload = shadowOf(niveau).getNextStartedActivity();
        ViewPager reloaded = pager(Robolectric.buildActivity(NiveauActivity.class, reload).setup().get(), "Mariam Bah");
        // After saving, the subject's row shows the group followed by the new titulaire's first
        // name and surname.
        assertTrue(Screens.rows(reloaded, 0).toString(), Screens.rows(reloaded, 0).toString().contains("Histoire | Groupe 1: Mariam Bah"));
    }
}
