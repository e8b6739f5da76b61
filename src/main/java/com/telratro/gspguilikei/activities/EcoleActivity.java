/*
 * Shows one school as a tabbed screen with a collapsing header, a navigation drawer and an add
 * button, and fills four list tabs from the local database after trying to sync three tables with
 * the server. onCreate takes the school fields from the launching intent, loads the school row and
 * the user's rights, then starts a fixed chain: t_profil_univ, then t_mise_niveau, then
 * t_type_salle. Online, each step is a POST that uploads local rows and downloads server rows; its
 * response or its failure calls the matching show...OffLine method, which adds a tab and starts
 * the next step. Offline, the show methods call each other directly. Only the last step attaches
 * the pager adapter, so all four DummyFragment pages exist before the ViewPager reads them.
 * School, user, tab and form data sit in static fields because the static DummyFragment reads and
 * writes them when rows are tapped or edited.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener: onCreate registers it on the NavigationView, and
 * onNavigationItemSelected below receives every drawer tap.
 */
public class EcoleActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // Session Manager Class
    private static SessionManager2 sessionManager2;
    /**
     * context_this and activity_this both hold this activity. They are kept as fields so that
     * anonymous listeners, lambdas and Volley callbacks can pass it on without qualifying this.
     */
    private Context context_this;
    private Activity activity_this;
    private DrawerLayout drawer;

    /**
     * Static so that the show...OffLine chain can attach the adapter at its end. It receives the
     * adapter only in showSalleOffLine, after every tab has been added.
     */
    private static ViewPager viewPager;
    private static TextView errorTextView;
    private SQLiteHandler db;
    /**
     * Filled from the local user details only when a session is logged in. They stay "" otherwise.
     */
    private String userName = "", userSurname = "";
    /**
     * Static because DummyFragment.onCheckBoxClick writes userEmail into edited rows. userId is
     * written into new t_mise_niveau rows by the fab.
     */
    private static String userEmail = "", userId = "";
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;

    /**
     * Eight colour ids, the same four repeated twice. numColor picks one per tab and wraps back to
     * 0 when it reaches 8.
     */
    private final static int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    /**
     * showListProfilOffLine resets this to 0, so one full build gives the four tabs entries 0 to
     * 3: amber, cyan, purple and grey.
     */
    private static int numColor = 0;

    /**
     * Reassigned as the header model of each tab just before its DummyFragment is built. The
     * fragment copies its colour and title, so later reassignment does not change earlier pages.
     */
    private static DataModel dataModel;
    /**
     * List for the last two tabs. showSalleOffLine assigns a new list before each tab, so the
     * fragment built earlier keeps its own list.
     */
    static ArrayList<DataModel> arrayList;
    /**
     * List for the first two tabs. It is replaced with a new list rather than cleared, because the
     * previous fragment still holds the old one.
     */
    private static ArrayList<DataModel> arrayList_0;
    private static DummyFragment dummyFragment;
    /**
     * Created in showListProfilOffLine at the start of every build. The later steps add pages to
     * it, so showListProfilOffLine must run before showMiseNiveauOffLine and showSalleOffLine.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Index of the selected tab, set by the tab listener. The fab and onCheckBoxClick open the
     * t_profil_univ form for 0 and the t_mise_niveau form for 1, and do nothing for any other tab.
     */
    private static int numTab = 0;
    /**
     * Hidden in onCreate and shown only after the rights check passes.
     */
    FloatingActionButton fab;

    // INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE
    private static String idEcole = "0", labelEcole = "", labelQuartier = "", presentation = "";
    /**
     * Taken from columns 6 and 25 of the school row. The "Fiche" and "Spot" taps in DummyFragment
     * use them.
     */
    private static String ficheRenseignement = "", linkVideo = "";

    // INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE INFO ECOLE
    private static String typeApprenant = "", typeEnseignement = "", typeAnnee = "";
    /**
     * When it equals "LaunchScreenActivity", showSalleOffLine may jump straight to ProfilActivity
     * for a user with exactly one profile at this school.
     */
    private static String activityFrom = "";

    /**
     * The database file and version that this screen and its static lookups open.
     */
    private static String dbName = "magoenetmz508.db";
    /**
     * Also copied into slot 0 of dataInt_profil and dataInt_miseNiveau, so the forms open the same
     * database version as the lookups.
     */
    private static int dbVersion = 10;

    // TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE TYPE_SALLE
    private static String tblName_typeSalle = "t_type_salle";
    /**
     * Column keys of t_type_salle. getListeSallesTypeOffLine and showSalleOffLine index into them
     * by position, for example 2 for the label and 5 for the school filter.
     */
    private static String[] tblRowLabel_typeSalle = AppConfig.TABLE_ROW_LABEL_SALLE_TYPE;

    // ECOLE TABLE ECOLE TABLE ECOLE TABLE ECOLE TABLE ECOLE TABLE ECOLE TABLE ECOLE TABLE ECOLE TABLE ECOLE TABLE
    private static String[] tbl_rowValue_ecole = Constantes.tbl_rowValue_ecole_default;
    /**
     * Intent extra keys for the school fields. They are index-aligned with tbl_rowValue_ecole, and
     * onCreate copies each matching extra into the same position.
     */
    private static String[] tbl_rowLabel_ecole = AppConfig.ECOLE_TABLE_ROW;

    // PROFIL PROGRAMME TABLE PROFIL PROGRAMME PROFIL PROGRAMME PROFIL PROGRAMME PROFIL PROGRAMME PROFIL PROGRAMME
    private static String tblName_profil = "t_profil_univ";
    private static String[] tbl_rowLabel_profil = AppConfig.PROFIL_TABLE_ROW;
    private static String[] tbl_rowHint_profil = AppConfig.PROFIL_TABLE_ROW_HINT;
    private static String[] tbl_rowType_profil = AppConfig.PROFIL_TABLE_ROW_TYPE;
    /**
     * Column positions that go into slot 1 of dataInt_profil. tbl_rowRequired_profil, a subset of
     * them, goes into slot 2.
     */
    private static final Integer[] tbl_rowInclude_profil = {2, 4, 5, 6, 8};
    private static final Integer[] tbl_rowRequired_profil = {2, 8};
    private static final Integer[] tbl_rowIndexSpinner_profil = {};
    private static final String[][] tbl_rowValuesSpinner_profil = {};
    private static final Integer[] tbl_rowIndexRadioGroup_profil = {};
    private static final String[][] tbl_rowValuesRadioGroup_profil = {};
    /**
     * Form description passed to DataModel_4. Slots 0 to 2 hold the column labels, hints and
     * types. Slot 3 holds the row values and is refilled before each dialog. Slot 4 holds the
     * database name, the table, the dialog title, the action and a mode string, and items 2 and 3
     * of it are rewritten on every use.
     */
    private static final String[][] dataString_profil = {
            tbl_rowLabel_profil, tbl_rowHint_profil, tbl_rowType_profil, new String[]{},
            {dbName, tblName_profil, "", "insert", "ByLabel"}
    };
    /**
     * Spinner value lists, then radio-group value lists. Both are empty, so the profile form has
     * neither kind of field.
     */
    private static final String[][][] dataString_2_profil = {tbl_rowValuesSpinner_profil, tbl_rowValuesRadioGroup_profil};
    /**
     * Integer side of the form: the database version, the include positions, the required
     * positions, the spinner indexes, the radio indexes, and a fixed six-value row.
     */
    private static final Integer[][] dataInt_profil = {
            {dbVersion}, tbl_rowInclude_profil, tbl_rowRequired_profil,
            tbl_rowIndexSpinner_profil, tbl_rowIndexRadioGroup_profil,
            {0, 1, 2, 3, 0, 0}
    };

    // MISE NIVEAU MISE NIVEAU MISE NIVEAU MISE NIVEAU MISE NIVEAU MISE NIVEAU MISE NIVEAU MISE NIVEAU MISE NIVEAU
    private static String tblName_miseNiveau = "t_mise_niveau";
    private static String[] tbl_rowLabel_miseNiveau = AppConfig.TABLE_ROW_MISE_NIVEAU;
    private static String[] tbl_rowHint_miseNiveau = AppConfig.TABLE_ROW_HINT_MISE_NIVEAU;
    private static String[] tbl_rowType_miseNiveau = AppConfig.TABLE_ROW_TYPE_MISE_NIVEAU;
    /**
     * Only columns 2 and 5 are included in the t_mise_niveau form, and only column 2 is required.
     */
    private static final Integer[] tbl_rowInclude_miseNiveau = {2, 5};
    private static final Integer[] tbl_rowRequired_miseNiveau = {2};
    private static final Integer[] tbl_rowIndexSpinner_miseNiveau = {};
    private static final String[][] tbl_rowValuesSpinner_miseNiveau = {};
    private static final Integer[] tbl_rowIndexRadioGroup_miseNiveau = {};
    private static final String[][] tbl_rowValuesRadioGroup_miseNiveau = {};
    /**
     * Same five-slot layout as dataString_profil, for t_mise_niveau. Slots 3, [4][2] and [4][3]
     * are overwritten by both the fab and onCheckBoxClick.
     */
    private static final String[][] dataString_miseNiveau = {
            tbl_rowLabel_miseNiveau, tbl_rowHint_miseNiveau, tbl_rowType_miseNiveau, new String[]{},
            {dbName, tblName_miseNiveau, "", "insert", "ByLabel"}
    };
    private static final String[][][] dataString_2_miseNiveau = {tbl_rowValuesSpinner_miseNiveau, tbl_rowValuesRadioGroup_miseNiveau};
    /**
     * Same six-slot layout as dataInt_profil, with the t_mise_niveau include and required
     * positions.
     */
    private static final Integer[][] dataInt_miseNiveau = {
            {dbVersion}, tbl_rowInclude_miseNiveau, tbl_rowRequired_miseNiveau,
            tbl_rowIndexSpinner_miseNiveau, tbl_rowIndexRadioGroup_miseNiveau,
            {0, 1, 2, 3, 0, 0}
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        setContentView(R.layout.activity_tabs_header_fr);
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        drawer = findViewById(R.id.drawer_layout);
        errorTextView = findViewById(R.id.errorTextView);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        ImageView img_header = findViewById(R.id.htab_header);
        fab = findViewById(R.id.fab_tabs_header);
        // Hidden until the rights check below. Users without rights, and users who are not logged
        // in, never see it.
        fab.hide();
        Button addBottomButton = findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);

        /* Get Data From PreviousActivity Get Data From PreviousActivity Get Data From PreviousActivity  */
        Bundle extras = getIntent().getExtras();
        // Without extras, the school lookup is skipped. Every static school field then keeps its
        // previous value, or its initial value such as idEcole "0" on a first launch.
        if (extras != null) {
            if (extras.containsKey("activityFrom")) {
                activityFrom = extras.getString("activityFrom", "");
            } else {
                activityFrom = "";
            }
            // idEcole is read only when at least one school label is present among the extras. If
            // none is present, it keeps its earlier static value.
            for (int i = 0; i < tbl_rowLabel_ecole.length; i++) {
                if (extras.containsKey("" + tbl_rowLabel_ecole[i])) {
                    tbl_rowValue_ecole[i] = extras.getString("" + tbl_rowLabel_ecole[i], "");
                    idEcole = extras.getString("idEcole", "0");
                }
            }
            // The lookup returns a flat map: "nbrData" holds the row count, and each cell sits
            // under its column label plus "_" plus the row index, for example "nomEcole_0".
            HashMap<String, String> item = getListeEcole(context_this, "" + idEcole);
            int nbrLigne = Integer.parseInt("" + item.get("nbrData"));
            // One slot per column and per row. When nbrLigne is 0, the inner arrays are empty and
            // the block below is skipped, so the labels are not reset.
            String[][] data = new String[AppConfig.ECOLE_TABLE_ROW.length][nbrLigne];
            if (nbrLigne > 0) {
                for (int i1 = 0; i1 < AppConfig.ECOLE_TABLE_ROW.length; i1++) {
                    // Only row 0 is used. A second row with the same id would be ignored.
                    data[i1][0] = item.get(AppConfig.ECOLE_TABLE_ROW[i1] + "_0");
                }
                typeApprenant = "Etudiant";
                typeAnnee = "Universitaire";
                // The default pair is "Etudiant"/"Universitaire". Only the exact text
                // "Enseignement pré-universitaire" in column 5 switches it to "Elève"/"Scolaire",
                // which later intents pass on as typeApprenant and typeAnnee.
                if (data[5][0].equals("Enseignement pré-universitaire")) {
                    typeApprenant = "Elève";
                    typeAnnee = "Scolaire";
                }
                labelEcole = "" + data[2][0];
                // The title is shortened, for example "Groupe Scolaire Privé Les Lilas" becomes
                // "GSP Les Lilas". The phrase has no regex metacharacters, so replaceAll matches
                // it literally.
                labelEcole = labelEcole.replaceAll("Groupe Scolaire Privé", "GSP");
                labelQuartier = "" + data[3][0];
                typeEnseignement = "" + data[5][0];
                presentation = "" + data[7][0];
                linkVideo = "" + data[25][0];
                ficheRenseignement = "" + data[6][0];
            }
        }

        /* Start SQLite DataBase Start SQLite DataBase Start SQLite DataBase Start SQLite DataBase Start SQLite DataBase */
        // SQLite database handler
        db = new SQLiteHandler(context_this);
        // session manager
        sessionManager2 = new SessionManager2(context_this);
        // The session and rights must be loaded before the tabs are built, because the row
        // builders and onCreateOptionsMenu read IS_LOGGED_IN, estAdministrateur and IS_TELRATRO_ADMIN
        // from this static manager.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGED_IN) {
            // Values are read under the keys "Nom", "Prenom", "E_Mail" and "id". The email and the
            // id are then used for the rights lookup and for stamping new rows.
            HashMap<String, String> data = db.getUserDetails();
            userName = data.get("Nom");
            userSurname = data.get("Prenom");
            userEmail = data.get("E_Mail");
            userId = data.get("id");
            // Rights are evaluated for this school. The fab (hidden at start) is shown only to
            // school admins or to holders of IS_TELRATRO_ADMIN[2].
            sessionManager2.setDroit(context_this, userEmail, userId, "" + idEcole, "0", "0");
            // Runs after setDroit, which receives this school's id. estAdministrateur,
            // comptabiliteAccess and IS_TELRATRO_ADMIN are then read for the rest of the screen
            // build.
            sessionManager2.checkDroit();
            if (sessionManager2.estAdministrateur | sessionManager2.IS_TELRATRO_ADMIN[2]) {
                fab.show();
            }
            // The listener is attached only inside the logged-in branch. Without a session, the
            // fab stays hidden and has no handler.
            fab.setOnClickListener(view -> {
                Date dateNow = new Date();
                // The timestamp format gives, for example, "yyyy-MM-dd HH:mm:ss" filled with the
                // current clock. It goes into the last column of the new row.
                CharSequence dateFormat = DateFormat.format("yyyy-MM-dd HH:mm:ss", dateNow.getTime());
                DataModel_4 dataModel_4 = null;
                // Only the first two tabs have an add form. On tabs 2 and 3 a click builds nothing
                // and opens no dialog.
                if (numTab == 0 | numTab == 1) {
                    if (numTab == 0) {
                        String[] values = new String[tbl_rowLabel_profil.length];
                        // For a row of n columns: positions 0 and 1 get "0", position 3 gets
                        // idEcole, and the other positions up to n-3 get "". The two lines after
                        // the loop fill n-2 with the email and n-1 with the timestamp.
                        for (int i = 0; i < tbl_rowLabel_profil.length - 2; i++) {
                            if (i < 2) {
                                values[i] = "0";
                            } else {
                                if (i == 3) {
                                    values[i] = "" + idEcole;
                                } else {
                                    values[i] = "";
                                }
                            }
                        }
                        values[tbl_rowLabel_profil.length - 2] = "" + userEmail;
                        values[tbl_rowLabel_profil.length - 1] = "" + dateFormat;
                        // These slots live in a static array that onCheckBoxClick also writes.
                        // Both paths therefore rewrite the values, the title and the action before
                        // building their DataModel_4.
                        dataString_profil[3] = values;
                        dataString_profil[4][2] = "Ajouter un profil";
                        dataString_profil[4][3] = "insert";
                        dataModel_4 = new DataModel_4(dataString_profil, new float[][]{}, dataInt_profil, new double[][]{},
                                new Boolean[][]{{true}}, dataString_2_profil);
                    } else {
                        // The values follow the ten-slot order listed in
                        // getListeMiseNiveauOffLine. Local id and server id are "0", the parent id
                        // is idEcole, the parent table is "ecoletable", and the operator slot is
                        // userId.
                        String[] values = {"0", "0", "", idEcole, "ecoletable", "", "", "", userId, ""};
                        dataString_miseNiveau[3] = values;
                        dataString_miseNiveau[4][2] = "Ajouter une matière de mise à niveau";
                        dataString_miseNiveau[4][3] = "insert";
                        dataModel_4 = new DataModel_4(dataString_miseNiveau, new float[][]{}, dataInt_miseNiveau, new double[][]{},
                                new Boolean[][]{{true}}, dataString_2_miseNiveau);
                    }
                    Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
                }
            });
        }
        /* End SQLite DataBase End SQLite DataBase End SQLite DataBase End SQLite DataBase End SQLite DataBase */

        try {
            // The header image URL is built from the school id. For example, idEcole "12" gives
            // ROOT_LINK + "/ecole/ecole12_800.png", and the placeholder stays visible until the
            // image loads.
            String guilikeiEcofURL = AppConfig.ROOT_LINK + "/ecole/ecole" + idEcole + "_800.png";
            Glide.with(activity_this)
                    .load(guilikeiEcofURL)
                    .crossFade()
                    .thumbnail(0f)
                    .placeholder(R.drawable.header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_header);
        } catch (Exception s) {
            // A failure while setting up the image load only produces a toast. The rest of
            // onCreate still runs.
            Toast.makeText(context_this, "" + s.getMessage(), Toast.LENGTH_LONG).show();
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The title uses the abbreviated labelEcole set above, or the previous static value
            // when no school row was found.
            getSupportActionBar().setTitle(labelEcole);
        }
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The toggle draws the drawer icon on the toolbar. syncState aligns that icon with the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity_this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Tab titles come from ViewPagerAdapter.getPageTitle. The tabs appear once
        // showSalleOffLine attaches the adapter.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimary));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                numTab = tab.getPosition();
                // Moves the pager to match the tab. numTab, set just before, is what the add and
                // edit forms read.
                viewPager.setCurrentItem(numTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Starts the tab-building chain. Online, the local profile rows are read first so that the
        // same request can upload them before the server rows are downloaded.
        if (isInternetConnected()) {
            HashMap<String, String> offLine = getListeProfil(context_this, idEcole);
            getListProfilOnLine(offLine);
        } else {
            // Offline, the chain starts directly from the local tables.
            showListProfilOffLine();
        }
    }

    /**
     * First step of every build. It creates a new pager adapter and resets numColor, then adds the
     * "Programme d'étude" tab and hands over to the t_mise_niveau step.
     */
    private void showListProfilOffLine() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        numColor = 0;
        arrayList_0 = new ArrayList<>();
        HashMap<String, String> item = getListeProfil(context_this, idEcole);
        // "nbrData" is the row count of the map. Each row i is then read through keys such as
        // label + "_" + i.
        int nbrLigne = Integer.parseInt("" + item.get("nbrData"));
        for (int i = 0; i < nbrLigne; i++) {
            String[] values = new String[tbl_rowLabel_profil.length];
            for (int j = 0; j < values.length; j++) {
                // A column missing from the map becomes the text "null", because of the "" +
                // concatenation.
                values[j] = "" + item.get(tbl_rowLabel_profil[j] + "_" + i);
            }
            // Columns 0, 1, 2, 5 and 4 of the profile row: local id, server id, label,
            // presentation, sub-items (its description). The list body shows the sub-items and the
            // presentation separated by a rule.
            String idLocal = item.get(tbl_rowLabel_profil[0] + "_" + i);
            String idItem = item.get(tbl_rowLabel_profil[1] + "_" + i);
            String labelItem = item.get(tbl_rowLabel_profil[2] + "_" + i);
            String presentation = item.get(tbl_rowLabel_profil[5] + "_" + i);
            String subItems = item.get(tbl_rowLabel_profil[4] + "_" + i);

            boolean check_frag_1 = false, check_frag_2 = false;
            // Both flags are set only for unsynced rows. check_frag_2 also needs an administrator
            // or IS_TELRATRO_ADMIN[2], so synced rows get neither flag.
            if (Arrays.asList(Constantes.INVALID_VALUES).contains(idItem)) {
                check_frag_1 = true;
                if (sessionManager2.IS_TELRATRO_ADMIN[2] || sessionManager2.estAdministrateur) {
                    check_frag_2 = true;
                }
            }

            // The tag "Programme d'étude" matches the onItemClick case that opens ProfilActivity
            // after the year dialog.
            DataModel dataModel = new DataModel(new String[][]{values}, "" + idLocal,
                    "" + labelItem, "Programme d'étude", "",
                    "" + idItem, "",
                    0, subItems + "<hr>" + presentation, check_frag_1, check_frag_2,
                    false, false, false, false);
            arrayList_0.add(dataModel);
        }
        // Appended after all profile rows, so "Progression des cours" is always the last entry of
        // the first tab, even when the school has no profile.
        DataModel dataModel_1 = new DataModel(new String[][]{}, "" + idEcole,
                "Progression des cours", "Progression des cours",
                "Niveau de progression des cours", "idEcole",
                "", 0, "",
                false, false,
                false,false, false, false);
        arrayList_0.add(dataModel_1);
        // Header model of the tab. DummyFragment takes only its colour and its title from it.
        dataModel = new DataModel(new String[][]{}, "Programme d'étude", "",
                "", "",
                "", "",
                ContextCompat.getColor(context_this, itemColorArray[numColor]), "",
                false, false, false,
                false, false, false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList_0);
        adapter.addFrag(dummyFragment, "Programme d'étude");
        // Moves to the next colour for the next tab. The wrap at 8 only matters if more than eight
        // tabs were added in one build.
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }
        // Second step of the chain. Online, local t_mise_niveau rows of this school are sent up
        // first, and the response leads to showMiseNiveauOffLine in every case.
        if (isInternetConnected()) {
            HashMap<String, String> offLine = getListeMiseNiveauOffLine(context_this, "" + idEcole, "ecoletable");
            GetListMiseNiveauOnLine(context_this, offLine, dbVersion, dbName, AppConfig.TABLE_ROW_MISE_NIVEAU, AppConfig.TABLE_ROW_TYPE_MISE_NIVEAU, "t_mise_niveau");
        } else {
            showMiseNiveauOffLine(context_this);
        }
    }

    /**
     * Reads the t_mise_niveau rows that belong to one parent, sorted by label. The column labels
     * are copied, but slots 3 and 4 are replaced with the parent id and the parent table name, and
     * the index arguments 3 and 4 point getEntry at those two slots.
     */
    public static HashMap<String, String> getListeMiseNiveauOffLine(Context context, String idParent, String labelTableParent) {
        // Selection par Double Critere
        String[] tbl_row_ID_LABEL = {"idLocal", "id", "label", idParent, labelTableParent, "description", "item_2", "item_3", "idOperateur", "dateSav"};
        String[] tbl_row_Label = AppConfig.TABLE_ROW_MISE_NIVEAU;
        return Utils.getDataBaseManager(context, dbName,
                        dbVersion, "t_mise_niveau", tbl_row_Label)
                .getEntry("ByDualEntry",
                        tbl_row_Label, tbl_row_ID_LABEL,
                        "t_mise_niveau", 0, 0, 0, 0, 3, 4,
                        "", "ORDER BY label ASC", "", "");
    }

    /**
     * Same lookup keyed on one value: slot 1 carries the wanted id, and index 1 selects it, with
     * "BySingleEntry" instead of a dual match.
     */
    public static HashMap<String, String> getSingleMiseNiveauOffLine(Context context, String idMiseNiveau) {
        // Selection par Simple Critere
        String[] tbl_row_ID_LABEL = {"idLocal", idMiseNiveau, "label", "idParent", "t_parent", "description", "item_2", "item_3", "idOperateur", "dateSav"};
        String[] tbl_row_Label = AppConfig.TABLE_ROW_MISE_NIVEAU;
        return Utils.getDataBaseManager(context, dbName,
                        dbVersion, "t_mise_niveau", tbl_row_Label)
                .getEntry("BySingleEntry",
                        tbl_row_Label, tbl_row_ID_LABEL,
                        "t_mise_niveau", 0, 0, 0, 0, 1, 4,
                        "", "ORDER BY label ASC", "", "");
    }

    /**
     * One POST both uploads this school's local t_mise_niveau rows and requests the server's rows.
     * Each returned row is stored locally. Success, a parse error and a network error all end in
     * showMiseNiveauOffLine, so the next tab is always built.
     */
    private void GetListMiseNiveauOnLine(Context context, HashMap<String, String> offLine, int dataBase_version, String dbName_current, String[] tbl_row_Label, String[] tbl_row_Type, String tblName_Current) {
        // The dialog cannot be cancelled by the user. Each of the two listeners below dismisses
        // it, so it stays up until the request ends.
        ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        RequestQueue vQueue = AppController.getInstance().getRequestQueue();
        // Together with setShouldCache(false) below, this keeps Volley from answering with a
        // stored response, so every visit reaches the server.
        vQueue.getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);

                    // JSONObject.getString throws when a key is absent. A reply without
                    // "error_msg_get" or "error_msg_add" therefore goes to the outer catch and
                    // stores nothing.
                    boolean error = jObj.getBoolean("error_get");
                    String error_msg = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");

                    if (!error) {
                        JSONArray value = jObj.getJSONArray("item");
                        for (int i = 0; i < value.length(); i++) {
                            try {
                                JSONObject item_jSON = value.getJSONObject(i);
                                String[] data = new String[tbl_row_Label.length];
                                // Downloaded rows get local id "0". Columns 1 onward are read from
                                // the JSON object under their column labels.
                                data[0] = "0";
                                for (int j = 1; j < tbl_row_Label.length; j++) {
                                    data[j] = item_jSON.getString(tbl_row_Label[j] + "");
                                }
                                SavItemsController.importeItem_2(context, dbName_current, dataBase_version, tbl_row_Label, data, tblName_Current, "ByTrialEntry", 4, 0);
                            } catch (final JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Runs after both the success and the parse-error path, so the chain continues
                // even when the reply could not be read.
                showMiseNiveauOffLine(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A network failure also continues the chain with whatever is already stored
                // locally.
                showMiseNiveauOffLine(context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The index parameters refer to positions in the shifted label list sent below,
                // which has no local id column.
                params.put("bddType", "1");
                params.put("tblName", "" + tblName_Current);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "3");
                params.put("dualEntryIndex", "2");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "ByDualEntry");

                // Column 0, the local id, is not sent. i=1 becomes index 0, so column i travels as
                // tbl_rowLabel[i-1].
                for (int i = 1; i < tbl_row_Label.length; i++) {
                    int ii = i - 1;
                    params.put("tbl_rowLabel[" + ii + "]", tbl_row_Label[i] + "");
                    params.put("tbl_rowType[" + ii + "]", tbl_row_Type[i] + "");
                    for (int j = 0; j < 1; j++) {
                        // Column 3 (sent as index 2) is searched for idEcole, and column 4 (index
                        // 3) for "ecoletable". These are the positions that dualEntryIndex "2" and
                        // singleEntryIndex "3" name. Every other search value is the column's own
                        // label.
                        if (i == 3) {
                            params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "" + idEcole);
                        } else {
                            if (i == 4) {
                                params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "ecoletable");
                            } else {
                                params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "" + tbl_row_Label[i]);
                            }
                        }
                    }
                }
                // Each local row i is sent as tbl_rowValue_add[i][0..], again without the local
                // id. For example, two stored rows produce tbl_rowValue_add[0][..] and
                // tbl_rowValue_add[1][..], each marked "insert".
                int nbrData = Integer.parseInt("" + offLine.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_row_Label.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + offLine.get(tbl_row_Label[j] + "_" + i));
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByTrialEntry");
                }
                return params;
            }

        };
        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Second tab. It lists the stored t_mise_niveau rows of this school, then starts the
     * t_type_salle step.
     */
    private void showMiseNiveauOffLine(Context context) {
        arrayList_0 = new ArrayList<>();
        HashMap<String, String> item = getListeMiseNiveauOffLine(context, "" + idEcole, "ecoletable");
        int nbrLigne = Integer.parseInt("" + item.get("nbrData"));
        for (int i = 0; i < nbrLigne; i++) {
            String[] values = new String[AppConfig.TABLE_ROW_MISE_NIVEAU.length];
            for (int j = 0; j < values.length; j++) {
                values[j] = "" + item.get(AppConfig.TABLE_ROW_MISE_NIVEAU[j] + "_" + i);
            }
            boolean check_frag_1 = false, check_frag_2 = false;
            // A server id of "0", "" or the text "null" means the row is not yet synced. "null"
            // appears when the column was missing from the map.
            if (values[1].equals("0") | values[1].equals("") | values[1].equals("null")) {
                check_frag_1 = true;
            }
            // Unlike the profile tab, the admin flag here does not depend on the sync state, so
            // administrators get it on every row.
            if (sessionManager2.estAdministrateur | sessionManager2.IS_TELRATRO_ADMIN[2]) {
                check_frag_2 = true;
            }
            // The full row is kept in the model. The "Mise à niveau" case in onItemClick forwards
            // it column by column to MiseNiveauActivity.
            DataModel dataModel = new DataModel(new String[][]{values}, "" + values[1],
                    "" + values[2], "Mise à niveau", "",
                    "", "",
                    0, "", check_frag_1, check_frag_2,
                    false, false,
                    false, false);
            arrayList_0.add(dataModel);
        }
        dataModel = new DataModel(new String[][]{}, "Mise à niveau", "",
                "", "",
                "", "",
                ContextCompat.getColor(context, itemColorArray[numColor]), "",
                false, false, false,
                false, false,
                false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList_0);
        adapter.addFrag(dummyFragment, "Mise à niveau");
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }
        if (isInternetConnected()) {
            // Passes index 5 twice, so the "dual" lookup filters only on column 5 equal to
            // idEcole.
            HashMap<String, String> offItem = getListeSallesTypeOffLine(context, "" + idEcole, 5, "" + idEcole, 5);
            getSalleOnLine(context, offItem);
        } else {
            showSalleOffLine(context);
        }
    }

    /**
     * Builds the criteria row from the column labels, with the filter values placed at the given
     * positions. For example, filtre "12" at index 5 turns slot 5 from its label into "12". Rows
     * are ordered by column 2 ascending.
     */
    public static HashMap<String, String> getListeSallesTypeOffLine(Context context, String filtre, int filtreIndex, String filtre_1, int filtreIndex_1) {
        // Selection par Double Critere
        String[] tbl_row_ID_LABEL = new String[tblRowLabel_typeSalle.length];
        for (int i = 0; i < tblRowLabel_typeSalle.length; i++) {
            String value = tblRowLabel_typeSalle[i];
            // The else-if means that when both indexes are equal, filtre takes the slot and
            // filtre_1 is not used.
            if (i == filtreIndex) {
                value = filtre;
            } else if (i == filtreIndex_1) {
                value = filtre_1;
            }
            tbl_row_ID_LABEL[i] = value;
        }
        return Utils.getDataBaseManager(context, dbName + "",
                        dbVersion, tblName_typeSalle, tblRowLabel_typeSalle)
                .getEntry("ByDualEntry",
                        tblRowLabel_typeSalle, tbl_row_ID_LABEL,
                        tblName_typeSalle + "", 0, 0, 0, 0, filtreIndex, filtreIndex_1,
                        "", "ORDER BY " + tblRowLabel_typeSalle[2] + " ASC", "", "");
    }

    /**
     * First network step: uploads this school's local t_profil_univ rows, then imports the server
     * rows the reply lists. showListProfilOffLine runs afterwards in every case, which rebuilds
     * the adapter from scratch.
     */
    private void getListProfilOnLine(HashMap<String, String> offLine) {
        String[] tbl_rowLabel = AppConfig.PROFIL_TABLE_ROW;
        String[] tbl_rowType = AppConfig.PROFIL_TABLE_ROW_TYPE;
        ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
        RequestQueue vQueue = AppController.getInstance().getRequestQueue();
        vQueue.getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_get");
                    String error_msg = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    // These two keys are read but not used further. Because getString throws when
                    // a key is missing, a reply without them stores nothing.
                    String reqString = jObj.getString("reqString_get");
                    String reqArray = jObj.getString("reqArray_get");

                    if (!error) {
                        JSONArray value = jObj.getJSONArray("item");
                        for (int i = 0; i < value.length(); i++) {
                            try {
                                JSONObject item_jSON = value.getJSONObject(i);
                                String[] data = new String[tbl_rowLabel.length];
                                data[0] = "0";
                                for (int j = 1; j < tbl_rowLabel.length; j++) {
                                    data[j] = item_jSON.getString(tbl_rowLabel[j] + "");
                                }
                                SavItemsController.importeItem_3(context_this,
                                        dbName, dbVersion, tbl_rowLabel, data,
                                        "t_profil_univ",
                                        "ByTrialEntry", 0, 0,
                                        2, 3, 3, 0,
                                        "");
                            } catch (final JSONException e) {
                                // Only the failing item is skipped. Its exception message is shown
                                // as a toast.
                                Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    String errorMsg = e.getMessage();
                    Toast.makeText(context_this, "" + errorMsg, Toast.LENGTH_LONG).show();
                }
                // Runs after both a good and an unreadable reply, so the tabs are always built
                // from the local table.
                showListProfilOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showListProfilOffLine();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", "t_profil_univ");
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                // The profile search sends idEcole at column 3, which is index 2 once the local id
                // is dropped. This matches singleEntryIndex "2" and the "BySingleEntry" request
                // type below.
                params.put("labelIndex", "0");
                params.put("idParentIndex", "0");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");
                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    int ii = i - 1;
                    params.put("tbl_rowLabel[" + ii + "]", tbl_rowLabel[i] + "");
                    params.put("tbl_rowType[" + ii + "]", tbl_rowType[i] + "");
                    for (int j = 0; j < 1; j++) {
                        if (i == 3) {
                            params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "" + idEcole);
                        } else {
                            params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "" + tbl_rowLabel[i]);
                        }
                    }
                }
                int nbrData = Integer.parseInt("" + offLine.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + offLine.get(tbl_rowLabel[j] + "_" + i));
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    // Profile uploads are checked "ByDualEntry", while the t_mise_niveau and
                    // t_type_salle uploads use "ByTrialEntry".
                    params.put("typeReqCheck[" + i + "]", "ByDualEntry");
                }
                return params;
            }

        };
        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Last step. It builds the "Laboratoire / Salles" tab and the information tab, then attaches
     * the adapter to the pager, and may then forward to ProfilActivity.
     */
    private void showSalleOffLine(Context context) {
        arrayList = new ArrayList<>();
        // The first row carries every school value in TBL_STRING. Its fourth argument matches no
        // onItemClick case, so a tap on it reaches the default branch, which opens
        // SearchNearByPlaces.
        DataModel dataModel_1 = new DataModel(new String[][]{tbl_rowValue_ecole}, "", "Emplacement",
                "", "", "" + labelEcole, "http://",
                R.drawable.google_map_marker_icon, "", false, false,
                false, false,
                false, false);
        arrayList.add(dataModel_1);
        // Same column-5 filter as the call made before the upload. It now also returns the rows
        // imported from the server.
        HashMap<String, String> item = getListeSallesTypeOffLine(context, "" + idEcole, 5, "" + idEcole, 5);
        int nbrLigne = Integer.parseInt("" + item.get("nbrData"));
        for (int i = 0; i < nbrLigne; i++) {
            String[] values = new String[tblRowLabel_typeSalle.length];
            for (int j = 0; j < values.length; j++) {
                values[j] = "" + item.get(tblRowLabel_typeSalle[j] + "_" + i);
            }
            boolean check_frag_1 = false, check_frag_2 = false;
            if (values[1].equals("0") | values[1].equals("") | values[1].equals("null")) {
                check_frag_1 = true;
            }
            if (sessionManager2.estAdministrateur | sessionManager2.IS_TELRATRO_ADMIN[2]) {
                check_frag_2 = true;
            }
            // The count column is parsed as an integer, for example "Laboratoire" with "03" gives
            // "Laboratoire (3)". A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            String labelItem = values[2] + " (" + Integer.parseInt("" + values[3]) + ")";
            String labelParentItemLevel1 = values[4];
            DataModel dataModel = new DataModel(new String[][]{values}, "", "" + labelItem,
                    "Laboratoire / Salles", "" + labelParentItemLevel1, "" + labelEcole, "",
                    0, "", check_frag_1, check_frag_2,
                    false, false,
                    false, false);
            arrayList.add(dataModel);
        }
        dataModel = new DataModel(new String[][]{}, "Laboratoire / Salles", "",
                "", "",
                "", "",
                ContextCompat.getColor(context, itemColorArray[numColor]), "",
                false, false, false,
                false, false,
                false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Laboratoire / Salles");
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }
        // A new list for the information tab, so the rooms tab keeps its own list.
        arrayList = new ArrayList<>();
        DataModel dataModel_2 = new DataModel(new String[][]{}, "" + idEcole,
                "Frais de scolarité et autres", "Frais de scolarité et autres",
                "", "" + labelEcole, "",
                0, "",
                false, false,
                false, false, false, false);
        // "Frais de scolarité et autres" is always the first entry of this tab. The journal entry
        // below is added only with the right access.
        arrayList.add(dataModel_2);
        // The financial journal entry is listed only for accounting access or IS_TELRATRO_ADMIN[2].
        if (sessionManager2.comptabiliteAccess | sessionManager2.IS_TELRATRO_ADMIN[2]) {
            dataModel_2 = new DataModel(new String[][]{}, "" + idEcole,
                    "Journal financier", "Journal financier",
                    "", "" + labelEcole, "",
                    0, "",
                    false, false,
                    false, false, false, false);
            arrayList.add(dataModel_2);
        }
        DataModel dataModel_6 = new DataModel(new String[][]{}, "" + idEcole,
                "Informations", "Informations",
                "", "" + labelEcole, "",
                0, "",
                false, false,
                false, false, false, false);
        arrayList.add(dataModel_6);
        DataModel dataModel_3 = new DataModel(new String[][]{}, "" + idEcole,
                "Présentation de l'établissement", "Présentation",
                "" + labelEcole, "" + presentation, "",
                0, "",
                false, false,
                false, false, false, false);
        arrayList.add(dataModel_3);
        DataModel dataModel_4 = new DataModel(new String[][]{}, "" + idEcole,
                "Fiche de renseignement", "Fiche",
                "", "" + labelEcole, "",
                0, "",
                false, false,
                false, false, false, false);
        arrayList.add(dataModel_4);
        DataModel dataModel_5 = new DataModel(new String[][]{}, "" + idEcole,
                "Spot vidéo", "Spot",
                "", "" + labelEcole, "",
                0, "",
                false, false,
                false, false, false, false);
        arrayList.add(dataModel_5);
        String webIdEcole;
        // Column 20 of the school values, when it is not empty, replaces the numeric id in the
        // displayed web address. For example, "ABC" gives ROOT_LINK_WWW + "/monecole/?id=ABC".
        if (tbl_rowValue_ecole[20].equals("")) {
            webIdEcole = idEcole;
        } else {
            webIdEcole = tbl_rowValue_ecole[20];
        }
        String siteWebUrl = AppConfig.ROOT_LINK_WWW + "/monecole/?id=" + webIdEcole;
        // The label is HTML: the address shown in blue and bold. The tag "Site Web" selects the
        // onItemClick case that opens a browser.
        DataModel webSite = new DataModel(new String[][]{}, "" + idEcole,
                "<span style=\"color:#2196F3\"><b>" + siteWebUrl + "</b></span>", "Site Web",
                "", "" + labelEcole, "http://",
                R.drawable.website_logo, "", false, false,
                false, false, false, false);
        arrayList.add(webSite);
        dataModel = new DataModel(new String[][]{}, "Scolarité / Informations", "",
                "", "",
                "", "",
                ContextCompat.getColor(context, itemColorArray[numColor]), "",
                false, false, false,
                false, false, false);
        dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Scolarité / Information");
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }
        // Attached only here, after all four addFrag calls. Until then the pager and its tabs are
        // empty.
        viewPager.setAdapter(adapter);
        if (sessionManager2.IS_LOGGED_IN) {
            // Tries the student profile first, then the teacher profile, then "Assistant". Each
            // later lookup runs only when the earlier one returned 0 rows.
            if (activityFrom.equals("LaunchScreenActivity")) {
                HashMap<String, String> item_0 = NiveauActivity.getListeEtudiant_profil(context_this, "" + idEcole,
                        "t_profil_univ.idEcoleMere", "",
                        "" + userEmail, "", "", "");
                int nbrLigne_0 = Integer.parseInt("" + item_0.get("nbrData"));
                if (nbrLigne_0 == 0) {
                    item_0 = EnseignantActivity.getListeEnseignant_profil(context_this, "" + idEcole,
                            "t_profil_univ.idEcoleMere", "",
                            "", "" + userEmail, "");
                    nbrLigne_0 = Integer.parseInt("" + item_0.get("nbrData"));
                    if (nbrLigne_0 == 0) {
                        item_0 = EnseignantActivity.getListeEnseignant_profil(context_this, "" + idEcole,
                                "t_profil_univ.idEcoleMere", "Assistant",
                                "", "" + userEmail, "");
                        nbrLigne_0 = Integer.parseInt("" + item_0.get("nbrData"));
                    }
                }
                // Forwarding happens only when exactly one profile is found. With 0 or several
                // profiles, the user stays on this screen.
                if (nbrLigne_0 == 1) {
                    Intent intent = new Intent(context_this, ProfilActivity.class);
                    intent.putExtra("idEcole", "" + idEcole);
                    intent.putExtra("labelEcole", "" + labelEcole);
                    intent.putExtra("labelQuartier", "" + labelQuartier);
                    intent.putExtra("typeApprenant", "" + typeApprenant);
                    intent.putExtra("typeEnseignement", "" + typeEnseignement);
                    String idProfil = "" + item_0.get(AppConfig.PROFIL_TABLE_ROW[1] + "_0");
                    String titleProfil = "" + item_0.get(AppConfig.PROFIL_TABLE_ROW[2] + "_0");
                    // If the map has no "anneeUniv_0", the extra below becomes the text "null".
                    String anneeUniv = item_0.get("anneeUniv" + "_0");
                    intent.putExtra("idProfil", idProfil);
                    intent.putExtra("titleProfil", titleProfil);
                    intent.putExtra("anneeUniv", "" + anneeUniv);
                    intent.putExtra("activityFrom", "LaunchScreenActivity");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Third network step, for t_type_salle. Same upload-and-download request as the others, ending
     * in showSalleOffLine after success, a parse error or a network error.
     */
    private void getSalleOnLine(Context context, HashMap<String, String> offLine) {
        String[] tbl_rowLabel = AppConfig.TABLE_ROW_LABEL_SALLE_TYPE;
        String[] tbl_rowType = AppConfig.TABLE_ROW_TYPE_SALLE_TYPE;
        ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        RequestQueue vQueue = AppController.getInstance().getRequestQueue();
        vQueue.getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean error = jObj.getBoolean("error_get");
                    String error_msg = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");

                    if (!error) {
                        JSONArray value = jObj.getJSONArray("item");
                        for (int i = 0; i < value.length(); i++) {
                            try {
                                JSONObject item_jSON = value.getJSONObject(i);
                                String[] data = new String[tbl_rowLabel.length];
                                data[0] = "0";
                                for (int j = 1; j < tbl_rowLabel.length; j++) {
                                    data[j] = item_jSON.getString(tbl_rowLabel[j] + "");
                                }
                                SavItemsController.importeItem_3(context, dbName, dbVersion, tbl_rowLabel, data,
                                        "t_type_salle",
                                        "ByTrialEntry",
                                        0, 0, 2, 5, 5, 0, "");
                            } catch (final JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showSalleOffLine(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showSalleOffLine(context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", "t_type_salle");
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "1");
                // Both entry indexes are 4, which is column 5 shifted by one. That is the column
                // searched for idEcole below.
                params.put("singleEntryIndex", "4");
                params.put("dualEntryIndex", "4");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "ByDualEntry");
                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    int ii = i - 1;
                    params.put("tbl_rowLabel[" + ii + "]", tbl_rowLabel[i] + "");
                    params.put("tbl_rowType[" + ii + "]", tbl_rowType[i] + "");
                    for (int j = 0; j < 1; j++) {
                        // Column 5 holds the school id, the same position
                        // getListeSallesTypeOffLine filters on.
                        if (i == 5) {
                            params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "" + idEcole);
                        } else {
                            params.put("tbl_rowValue_search[" + j + "][" + ii + "]", "" + tbl_rowLabel[i]);
                        }
                    }
                }
                int nbrData = Integer.parseInt("" + offLine.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + offLine.get(tbl_rowLabel[j] + "_" + i));
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByTrialEntry");
                }
                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Static so that the drawer header listener, and other callers holding only a context and an
     * activity, can open MonProfilActivity.
     */
    public static void monProfil(Context context, Activity activity) {
        Intent monProfil = new Intent(context, MonProfilActivity.class);
        activity.startActivity(monProfil);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only a second press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGED_IN) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());
        // The drawer header views are filled here, after the menu is created. The profile picture
        // URL is built from the user id, for example id 7 gives ".../telratroMembre/membre7_262.png".
        if (sessionManager2.IS_LOGGED_IN) {
            // The drawer header views are looked up from the activity's layout and filled only for
            // a logged-in user. Otherwise they keep their layout defaults.
            String userFullName = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userFullName);
            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = findViewById(R.id.imageView);
            String guilikeiEcofURL = AppConfig.ROOT_LINK + "/telratroMembre/membre" + userId + "_262.png";
            Glide.with(this)
                    .load(guilikeiEcofURL)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

            // Tapping the round profile picture opens MonProfilActivity through monProfil.
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    monProfil(context_this, activity_this);
                }
            });
        }
        // Returning true makes the menu inflated above visible.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids are compared as decimal strings. A matching item first asks for a year; any other
        // item is passed straight to AppController.NavigationItem.
        String[] safeMenuItemId = {"2131428450"};
        int id = item.getItemId();
        if (Arrays.asList(safeMenuItemId).contains("" + id)) {
            LayoutInflater inflater1 = LayoutInflater.from(context_this);
            View view = inflater1.inflate(R.layout.dialog_edite_presence, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context_this);
            builder.setView(view);
            final EditText anneeEditText = view.findViewById(R.id.heureArriveeEditText);
            TextInputLayout labelTextInputLayout = view.findViewById(R.id.labelTextInputLayout);
            labelTextInputLayout.setHint("Précisez l'année");
            RadioGroup actionRadioGroup = view.findViewById(R.id.actionRadioGroup);
            actionRadioGroup.setVisibility(View.GONE);
            // The positive listener is left empty here, because the real handler is set on the
            // button after show(). The button then no longer closes the dialog by itself, and an
            // invalid year leaves it open.
            builder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // getButton returns the button only after show() has created the dialog, so this order
            // is required.
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String anneeUniv = anneeEditText.getText().toString();
                    // Only the length is checked. "1234" and "abcd" pass, while "" and "123" keep
                    // the dialog open with a toast.
                    if (TextUtils.isEmpty(anneeUniv) | anneeUniv.length() != 4) {
                        anneeEditText.requestFocus();
                        Toast.makeText(context_this, "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog.dismiss();
                        // The typed year is passed as anneeUniv, and the school fields come from
                        // the static values.
                        AppController.NavigationItem(activity_this, context_this, item,
                                "" + idEcole, "" + labelEcole, "" + labelQuartier,
                                "" + typeApprenant, "" + anneeUniv, "",
                                "", "");
                    }
                }
            });
        } else {
            AppController.NavigationItem(activity_this, context_this, item,
                    "" + idEcole, "" + labelEcole, "" + labelQuartier,
                    "" + typeApprenant, "", "",
                    "", "");
        }
        // The drawer closes for every item, even while the year dialog is open. Returning false
        // leaves the item unmarked as selected.
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same id appears twice, so a single menu id opens the year dialog.
        String[] safeMenuItem = {"2131427396", "2131427396"};
        int id = item.getItemId();
        if (Arrays.asList(safeMenuItem).contains("" + id)) {
            LayoutInflater inflater1 = LayoutInflater.from(context_this);
            View view = inflater1.inflate(R.layout.dialog_edite_presence, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context_this);
            builder.setView(view);
            final EditText anneeEditText = view.findViewById(R.id.heureArriveeEditText);
            TextInputLayout labelTextInputLayout = view.findViewById(R.id.labelTextInputLayout);
            labelTextInputLayout.setHint("Précisez l'année");
            RadioGroup actionRadioGroup = view.findViewById(R.id.actionRadioGroup);
            actionRadioGroup.setVisibility(View.GONE);
            builder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String anneeUniv = anneeEditText.getText().toString();
                    if (TextUtils.isEmpty(anneeUniv) | anneeUniv.length() != 4) {
                        anneeEditText.requestFocus();
                        Toast.makeText(context_this, "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog.dismiss();
                        // OptionsItem takes typeApprenant before labelQuartier, the reverse of
                        // NavigationItem. The year goes in the eleventh string argument.
                        AppController.OptionsItem(activity_this, context_this, item,
                                "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier,
                                "", "", "",
                                "", "", "",
                                "" + anneeUniv, "", "",
                                "", sessionManager2);
                    }
                }
            });
        } else {
            AppController.OptionsItem(activity_this, context_this, item,
                    "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier,
                    "", "", "",
                    "", "", "",
                    "", "", "",
                    "", sessionManager2);
        }
        // AppController.OptionsItem has already run for this item. Search is then reported as
        // handled, and every other item falls through to the default handling.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connected means an active network exists and reports isConnected. The result is also forced
     * to true whenever AppConfig.ROOT_LINK contains "192".
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        /* DEVELOPEMENT */
        isConnected = isConnected || AppConfig.ROOT_LINK.contains("192");
        /* DEVELOPEMENT */
        return isConnected;
    }

    /**
     * Local lookup of one school row. Slot 1 of the criteria row carries the wanted id, and the
     * index argument 1 makes getEntry match on it. The result uses the same nbrData / label_row
     * map format as the other lookups.
     */
    public static HashMap<String, String> getListeEcole(Context context, String idEcole) {
        // Selection par Simple Critere
        String[] tbl_row_ID_LABEL = {"idEcoleLocal", idEcole, "nomEcole", "idQuartier",
                "structure", "typeEnseignement", "ficheRenseignement",
                "presentation", "mission", "competence",
                "admission", "telephone1", "telephone2",
                "telephone3", "gmail", "yahoo",
                "telratro", "facebook", "twiter",
                "istagramme", "abreviation", "slogan",
                "latitude", "longitude",
                "rayon", "linkVideo",
                "emailOperateur", "dateEnrEcol"};

        String[] tbl_row_Label = AppConfig.ECOLE_TABLE_ROW;
        return Utils.getDataBaseManager(context, dbName,
                        dbVersion, "ecoletable", tbl_row_Label)
                .getEntry("BySingleEntry",
                        tbl_row_Label, tbl_row_ID_LABEL,
                        "ecoletable", 0, 0, 0, 0, 1, 10,
                        "", "", "", "");
    }

    /**
     * Local lookup of the profiles of one school. The labels are copied, with slot 3 replaced by
     * idEcole, which index 3 makes the match column. Rows are ordered by column 8, with the clause
     * "LIMIT 0, 30" passed along.
     */
    public static HashMap<String, String> getListeProfil(Context context, String idEcole) {
        // Selection par Simple Critere
        String[] tbl_row_ID_LABEL = AppConfig.PROFIL_TABLE_ROW;
        String[] tbl_row_ID_LABEL_1 = new String[tbl_row_ID_LABEL.length];
        for (int i = 0; i < tbl_row_ID_LABEL.length; i++) {
            String value = tbl_row_ID_LABEL[i];
            if (i == 3) {
                value = "" + idEcole;
            }
            tbl_row_ID_LABEL_1[i] = value;
        }
        String[] tbl_row_Label = AppConfig.PROFIL_TABLE_ROW;
        return Utils.getDataBaseManager(context, dbName + "",
                        dbVersion, tblName_profil, tbl_row_Label)
                .getEntry("BySingleEntry",
                        tbl_row_Label, tbl_row_ID_LABEL_1,
                        tblName_profil + "", 0, 0, 0, 0, 3, 10,
                        "", "ORDER BY " + tbl_row_Label[8] + " ASC", "LIMIT 0, 30", "");
    }

    /**
     * Static year prompt for callers outside this class. It starts intent_0 with the typed year
     * under "anneeUniv", prefilled with annee.
     */
    public static void showChoiceAnneeDialog_2(Context context, Activity activity, Intent intent_0,
                                                String title, String annee) {
        LayoutInflater inflater1 = LayoutInflater.from(context);
        View view = inflater1.inflate(R.layout.dialog_edite_presence, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final EditText anneeEditText = view.findViewById(R.id.heureArriveeEditText);
        TextInputLayout labelTextInputLayout = view.findViewById(R.id.labelTextInputLayout);
        labelTextInputLayout.setHint("Précisez l'année");
        anneeEditText.setText(annee);
        RadioGroup actionRadioGroup = view.findViewById(R.id.actionRadioGroup);
        actionRadioGroup.setVisibility(View.GONE);
        TextView titleItemTextView = view.findViewById(R.id.titleTextView);
        titleItemTextView.setText(title);
        builder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The same four-character check as the other year dialogs. A valid year is added to the
        // intent before the activity starts.
        btnPositive.setOnClickListener(view1 -> {
            String anneeUniv = anneeEditText.getText().toString();
            if (TextUtils.isEmpty(anneeUniv) | anneeUniv.length() != 4) {
                anneeEditText.requestFocus();
                Toast.makeText(context, "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
            } else {
                intent_0.putExtra("anneeUniv", "" + anneeUniv);
                activity.startActivity(intent_0);
            }
        });
    }

    /**
     * One pager page: a coloured background and a RecyclerView of DataModel rows. Row taps and
     * checkbox taps come back here through DessertAdapter_2.ItemListener and use the outer static
     * school fields.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        int color;
        String title;
        List<DataModel> listItem;
        private Activity activity;
        private Context context;

        /**
         * Android recreates fragments through this public no-argument constructor. onCreate then
         * restores the list and the colour from the saved state.
         */
        public DummyFragment() {
        }

        /**
         * Keeps the list by reference, so whatever the outer activity later adds to that list also
         * appears here.
         */
        public DummyFragment(Activity activity_, Context context_, DataModel dataModel,
                             List<DataModel> arrayList) {
            this.activity = activity_;
            this.context = context_;
            // The header model's IMAGE_SRC_ITEM holds the tab colour, which the builders set from
            // itemColorArray.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = arrayList;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rebuilt by the system through the empty constructor: the page comes back from its saved state.
            if (listItem == null && savedInstanceState != null) {
                listItem = (List<DataModel>) savedInstanceState.getSerializable("listItem");
                color = savedInstanceState.getInt("color");
                // After recreation, activity and context are taken from the host, because the
                // constructor that set them was not called.
                activity = requireActivity();
                context = requireContext();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Copied into an ArrayList so the bundle receives a Serializable list. Its DataModel
            // items must themselves be serializable for the state to be written.
            outState.putSerializable("listItem", new ArrayList<>(listItem));
            outState.putInt("color", color);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout rootView = view.findViewById(R.id.dummyfrag_bg);
            rootView.setBackgroundColor(color);
            RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
            // Items are stacked vertically. setHasFixedSize tells the RecyclerView that content
            // changes do not resize it.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);
            DessertAdapter_2 adapter = new DessertAdapter_2(activity, context, listItem, this);
            recyclerView.setAdapter(adapter);
            return view;
        }

        /**
         * Adds the extras that belong to the row's tag, then always adds anneeUniv and starts the
         * intent. Tags not listed, such as "Progression des cours", get only the year.
         */
        private void intentStart(Intent intent, DataModel dataModel, String anneeUniv) {
            switch (dataModel.ID_ITEM_LEVL_2) {
                case "Programme d'étude":
                    bundledProfilProgramme(intent, dataModel);
                    break;
                case "Frais de scolarité et autres":
                    bundledTypeSalle(intent, dataModel);
                    break;
                case "Journal financier":
                    bundledTypeSalle(intent, dataModel);
                    break;
                case "Présentation":
                    break;
                case "Informations":
                    bundledEcole(intent);
                    break;
                case "Laboratoire / Salles":
                    bundledTypeSalle(intent, dataModel);
                    break;
            }
            // Callers that skip the year dialog pass "", so the receiver gets an empty
            // "anneeUniv".
            intent.putExtra("anneeUniv", "" + anneeUniv);
            startActivity(intent);
        }

        /**
         * The profile id, title, subtitle and description are read from the tapped row model.
         */
        private void bundledProfilProgramme(Intent intent, DataModel dataModel) {
            intent.putExtra("idProfil", "" + dataModel.ID_ITEM_LEVL_3);
            intent.putExtra("titleProfil", "" + dataModel.LABEL_ITEM_LEVL_1);
            intent.putExtra("subTitleProfil", "" + dataModel.LABEL_ITEM_LEVL_2);
            intent.putExtra("presentation", "" + dataModel.COLOR_ITEM);
        }

        /**
         * The same three extras are used for the fee, journal and room tags.
         */
        private void bundledTypeSalle(Intent intent, DataModel dataModel) {
            intent.putExtra("idTypeSalle", "" + dataModel.ID_ITEM_LEVL_1);
            intent.putExtra("labelTypeSalle", "" + dataModel.LABEL_ITEM_LEVL_1);
            intent.putExtra("descriptionTypeSalle", "" + dataModel.LABEL_ITEM_LEVL_2);
        }

        private void bundledEcole(Intent intent) {
            intent.putExtra("idEcole", "" + idEcole);

        }

        /**
         * Same year prompt as the activity's menu handlers, prefilled with anneeUniv and titled
         * with the row label. A valid year leads to intentStart with the typed value.
         */
        private void showChoiceAnneeDialog(Context context, Intent intent, DataModel dataModel,
                                           String anneeUniv) {
            LayoutInflater inflater1 = LayoutInflater.from(getContext());
            View view = inflater1.inflate(R.layout.dialog_edite_presence, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            final EditText anneeEditText = view.findViewById(R.id.heureArriveeEditText);
            TextInputLayout labelTextInputLayout = view.findViewById(R.id.labelTextInputLayout);
            labelTextInputLayout.setHint("Précisez l'année");
            anneeEditText.setText(anneeUniv);
            RadioGroup actionRadioGroup = view.findViewById(R.id.actionRadioGroup);
            actionRadioGroup.setVisibility(View.GONE);
            TextView titleItemTextView = view.findViewById(R.id.titleTextView);
            titleItemTextView.setText(dataModel.LABEL_ITEM_LEVL_1);
            builder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String anneeUniv = anneeEditText.getText().toString();
                    if (TextUtils.isEmpty(anneeUniv) | anneeUniv.length() != 4) {
                        anneeEditText.requestFocus();
                        Toast.makeText(getContext(), "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog.dismiss();
                        intentStart(intent, dataModel, "" + anneeUniv);
                    }
                }
            });
        }

        @Override
        public void onItemClick(View v, DataModel item, int pos, Context context, Activity activity) {
            // The default year returned by Utils fills the year dialog's field before the user
            // edits it.
            int anneeDefault = Utils.FTN_ANNEE_UNIV_DEFAULT();
            switch (item.ID_ITEM_LEVL_2) {
                case "Frais de scolarité et autres":
                    Intent scolariteEcole = new Intent(context, ScolariteEcoleActivity.class);
                    scolariteEcole.putExtra("idEcole", "" + idEcole);
                    scolariteEcole.putExtra("labelEcole", "" + labelEcole);
                    scolariteEcole.putExtra("labelQuartier", "" + labelQuartier);
                    scolariteEcole.putExtra("typeApprenant", "" + typeApprenant);
                    // The fees screen opens only after a valid year is confirmed.
                    showChoiceAnneeDialog(context, scolariteEcole, item, "" + anneeDefault);
                    break;
                case "Programme d'étude":
                    Intent intent = new Intent(context, ProfilActivity.class);
                    intent.putExtra("idEcole", "" + idEcole);
                    intent.putExtra("labelEcole", "" + labelEcole);
                    intent.putExtra("labelQuartier", "" + labelQuartier);
                    intent.putExtra("typeApprenant", "" + typeApprenant);
                    intent.putExtra("typeEnseignement", "" + typeEnseignement);
                    // Every profile row, whichever one was tapped, carries the same school extras.
                    // The row-specific extras come from bundledProfilProgramme inside intentStart.
                    showChoiceAnneeDialog(context, intent, item, "" + anneeDefault);
                    break;
                case "Journal financier":
                    // The selector lists start with an "all" entry. The year list has 21 entries,
                    // the month list has "Tous les mois" then "1" to "12", and the day list has
                    // "Tous les jours" then "1" to "31".
                    ArrayList<String> listAnnee = new ArrayList<>();
                    ArrayList<String> listMois = new ArrayList<>();
                    ArrayList<String> listJour = new ArrayList<>();
                    // Years from 2016 to 2035, preceded by an "all years" entry
                    for (int i = 0; i < 21; i++) {
                        String annee = "" + (i + 2015);
                        if (i == 0) {
                            annee = "Toutes les années";
                        }
                        listAnnee.add("" + annee);
                    }
                    for (int i = 0; i < 13; i++) {
                        String mois = "" + i;
                        if (i == 0) {
                            mois = "Tous les mois";
                        }
                        listMois.add("" + mois);
                    }
                    for (int i = 0; i < 32; i++) {
                        String jour = "" + i;
                        if (i == 0) {
                            jour = "Tous les jours";
                        }
                        listJour.add("" + jour);
                    }
                    Intent journalFinancierActivity = new Intent(context, JournalFinancierActivity.class);
                    journalFinancierActivity.putExtra("idEcole", "" + idEcole);
                    journalFinancierActivity.putExtra("labelEcole", "" + labelEcole);
                    journalFinancierActivity.putExtra("labelQuartier", "" + labelQuartier);
                    journalFinancierActivity.putExtra("typeApprenant", "" + typeApprenant);
                    // Each list is passed with its last index: 20, 12 and 31.
                    AppController.showAddLabelDialog_3(getActivity(), context, "Consulter le journal financier", journalFinancierActivity,
                            listAnnee.size() - 1, listAnnee,
                            listMois.size() - 1, listMois,
                            listJour.size() - 1, listJour);
                    break;
                case "Présentation":
                    Intent wDVIntent = new Intent(context, WebDataView.class);
                    wDVIntent.putExtra("contenuItem", "" + presentation);
                    wDVIntent.putExtra("idItem", "" + idEcole);
                    wDVIntent.putExtra("labelItem", "" + labelEcole);
                    wDVIntent.putExtra("labelParentItemLevel2", "" + labelQuartier);
                    wDVIntent.putExtra("typeApprenant", "" + typeApprenant);
                    // "Présentation" adds no extras in intentStart. The school text and labels set
                    // just above travel with an empty year.
                    intentStart(wDVIntent, item, "");
                    break;
                case "Mise à niveau":
                    // A row whose server id is "0", "" or "null" has not been synced, so it cannot
                    // be opened yet.
                    if (item.TBL_STRING[0][1].equals("0") | item.TBL_STRING[0][1].equals("")
                            | item.TBL_STRING[0][1].equals("null")) {
                        Toast.makeText(context, "Erreur! Cette valeur n'est pas encore transférée", Toast.LENGTH_LONG).show();
                    } else {
                        Intent miseNiveauActivity = new Intent(context, MiseNiveauActivity.class);
                        // Each stored column is forwarded under its t_mise_niveau label, so the
                        // receiver gets the whole row.
                        for (int i = 0; i < item.TBL_STRING[0].length; i++) {
                            miseNiveauActivity.putExtra("" + AppConfig.TABLE_ROW_MISE_NIVEAU[i], "" + item.TBL_STRING[0][i]);
                        }
                        startActivity(miseNiveauActivity);
                    }
                    break;
                case "Site Web":
                    // The tap opens a fixed page of ROOT_LINK keyed by the numeric idEcole in the
                    // system browser.
                    String siteWebUrl = AppConfig.ROOT_LINK + "/monecole.php?idEcole=" + idEcole;
                    Intent siteWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(siteWebUrl));
                    startActivity(siteWeb);
                    break;
                case "Laboratoire / Salles":
                    Intent intent_0 = new Intent(context, ListeSalleActivity.class);
                    // All t_type_salle columns of the tapped row are forwarded by label.
                    // intentStart then adds the room extras and an empty year.
                    for (int i = 0; i < AppConfig.TABLE_ROW_LABEL_SALLE_TYPE.length; i++) {
                        intent_0.putExtra("" + AppConfig.TABLE_ROW_LABEL_SALLE_TYPE[i], "" + item.TBL_STRING[0][i]);
                    }
                    intentStart(intent_0, item, "");
                    break;
                case "Spot":
                    // The school label and the video link are concatenated into the query as they
                    // are, without URL encoding.
                    String url = AppConfig.ROOT_LINK + "/youtubeVideoView.php?labelVideo=" + labelEcole + "&linkVideo=" + linkVideo;
                    Intent spotVideo = new Intent(getContext(), WebViewActivity.class);
                    spotVideo.putExtra("url_fiche", "" + url);
                    spotVideo.putExtra("idEcole", "" + idEcole);
                    spotVideo.putExtra("labelEcole", "" + labelEcole);
                    spotVideo.putExtra("labelQuartier", "" + labelQuartier);
                    spotVideo.putExtra("typeApprenant", "" + typeApprenant);
                    startActivity(spotVideo);
                    break;
                case "Fiche":
                    String prefix = AppConfig.ROOT_LINK + "/fiche_renseignement_ecole/fiche_renseignement_ecole_" + idEcole + "_pdf.pdf";
                    String contenu = ficheRenseignement + "<h1><a href='" + prefix + "'>TELECHARGER LA FICHE</a></h1>";
                    Intent fiche;
                    // Long text is shown as HTML with a download link added at the end. With 255
                    // characters or fewer, the PDF address is opened directly. For example, a
                    // 300-character text opens WebDataView, and a 100-character one opens the
                    // viewer.
                    if (ficheRenseignement.length() > 255) {
                        fiche = new Intent(context, WebDataView.class);
                    } else {
                        fiche = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix));
                    }
                    fiche.putExtra("contenuItem", "" + contenu);
                    fiche.putExtra("idItem", "" + idEcole);
                    fiche.putExtra("labelItem", "" + labelEcole);
                    fiche.putExtra("labelParentItemLevel2", "" + labelQuartier);
                    fiche.putExtra("url_fiche", "" + prefix);
                    fiche.putExtra("idEcole", "" + idEcole);
                    fiche.putExtra("labelEcole", "" + labelEcole);
                    fiche.putExtra("labelQuartier", "" + labelQuartier);
                    fiche.putExtra("typeApprenant", "" + typeApprenant);
                    startActivity(fiche);
                    break;
                case "Informations":
                    Intent infoEcole = new Intent(context, InformationsActivity.class);
                    infoEcole.putExtra("idEcole", "" + idEcole);
                    infoEcole.putExtra("labelEcole", "" + labelEcole);
                    infoEcole.putExtra("labelQuartier", "" + labelQuartier);
                    infoEcole.putExtra("typeApprenant", "" + typeApprenant);
                    showChoiceAnneeDialog(context, infoEcole, item, "" + anneeDefault);
                    break;
                case "Progression des cours":
                    Intent intentProgressList = new Intent(context, ProgressEcoleListActivity.class);
                    intentProgressList.putExtra("idEcole", "" + idEcole);
                    intentProgressList.putExtra("labelEcole", "" + labelEcole);
                    intentProgressList.putExtra("typeApprenant", "" + typeApprenant);
                    intentProgressList.putExtra("typeAnnee", "" + typeAnnee);
                    intentProgressList.putExtra("typeEnseignement", "" + typeEnseignement);
                    showChoiceAnneeDialog(context, intentProgressList, item, "" + anneeDefault);
                    break;
                default:
                    // Reached by rows whose tag matches no case, such as the "Emplacement" row.
                    // Every school field is forwarded under its label.
                    Intent locationEcole = new Intent(context, SearchNearByPlaces.class);
                    for (int j = 0; j < tbl_rowLabel_ecole.length; j++) {
                        locationEcole.putExtra("" + tbl_rowLabel_ecole[j], "" + tbl_rowValue_ecole[j]);
                    }
                    startActivity(locationEcole);
                    break;
            }
        }

        /**
         * Edit form for a row of the first two tabs, chosen by the selected tab, numTab. The row's
         * own values array is placed in the shared form data with the action "update".
         */
        @Override
        public void onCheckBoxClick(View v, DataModel item, int pos, Context context, Activity activity) {
            if (numTab == 0 | numTab == 1) {
                Date dateNow = new Date();
                CharSequence dateFormat = DateFormat.format("yyyy-MM-dd HH:mm:ss", dateNow.getTime());
                DataModel_4 dataModel_4 = null;
                if (numTab == 0) {
                    // The same array object as the row's TBL_STRING. Writing the email and the
                    // timestamp into its last two slots also changes the row held in the list.
                    String[] values = item.TBL_STRING[0];
                    int nbrValues = values.length;
                    values[nbrValues - 2] = "" + userEmail;
                    values[nbrValues - 1] = "" + dateFormat;
                    dataString_profil[3] = values;
                    dataString_profil[4][2] = "Modifier";
                    dataString_profil[4][3] = "update";
                    dataModel_4 = new DataModel_4(dataString_profil, new float[][]{}, dataInt_profil, new double[][]{},
                            new Boolean[][]{{true}}, dataString_2_profil);
                } else {
                    String[] values = item.TBL_STRING[0];
                    int nbrValues = values.length;
                    values[nbrValues - 2] = "" + userEmail;
                    values[nbrValues - 1] = "" + dateFormat;
                    dataString_miseNiveau[3] = values;
                    dataString_miseNiveau[4][2] = "Modifier";
                    dataString_miseNiveau[4][3] = "update";
                    dataModel_4 = new DataModel_4(dataString_miseNiveau, new float[][]{}, dataInt_miseNiveau, new double[][]{},
                            new Boolean[][]{{true}}, dataString_2_miseNiveau);
                }
                Utils.showAddDataDialog(context, this.getActivity(), dataModel_4);
            }
        }

        @Override
        public void onCheckBoxClick_1(View v, DataModel item, int pos, Context context, Activity activity) {
        }
    }

    /**
     * Pages and titles are kept in two parallel lists. Position i maps to the i-th fragment and to
     * the i-th title, in the order the build chain added them.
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

        /**
         * Both lists grow together. Calling this after the adapter is attached would need
         * notifyDataSetChanged, which the chain avoids by attaching the adapter last.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
