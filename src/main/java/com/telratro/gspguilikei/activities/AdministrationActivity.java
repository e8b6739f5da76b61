/*
 * Shows the staff list of one school after bringing three local SQLite tables up to date with a
 * remote service. onCreate starts a chain that runs in a fixed order: school actions, then school
 * authorisations, then the administration rows. At each step the activity either posts to the
 * server and imports the returned items or, with no network, reads the local table at once. Every
 * network callback (on success, on a parsed error and on a connection error) calls the next
 * offline step, so the chain reaches showAdministraOffLine, which builds the list and hands it to
 * showContacts. The static readers open the same database file through DataBaseManager, need no
 * instance, and return maps keyed "<column>_<row>" plus "nbrData".
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.adapter.AutoFitGridLayoutManager;
import com.telratro.gspguilikei.adapter.ContactsAdapter;
import com.telratro.gspguilikei.adapter.GmailStyleAdapter;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.CircleTransform;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.ContactDividerItemDecoration;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.DataBaseManager;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both the navigation drawer and the list adapter; taps on list rows arrive in
 * onContactSelected, while drawer items are answered by onNavigationItemSelected.
 */
public class AdministrationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ContactsAdapter.ContactsAdapterListener  {
    /**
     * Both hold this activity, set at the start of onCreate, so the anonymous Volley listeners and
     * click handlers below can reach it.
     */
    Context context_this;
    Activity activity_this;
    /**
     * Filled from the local user row only when the session is logged in; otherwise they keep their
     * empty defaults.
     */
    String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * idEcole comes from the launching intent and drives the layout language, every server filter
     * and the local administration query; a missing extra leaves it empty.
     */
    String idEcole = "", labelEcole = "";
    String USER_SEX = "", USER_TELEPHONE = "", USER_EMAILSECOURS = "";
    private SQLiteHandler db;
    /**
     * Static, so one session manager is shared by all instances and replaced in each onCreate;
     * showAdministraOffLine reads its estUnResponsable and IS_TELRATRO_ADMIN fields.
     */
    private static SessionManager2 sessionManager2; //gestion de session

    /**
     * Every reader and import in this class opens this one database file with this version, so
     * changing either moves all of them.
     */
    private static final String dbName = "magoenetmz508.db"; private static final int dbVersion = 10;
    private static final String tblName_univPersonnel = "t_univ_personnel";
    /**
     * Label arrays come from AppConfig; position 0 is the local row id, which imports set to "0"
     * and server requests skip, so remote columns start at index 1.
     */
    private static final String[] tblRowLabel_univPersonnel = AppConfig.TABLE_ROW_UNIV_PERSONNEL;
    private static final String tblName_administration = "t_directeur";
    private static final String[] tblRowLabel_administration = AppConfig.ADMINISTRATION_TABLE_ROW;
    private static final String tblName_ecole_action = "t_ecole_action";
    private static final String[] tblRowLabel_ecole_action = AppConfig.TABLE_ROW_ECOLE_ACTION;
    /**
     * Type arrays run parallel to the label arrays and are sent as tbl_rowType at the same shifted
     * index.
     */
    private static final String[] tblRowType_ecole_action = AppConfig.TABLE_ROW_TYPE_ECOLE_ACTION;
    private static final String tblName_ecole_autorisation = "t_ecole_autorisation";
    private static final String[] tblRowLabel_ecole_autorisation = AppConfig.TABLE_ROW_ECOLE_AUTORISATION;
    private static final String[] tblRowType_ecole_autorisation = AppConfig.TABLE_ROW_TYPE_ECOLE_AUTORISATION;

