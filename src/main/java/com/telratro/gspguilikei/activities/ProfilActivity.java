/*
 * Builds a three-tab screen for one profil from the local SQLite store: its niveaux (one entry per
 * pedagogical group), its enrolled learners, and their latest exercise scores. When the device is
 * online, each tab is preceded by a Volley POST that sends local rows to the server and imports
 * the rows it returns. Every response and error handler calls the next step, so the chain runs
 * niveaux, profil, learners, revisions, and only then is the pager adapter attached. Many fields
 * are static so that the nested DummyFragment can read the profil, school, year and current tab
 * when a list item is tapped.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.util.ArrayUtils;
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
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_4;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation listener so that items picked in the drawer come back to
 * onNavigationItemSelected.
 */
public class ProfilActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    Context context_this;
    Activity activity_this;
    /**
     * Position of the selected tab, written by the tab listener set up in onCreate. It is static
     * so that the fab handler and DummyFragment can read it. 0 is niveaux, 1 learners and 2
     * revisions, following the order in which the three page builders add their pages.
     */
    static int numTab;
    /**
     * Every local read and write in this class opens this database name with dbVersion, so
     * changing either points all the helpers at another store.
     */
    private static String dbName = "magoenetmz508.db";
    private static int dbVersion = 10;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    TextView errorTextView;

    ProgressDialog loading;
    private DummyFragment dummyFragment;
    private DataModel dataModel;

    ArrayList<DataModel> arrayList;

    FloatingActionButton fab;
    /**
     * Index into itemColorArray for the next page background. It advances after the niveaux and
     * learners pages and wraps back to 0 at 8, the array's length.
     */
    private int numColor;
    private String userId = "";
    private String userName = "";
    private String userSurname = "";
    /**
     * Static because the fragment's checkbox handler stamps edited niveau rows with this email.
     */
    private static String userEmail = "";
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * Profil, school and year values are static so that DummyFragment, a static nested class, can
     * put them into the intents it starts. They are filled in onCreate from the extras and from
     * local lookups, and they keep their values across instances of this activity.
     */
    private static String idEcole = "";
    private static String anneeUniv = "0";
    private static String labelQuartier = "";
    private static String labelProfil = "";
    private static String idProfilOnLine = "";
    private static String descriptionProfil = "";
    private static String presentationProfil = "";
    private static String typeApprenant = "";
    private static String typeAnnee = "";
    private static String typeEnseignement = "";
    private static String activityFrom = "";
    private static String labelEcole = "";
    private HashMap<String, String> listeProfil;
    /**
     * Column labels and types of t_profil, used both to build the server query and to import its
     * rows locally.
     */
    private static String[] tblRowLabel_profil = AppConfig.TABLE_ROW_LABEL_PROFIL;
    private static String[] tblRowType_profil = AppConfig.TABLE_ROW_TYPE_PROFIL;
    private static String tblName_profil = "t_profil";

    private static String tblName_niveau_univ = "t_niveau_univ";
    private static String[] tbl_rowLabel_niveau_univ = AppConfig.NIVEAU_TABLE_ROW_2;
    private static String[] tbl_rowHint_niveau_univ = AppConfig.NIVEAU_TABLE_ROW_HINT;
    private static String[] tbl_rowType_niveau_univ = AppConfig.NIVEAU_TABLE_ROW_TYPE;
    /**
     * Column indexes that the niveau form includes and those it marks required, passed to
     * DataModel_4 through dataInt_niveau. The spinner and radio group tables are empty.
     */
    private static final Integer[] tbl_rowInclude_niveau = {2, 4, 6};
    private static final Integer[] tbl_rowRequired_niveau = {2, 6};
    private static final Integer[] tbl_rowIndexSpinner_niveau = {};
    private static final String[][] tbl_rowValuesSpinner_niveau = new String[][]{};
    private static final Integer[] tbl_rowIndexRadioGroup_niveau = {};
    private static final String[][] tbl_rowValuesRadioGroup_niveau = new String[][]{
    };
    /**
     * Shared, mutable form description. Row 3 receives the value row, and entries 2 and 3 of row 4
     * receive the dialog title and the mode ("insert" or "update"). Both the fab handler and
     * onCheckBoxClick therefore set all three just before building DataModel_4; skipping one would
     * reuse whatever the last dialog left there.
     */
    private static final String[][] dataString_niveau = new String[][]{
            tbl_rowLabel_niveau_univ, tbl_rowHint_niveau_univ, tbl_rowType_niveau_univ, {},
            {dbName, tblName_niveau_univ, "", "insert", "ByLabel"}
    };
    /**
     * Integer side of the form description: the first row carries dbVersion, the next rows the
     * include, required, spinner and radio indexes.
     */
    private static final Integer[][] dataInt_niveau = new Integer[][]{
            {dbVersion},
            tbl_rowInclude_niveau,
            tbl_rowRequired_niveau,
            tbl_rowIndexSpinner_niveau,
            tbl_rowIndexRadioGroup_niveau,
            {0, 1, 2, 3, 0, 0}
    };
    private static final String[][][] dataString_2_niveau = new String[][][]{
            tbl_rowValuesSpinner_niveau,
            tbl_rowValuesRadioGroup_niveau
    };
    private static final String[] tblRowLabel_niveau = AppConfig.NIVEAU_TABLE_ROW_2;
    private String [] tbl_coeffNote_hint = {"nbre de niveau", "nbre de matieres pour ce niveau", "nbr de notes pour cette matière"};

    /**
     * Filled by showEtudiantOffLine with every column of each learner who has a matching member
     * record, keyed "columnLabel_memberId". showRevisionOffLine reads it to put names and
     * matricules on score rows; member id 42, for example, gives keys ending in "_42".
     */
    HashMap<String, String> hashMapEtudiant = new HashMap<>();
    /**
     * Latched flags: each turns true as soon as one learner row matches the signed-in user as the
     * student or as a parent, and nothing in this class sets it back. They widen who sees the
     * revisions tab.
     */
    boolean isStudent_profil = false;
    boolean isParent_profil = false;

    /**
     * Reads the extras and loads the profil and its school from the local store. It then sets up
     * session rights, the header, toolbar, drawer and tabs, and starts the niveau step of the
     * chain when online or builds the pages straight from local data when offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_header_fr);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        ImageView header = findViewById(R.id.htab_header);
        Button addBottomButton = findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);
        errorTextView = findViewById(R.id.errorTextView);
        context_this = this;
        activity_this = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is optional. A missing "activityFrom" or "anneeUniv" resets the static to
            // "" or "0", while a missing idProfil or labelQuartier keeps the value the static
            // already had.
            activityFrom = (bundle.containsKey("activityFrom")) ? bundle.getString("activityFrom", "") : "";
            anneeUniv = (bundle.containsKey("anneeUniv")) ? bundle.getString("anneeUniv", "0") : "0";
            if (bundle.containsKey("idProfil")) idProfilOnLine = bundle.getString("idProfil", "");
            if (bundle.containsKey("labelQuartier")) labelQuartier = bundle.getString("labelQuartier", "");

        }
        // A year of "0" or "" means none was passed. It is replaced by the default academic year
        // from Utils, so every later query filters on a concrete year.
        int todayYear = Utils.FTN_ANNEE_UNIV_DEFAULT();
        anneeUniv = (anneeUniv.equalsIgnoreCase("0") || anneeUniv.equalsIgnoreCase("") ) ? todayYear+"" : anneeUniv;
        // Everything from here on sits in one try block. Any exception, such as parseInt on a
        // missing "nbrData" or requireNonNull on a missing action bar, shows "Erreur!" and skips
        // the rest of the setup, including the data chain.
        try {
            listeProfil = getListeProfil(context_this, idProfilOnLine);
            // Local lookups return flat maps: "nbrData" holds the row count and each value is
            // keyed "columnLabel_rowIndex", so a "_0" suffix reads the first row. Only the first
            // match is used here.
            if (Integer.parseInt(""+listeProfil.get("nbrData")) > 0) {
                labelProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[2]+"_0");
                idEcole = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[3]+"_0");
                descriptionProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[4]+"_0");
                presentationProfil = listeProfil.get(AppConfig.PROFIL_TABLE_ROW[5]+"_0");
                // The school record linked by idEcole gives the labels and the teaching type.
                // typeAnnee and typeApprenant default to the university wording and switch to
                // Scolaire and Elève only for that exact teaching-type string.
                HashMap<String, String> listItemEcole = EcoleActivity.getListeEcole(context_this,  idEcole);
                if (Integer.parseInt(""+listItemEcole.get("nbrData")) > 0) {
                    labelEcole = ""+listItemEcole.get(AppConfig.ECOLE_TABLE_ROW[2]+"_0");
                    labelQuartier = ""+listItemEcole.get(AppConfig.ECOLE_TABLE_ROW[3]+"_0");
                    typeEnseignement = ""+listItemEcole.get(AppConfig.ECOLE_TABLE_ROW[5]+"_0");
                    typeAnnee = "Universitaire";
                    typeApprenant = "Etudiant";
                    if (typeEnseignement.equals("Enseignement pré-universitaire")) {
                        typeAnnee = "Scolaire";
                        typeApprenant = "Elève";
                    }
                }

            }
            // The fab starts hidden and is shown only once checkDroit marks the user as
            // administrator. showNiveauOffLine repeats that check after it rebuilds the niveaux
            // page.
            fab = findViewById(R.id.fab_tabs_header);
            fab.hide();

            db = new SQLiteHandler(getApplicationContext());
            sessionManager2 = new SessionManager2(getApplicationContext());
            // checkLoggedIn must run before IS_LOGGED_IN is read. setDroit must record the user,
            // school and profil before checkDroit computes the rights flags, such as
            // estAdministrateur and the apprenant flags used by the page builders.
            sessionManager2.checkLoggedIn();

            if (sessionManager2.IS_LOGGED_IN) {
                HashMap<String, String> user = db.getUserDetails();
                userName = user.get("Nom");
                userSurname = user.get("Prenom");
                userEmail = user.get("E_Mail");
                userId = user.get("id");
                sessionManager2.setDroit(context_this, userEmail, userId, idEcole +"",
                        idProfilOnLine +"", "");

                sessionManager2.checkDroit();
                if (sessionManager2.estAdministrateur) {
                    fab.show();
                }
            }

            // The fab adds a niveau, and only while the niveaux tab (numTab 0) is selected and the
            // user is an administrator. Taps on the other tabs do nothing.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (numTab == 0 && sessionManager2.estAdministrateur) {
                        // Pre-fills the new niveau row. Column 3 gets the profil id, column 5
                        // "oui", and other columns a value from their input type: the current
                        // date-time, the date, an HH:mm time, "0" for numbers, "" otherwise. The
                        // last two columns get the user email and the creation time. With eight
                        // labels, for example, the loop fills indexes 0 to 5 and indexes 6 and 7
                        // take the email and time.
                        final int lenTblRowLabel = tbl_rowLabel_niveau_univ.length;
                        Date date = new Date();
                        CharSequence dateTime_AddToDb = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());
                        CharSequence date_AddToDb = DateFormat.format("yyyy-MM-dd", date.getTime());
                        CharSequence time_AddToDb = DateFormat.format("HH:mm", date.getTime());
                        String[] tblRowValue_niveau = new String[lenTblRowLabel];
                        for (int i_1 = 0; i_1 < (lenTblRowLabel - 2); i_1++) {
                            String inputTypeXml = "text";
                            // Column types map through Constantes.LIST_INPUT_TYPE to input types.
                            // An unmapped type falls back to "text", which leaves the initial
                            // value empty.
                            if (Constantes.LIST_INPUT_TYPE.containsKey(tbl_rowType_niveau_univ[i_1])) {
                                inputTypeXml = "" + Constantes.LIST_INPUT_TYPE.get(tbl_rowType_niveau_univ[i_1]);
                            }
                            String valueTemp = (i_1 == 3) ? idProfilOnLine : ((i_1 == 5) ? "oui" : ((inputTypeXml.equals("datetime-local")) ?
                                    dateTime_AddToDb + "" : ((inputTypeXml.equals("date")) ?
                                    date_AddToDb + "" : ((inputTypeXml.equals("time")) ?
                                    time_AddToDb + "" : ((inputTypeXml.equals("number")) ?
                                    "0" : "")))));
                            tblRowValue_niveau[i_1] = valueTemp;
                        }
                        tblRowValue_niveau[(lenTblRowLabel - 2)] = "" + userEmail;
                        tblRowValue_niveau[(lenTblRowLabel - 1)] = "" + dateTime_AddToDb;
                        dataString_niveau[3] = tblRowValue_niveau;
                        dataString_niveau[4][2] = "Ajouter un niveau";
                        dataString_niveau[4][3] = "insert";
                        DataModel_4 dataModelForm = new DataModel_4(dataString_niveau, new float[][]{}, dataInt_niveau, new double[][]{},
                                new Boolean[][]{{true}}, dataString_2_niveau);
                        Utils.showAddDataDialog(context_this, activity_this, dataModelForm);
                    }
                }
            });

            // The header image file name is built from the profil id. The placeholder drawable
            // shows until the image loads, and Glide keeps both the source and the transformed
            // result in its disk cache.
            final String linkImgProfil = AppConfig.ROOT_LINK + "/profil/profil" + idProfilOnLine + "_1480.png";
            Glide.with(activity_this)
                    .load(linkImgProfil)
                    .crossFade()
                    .thumbnail(0.0f)

                    .placeholder(R.drawable.header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(header);

            // The toolbar must be the support action bar before the title is set and the drawer
            // toggle is attached. syncState keeps the toggle icon in step with the drawer's open
            // or closed state.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(labelProfil);
            }

            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);

            actionBar.setDisplayHomeAsUpEnabled(true);
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(activity_this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // setupWithViewPager links the tabs to the pages. The extra listener keeps numTab
            // equal to the selected position, which the fab and the fragments read.
            tabLayout.setupWithViewPager(viewPager);
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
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

            // When online, the local niveau rows for this profil are sent first and the chain
            // continues from the response. When offline, the pages are built from local data only.
            if (isInternetConnected()) {
                HashMap<String, String> listeNiveau = NiveauActivity.getListeNiveau_2(context_this, idProfilOnLine + "");
                getListNiveauOnLine(listeNiveau);
            } else {
                showNiveauOffLine();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Erreur!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Synchronises t_niveau_univ for this profil. It posts the local niveau rows for insertion and
     * asks for the server rows whose column 3 equals the profil id, then imports each returned row
     * locally. Whether the request succeeded, returned an error flag or failed, it always moves on
     * to the profil step.
     */
    private void getListNiveauOnLine(final HashMap<String, String> listItem_niveau) {
        final String tblNameNiveau_temp = tblName_niveau_univ;
        final String[] tblRowLabelNiveau_temp = tbl_rowLabel_niveau_univ;
        final String[] tblRowTypeNiveau_temp = tbl_rowType_niveau_univ;

        // The dialog cannot be cancelled and is dismissed first in both handlers, so every exit
        // path of the request closes it.
        final ProgressDialog loading = ProgressDialog.show(context_this,
                "Patienter SVP...", "Envoie en cours...", false, false);
        // Clear cache
        AppController.getInstance().getRequestQueue().getCache().clear();

        // The queue cache is cleared and caching is turned off for this request, so the response
        // always comes from the server.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Les données ont été instérées
                        loading.dismiss();

                        try {
                            // All seven keys are read before the error flag is checked. If any one
                            // is missing, getString throws, the outer catch shows the message and
                            // no row is imported.
                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String error_msg_get = jObj.getString("error_msg_get");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String reqArray_add = jObj.getString("reqArray_add");
                            String reqString_add = jObj.getString("reqString_add");
                            String reqString_get = jObj.getString("reqString_get");
                            String reqArray_get = jObj.getString("reqArray_get");
                            // When error_get is false, "item" holds the rows. Columns 1 to n are
                            // read by label, and column 0 is set to "0" rather than taken from the
                            // server. A JSON error on one row shows a toast and skips only that
                            // row.
                            if (!error_get) {
                                JSONArray jArray = jObj.getJSONArray("item");
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        JSONObject jObj_item = jArray.getJSONObject(i);
                                        String[] tblValuesEntry = new String[tblRowLabelNiveau_temp.length];
                                        tblValuesEntry[0] = "0";
                                        for (int j = 1; j < tblRowLabelNiveau_temp.length; j++) {
                                            String itemValue = jObj_item.getString(tblRowLabelNiveau_temp[j] + "");
                                            tblValuesEntry[j] = itemValue;

                                        }
                                        SavItemsController.importeItem_3(context_this, dbName, dbVersion, tblRowLabelNiveau_temp,
                                                tblValuesEntry, tblName_niveau_univ, "ByTrialEntry", 0, 0,
                                                2, 3, 3, 0,
                                                "");

                                    } catch (JSONException e) {
                                        String messageErr = e.getMessage() + "";
                                        Toast.makeText(context_this, "" + messageErr, Toast.LENGTH_LONG).show();

                                    }
                                }

                            } else {
                                Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            String messageErr = e.getMessage() + "";
                            Toast.makeText(context_this, "" + messageErr, Toast.LENGTH_LONG).show();
                        }

                        // The next step runs after both success and a parse failure, with an empty
                        // map (nothing to upload) and no filter.
                        getListProfilOnLine_telratro(new HashMap<String, String>(), "");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                getListProfilOnLine_telratro(new HashMap<String, String>(), "");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to urlAuther url
                Map<String, String> params = new HashMap<String, String>();
                // The search row gives one value per column: column 3 gets the profil id and every
                // other column gets its own label. With the shift by one, column 3 is sent at
                // position 2, the same value sent as singleEntryIndex, and "BySingleEntry" is the
                // get type.
                int bddType = 1;
                params.put("bddType", bddType + "");
                params.put("tblName", tblNameNiveau_temp + "");
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "0");
                params.put("idParentIndex", "0");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                String typeRequette = "BySingleEntry";
                params.put("typeReqGet", typeRequette + "");

                // Column 0 is never sent, so the label, type and search arrays are shifted by one
                // and column i goes to index i-1. Column 3, for example, becomes tbl_rowLabel[2]
                // and tbl_rowValue_search[0][2].
                for (int i = 1; i < tblRowLabelNiveau_temp.length; i++) {
                    int pos = i - 1;
                    params.put("tbl_rowLabel[" + pos + "]", tblRowLabelNiveau_temp[i] + "");
                    params.put("tbl_rowType[" + pos + "]", tblRowTypeNiveau_temp[i] + "");
                    for (int j = 0; j < 1; j++) {
                        params.put("tbl_rowValue_search[" + j + "][" + pos + "]",
                                ((i==3) ? ""+idProfilOnLine : tblRowLabelNiveau_temp[i] + ""));

                    }
                }
                // Each local row i is sent as tbl_rowValue_add[i][0..] with the same shift and is
                // marked for insertion with a "ByDualEntry" check. A value missing from the map is
                // sent as the text "null".
                int nbrData = Integer.parseInt(listItem_niveau.get("nbrData") + "");
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tblRowLabelNiveau_temp.length; j++) {
                        String contenu = listItem_niveau.get(tblRowLabelNiveau_temp[j] + "_" + i + "");
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", contenu + "");
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByDualEntry");
                }
                return params;
            }

        };

        // Disabling caching for this particular request
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");

    }

    /**
     * Synchronises t_profil. It first deletes locally every id listed in "item_to_delete", then
     * imports the rows selected by a SQL string built in getParams, and always continues to
     * showNiveauOffLine. Every call in this class passes an empty map and an empty filter, so
     * nothing is uploaded and no LIKE clause is added.
     */
    private void getListProfilOnLine_telratro(final HashMap<String, String> listItem_profil, final String activeFilterValue) {
        final ProgressDialog loading = ProgressDialog.show(context_this,
                "Patienter SVP...", "Envoie en cours...", false, false);
        // Clear cache
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Les données ont été instérées
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String error_msg_get = jObj.getString("error_msg_get");
                            String reqString_get = jObj.getString("reqString_get");
                            String reqArray_get = jObj.getString("reqArray_get");
                            //Item to delete
                            JSONArray jArray_TD = jObj.getJSONArray("item_to_delete");
                            int len_TD = jArray_TD.length();
                            String deletedItemId = "";
                            for (int i = 0; i < len_TD; i++) {
                                String itemIdToDelete = jArray_TD.getString(i);
                                deletedItemId += " " + itemIdToDelete;
                                final String[] tblRowValue_forDeleteEntry = new String[tblRowLabel_profil.length];
                                for (int j = 0; j < tblRowLabel_profil.length; j++) {
                                    tblRowValue_forDeleteEntry[j] = (j == 1) ? itemIdToDelete : tblRowLabel_profil[j];
                                }
                                SavItemsController.deleteData(context_this, activity_this, dbName + "", dbVersion,
                                        tblName_profil + "", tblRowLabel_profil, tblRowValue_forDeleteEntry, 1, false);
                            }
                            // Same import pattern as the niveau step: column 0 is "0", the other
                            // columns are read by label, and a bad row is skipped with a toast.
                            if (!error_get) {
                                JSONArray jArray = jObj.getJSONArray("item");
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        JSONObject jObj_item = jArray.getJSONObject(i);
                                        String[] tblValuesEntry = new String[tblRowLabel_profil.length];
                                        tblValuesEntry[0] = "0";
                                        for (int j = 1; j < tblRowLabel_profil.length; j++) {
                                            String itemValue = jObj_item.getString(tblRowLabel_profil[j] + "");
                                            tblValuesEntry[j] = itemValue;
                                        }
                                        SavItemsController.importeItem_3(context_this, dbName + "", dbVersion, tblRowLabel_profil,
                                                tblValuesEntry, tblName_profil + "", "BySingleEntry", 2,
                                                3, 0, 0, 2, 3,
                                                "");
                                    } catch (JSONException e) {
                                        String messageErr = e.getMessage() + "";
                                        Toast.makeText(context_this, "" + messageErr, Toast.LENGTH_LONG).show();

                                    }
                                }
                            } else {
                                Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            String messageErr = e.getMessage() + "";
                            Toast.makeText(context_this, "" + messageErr, Toast.LENGTH_LONG).show();
                        }

                        showNiveauOffLine();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showNiveauOffLine();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to urlAuther url
                Map<String, String> params = new HashMap<String, String>();
                // Builds a full SELECT for the server to run. Every column except column 0 is
                // qualified and aliased to its own name, then a WHERE binds one "?" to labelProfil
                // through reqArrayForGet[0], sorts newest first by column 1 and keeps at most 100
                // rows. With columns a and b after column 0, spacing aside, it reads "SELECT
                // t_profil.a AS a, t_profil.b AS b FROM t_profil WHERE t_profil.libelle=? ORDER BY
                // t_profil.a DESC LIMIT 0, 100".
                String tblRowList_search = "SELECT ";
                for (int i = 1; i < tblRowLabel_profil.length; i++) {
                    int pos = i - 1;
                    params.put("tbl_rowLabel[" + pos + "]", tblRowLabel_profil[i] + "");
                    params.put("tbl_rowType[" + pos + "]", tblRowType_profil[i] + "");
                    tblRowList_search += tblName_profil + "." + tblRowLabel_profil[i] + " AS " + tblRowLabel_profil[i] +
                            ((i != tblRowLabel_profil.length - 1) ? ", " : " ");
                }
                tblRowList_search += " FROM " + tblName_profil + " ";
                String whereStatement = "";
                String wherePrepend = " WHERE ";
                // A non-empty filter puts a grouped LIKE condition first and switches the prepend
                // to AND, so the libelle condition always comes last. The query still has one "?",
                // matching the single bound value.
                if (!activeFilterValue.equals("")) {
                    String whereClauseGlobal = "(" + tblName_profil + "." + tblRowLabel_profil[5] + " LIKE '%" + activeFilterValue + "%' OR " +
                            tblName_profil + "." + tblRowLabel_profil[7] + " LIKE '%" + activeFilterValue + "%' OR " +
                            tblName_profil + "." + tblRowLabel_profil[7] + " LIKE '%" + activeFilterValue + "%' OR " +
                            tblName_profil + "." + tblRowLabel_profil[7] + " LIKE '%" + activeFilterValue + "%' OR " +
                            tblName_profil + "." + tblRowLabel_profil[7] + " LIKE '%" + activeFilterValue + "%') ";
                    whereStatement += " " + wherePrepend + whereClauseGlobal;
                    wherePrepend = "AND";
                }
                whereStatement += " " + wherePrepend + " t_profil.libelle=? ";
                tblRowList_search += whereStatement;
                tblRowList_search += " ORDER BY " + tblName_profil + "." + tblRowLabel_profil[1] + " DESC LIMIT 0, 100";
                int bddType = 1;
                params.put("bddType", bddType + "");
                params.put("tblName", tblName_profil + "");
                params.put("idOffLineIndex", "1");
                params.put("idOnLineIndex", "2");
                params.put("labelIndex", "0");
                params.put("idParentIndex", "0");
                params.put("singleEntryIndex", "1");
                params.put("dualEntryIndex", "2");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("reqStringForGet", "" + tblRowList_search);
                params.put("reqArrayForGet[0]", "" + labelProfil);

                // A missing or non-numeric "nbrData" leaves the count at 0, so no upload rows are
                // sent.
                int nbrData = 0;
                try {
                    if (listItem_profil.containsKey("nbrData")) {
                        nbrData = Integer.parseInt("" + listItem_profil.get("nbrData"));
                    }
                } catch (Exception e) {
                }
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tblRowLabel_profil.length; j++) {
                        String contenu = listItem_profil.get(tblRowLabel_profil[j] + "_" + i + "");
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", contenu + "");
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "BySingleEntry");
                }
                return params;
            }

        };

        // Disabling caching for this particular request
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");

    }

    /**
     * Builds the niveaux page from local data: one list entry per pedagogical group of each
     * niveau, plus a final entry that opens course progression. It creates a fresh pager adapter,
     * so it must run before the learners and revisions pages are added. It then starts the
     * learners step.
     */
    private void showNiveauOffLine() {
        boolean estAdministrateur = sessionManager2.estAdministrateur;

        // Each call starts a new adapter and so drops any earlier pages. The ViewPager receives
        // the adapter only at the end of showRevisionOffLine.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Activity activity = activity_this;
        Context context = context_this;

        arrayList = new ArrayList<>();

        HashMap<String, String> listeNiveau = NiveauActivity.getListeNiveau_2(context_this, idProfilOnLine + "");
        int nbrData = Integer.parseInt(listeNiveau.get("nbrData") + "");
        // For each niveau, column 1 is the id, column 2 the label and column 7 the presentation
        // text. The whole row travels in the item so that the checkbox handler can edit it.
        // estSelectedItem is true when the id is one of Constantes.INVALID_VALUES.
        for (int i=0; i<nbrData; i++) {
            String[] tblBriefInfo = new String[tblRowLabel_niveau.length];
            for (int j=0; j<tblRowLabel_niveau.length; j++) {
                tblBriefInfo[j] = "" + listeNiveau.get(tblRowLabel_niveau[j]+"_"+i);
            }
            String idNiveau = "" + listeNiveau.get(tblRowLabel_niveau[1]+"_"+i);
            String libelleNiveau = "" + listeNiveau.get(tblRowLabel_niveau[2]+"_"+i);
            String presentationNiveau = "" + listeNiveau.get(tblRowLabel_niveau[7]+"_"+i);
            boolean estSelectedItem = ArrayUtils.contains(Constantes.INVALID_VALUES, tblBriefInfo[1]);

            HashMap<String, String> listeGrp = NiveauActivity.getListeGrpPedag(context_this, idNiveau+"", anneeUniv+"");
            // A niveau with no group for the year still gets one entry, with an empty group label.
            // With n groups it gets n entries labelled "Groupe 1" to "Groupe n"; three groups, for
            // example, give three entries sharing the same niveau id.
            int nbrGrp = ((Integer.parseInt(""+listeGrp.get("nbrData")) > 0) ? Integer.parseInt(""+listeGrp.get("nbrData")) : 1);
            for (int j=1; j<=nbrGrp; j++) {
                String labelGrpPedagNiveau = (nbrGrp == 1) ? "" : "Groupe "+j;
                DataModel dataModel_item = new DataModel(new String[][]{tblBriefInfo}, ""+idNiveau,
                        "" + libelleNiveau, "Niveau", "" + labelGrpPedagNiveau, "Groupe "+j, "Numérotation", 0,
                        "" + presentationNiveau, estSelectedItem, estAdministrateur,false, false, false, false);
                arrayList.add(dataModel_item);
            }

        }

        // Fixed entry that onItemClick routes to ProgressProfilListActivity by its "Progression
        // des cours" text, so that text must stay as it is.
        DataModel dataModel_item = new DataModel(new String[][]{},
                "" + idProfilOnLine, "Progression des cours", "Progression des cours", "Niveau de progression des cours", "idProfil", "", 0,
                "", false, false, false, false, false, false);
        arrayList.add(dataModel_item);
        // The header DataModel carries the title and the colour itemColorArray[numColor], which
        // DummyFragment reads back as its title and background. numColor then advances and wraps
        // at 8, so 7 becomes 0.
        String title = "Niveaux ("+anneeUniv+")";
        dataModel = new DataModel(new String[][]{}, "" + title, "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false, false, false, false);
        dummyFragment = new DummyFragment(activity, context, dataModel, arrayList);
        adapter.addFrag(dummyFragment, title);
        numColor += 1;
        numColor = (numColor >= 8) ? 0 : numColor;

        try {
            // When online, up to 15 local learners of this profil and year, ordered by column 1,
            // are sent along with the fetch. The type "query" means no LIKE filter is added. When
            // offline, the learners page is built directly.
            if (isInternetConnected()) {
                String[] tbl_rowLabel = AppConfig.ETUDIANT_TABLE_ROW_2;
                HashMap<String, String> listeEtudiant_niveau = NiveauActivity.getListeEtudiant_ecole(context_this, idProfilOnLine + "", "t_niveau_univ.idProfil", anneeUniv+"", "", "",
                        "ORDER BY "+tbl_rowLabel[1]+" ASC", "LIMIT 0, 15");
                String champFiltre=tblName_niveau_univ+".idProfil";
                String valTemp=idProfilOnLine;
                getEtudiantOnLine(listeEtudiant_niveau, valTemp+"", champFiltre+"", "query", "");

            } else {
                showEtudiantOffLine();
            }
        } catch (Exception e) {
            Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
        }
        if (sessionManager2.estAdministrateur) {
            fab.show();
        }

    }

    /**
     * Synchronises learner enrolments in t_inscrit_etudiant for this profil and year. It deletes
     * the ids listed in "item_to_delete", uploads the given local rows and imports server rows
     * from a joined SELECT. It always continues to showEtudiantOffLine.
     */
    private void getEtudiantOnLine(final HashMap<String, String> item, final String val_filtre, final String champ_filtre, final String type_requette, final String active_filter_value) {
        final String[] tbl_rowLabel = AppConfig.ETUDIANT_TABLE_ROW_2;
        final String tblName_etudiant = "t_inscrit_etudiant";

        final ProgressDialog loading = ProgressDialog.show(context_this,
                "Patienter SVP...", "Envoie en cours...", false, false);
        // Clear cache
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Les données ont été instérées
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String error_msg_get = jObj.getString("error_msg_get");
                            String reqString_get = jObj.getString("reqString_get");
                            String reqArray_get = jObj.getString("reqArray_get");

                            //Item to delete
                            JSONArray jArray_TD = jObj.getJSONArray("item_to_delete");
                            int len_TD = jArray_TD.length();
                            String deletedItemId = "";
                            for (int i = 0; i < len_TD; i++) {
                                String itemIdToDelete = jArray_TD.getString(i);
                                deletedItemId += " " + itemIdToDelete;
                                final String[] tblRowValue_forDeleteEntry = new String[tbl_rowLabel.length];
                                for (int j = 0; j < tbl_rowLabel.length; j++) {
                                    tblRowValue_forDeleteEntry[j] = (j == 1) ? itemIdToDelete : tbl_rowLabel[j];
                                }
                                SavItemsController.deleteData(context_this, activity_this, dbName + "", dbVersion,
                                        tblName_etudiant + "", tbl_rowLabel, tblRowValue_forDeleteEntry, 1, false);
                            }
                            // Unlike the niveau and profil steps, an error_get of true shows no
                            // message here; the page is simply built from the local rows.
                            if (!error_get) {
                                JSONArray jArray = jObj.getJSONArray("item");
                                for (int i = 0; i < jArray.length(); i++) {
                                    try {
                                        JSONObject jObj_item = jArray.getJSONObject(i);
                                        String[] tblValuesEntry = new String[tbl_rowLabel.length];
                                        tblValuesEntry[0] = "0";
                                        for (int j = 1; j < tbl_rowLabel.length; j++) {
                                            String itemValue = jObj_item.getString(tbl_rowLabel[j] + "");
                                            tblValuesEntry[j] = itemValue;

                                        }
                                        SavItemsController.importeItem_3(context_this, dbName + "", dbVersion, tbl_rowLabel,
                                                tblValuesEntry, tblName_etudiant + "", "BySixEntry", 2, 3,
                                                10, 10,
                                                10, 10,
                                                "");
                                    } catch (JSONException e) {
                                        String messageErr = e.getMessage() + "";
                                        Toast.makeText(context_this, "" + messageErr, Toast.LENGTH_LONG).show();

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // JSON error
                            String messageErr = e.getMessage() + "";
                            Toast.makeText(context_this, "" + messageErr, Toast.LENGTH_LONG).show();
                        }
                        showEtudiantOffLine();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showEtudiantOffLine();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to urlAuther url
                Map<String, String> params = new HashMap<String, String>();
                // Selects every learner column except column 0. The query joins t_niveau_univ on
                // learner column 3 = idLibelle and t_profil_univ on the profil id, so only
                // learners placed in niveaux that belong to a profil are returned.
                String tblRowList_search = "SELECT ";
                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    int pos = i - 1;
                    params.put("tbl_rowLabel[" + pos + "]", tbl_rowLabel[i] + "");
                    params.put("tbl_rowType[" + pos + "]", tbl_rowLabel[i] + "");
                    tblRowList_search += tblName_etudiant + "." + tbl_rowLabel[i] + " AS " + tbl_rowLabel[i] +
                            ((i != tbl_rowLabel.length - 1) ? ", " : " ");
                }
                tblRowList_search += " FROM " + tblName_etudiant + " INNER JOIN t_niveau_univ ON " +
                        tblName_etudiant + "." + tbl_rowLabel[3] + "=t_niveau_univ.idLibelle INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";

                String whereStatement = "";
                String wherePrepend = " WHERE ";
                // Only the type "prepare" adds the LIKE group; the calls in this class pass
                // "query".
                if (type_requette.equals("prepare")) {
                    String whereClauseGlobal = "(" + tblName_etudiant + "." + tbl_rowLabel[5] + " LIKE '%" + active_filter_value + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel[7] + " LIKE '%" + active_filter_value + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel[7] + " LIKE '%" + active_filter_value + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel[7] + " LIKE '%" + active_filter_value + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel[7] + " LIKE '%" + active_filter_value + "%') ";
                    whereStatement += " " + wherePrepend + whereClauseGlobal;
                    wherePrepend = "AND";
                }
                // The query has two placeholders: champ_filtre=? bound to val_filtre, and learner
                // column 10 =? bound to anneeUniv. With champ_filtre "t_niveau_univ.idProfil" it
                // reads "WHERE t_niveau_univ.idProfil=? AND t_inscrit_etudiant.<column 10>=?",
                // newest first by column 1, at most 200 rows.
                String correctionStr =  "  AND "+tblName_etudiant + "." + tbl_rowLabel[10] + "=?";
                whereStatement += " " + wherePrepend + " " + champ_filtre+"=?"+correctionStr;
                tblRowList_search += whereStatement;
                tblRowList_search += " ORDER BY " + tblName_etudiant + "." + tbl_rowLabel[1] + " DESC LIMIT 0, 200";
                int bddType = 1;
                params.put("bddType", bddType + "");
                params.put("tblName", tblName_etudiant + "");
                params.put("idOffLineIndex", "1");
                params.put("idOnLineIndex", "2");
                params.put("labelIndex", "9");
                params.put("idParentIndex", "9");
                params.put("singleEntryIndex", "9");
                params.put("dualEntryIndex", "9");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("reqStringForGet", "" + tblRowList_search);
                params.put("reqArrayForGet[0]", "" + val_filtre);
                params.put("reqArrayForGet[1]", "" + anneeUniv);
                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        String contenu = item.get(tbl_rowLabel[j] + "_" + i + "");
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", contenu + "");

                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "BySixEntry");
                }
                return params;
            }

        };

        // Disabling caching for this particular request
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");

    }

    /**
     * Builds the learners page from up to 200 local enrolments of this profil and year, sorted by
     * column 5 then column 4. For each row it decides whether the user may see it, collects the
     * member id for the revisions step and fills hashMapEtudiant.
     */
    private void showEtudiantOffLine() {
        String title = "";
        arrayList = new ArrayList<>();
        String [] tbl_rowLabel = AppConfig.ETUDIANT_TABLE_ROW_2;
        HashMap<String, String> listeItemTemp = NiveauActivity.getListeEtudiant_ecole(context_this, idProfilOnLine + "",
                "t_niveau_univ.idProfil", anneeUniv+"", "", "",
                "ORDER BY "+tbl_rowLabel[5]+" ASC, "+tbl_rowLabel[4]+" ASC", "LIMIT 0, 200");

        int nbrData = Integer.parseInt(""+listeItemTemp.get("nbrData"));
        int num = 0;
        // tblUserid has one slot per learner, whether shown or not. The slot holds the member id
        // when one is found by email, otherwise "0", and this is the id list the revisions step
        // queries.
        String[] tblUserid = new String[nbrData];
        for (int i = 0; i < nbrData; i++) {
            num += 1;
            String userId = ""+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[1]+"_"+i);
            // True when the learner's column 1 is "0", empty or "null". It is passed to the item
            // as its selected flag.
            boolean student_item = (userId.equals("0") || userId.equals("")
                    || userId.equals("null")) ? true : false;
            String studentMail = ""+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[14]+"_"+i);
            final String matriculEtudiant_temp = ""+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[2]+"_"+i);
            // The parent check runs only for a real signed-in email; "null", a single space, an
            // empty string or the fixed address literal skip it. One positive row latches
            // isParent_profil.
            boolean parent_item = (userEmail.equals("null") || userEmail.equals(" ") ||
                    userEmail.equals("") || userEmail.equals("membre@service.example")) ? false :
                    ParentListeActivity.isParent(context_this, matriculEtudiant_temp, userEmail, idEcole);

            isParent_profil = (parent_item) ? parent_item : isParent_profil;
            boolean view_item = false;
            String telratroUserId = "xx";
            String userTelephone = "";
            // Only learners with a real email are matched. view_item is true when that email
            // equals the signed-in email, ignoring case, and it also latches isStudent_profil. The
            // member record found by that email gives the member id and, for responsables or
            // sessions whose IS_TELRATRO_ADMIN[2] is set, a phone number.
            if (!studentMail.equals("null") && !studentMail.equals("") && !studentMail.equals(" ")
                    && !studentMail.equals("membre@service.example")) {
                view_item = (studentMail.equalsIgnoreCase("membre@service.example") && userEmail.equalsIgnoreCase("membre@service.example")) ?
                        false : studentMail.equalsIgnoreCase(userEmail);
                isStudent_profil = (view_item) ? view_item : isStudent_profil;

                HashMap<String, String> listTelratroMember = LoginActivity.getTelratroMemberOffLine(context_this, "" + studentMail);
                if (Integer.parseInt("" + listTelratroMember.get("nbrData")) > 0) {
                    telratroUserId = "" + listTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1]+"_0");
                    if (sessionManager2.estUnResponsable || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        userTelephone = "" + listTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
                    }
                }

            }

            tblUserid[i] = (!telratroUserId.equalsIgnoreCase("xx")) ? telratroUserId : "0";
            final String phone_num = userTelephone;
            String presentationContenu = "";
            boolean estAdmin2 = false;
            // Users with apprenantAjouter get the admin flag on the item and an HTML summary with
            // the matricule, both phone numbers and the email. Other users see only the matricule
            // and email.
            if (sessionManager2.apprenantAjouter) {
                estAdmin2 = true;
                presentationContenu = "<div>" +
                        "<b>Matricule:</b> "+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[2]+"_"+i)+"</div>" +
                        "<div>" +
                        "<b>Téléphone:</b> "+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[12]+"_"+i)+
                        " / "+phone_num + "</div>" +
                        "<div>" +
                        "<b>Email:</b> "+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[14]+"_"+i)+"</div>" ;
            } else {
                presentationContenu = "<div>" +
                        "<b>Matricule:</b> "+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[2]+"_"+i)+"</div>" +
                        "<div>" +
                        "<b>Email:</b> "+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[14]+"_"+i)+"</div>" ;
            }
            // Packs extra fields into one string. Each value sits between two copies of its tag,
            // fields are separated by "||", and "|" closes both ends. Column 7 "abc" and column 8
            // "def", for example, start it as
            // "|prenomPereabcprenomPere||prenomMeredefprenomMere||". A missing value appears as
            // "null".
            String pere = "|prenomPere"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[7]+"_"+i)+"prenomPere||" +
                    "prenomMere"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[8]+"_"+i)+"prenomMere||" +
                    "nomMere"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[9]+"_"+i)+"nomMere||" +
                    "anneeUniv"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[10]+"_"+i)+"anneeUniv||" +
                    "groupePedag"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[11]+"_"+i)+"groupePedag||" +
                    "idQuartier"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[13]+"_"+i)+"idQuartier||" +
                    "typeInscription"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[15]+"_"+i)+"typeInscription||" +
                    "civilite"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[16]+"_"+i)+"civilite||" +
                    "Sexe"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[17]+"_"+i)+"Sexe||" +
                    "modeFormation"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[22]+"_"+i)+"modeFormation||" +
                    "dateNaissance"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[25]+"_"+i)+"dateNaissance||" +
                    "lieuNaissance"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[26]+"_"+i)+"lieuNaissance||" +
                    "labelQuartier"+listeItemTemp.get(AppConfig.ETUDIANT_TABLE_ROW_2[27]+"_"+i)+"labelQuartier|";

            // A full copy of the row stays in the item for the click handler, which on tab 1 reads
            // columns 1, 2, 4 and 5. Rows with a member id are also indexed into hashMapEtudiant.
            String [] tblRowValue = new String[tbl_rowLabel.length];
            for (int j=0; j<tbl_rowLabel.length; j++) {
                tblRowValue[j] = ""+listeItemTemp.get(tbl_rowLabel[j]+"_"+i);
                if (!telratroUserId.equalsIgnoreCase("xx")) {
                    hashMapEtudiant.put(AppConfig.ETUDIANT_TABLE_ROW_2[j]+"_"+telratroUserId, tblRowValue[j]);
                }
            }

            // The item label is "num. column5 column4", where num counts every row, shown or not;
            // the third row reads "3. ..." even if the first two are hidden. The photo path uses
            // the member id, or "xx" when there is none.
            String photoUrl = AppConfig.ROOT_LINK + "/telratroMembre/membre" + telratroUserId + "_262.png";
            DataModel dataModel_item = new DataModel(new String[][]{tblRowValue}, ""+tblRowValue[0],
                    ""+num+". "+tblRowValue[5]+" "+tblRowValue[4], ""+pere,
                    "" + presentationContenu, ""+tblRowValue[1], ""+photoUrl, R.drawable.profile_icon_90, "", student_item,
                    estAdmin2, false, false, false, false);
            // Users with apprenantVoir see every learner. Other users see only their own row and
            // rows where they are a parent.
            if (sessionManager2.apprenantVoir || view_item || parent_item) {
                arrayList.add(dataModel_item);
            }

        }


        // The title joins typeApprenant and "s", e.g. "Liste des Elèves". The colour index
        // advances the same way as for the niveaux page.
        title = "Liste des "+typeApprenant+"s";
        dataModel = new DataModel(new String[][]{}, "" + title, "", "", "", "", "", ContextCompat.getColor(context_this, itemColorArray[numColor]),
                "", false, false, false, false, false, false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList);
        adapter.addFrag(dummyFragment, title);
        numColor += 1;
        numColor = (numColor >= 8) ? 0 : numColor;
        try {
            // When online, the local exercise records for the collected member ids are sent and
            // fetched; when offline, the revisions page is built directly. An exception here shows
            // a short "Erreur!" toast and ends the chain at that point.
            if (isInternetConnected()) {
                HashMap<String, String> listeItem_2 = ExosPlayListeActivity.getListeExosPlay_array_niveau(context_this, tblUserid);
                getRevisionOnLine(context_this, listeItem_2, tblUserid);

            } else {
                showRevisionOffLine(context_this, tblUserid);
            }
        } catch (Exception e) {
            errorTextView.setText(e.getMessage());
            errorTextView.setVisibility(View.GONE);
            Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Synchronises t_exercice_play for the given member ids. It uploads the local records and asks
     * for records matching any of the ids ("ByArrayEntry"), grouped by idOperateur and newest
     * first. It imports them with a "ByDualEntry" check and always goes on to showRevisionOffLine
     * with the same ids.
     */
    private void getRevisionOnLine(final Context context, final HashMap<String, String> listItem, final String[] tblUserid) {
        // Uses the loading field rather than a local, so the dialog shown here is the one both
        // handlers dismiss.
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        // Clear cache
        AppController.getInstance().getRequestQueue().getCache().clear();
        /*
         * Les données sont recueillies sur la BBD
         * */
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Les données ont été instérées
                                loading.dismiss();

                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    boolean error_get = jObj.getBoolean("error_get");
                                    String error_msg_get = jObj.getString("error_msg_get");
                                    // An error_get of true imports nothing and shows no message.
                                    if (!error_get) {
                                        JSONArray jArray = jObj.getJSONArray("item");
                                        for (int i = 0; i < jArray.length(); i++) {
                                            try {
                                                JSONObject jObj_item = jArray.getJSONObject(i);
                                                String[] tblValuesEntry = new String[AppConfig.EXOS_PLAY_TABLE_ROW.length];
                                                tblValuesEntry[0] = "0";
                                                for (int j = 1; j < AppConfig.EXOS_PLAY_TABLE_ROW.length; j++) {
                                                    String itemValue = jObj_item.getString(AppConfig.EXOS_PLAY_TABLE_ROW[j] + "");
                                                    tblValuesEntry[j] = itemValue;

                                                }
                                                SavItemsController.importeItem_2(context, dbName + "", dbVersion,
                                                        AppConfig.EXOS_PLAY_TABLE_ROW, tblValuesEntry, "t_exercice_play", "ByDualEntry",
                                                        5, 6);
                                            } catch (JSONException e) {
                                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    // JSON error
                                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                                }
                                showRevisionOffLine(context, tblUserid);
                            }
                        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showRevisionOffLine(context, tblUserid);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
                String[] tbl_rowType = AppConfig.EXOS_PLAY_TABLE_ROW_TYPE;
                // Posting params to urlAuther url
                Map<String, String> params = new HashMap<String, String>();
                int bddType = 1;
                params.put("bddType", bddType + "");
                params.put("tblName", "t_exercice_play");
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "2");
                params.put("idParentIndex", "5");
                params.put("singleEntryIndex", "4");
                params.put("dualEntryIndex", "0");
                params.put("reqGroup", "GROUP BY idOperateur");
                params.put("reqOrder", "ORDER BY dateSav DESC");
                params.put("reqLimit", "");
                String typeRequette = "ByArrayEntry";
                params.put("typeReqGet", typeRequette + "");
                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    int pos = i - 1;
                    params.put("tbl_rowLabel[" + pos + "]", (tbl_rowLabel[i]) + "");
                    params.put("tbl_rowType[" + pos + "]", (tbl_rowType[i]) + "");
                }
                // Each id becomes one search value, and "0" is sent for learners without a member
                // record. The ids {"42", "0"}, for example, give tbl_rowValue_search[0]="42" and
                // tbl_rowValue_search[1]="0".
                for (int i = 0; i < tblUserid.length; i++) {
                    params.put("tbl_rowValue_search[" + i + "]", (tblUserid[i]) + "");
                }

                // Local records are uploaded with the same shift by one column and marked for
                // insertion with a "ByTrialEntry" check.
                int nbrData = Integer.parseInt("" + listItem.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        String contenu = listItem.get(tbl_rowLabel[j] + "_" + i + "");
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", contenu + "");
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByTrialEntry");
                }

                return params;
            }

        };

        // Disabling caching for this particular request
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");
    }

    /**
     * Builds the revisions page from the local exercise records of the given member ids. It then
     * attaches the adapter, which makes all three pages appear. When the screen was opened from
     * the launch screen, it may jump straight into the user's single niveau.
     */
    private void showRevisionOffLine(Context context, String[] tblUserid) {
        arrayList = new ArrayList<>();
        HashMap<String, String> listItemTemp = ExosPlayListeActivity.getListeExosPlay_array_niveau(context, tblUserid);
        int nbrData = Integer.parseInt(""+listItemTemp.get("nbrData"));
        double moyDouble;
        for (int i=0; i<nbrData; i++) {
            moyDouble = 0;
            try {
                // Column 2 holds the score. A value that does not parse is shown raw in a toast
                // and counted as 0.
                moyDouble = Double.parseDouble(""+listItemTemp.get(AppConfig.EXOS_PLAY_TABLE_ROW[2]+"_"+i));
            } catch (Exception e) {
                Toast.makeText(context, ""+listItemTemp.get(AppConfig.EXOS_PLAY_TABLE_ROW[2]+"_"+i), Toast.LENGTH_LONG).show();
            }
            String dateEffectue_temp = listItemTemp.get(AppConfig.EXOS_PLAY_TABLE_ROW[6]+"_"+i);
            String [] tblBriefInfo = new String[AppConfig.EXOS_PLAY_TABLE_ROW.length];
            for (int j=0; j<AppConfig.EXOS_PLAY_TABLE_ROW.length; j++) {
                tblBriefInfo[j] = listItemTemp.get(AppConfig.EXOS_PLAY_TABLE_ROW[j]+"_"+i);
            }
            // The colour depends on the score: the first colour below 5, the second at exactly 5,
            // the third above 5. The score is shown with at most two decimals, so 7.333 shows
            // "7.33" in the third colour and 4 shows "4" in the first.
            String moyColor = (moyDouble < 5) ? "#e91e63" : ((moyDouble == 5) ? "#FFD740" : "#00C853");
            String moyDouble_temp = new DecimalFormat("#.##").format(moyDouble);
            // Column 5 of the record is the member id. The names, learner id and matricule come
            // from hashMapEtudiant under that id, and each becomes the text "null" when the
            // learners step found no member for it.
            String userNom = ""+hashMapEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[5]+"_"+tblBriefInfo[5]);
            String userPrenom = ""+hashMapEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[4]+"_"+tblBriefInfo[5]);
            String idEtudiant = ""+hashMapEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[1]+"_"+tblBriefInfo[5]);
            String userMatricule = ""+hashMapEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[2]+"_"+tblBriefInfo[5]);
            String prenomNomEtudiant = userNom+" "+userPrenom;
            String photoUrl = AppConfig.ROOT_LINK + "/telratroMembre/membre" + tblBriefInfo[5] + "_262.png";
            // The label ends with ". (Note: score)". On tab 2, onItemClick cuts the name back out
            // at that marker, and every revision row built here carries it.
            DataModel dataModel_item = new DataModel(new String[][]{tblBriefInfo}, ""+idEtudiant,
                    ""+prenomNomEtudiant+". (Note: "+moyDouble_temp+")", ""+userMatricule, ""+dateEffectue_temp, "", ""+photoUrl, R.drawable.profile_icon_90,
                    "" + moyColor, false, false, false, false,
                    false, false);

            // These rows show when the session may view learners, or when any learner row matched
            // the user as a student or a parent.
            boolean apprenantVoir_tps = (sessionManager2.apprenantVoir || (isStudent_profil) || (isParent_profil));
            if (apprenantVoir_tps) {
                arrayList.add(dataModel_item);
            }

        }

        String title = "Les revisions";

        dataModel = new DataModel(new String[][]{}, "" + title, "", "", "", "", "", ContextCompat.getColor(context_this, itemColorArray[numColor]),
                "", false, false, false, false, false, false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList);
        adapter.addFrag(dummyFragment, title);
        // This is the only place the adapter is set, so the tabs appear once the whole chain
        // reaches this point.
        viewPager.setAdapter(adapter);
        // Auto-jump for a signed-in user who came from the launch screen. The user is looked up by
        // email as a student in this profil's niveaux, then as a teacher, then as "Assistant".
        // Exactly one match opens that niveau's tools; zero or several matches leave this screen
        // as it is.
        if (sessionManager2.IS_LOGGED_IN && activityFrom.equals("LaunchScreenActivity")) {
            HashMap<String, String> listeItem = NiveauActivity.getListeEtudiant_niveau(context_this, idProfilOnLine+"", "t_niveau_univ.idProfil", "", userEmail+"", "", "", "");
            int cpt = Integer.parseInt(listeItem.get("nbrData")+"");
            if (cpt == 0) {
                listeItem = EnseignantActivity.getListeEnseignant_niveau(context_this, idProfilOnLine+"", "t_niveau_univ.idProfil", "", "", userEmail+"", "");
                cpt = Integer.parseInt(listeItem.get("nbrData")+"");
                if (cpt == 0) {
                    listeItem = EnseignantActivity.getListeEnseignant_niveau(context_this, idProfilOnLine+"", "t_niveau_univ.idProfil", "Assistant", "", userEmail+"", "");
                    cpt = Integer.parseInt(listeItem.get("nbrData")+"");
                }
            }
            if (cpt == 1) {
                Intent settingsIntent = new Intent(context_this, NiveauToolsActivity.class);
                // The extras are read from the first match using the niveau column labels.
                // NiveauToolsActivity receives the same keys as when a niveau item is tapped.
                settingsIntent.putExtra("idNiveau", "" + listeItem.get(tbl_rowLabel_niveau_univ[1] + "_0"));
                settingsIntent.putExtra("titleNiveau", "" + listeItem.get(tbl_rowLabel_niveau_univ[2] + "_0"));
                settingsIntent.putExtra("groupePedag", "" + listeItem.get("groupePedag" + "_0"));
                settingsIntent.putExtra("presentation", "" + listeItem.get(tbl_rowLabel_niveau_univ[4] + "_0"));
                settingsIntent.putExtra("anneeUniv", "" + anneeUniv);
                settingsIntent.putExtra("idProfil", "" + idProfilOnLine);
                settingsIntent.putExtra("titleProfil", labelProfil);
                settingsIntent.putExtra("subTitleProfil", descriptionProfil);
                settingsIntent.putExtra("idEcole", "" + idEcole);
                settingsIntent.putExtra("labelEcole", labelEcole);
                settingsIntent.putExtra("labelQuartier", labelQuartier);
                settingsIntent.putExtra("typeApprenant", typeApprenant);
                settingsIntent.putExtra("typeEnseignement", typeEnseignement);
                settingsIntent.putExtra("activityFrom", "LaunchScreenActivity");
                startActivity(settingsIntent);
            }
        }

    }

    /**
     * Keeps two parallel lists; addFrag appends to both, so position i gives the i-th fragment and
     * its tab title. Pages are only ever appended.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
     * One list page: it shows a DataModel list in a RecyclerView on a coloured background and
     * handles item and checkbox taps. Being a static class, it can reach only the outer class's
     * static fields, which is why the profil, school, year and numTab are static.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        int color;
        String title;
        List<DataModel> listItem;
        private Context context;
        private Activity activity;

        /**
         * Empty constructor used when the system recreates the fragment. onCreate then restores
         * the list and colour from the saved bundle.
         */
        public DummyFragment() {

        }

        public DummyFragment(Activity activity, Context context, DataModel dataModel, List<DataModel> listItem) {
            this.activity = activity;
            this.context = context;
            // The colour and title come from the header DataModel. The list is kept by reference,
            // so the adapter shows the list built by the page builder.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rebuilt by the system through the empty constructor: the page comes back from its saved state.
            if (listItem == null && savedInstanceState != null) {
                listItem = (List<DataModel>) savedInstanceState.getSerializable("listItem");
                color = savedInstanceState.getInt("color");
                // The activity and context are taken again from the host, since they are not part
                // of the saved state.
                activity = requireActivity();
                context = requireContext();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // A copy is saved as an ArrayList so that putSerializable receives a Serializable
            // list. The DataModel elements must themselves be serializable when the state is
            // written.
            outState.putSerializable("listItem", new ArrayList<>(listItem));
            outState.putInt("color", color);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            /* set background color */
            FrameLayout colorLayout = rootView.findViewById(R.id.dummyfrag_bg);
            colorLayout.setBackgroundColor(color);
            /* get reference to scrollable view in layout */
            RecyclerView scrollableLayout = rootView.findViewById(R.id.dummyfrag_scrollableview);
            /* set layout manager */
            scrollableLayout.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            // The RecyclerView's size does not depend on its content. The fragment passes itself
            // as the ItemListener, so taps come back to onItemClick and onCheckBoxClick.
            scrollableLayout.setHasFixedSize(true);
            /* set adapter */
            DessertAdapter_2 adapter = new DessertAdapter_2(activity, context, listItem, this);
            scrollableLayout.setAdapter(adapter);
            return rootView;
        }

        @Override
        public void onItemClick(View view, DataModel dataModel, int pos, Context context, Activity activity) {
            // Routing order matters. A "Présentation" item is checked first, then any item on tab
            // 1 or 2 opens the learner's study screen, then the progression entry; any other item
            // is treated as a niveau. numTab is the static tab position, so the same kind of item
            // behaves according to the selected tab.
            if (dataModel.LABEL_ITEM_LEVL_1.equals("Présentation")) {
                Intent intent = new Intent(getContext(), WebDataView.class);
                intent.putExtra("contenuItem", presentationProfil);
                intent.putExtra("idItem", idProfilOnLine);
                intent.putExtra("labelItem", labelProfil);
                intent.putExtra("labelParentItemLevel2", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);
                intent.putExtra("anneeUniv", anneeUniv);
                startActivity(intent);

            } else if(numTab == 1 || numTab == 2) {
                Intent intent = new Intent(getContext(), EtudiantEtudeActivity.class);
                String prenomNomEtudiant_temp = "";
                // Tab 1 items hold the raw learner row: column 2 is the matricule, column 1 the
                // id, columns 5 and 4 the name. Tab 2 items hold the revision record, whose label
                // is cut before ". (Note:"; "Nom Prenom. (Note: 7.33)" gives "Nom Prenom".
                if (numTab == 1) {
                    intent.putExtra("matriculEtudiant", "" + dataModel.TBL_STRING[0][2]);
                    intent.putExtra("userIdEtudiant", dataModel.ID_ITEM_LEVL_3);
                    intent.putExtra("idEtudiant", "" + dataModel.TBL_STRING[0][1]);
                    prenomNomEtudiant_temp = dataModel.TBL_STRING[0][5]+" "+dataModel.TBL_STRING[0][4];
                } else {
                    intent.putExtra("matriculEtudiant", "" + dataModel.ID_ITEM_LEVL_2);
                    intent.putExtra("userIdEtudiant", "" + dataModel.TBL_STRING[0][5]);
                    intent.putExtra("idEtudiant", dataModel.ID_ITEM_LEVL_1);
                    prenomNomEtudiant_temp = dataModel.LABEL_ITEM_LEVL_1.substring(0 , dataModel.LABEL_ITEM_LEVL_1.indexOf(". (Note:"));
                }
                intent.putExtra("prenomNomEtudiant", prenomNomEtudiant_temp);
                intent.putExtra("anneeUniv", "" + anneeUniv);
                intent.putExtra("labelProfil", labelProfil);
                intent.putExtra("idEcole", "" + idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("labelQuartier", labelQuartier);
                intent.putExtra("typeApprenant", typeApprenant);
                startActivity(intent);
            } else if(dataModel.ID_ITEM_LEVL_2.equals("Progression des cours")) {
                Intent intent = new Intent(context, ProgressProfilListActivity.class);
                intent.putExtra("idProfil", "" + idProfilOnLine);
                intent.putExtra("labelProfil", "" + labelProfil);
                intent.putExtra("idEcole", "" + idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", "" + typeApprenant);
                intent.putExtra("typeEnseignement", "" + typeEnseignement);
                intent.putExtra("anneeUniv", "" + anneeUniv);
                intent.putExtra("typeAnnee", "" + typeAnnee);
                startActivity(intent);
            } else {
                // A niveau item passes its own id, label, group and presentation fields, plus the
                // profil and school statics.
                Intent intent = new Intent(context, NiveauToolsActivity.class);
                intent.putExtra("idNiveau", ""+dataModel.ID_ITEM_LEVL_1);
                intent.putExtra("titleNiveau", dataModel.LABEL_ITEM_LEVL_1);
                intent.putExtra("groupePedag", dataModel.ID_ITEM_LEVL_3);
                intent.putExtra("presentation", ""+dataModel.COLOR_ITEM);
                intent.putExtra("anneeUniv", ""+anneeUniv);
                intent.putExtra("idProfil", ""+idProfilOnLine);
                intent.putExtra("titleProfil", labelProfil);
                intent.putExtra("subTitleProfil", descriptionProfil);
                intent.putExtra("idEcole", ""+idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("labelQuartier", labelQuartier);
                intent.putExtra("typeApprenant", typeApprenant);
                intent.putExtra("typeEnseignement", typeEnseignement);
                startActivity(intent);

            }

        }

        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, final int position, final Context context, Activity activity) {
            // Only niveau rows can be edited. The item's own row array gets the user email and the
            // edit time in its last two columns, changed in place, and the shared form is switched
            // to update mode before the dialog opens.
            if (numTab == 0) {
                Date date = new Date();
                CharSequence dateTime_AddToDb = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());
                final String[] tblRowValue_niveau = dataModel.TBL_STRING[0];
                tblRowValue_niveau[tblRowValue_niveau.length - 2] = "" + userEmail;
                tblRowValue_niveau[tblRowValue_niveau.length - 1] = "" + dateTime_AddToDb;
                dataString_niveau[3] = tblRowValue_niveau;
                dataString_niveau[4][2] = "Modifier";
                dataString_niveau[4][3] = "update";
                DataModel_4 dataModelForm = new DataModel_4(dataString_niveau, new float[][]{}, dataInt_niveau, new double[][]{},
                        new Boolean[][]{{true}}, dataString_2_niveau);
                Utils.showAddDataDialog(context, getActivity(), dataModelForm);

            }

        }

        @Override
        public void onCheckBoxClick_1(View view, DataModel dataModel, int position, Context context, Activity activity) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Request code 100 is the camera permission. If it is granted, the image capture
            // intent starts with request code 1888; otherwise a toast reports the denial.
            switch (requestCode) {
                // camera permission request
                case 100:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1888);
                    } else {
                        Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();

                    }
                    break;

            }
        }

    }

    /**
     * Reads one profil from the local t_profil_univ table by its online id. The search row holds
     * the id at index 1 and plain labels elsewhere, queried "BySingleEntry". The result map holds
     * "nbrData" and "column_row" keys, which onCreate reads with "_0".
     */
    public static HashMap<String, String> getListeProfil(Context context, String idOnLineProfil) {
        String[] temp_array = new String[]{"idProfilUnivLocal", idOnLineProfil, "labelProfil",
                "idEcoleMere", "description", "presentation", "mission", "validProfil", "dateProfilUniv", "emailRecteur"};
        String[] tblRowLabel = AppConfig.PROFIL_TABLE_ROW;
        String typeRequette = "BySingleEntry";
        return Utils.getDataBaseManager(context, dbName + "", dbVersion, "t_profil_univ", tblRowLabel)
                .getEntry(typeRequette + "", tblRowLabel, temp_array, "t_profil_univ",
                0, 0, 0, 0, 1, 3, "", "", "", "");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the menu by login state. For a signed-in user it also fills the drawer header with the
     * name, email and round avatar, and a tap on the avatar opens the user's own profile.
     * Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGED_IN) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        db = new SQLiteHandler(getApplicationContext());
        if (sessionManager2.IS_LOGGED_IN) {
            String userCompleteName = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userCompleteName);
            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = findViewById(R.id.imageView);
            String linkUserImgProfil = AppConfig.ROOT_LINK + "/telratroMembre/membre" + userId + "_262.png";
            Glide.with(activity_this).load(linkUserImgProfil)
                    .crossFade()
                    .thumbnail(0.5f)

                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EcoleActivity.monProfil(context_this, activity_this);

                }
            });
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Navigation is handled centrally by AppController with the current school, profil and
        // year. Returning false leaves the item unmarked as selected.
        AppController.NavigationItem(activity_this, context_this, item, idEcole+"",
                labelEcole+"", labelQuartier+"", typeApprenant+"", anneeUniv+"", idProfilOnLine+"",
                "", "");
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppController handles the option first, with the session for rights checks, then the
        // default handling runs.
        AppController.OptionsItem(activity_this, context_this, item, idEcole+"",
                "" + labelEcole, "" + typeApprenant,
                "" + labelQuartier+"", "", "", "",
                "", "", "",
                "" + anneeUniv+"", "",
                "" + idProfilOnLine+"","", sessionManager2);

        return super.onOptionsItemSelected(item);
    }

    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    /**
     * Eight page colours; numColor wraps at 8 to stay inside this array.
     */
    private final int[] itemColorArray = new int[]{R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50,
            R.color.cyan_50, R.color.purple_50, R.color.grey};

    /**
     * Reports online when the active network is connected, or whenever ROOT_LINK contains "192",
     * whatever the network state. onCreate and the page builders ask this before choosing the
     * online path.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected()) ||
                AppConfig.ROOT_LINK.contains("192");
    }

}
