/*
 * Shows a school's staff planning as a table drawn from a local SQLite calendar table, and syncs
 * that table with a server when a network is up. onCreate reads the school id from the intent
 * extras and the logged-in user, then startLoadData builds the personnel choice list and calls
 * loadData, which draws the header row. When online, the local rows are posted to the server; its
 * reply deletes and imports local rows, then showListeCalenderOffLine redraws the table from the
 * local database. When offline, that redraw happens at once. The header's "Fin +" cell and a long
 * press on any row both open the shared add/edit dialog through Utils.showAddDataDialog, after
 * rewriting the static dataString_calender and dataString_2_calender arrays, so those arrays hold
 * whatever the last dialog opener wrote.
 */
package com.telratro.gspguilikei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.util.ArrayUtils;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel_4;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields set in onCreate feed the drawing and request methods. The static arrays below
 * describe the calendar table once for the whole process, and the dialog handlers rewrite some of
 * their slots.
 */
public class PlanningActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as a Context so that lambdas and anonymous Volley listeners can
     * reach it without qualifying this.
     */
    Context context_this;
    /**
     * The same activity, passed where helpers take an Activity, as in Utils.showAddDataDialog and
     * SavItemsController.deleteData.
     */
    Activity activity_this;
    ProgressDialog mProgressBar;
    /**
     * These start as empty strings and, for a logged-in session, are overwritten with the stored
     * user's values, which can be null when the details map lacks the key.
     */
    String USER_SEX = "", USER_TELEPHONE = "", USER_EMAILSECOURS = "";
    /**
     * Local SQLite file name and schema version, passed to every local read, import and delete in
     * this class.
     */
    private static String dbName = "magoenetmz508.db";
    private static int dbVersion = 10;
    /**
     * Calendar table name plus its column labels, hints and types from AppConfig. The labels serve
     * as column names, as JSON keys of server items and as prefixes of the label_i keys in the
     * maps the lookups return. By position, the code uses column 1 as the server id, 2 as the
     * title, 5 and 6 as start and end, and 8 and 9 as owner id and owner table.
     */
    private static String tblName_calender = "t_calender", tbl_rowLabel_calender[] = AppConfig.TABLE_ROW_CALENDER, tbl_rowHint_calender[] = AppConfig.TABLE_ROW_HINT_CALENDER, tbl_rowType_calender[] = AppConfig.TABLE_ROW_TYPE_CALENDER;
    /**
     * Column positions handed to the dialog, through dataInt_calender, as the required fields.
     */
    private final static Integer tbl_rowRequired_calender[] = {
            2, 3, 5, 6
    };
    /**
     * Column positions handed to the dialog, through dataInt_calender, as the fields to include.
     */
    private final static Integer tbl_rowInclude_calender[] = {
            2, 3, 5, 6, 10, 11
    };
    /**
     * Column 3 is the only spinner; its values come from the single entry of
     * tbl_rowValuesSpinner_calender.
     */
    private final static Integer tbl_rowIndexSpinner_calender[] = {
            3
    };
    /**
     * Holds one placeholder entry. dataString_2_calender[0] is this same array, so each dialog
     * opener replaces this entry with the current personnel list.
     */
    private final static String tbl_rowValuesSpinner_calender[][] = {
            {""}
    };
    /**
     * There are no radio groups; the empty arrays keep their slots in the descriptor in place.
     */
    private final static Integer tbl_rowIndexRadioGroup_calender[] = {
    };
    private final static String tbl_rowValuesRadioGroup_calender[][] = {
    };
    /**
     * Dialog descriptor made of labels, hints, types, a value slot at index 3 and a last entry of
     * database name, table, dialog title, mode and check type. The value slot and the title and
     * mode are rewritten before every dialog. The arrays are final only as references, so these
     * writes are seen by every instance.
     */
    private static final String[][] dataString_calender = {
            tbl_rowLabel_calender, tbl_rowHint_calender, tbl_rowType_calender, {}, {dbName, tblName_calender, "", "insert", "ByQuardEntry"}
    };
    /**
     * Spinner values and radio-group values, in the order DataModel_4 receives them.
     */
    private static final String[][][] dataString_2_calender = {
            tbl_rowValuesSpinner_calender, tbl_rowValuesRadioGroup_calender
    };
    /**
     * Integer half of the descriptor: the schema version, then the included, required, spinner and
     * radio-group columns, then a final fixed row.
     */
    private final static Integer[][] dataInt_calender = {
            {dbVersion},
            tbl_rowInclude_calender, tbl_rowRequired_calender, tbl_rowIndexSpinner_calender, tbl_rowIndexRadioGroup_calender, {0, 0, 2, 3, 4, 5}
    };
    /**
     * Holds the header row (id 0) and, for each calendar entry, a data row (id i+2) followed by a
     * one-pixel separator row.
     */
    private TableLayout mTableLayout;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * Filled in onCreate. idEcole, from the "idEcole" extra, filters every calendar query and is
     * preset in column 8 of new entries; userEmail fills the second-to-last column of new entries.
     */
    String userId = "", userName = "", userSurname = "", userEmail = "", idEcole = "", labelEcole = "";
    /**
     * Spinner entries of the form "N. nom prenom_id_id". The list is static, so dialog handlers
     * read the list built by the most recent startLoadData call of any instance.
     */
    private static List<String> listIdPersonnel = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planning);

        mProgressBar = new ProgressDialog(this);

        mTableLayout = findViewById(R.id.tableInvoices);
        // Stretching all columns lets the four header cells and the four cells of each data row
        // share the width.
        mTableLayout.setStretchAllColumns(true);

        context_this = this;
        activity_this = this;

        // Without extras, or without one of the two keys, idEcole and labelEcole keep their empty
        // defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idEcole")) {
                idEcole = extras.getString("idEcole", "");
            }
            if (extras.containsKey("labelEcole")) {
                labelEcole = extras.getString("labelEcole", "");
            }
        }

        // SQLite database handler
        db = new SQLiteHandler(context_this);

        // session manager
        sessionManager2 = new SessionManager2(context_this);

        sessionManager2.checkLoggedIn();

        // User details are read only for a logged-in session; otherwise userEmail stays empty and
        // new entries get an empty creator e-mail.
        if (sessionManager2.IS_LOGGED_IN) {
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");
            // Concatenating with "" turns a missing user value into the text "null" instead of
            // passing null on.
            sessionManager2.setDroit(context_this, "" + userEmail, "" + userId, "" + idEcole, "0", "");
            sessionManager2.checkDroit();
        }

        // Loading starts whether or not the session is logged in.
        startLoadData();

    }

    /**
     * Rebuilds the static personnel list for the current school, then draws the table. Each entry
     * is "(i+1). nom prenom_id_id"; for example row 0 with nom X, prenom Y and id 12 gives "1. X
     * Y_id_12". Rows whose id is in Constantes.INVALID_VALUES are skipped but still use up a
     * number, so the visible numbering can have gaps.
     */
    public void startLoadData(){
        String tbl_rowLabel[] = AppConfig.TABLE_ROW_UNIV_PERSONNEL;
        listIdPersonnel = new ArrayList<String>();

        // The returned map is flat: "nbrData" holds the row count, and each value is keyed by its
        // column label plus "_" plus the row index.
        HashMap<String, String> dataHashMap = AdministrationActivity.getUnivPersonnel(context_this, idEcole+"", 3);
        // A missing "nbrData" becomes the text "null", which makes parseInt throw
        // NumberFormatException.
        int nbrData = Integer.parseInt(dataHashMap.get("nbrData")+"");
        for (int i = 0; i < nbrData; i++) {
            // Label positions 1, 4 and 5 of the personnel table give id, nom and prenom; a missing
            // value becomes the text "null".
            String id = dataHashMap.get(tbl_rowLabel[1]+"_"+i)+"";
            String nom = dataHashMap.get(tbl_rowLabel[4]+"_"+i)+"";
            String prenom = dataHashMap.get(tbl_rowLabel[5]+"_"+i)+"";
            String nomPrenom = (i+1)+". "+nom+" "+prenom;
            if(!ArrayUtils.contains(Constantes.INVALID_VALUES, id)){
                listIdPersonnel.add(nomPrenom+"_id_"+id);
            }
        }

        loadData();
    }

    /**
     * Clears the table and adds a header row of four cells matching the four cells of each data
     * row. It then fills the rows from the server reply or straight from the local database,
     * depending on connectivity.
     */
    public void loadData() {
        int textSizeTitle = (int) getResources().getDimension(R.dimen.margin10_sp);

        getSupportActionBar().setTitle("Plannification du personnel ()");

        // Removing every view first keeps repeated calls from stacking headers;
        // showListeCalenderOffLine only appends rows and relies on this clearing.
        mTableLayout.removeAllViews();

        // Create a new row to be added.
        TextView blankView = new TextView(context_this);
        blankView.setText("");

        TextView numeroView = new TextView(context_this);
        numeroView.setLayoutParams(new LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        numeroView.setGravity(Gravity.CENTER);
        numeroView.setPadding(5, 15, 0, 15);
        numeroView.setText("N°");
        numeroView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        numeroView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTitle);

        TextView debutView = new TextView(this);
        debutView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        debutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTitle);
        debutView.setGravity(Gravity.CENTER);
        debutView.setPadding(5, 15, 0, 15);
        debutView.setText("Début");
        debutView.setBackgroundColor(Color.parseColor("#f7f7f7"));


        LinearLayout activiteTypeLayout = new LinearLayout(this);
        activiteTypeLayout.setOrientation(LinearLayout.VERTICAL);
        activiteTypeLayout.setPadding(0, 10, 0, 10);
        activiteTypeLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));

        TextView activiteView = new TextView(this);
        activiteView.setLayoutParams(new LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        activiteView.setPadding(5, 5, 0, 5);
        activiteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTitle);
        activiteView.setGravity(Gravity.CENTER);
        activiteView.setText("Activité");
        activiteView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        activiteTypeLayout.addView(activiteView);

        LinearLayout firstTypeLayout = new LinearLayout(this);
        firstTypeLayout.setOrientation(LinearLayout.VERTICAL);
        firstTypeLayout.setGravity(Gravity.CENTER);
        firstTypeLayout.setPadding(0, 10, 0, 10);
        firstTypeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView descriptionView = new TextView(this);
        descriptionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        descriptionView.setPadding(5, 5, 1, 5);
        firstTypeLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setText("Fin +");
        descriptionView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTitle);
        // A click on "Fin +" opens the dialog in insert mode with preset values. Columns 0 to
        // nbrCols-3 are preset by position or by input type, and the last two get the user's
        // e-mail and the current time. With twelve columns, for instance, the loop fills 0 to 9,
        // and indices 10 and 11 take userEmail and dateTime.
        descriptionView.setOnClickListener(view -> {
            Date date = new Date();
            // One Date read yields the full, date-only and hour-minute forms, so every preset
            // field shares the same instant.
            CharSequence dateTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());
            CharSequence dateDeb = DateFormat.format("yyyy-MM-dd", date.getTime());
            CharSequence timeDeb = DateFormat.format("HH:mm", date.getTime());
            int nbrCols = tbl_rowLabel_calender.length;
            String paramValue[] = new String[nbrCols];
            int startIdxNow = 0, endIdxNow = nbrCols - 2;
            for (int i = startIdxNow; i < endIdxNow; i++) {
                // Column types that Constantes.LIST_INPUT_TYPE does not know are treated as "text"
                // and preset empty.
                String inputType = Constantes.LIST_INPUT_TYPE.containsKey(tbl_rowType_calender[i]) ? Constantes.LIST_INPUT_TYPE.get(tbl_rowType_calender[i]) + "" : "text";
                String paramVal = "";
                // Fixed presets: column 4 names the personnel table, and columns 8 and 9 tie the
                // entry to this school through idEcole and "ecoletable", the same pair the
                // calendar queries filter on.
                if(i == 4){
                    paramVal = "t_univ_personnel";
                }else if(i == 8){
                    paramVal = idEcole;
                }else if(i == 9){
                    paramVal = "ecoletable";
                }else {
                    if (inputType.equals("datetime-local")) {
                        paramVal = dateTime + "";
                    } else if (inputType.equals("date")) {
                        paramVal = dateDeb + "";
                    } else if (inputType.equals("time")) {
                        paramVal = timeDeb + "";
                    } else if (inputType.equals("number")) {
                        paramVal = "0";
                    }else {
                        paramVal = "";
                    }
                }
                paramValue[i] = paramVal;
            }
            paramValue[endIdxNow] = userEmail+"";
            paramValue[endIdxNow+1] = dateTime+"";
            // Writing into the shared static descriptor makes the dialog see these presets instead
            // of the values from the last row opened for editing.
            dataString_calender[3] = paramValue;
            dataString_calender[(dataString_calender.length - 1)][2] = "Programmer une activité";
            dataString_calender[(dataString_calender.length - 1)][3] = "insert";

            String seItems[] = new String[listIdPersonnel.size()];
            // toArray with a presized array returns that array filled; the result becomes the
            // value list of spinner column 3.
            seItems = listIdPersonnel.toArray(seItems);
            dataString_2_calender[0][0] = seItems;

            // The model takes the string descriptor, empty float and double arrays, the integer
            // descriptor, a single true flag and the spinner and radio values.
            DataModel_4 dataModel_4 = new DataModel_4(dataString_calender, new float[][]{}, dataInt_calender, new double[][]{}, new Boolean[][]{{true}}, dataString_2_calender);
            Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
        });

        firstTypeLayout.addView(descriptionView);

        // Individual cells
        TableRow tableRow = new TableRow(this);
        // The header row takes id 0; data rows are numbered from 2.
        tableRow.setId(0);
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tableRowParams.setMargins(0, 0, 0, 0);
        tableRow.setPadding(0, 0, 0, 0);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.addView(numeroView);
        tableRow.addView(debutView);
        tableRow.addView(activiteTypeLayout);
        tableRow.addView(firstTypeLayout);

        // Add row to TableLayout.
        mTableLayout.addView(tableRow, tableRowParams);
        // When online, this school's local rows are sent with the request so the server can add
        // them, and the reply handler redraws the table; when offline, the table is drawn straight
        // from the local database.
        if (isInternetConnected()) {
            // Selects local rows whose column 8 equals idEcole, with column 9 given as
            // "ecoletable".
            HashMap<String, String> dataHashMap = getPersonnelCalender(context_this, "" + idEcole, 8, "ecoletable", 9);
            getListeCalenderOnLine(dataHashMap, "query", "");
        } else {
            showListeCalenderOffLine();
        }

    }

    /**
     * Posts the local calendar rows and a SELECT for this school's entries to
     * AppConfig.URL_ADD_DATA_WITH_REQ_STR, then applies the reply to the local table. connectData
     * is the flat map from getPersonnelCalender. Action "prepare" adds LIKE filters built from
     * req; any other action, such as "query", does not. A success, malformed JSON and a network
     * failure all end in showListeCalenderOffLine, so the table is redrawn from local data in
     * every case.
     */
    private void getListeCalenderOnLine(HashMap<String, String> connectData, String action, String req) {
        String req_tag = "req_login";
        String tbl_rowLabel[] = tbl_rowLabel_calender;
        String tbl_rowType[] = tbl_rowType_calender;
        // Column positions sent to the server: 0 as the local id, 1 as the server id, 2 as the
        // label, 3 as the parent, and 4 and 5 as the single and dual entry checks.
        String idOnLineIndex = "1", idOffLineIndex = "0", textIndex = "2", reqIndex = "3", singleCheckIndex = "4", doubleCheckIndex = "5";
        String tblName = tblName_calender;


        // This non-cancelable dialog blocks the screen until the response or error listener
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        Cache cache = queue.getCache();
        // Clearing the whole Volley cache, together with setShouldCache(false) below, keeps a
        // stored response from being reused for this call.
        cache.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_WITH_REQ_STR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_get");
                    String errorMsg = jObj.getString("error_msg_get");
                    String reqStringAdd = jObj.getString("reqString_add");
                    // Deletions are applied before the error flag is checked, so they happen even
                    // when the server reports an error.
                    JSONArray itemListToDelete = jObj.getJSONArray("item_to_delete");
                    int ln = itemListToDelete.length();
                    String tmp = "";
                    for (int i = 0; i < ln; i++) {
                        String id = itemListToDelete.getString(i);
                        tmp += " " + id;
                        int ln1 = tbl_rowLabel.length;
                        String dataDeleteString[] = new String[ln1];
                        for (int i1 = 0; i1 < ln1; i1++) {
                            // Each delete array holds the server id in column 1 and the column
                            // label everywhere else, the same layout getPersonnelCalender uses for
                            // its lookup values. The index 1 passed to deleteData points at that
                            // column.
                            String r = (i1 == 1) ? id : tbl_rowLabel[i1];
                            dataDeleteString[i1] = r;
                        }
                        SavItemsController.deleteData(context_this, activity_this, dbName + "", dbVersion, tblName + "", tbl_rowLabel, dataDeleteString, 1, false);
                    }
                    if (error) {
                        Toast.makeText(context_this, "" + errorMsg, Toast.LENGTH_LONG).show();
                    } else {
                        String reqStringGet = jObj.getString("reqString");
                        // Items are imported only when the server flags no error.
                        JSONArray itemList = jObj.getJSONArray("item");
                        ln = itemList.length();
                        for (int i = 0; i < ln; i++) {
                            try {
                                JSONObject singleItem = itemList.getJSONObject(i);
                                int ln1 = tbl_rowLabel.length;
                                String dataString[] = new String[ln1];
                                // Column 0 is set to "0" for every server item, and columns 1
                                // onward are read from the JSON object by column label. A missing
                                // key throws JSONException, which is caught per item, so the
                                // remaining items still import.
                                dataString[0] = "0";
                                for (int i1 = 1; i1 < ln1; i1++) {
                                    dataString[i1] = singleItem.getString("" + tbl_rowLabel[i1]);
                                }
                                try {
                                    // Each row is imported with the "ByQuintEntry" check on
                                    // columns 0, 2, 3, 4, 5 and 6.
                                    SavItemsController.importeItem_3(context_this, dbName + "", dbVersion, tbl_rowLabel, dataString, tblName + "", "ByQuintEntry", 0, 2, 3, 4, 5, 6, "");
                                } catch (JSONException e) {
                                    // JSON error
                                    Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // JSON error
                                Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (org.json.JSONException e) {
                    // JSON error
                    Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // This runs after every outcome in onResponse, including a parse failure, so any
                // deletions and imports already saved are shown.
                showListeCalenderOffLine();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network failure, the table still shows the local entries.
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showListeCalenderOffLine();
            }
        }) {

            // Column 0 is left out of everything sent, so label position i goes out at index i-1.
            // The SELECT lists columns 1 to n-1 with commas between them; with labels L0, L1, L2,
            // for example, it starts "SELECT t_calender.L1 AS L1, t_calender.L2 AS L2 ".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                int ln1 = 1;
                int ln2 = tbl_rowLabel.length;
                String reqStringAddition = "SELECT ";
                for (int i = ln1; i < ln2; i++) {
                    int ins = i - 1;
                    params.put("tbl_rowLabel[" + ins + "]", "" + tbl_rowLabel[i]);
                    params.put("tbl_rowType[" + ins + "]", "" + tbl_rowType[i]);
                    reqStringAddition += tblName + "." + tbl_rowLabel[i] + " AS " + tbl_rowLabel[i] + ((i != (ln2 - 1)) ? ", " : " ");
                }

                reqStringAddition += " FROM " + tblName;
                // With "prepare", req is matched by LIKE against columns 5, 6, 7, 4 and 8, and the
                // school filter follows with AND; with any other action, the school filter opens
                // the WHERE clause.
                reqStringAddition += action.equals("prepare") ? "  WHERE (" + tblName + "." + tbl_rowLabel[5] + " LIKE '%" + req + "%' OR " + tblName + "." + tbl_rowLabel[6] + " LIKE '%" + req + "%' OR " + tblName + "." + tbl_rowLabel[7] + " LIKE '%" + req + "%' OR " + tblName + "." + tbl_rowLabel[4] + " LIKE '%" + req + "%' OR " + tblName + "." + tbl_rowLabel[8] + " LIKE '%" + req + "%') " : "";
                String whereClause = action.equals("prepare") ? "AND" : " WHERE ";
                String itemEntryValueList[] = new String[2];
                itemEntryValueList[0] = idEcole;
                itemEntryValueList[1] = "ecoletable";
                // The two placeholders are bound, in order, to idEcole and "ecoletable" through
                // reqArrayForGet[0] and reqArrayForGet[1].
                String itemEntryLabelList = "" + tblName + "." + tbl_rowLabel[8] + "=? AND " + tblName + "." + tbl_rowLabel[9] + "=?";

                reqStringAddition += " " + whereClause + " " + itemEntryLabelList;
                // Newest server ids come first, and at most 200 rows are returned.
                reqStringAddition += " ORDER BY " + tblName + "." + tbl_rowLabel[1] + " DESC";
                reqStringAddition += " LIMIT 0, 200";
                params.put("bddType", "1");
                params.put("tblName", tblName + "");
                params.put("idOffLineIndex", idOffLineIndex);
                params.put("idOnLineIndex", idOnLineIndex);
                params.put("labelIndex", textIndex);
                params.put("idParentIndex", reqIndex);
                params.put("singleEntryIndex", singleCheckIndex);
                params.put("dualEntryIndex", doubleCheckIndex);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("reqStringForGet", "" + reqStringAddition);
                params.put("reqArrayForGet[0]", "" + itemEntryValueList[0]);
                params.put("reqArrayForGet[1]", "" + itemEntryValueList[1]);
                // Every local row is sent as tbl_rowValue_add[row][column-1] and marked for insert
                // with the "ByQuintEntry" check; a missing value is sent as the text "null".
                int ln = Integer.parseInt(connectData.get("nbrData") + "");
                for (int i = 0; i < ln; i++) {
                    for (int i1 = 1; i1 < ln2; i1++) {
                        String r = connectData.get(tbl_rowLabel[i1] + "_" + i);
                        params.put("tbl_rowValue_add[" + i + "][" + (i1 - 1) + "]", r + "");
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByQuintEntry");
                }

                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, req_tag);

    }

    /**
     * Appends one data row and one separator row for each local calendar entry of this school;
     * callers clear the table first. The cells show the row number, the start date and time from
     * column 5, the title from column 2 above a fixed "xxxx" line, and the end date and time from
     * column 6.
     */
    @SuppressLint("ResourceType")
    private void showListeCalenderOffLine() {

        String dataString[] = tbl_rowLabel_calender;
        int textSize = (int) getResources().getDimension(R.dimen.margin10_sp);
        int descriptionSize = (int) getResources().getDimension(R.dimen.margin10_sp);

        getSupportActionBar().setTitle("Plannification du personnel ()");

        HashMap<String, String> connectData = getPersonnelCalender(context_this, "" + idEcole, 8, "ecoletable", 9);

        int ln = Integer.parseInt(connectData.get("nbrData") + "");
        for (int i = 0; i < ln; i++) {
            int ln1 = dataString.length;
            String dataString1[] = new String[ln1];
            for (int l = 0; l < ln1; l++) {
                // Each row gets its own fresh array, so every long-press handler keeps its own
                // row's values; missing values become the text "null".
                dataString1[l] = connectData.get(dataString[l] + "_" + i) + "";
            }
            String objectId = dataString1[1];
            String dateDeb = dataString1[5];
            String dateOff = dataString1[6];
            String categSelect = dataString1[2];

            // A "0" in column 1 selects color index 0 of COLOR_OF_TRANSFERT_STATE; any other
            // value, including "null" from a missing column, selects index 3.
            int idxFormat = objectId.equals("0") ? 0 : 3;
            int bgColor = getResources().getColor(Constantes.COLOR_OF_TRANSFERT_STATE[idxFormat]);
            // Create a new row to be added.
            TextView numeroView = new TextView(context_this);
            numeroView.setLayoutParams(new LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            numeroView.setGravity(Gravity.LEFT);
            numeroView.setPadding(5, 15, 0, 15);
            numeroView.setBackgroundColor(bgColor);

            numeroView.setText("" + (i + 1));
            numeroView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


            LinearLayout secondTypeLayout = new LinearLayout(context_this);
            secondTypeLayout.setOrientation(LinearLayout.VERTICAL);
            secondTypeLayout.setGravity(Gravity.RIGHT);
            secondTypeLayout.setPadding(0, 10, 0, 10);
            secondTypeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            secondTypeLayout.setBackgroundColor(bgColor);

            TextView secDate = new TextView(context_this);
            secDate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            secDate.setPadding(5, 0, 1, 5);
            secDate.setGravity(Gravity.RIGHT);
            secDate.setBackgroundColor(bgColor);
            secDate.setTextColor(Color.parseColor("#000000"));

            secDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // For a "yyyy-MM-dd HH:mm:ss" value, the first ten characters give the date line;
            // values of ten characters or fewer are shown whole.
            secDate.setText((dateDeb.length() > 10) ? dateDeb.substring(0, 10) : dateDeb);
            secondTypeLayout.addView(secDate);

            TextView secHour = new TextView(context_this);
            secHour.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            secHour.setGravity(Gravity.RIGHT);
            secHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            secHour.setPadding(2, 2, 1, 5);
            secHour.setTextColor(Color.parseColor("#00afff"));
            secHour.setBackgroundColor(bgColor);
            // Characters 11 to 15 give HH:mm, but only for values longer than 16 characters; a
            // value of exactly 16 characters, such as "yyyy-MM-dd HH:mm", is shown whole on the
            // hour line.
            dateDeb = (dateDeb.length() > 16) ? dateDeb.substring(11, 16) : dateDeb;
            secHour.setText(dateDeb);
            secondTypeLayout.addView(secHour);

            LinearLayout firstTypeLayout = new LinearLayout(context_this);
            firstTypeLayout.setOrientation(LinearLayout.VERTICAL);
            firstTypeLayout.setPadding(10, 10, 10, 10);
            firstTypeLayout.setBackgroundColor(bgColor);

            TextView titleView = new TextView(this);
            titleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            titleView.setPadding(5, 0, 0, 5);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setGravity(Gravity.TOP);
            titleView.setBackgroundColor(bgColor);
            titleView.setTextColor(Color.parseColor("#000000"));

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionSize);
            titleView.setText(categSelect);
            firstTypeLayout.addView(titleView);

            TextView thirdCat = new TextView(context_this);
            thirdCat.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            thirdCat.setGravity(Gravity.RIGHT);
            thirdCat.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            thirdCat.setPadding(5, 1, 0, 5);
            thirdCat.setTextColor(Color.parseColor("#aaaaaa"));
            thirdCat.setBackgroundColor(bgColor);
            thirdCat.setText("xxxx");
            firstTypeLayout.addView(thirdCat);

            LinearLayout thirdTypeLayout = new LinearLayout(context_this);
            thirdTypeLayout.setOrientation(LinearLayout.VERTICAL);
            thirdTypeLayout.setGravity(Gravity.RIGHT);
            thirdTypeLayout.setPadding(0, 10, 0, 10);
            thirdTypeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            TextView thirdDate = new TextView(context_this);
            thirdDate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            thirdDate.setPadding(5, 0, 1, 5);
            thirdTypeLayout.setBackgroundColor(bgColor);
            thirdDate.setGravity(Gravity.RIGHT);
            thirdDate.setBackgroundColor(bgColor);
            thirdDate.setTextColor(Color.parseColor("#000000"));
            thirdDate.setText((dateOff.length() > 10) ? dateOff.substring(0, 10) : dateOff);
            thirdDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            thirdTypeLayout.addView(thirdDate);

            TextView thirdHour = new TextView(context_this);
            thirdHour.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            thirdHour.setGravity(Gravity.RIGHT);
            thirdHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            thirdHour.setPadding(2, 2, 1, 5);
            thirdHour.setTextColor(Color.parseColor("#00afff"));
            thirdHour.setBackgroundColor(bgColor);
            // The end time is cut the same way as the start time, so the same 16-character rule
            // applies to column 6.
            dateOff = (dateOff.length() > 16) ? dateOff.substring(11, 16) : dateOff;
            thirdHour.setText(dateOff);
            thirdTypeLayout.addView(thirdHour);

            // Individual cells
            TableRow tableRow = new TableRow(context_this);
            // Ids start at i+2, clear of the header row's id 0.
            tableRow.setId(i + 2);
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(0, 0, 0, 0);
            tableRow.setPadding(0, 0, 0, 0);
            tableRow.setLayoutParams(tableRowParams);
            tableRow.setBackgroundColor(bgColor);

            tableRow.addView(numeroView);
            tableRow.addView(secondTypeLayout);
            tableRow.addView(firstTypeLayout);
            tableRow.addView(thirdTypeLayout);


            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tableRow.setLongClickable(true);
            // A long press opens the same dialog in update mode with this row's values, titled
            // with its column 1 value. Returning true consumes the press.
            tableRow.setOnLongClickListener(view -> {
                dataString_calender[3] = dataString1;
                dataString_calender[(dataString_calender.length - 1)][2] = dataString1[1] + ": Modifier";
                dataString_calender[(dataString_calender.length - 1)][3] = "update";

                String seItems[] = new String[listIdPersonnel.size()];
                seItems = listIdPersonnel.toArray(seItems);
                dataString_2_calender[0][0] = seItems;

                DataModel_4 dataModel_4 = new DataModel_4(dataString_calender, new float[][]{}, dataInt_calender, new double[][]{}, new Boolean[][]{{true}}, dataString_2_calender);
                Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
                return true;
            });

            // Add row to TableLayout.
            mTableLayout.addView(tableRow, tableRowParams);

            // Separator row: a one-pixel line spanning all four columns, colored like the row
            // above it.
            TableRow tableRow1 = new TableRow(context_this);
            TableLayout.LayoutParams tableRowParam = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tableRowParam.setMargins(0, 0, 0, 0);
            tableRow1.setLayoutParams(tableRowParam);

            TextView viewLn = new TextView(context_this);
            TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.span = 4;
            viewLn.setLayoutParams(layoutParams2);
            viewLn.setBackgroundColor(bgColor);
            viewLn.setHeight(1);

            tableRow1.addView(viewLn);
            mTableLayout.addView(tableRow1, tableRowParam);
        }

    }

    /**
     * Static lookup of the local calendar rows used by both the sync and the redraw. The value
     * array holds id at idIndex, idList at idListIndex and the column label everywhere else; for
     * (idEcole, 8, "ecoletable", 9), slots 8 and 9 hold those two values. getEntry runs in
     * "BySingleEntry" mode with idIndex as the key position and sorts by column 5, then column 6,
     * both descending. Callers read the result through "nbrData" and label_i keys.
     */
    public static HashMap<String, String> getPersonnelCalender(Context context, String id, int idIndex, String idList, int idListIndex) {
        String tblName = tblName_calender;
        String dataString[] = tbl_rowLabel_calender;
        int ln = dataString.length;
        String[] connectValue = new String[ln];
        for (int i = 0; i < ln; i++) {
            String r = (i == idIndex) ? id : (i == idListIndex) ? idList : dataString[i];
            connectValue[i] = r;
        }
        return Utils.getDataBaseManager(context, dbName + "", dbVersion, tblName, dataString)
                .getEntry("BySingleEntry", dataString, connectValue, tblName + "", 0, 0, 0, 0, idIndex, 0, "", "ORDER BY " + dataString[5] + " DESC, " + dataString[6] + " DESC", "", "");
    }


    /**
     * verif connection
     */
    public boolean isInternetConnected() {
        // Returns true only when an active network exists and reports itself connected. This does
        // not prove the server answers; getListeCalenderOnLine covers that through its error
        // listener.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
