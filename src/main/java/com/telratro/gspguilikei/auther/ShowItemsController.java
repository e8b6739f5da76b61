/*
 * Builds the add/edit dialog of an exercise question by packing its layout into a DataModel_4 and
 * passing it to Utils.showAddDataDialog, which shows columns 2 to 4 as text fields and saves the
 * row.
 */
package com.telratro.gspguilikei.auther;

import android.app.Activity;
import android.content.Context;

import com.telratro.gspguilikei.model.DataModel_4;

/**
 * The forms of the exercises.
 */
public class ShowItemsController {

    /** The form of an exercise question (its title, description and instruction), saved like every other form. */
    public static void showAddExosDialog(Context context, Activity activity, String dbName, int dbVersion, String[] rowValues,
                                         String[] rowLabels, String tableName, boolean endAfter, String mode, String idEcole) {
        String[] hints = new String[rowLabels.length], types = new String[rowLabels.length];
        java.util.Arrays.fill(hints, "");
        java.util.Arrays.fill(types, "VARCHAR");
        // Only columns 2 to 4 get hints, so rowLabels and rowValues need at least five entries.
        hints[2] = "Question";
        hints[3] = "Description";
        hints[4] = "Consigne";
        String[][] dataString = {rowLabels, hints, types, rowValues,
                {dbName, tableName, "update".equals(mode) ? "Modifier la question" : "Ajouter une question", mode, "ByLabel"}};
        // Columns 2, 3 and 4 are shown and only column 2 is required. There are no spinner or
        // radio columns, then come the six duplicate-check indexes.
        Integer[][] dataInt = {{dbVersion}, {2, 3, 4}, {2}, {}, {}, {0, 1, 2, 5, 0, 0}};
        Utils.showAddDataDialog(context, activity, new DataModel_4(dataString, new float[][]{}, dataInt, new double[][]{},
                new Boolean[][]{{endAfter}}, new String[][][]{{}, {}}));
    }
}
