/*
 * Helpers that the screens call: opening a local table, pulling a table's rows from the server
 * into the local database, computing the school year, listing report options, and the generic
 * add/edit form. getTableOnLine posts its request through Volley, stores each returned row with
 * SavItemsController.importeItem_3 and then runs the caller's next step. showAddDataDialog reads a
 * DataModel_4 to build one input per shown column, checks the required ones when Enregistrer is
 * pressed, writes the entries back into the form's values array and hands the row to
 * SavItemsController.savItems_3.
 */
package com.telratro.gspguilikei.auther;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.textfield.TextInputLayout;
import com.telratro.gspguilikei.databasemanager.DataBaseManager;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the screens.
 */
public class Utils {

    /** The manager of one table of the database file, opened. */
    public static DataBaseManager getDataBaseManager(Context context, String dbName, int dbVersion, String tableName, String[] tableRow) {
        return new DataBaseManager(context, dbName, dbVersion, tableName, tableRow, 0).open();
    }

    /**
     * Pulls from the server the rows of a table whose column holds the value, stores them in the
     * local table, then goes on with next (also when the server can't be reached).
     */
    public static void getTableOnLine(final Context context, final String table, final String[] labels, final int column,
                                      final String value, final Runnable next) {
        // Volley calls the response or error lambda on the main thread once the POST to
        // AppConfig.URL_ADD_DATA finishes.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                // A true "error_get" is read as an empty result: nothing is stored, but next still
                // runs.
                JSONArray items = obj.getBoolean("error_get") ? new JSONArray() : obj.getJSONArray("item");
                for (int i = 0; i < items.length(); i++) {
                    String[] row = new String[labels.length];
                    // Column 0 is never read from the server. It is set to "0", and only columns 1
                    // onward are filled from the item's keys.
                    row[0] = "0";
                    for (int k = 1; k < labels.length; k++) {
                        row[k] = items.getJSONObject(i).getString(labels[k]);
                    }
                    // Rows are stored one at a time into the fixed local database with mode
                    // BySingleEntry.
                    SavItemsController.importeItem_3(context, "magoenetmz508.db", 10, labels, row, table, "BySingleEntry", 0, 0, 0, 0, 1, 0, "");
                }
            } catch (JSONException e) {
                // On malformed JSON the rows already stored stay, the error text is shown, and
                // control still reaches next.
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            next.run();
        }, error -> {
            // On a network or server error only a toast is shown. next runs here too, so the
            // caller's chain goes on whatever the outcome.
            Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            next.run();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", table);
                for (String slot : new String[]{"idOffLineIndex", "idOnLineIndex", "labelIndex", "idParentIndex", "dualEntryIndex"}) {
                    params.put(slot, "0");
                }
                // The server counts columns without column 0, hence the minus one. For labels {id,
                // idEcole, nom}, column 1 and value "7": singleEntryIndex is "0", tbl_rowLabel[0]
                // is idEcole and tbl_rowValue_search[0][0] is "7", while tbl_rowValue_search[0][1]
                // carries the label nom.
                params.put("singleEntryIndex", "" + (column - 1));
                params.put("typeReqGet", "BySingleEntry");
                for (int k = 1; k < labels.length; k++) {
                    params.put("tbl_rowLabel[" + (k - 1) + "]", labels[k]);
                    params.put("tbl_rowType[" + (k - 1) + "]", labels[k]);
                    params.put("tbl_rowValue_search[0][" + (k - 1) + "]", k == column ? value : labels[k]);
                }
                return params;
            }
        };
        // With caching off, Volley does not answer from its cache, so each call reaches the
        // server.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request, "req_login");
    }

    /** The first year of the current school year, which starts in September. */
    public static int FTN_ANNEE_UNIV_DEFAULT() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so SEPTEMBER is 8. In October the current year is
        // returned; in March, the year before.
        return today.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
    }

    public static String ManageLabelNiveau(String labelNiveau, String labelProfil) {
        return labelNiveau + " - " + labelProfil;
    }

    /**
     * The reports of a level: its evaluations (as many as its subjects have marks), the three
     * terms of pre-university teaching or the two semesters otherwise, their averages and the year.
     */
    public static ArrayList<DataModel> getNoteOption(String idEcole, int nbrNote, String typeEnseignement, String anneeUniv, String labelNiveau, String labelProfil) {
        List<String> types = new ArrayList<>();
        // At least one evaluation is listed even when nbrNote is zero or negative. nbrNote 3 gives
        // "1ère évaluation", "2ème évaluation" and "3ème évaluation".
        for (int n = 1; n <= Math.max(1, nbrNote); n++) {
            types.add(n == 1 ? "1ère évaluation" : n + "ème évaluation");
        }
        // Only this exact label selects the three terms. Any other value, null included, gives the
        // two semesters.
        boolean scolaire = "Enseignement pré-universitaire".equals(typeEnseignement);
        String[] periods = scolaire ? new String[]{"1er trimestre", "2ème trimestre", "3ème trimestre"} : new String[]{"1er semestre", "2ème semestre"};
        types.addAll(Arrays.asList(periods));
        for (String period : periods) {
            types.add("Moyenne du " + period);
        }
        // The list holds max(1, nbrNote) evaluations, the periods, their averages and the year:
        // nbrNote 3 with terms gives 3 + 3 + 3 + 1 = 10 options.
        types.add("Annuel");
        ArrayList<DataModel> options = new ArrayList<>();
        for (String type : types) {
            // Each option keeps its type as first-level id, its full label with level and year as
            // first-level label, and labelProfil as second-level label; all flags are false.
            options.add(new DataModel(new String[][]{}, type, labelNiveau + " (" + anneeUniv + "): " + type, "", labelProfil, "", "",
                    0, "", false, false, false, false, false, false));
        }
        return options;
    }

    /**
     * The add/edit form of one table row (DataModel_4 says which columns it shows, which are
     * required, which are choices), saved locally by SavItemsController.savItems_3 with the form's
     * duplicate check; the screen then reloads and the row reaches the server on its next sync.
     * A choice "label_id_value" shows the label and stores the value.
     */
    public static void showAddDataDialog(final Context context, final Activity activity, DataModel_4 form) {
        final String[] labels = form.dataString[0], hints = form.dataString[1], types = form.dataString[2], values = form.dataString[3];
        final String[] meta = form.dataString[4];
        final int dbVersion = form.dataInt[0][0];
        final Integer[] include = form.dataInt[1], required = form.dataInt[2], spinners = form.dataInt[3], radios = form.dataInt[4], keys = form.dataInt[5];
        // endAfter is false when dataBoolean is empty, when its first row is empty, or when that
        // row holds null.
        final boolean endAfter = form.dataBoolean.length > 0 && form.dataBoolean[0].length > 0 && Boolean.TRUE.equals(form.dataBoolean[0][0]);

        final LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels: at density 2 the sides get 32 px and the top 16 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        final View[] inputs = new View[labels.length];
        for (int column : include) {
            String hint = hints[column] + (Arrays.asList(required).contains(column) ? " *" : "");
            // The column's position in the spinner or radio list picks its choice list in
            // dataString_2[0] or dataString_2[1]. A column listed in both becomes a spinner.
            int spinner = Arrays.asList(spinners).indexOf(column), radio = Arrays.asList(radios).indexOf(column);
            if (spinner >= 0) {
                String[] choices = form.dataString_2[0][spinner];
                List<String> shown = new ArrayList<>();
                int selected = 0;
                for (int i = 0; i < choices.length; i++) {
                    // The label before "_id_" is shown, and choiceValue is compared with the
                    // stored value. The last matching choice is selected, or the first when none
                    // matches.
                    shown.add(choices[i].split("_id_")[0]);
                    if (choiceValue(choices[i]).equals(values[column])) {
                        selected = i;
                    }
                }
                Spinner input = new Spinner(activity);
                input.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, shown));
                input.setSelection(selected);
                input.setPrompt(hint);
                inputs[column] = input;
            } else if (radio >= 0) {
                RadioGroup input = new RadioGroup(activity);
                for (String choice : form.dataString_2[1][radio]) {
                    RadioButton button = new RadioButton(activity);
                    button.setText(choice);
                    input.addView(button);
                    // Radio choices are not split on "_id_": the whole text is compared here and
                    // stored on save.
                    button.setChecked(choice.equals(values[column]));
                }
                inputs[column] = input;
            } else {
                TextInputLayout layout = new TextInputLayout(activity);
                EditText input = new EditText(layout.getContext());
                input.setText(values[column] == null ? "" : values[column]);
                // Types missing from Constantes.LIST_INPUT_TYPE fall back to text. Only "number"
                // gets the decimal number keyboard.
                String type = Constantes.LIST_INPUT_TYPE.containsKey(types[column]) ? Constantes.LIST_INPUT_TYPE.get(types[column]) : "text";
                input.setInputType("number".equals(type) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT);
                layout.addView(input);
                layout.setHint(hint);
                // The wrapping TextInputLayout is what goes into the container. The check below
                // therefore adds only spinners and radio groups directly, and the rows keep the
                // order of include.
                container.addView(layout);
                inputs[column] = input;
            }
            inputs[column].setTag(labels[column]);
            if (!(inputs[column] instanceof EditText)) {
                container.addView(inputs[column]);
            }
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(container);
        // The positive button gets a null listener here and its real one after show. A builder
        // listener would close the dialog even when a required field is empty, and getButton
        // returns null before show.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(HtmlCompat.fromHtml("" + meta[2], HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setView(scroll)
                .setPositiveButton("Enregistrer", null)
                .setNegativeButton("Annuler", null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Working on a copy leaves values untouched when the check below stops on a missing
            // field.
            String[] row = values.clone();
            for (int column : include) {
                View input = inputs[column];
                if (input instanceof Spinner) {
                    String[] choices = form.dataString_2[0][Arrays.asList(spinners).indexOf(column)];
                    int selected = ((Spinner) input).getSelectedItemPosition();
                    // A position outside the choices, such as no selection, stores an empty
                    // string.
                    row[column] = selected < 0 || selected >= choices.length ? "" : choiceValue(choices[selected]);
                } else if (input instanceof RadioGroup) {
                    RadioButton checked = input.findViewById(((RadioGroup) input).getCheckedRadioButtonId());
                    // With no radio checked the id is -1, so no button is found and the column
                    // becomes empty.
                    row[column] = checked == null ? "" : checked.getText().toString();
                } else {
                    row[column] = ((EditText) input).getText().toString().trim();
                }
                // Columns are checked in include order. The first required one left empty shows a
                // toast and keeps the dialog open.
                if (Arrays.asList(required).contains(column) && row[column].isEmpty()) {
                    Toast.makeText(context, "Veuillez renseigner: " + hints[column], Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Copies the entries into form.dataString[3], the caller's own array, so the caller
            // sees them too.
            System.arraycopy(row, 0, values, 0, row.length);
            dialog.dismiss();
            // meta gives the database, table, duplicate check and mode. keys must hold six
            // entries, passed in order as the duplicate-check indexes.
            SavItemsController.savItems_3(context, activity, meta[0], dbVersion, meta[1], labels, values, meta[4],
                    keys[0], keys[1], keys[2], keys[3], keys[4], keys[5], meta[3], endAfter);
        });
    }

    private static String choiceValue(String choice) {
        int id = choice.indexOf("_id_");
        // Everything after the first "_id_" is the value, and a choice without it is its own
        // value: "Maths_id_12" gives "12", and "Maths" gives "Maths".
        return id >= 0 ? choice.substring(id + 4) : choice;
    }
}
