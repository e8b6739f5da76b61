/*
 * Shows a dialog with two numeric fields prefilled from a marks row. When Enregistrer is pressed,
 * it checks both marks against 0..maxNote. Valid marks and a save time are written back into the
 * same row array, which is then passed to SavItemsController. A bad mark shows a toast and keeps
 * the dialog open.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.model.DataModel;

import java.util.Date;

/**
 * The marks of a subject's evaluations.
 */
public class EvaluationMatiereActivity {

    /**
     * Asks for a student's two marks (columns 4 and 5 of the presenceeval row in item.TBL_STRING[0])
     * and saves them, refusing a mark outside 0..maxNote.
     */
    public static void showNoteEtudiantDialog(final Context context, final Activity activity, final DataModel item, final String dbName,
                                              final int dbVersion, final String[] labels, final String tableName, final boolean endAfter,
                                              final String typeReq, View view, final int maxNote) {
        // row is the array held by item, not a copy, so the edits made on save also change the
        // item.
        final String[] row = item.TBL_STRING[0];
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText[] notes = new EditText[2];
        for (int i = 0; i < 2; i++) {
            notes[i] = new EditText(activity);
            notes[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            notes[i].setHint("Note " + (i + 1) + " (sur " + maxNote + ")");
            notes[i].setText(row[4 + i]);
            // Each field is tagged with the column label of the value it edits, labels[4] and
            // labels[5].
            notes[i].setTag(labels[4 + i]);
            container.addView(notes[i]);
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(HtmlCompat.fromHtml("" + item.LABEL_ITEM_LEVL_1, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setView(container).setPositiveButton("Enregistrer", null).setNegativeButton("Annuler", null).create();
        // The positive button gets its listener only after show(), because getButton returns null
        // before that. The builder was given a null listener, so a return inside this listener
        // leaves the dialog open.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            float[] values = new float[2];
            for (int i = 0; i < 2; i++) {
                try {
                    // Empty or unreadable text becomes -1, which fails the range check. With
                    // maxNote 20, 20 passes and 20.5 is refused.
                    values[i] = Float.parseFloat(notes[i].getText().toString().trim());
                } catch (NumberFormatException e) {
                    values[i] = -1;
                }
                // The first field is checked before the second is parsed, so only the first bad
                // mark is reported, and the row is left unchanged.
                if (values[i] < 0 || values[i] > maxNote) {
                    Toast.makeText(context, "La note doit être comprise entre 0 et " + maxNote, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Concatenating a float gives Float's text, so 15 is stored as 15.0.
            row[4] = "" + values[0];
            row[5] = "" + values[1];
            // The last column is stamped with the save time in yyyy-MM-dd HH:mm:ss form.
            row[row.length - 1] = "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
            dialog.dismiss();
            // Passes columns 2 and 3 as the entry's keys, the student and statement columns that
            // the marks join in EvaluationActivity uses.
            SavItemsController.savItems_3(context, activity, dbName, dbVersion, tableName, labels, row, "ByDualEntry",
                    0, 0, 0, 0, 2, 3, typeReq, endAfter);
        });
    }
}
