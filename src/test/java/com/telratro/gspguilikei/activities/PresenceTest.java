/*
 * Drives the teachers' attendance flow end to end under Robolectric. The server() hook adds one
 * teacher-list row on top of the school year that SchoolYearTest seeds. The single test signs in
 * as administrator and picks a year, a time slot and a day through the drawer's dialogs. It then
 * opens PresenceActivity three times from the one intent the school screen produced: online to
 * record, offline to check and edit the marked row, and again to read the edit back. Each later
 * step depends on what the earlier ones stored.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The teachers' attendance of the school, opened from the drawer for a year, a time slot and a date. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends SchoolYearTest {

    @BeforeClass
    public static void server() throws Exception {
        // JUnit runs this class-level hook after the superclass's schoolYear hook. The row's
        // anneeUnivProfListe holds the same year that is typed into the first dialog below.
        StubServer.push("t_prof_univ_liste", AppConfig.TBL_ROW_LABEL_PROF_LISTE, Fixtures.row(AppConfig.TBL_ROW_LABEL_PROF_LISTE,
                "emailProf", Fixtures.PROF, "nomProf", "Touré", "prenomProf", "Sékou", "anneeUnivProfListe", "2026", "idEcole", "1"));
    }

    /**
     * Returns the attendance pager only once its adapter exists and page 0 shows the given row
     * text, because the list fills after setup(). Reading rows earlier would see an empty page.
     */
    static ViewPager pager(PresenceActivity presence, String row) {
        ViewPager pager = presence.findViewById(R.id.htab_viewpager);
        Wait.until(() -> pager.getAdapter() != null && Screens.rows(pager, 0).toString().contains(row));
        return pager;
    }

    @Test
    public void anAdministratorRecordsAndEditsTheTeachersAttendanceForTheYear() {
        StartTest.signIn("guilikei2026");
        EcoleActivity ecole = StartTest.launch();
        // Reads the school pager's first page before choosing the drawer entry, so the school
        // screen has finished loading.
        Screens.rows(EcoleTest.pager(ecole), 0);
        ecole.onNavigationItemSelected(new RoboMenuItem(R.id.nav_presence));
        // The year dialog reuses the heureArriveeEditText field for the year. After confirming it,
        // the wait holds until a different dialog has become the latest one, which is the slot
        // picker.
        AlertDialog year = EcoleTest.latestDialog();
        ((EditText) year.findViewById(R.id.heureArriveeEditText)).setText("2026");
        year.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> EcoleTest.latestDialog() != year);
        AlertDialog picker = EcoleTest.latestDialog();
        ((RadioGroup) picker.findViewById(Constantes.ID_ITEM_2[0])).check(Constantes.ID_ITEM_1[1]);
        assertEquals("1) 08:00 - 10:00 [Départ]", ((RadioButton) picker.findViewById(Constantes.ID_ITEM_1[1])).getText().toString());
        ((EditText) picker.findViewById(Constantes.ID_REP[1])).setText("31/09/2026");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Veuillez saisir un jour valide!", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(Constantes.ID_REP[1])).setText("12/10/2026");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started intent is taken off the school screen's queue, and its anneeUniv extra must
        // carry the year typed in the first dialog.
        Intent intent = shadowOf(ecole).getNextStartedActivity();
        assertEquals(PresenceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2026", intent.getStringExtra("anneeUniv"));

        PresenceActivity presence = Robolectric.buildActivity(PresenceActivity.class, intent).setup().get();
        // Clicking the teacher's row selects it, the bottom add button opens a confirmation
        // dialog, and its positive button records the attendance.
        Screens.row(pager(presence, "Sékou Touré"), 0, "Sékou Touré").performClick();
        presence.findViewById(R.id.addBottomButton).performClick();
        EcoleTest.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // values starts as a copy of the column names. Only index 10 is replaced, with the chosen
        // day in year-month-day form, matching the index 10 that is passed to getEntry.
        String[] columns = AppConfig.CONTROLE_PRESENCE_TABLE_ROW, values = columns.clone();
        values[10] = "2026-10-12";
        HashMap<String, String> recorded = Utils.getDataBaseManager(RuntimeEnvironment.getApplication(), "magoenetmz508.db", 10,
                "t_controle_presence", columns).getEntry("BySingleEntry", columns, values, "t_controle_presence", 0, 0, 0, 0, 10, 0, "", "", "", "");
        // An nbrData of 1 means one row was found. Columns 8, 9 and 11 of that row must hold 1, 0
        // and the signed-in user's id from SQLiteHandler; they are joined with spaces so one
        // assertion reports all three.
        assertEquals("1", recorded.get("nbrData"));
        assertEquals("1 0 " + new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().get("id"),
                recorded.get(columns[8] + "_0") + " " + recorded.get(columns[9] + "_0") + " " + recorded.get(columns[11] + "_0"));

        // From here on, the rebuilt screens run with the app set offline.
        EcoleTest.setOnline(false);
        PresenceActivity marked = Robolectric.buildActivity(PresenceActivity.class, intent).setup().get();
        View row = Screens.row(pager(marked, "Sékou Touré"), 0, "Sékou Touré");
        // The opaque ARGB colour 0xFF26AE90 is the row colour expected once the teacher has been
        // recorded.
        assertEquals(0xFF26AE90, NiveauPresenceEtudiantTest.color(row));
        row.findViewById(R.id.checkBox).performClick();
        AlertDialog edit = EcoleTest.latestDialog();
        ((EditText) edit.findViewById(R.id.heureArriveeEditText)).setText("07:30");
        ((EditText) edit.findViewById(R.id.heureDepartEditText)).setText("12:00");
        RadioGroup actions = edit.findViewById(R.id.actionRadioGroup);
        // check() takes a view id, so the first child's id is read at runtime.
        actions.check(actions.getChildAt(0).getId());
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        PresenceActivity edited = Robolectric.buildActivity(PresenceActivity.class, intent).setup().get();
        // The edited times must appear both in a fresh screen and after Screens.restored recreates
        // it, so the edit has to survive a state restore.
        assertTrue(Screens.rows(pager(edited, "Sékou Touré"), 0).toString().contains("07:30 => 12:00"));
        assertTrue(Screens.rows(pager(Screens.restored(edited), "Sékou Touré"), 0).toString().contains("07:30 => 12:00"));
    }
}