    // navigation groupe/personne
    private DrawerLayout drawer; GmailStyleAdapter adapter;
    //Contact
    private ArrayList<DataModel> contactList_2;
    /**
     * mAdapter is assigned only in showContacts, at the end of the chain; the search listeners
     * filter through it.
     */
    private ContactsAdapter mAdapter; private SearchView searchView; private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, since the database helpers and requests below take it as their
        // context.
        context_this = this;
        activity_this = this;
        // recuperation des extras
        Bundle extras = getIntent().getExtras();
        // Both extras are optional; Bundle.getString with a default returns "" when the key is
        // absent or mapped to null.
        if(extras != null) { if(extras.containsKey("idEcole")) { idEcole = extras.getString("idEcole", ""); } if(extras.containsKey("labelEcole")) { labelEcole = extras.getString("labelEcole", ""); } }
        // The English layout is picked only when idEcole is listed in arrayEnglishEcoleId; the
        // same membership test chooses the language of titles and messages throughout this class.
        // setContentView must run before any findViewById below.
        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)) setContentView(R.layout.activity_main_2_ang); else setContentView(R.layout.activity_main_2_fr);
        //application de la toolbar style android
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Toolbar toolbar = findViewById(R.id.titreEmission);
        recyclerView = findViewById(R.id.list);
        drawer = findViewById(R.id.drawer_layout);
        findViewById(R.id.match_parentImageView).setVisibility(View.GONE);
        toolbar.setTitle(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole) ? "Personnel list" : "Liste du personnel");
        setSupportActionBar(toolbar);
        // SQLite database handler
        db = new SQLiteHandler(context_this);
        // Built before the logged-in test below, which reads IS_LOGGED_IN right after
        // checkLoggedIn.
        sessionManager2 = new SessionManager2(context_this);// session manager
        sessionManager2.checkLoggedIn(); // verification de session
        // Recuperation des users info de la session
        if(sessionManager2.IS_LOGGED_IN) {
            // Recuperation des users info de db
            HashMap<String, String> user = db.getUserDetails();
            // Values are read by server column name; HashMap.get gives null for an absent key,
            // which the string concatenations later turn into the text "null".
            userName = user.get("Nom"); userSurname = user.get("Prenom"); userEmail = user.get("E_Mail");
            userId = user.get("id"); USER_SEX = user.get("Sexe"); USER_TELEPHONE = user.get("Telephone"); USER_EMAILSECOURS = user.get("emailSecour");
            // Passes the user email, user id and this school with the literal "0", then runs
            // checkDroit.
            sessionManager2.setDroit(context_this, ""+userEmail, ""+userId, ""+idEcole, "0", "");//mise a jour du droit d'accès envers cette ecole
            sessionManager2.checkDroit();
        }
        // navigation dans l'ecole
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener and syncing it keeps the toolbar icon in
        // step with the drawer's open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item taps come back to this activity, where onNavigationItemSelected answers
        // false.
        navigationView.setNavigationItemSelectedListener(this);
        // white background notification bar
        whiteNotificationBar(recyclerView);
        ((FloatingActionButton) findViewById(R.id.fab_main_2)).hide();//masque le bouton flottant
        // en ligne on synchronise d'abord, sinon on lit la base locale
        if(isInternetConnected()) {
            // Reads the local action rows whose column 3 equals "0"; their count and values become
            // the upload part of the first request, so local rows are posted in the same request
            // that fetches the server rows.
            HashMap<String, String> dataMap = getAutorisationAction(context_this, "0", 3);//action d'une ecole
            getAutorisationActionOnLine(context_this, dataMap);
        } else {
            // Without a network the chain starts at the local read; each later show step checks
            // connectivity again, so a network that returns mid-chain is used for the remaining
            // steps.
            showAutorisationActionOffLine();
        }
    }

    /**
     * First network step: posts the local action rows plus a search for this school's actions to
     * URL_ADD_DATA, imports each returned item into t_ecole_action, then calls
     * showAutorisationActionOffLine whatever the outcome.
     */
    private void getAutorisationActionOnLine(
            final Context contexte, final HashMap<String, String> dataMap
    ){
        // These locals are sent unchanged as the *Index parameters and are captured by the
        // anonymous getParams below.
        int myIdOffLineIndex = 0, myIdOnLineIndex = 0, myLabelIndex = 1, myIdParentIndex = 2, mySingleEntryIndex = 1, myDualEntryIndex = 2;
        String reqOrder = ""; String reqLimit = "";
        String myTypeReqGet = "all";// type requette Get surtout pour de petite données
        final String titreSwipeRefresh = Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole) ? "Please wait ..." :  "Patienter SVP...";
        final String texteSwipeRefresh = Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole) ? "Sending ..." : "Envoie en cours...";
        // The dialog is not cancelable and shows no progress bar value; it stays up until one of
        // the two callbacks dismisses it.
        final ProgressDialog loading = ProgressDialog.show(contexte, ""+titreSwipeRefresh, ""+texteSwipeRefresh,false,false);
        // The shared RequestQueue: vide son cache
        RequestQueue queue = AppController.getInstance().getRequestQueue(); queue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the dialog closes even when the parsing below throws.
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is absent or cannot
                    // be converted, so a response without error_get or error_msg_get goes to the
                    // outer catch and nothing is imported.
                    boolean error_get = obj.getBoolean("error_get");
                    String error_msg_get = obj.getString("error_msg_get");
                    // These values are read and dropped, but each read still requires its key; a
                    // missing one sends the whole response to the outer catch, which shows the
                    // exception message.
                    obj.getString("error_msg_add");
                    obj.getString("reqString");
                    obj.getString("reqArray");
                    // verification de s'il n'y a pas d'erreur
                    if(!error_get) {
                        // Each item is a JSON object keyed by the column labels from index 1 on.
                        JSONArray jArray = obj.getJSONArray("item"); // Extract data from json and store into ArrayList as class objects
                        // Passed unchanged as the last argument of importeItem_2 for every item.
                        int skipNewIdOnLine = 0;
                        for(int index=0;index<jArray.length();index++){
                            try {
                                // Example: with labels {id, a, b, c}, the item
                                // {"a":"x","b":"y","c":"z"} becomes {"0","x","y","z"}; a missing
                                // key throws, only that item is skipped with a toast, and the loop
                                // moves on to the next.
                                JSONObject myItemObj = jArray.getJSONObject(index);
                                String[] myItemArray = new String[tblRowLabel_ecole_action.length];
                                myItemArray[0] = 0+"";
                                for (int i = 1; i < tblRowLabel_ecole_action.length; i++) {
                                    myItemArray[i] = myItemObj.getString(""+tblRowLabel_ecole_action[i]);
                                }
                                String checkType = "BySingleEntry";
                                // Called once per returned item with check type "BySingleEntry"
                                // and index 2, so a response of n items makes n separate imports.
                                SavItemsController.importeItem_2(contexte, dbName, dbVersion, tblRowLabel_ecole_action, myItemArray, tblName_ecole_action, checkType, 2, skipNewIdOnLine);
                            } catch (JSONException e) {
                                Toast.makeText(contexte, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // A server-side error only shows its message; no item is imported, and the
                        // chain still continues below.
                        Toast.makeText(contexte, ""+error_msg_get, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) { String msg = e.getMessage();Toast.makeText(contexte, ""+msg, Toast.LENGTH_LONG).show(); }
                // Runs after the success path, the error_get path and a JSON failure, so the next
                // step is reached on each of them.
                showAutorisationActionOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A connection error also moves on to the local read, so local data is still shown
                // after a failed request.
                loading.dismiss();//on enleve la boite de message
                String messageError = (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)) ? "Eror! Connection problem" : "Erreur! Problème de connexion";
                Toast.makeText(contexte, ""+messageError, Toast.LENGTH_LONG).show();
                showAutorisationActionOffLine();
            }
        }) {
            // Builds the form body when Volley sends the request; arrays are encoded as indexed
            // key names such as tbl_rowLabel[0] or tbl_rowValue_add[1][2].
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", 1 +"");
                params.put("tblName", tblName_ecole_action);
                params.put("idOffLineIndex", myIdOffLineIndex +"");
                params.put("idOnLineIndex", myIdOnLineIndex +"");
                params.put("labelIndex", myLabelIndex +"");
                params.put("idParentIndex", myIdParentIndex +"");
                params.put("singleEntryIndex", mySingleEntryIndex +"");
                params.put("dualEntryIndex", myDualEntryIndex +"");
                params.put("reqGroup", "");
                params.put("reqOrder", ""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                // requette simple
                params.put("typeReqGet", myTypeReqGet);
                // liste label et type du tbl
                for (int i = 1; i < tblRowLabel_ecole_action.length; i++) {
                    // The index is shifted by one because column 0 is not sent: labels {id, a, b,
                    // c, d} give tbl_rowLabel[0]="a" through tbl_rowLabel[3]="d".
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tblRowLabel_ecole_action[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + tblRowType_ecole_action[i]);
                    // Runs once, so a single search row [0] is sent.
                    for (int i2 = 0; i2 < 1; i2++) {//liste value du tbl
                        // Column 3 carries the school id and column 4 the fixed table name
                        // "ecoletable"; every other slot repeats its own column label, the same
                        // placeholder pattern the local getEntry calls use.
                        if (i == 3) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i - 1) + "]", "" + idEcole);
                        } else if (i == 4) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i - 1) + "]", "ecoletable");//tblName ecole
                        } else {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i - 1) + "]", "" + tblRowLabel_ecole_action[i]);//DEFAUT
                        }
                    }
                }
                // liste de nouvelle value du tbl
                int nbrDataAdd = Integer.parseInt(""+dataMap.get("nbrData"));
                // One upload row per local row, read from dataMap under "<label>_<row>"; nbrData
                // must parse as a decimal count or parseInt throws. With two rows and labels {id,
                // a, b}, this fills tbl_rowValue_add[0][0], [0][1], [1][0] and [1][1]; an absent
                // key is sent as the text "null".
                for (int i2 = 0; i2 < nbrDataAdd; i2++) {
                    for (int i = 1; i < tblRowLabel_ecole_action.length; i++) {
                        params.put("tbl_rowValue_add[" + i2 + "][" + (i - 1) + "]", "" + dataMap.get(""+tblRowLabel_ecole_action[i]+"_"+i2));
                    }
                    // Every upload row asks for an insert with the single-entry check.
                    params.put("typeReqAdd[" + i2 + "]", "insert");
                    params.put("typeReqCheck[" + i2 + "]", "BySingleEntry");
                }
                return params;
            }
        };
        // Caching is off for this request and the shared queue cache was cleared above, so each
        // run goes to the server.
        stringRequest.setShouldCache(false);
        // All three requests in this class use the same "req_login" tag.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");// Adding request to request queue
    }

    /**
     * Second step: the local action rows are read only to warn when none exist, then
     * authorisations are fetched online or read locally.
     */
    private void showAutorisationActionOffLine(){
        // Uses the same "0" filter on column 3 as onCreate, so the count reflects what the first
        // step left in t_ecole_action.
        HashMap<String,String> dataMap = getAutorisationAction(context_this, "0", 3);//action d'une ecole
        int nbrData = Integer.parseInt("" + dataMap.get("nbrData"));
        if(nbrData == 0){
            Toast.makeText(context_this, "Aucune action d'autorisation trouvée", Toast.LENGTH_LONG).show();
        }
        // en ligne on synchronise d'abord, sinon on lit la base locale
        if(isInternetConnected()) {
            // Authorisations are filtered locally on column 5 with the school id, the same column
            // the server search below fills with idEcole.
            HashMap<String, String> dataMap2 = getAutorisation(context_this, ""+idEcole, 5);
            getAutorisationOnLine(context_this, dataMap2);
        } else {
            showAutorisationOffLine();
        }
    }

    /**
     * Third network step: searches t_ecole_autorisation on the server for this school, imports
     * every returned row, then calls showAutorisationOffLine on each outcome.
     */
    private void getAutorisationOnLine(
            final Context contexte, final HashMap<String, String> dataMap
    ){
        int myIdOffLineIndex = 0, myIdOnLineIndex = 0, myLabelIndex = 1, myIdParentIndex = 2, mySingleEntryIndex = 4, myDualEntryIndex = 2;
        String reqOrder = ""; String reqLimit = "";
        // Unlike the "all" of the action request, this sends "BySingleEntry" with singleEntryIndex
        // 4.
        String myTypeReqGet = "BySingleEntry";// type requette Get surtout pour de petite données
        final String titreSwipeRefresh = Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole) ? "Please wait ..." :  "Patienter SVP...";
        final String texteSwipeRefresh = Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole) ? "Sending ..." : "Envoie en cours...";
        final ProgressDialog loading = ProgressDialog.show(contexte, ""+titreSwipeRefresh, ""+texteSwipeRefresh,false,false);
        // The shared RequestQueue: vide son cache
        RequestQueue queue = AppController.getInstance().getRequestQueue(); queue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean error_get = obj.getBoolean("error_get");
                    obj.getString("error_msg_get");
                    obj.getString("error_msg_add");
                    obj.getString("reqString");
                    obj.getString("reqArray");
                    // verification de s'il n'y a pas d'erreur
                    if(!error_get) {
                        JSONArray jArray = obj.getJSONArray("item"); // Extract data from json and store into ArrayList as class objects
                        for(int index=0;index<jArray.length();index++){
                            try {
                                JSONObject myItemObj = jArray.getJSONObject(index);
                                String[] myItemArray = new String[tblRowLabel_ecole_autorisation.length];
                                myItemArray[0] = 0+"";
                                for (int i = 1; i < tblRowLabel_ecole_autorisation.length; i++) {
                                    myItemArray[i] = myItemObj.getString(""+tblRowLabel_ecole_autorisation[i]);
                                }
                                // Each row is imported with check "ByQuintEntry" and the five
                                // indexes 2 to 6, with 0 before them and an empty string after.
                                SavItemsController.importeItem_3(contexte, dbName, dbVersion, tblRowLabel_ecole_autorisation, myItemArray, tblName_ecole_autorisation, "ByQuintEntry", 0, 2, 3, 4, 5, 6, "");
                            } catch (JSONException e) {
                                String msg = e.getMessage();
                                Toast.makeText(contexte, ""+msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) { String msg = e.getMessage();Toast.makeText(contexte, msg, Toast.LENGTH_LONG).show(); }
                // Also reached when error_get is true, a case that imports nothing and shows no
                // message.
                showAutorisationOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();//on enleve la boite de message
                String messageError = (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)) ? "Eror! Connection problem" : "Erreur! Problème de connexion";
                Toast.makeText(contexte, ""+messageError, Toast.LENGTH_LONG).show();
                showAutorisationOffLine();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", 1 +"");
                params.put("tblName", tblName_ecole_autorisation);
                params.put("idOffLineIndex", myIdOffLineIndex +"");
                params.put("idOnLineIndex", myIdOnLineIndex +"");
                params.put("labelIndex", myLabelIndex +"");
                params.put("idParentIndex", myIdParentIndex +"");
                params.put("singleEntryIndex", mySingleEntryIndex +"");
                params.put("dualEntryIndex", myDualEntryIndex +"");
                params.put("reqGroup", "");
                params.put("reqOrder", ""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                // requette simple
                params.put("typeReqGet", myTypeReqGet);
                // liste label et type du tbl
                for (int i = 1; i < tblRowLabel_ecole_autorisation.length; i++) {
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tblRowLabel_ecole_autorisation[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + tblRowType_ecole_autorisation[i]);
                    for (int i2 = 0; i2 < 1; i2++) {//liste value du tbl
                        // Column 5 of the search row carries the school id and column 4 the
                        // literal "t_ecole_action"; unlike the action request, no tbl_rowValue_add
                        // keys are sent.
                        if (i == 5) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i - 1) + "]", "" + idEcole);
                        } else if (i == 4) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i - 1) + "]", "t_ecole_action");//tblName action
                        } else {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i - 1) + "]", "" + tblRowLabel_ecole_autorisation[i]);//DEFAUT
                        }
                    }
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");// Adding request to request queue
    }

    /**
     * Fourth step: warns when the school has no local authorisation, then fetches or reads the
     * administration rows.
     */
    private void showAutorisationOffLine(){
        HashMap<String,String> dataMap = getAutorisation(context_this, ""+idEcole, 5);
        int nbrData = Integer.parseInt("" + dataMap.get("nbrData"));
        if(nbrData == 0){
            Toast.makeText(context_this, "Aucune d'autorisation trouvée", Toast.LENGTH_LONG).show();
        }
        // en ligne on synchronise d'abord, sinon on lit la base locale
        if(isInternetConnected()) {
            // All local administration rows of the school go along as inserts, and "query" selects
            // the plain school filter without search terms.
            HashMap<String, String> dataMap3 = getAdministration(context_this, idEcole);
            getAdministraOnLine(dataMap3, "query", "");
        } else {
            showAdministraOffLine();
        }
    }

    /**
     * Last network step: sends a parameterised SELECT to URL_ADD_DATA_WITH_REQ_STR together with
     * the local rows to insert, imports every returned row into t_directeur, then calls
     * showAdministraOffLine. A reqGet of "prepare" adds a LIKE search on searchKey; any other
     * value filters on the school only.
     */
    private void getAdministraOnLine(final HashMap<String, String> dataMap, final String reqGet, final String searchKey){
        final String[] myTableRow = tblRowLabel_administration; final String tblName = tblName_administration;
        // Messages in this request are French only, unlike the two before it.
        final String titreSwipeRefresh = "Patienter SVP..."; final String texteSwipeRefresh = "Envoie en cours...";
        final ProgressDialog loading = ProgressDialog.show(context_this, "" + titreSwipeRefresh, "" + texteSwipeRefresh, false, false);
        // The shared RequestQueue: vide son cache
        RequestQueue queue = AppController.getInstance().getRequestQueue(); queue.getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean error_get = obj.getBoolean("error_get");
                    String error_msg_get = obj.getString("error_msg_get");
                    // An error response shows its message and imports nothing; on success
                    // reqString must be present before the items are read.
                    if(error_get) { Toast.makeText(context_this, ""+error_msg_get, Toast.LENGTH_LONG).show(); } else {
                        obj.getString("reqString");
                        JSONArray jArray = obj.getJSONArray("item"); // Extract data from json and store into ArrayList as class objects
                        for(int index=0;index<jArray.length();index++) {
                            try {
                                JSONObject myItemObj = jArray.getJSONObject(index);
                                String[] myItemArray = new String[myTableRow.length];
                                myItemArray[0] = 0 + "";
                                for (int i = 1; i < myTableRow.length; i++) {
                                    myItemArray[i] = myItemObj.getString("" + myTableRow[i]);
                                }
                                String checkType = "BySixEntry";
                                // Rows are checked "BySixEntry" on the six listed indexes, the
                                // same check type getParams asks the server to apply to each
                                // inserted row.
                                SavItemsController.importeItem_3(context_this, dbName, dbVersion, myTableRow, myItemArray, tblName, checkType, 2, 3, 4, 6, 7, 18, "");
                            } catch (JSONException e) { String msg = e.getMessage(); Toast.makeText(context_this, "" + msg, Toast.LENGTH_LONG).show(); }
                        }
                    }
                } catch (JSONException e) { String msg = e.getMessage();Toast.makeText(context_this, ""+msg, Toast.LENGTH_LONG).show(); }
                showAdministraOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();//on enleve la boite de message
                String messageError = "Erreur! Problème de connexion";
                Toast.makeText(context_this, ""+messageError, Toast.LENGTH_LONG).show();
                showAdministraOffLine();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String selection = "SELECT ", whereSearch = "";// DECLARATION DES VARIABLES
                String stringAndWhere = "";
                // The SELECT list aliases every column from index 1 to its own name; the last one
                // is followed by a space instead of a comma.
                for (int i = 1; i < myTableRow.length; i++) {
                    params.put("tbl_rowLabel[" + (i-1) + "]", ""+myTableRow[i]);
                    params.put("tbl_rowType[" + (i-1) + "]", ""+myTableRow[i]);
                    selection += tblName_administration+ "." + myTableRow[i] + " AS " + myTableRow[i] + ((i == myTableRow.length - 1) ? " " : ", ");
                }
                String fromTable = " FROM "+tblName_administration;
                // With "prepare", the WHERE clause is a group of five LIKE tests on columns 2, 10,
                // 11, 12 and 13, and the school filter is chained with AND; otherwise the school
                // filter opens the WHERE clause. A search therefore needs at least 14 labels.
                if(reqGet.equals("prepare")) {
                    whereSearch += "  WHERE ("+tblName_administration+ "." + myTableRow[2] + " LIKE ? OR "+tblName_administration+ "." + myTableRow[10] + " LIKE ? OR "+tblName_administration+ "." + myTableRow[11] + " LIKE ? OR "+tblName_administration+ "." + myTableRow[12] + " LIKE ? OR "+tblName_administration+ "." + myTableRow[13] + " LIKE ?) ";
                    stringAndWhere += "AND";
                } else {
                    stringAndWhere += " WHERE ";
                }
                // Example for "query" with labels {id, a, b, c, …}: "SELECT t_directeur.a AS a, …
                // FROM t_directeur   WHERE  t_directeur.c=? ORDER BY t_directeur.a DESC LIMIT 0,
                // 200", so at most 200 rows come back.
                String reqStringForGet = selection + fromTable + whereSearch + " " + stringAndWhere + " " + tblName_administration+ "." + myTableRow[3] + "=?";// la valeur est ecoleId
                reqStringForGet += " ORDER BY "+tblName_administration+ "." + myTableRow[1] + " DESC LIMIT 0, 200";
                params.put("bddType", 1 + "");
                params.put("tblName", tblName + "");
                params.put("idOffLineIndex", 1 + "");
                params.put("idOnLineIndex", 2 + "");
                params.put("labelIndex", 3 + "");
                params.put("idParentIndex", 5 + "");
                params.put("singleEntryIndex", 6 + "");
                params.put("dualEntryIndex", 17 + "");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                // liste value du tbl
                params.put("reqStringForGet", "" + reqStringForGet);
                // Values are bound in ? order: for "prepare", "%key%" fills reqArrayForGet[0] to
                // [4] and the school id goes to [5]; for "query", the school id is
                // reqArrayForGet[0]. The count must match the ? marks built above.
                int reqArrayForGetNbr_2 = 0;
                if(reqGet.equals("prepare")) {
                    for (int n = 0; n < 5; n++) {
                        params.put("reqArrayForGet[" + reqArrayForGetNbr_2 + "]", "%" + searchKey + "%");
                        reqArrayForGetNbr_2++;
                    }
                }
                params.put("reqArrayForGet[" + reqArrayForGetNbr_2 + "]", "" + idEcole);
                // liste de nouvelle value du tbl
                int nbrDataAdd = Integer.parseInt(""+dataMap.get("nbrData"));
                // Same "<label>_<row>" upload pattern as the action request, here with the
                // "BySixEntry" check on each row.
                for (int i2 = 0; i2 < nbrDataAdd; i2++) {
                    for (int i = 1; i < myTableRow.length; i++) {
                        params.put("tbl_rowValue_add[" + i2 + "][" + (i-1) + "]", "" + dataMap.get(""+myTableRow[i]+"_"+i2));
                    }
                    params.put("typeReqAdd[" + i2 + "]", "insert");
                    params.put("typeReqCheck[" + i2 + "]", "BySixEntry");
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");// Adding request to request queue
    }

    /**
     * Builds the list from local data (one entry per administration row of the school, then a
     * badge entry and a work-planning entry) and shows it. It also hides the progress bar shown
     * since onCreate, which makes it the end point of every chain path.
     */
    private void showAdministraOffLine() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        // A fresh list on each call, so calling again never duplicates entries.
        contactList_2 = new ArrayList<DataModel>();
        //recuperation de data depuis le SQLite
        HashMap<String,String> dataMap = getAdministration(context_this, idEcole);
        int nbrData = Integer.parseInt(""+dataMap.get("nbrData"));
        for(int i=0;i<nbrData;i++) {
            String[] myItemArray = new String[tblRowLabel_administration.length];
            // Copies the whole row, column 0 included, so TBL_STRING[0] lines up index by index
            // with tblRowLabel_administration; onContactSelected relies on that to rebuild the
            // extras.
            for(int i2=0;i2<myItemArray.length;i2++){
                myItemArray[i2] = ""+dataMap.get(""+tblRowLabel_administration[i2]+"_"+i);
            }
            String[][] TBL_STRING = new String[][]{myItemArray};
            String LABEL_ITEM_LEVL_1 = ""+dataMap.get(AppConfig.ADMINISTRATION_TABLE_ROW[1]+"_"+i);
            String ID_ITEM_LEVL_2 = ""+dataMap.get(AppConfig.ADMINISTRATION_TABLE_ROW[2]+"_"+i);
            String LABEL_ITEM_LEVL_3 = ""+dataMap.get(AppConfig.ADMINISTRATION_TABLE_ROW[4]+"_"+i);
            // The default display name is columns 6 and 7 joined by a space and the abbreviation
            // is column 16, so each row needs at least 17 columns.
            String LABEL_ITEM_LEVL_2 = myItemArray[6] +" "+myItemArray[7]; String ABREVIATION_ITEM_LEVL_1 = myItemArray[16];
            // Column 2 is used as the member id for a local member lookup; when a record is found,
            // its id, the name from member columns 4 and 5, and the abbreviation from column 3
            // replace the defaults.
            HashMap<String,String> membreMap = LoginActivity.getTelratroMemberOffLine(context_this, ID_ITEM_LEVL_2);
            int nbrMembre = Integer.parseInt(""+membreMap.get("nbrData"));
            String membreId = "0";// default
            if(nbrMembre > 0){
                membreId = ""+membreMap.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1]+"_0");
                LABEL_ITEM_LEVL_2 = ""+membreMap.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4]+"_0") +" "+membreMap.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5]+"_0");
                ABREVIATION_ITEM_LEVL_1 = ""+membreMap.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3]+"_0");
            }
            // Without a member record membreId stays "0", and the photo link is built with that
            // value.
            String photoUrl = AppConfig.ROOT_LINK+"/telratroMembre/membre"+membreId+"_262.png";//photo
            // description concatene du responsable
            String separateur = !ArrayUtils.contains(Constantes.INVALID_VALUES, ABREVIATION_ITEM_LEVL_1+"") ? " / ":"";
            // The " / " separator is set only when the abbreviation is not in
            // Constantes.INVALID_VALUES; the abbreviation itself is appended only for a
            // responsible user or when IS_TELRATRO_ADMIN[2] is true. Example for a responsible
            // user with column 4 "X", id "12" and abbreviation "AB": description "X (12 / AB)".
            if(sessionManager2.estUnResponsable || sessionManager2.IS_TELRATRO_ADMIN[2]){//l'abreviation n'est affichee qu'a un responsable ou un admin
                separateur += ABREVIATION_ITEM_LEVL_1;
            }
            String description = ""+LABEL_ITEM_LEVL_3+" ("+ID_ITEM_LEVL_2+separateur+")";
            String TBL_BADGE = "";
            // The trailing arguments are fixed: profile_icon_90 as drawable, an empty string and
            // six false flags.
            DataModel myItem = new DataModel(TBL_STRING, ""+LABEL_ITEM_LEVL_1, ""+LABEL_ITEM_LEVL_2, ""+ABREVIATION_ITEM_LEVL_1, description, TBL_BADGE, ""+photoUrl, R.drawable.profile_icon_90, "", false, false, false, false, false, false);
            contactList_2.add(myItem);
        }
        // The badge entry carries the "BADGE" text tested by onContactSelected, a single-cell
        // TBL_STRING and no photo.
        String[][] TBL_STRING = new String[][]{{""}}; String TBL_BADGE = "", photoUrl = ""; int membreIdRessource = 0;
        DataModel myItem = new DataModel(TBL_STRING, "", "BADGE", "", "", TBL_BADGE, photoUrl, membreIdRessource, "", false, false, false, false, false, false);
        contactList_2.add(myItem);
        // planification des travaux
        TBL_STRING = new String[][]{};
        // The planning entry has an empty TBL_STRING and the "t_calender" marker that
        // onContactSelected routes to ProductiviteActivity.
        DataModel myItem_2 = new DataModel(TBL_STRING, "", "Planification des travaux","t_calender", "", TBL_BADGE, photoUrl, membreIdRessource, "", false, false, false, false, false, false);
        contactList_2.add(myItem_2);
        // on affiche la liste
        showContacts();
    }

    /**
     * Reads the local t_directeur rows filtered on column 3 with ecoleId, sorted by column 5
     * ascending and then column 11 descending. Each slot of the search array holds its own column
     * name except the selected one, which holds the value; the other static readers build their
     * arrays the same way.
     */
    public static HashMap<String,String> getAdministration(Context context, String ecoleId){
        String[] colname_2 = tblRowLabel_administration;
        int selectedColIndex = 3;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? ecoleId : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_administration, colname_2);
        return dbm.getEntry("BySingleEntry", colname_2, selectedColData_2, tblName_administration, 0, 0, 0, 0, selectedColIndex, 0, "", "ORDER BY "+colname_2[5]+" ASC, "+colname_2[11]+" DESC", "", "");
    }

    /**
     * Same read on any single column index, with no sort clause; an index outside the label range
     * leaves colData in no slot.
     */
    public static HashMap<String,String> getAdministration_1(Context context, String colData, int selectedColIndex){
        String[] colname_2 = tblRowLabel_administration;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? colData : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_administration, colname_2);
        return dbm.getEntry("BySingleEntry", colname_2, selectedColData_2, tblName_administration, 0, 0, 0, 0, selectedColIndex, 0, "", "", "", "");
    }

    /**
     * Reads t_univ_personnel on one column, sorted by column 4 and then column 5, both ascending.
     */
    public static HashMap<String,String> getUnivPersonnel(Context context, String selectedColData, int selectedColIndex) {
        String[] colname_2 = tblRowLabel_univPersonnel;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? selectedColData : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_univPersonnel, colname_2);
        return dbm.getEntry("BySingleEntry", colname_2, selectedColData_2, tblName_univPersonnel, 0, 0, 0, 0, selectedColIndex, 0, "", "ORDER BY "+colname_2[4]+" ASC, "+colname_2[5]+" ASC", "", "");
    }

    /**
     * True when at least one local t_directeur row has membreId in column 2 and ecoleId in column
     * 3. A count that fails to parse is treated as zero, so a failed read answers false.
     */
    public static boolean estResponsable(Context context, String ecoleId, String membreId){
        String[] colname_2 = tblRowLabel_administration;
        int[] selectedColIndex = {2, 3};
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex[0]) ? membreId : (i==selectedColIndex[1]) ? ecoleId : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_administration, colname_2);
        HashMap<String,String> dataMap = dbm.getEntry("ByDualEntry", colname_2, selectedColData_2, tblName_administration, 0, 0, 0, 0, selectedColIndex[0], selectedColIndex[1], "", "", "", "");
        int nbrData = 0;
        try {
            nbrData = Integer.parseInt(""+dataMap.get("nbrData"));
        } catch (Exception e) {}
        return (nbrData > 0);
    }

    /**
     * Same two-column read as estResponsable, returning the map itself rather than a yes or no.
     */
    public static HashMap<String, String> getResponsabilite(Context context, String ecoleId, String membreId){
        String[] colname_2 = tblRowLabel_administration;
        int[] selectedColIndex = {2, 3};
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex[0]) ? membreId : (i==selectedColIndex[1]) ? ecoleId : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_administration, colname_2);
        return dbm.getEntry("ByDualEntry", colname_2, selectedColData_2, tblName_administration, 0, 0, 0, 0, selectedColIndex[0], selectedColIndex[1], "", "", "", "");
    }
    /**
     * Three-column "ByTrialEntry" read of t_directeur; unlike the single and dual reads, the three
     * indexes go in earlier index arguments of getEntry. When two indexes are equal, the chained
     * conditional gives that slot the earlier parameter's value.
     */
    public static HashMap<String, String> getResponsabilite_3(Context context, String selectedColData, int selectedColIndex, String selectedColData2, int selectedColIndex2, String selectedColData3, int selectedColIndex3){
        String[] colname_2 = tblRowLabel_administration;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? selectedColData : (i==selectedColIndex2) ? selectedColData2 : (i==selectedColIndex3) ? selectedColData3 : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_administration, colname_2);
        return dbm.getEntry("ByTrialEntry", colname_2, selectedColData_2, tblName_administration, 0, 0, selectedColIndex, selectedColIndex2, selectedColIndex3, 0, "", "", "", "");
    }

    /**
     * Order matters: colData filters column 5 and colData_2 filters column 2, the reverse of the
     * parameter order.
     */
    public static HashMap<String,String> getEcoleAutorisation(Context context, String colData, String colData_2){
        String[] colname_2 = tblRowLabel_ecole_autorisation;
        int[] selectedColIndex = {2, 5};
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex[0]) ? colData_2 : (i==selectedColIndex[1]) ? colData : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_ecole_autorisation, colname_2);
        return dbm.getEntry("ByDualEntry", colname_2, selectedColData_2, tblName_ecole_autorisation, 0, 0, 0, 0, selectedColIndex[0], selectedColIndex[1], "", "", "", "");
    }

    /**
     * Reads t_ecole_action on one column, sorted by column 2 ascending.
     */
    public static HashMap<String, String> getAutorisationAction(Context context, String selectedColData, int selectedColIndex) {
        String[] colname_2 = tblRowLabel_ecole_action;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? selectedColData : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_ecole_action, colname_2);
        return dbm.getEntry("BySingleEntry", colname_2, selectedColData_2, tblName_ecole_action, 0, 0, 0, 0, selectedColIndex, 0, "", "ORDER BY "+colname_2[2]+" ASC", "", "");
    }

    /**
     * Reads t_ecole_autorisation on one column without ordering; getAutorisation_2 and
     * getAutorisation_3 below extend it to two and three columns.
     */
    public static HashMap<String, String> getAutorisation(
            Context context, String selectedColData, int selectedColIndex
    ){
        String[] colname_2 = tblRowLabel_ecole_autorisation;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? selectedColData : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_ecole_autorisation, colname_2);
        return dbm.getEntry("BySingleEntry", colname_2, selectedColData_2, tblName_ecole_autorisation, 0, 0, 0, 0, selectedColIndex, 0, "", "", "", "");
    }
    public static HashMap<String, String> getAutorisation_2(Context context, String selectedColData, int selectedColIndex, String selectedColData2, int selectedColIndex2){
        String[] colname_2 = tblRowLabel_ecole_autorisation;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? selectedColData : (i==selectedColIndex2) ? selectedColData2 : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_ecole_autorisation, colname_2);
        return dbm.getEntry("ByDualEntry", colname_2, selectedColData_2, tblName_ecole_autorisation, 0, 0, 0, 0, selectedColIndex, selectedColIndex2, "", "", "", "");
    }
    /**
     * As in getResponsabilite_3, a repeated index takes the value of the earliest matching
     * parameter.
     */
    public static HashMap<String, String> getAutorisation_3(Context context, String selectedColData, int selectedColIndex, String selectedColData2, int selectedColIndex2, String selectedColData3, int selectedColIndex3){
        String[] colname_2 = tblRowLabel_ecole_autorisation;
        int nbrSelectedCol = colname_2.length;
        String[] selectedColData_2 = new String[nbrSelectedCol];
        for (int i = 0; i < nbrSelectedCol; i++) {
            selectedColData_2[i] = (i==selectedColIndex) ? selectedColData : (i==selectedColIndex2) ? selectedColData2 : (i==selectedColIndex3) ? selectedColData3 : colname_2[i];
        }
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tblName_ecole_autorisation, colname_2);
        return dbm.getEntry("ByTrialEntry", colname_2, selectedColData_2, tblName_ecole_autorisation, 0, 0, selectedColIndex, selectedColIndex2, selectedColIndex3, 0, "", "", "", "");
    }

    // @return {error_msg, nbrData, stringReq, label_index, ...} pour les colonnes de t_directeur et de l'ecole
    public static HashMap<String,String> getAdministration_withString(Context context, String selectedColData, String selectedColName, String selectedColData2, String selectedColName2){
        // Unlike the other readers, this builds a raw SQL string that joins t_directeur with
        // ecoletable on t_directeur column 3 equal to ecoletable column 1.
        String ecole_table_name = "ecoletable";
        String[] ecole_table_row = AppConfig.ECOLE_TABLE_ROW;
        String tableNameWithPrefixe = tblName_administration, tableWithoutPrefixe = "";
        String[] colnames_administration = tblRowLabel_administration;
        DataBaseManager dbm = Utils.getDataBaseManager(context, ""+dbName, dbVersion, tableNameWithPrefixe+tableWithoutPrefixe, colnames_administration);
        String selectedColCondition2 = "";
        // The second condition is added only when selectedColData2 is not empty, and it must not
        // be null because equals is called on it. Column names go in unquoted, while values go
        // inside double quotes after quoteSqlText.
        if(!selectedColData2.equals("")) {
            selectedColCondition2 = " AND "+selectedColName2+" =\""+quoteSqlText(selectedColData2)+"\" ";
        }
        String reqStringForGet;
        String fromClause = ""; String selection = "SELECT ";// DECLARATION DES VARIABLES
        // Every administration column is aliased to its own name and followed by a comma, because
        // the school columns come after it; the last school column ends with a space.
        for (int i = 0; i < colnames_administration.length; i++) {
            selection += tableNameWithPrefixe + "." + colnames_administration[i] + " AS " + colnames_administration[i] + ", ";
        }
        for (int i = 0; i < ecole_table_row.length; i++) {
            selection += ecole_table_name + "." + ecole_table_row[i] + " AS " + ecole_table_row[i] + ((i == ecole_table_row.length - 1) ? " " : ",  ");
        }
        fromClause += " FROM " + tableNameWithPrefixe + " INNER JOIN " +ecole_table_name+" ON "+tableNameWithPrefixe + "." + tblRowLabel_administration[3] + "="+ ecole_table_name + "." + ecole_table_row[1];
        // Example: selectedColName "c2" and selectedColData "7" with an empty second value give
        // WHERE c2="7".
        fromClause += " WHERE " + selectedColName + "=\""+quoteSqlText(selectedColData)+"\" "+selectedColCondition2;
        // Grouping on column 3 keeps one row per school; rows are ordered by column 5 descending,
        // then columns 6 and 7 ascending.
        fromClause+= " GROUP BY "+tableNameWithPrefixe + "." + tblRowLabel_administration[3];
        fromClause += " ORDER BY "+tableNameWithPrefixe + "." + tblRowLabel_administration[5]+" DESC, "+tableNameWithPrefixe + "." + tblRowLabel_administration[6]+" ASC, "+tableNameWithPrefixe + "." + tblRowLabel_administration[7]+" ASC ";
        reqStringForGet = selection + fromClause;
        String reqString = reqStringForGet;
        HashMap<String,String> dataMap = new HashMap<String,String>();
        String error_msg = "";
        int nbrData = 0;
        // try-with-resources closes the cursor on both paths. Each row's values go under
        // "<label>_<n>"; a label found in both lists is written twice, with the school value last.
        try (Cursor cursorItem = dbm.getEntryByStringReq(""+reqString)) {
            cursorItem.moveToFirst();
            nbrData = 0;
            while (!cursorItem.isAfterLast()) {
                for (String label: colnames_administration){
                    dataMap.put(""+label+"_"+nbrData, cursorItem.getString(cursorItem.getColumnIndex(label)));
                }
                for (String label: ecole_table_row){
                    dataMap.put(""+label+"_"+nbrData, cursorItem.getString(cursorItem.getColumnIndex(label)));
                }
                cursorItem.moveToNext();
                nbrData++;
            }
            error_msg = "OK";
        }catch (Exception ex) {
            // On failure the message and the SQL text are shown, error_msg holds the exception
            // message, and nbrData keeps the number of rows copied before the failure.
            error_msg = ex.getMessage()+"";
            AppController.showMessage(context, error_msg+" "+reqString);
            Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
        }
        // The result always carries error_msg ("OK" on success), nbrData, and the SQL text under
        // stringReq.
        dataMap.put("error_msg", ""+error_msg);
        dataMap.put("nbrData", ""+nbrData);
        dataMap.put("stringReq", ""+reqString);
        return dataMap;
    }

    /**
     * Doubles each double quote so the value stays inside the double-quoted SQL literal built
     * above: a"b becomes a""b. A null value returns null, which the concatenation writes as the
     * text null.
     */
    private static String quoteSqlText(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * True only when an active network exists and reports itself connected; it is checked again
     * before each step of the chain.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Called at the end of showAdministraOffLine; it creates the adapter over contactList_2 and
     * installs the grid layout manager, whose 1000 argument is passed as is.
     */
    private void showContacts() {
        mAdapter = new ContactsAdapter(activity_this, context_this, contactList_2, AdministrationActivity.this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ContactDividerItemDecoration(context_this, DividerItemDecoration.VERTICAL, 36));
        recyclerView.setAdapter(mAdapter);
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(context_this, 1000);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Taps are routed by marker. The badge entry opens the school's personnel badge page in a
     * browser with idEcole as id. The planning entry opens ProductiviteActivity with the school
     * and "t_calender" as t_parent. Any other entry opens AutoriseActionActivity.
     */
    @Override
    public void onContactSelected(DataModel contact) {
        if(contact.LABEL_ITEM_LEVL_1.equals("BADGE")) {
            String url = ""+AppConfig.ROOT_LINK+"/badge/personnel/?id="+idEcole;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if(contact.ID_ITEM_LEVL_2.equals("t_calender")) {//planification des travaux
            Intent produc_act = new Intent(context_this, ProductiviteActivity.class);
            produc_act.putExtra("idEcole", "" + idEcole);
            produc_act.putExtra("t_parent", "" + contact.ID_ITEM_LEVL_2);
            startActivity(produc_act);
        } else {
            Intent intent = new Intent(context_this, AutoriseActionActivity.class);
            // Each value of the first TBL_STRING row becomes an extra named after the
            // administration column at the same index; rows built in showAdministraOffLine have
            // exactly the label array's length.
            for (int i = 0; i < contact.TBL_STRING[0].length; i++) {
                intent.putExtra(""+tblRowLabel_administration[i], ""+contact.TBL_STRING[0][i]);
            }
            startActivity(intent);
        }
    }

    /**
     * Required by the adapter interface; checkbox clicks are ignored on this screen.
     */
    @Override
    public void onCheckBoxClick(
            View v, com.telratro.gspguilikei.model.DataModel contact, int pos, Context context, Activity activity
    ) {}

    @Override
    public void onCheckBoxClick_1(
            View v, com.telratro.gspguilikei.model.DataModel contact, int pos, Context context, Activity activity
    ) {}

    // Le boutton en haut a gauche pour le menu et autre comme a4 courampe cliquable
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        //instanciation de menu item
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // The search view comes from the action_search menu item, and setSearchableInfo ties it to
        // this activity's searchable configuration.
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        //largeur maximale sans limite
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The list is filtered on every text change and on submit; returning false leaves the
        // default handling to the SearchView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }
            public boolean onQueryTextChange(String s) {
                mAdapter.getFilter().filter(s);
                return false;
            }
        });
        // On recupere la photo si l'intern est connecte
        if(sessionManager2.IS_LOGGED_IN) {
            // The header views show the session user only when logged in; the photo link is built
            // from userId, and tapping the photo opens the profile through
            // EcoleActivity.monProfil.
            String fullName = userName + " " + userSurname;
            TextView userNameSurnameView = findViewById(R.id.userNameSurnameView); userNameSurnameView.setText(fullName);
            TextView userEmailView = findViewById(R.id.userEmailView); userEmailView.setText(userEmail);
            ImageView imageView = findViewById(R.id.imageView); //Image de profil
            String userProfileLink = AppConfig.ROOT_LINK + "/telratroMembre/membre" + userId + "_262.png";
            // Glide shows a half-size thumbnail first and profile_icon_90 until the image arrives,
            // crops the image to a circle, and caches both the source and the transformed result
            // on disk.
            Glide.with(AdministrationActivity.this).load("" + userProfileLink).crossFade().thumbnail(0.5f).placeholder(R.drawable.profile_icon_90).bitmapTransform(new CircleTransform(AdministrationActivity.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoleActivity.monProfil(context_this, activity_this);
                }
            });
        }
        // Returning true lets the menu be displayed.
        return true;
    }
    // gerer les actions de la toolbar style android
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is first handed to AppController.OptionsItem with the school and the session;
        // the search item then reports itself handled, and any other goes to the default handling.
        AppController.OptionsItem(context_this, activity_this, item, ""+idEcole, ""+labelEcole, "", "", "", "", "", "", "", "", "", "", "", "", sessionManager2);
        int id = item.getItemId();
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves drawer items unselected, and no action is taken for them here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does the activity
        // handle back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) { drawer.closeDrawer(GravityCompat.START); } else { super.onBackPressed(); }
    }

    private void whiteNotificationBar(View view) {
        // The light status bar flag exists from API 23 only, so older devices keep the default
        // bar; the flag turns the status icons dark so they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }
}
