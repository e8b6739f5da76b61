/*
 * Shows the students of one class level for a given date, time slot and control type, and lets a
 * teacher or administrator mark several of them present or edit and delete a stored presence.
 * onCreate reads the session parameters from the intent, resolves the level, profile and school
 * from the local database, checks the login and the user's rights, then either exchanges presence
 * rows with the server and merges the answer locally, or goes straight to the local data. The
 * visible list is built from the local database in pages of pasReq students, and the adapter's
 * load-more callback fetches and appends later pages the same way. Ticks live in myChecked keyed
 * by row position, and each ticked row's description holds a "start => end" range that the add
 * dialog splits into arrival and departure. Both dialogs write through SavItemsController into the
 * presence table, stamping the current user id and time into its last two columns.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.adapter.DessertAdapter_4;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with DessertAdapter_4 as its ItemListener, so row taps and the two checkbox callbacks
 * of each list row come back to this activity.
 */
public class NiveauPresenceEtudiantActivity extends AppCompatActivity implements DessertAdapter_4.ItemListener {
    /**
     * Static so onItemClick can show or hide it; onCreate hides it first, and it becomes visible
     * only while at least one row is ticked.
     */
    private static Button addBottomButton;
    /**
     * Maps a row position to its tick state; ControleActivity.getCheckedItems reads it together
     * with arrayList to pick the ticked rows, and showListPresentOffLine replaces it with an empty
     * map.
     */
    private static HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();
    Toolbar mToolbar1, mToolbar2;
    FrameLayout frameLayout;
    /**
     * Database name and version passed to every SavItemsController call in this class, including
     * from the static dialogs.
     */
    private static String dbName = "magoenetmz508.db";
    private static int dbVersion = 10;
    private RecyclerView recyclerView;
    DessertAdapter_4 mAdapter;
    TextView noExosView;
    FloatingActionButton fab;
    private String userName = "", userSurname = "";
    private static String userEmail = "";
    /**
     * Static so the static dialogs and the request builders see the values; onCreate overwrites
     * each of these from the intent extras or its own defaults.
     */
    private static String userId = "", idTrancheHoraire = "", idNiveau = "0", groupePedag = "Groupe 1", anneeUniv = "0000";
    private static String idEcole = "0", typeAnnee = "", typeEnseignement = "", typeApprenant = "";
    private static String indexTypeControle = "";
    /**
     * Filled in onCreate; heureDebut and heureFin form the "start => end" text written into a row
     * when it is ticked.
     */
    private static String dateControle, heureDebut, heureFin;
    private static String labelNiveau = "", labelProfil = "", labelEcole = "";
    private static String anneeUniv_fin = "0000", idProfil = "";
    /**
     * Backing list of the adapter; a null entry is briefly added as the load-more placeholder.
     */
    private ArrayList<DataModel> arrayList;
    private static final String[] tblRowLabel_niveau = AppConfig.NIVEAU_TABLE_ROW_2;
    private static String[] tblRowLabel_trancheHeure = AppConfig.TABLE_ROW_TRANCHE_HEURE;
    private SQLiteHandler db;
    private static SessionManager2 sessionManager2;
    private static boolean isStudent_this, isParent_this;
    private static String tblName_etudiant = "t_inscrit_etudiant";
    private static String[] tblRowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;
    private Context context_this;
    private Activity activity_this;
    String[] tblRowType_controlePresence = AppConfig.CONTROLE_PRESENCE_TABLE_ROW_TYPE;
    /**
     * Presence table name and its column labels; every presence row array in this class has one
     * slot per label, in this order.
     */
    static String tblName_controlePresence = "t_controle_presence";
    static String[] tblRowLabel_controlePresence = AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
    /**
     * Set in onCreate when the user is found as teacher or assistant of this level; it grants
     * ticking, editing and write access on rows.
     */
    static boolean estProf_niveau = false;
    private static boolean estProf_niveau_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, otherwise every view lookup
        // returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exos_list);
        mToolbar1 = findViewById(R.id.nested_toolbar_1);
        mToolbar2 = findViewById(R.id.nested_toolbar_2);
        frameLayout = findViewById(R.id.nested_parentframe);
        setSupportActionBar(mToolbar1);
        recyclerView = findViewById(R.id.listExosRecyclerView);
        noExosView = findViewById(R.id.noExosView);
        addBottomButton = findViewById(R.id.addBottomButton_exos_liste);
        addBottomButton.setVisibility(View.GONE);
        context_this = this;
        activity_this = this;
        // Failures here are only printed; the screen keeps loading and later requests use whatever
        // provider is already installed.
        try {
            // Update the security provider and prepare a TLSv1.2 context
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        mToolbar1.setNavigationIcon(R.drawable.app_logo_50);
        mToolbar1.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mToolbar2.setTitleTextColor(getResources().getColor(android.R.color.tertiary_text_light));
        Date dayTime = new Date();
        // Date and both times are taken from the same instant, so when the intent carries no slot
        // times the range reads like "14:05 => 14:05".
        CharSequence dayString_dateControle = DateFormat.format("yyyy-MM-dd", dayTime.getTime());
        CharSequence dayString_heureDebut = DateFormat.format("HH:mm", dayTime.getTime());
        CharSequence dayString_heureFin = DateFormat.format("HH:mm", dayTime.getTime());

        Intent myIntent = getIntent();
        Bundle extras = myIntent.getExtras();
        // get saved details
        idNiveau = extras != null && extras.containsKey("idNiveau") ? "" + extras.getString("idNiveau", "0") : "0";
        groupePedag = extras != null && extras.containsKey("groupePedag") ? "" + extras.getString("groupePedag", "Groupe 1") : "Groupe 1";
        anneeUniv = extras != null && extras.containsKey("anneeUniv") ? "" + extras.getString("anneeUniv", "0") : "0";
        indexTypeControle = extras != null && extras.containsKey("indexTypeControle") ? "" + extras.getString("indexTypeControle", "1") : "1";

        // Slot extras are keyed by the prefix "trancheHoraire_" plus a column label of the
        // time-slot table; indexes 1, 2 and 4 give the slot id, start time and end time.
        String tblRow_key = "trancheHoraire_" + tblRowLabel_trancheHeure[1];
        idTrancheHoraire = extras != null && extras.containsKey(tblRow_key) ? "" + extras.getString(tblRow_key, "0") : "0";

        tblRow_key = "trancheHoraire_" + tblRowLabel_trancheHeure[2];
        heureDebut = extras != null && extras.containsKey(tblRow_key) ? "" + extras.getString(tblRow_key, "" + dayString_heureDebut) : "" + dayString_heureDebut;

        tblRow_key = "trancheHoraire_" + tblRowLabel_trancheHeure[4];
        heureFin = extras != null && extras.containsKey(tblRow_key) ? "" + extras.getString(tblRow_key, "" + dayString_heureFin) : "" + dayString_heureFin;

        dateControle = extras != null && extras.containsKey("dateControle") ? "" + extras.getString("dateControle", "" + dayString_dateControle) : "" + dayString_dateControle;

        int anneeUnivFin;
        // The end year is the start year plus one, so "2023" gives "2024"; a non-numeric year
        // falls back to 0, and the default "0" gives "1".
        try {
            anneeUnivFin = Integer.parseInt("" + anneeUniv) + 1;

        } catch (Exception e) {
            anneeUnivFin = 0;
        }
        anneeUniv_fin = anneeUnivFin + "";

        fab = findViewById(R.id.fab_exos_list);
        fab.hide();
        db = new SQLiteHandler(context_this);

        // get Profil specility this item
        idProfil = "";
        labelProfil = "";
        idEcole = "";
        labelEcole = "";
        // Lookups return maps keyed "<column label>_<row index>" plus a "nbrData" count, so the
        // "_0" suffix below reads the first row found.
        HashMap<String, String> listeNiveau = NiveauActivity.getListeNiveau(context_this, idNiveau);
        int nbrData = Integer.parseInt("" + listeNiveau.get("nbrData"));
        if (nbrData > 0) {
            labelNiveau = "" + listeNiveau.get(tblRowLabel_niveau[2] + "_0");
            idProfil = "" + listeNiveau.get(tblRowLabel_niveau[3] + "_0");
            // Chained lookup: the level row gives the profile id, the profile row gives the school
            // id, and the school row gives its label and teaching type; each step runs only when
            // the previous one found a row.
            HashMap<String, String> listeProfil = ProfilActivity.getListeProfil(context_this, idProfil);
            nbrData = Integer.parseInt("" + listeProfil.get("nbrData"));
            if (nbrData > 0) {
                idProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[1] + "_0");
                labelProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[2] + "_0");
                idEcole = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[3] + "_0");
                // get Ecole Label
                HashMap<String, String> listeEcole = EcoleActivity.getListeEcole(context_this, idEcole);
                nbrData = Integer.parseInt("" + listeEcole.get("nbrData"));
                if (nbrData > 0) {
                    labelEcole = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[2] + "_0");
                    typeEnseignement = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[5] + "_0");
                    typeAnnee = "Universitaire";
                    typeApprenant = "Etudiant";
                    // Only this exact teaching type switches the wording to school year and pupil;
                    // any other value keeps the university wording used in list labels and the
                    // empty-list message.
                    if (typeEnseignement.equals("Enseignement pré-universitaire")) {
                        typeAnnee = "Scolaire";
                        typeApprenant = "Elève";
                    }
                }
            }
        }
        // Session manager
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn must run before IS_LOGGED_IN is read, as it refreshes that flag.
        sessionManager2.checkLoggedIn();

        if (!sessionManager2.IS_LOGGED_IN) {
            // user is not logged in redirect him to Login Activity
            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, intent, activity_this, sessionManager2);
        } else {

            // User details come from the local database; "id" is the same value the dialogs stamp
            // into new presence rows.
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // update Droit
            sessionManager2.setDroit(context_this, userEmail, userId, "" + idEcole, "" + idProfil, "");
            sessionManager2.checkDroit();


            addBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticked rows are recomputed at click time, so the count shown in the dialog
                    // matches the current ticks.
                    List<DataModel> selectedItems = ControleActivity.getCheckedItems(myChecked, arrayList);
                    int count = selectedItems.size();
                    if (count == 0) {
                        Toast.makeText(context_this, "Veuillez sélection un élément de la liste", Toast.LENGTH_LONG).show();
                    } else {
                        showAddPresentsDialog(context_this, activity_this, myChecked, arrayList, dateControle, indexTypeControle, idTrancheHoraire, tblName_etudiant, count);
                    }
                }
            });

            // The second toolbar shows "level - profile", with empty parts when the lookups found
            // nothing.
            String formatedString = labelNiveau + " - " + labelProfil;
            mToolbar2.setTitle(formatedString);
            // teacher or assistant of this level
            estProf_niveau = false;
            // First checks the user as a main teacher of the level for this year and group, then
            // as an assistant; either match sets the flag.
            if (Integer.parseInt("" + EnseignantActivity.getListeEnseignant(context_this, "" + idNiveau, "t_matiere_univ.idNiveau", "", "" + anneeUniv, "" + userEmail, "" + groupePedag).get("nbrData")) > 0) {
                estProf_niveau = true;
            } else if (Integer.parseInt("" + EnseignantActivity.getListeEnseignant(context_this, "" + idNiveau, "t_matiere_univ.idNiveau", "Assistant", "" + anneeUniv, "" + userEmail, "" + groupePedag).get("nbrData")) > 0) {
                estProf_niveau = true;
            }
            // Online, the local presence rows of this page are gathered and sent with the fetch so
            // the server can store them before answering; offline, the list is built from local
            // data only.
            if (isInternetConnected()) {
                String pattern = "query";
                String wordToFound = "";
                HashMap<String, String> items = PresenceActivity.getListePresenceOffLine(context_this, "" + idNiveau, tblName_etudiant + ".idNiveau", "" + tblName_etudiant, "" + idTrancheHoraire, "" + indexTypeControle, "" + dateControle, "" + groupePedag, "" + anneeUniv, beginIndex, pasReq);
                GetListPresentOnLine(items, pattern, wordToFound);
            } else {
                showListPresentOffLine();
            }
        }
    }

    /**
     * Instance field initialisers run at construction, before onCreate, so these already hold 10,
     * 0 and 0 when onCreate uses them despite being declared below it.
     */
    int pasReq = 10, beginIndex = 0, nbrExosRestant = 0;

    /**
     * Static so it can be called from elsewhere with all its state passed in; count_this is the
     * number of ticked rows shown in the question.
     */
    public static void showAddPresentsDialog(Context context, Activity activity, HashMap<Integer, Boolean> myChecked_this, ArrayList<DataModel> arrayList_this, String dateControle_this, String indexTypeControle_this, String idTrancheHoraire_this, String tblName_etudiant_this, int count_this) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog itself becomes the view's parent through
        // setView.
        View dialogView = inflater.inflate(R.layout.dialog_msg, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        TextView messageTextView = dialogView.findViewById(R.id.messageTextView);
        String msg_2 = "Voulez-vous vraiment ajouter " + count_this + " apprenants à la liste des présents ?";
        messageTextView.setText(msg_2);

        // The empty OK handler only creates the button; its real listener is attached after show,
        // since getButton returns the button only once the dialog is shown.
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's listener stops the dialog from closing by itself, which is why
        // dismiss is called explicitly.
        positiveButton.setOnClickListener(v -> {
            String dateControleValue = dateControle_this;
            // One timestamp is taken for the whole batch, so every row added here carries the same
            // creation time.
            CharSequence dayString_1 = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
            dialog.dismiss();
            List<DataModel> selectedItems = ControleActivity.getCheckedItems(myChecked_this, arrayList_this);
            // Each ticked row's description must contain " => ", as written by onItemClick; for
            // "08:00 => 10:00" the arrival is "08:00" and the departure starts four characters
            // after the separator, giving "10:00".
            for (int lp = 0; lp < count_this; lp++) {
                String heureArriveeColumn = selectedItems.get(lp).LABEL_ITEM_LEVL_2.substring(0, selectedItems.get(lp).LABEL_ITEM_LEVL_2.indexOf(" => "));
                heureArriveeColumn = dateControle_this + " " + heureArriveeColumn;
                String heureDepartColumn = selectedItems.get(lp).LABEL_ITEM_LEVL_2.substring(selectedItems.get(lp).LABEL_ITEM_LEVL_2.indexOf(" => ") + 4);
                heureDepartColumn = dateControle_this + " " + heureDepartColumn;
                // The loop fills all columns except the last two, which get the user id and
                // timestamp after it.
                String[] newItem = new String[tblRowLabel_controlePresence.length];
                // Columns without a case below stay "0"; slot 2 takes the student id from the
                // student row kept at TBL_STRING[1][1], and slots 4 and 6 prefix the control date
                // to the times.
                for (int i = 0; i < (tblRowLabel_controlePresence.length - 2); i++) {
                    String columnValue = "0";
                    if (i == 2) {
                        columnValue = selectedItems.get(lp).TBL_STRING[1][1];
                    } else if (i == 3) {
                        columnValue = tblName_etudiant_this;
                    } else if (i == 4) {
                        columnValue = heureArriveeColumn;
                    } else if (i == 5) {
                        columnValue = selectedItems.get(lp).LABEL_ITEM_LEVL_2.substring(0, selectedItems.get(lp).LABEL_ITEM_LEVL_2.indexOf(" => "));
                    } else if (i == 6) {
                        columnValue = heureDepartColumn;
                    } else if (i == 7) {
                        columnValue = selectedItems.get(lp).LABEL_ITEM_LEVL_2.substring(selectedItems.get(lp).LABEL_ITEM_LEVL_2.indexOf(" => ") + 4);
                    } else if (i == 8) {
                        columnValue = idTrancheHoraire_this;
                    } else if (i == 9) {
                        columnValue = indexTypeControle_this;
                    } else if (i == 10) {
                        columnValue = dateControleValue;
                    }
                    // A non-null value already in the row's presence array wins over the computed
                    // one; rows built without a stored record have null slots except slot 0, so
                    // they take the computed values.
                    columnValue = (selectedItems.get(lp).TBL_STRING[0][i] != null) ? selectedItems.get(lp).TBL_STRING[0][i] : columnValue;
                    newItem[i] = columnValue;
                }
                // A new SQLiteHandler is opened per row to read the current user id.
                newItem[tblRowLabel_controlePresence.length - 2] = new SQLiteHandler(context).getUserDetails().get("id");
                newItem[tblRowLabel_controlePresence.length - 1] = "" + dayString_1;
                // Only the first saved row is passed true here.
                boolean endAfter = (lp == 0);
                String syncTabIndex = "insert";
                String typeReqCheck = "ByQuintEntry";
                // Column positions handed to savItems_3 for the ByQuintEntry check; the same set
                // is used by the edit dialog.
                int idOnlineIndex = 0, idOfLineIndex = 2, idParentIndex = 3, labelIndex = 8, singleEntryIndex = 9, dualEntryIndex = 10;
                SavItemsController.savItems_3(context, activity, dbName, dbVersion, tblName_controlePresence, tblRowLabel_controlePresence, newItem, typeReqCheck, idOnlineIndex, idOfLineIndex, idParentIndex, labelIndex, singleEntryIndex, dualEntryIndex, syncTabIndex, endAfter);
            }
        });

    }

    /**
     * Sends the local presence rows of the current page to the server and asks for the server's
     * rows for the same filters; in every outcome it then rebuilds the first page from the local
     * database.
     */
    private void GetListPresentOnLine(HashMap<String, String> items, String pattern, String wordToFound) {
        String tbl_name = tblName_controlePresence;
        String[] tbl_rowLabel = tblRowLabel_controlePresence;
        String[] tbl_rowType = tblRowType_controlePresence;
        // The dialog is not cancelable, so it stays until a response or an error arrives; both
        // listeners dismiss it first.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
        // Clearing the queue cache and disabling caching on the request make each call reach the
        // server.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Whether parsing succeeds, the server reports an error or the JSON is malformed,
                // execution falls through to showListPresentOffLine after this block.
                loading.dismiss();
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    // getString and getBoolean throw when a key is absent, so a response lacking
                    // any of these keys jumps to the outer catch and skips both deletion and
                    // import.
                    boolean error = jsonResp.getBoolean("error_get");
                    String error_msg = jsonResp.getString("error_msg_get");
                    String error_msg_add = jsonResp.getString("error_msg_add");
                    final String reqString_get = jsonResp.getString("reqString_get");
                    final String reqArray_get = jsonResp.getString("reqArray_get");
                    final String reqString_add = jsonResp.getString("reqString_add");
                    final String reqArray_add = jsonResp.getString("reqArray_add");
                    final String nbrAdd = jsonResp.getString("nbrAdd");
                    final String nbrSent = jsonResp.getString("nbrSent");

                    // Deletions are applied before the error flag is checked, so they happen even
                    // when the fetch part reports an error.
                    final JSONArray item_to_delete = jsonResp.getJSONArray("item_to_delete");
                    int nbrData_to_delete = item_to_delete.length();
                    String id_to_delete = "";
                    // For ["12","15"] this runs twice, each time with an array holding the id at
                    // slot 1 and the column labels elsewhere, and index 1 passed as the key
                    // column.
                    for (int a = 0; a < nbrData_to_delete; a++) {
                        String idSent = item_to_delete.getString(a);
                        id_to_delete += " " + idSent;
                        String[] syncArray = new String[tbl_rowLabel.length];
                        for (int i = 0; i < tbl_rowLabel.length; i++) {
                            String fieldValue = (i == 1) ? idSent : tbl_rowLabel[i];
                            syncArray[i] = "" + fieldValue;
                        }
                        SavItemsController.deleteData(context_this, activity_this, dbName, dbVersion, tbl_name, tbl_rowLabel, syncArray, 1, false);
                    }
                    // Check for error node in json
                    if (!error) {
                        // items for get
                        final String reqString = jsonResp.getString("reqString");
                        final JSONArray item = jsonResp.getJSONArray("item");
                        int nbrData = item.length();
                        for (int i = 0; i < nbrData; i++) {
                            try {
                                JSONObject obj = item.getJSONObject(i);
                                String[] newItem = new String[tbl_rowLabel.length];
                                for (int j = 0; j < newItem.length; j++) {
                                    // Slot 0 is forced to "0" and every other slot is read by its
                                    // column label; a missing label throws for that item only,
                                    // which is reported and the loop moves to the next item.
                                    String columnValue = (j == 0) ? "0" : obj.getString("" + tbl_rowLabel[j]);
                                    newItem[j] = "" + columnValue;
                                }
                                String typeReqCheck = "BySixEntry";
                                // These positions differ from the ByQuintEntry set used when
                                // adding rows locally.
                                int idOnlineIndex = 2, idOfLineIndex = 3, idParentIndex = 8, labelIndex = 9, singleEntryIndex = 10, dualEntryIndex = 10;
                                SavItemsController.importeItem_3(context_this, dbName, dbVersion, tbl_rowLabel, newItem, tbl_name, typeReqCheck, idOnlineIndex, idOfLineIndex, idParentIndex, labelIndex, singleEntryIndex, dualEntryIndex, "");
                            } catch (JSONException e) {
                                String error_content = "" + e.getMessage();
                                Toast.makeText(context_this, error_content, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Error in Response. Get the error message
                        Toast.makeText(context_this, "" + error_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    String error_content = "" + e.getMessage();
                    Toast.makeText(context_this, error_content, Toast.LENGTH_LONG).show();
                }
                // load off Line
                showListPresentOffLine();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection Errors:
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A connection failure still shows the list from whatever the local database
                // already holds.
                showListPresentOffLine();
            }
        }) {

            // Volley calls this when it sends the request, so beginIndex and the filters are read
            // at send time, not when the request was built.
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                // The indexes are reduced by one because column 0 is not sent, so labelIndex 7
                // points at tbl_rowLabel[8] in the server's column list.
                int bddType = 1;
                int idOffLineIndex = 2 - 1;
                int idOnLineIndex = 3 - 1;
                int labelIndex = 8 - 1;
                int idParentIndex = 9 - 1;
                int singleEntryIndex = 10 - 1;
                int dualEntryIndex = 10 - 1;
                String reqGroup = "";
                String reqOrder = "";
                String reqLimit = "";
                String reqStringForGet = "SELECT ";
                // Column 0 is skipped in both the posted labels and the SELECT; with labels c0,
                // c1, c2 the query starts "SELECT t.c1 AS c1, t.c2 AS c2 ".
                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
                    String addText = (i == (tbl_rowLabel.length - 1)) ? " " : ", ";
                    reqStringForGet += tbl_name + "." + tbl_rowLabel[i] + " AS " + tbl_rowLabel[i] + addText;
                }
                // Joins presence rows to enrolments on column 2 (the student id), then to the
                // level and profile tables.
                reqStringForGet += " FROM " + tbl_name + " INNER JOIN t_inscrit_etudiant ON " + tbl_name + "." + tbl_rowLabel[2] + "=t_inscrit_etudiant.idEtudiant INNER JOIN t_niveau_univ ON t_inscrit_etudiant.idNiveau=t_niveau_univ.idLibelle INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";
                String clause_where = " WHERE ";
                // The searched text is bound to the five LIKE ?, before the values of reqArrayForGet.
                int nbrLike = 0;
                // Only the "prepare" pattern adds the five-column search group and turns the
                // filter's WHERE into AND; callers here pass "query", so nbrLike stays 0.
                if (pattern.equals("prepare")) {
                    String likePart = " LIKE ?";
                    nbrLike = 5;
                    reqStringForGet += "  WHERE (" + tbl_name + "." + tbl_rowLabel[5] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[6] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[7] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[4] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[8] + likePart + ") ";
                    clause_where = "AND";
                }
                String tblName = tblName_etudiant;
                String idTranchesHoraire = idTrancheHoraire;
                String idNiveau_this = idNiveau;
                String indexTypeControle_this = indexTypeControle;
                String anneeUniv_this = anneeUniv;
                String groupePedag_this = groupePedag;
                String dateControle_this = dateControle;
                // The seven placeholders bind, in order, to column 3, column 8, column 9, level,
                // year, group and column 10, which is the order of reqArrayForGet below.
                String clause_where_2 = tbl_name + "." + tbl_rowLabel[3] + "=? AND " + tbl_name + "." + tbl_rowLabel[8] + "=? AND " + tbl_name + "." + tbl_rowLabel[9] + "=? AND t_inscrit_etudiant.idNiveau=? AND t_inscrit_etudiant.anneeUniv=? AND t_inscrit_etudiant.groupePedag=?  AND " + tbl_name + "." + tbl_rowLabel[10] + "=?";
                reqStringForGet = reqStringForGet + " " + clause_where + " " + clause_where_2;
                // Sorted by the student columns used as surname then first name; the page bounds
                // are concatenated as numbers, giving "LIMIT 10, 10" for the second page.
                reqStringForGet = reqStringForGet + " ORDER BY " + tblName_etudiant + "." + tblRowLabel_etudiant[5] + " ASC, " + tblName_etudiant + "." + tblRowLabel_etudiant[4] + " ASC LIMIT " + beginIndex + ", " + pasReq;
                String[] reqArrayForGet = new String[]{tblName, idTranchesHoraire, indexTypeControle_this, idNiveau_this, anneeUniv_this, groupePedag_this, dateControle_this};


                params.put("bddType", "" + bddType);
                params.put("tblName", "" + tbl_name);
                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);
                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);
                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);
                // reqGroup
                params.put("reqGroup", reqGroup);
                // reqOrder
                params.put("reqOrder", reqOrder);
                // reqLimit
                params.put("reqLimit", reqLimit);
                // reqString:reqStringForGet
                params.put("reqStringForGet", "" + reqStringForGet);
                // Each LIKE value wraps the search word in % on both sides so it matches anywhere
                // in the column.
                for (int k = 0; k < nbrLike; k++) {
                    params.put("reqArrayForGet[" + k + "]", "%" + wordToFound + "%");
                }
                // The filter values are numbered after the search values, so they take indexes 0
                // to 6 without a search and 5 to 11 with one.
                params.put("reqArrayForGet[" + (nbrLike + 0) + "]", "" + reqArrayForGet[0]);
                params.put("reqArrayForGet[" + (nbrLike + 1) + "]", "" + reqArrayForGet[1]);
                params.put("reqArrayForGet[" + (nbrLike + 2) + "]", "" + reqArrayForGet[2]);
                params.put("reqArrayForGet[" + (nbrLike + 3) + "]", "" + reqArrayForGet[3]);
                params.put("reqArrayForGet[" + (nbrLike + 4) + "]", "" + reqArrayForGet[4]);
                params.put("reqArrayForGet[" + (nbrLike + 5) + "]", "" + reqArrayForGet[5]);
                params.put("reqArrayForGet[" + (nbrLike + 6) + "]", "" + reqArrayForGet[6]);

                // items comes from PresenceActivity.getListePresenceOffLine with the same
                // "<label>_<row>" keys, so each local row is flattened column by column without
                // column 0.
                int nbrData = Integer.parseInt("" + items.get("nbrData"));

                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + items.get(tbl_rowLabel[j] + "_" + i));

                    }
                    // Every uploaded row is marked as an insert checked BySixEntry, matching the
                    // import check used on the answer.
                    String syncTabIndex = "insert";
                    String typeReqCheck = "BySixEntry";
                    params.put("typeReqAdd[" + i + "]", "" + syncTabIndex);
                    params.put("typeReqCheck[" + i + "]", "" + typeReqCheck);

                }
                return params;
            }
        };
        // without caching request
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Starts a fresh list: the adapter data and ticks are replaced, and students are read with the
     * current beginIndex, which is 0 on the onCreate path.
     */
    private void showListPresentOffLine() {

        arrayList = new ArrayList<DataModel>();
        myChecked = new HashMap<Integer, Boolean>();
        String idNiveau_this = "" + idNiveau;
        String anneeUniv_this = "" + anneeUniv;
        String groupePedag_this = "" + groupePedag;
        // Offset and page size are the same as those sent to the server, so both sides look at the
        // same page of students.
        String limitReq = "LIMIT " + beginIndex + ", " + pasReq;
        HashMap<String, String> listeEtudiant = NiveauActivity.getListeEtudiant_3_2(context_this, idNiveau_this, anneeUniv_this, groupePedag_this, limitReq);
        int nbrData = Integer.parseInt("" + listeEtudiant.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {
            // pos numbers the rows from 1 for display, while pos_this is the row index used in the
            // lookup keys.
            int pos = i + 1;
            int pos_this = i;
            int tblNbrCol = tblRowLabel_etudiant.length;
            String[] tab1StringList = new String[tblNbrCol];
            for (int j = 0; j < tblNbrCol; j++) {
                // Absent values become the text "null" through the string concatenation.
                tab1StringList[j] = "" + listeEtudiant.get(tblRowLabel_etudiant[j] + "_" + pos_this);
            }
            String idEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[1] + "_" + pos_this);
            String emailEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[14] + "_" + pos_this);
            String codeEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[2] + "_" + pos_this);
            String nomEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[5] + "_" + pos_this);
            String prenomEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[4] + "_" + pos_this);
            String idTelratroMember_get = "xx";
            // The member lookup is skipped for the text "null", an empty or single-space email and
            // one fixed excluded address; then the photo name uses "xx".
            if (!emailEtudiant.equals("null") && !emailEtudiant.equals("") && !emailEtudiant.equals(" ") && !emailEtudiant.equals("admin@company.example")) {
                HashMap<String, String> telratroMember = LoginActivity.getTelratroMemberOffLine(context_this, emailEtudiant);
                if (Integer.parseInt("" + telratroMember.get("nbrData")) > 0) {
                    idTelratroMember_get = telratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                }
            }
            String photoPath_this = AppConfig.ROOT_LINK + "/telratroMembre/membre" + idTelratroMember_get + "_262.png";
            // Initialisation vide
            String[] tab2StringList = new String[tblRowLabel_controlePresence.length];
            tab2StringList[0] = "0";
            String labelString = nomEtudiant + " " + prenomEtudiant + " (" + codeEtudiant + ")";
            // Looks up this student's stored presence for the same slot, control type and date.
            HashMap<String, String> listePresenceOffLine_this = PresenceActivity.getListePresenceOffLine_this(context_this, "" + idEtudiant, "" + tblName_etudiant, "" + idTrancheHoraire, "" + indexTypeControle, "" + dateControle);
            String nbrData2 = listePresenceOffLine_this.get("nbrData");
            boolean contain = false, accessWrite = false;
            String heureArrivee = "", heureDepart = "", couleurBord = "#ffab91";
            if (Integer.parseInt("" + nbrData2) > 0) {
                String id_get = "" + listePresenceOffLine_this.get(tblRowLabel_controlePresence[1] + "_0");
                // contain is true when column 1 of the stored presence is one of
                // Constantes.INVALID_VALUES; write access further needs teacher status, the add
                // right or the admin flag.
                contain = ArrayUtils.contains(Constantes.INVALID_VALUES, id_get);
                accessWrite = ((contain) && (estProf_niveau || sessionManager2.apprenantAjouter || sessionManager2.IS_TELRATRO_ADMIN[2]));
                for (int i2 = 0; i2 < tblRowLabel_controlePresence.length; i2++)
                    tab2StringList[i2] = "" + listePresenceOffLine_this.get(tblRowLabel_controlePresence[i2] + "_0");
                // Slots 5 and 7 hold the arrival and departure times, shown as "arrival =>
                // departure"; without a stored record the description is just " => ".
                heureArrivee = tab2StringList[5];
                heureDepart = tab2StringList[7];
                // The border colour switches from the default to this one only for students with a
                // stored presence.
                couleurBord = "#26ae90";
            }
            // The row keeps the presence array at index 0 and the student array at index 1, which
            // is how the dialogs and onItemClick read TBL_STRING.
            String[][] tabTwoStringList = new String[][]{tab2StringList, tab1StringList};
            String labelString_1 = "<b>Année " + typeAnnee + ":</b> " + anneeUniv + " - " + anneeUniv_fin + "<br><b>Groupe pédagogique:</b> " + groupePedag + "<br><b>Date de contrôle:</b> " + dateControle + " ";
            String description = heureArrivee + " => " + heureDepart;
            DataModel dataModel = new DataModel(tabTwoStringList, "", "<i style=\"font-size:9px;\">" + pos + ". " + labelString + "<br>" + labelString_1 + "</i>", "", description + "<br>", "", photoPath_this, R.drawable.profile_icon_90, "" + couleurBord, contain, accessWrite, false, false, false, false);
            // Rows are added only for users with the view right, the admin flag, teacher status,
            // or the student or parent flag; ticks are keyed by the loop index.
            if ((sessionManager2.apprenantVoir || (sessionManager2.IS_TELRATRO_ADMIN[2])) || estProf_niveau || isStudent_this || isParent_this) {
                myChecked.put(i, false);
                arrayList.add(dataModel);
            }
        }
        // Counts the students read, before the visibility filter, and controls whether load-more
        // fetches another page.
        nbrExosRestant = nbrData;
        if (nbrExosRestant == 0) {
            // An empty page shows the add button and the "no student found" message instead of the
            // list.
            fab.show();
            String msg = "Pas d'" + typeApprenant + " trouvé";
            noExosView.setText(msg);
            noExosView.setVisibility(View.VISIBLE);
        } else {
            noExosView.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context_this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);

            // The activity is passed as the listener, so row interactions reach onItemClick and
            // the checkbox callbacks.
            mAdapter = new DessertAdapter_4(activity_this, context_this, arrayList, recyclerView, NiveauPresenceEtudiantActivity.this);
            recyclerView.setAdapter(mAdapter);

            //set load more listener for the RecyclerView adapter
            mAdapter.setOnLoadMoreListener(new DessertAdapter_4.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Once a page came back empty nbrExosRestant is 0, so scrolling to the end no
                    // longer fetches.
                    if (nbrExosRestant > 0) {
                        // The null entry is the progress row shown while the next page is awaited;
                        // it is removed before the new rows are appended.
                        arrayList.add(null);
                        mAdapter.notifyItemInserted(arrayList.size() - 1);

                        Handler handler = new Handler();
                        // The next page is requested after a 5000 ms pause on the main thread's
                        // handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //remove progress item
                                arrayList.remove(arrayList.size() - 1);
                                mAdapter.notifyItemRemoved(arrayList.size());

                                // The offset is the current list size, so after a first page of 10
                                // rows the next request reads from offset 10.
                                beginIndex = arrayList.size();
                                if (isInternetConnected()) {
                                    String pattern = "query";
                                    String wordToFound = "";
                                    HashMap<String, String> items = PresenceActivity.getListePresenceOffLine(context_this, "" + idNiveau, tblName_etudiant + ".idNiveau", "" + tblName_etudiant, "" + idTrancheHoraire, "" + indexTypeControle, "" + dateControle, "" + groupePedag, "" + anneeUniv, beginIndex, pasReq);
                                    loadDataOnline(items, pattern, wordToFound);
                                } else {
                                    loadDataOffline();
                                }
                            }
                        }, 5000);
                    }

                }
            });
        }
    }

    /**
     * Same exchange as GetListPresentOnLine for a later page, except that imported rows are
     * ordered by arrival and the result is appended through loadDataOffline instead of rebuilding
     * the list.
     */
    private void loadDataOnline(HashMap<String, String> items, String pattern, String wordToFound) {
        String tbl_name = tblName_controlePresence;
        String[] tbl_rowLabel = tblRowLabel_controlePresence;
        String[] tbl_rowType = tblRowType_controlePresence;
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // As in the first-page exchange, every outcome falls through to loadDataOffline,
                // so the new page is appended from the local database.
                loading.dismiss();
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    boolean error = jsonResp.getBoolean("error_get");
                    String error_msg = jsonResp.getString("error_msg_get");
                    String error_msg_add = jsonResp.getString("error_msg_add");
                    final String reqString_get = jsonResp.getString("reqString_get");
                    final String reqArray_get = jsonResp.getString("reqArray_get");
                    final String reqString_add = jsonResp.getString("reqString_add");
                    final String reqArray_add = jsonResp.getString("reqArray_add");
                    final String nbrAdd = jsonResp.getString("nbrAdd");
                    final String nbrSent = jsonResp.getString("nbrSent");

                    final JSONArray item_to_delete = jsonResp.getJSONArray("item_to_delete");
                    int nbrData_to_delete = item_to_delete.length();
                    String id_to_delete = "";
                    for (int a = 0; a < nbrData_to_delete; a++) {
                        String idSent = item_to_delete.getString(a);
                        id_to_delete += " " + idSent;
                        String[] syncArray = new String[tbl_rowLabel.length];
                        for (int i = 0; i < tbl_rowLabel.length; i++) {
                            String fieldValue = (i == 1) ? idSent : tbl_rowLabel[i];
                            syncArray[i] = "" + fieldValue;
                        }
                        SavItemsController.deleteData(context_this, activity_this, dbName, dbVersion, tbl_name, tbl_rowLabel, syncArray, 1, false);
                    }
                    // Check for error node in json
                    if (!error) {
                        // items for get
                        final String reqString = jsonResp.getString("reqString");
                        final JSONArray item = jsonResp.getJSONArray("item");
                        int nbrData = item.length();

                        for (int i = 0; i < nbrData; i++) {
                            try {
                                JSONObject obj = item.getJSONObject(i);
                                String[] newItem = new String[tbl_rowLabel.length];
                                for (int j = 0; j < newItem.length; j++) {
                                    String columnValue = (j == 0) ? "0" : obj.getString("" + tbl_rowLabel[j]);
                                    newItem[j] = "" + columnValue;
                                }
                                String typeReqCheck = "BySixEntry";
                                int idOnlineIndex = 2, idOfLineIndex = 3, idParentIndex = 8, labelIndex = 9, singleEntryIndex = 10, dualEntryIndex = 10;
                                // Unlike the first-page import, this one passes an ordering clause
                                // on arrival date and time.
                                SavItemsController.importeItem_3(context_this, dbName, dbVersion, tbl_rowLabel, newItem, tbl_name, typeReqCheck, idOnlineIndex, idOfLineIndex, idParentIndex, labelIndex, singleEntryIndex, dualEntryIndex, "ORDER BY dateArrivee DESC, heureArrivee DESC");
                            } catch (JSONException e) {
                                String error_content = "" + e.getMessage();
                                Toast.makeText(context_this, error_content, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Error in Response. Get the error message
                        Toast.makeText(context_this, "" + error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    String error_content = "" + e.getMessage();
                    Toast.makeText(context_this, error_content, Toast.LENGTH_LONG).show();
                }
                // load off Line
                loadDataOffline();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection Errors:
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // On a connection failure the next page is still appended from local data.
                loadDataOffline();
            }
        }) {

            // Built the same way as in GetListPresentOnLine; beginIndex here is the offset set by
            // the load-more callback.
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                int bddType = 1;
                int idOffLineIndex = 2 - 1;
                int idOnLineIndex = 3 - 1;
                int labelIndex = 8 - 1;
                int idParentIndex = 9 - 1;
                int singleEntryIndex = 10 - 1;
                int dualEntryIndex = 10 - 1;
                String reqGroup = "";
                String reqOrder = "";
                String reqLimit = "";
                String reqStringForGet = "SELECT ";
                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
                    String addText = (i == (tbl_rowLabel.length - 1)) ? " " : ", ";
                    reqStringForGet += tbl_name + "." + tbl_rowLabel[i] + " AS " + tbl_rowLabel[i] + addText;
                }
                reqStringForGet += " FROM " + tbl_name + " INNER JOIN t_inscrit_etudiant ON " + tbl_name + "." + tbl_rowLabel[2] + "=t_inscrit_etudiant.idEtudiant INNER JOIN t_niveau_univ ON t_inscrit_etudiant.idNiveau=t_niveau_univ.idLibelle INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";
                String clause_where = " WHERE ";
                // The searched text is bound to the five LIKE ?, before the values of reqArrayForGet.
                int nbrLike = 0;
                if (pattern.equals("prepare")) {
                    String likePart = " LIKE ?";
                    nbrLike = 5;
                    reqStringForGet += "  WHERE (" + tbl_name + "." + tbl_rowLabel[5] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[6] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[7] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[4] + likePart + " OR " + tbl_name + "." + tbl_rowLabel[8] + likePart + ") ";
                    clause_where = "AND";
                }
                String tblName = tblName_etudiant;
                String idTranchesHoraire = idTrancheHoraire;
                String idNiveau_this = idNiveau;
                String indexTypeControle_this = indexTypeControle;
                String anneeUniv_this = anneeUniv;
                String groupePedag_this = groupePedag;
                String dateControle_this = dateControle;
                String clause_where_2 = tbl_name + "." + tbl_rowLabel[3] + "=? AND " + tbl_name + "." + tbl_rowLabel[8] + "=? AND " + tbl_name + "." + tbl_rowLabel[9] + "=? AND t_inscrit_etudiant.idNiveau=? AND t_inscrit_etudiant.anneeUniv=? AND t_inscrit_etudiant.groupePedag=?  AND " + tbl_name + "." + tbl_rowLabel[10] + "=?";
                reqStringForGet = reqStringForGet + " " + clause_where + " " + clause_where_2;
                reqStringForGet = reqStringForGet + " ORDER BY " + tblName_etudiant + "." + tblRowLabel_etudiant[5] + " ASC, " + tblName_etudiant + "." + tblRowLabel_etudiant[4] + " ASC LIMIT " + beginIndex + ", " + pasReq;
                String[] reqArrayForGet = new String[]{tblName, idTranchesHoraire, indexTypeControle_this, idNiveau_this, anneeUniv_this, groupePedag_this, dateControle_this};


                params.put("bddType", "" + bddType);
                params.put("tblName", "" + tbl_name);
                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);
                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);
                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);
                // reqGroup
                params.put("reqGroup", reqGroup);
                // reqOrder
                params.put("reqOrder", reqOrder);
                // reqLimit
                params.put("reqLimit", reqLimit);
                // reqString:reqStringForGet
                params.put("reqStringForGet", "" + reqStringForGet);
                for (int k = 0; k < nbrLike; k++) {
                    params.put("reqArrayForGet[" + k + "]", "%" + wordToFound + "%");
                }
                params.put("reqArrayForGet[" + (nbrLike + 0) + "]", "" + reqArrayForGet[0]);
                params.put("reqArrayForGet[" + (nbrLike + 1) + "]", "" + reqArrayForGet[1]);
                params.put("reqArrayForGet[" + (nbrLike + 2) + "]", "" + reqArrayForGet[2]);
                params.put("reqArrayForGet[" + (nbrLike + 3) + "]", "" + reqArrayForGet[3]);
                params.put("reqArrayForGet[" + (nbrLike + 4) + "]", "" + reqArrayForGet[4]);
                params.put("reqArrayForGet[" + (nbrLike + 5) + "]", "" + reqArrayForGet[5]);
                params.put("reqArrayForGet[" + (nbrLike + 6) + "]", "" + reqArrayForGet[6]);

                int nbrData = Integer.parseInt("" + items.get("nbrData"));

                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + items.get(tbl_rowLabel[j] + "_" + i));

                    }
                    String syncTabIndex = "insert";
                    String typeReqCheck = "BySixEntry";
                    params.put("typeReqAdd[" + i + "]", "" + syncTabIndex);
                    params.put("typeReqCheck[" + i + "]", "" + typeReqCheck);

                }
                return params;
            }
        };
        // without caching request
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Appends the page at beginIndex to the existing list without clearing it or the ticks.
     */
    private void loadDataOffline() {

        String idNiveau_this = "" + idNiveau;
        String anneeUniv_this = "" + anneeUniv;
        String groupePedag_this = "" + groupePedag;
        String limitReq = "LIMIT " + beginIndex + ", " + pasReq;
        HashMap<String, String> listeEtudiant = NiveauActivity.getListeEtudiant_3_2(context_this, idNiveau_this, anneeUniv_this, groupePedag_this, limitReq);
        int nbrData = Integer.parseInt("" + listeEtudiant.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {
            // Numbering continues across pages: with beginIndex 10 the first appended row is shown
            // as "11.".
            int pos = beginIndex + i + 1;
            int pos_this = i;
            int tblNbrCol = tblRowLabel_etudiant.length;
            String[] tab1StringList = new String[tblNbrCol];
            for (int j = 0; j < tblNbrCol; j++) {
                tab1StringList[j] = "" + listeEtudiant.get(tblRowLabel_etudiant[j] + "_" + pos_this);
            }
            String idEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[1] + "_" + pos_this);
            String emailEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[14] + "_" + pos_this);
            String codeEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[2] + "_" + pos_this);
            String nomEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[5] + "_" + pos_this);
            String prenomEtudiant = "" + listeEtudiant.get(tblRowLabel_etudiant[4] + "_" + pos_this);
            String idTelratroMember_get = "xx";
            if (!emailEtudiant.equals("null") && !emailEtudiant.equals("") && !emailEtudiant.equals(" ") && !emailEtudiant.equals("admin@company.example")) {
                HashMap<String, String> telratroMember = LoginActivity.getTelratroMemberOffLine(context_this, emailEtudiant);
                if (Integer.parseInt("" + telratroMember.get("nbrData")) > 0) {
                    idTelratroMember_get = telratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                }
            }
            String photoPath_this = AppConfig.ROOT_LINK + "/telratroMembre/membre" + idTelratroMember_get + "_262.png";
            // Initialisation vide
            String[] tab2StringList = new String[tblRowLabel_controlePresence.length];
            tab2StringList[0] = "0";
            String labelString = nomEtudiant + " " + prenomEtudiant + " (" + codeEtudiant + ")";
            HashMap<String, String> listePresenceOffLine_this = PresenceActivity.getListePresenceOffLine_this(context_this, "" + idEtudiant, "" + tblName_etudiant, "" + idTrancheHoraire, "" + indexTypeControle, "" + dateControle);
            String nbrData2 = listePresenceOffLine_this.get("nbrData");
            boolean contain = false, accessWrite = false;
            String heureArrivee = "", heureDepart = "", couleurBord = "#ffab91";
            if (Integer.parseInt("" + nbrData2) > 0) {
                String id_get = "" + listePresenceOffLine_this.get(tblRowLabel_controlePresence[1] + "_0");
                contain = ArrayUtils.contains(Constantes.INVALID_VALUES, id_get);
                accessWrite = ((contain) && (estProf_niveau || sessionManager2.apprenantAjouter || sessionManager2.IS_TELRATRO_ADMIN[2]));
                for (int i2 = 0; i2 < tblRowLabel_controlePresence.length; i2++)
                    tab2StringList[i2] = "" + listePresenceOffLine_this.get(tblRowLabel_controlePresence[i2] + "_0");
                heureArrivee = tab2StringList[5];
                heureDepart = tab2StringList[7];
                couleurBord = "#26ae90";
            }
            String[][] tabTwoStringList = new String[][]{tab2StringList, tab1StringList};
            String labelString_1 = "<b>Année " + typeAnnee + ":</b> " + anneeUniv + " - " + anneeUniv_fin + "<br><b>Groupe pédagogique:</b> " + groupePedag + "<br><b>Date de contrôle:</b> " + dateControle;
            String description = heureArrivee + " => " + heureDepart;
            DataModel dataModel = new DataModel(tabTwoStringList, "", "<i style=\"font-size:9px;\">" + pos + ". " + labelString + "<br>" + labelString_1 + "</i>", "", description + "<br>", "", photoPath_this, R.drawable.profile_icon_90, "" + couleurBord, contain, accessWrite, false, false, false, false);
            if ((sessionManager2.apprenantVoir || (sessionManager2.IS_TELRATRO_ADMIN[2])) || estProf_niveau || isStudent_this || isParent_this) {
                // The tick key is the absolute position beginIndex + i, matching the row's place
                // in arrayList when every student of the page is visible.
                myChecked.put((beginIndex + i), false);
                arrayList.add(dataModel);
            }
        }

        // An empty page sets nbrExosRestant to 0, which stops further load-more requests.
        nbrExosRestant = nbrData;
        mAdapter.notifyDataSetChanged();
        // setLoaded lets the adapter fire the load-more callback again at the next end of list.
        mAdapter.setLoaded();
    }


    /**
     * Static edit dialog for one stored presence; the chosen action and times are saved through
     * savItems_3 with "update" or "delete".
     */
    public static void showEditPresence(Context context, Activity activity, DataModel selectedItem, String dateControle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_edite_presence, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        TextInputLayout heureDepartTextInputLayout = dialogView.findViewById(R.id.heureDepartTextInputLayout);
        heureDepartTextInputLayout.setVisibility(View.VISIBLE);

        EditText heureArriveeEditText = dialogView.findViewById(R.id.heureArriveeEditText);
        EditText heureDepartEditText = dialogView.findViewById(R.id.heureDepartEditText);

        // Reads the stored arrival and departure times from the presence array.
        String heureArriveeText = selectedItem.TBL_STRING[0][5];
        String heureDepartText = selectedItem.TBL_STRING[0][7];

        // An arrival longer than 12 characters keeps only its tail from index 12, and a departure
        // longer than 5 keeps its first 5 characters.
        heureArriveeText = heureArriveeText.length() > 12 ? heureArriveeText.substring(12) : heureArriveeText;
        heureDepartText = heureDepartText.length() > 5 ? heureDepartText.substring(0, 5) : heureDepartText;

        heureArriveeEditText.setText(heureArriveeText);
        heureDepartEditText.setText(heureDepartText);

        final RadioGroup radioGroup = dialogView.findViewById(R.id.actionRadioGroup);

        TextView titleTextView = dialogView.findViewById(R.id.titleTextView);
        // Html.fromHtml with a mode flag exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(selectedItem.LABEL_ITEM_LEVL_1, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(selectedItem.LABEL_ITEM_LEVL_1));
        }

        // Both fields are watched with the "heure" mode of AppController.watchEditText.
        AppController.watchEditText(heureArriveeEditText, "heure");
        AppController.watchEditText(heureDepartEditText, "heure");

        // The empty OK handler is replaced after show, so invalid input keeps the dialog open with
        // the failing field focused.
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {

            String heureArriveeValue = heureArriveeEditText.getText().toString();
            String heureDepartValue = heureDepartEditText.getText().toString();

            // getCheckedRadioButtonId returns -1 when nothing is checked, so no view lookup result
            // is cast in that case.
            int id = radioGroup.getCheckedRadioButtonId();
            View radioButton = dialogView.findViewById(id);
            // no radio button is found when no action is checked
            String action = id < 0 ? "" : ((RadioButton) radioButton).getText().toString();
            if (id < 0) {
                Toast.makeText(context, "Veuillez préciser l'action à affaire", Toast.LENGTH_SHORT).show();
            } else if (!action.equals("Supprimer") && (TextUtils.isEmpty(heureArriveeValue) || heureArriveeValue.length() != 5)) {
                heureArriveeEditText.requestFocus();
                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
            } else if (!action.equals("Supprimer") && (TextUtils.isEmpty(heureDepartValue) || heureDepartValue.length() != 5)) {
                heureDepartEditText.requestFocus();
                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
            } else {
                // The radio labels "Modifier" and "Supprimer" become "update" and "delete"; any
                // other label is passed on as written.
                action = action.equals("Modifier") ? "update" : action.equals("Supprimer") ? "delete" : action;
                // get numeric value this for compear them next
                int this_heureArriveeValue_heure = 0, this_heureArriveeValue_minute = 0, this_heureDepartValue_heure = 0, this_heureDepartValue_minute = 0;
                // A parse failure shows the message and leaves the affected parts at 0, which then
                // count as plausible.
                try {
                    this_heureArriveeValue_heure = Integer.parseInt(heureArriveeValue.substring(0, 2));
                    this_heureArriveeValue_minute = Integer.parseInt(heureArriveeValue.substring(3, 5));
                    this_heureDepartValue_heure = Integer.parseInt(heureDepartValue.substring(0, 2));
                    this_heureDepartValue_minute = Integer.parseInt(heureDepartValue.substring(3, 5));
                } catch (Exception e) {
                    AppController.showMessage(context, "" + e.getMessage());
                }
                // Hours must lie in 0–23 and minutes in 0–59.
                boolean heureArriveePlausible = (this_heureArriveeValue_heure >= 0) && (this_heureArriveeValue_heure <= 23) && (this_heureArriveeValue_minute >= 0) && (this_heureArriveeValue_minute <= 59);
                boolean heureDepartPlausible = (this_heureDepartValue_heure >= 0) && (this_heureDepartValue_heure <= 23) && (this_heureDepartValue_minute >= 0) && (this_heureDepartValue_minute <= 59);
                // voire si l'heure arrivee est coherent avec l'heure depart
                boolean heureIsValid = (this_heureDepartValue_heure >= this_heureArriveeValue_heure) && ((this_heureDepartValue_heure != this_heureArriveeValue_heure) || (this_heureArriveeValue_minute <= this_heureDepartValue_minute));
                if (!heureArriveePlausible) {
                    heureArriveeEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                } else if (!heureDepartPlausible) {
                    heureDepartEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                } else if (!heureIsValid) {
                    heureDepartEditText.requestFocus();
                    Toast.makeText(context, "Le départ ne doit pas être inférieure à l'arrivée!", Toast.LENGTH_SHORT).show();
                } else {
                    // The colon must sit at index 2, so "08:30" passes while a 5-character value
                    // like "8:300" is rejected.
                    int index_arrivee = heureArriveeValue.indexOf(":", 0);
                    int index_depart = heureDepartValue.indexOf(":", 0);
                    if (index_arrivee != 2) {
                        heureArriveeEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                    } else if (index_depart != 2) {
                        heureDepartEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        CharSequence newDateTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                        // new Item Now
                        String[] newItem = selectedItem.TBL_STRING[0];
                        // Slots 4 and 6 get the control date plus the time, slots 5 and 7 the bare
                        // times, matching the layout used when rows are added.
                        newItem[4] = dateControle + " " + heureArriveeValue;
                        newItem[5] = heureArriveeValue;
                        newItem[6] = dateControle + " " + heureDepartValue;
                        newItem[7] = heureDepartValue;
                        // As when adding, the last two columns receive the current user id and the
                        // edit time.
                        newItem[tblRowLabel_controlePresence.length - 2] = new SQLiteHandler(context).getUserDetails().get("id");
                        newItem[tblRowLabel_controlePresence.length - 1] = "" + newDateTime;

                        // Edits are saved with false here, unlike the first row of a batch add.
                        boolean endAfter = false;
                        String syncTabIndex = "" + action;
                        String typeReqCheck = "ByQuintEntry";
                        int idOnlineIndex = 0, idOfLineIndex = 2, idParentIndex = 3, labelIndex = 8, singleEntryIndex = 9, dualEntryIndex = 10;
                        SavItemsController.savItems_3(context, activity, dbName, dbVersion, tblName_controlePresence, tblRowLabel_controlePresence, newItem, typeReqCheck, idOnlineIndex, idOfLineIndex, idParentIndex, labelIndex, singleEntryIndex, dualEntryIndex, syncTabIndex, endAfter);
                    }
                }
            }
        });

    }
    // End Edite Presence

    @Override
    public void onBackPressed() {
        // No extra handling; the default back behaviour closes the screen.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // invisibiliser l'icon recherche
        menu.findItem(R.id.action_search).setVisible(false);
        // afficher l'icon ajouter
        menu.findItem(R.id.action_add).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the disconnect item is handled here; every item then goes to the default handling.
        if (item.getItemId() == R.id.action_deconnecter) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, intent, activity_this, sessionManager2);
        }
        return super.onOptionsItemSelected(item);
    }

    // test internet connexion
    public boolean isInternetConnected() {
        boolean has_internet;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        has_internet = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return has_internet;
    }

    @Override
    public void onItemClick(View view, DataModel selectedItem, int pos, Context context, Activity activity) {
        // Only teachers of the level, administrators and the admin flag may tick rows; other taps
        // do nothing.
        if (estProf_niveau || sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2]) {
            // A null slot 0 is treated as "0" and written back into the row.
            selectedItem.TBL_STRING[0][0] = selectedItem.TBL_STRING[0][0] != null ? selectedItem.TBL_STRING[0][0] : "0";
            // Only rows whose presence slot 0 is "0" can be ticked, which includes every row built
            // without a stored presence.
            if (selectedItem.TBL_STRING[0][0].equalsIgnoreCase("0")) {
                TextView txt_desc = view.findViewById(R.id.txt_desc);
                try {
                    // Boolean.TRUE.equals treats a position missing from myChecked as unticked, so
                    // the first tap ticks it.
                    if (Boolean.TRUE.equals(myChecked.get(pos))) {
                        myChecked.put(pos, false);
                        // Item is unchecked
                        txt_desc.setText("");
                        arrayList.get(pos).LABEL_ITEM_LEVL_2 = "";
                    } else {
                        // Ticking writes the session range, e.g. "08:00 => 10:00"; the add dialog
                        // splits this text on " => ", so unticking clears it again.
                        String newDesc = heureDebut + " => " + heureFin;
                        txt_desc.setText(newDesc);
                        arrayList.get(pos).LABEL_ITEM_LEVL_2 = newDesc;
                        myChecked.put(pos, true);
                    }
                    // After each toggle the add button is shown only if at least one row remains
                    // ticked.
                    List<DataModel> selectedItems = ControleActivity.getCheckedItems(myChecked, arrayList);
                    int count = selectedItems.size();
                    if (count == 0) {
                        addBottomButton.setVisibility(View.GONE);
                    } else {
                        addBottomButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCheckBoxClick(View view, DataModel selectedItem, int pos, Context context, Activity activity) {
        // The edit dialog opens only for the same roles that may tick rows; errors while building
        // it are shown as a toast.
        if (estProf_niveau || sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2]) {
            try {
                showEditPresence(context, activity, selectedItem, dateControle);
            } catch (Exception e) {
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * No action for this callback; it is part of the adapter's listener interface.
     */
    @Override
    public void onCheckBoxClick_1(View view, DataModel selectedItem, int pos, Context context, Activity activity) {
    }
}
