/*
 * Robolectric test of the level tools screen. The first three tiles start the subjects, marks and
 * student list screens, each carrying the level id, group and year as extras. The fourth tile
 * opens a dialog asking for a time slot and a date, validates the date, and then starts the
 * attendance screen. slotDialog is reused by NiveauPresenceEtudiantTest.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.Constantes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NiveauToolsTest extends SchoolYearTest {

    /** The attendance tile's dialog, once the level's time slots are there. */
    static AlertDialog slotDialog(NiveauToolsActivity tools) {
        // The slot options may not be loaded at the first click, so each attempt clicks the tile,
        // looks for the first slot view ID_ITEM_3[0], and dismisses the dialog when it is missing
        // so the next attempt opens a fresh one.
        Wait.until(() -> {
            tools.findViewById(R.id.squareLayout_item4).performClick();
            AlertDialog dialog = EcoleTest.latestDialog();
            boolean slots = dialog.findViewById(Constantes.ID_ITEM_3[0]) != null;
            if (!slots) {
                dialog.dismiss();
            }
            return slots;
        });
        // Once the wait succeeds, the latest dialog is the one that has the slots.
        return EcoleTest.latestDialog();
    }

    @Test
    public void theTilesOpenTheLevelsScreensAndTheAttendanceTileAsksForASlotAndADate() {
        NiveauToolsActivity tools = Fixtures.openTerminale(null, null);
        int[] tiles = {R.id.squareLayout_item1, R.id.squareLayout_item2, R.id.squareLayout_item3};
        Class<?>[] screens = {NiveauActivity.class, NiveauNotesActivity.class, NiveauListeEtudiantActivity.class};
        // tiles[i] and screens[i] are paired by index: the tile clicked must start that screen
        // class.
        for (int i = 0; i < tiles.length; i++) {
            tools.findViewById(tiles[i]).performClick();
            Intent opened = shadowOf(tools).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("1", opened.getStringExtra("idNiveau"));
            assertEquals("Groupe 1", opened.getStringExtra("groupePedag"));
            assertEquals("2026", opened.getStringExtra("anneeUniv"));
        }

        AlertDialog dialog = slotDialog(tools);
        EditText date = dialog.findViewById(Constantes.ID_REP[1]);
        // The field inserts slashes into plain digits; a day that does not exist in its month is
        // refused with a toast when confirming.
        date.setText("31022026");
        assertEquals("31/02/2026", date.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Veuillez saisir un jour valide!", ShadowToast.getTextOfLatestToast());
        date.setText("12/10/2026");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent presence = shadowOf(tools).getNextStartedActivity();
        assertEquals(NiveauPresenceEtudiantActivity.class.getName(), presence.getComponent().getClassName());
        // The date is passed on in year-month-day form, with the slot index "1" and the chosen
        // slot's start time.
        assertEquals("2026-10-12", presence.getStringExtra("dateControle"));
        assertEquals("1", presence.getStringExtra("indexTypeControle"));
        assertEquals("08:00", presence.getStringExtra("trancheHoraire_heureDebut"));
    }
}
