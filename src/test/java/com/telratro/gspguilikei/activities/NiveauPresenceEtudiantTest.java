/*
 * Robolectric tests of the attendance screen for a level's students on a time slot and a date,
 * opened through the tools screen's slot dialog. An administrator selects rows, confirms adding
 * them to the present list, then changes an arrival time or removes a presence through per-row
 * dialogs. Each step is checked by rebuilding the screen from the same intent and reading a row's
 * text and background colour. Changes are first made offline, then the screen is rebuilt online,
 * where a synchronised row's edit control must be hidden. The row and color helpers are reused by
 * NotesTest.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.auther.Constantes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The attendance of a level's students for a slot and a date. */
@RunWith(RobolectricTestRunner.class)
public class NiveauPresenceEtudiantTest extends SchoolYearTest {

    /**
     * Waits through the shared rows helper until the student's row appears, then returns that
     * row's view.
     */
    static View row(android.app.Activity screen, String student) {
        NiveauListeEtudiantTest.rows(screen, student);
        return Screens.row((RecyclerView) screen.findViewById(R.id.listExosRecyclerView), student);
    }

    static int color(View row) {
        // The cast assumes the row background is a ColorDrawable; any other background makes the
        // colour assertions fail with a ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** Opens the attendance of the Terminale for the morning slot of 12/10/2026, through the tools' dialog. */
    static Intent attendance(NiveauToolsActivity tools) {
        StartTest.forgetStarted();
        // slotDialog retries until the slot options exist, so the dialog returned here already
        // lists the level's time slots.
        AlertDialog dialog = NiveauToolsTest.slotDialog(tools);
        ((EditText) dialog.findViewById(Constantes.ID_REP[1])).setText("12/10/2026");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the attendance screen; its intent is returned so tests can
        // build that screen and rebuild it later.
        return shadowOf(tools).getNextStartedActivity();
    }

    static void editPresence(NiveauPresenceEtudiantActivity screen, String student, int action, String arrival) {
        // The row's checkBox opens the dialog that edits this presence.
        row(screen, student).findViewById(R.id.checkBox).performClick();
        AlertDialog edit = EcoleTest.latestDialog();
        ((EditText) edit.findViewById(R.id.heureArriveeEditText)).setText(arrival);
        RadioGroup actions = edit.findViewById(R.id.actionRadioGroup);
        // action is a child index in actionRadioGroup: the test uses 0 with a new arrival time,
        // and after index 1 the row goes back to its unmarked colour.
        actions.check(actions.getChildAt(action).getId());
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anAdministratorMarksStudentsPresentThenEditsAndDeletesAPresence() {
        NiveauToolsActivity tools = Fixtures.openTerminale("directeur@gsp-guilikei.example", "guilikei2026");
        Intent intent = attendance(tools);
        EcoleTest.setOnline(false);
        NiveauPresenceEtudiantActivity screen = Robolectric.buildActivity(NiveauPresenceEtudiantActivity.class, intent).setup().get();
        // Before marking, a row has the background that the test sees again on the row whose
        // presence was removed.
        assertEquals(0xFFFFAB91, color(row(screen, "Camara Awa")));
        // Clicking rows selects them; once some are selected, the bottom add button must be
        // visible.
        row(screen, "Camara Awa").performClick();
        row(screen, "Diallo Ibrahima").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addBottomButton_exos_liste).getVisibility());
        screen.findViewById(R.id.addBottomButton_exos_liste).performClick();
        AlertDialog confirm = EcoleTest.latestDialog();
        // The confirmation message counts the selected rows, here 2.
        assertEquals("Voulez-vous vraiment ajouter 2 apprenants à la liste des présents ?",
                ((android.widget.TextView) confirm.findViewById(R.id.messageTextView)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        NiveauPresenceEtudiantActivity marked = Robolectric.buildActivity(NiveauPresenceEtudiantActivity.class, intent).setup().get();
        // After confirming, a marked row changes colour and shows the slot's time range.
        assertEquals(0xFF26AE90, color(row(marked, "Camara Awa")));
        assertTrue(Screens.text(row(marked, "Diallo Ibrahima")).contains("08:00 => 10:00"));
        // The first row keeps its presence with a later arrival time; the second gets action 1.
        editPresence(marked, "Camara Awa", 0, "08:15");
        editPresence(marked, "Diallo Ibrahima", 1, "08:00");

        NiveauPresenceEtudiantActivity edited = Robolectric.buildActivity(NiveauPresenceEtudiantActivity.class, intent).setup().get();
        assertTrue(Screens.text(row(edited, "Camara Awa")).contains("08:15 => 10:00"));
        assertEquals(0xFFFFAB91, color(row(edited, "Diallo Ibrahima")));

        // Back online, the rebuilt screen is awaited until the edited row's checkBox is hidden,
        // and the offline time change must still be shown.
        EcoleTest.setOnline(true);
        NiveauPresenceEtudiantActivity synced = Robolectric.buildActivity(NiveauPresenceEtudiantActivity.class, intent).setup().get();
        com.telratro.gspguilikei.Wait.until(() -> !row(synced, "Camara Awa").findViewById(R.id.checkBox).isShown());
        assertTrue(Screens.text(row(synced, "Camara Awa")).contains("08:15 => 10:00"));
        assertEquals(View.GONE, row(synced, "Camara Awa").findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void aMemberWhoIsNeitherTeacherNorAdministratorCannotSelect() {
        // The static flag is set true before opening, as a teacher's earlier visit would leave it;
        // a static field outlives activities in the same process, so the screen must not rely on
        // its old value.
        NiveauPresenceEtudiantActivity.estProf_niveau = true; // as a teacher's earlier visit left it
        NiveauToolsActivity tools = Fixtures.openTerminale(Fixtures.SECRETAIRE, "secret2026");
        NiveauPresenceEtudiantActivity screen = Robolectric.buildActivity(NiveauPresenceEtudiantActivity.class, attendance(tools)).setup().get();
        row(screen, "Camara Awa").performClick();
        // For this member, clicking a row must not reveal the add button.
        assertEquals(View.GONE, screen.findViewById(R.id.addBottomButton_exos_liste).getVisibility());
    }
}
