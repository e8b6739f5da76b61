/*
 * Shows one tab of note options for a level and a school year, after syncing that level's subject
 * rows with the server. onCreate reads the year, level id and teaching group from the intent, then
 * resolves the level, profile and school labels from local tables, sets session rights, the header
 * image, the toolbar, the drawer and the tabs. With a network, getMatiereOnLine posts the local
 * subject rows and stores what the server returns. gotoEvaluationOffLine and getMatiereDataOnLine
 * then do the same for the subject data rows of that year, and showEvaluationOffLine builds the
 * page from the local database; without a network the page is built at once. Most screen state
 * sits in static fields, so every instance shares it, and DummyFragment reads those fields when it
 * starts the next screen.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.adapter.DessertAdapter_2;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.CircleTransform;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.DataBaseManager;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NiveauNotesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static fields filled from the local user record after login; userId also builds the profile
     * picture URL in the drawer header.
     */
    private static String userEmail = "";
    private static String userId = "";
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    private String userName = "";
    private String userSurname = "";

    FloatingActionButton fab;
    private SQLiteHandler db;
    private static SessionManager2 sessionManager2;

    private DrawerLayout drawer;

    private Activity activity_this;
    private Context context_this;

    /**
     * Static context of the current screen, read later by DummyFragment.onItemClick for intent
     * extras. onCreate clears only idProfil, labelProfil, idEcole and labelEcole; the other values
     * keep whatever an earlier instance stored until a lookup writes over them.
     */
    private static String idProfil = "",
            idNiveau = "0",
            idEcole = "0",
            labelNiveau = "",
            descriptionNiveau = "",
            labelProfil = "",
            descriptionProfil = "",
            labelEcole = "",
            labelQuartier = "",
            typeEnseignement = "",
            typeAnnee = "",
            typeApprenant = "",
            groupePedag = "Groupe 1";

    /**
     * Background colours picked by numColor. showEvaluationOffLine resets numColor to 0 before it
     * reads the array, so the page gets the first entry.
     */
    private static final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50,
            R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    private static int numColor = 0;

    private static DataModel dataModel;
    private static ArrayList<DataModel> itemList;
    private static boolean estProf_niveau = false, isStudent_this = false, isParent_this = false;
    private static String anneeUniv = "0000";
    /**
     * Index of the selected tab. The tab listener writes it, and DummyFragment.onItemClick acts
     * only while it is 0.
     */
    static int numTab = 0;
    private static HashMap<Integer, Boolean> myChecked = new HashMap<>();

    private static Button addBottomButton;

    /**
     * Highest note count found for the level, used to size the note options; it is recomputed on
     * each showEvaluationOffLine call.
     */
    int nbrNote = 0;
    private static String dbName = "magoenetmz508.db";
    private static int dbVersion = 10;
    /**
     * Level table columns, read by position: 2 is the label, 3 the profile id and 4 the
     * description, each taken from row 0 of the lookup map.
     */
    private static final String[] tblRowLabel_niveau = AppConfig.NIVEAU_TABLE_ROW_2;

    private static String dbName_matiere = "magoenetmz508.db";
    private static int dbVersion_matiere = 10;
    private static String tblName_matiere = "t_matiere_univ";
    /**
     * Subject table columns, read by position: 1 is used for ordering and label matching, 3 for
     * the level id, 7 for the note count and 10 for the extra filter in getMatiereNbrNote.
     */
    private static String[] tblRowLabel_matiere = AppConfig.MATIERE_TABLE_ROW_2;

    private static String tblName_matiereData = "t_matiere_univ_data";
    /**
     * Subject data columns, read by position: 1 is used for ordering, 3 for the subject id in
     * joins, 7 for the note count and 9 for the year.
     */
    private static String[] tblRowLabel_matiereData = AppConfig.TABLE_ROW_MATIERE_DATA;

    TextView errorTextView;

    /**
     * Rows shown in the page list, built by Utils.getNoteOption in showEvaluationOffLine and
     * handed to the fragment.
     */
    private static ArrayList<DataModel> noteOptions;

    /**
     * ViewPager, adapter and fragment are static, and showEvaluationOffLine replaces the adapter
     * and fragment each time it runs.
     */
    private static ViewPager viewPager;

    private static DummyFragment dummyFragment;

    private static ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_header_fr);

        final Toolbar toolbar = findViewById(R.id.htab_toolbar);

        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);

        final TabLayout tabLayout = findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapseToolbar =
                findViewById(R.id.htab_collapse_toolbar);
        final ImageView imgHeaderTab = findViewById(R.id.htab_header);

        addBottomButton = findViewById(R.id.addBottomButton);
        // The add button and, further down, the floating button are hidden, since this screen only
        // lists and opens items.
        addBottomButton.setVisibility(View.GONE);

        errorTextView = findViewById(R.id.errorTextView);

        context_this = this;
        activity_this = this;
        // Reset so that a new instance starts from the first colour even though the field is
        // static.
        numColor = 0;

        // Each key falls back to its default when absent ("0", or "Groupe 1" for the group). If
        // the intent has no extras at all, the static fields keep the values of the previous
        // instance.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            anneeUniv = (extras.containsKey("anneeUniv")) ? ""
                    + extras.getString("anneeUniv", "0") : "0";

            idNiveau = (extras.containsKey("idNiveau")) ? ""
                    + extras.getString("idNiveau", "0") : "0";

            groupePedag = (extras.containsKey("groupePedag")) ? ""
                    + extras.getString("groupePedag", "Groupe 1") : "Groupe 1";
        }

        fab = findViewById(R.id.fab_tabs_header);
        fab.hide();
        // SqLite database handler
        db = new SQLiteHandler(context_this);

        // Cleared before the lookups so that a missing profile or school leaves them empty instead
        // of carrying values from an earlier screen.
        idProfil = "";
        labelProfil = "";
        idEcole = "";
        labelEcole = "";

        // Lookups are chained level to profile to school, and each step runs only if the one
        // before found rows. Result maps are keyed "<column>_<row>" with a "nbrData" count, and
        // only row 0 is read.
        HashMap<String, String> listeNiveau = NiveauActivity.getListeNiveau(context_this, idNiveau);
        int nbrNv = Integer.parseInt("" + listeNiveau.get("nbrData"));
        if (nbrNv > 0) {
            labelNiveau = "" + listeNiveau.get(tblRowLabel_niveau[2] + "_" + 0);
            // The profile id taken from the level row selects the profile row, whose own id then
            // replaces it.
            idProfil = "" + listeNiveau.get(tblRowLabel_niveau[3] + "_" + 0);
            descriptionNiveau = "" + listeNiveau.get(tblRowLabel_niveau[4] + "_" + 0);

            HashMap<String, String> listeProfil = ProfilActivity.getListeProfil(context_this, idProfil);
            int nbrPr = Integer.parseInt("" + listeProfil.get("nbrData"));
            if (nbrPr > 0) {
                idProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[1] + "_" + 0);
                labelProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[2] + "_" + 0);
                idEcole = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[3] + "_" + 0);
                descriptionProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[4] + "_" + 0);

                HashMap<String, String> listeEcole = EcoleActivity.getListeEcole(context_this, idEcole);
                int nbrEc = Integer.parseInt("" + listeEcole.get("nbrData"));
                if (nbrEc > 0) {
                    labelEcole = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[2] + "_" + 0);
                    labelQuartier = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[3] + "_" + 0);
                    typeEnseignement = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[5] + "_" + 0);
                    // labelQuartier read just above is replaced by a fixed string whenever a
                    // school row exists.
                    labelQuartier = "Sonfonia";

                    // University wording is the default. For example, typeEnseignement
                    // "Enseignement pré-universitaire" switches typeAnnee to "Scolaire" and
                    // typeApprenant to "Elève".
                    typeAnnee = "Universitaire";
                    typeApprenant = "Etudiant";
                    if (typeEnseignement.equals("Enseignement pr\u00e9-universitaire")) {
                        typeAnnee = "Scolaire";
                        typeApprenant = "El\u00e8ve";
                    }
                }
            }
        }

        // Session state must be set before onCreateOptionsMenu runs, since that method reads
        // IS_LOGGED_IN and the rights flags from this object.
        sessionManager2 = new SessionManager2(context_this);
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGED_IN) {
            // Fetching user details from SQLite
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // Rights are set with the school and profile ids resolved above, so the lookups have
            // to run first.
            sessionManager2.setDroit(context_this, userEmail, userId, "" + idEcole, "" + idProfil, "");
            sessionManager2.checkDroit();
        }
        // Set header image
        String niveauImgUrl = AppConfig.ROOT_LINK + "/profil/" +
                "profil" + idProfil + "_1480.png";
        Glide.with(activity_this).load(niveauImgUrl)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgHeaderTab);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(labelProfil);
        }

        // Safe to require here because setSupportActionBar was called just above.
        final ActionBar abar = Objects.requireNonNull(getSupportActionBar());
        abar.setDisplayHomeAsUpEnabled(true);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity_this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Tabs are linked before any adapter exists; they fill in when showEvaluationOffLine sets
        // the adapter.
        tabLayout.setupWithViewPager(viewPager);
        collapseToolbar.setContentScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimaryDark));
        collapseToolbar.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimary));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before switching pages so that fragment clicks can check
                // which tab is active.
                numTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Online path: subject sync, then subject data sync, then the page. Each step continues to
        // the next on success or failure, so the page is built either way.
        if (isInternetConnected()) {
            // Local subject rows for the level are sent in the same request so the server can
            // insert them before answering with its own rows.
            getMatiereOnLine(NiveauActivity.getMatiereOffLine(context_this, "" + idNiveau, 3),
                    "query", "");

        } else {
            showEvaluationOffLine();
        }

    }


    /**
     * Posts the local rows in item together with a SELECT for the level's subjects, and stores
     * each returned row in the local table. When req is "prepare", typeEval is added as a LIKE
     * search over several columns. Both the response and the error callbacks go on to
     * gotoEvaluationOffLine.
     */
    private void getMatiereOnLine(final HashMap<String, String> item, final String req, final String typeEval) {
        final String tblName = tblName_matiere;
        final String[] tblRowLabel = tblRowLabel_matiere;
        // The dialog cannot be cancelled by the user; both callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...",
                false, false);
        // Cancel any cache mechanism for this request.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_WITH_REQ_STR, response -> {
            progressDialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(response);
                // A missing key throws JSONException, which the outer catch shows as a toast,
                // after which the flow still goes on to the next step.
                boolean error = jObj.getBoolean("error_get");
                String message = jObj.getString("error_msg_get");
                String reqStr = jObj.getString("reqString");

                if (!error) {
                    // Store the received items in SQLite
                    JSONArray jsonItems = jObj.getJSONArray("item");
                    int dataCount = jsonItems.length();
                    for (int i = 0; i < dataCount; i++) {
                        try {
                            JSONObject obj = jsonItems.getJSONObject(i);
                            // Column 0 is not taken from the server and is set to "0"; the other
                            // columns are copied by name. A missing field throws, which skips only
                            // that row.
                            String[] tbl_rowValue = new String[tblRowLabel.length];
                            tbl_rowValue[0] = "0";
                            for (int j = 1; j < tblRowLabel.length; j++) {
                                tbl_rowValue[j] = obj.getString("" + tblRowLabel[j]);
                            }
                            // Each row is stored with the "ByDualEntry" check, the same mode that
                            // is sent as typeReqCheck for the local rows.
                            SavItemsController.importeItem_3(context_this,
                                    "" + dbName, dbVersion, tblRowLabel, tbl_rowValue,
                                    "" + tblName, "ByDualEntry", 0, 0,
                                    2, 3, 2, 3, "");
                        } catch (JSONException e) {
                            String errorMsg = "" + e.getMessage();
                            Toast.makeText(context_this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                }

            } catch (JSONException e) {
                String errorMsg = "" + e.getMessage();
                Toast.makeText(context_this, "" + errorMsg, Toast.LENGTH_LONG).show();

            }
            gotoEvaluationOffLine();
        }, error -> {
            progressDialog.dismiss();
            String errorMsg = "";

            Toast.makeText(context_this, errorMsg + "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();
            gotoEvaluationOffLine();
        }) {
            // Volley calls this when it builds the body. It sends the column names, the SQL text
            // with its bound value, and every local row from item.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to HTTP url

                Map<String, String> params = new HashMap<>();

                int nbrRec = tblRowLabel.length;

                String selectQuery = "SELECT ";

                int start = 1;
                for (int k = start; k < nbrRec; k++) {
                    // Indices shift down by one so that column 1 is sent as entry 0, matching the
                    // shift used for the row values below.
                    params.put("tbl_rowLabel[" + (k - 1) + "]", "" + tblRowLabel[k]);
                    params.put("tbl_rowType[" + (k - 1) + "]", "" + tblRowLabel[k]);

                    // The comma is left out after the last column. For labels [id, a, b] the text
                    // becomes "SELECT  t.a AS a,  t.b AS b ".
                    String virgule = (k == (nbrRec - 1)) ? "" : ",";
                    selectQuery += " " + tblName + "." + tblRowLabel[k] + " AS " + tblRowLabel[k] + virgule + " ";

                }

                selectQuery += " FROM " + tblName + " INNER JOIN t_niveau_univ ON " +
                        tblName + "." + tblRowLabel[3] + "=t_niveau_univ.idLibelle " +
                        "INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";


                // Set to AND only when the "prepare" search clause has already opened the WHERE;
                // the callers here pass "query", so only the level filter applies.
                String afterWhere = "WHERE";

                if (req.equals("prepare")) {
                    String searchWords = typeEval;
                    selectQuery += " WHERE (" + tblName + "." + tblRowLabel[2] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel[10] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel[1] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel[2] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel[3] + " LIKE '%" + searchWords
                            + "%') ";

                    afterWhere = "AND";
                }

                // The ? is bound by reqArrayForGet[0], which carries idNiveau.
                selectQuery += " " + afterWhere + " t_matiere_univ.idNiveau=?";

                // Newest first by column 1, limited to 200 rows.
                selectQuery += " ORDER BY " + tblName + "." + tblRowLabel[1] + " DESC LIMIT 0, 200";

                params.put("bddType", "1");

                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "" + (-1));
                params.put("idOnLineIndex", "" + (-1));
                params.put("labelIndex", "" + (1));
                params.put("idParentIndex", "" + (2));
                params.put("singleEntryIndex", "" + (1));
                params.put("dualEntryIndex", "" + (2));
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");

                params.put("reqStringForGet", "" + selectQuery);
                params.put("reqArrayForGet[0]", "" + idNiveau);


                // A missing "nbrData" counts as 0, so no local rows are sent.
                int numData = Integer.parseInt("" + ((item.containsKey("nbrData"))
                        ? item.get("nbrData") : "0"));

                for (int m = 0; m < numData; m++) {

                    for (int k = start; k < nbrRec; k++) {
                        // For example, with m=0 and k=1 the key is "tbl_rowValue_add[0][0]" and
                        // the value is item.get(label1 + "_0"); an absent key sends the text
                        // "null".
                        params.put("tbl_rowValue_add[" + m + "][" + (k - 1) + "]", "" + item.get(tblRowLabel[k] + "_" + m));
                    }
                    params.put("typeReqAdd[" + m + "]", "insert");
                    params.put("typeReqCheck[" + m + "]", "ByDualEntry");
                }


                return params;
            }

        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        // Caching is off for this request, and the queue cache was cleared above, so each call
        // reaches the server.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Loads the local subject data rows for the level and year, then sends them through the second
     * sync.
     */
    private void gotoEvaluationOffLine() {
        String filterValue = "" + idNiveau;
        String matiereItem = "t_matiere_univ.idNiveau";
        // The filter compares t_matiere_univ.idNiveau with idNiveau, and the year filter applies
        // because anneeUniv is passed as a non-empty string unless the intent carried an empty
        // one.
        HashMap<String, String> listeMatiereDataOffLine = getListeMatiereDataOffLine(context_this, filterValue, matiereItem, "" + anneeUniv);
        getMatiereDataOnLine(listeMatiereDataOffLine, "query", "");
    }

    /**
     * Same request pattern as getMatiereOnLine, applied to the subject data table with two bound
     * values (level and year). Both callbacks end in showEvaluationOffLine.
     */
    private void getMatiereDataOnLine(final HashMap<String, String> item, final String req, final String typeEval) {
        final String tblName = tblName_matiereData;
        final String[] tblRowLabel = tblRowLabel_matiereData;

        final ProgressDialog progressDialog = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...",
                false, false);
        // Cancel any cache mechanism for this request.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_WITH_REQ_STR, response -> {
            progressDialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(response);
                boolean error = jObj.getBoolean("error_get");
                String message = jObj.getString("error_msg_get");
                String reqStr = jObj.getString("reqString");

                if (!error) {
                    // Store the received items in SQLite
                    JSONArray jsonItems = jObj.getJSONArray("item");
                    int dataCount = jsonItems.length();
                    for (int i = 0; i < dataCount; i++) {
                        try {
                            JSONObject obj = jsonItems.getJSONObject(i);
                            String[] tbl_rowValue = new String[tblRowLabel.length];
                            tbl_rowValue[0] = "0";
                            for (int j = 1; j < tblRowLabel.length; j++) {
                                tbl_rowValue[j] = obj.getString("" + tblRowLabel[j]);
                            }
                            // Stored with its own position set, matching the singleEntryIndex 3
                            // and dualEntryIndex 9 sent in the request.
                            SavItemsController.importeItem_3(context_this,
                                    "" + dbName, dbVersion, tblRowLabel, tbl_rowValue,
                                    "" + tblName, "ByDualEntry", 0, 0,
                                    0, 0, 3, 9, "");
                        } catch (JSONException e) {
                            String errorMsg = "" + e.getMessage();
                            Toast.makeText(context_this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                }

            } catch (JSONException e) {
                String errorMsg = "" + e.getMessage();
                Toast.makeText(context_this, "" + errorMsg, Toast.LENGTH_LONG).show();

            }
            showEvaluationOffLine();
        }, error -> {
            progressDialog.dismiss();
            String errorMsg = "";

            Toast.makeText(context_this, errorMsg + "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();
            showEvaluationOffLine();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to HTTP url

                Map<String, String> params = new HashMap<>();

                int nbrRec = tblRowLabel.length;

                for (int k = 1; k < nbrRec; k++) {
                    params.put("tbl_rowLabel[" + (k - 1) + "]", "" + tblRowLabel_matiereData[k]);
                    params.put("tbl_rowType[" + (k - 1) + "]", "" + tblRowLabel_matiereData[k]);
                }

                // The response loop reads each name in tblRowLabel_matiereData from the returned
                // rows, so the columns selected here must carry those same names or every row is
                // skipped.
                String selectQuery = "SELECT " + tblName + ".id AS id, " + tblName + ".niveau AS niveau,\n" +
                        "\t\t\t\t\t\t" + tblName + ".typeMatiere AS typeMatiere, "
                        + tblName + ".anneeUniv AS anneeUniv,\n" +
                        "\t\t\t\t\t\t" + tblName + ".idMatiere AS idMatiere, "
                        + tblName + ".idOperateur AS idOperateur,\n" +
                        "\t\t\t\t\t\t" + tblName + ".nbrSeance AS nbrSeance,\n" +
                        "\t\t\t\t\t\t" + tblName + ".coefficient1 AS coefficient1,\n" +
                        "\t\t\t\t\t\t" + tblName + ".coefficient2 AS coefficient2,\n" +
                        "\t\t\t\t\t\t" + tblName + ".nbrNote AS nbrNote, "
                        + tblName + ".dateSav AS dateSav\n" +
                        "\t\t\t\t\t FROM " + tblName + " INNER JOIN t_matiere_univ ON "
                        + tblName + ".idMatiere=t_matiere_univ.id\n" +
                        "\t\t\t\tINNER JOIN t_niveau_univ ON t_matiere_univ.idNiveau=t_niveau_univ.idLibelle\n" +
                        "\t\t\t\tINNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv\n" +
                        "\t\t\t\t";

                String afterWhere = "WHERE";

                if (req.equals("prepare")) {
                    String searchWords = typeEval;
                    selectQuery += " WHERE (" + tblName + "." + tblRowLabel_matiereData[2] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel_matiereData[10] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel_matiereData[1] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel_matiereData[2] + " LIKE '%" + searchWords
                            + "%' OR "
                            + tblName + "." + tblRowLabel_matiereData[3] + " LIKE '%" + searchWords
                            + "%') ";

                    afterWhere = "AND";
                }

                // The two ? placeholders are bound in order by reqArrayForGet[0] (idNiveau) and
                // reqArrayForGet[1] (anneeUniv).
                selectQuery += " " + afterWhere + " t_matiere_univ.idNiveau=? AND " + tblName + ".anneeUniv=?";

                selectQuery += " ORDER BY " + tblName + "." + tblRowLabel_matiereData[1] + " DESC LIMIT 0, 200";

                params.put("bddType", "1");

                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "" + (0));
                params.put("idOnLineIndex", "" + (0));
                params.put("labelIndex", "" + (0));
                params.put("idParentIndex", "" + (0));
                params.put("singleEntryIndex", "" + (3));
                params.put("dualEntryIndex", "" + (9));
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");

                params.put("reqStringForGet", "" + selectQuery);
                params.put("reqArrayForGet[0]", "" + idNiveau);
                params.put("reqArrayForGet[1]", "" + anneeUniv);


                int numData = Integer.parseInt("" + ((item.containsKey("nbrData"))
                        ? item.get("nbrData") : "0"));

                for (int m = 0; m < numData; m++) {

                    for (int k = 1; k < nbrRec; k++) {
                        params.put("tbl_rowValue_add[" + m + "][" + (k - 1) + "]",
                                "" + item.get(tblRowLabel_matiereData[k] + "_" + m));
                    }
                    params.put("typeReqAdd[" + m + "]", "insert");
                    params.put("typeReqCheck[" + m + "]", "ByDualEntry");
                }


                return params;
            }

        };

        // Adding request to request queue
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");


    }

    /**
     * Builds the page from local data only: it works out the note count, builds the option rows,
     * wraps them in one fragment and attaches a new adapter.
     */
    private void showEvaluationOffLine() {
        numColor = 0;
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The year-specific count comes first. If no data row matches, the query returns 0, and
        // the count falls back to the subject table without a year, matched on column 3 against
        // idNiveau.
        nbrNote = getMatiereNbrNoteData(context_this, "" + idNiveau, "" + anneeUniv);
        if (nbrNote == 0) {
            nbrNote = getMatiereNbrNote(context_this, "" + idNiveau, null, null);
        }
        noteOptions = Utils.getNoteOption("" + idEcole, nbrNote, "" + typeEnseignement, "" + anneeUniv,
                "" + labelNiveau, "" + labelProfil);

        // The fragment takes its background colour and its title from this model; the other fields
        // are left empty.
        dataModel = new DataModel(new String[][]{{""}}, "" + anneeUniv,
                "", "", "",
                "", "",
                ContextCompat.getColor(context_this, itemColorArray[numColor]),
                "", false, false, false, false, false, false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, noteOptions);
        // Tab title example: labelNiveau "L1" with anneeUniv "0" gives "L1 (0): Les Notes".
        adapter.addFrag(dummyFragment,
                labelNiveau + " (" + anneeUniv + "): Les Notes");

        // Attaching the adapter after addFrag lets it read the final count; the linked TabLayout
        // then shows the tab.
        viewPager.setAdapter(adapter);
    }

    /**
     * Returns the largest column-7 value among data rows whose subject belongs to the level,
     * limited to the year when anneeUniv is not null. With no match, MAX yields NULL, parseInt
     * throws, and the catch leaves 0; query errors also give 0.
     */
    public static int getMatiereNbrNoteData(Context context, String idNiveau, String anneeUniv) {
        String condition = "t_matiere_univ.idNiveau=\"" + idNiveau + "\"";

        if (anneeUniv != null) {
            condition += " AND " + tblName_matiereData + "."
                    + tblRowLabel_matiereData[9] + "=\"" + anneeUniv + "\"";
        }
        String sqlQuery = "select MAX(" + tblName_matiereData + "." +
                tblRowLabel_matiereData[7] + ") AS nbrNoteMax from "
                + tblName_matiereData + " INNER JOIN t_matiere_univ ON "
                + tblName_matiereData + "." + tblRowLabel_matiereData[3] + "="
                + "t_matiere_univ.id WHERE " + condition;
        DataBaseManager myDb = Utils.getDataBaseManager(context, "" + dbName, dbVersion,
                tblName_matiereData, tblRowLabel_matiereData);

        int nbrNote = 0;
        try (Cursor myCursor = myDb.getEntryByStringReq("" + sqlQuery)) {
            myCursor.moveToFirst();
            // The loop reads only the first row and then breaks; an aggregate query returns a
            // single row.
            while (!myCursor.isAfterLast()) {
                nbrNote = Integer.parseInt(myCursor.getString(
                        myCursor.getColumnIndex("nbrNoteMax")));
                break;
            }
        } catch (Exception e) {
        }


        return nbrNote;
    }

    /**
     * Reads every column of the subject data rows whose filterLabel_dt column equals idRef_dt. The
     * map is keyed "<column>_<row>", plus "nbrData", "error_msg" ("OK" when no error occurs) and
     * "stringReq". anneeUniv must not be null, and an empty string drops the year filter.
     */
    public static HashMap<String, String> getListeMatiereDataOffLine(Context context,
                                                                     String idRef_dt,
                                                                     String filterLabel_dt,
                                                                     String anneeUniv) {

        final String tblName = "t_matiere_univ_data";
        final String[] tblRowLabel = AppConfig.TABLE_ROW_MATIERE_DATA;

        DataBaseManager myDb = Utils.getDataBaseManager(context, "" + dbName,
                dbVersion, "" + tblName, tblRowLabel);

        String yearReq = (!anneeUniv.equals("")) ? " AND t_matiere_univ_data."
                + tblRowLabel[9] + " =\"" + anneeUniv + "\" " : "";
        String selectQuery = "SELECT ";

        for (int i = 0; i < tblRowLabel.length; i++) {
            // The last column takes a space instead of a comma so the list ends cleanly before
            // FROM.
            String virgule = (i == (tblRowLabel.length - 1)) ? " " : ", ";
            selectQuery += tblName + "." + tblRowLabel[i] + " AS " + tblRowLabel[i] + virgule;
        }

        selectQuery += " FROM " + tblName + " INNER JOIN t_matiere_univ ON " + tblName + "."
                + tblRowLabel[3] + "=t_matiere_univ.id INNER JOIN t_niveau_univ ON "
                + "t_matiere_univ.idNiveau=t_niveau_univ.idLibelle "
                + "INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv"
                + " WHERE " + filterLabel_dt + "=\"" + idRef_dt + "\" " + yearReq;


        int nbrData = 0;

        HashMap<String, String> listItem = new HashMap<>();
        String error_msg = "OK";

        try {
            Cursor myCursor = myDb.getEntryByStringReq("" + selectQuery);
            myCursor.moveToFirst();

            while (!myCursor.isAfterLast()) {

                for (int j = 0; j < tblRowLabel.length; j++) {
                    // The first row fills keys ending "_0" and the second "_1", so callers loop up
                    // to nbrData.
                    listItem.put(tblRowLabel[j] + "_" + nbrData,
                            myCursor.getString(myCursor.getColumnIndex(tblRowLabel[j])));
                }
                nbrData++;

                myCursor.moveToNext();
            }
            myCursor.close();

        } catch (Exception e) {
            String errorMsg = "" + e.getMessage();
            error_msg = errorMsg;
            AppController.showMessage(context, errorMsg + " " + selectQuery);

            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
        listItem.put("error_msg", error_msg);

        listItem.put("nbrData", "" + nbrData);
        listItem.put("stringReq", selectQuery);
        return listItem;

    }


    /**
     * Largest column-7 value in the subject table, under one of three conditions. By default it
     * matches column 3 against idSearch. A non-null libelle instead matches column 1 against
     * libelle and ignores idSearch. Otherwise a non-null filterValue matches column 1 against
     * idSearch and column 10 against filterValue. For example, (ctx, "5", null, null) queries
     * "select MAX(col7) AS nbrNoteMax from t_matiere_univ WHERE col3="5"". It returns 0 when
     * nothing matches or the query fails.
     */
    public static int getMatiereNbrNote(Context context, String idSearch, String libelle,
                                        String filterValue) {
        String condition = tblRowLabel_matiere[3] + "=\"" + idSearch + "\"";

        if (libelle != null) {
            condition = tblRowLabel_matiere[1] + "=\"" + libelle + "\"";
        } else if (filterValue != null) {
            condition = tblRowLabel_matiere[1] + "=\"" + idSearch + "\" "
                    + "AND " + tblRowLabel_matiere[10] + "=\"" + filterValue + "\"";
        }
        String sqlQuery = "select MAX(" + tblRowLabel_matiere[7] + ") AS nbrNoteMax from "
                + tblName_matiere + " WHERE " + condition;
        DataBaseManager myDb = Utils.getDataBaseManager(context, "" + dbName_matiere, dbVersion_matiere,
                tblName_matiere, tblRowLabel_matiere);

        int nbrNote = 0;
        try (Cursor myCursor = myDb.getEntryByStringReq("" + sqlQuery)) {
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                nbrNote = Integer.parseInt(myCursor.getString(
                        myCursor.getColumnIndex("nbrNoteMax")));
                break;
            }
        } catch (Exception e) {
        }


        return nbrNote;
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the menu by login state and, when logged in, fills the drawer header with the user's
     * name, e-mail and picture. It relies on sessionManager2 having been set in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (sessionManager2.IS_LOGGED_IN) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);

            // When the session's apprenantAjouter flag is set, the action_switch item is shown
            // with the badge constant as its title.
            if (sessionManager2.apprenantAjouter) {
                MenuItem item_badge = menu.findItem(R.id.action_switch);
                item_badge.setVisible(true);
                item_badge.setTitle(Constantes.KEY_BADGE);// Update notification
            }

        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);

        }
        if (sessionManager2.IS_LOGGED_IN) {
            String nom_prenom = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(nom_prenom);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            // Loading profiling picture
            userImgProfilView = findViewById(R.id.imageView);
            // The picture URL is built from userId and cropped to a circle; tapping it opens the
            // profile through EcoleActivity.monProfil.
            String imgProfilUrl = AppConfig.ROOT_LINK +
                    "/telratroMembre/membre" + userId + "_262.png";
            Glide.with(activity_this).load(imgProfilUrl)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(context_this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    EcoleActivity.monProfil(context_this, activity_this);
                }
            });


        }


        // Returning true makes the inflated menu appear.
        return true;
    }

    /**
     * Navigation is handled by AppController with this screen's context values. Returning false
     * leaves the tapped item unmarked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppController.NavigationItem(activity_this, context_this, item,
                "" + idEcole, "" + labelEcole, "" + labelQuartier,
                "" + typeApprenant, "" + anneeUniv,
                "" + idProfil, "" + idNiveau, "" + labelNiveau);
        drawer.closeDrawers();

        return false;
    }

    /**
     * The shared handler runs first, and then the default handling runs for the same item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        AppController.OptionsItem(activity_this, context_this, item,
                "" + idEcole, "" + labelEcole, "" + typeApprenant,
                "" + labelQuartier, "" + Constantes.KEY_BADGE,
                "", "", "", "",
                "", "" + anneeUniv, "" + idNiveau,
                "" + idProfil, "" + labelProfil, sessionManager2);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists that share an index. addFrag does not
     * notify the adapter, so pages must be added before it is attached, as showEvaluationOffLine
     * does.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Shows the note options in a RecyclerView over the model's background colour. On the first
     * tab, a tap opens the screen chosen by the tapped item's id text, filled with the activity's
     * static context.
     */
    public static class DummyFragment extends Fragment
    implements DessertAdapter_2.ItemListener {
        private Context context;
        private Activity activity;
        List<DataModel> listItem;
        int color;
        String title;

        /**
         * The system uses this constructor when it recreates the fragment; the list and colour
         * then come back in onCreate from the saved state.
         */
        public DummyFragment() {
        }

        public DummyFragment(Activity activity, Context context,
                             DataModel model, List<DataModel> listItem) {
            this.activity = activity;
            this.context = context;
            // Colour and title come from the DataModel built in showEvaluationOffLine.
            this.color = model.IMAGE_SRC_ITEM;
            this.title = model.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        /**
         * Restores state only when the fields are empty and a saved bundle exists. The title is
         * not saved, so it stays null after a rebuild.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rebuilt by the system through the empty constructor: the page comes back from its saved state.
            if (listItem == null && savedInstanceState != null) {
                listItem = (List<DataModel>) savedInstanceState.getSerializable("listItem");
                color = savedInstanceState.getInt("color");
                activity = requireActivity();
                context = requireContext();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The list is copied into an ArrayList so it can go into the bundle as a Serializable.
            outState.putSerializable("listItem", new ArrayList<>(listItem));
            outState.putInt("color", color);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.dummy_fragment,
                    container, false);

            FrameLayout bgElem = layout.findViewById(R.id.dummyfrag_bg);

            bgElem.setBackgroundColor(color);

            RecyclerView rv = layout.findViewById(R.id.dummyfrag_scrollableview);
            rv.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            rv.setHasFixedSize(true);
            // Set DessertAdapter_2 as the adapter for RecyclerView.
            DessertAdapter_2 mAdapter = new DessertAdapter_2(activity, context,
                    listItem, this);
            rv.setAdapter(mAdapter);

            return layout;
        }

        @Override
        public void onItemClick(View view, DataModel model, int position, Context context, Activity activity) {

            // Clicks are handled only when the first tab is selected; the other tab positions do
            // nothing.
            if(numTab==0) {
                Intent intent;

                // The target is chosen by substring, case-sensitively and in this order. An id
                // containing "évaluation" opens NotesEvaluationActivity_2, one containing
                // "trimestre" opens NoteEvaluationTrimestreTous, and any other opens
                // EvaluationMatiereActivity_2. An id holding both words takes the first branch.
                if(model.ID_ITEM_LEVL_1.contains("\u00e9valuation")){
                    intent = new Intent(getContext(),
                            NotesEvaluationActivity_2.class);

                }else if(model.ID_ITEM_LEVL_1.contains("trimestre")){
                    intent = new Intent(getContext(),
                            NoteEvaluationTrimestreTous.class);

                } else {
                    intent = new Intent(getContext(),
                            EvaluationMatiereActivity_2.class);
                }

                // Context extras come from the activity's static fields, so they reflect the most
                // recent instance.
                intent.putExtra("typeReleveNote", "" + model.ID_ITEM_LEVL_1);
                intent.putExtra("anneeUniv", "" + anneeUniv);
                intent.putExtra("grpePedag", "" + groupePedag);
                intent.putExtra("typeApprenant", "" + typeApprenant);
                intent.putExtra("idProfil", "" + idProfil);

                intent.putExtra("idEcole", "" + idEcole);
                intent.putExtra("labelEcole", "" + labelEcole);
                intent.putExtra("labelProfil", "" + labelProfil);
                // The level row is read again, and each of its columns is passed under its own
                // name. idLibelle and libelle, matched ignoring case, are passed instead as
                // "idNiveau" and "labelNiveau" from the static fields. A missing row passes the
                // text "null".
                HashMap<String, String> listeNiveau = NiveauActivity.getListeNiveau(getContext(), idNiveau);
                for (int i = 0; i < tblRowLabel_niveau.length; i++) {
                    String fieldName = tblRowLabel_niveau[i];
                    if (fieldName.equalsIgnoreCase("idLibelle")) {
                        intent.putExtra("idNiveau", "" + idNiveau);

                    } else  if (fieldName.equalsIgnoreCase("libelle")) {
                        intent.putExtra("labelNiveau", "" + labelNiveau);

                    }else {
                        intent.putExtra(fieldName, "" + listeNiveau.get(fieldName + "_0"));
                    }
                }

                startActivity(intent);

            }

        }

        /**
         * Checkbox callbacks are required by DessertAdapter_2.ItemListener and do nothing on this
         * screen.
         */
        @Override
        public void onCheckBoxClick(View view, DataModel model, int position, Context context, Activity activity) {

        }

        @Override
        public void onCheckBoxClick_1(View view, DataModel model, int position, Context context, Activity activity) {

        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; otherwise
     * false, which sends onCreate down the offline path.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
