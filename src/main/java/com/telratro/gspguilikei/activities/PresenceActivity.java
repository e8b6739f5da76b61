/*
 * Shows and records staff attendance for one school, one time slot, one check type and one date.
 * onCreate copies these from the Intent extras into static fields, resolves the school and learner
 * type from the local database, then loads data: with a network GetListeProfOnLine syncs the staff
 * list and showListeProfOffLine then syncs attendance through GetListPresentOnLine, and every
 * path, success or error, ends in showListPresentOffLine, which builds the single DummyFragment
 * page from local SQLite data. Row selection lives in the static myChecked and presenceItems,
 * shared by DummyFragment's click handlers, the tab listener and the bottom button. The static
 * query helpers return flat maps keyed by column label plus "_" plus row number, with the row
 * count under nbrData. showBottomSheetDialog validates a typed date and slot choice, then starts
 * this activity with new extras.
 */
package com.telratro.gspguilikei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telratro.gspguilikei.databasemanager.DataBaseManager;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Screen parameters are kept in static fields so the static query helpers and the static
     * DummyFragment handlers can read them. onCreate rewrites most of them from the Intent.
     * anneeUniv, typeApprenant, idEcole, labelEcole and labelQuartier change only when their key
     * is present, so otherwise they keep whatever an earlier instance in the same process stored.
     * dbName selects the local SQLite file for every DataBaseManager and SavItemsController call
     * in this class.
     */
    private static String
            dbName = "magoenetmz508.db",
            idEcole = "",
            labelEcole = "",
            labelNiveau = "",
            labelQuartier = "",
            idProfil = "0",
            userEmail = "",
            userId = "",
            anneeUniv = "0000" ,
            idNiveau = "0",
            groupePedag = "Groupe 1",
            typeApprenant = "";

    /**
     * Position of the tab last selected. The tab listener writes it, and showAddPresentsDialog
     * sets it to 0 before each save. DummyFragment's click handlers switch on it, and only case 0
     * does any work.
     */
    private static int numTab;
    /**
     * Passed together with dbName to every local database helper in this class.
     */
    private static int dbVersion = 10;

    private DummyFragment dummyFragment;

    String userName = "", userSurname = "";

    /**
     * Eight background colours picked by numColor, which showListPresentOffLine wraps back to 0
     * once it reaches 8, the array length.
     */
    final int[] itemColorArray = new int[]{R.color.amber_50, R.color.cyan_50,
            R.color.purple_50, R.color.grey, R.color.amber_50,
            R.color.cyan_50, R.color.purple_50, R.color.grey};

    /**
     * Kept so anonymous listeners and the fragment get the activity without writing
     * PresenceActivity.this.
     */
    private Context thisContext;
    private Activity thisActivity;

    private ViewPagerAdapter adapter;
    ViewPager viewPager;
    ArrayList<DataModel> profItems;
    /**
     * Rows shown on the page. showListPresentOffLine rebuilds this list together with myChecked,
     * so list position i and map key i refer to the same row. It is static so DummyFragment and
     * the bottom button listener can reach it.
     */
    private static ArrayList<DataModel> presenceItems;
    private DataModel dataModel;
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    FloatingActionButton fab;
    /**
     * Static so the static DummyFragment can show or hide it as rows are checked.
     */
    private static Button addBottomButton;

    /**
     * Table names used both in local SQL and as parameters posted to the server. tblName_profListe
     * is also the value stored in the attendance table's parent-table column, at label index 3.
     */
    private static String
            tblName_controlePresence = "t_controle_presence",
            tblName_profListe = "t_prof_univ_liste",
            tblName_2_profListe = "magoenetmz508.t_prof_univ_liste",
            tblName_etudiant = "t_inscrit_etudiant";

    /**
     * Column labels and types of the attendance table. The code relies on these positions: 1 is
     * the id used for server-driven deletes, 2 the staff-list id joined to idProfListe, 3 the
     * parent table name, 5 and 7 the arrival and departure hours, 8 the time slot, 9 the check
     * type and 10 the date.
     */
    private static String[] tblRowLabel_controlePresence= AppConfig.CONTROLE_PRESENCE_TABLE_ROW,
            tblRowType_controlePresence= AppConfig.CONTROLE_PRESENCE_TABLE_ROW_TYPE;

    private static String
            url_profListe = AppConfig.URL_ADD_PROF_LISTE;

    /**
     * Staff-list labels: showListPresentOffLine reads index 1 as the list id, 2 as the e-mail, and
     * 3 and 4 as the two name parts. tblRowLabel_trancheHeure names the time-slot columns that
     * make up the "trancheHoraire_" extra keys.
     */
    private static String[] tblRowLabel_profListe= AppConfig.TBL_ROW_LABEL_PROF_LISTE,
            tblRowType_profListe= AppConfig.TBL_ROW_TYPE_PROF_LISTE,
            tblRowLabel_trancheHeure= AppConfig.TABLE_ROW_TRANCHE_HEURE,
            tblRowLabel_etudiant= AppConfig.ETUDIANT_TABLE_ROW_2;

    private DrawerLayout drawer;
    /**
     * Checked state for each row position of presenceItems. showListPresentOffLine puts one false
     * per added row, and DummyFragment.onItemClick toggles the entries.
     */
    private static HashMap<Integer,Boolean> myChecked = new HashMap<>();
    /**
     * Current screen filter, read from the extras in onCreate. dateControle holds yyyy-MM-dd.
     * heureDebut and heureFin form the "start => end" text a row receives when it is checked.
     */
    private static String
            dateControle = "",
            heureDebut = "",
            heureFin = "",
            indexTypeControle = "",
            idTrancheHoraire = ""
            ;

    int numColor = 0;

    private SQLiteHandler db;
    /**
     * Static so DummyFragment can read its admin flags.
     */
    private static SessionManager2 sessionManager2;

    /**
     * Set by showListeProfOffLine. When true, a non-admin still gets the list rows in
     * showListPresentOffLine.
     */
    boolean estProf = false;

    /**
     * Order matters here. Extras are read before the level lookup, which may replace idEcole. The
     * school is resolved before the header URL and the title are built from it. Loading starts
     * last, after the tab listener and the ViewPager binding exist, because both load paths end by
     * setting the ViewPager adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs_header_fr);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        drawer = findViewById(R.id.drawer_layout);
        addBottomButton = findViewById(R.id.addBottomButton);

        CollapsingToolbarLayout collapsingLayout = findViewById(R.id.htab_collapse_toolbar);
        ImageView headerImg = findViewById(R.id.htab_header);

        thisContext = PresenceActivity.this;
        thisActivity = PresenceActivity.this;

        fab=findViewById(R.id.fab_tabs_header);
        // The floating button is hidden on this screen; addBottomButton triggers the add action
        // instead.
        fab.hide();

        // The current date and time supply the defaults for the date and for the start and end
        // hours when the extras omit them. Both time strings use the same HH:mm format of the same
        // instant.
        Date date = new Date();
        CharSequence sysDate = DateFormat.format("yyyy-MM-dd", date.getTime());
        CharSequence sysTime = DateFormat.format("HH:mm", date.getTime());
        CharSequence sysTime_2 = DateFormat.format("HH:mm", date.getTime());

        Bundle extras = getIntent().getExtras();

        // Each value is taken from the extras only when its key exists, with the same fallback as
        // in the absent case. indexTypeControle falls back to "1".
        indexTypeControle = extras != null && extras.containsKey("indexTypeControle")
                ? ""+ extras.getString("indexTypeControle", "1")
                : "1";

        // Time-slot keys are "trancheHoraire_" plus a label of tblRowLabel_trancheHeure, the same
        // naming showBottomSheetDialog uses when it copies every slot column into the Intent.
        // Label 1 gives the slot id, label 2 the start hour and label 4 the end hour.
        idTrancheHoraire = extras != null && extras.containsKey("trancheHoraire_"+tblRowLabel_trancheHeure[1])
                ? ""+ extras.getString("trancheHoraire_"+tblRowLabel_trancheHeure[1], "0")
                : "0";

        heureDebut = extras != null && extras.containsKey("trancheHoraire_"+tblRowLabel_trancheHeure[2])
                ? ""+ extras.getString("trancheHoraire_"+tblRowLabel_trancheHeure[2], "" + sysTime)
                : "" + sysTime;

        heureFin = extras != null && extras.containsKey("trancheHoraire_"+tblRowLabel_trancheHeure[4])
                ? ""+ extras.getString("trancheHoraire_"+tblRowLabel_trancheHeure[4], "" + sysTime_2)
                : "" + sysTime_2;

        // Defaults to today as yyyy-MM-dd, the format showBottomSheetDialog converts the typed
        // date into.
        dateControle = extras != null && extras.containsKey("dateControle")
                ? ""+ extras.getString("dateControle", "" + sysDate)
                : "" + sysDate;

        // An idNiveau of "0" means no level, and the lookup chain further down is skipped.
        idNiveau = extras != null && extras.containsKey("idNiveau")
                ? extras.getString("idNiveau", "0")
                : "0";

        groupePedag = extras != null && extras.containsKey("groupePedag")
                ? extras.getString("groupePedag", "Groupe 1")
                : "Groupe 1";

        if(extras != null){
            if(extras.containsKey("anneeUniv")){
                anneeUniv = extras.getString("anneeUniv", "");
            }
            if(extras.containsKey("typeApprenant")){
                typeApprenant = extras.getString("typeApprenant", "");
            }
            if(extras.containsKey("idEcole")){
                idEcole = extras.getString("idEcole", "");
            }
            if(extras.containsKey("labelEcole")){
                labelEcole = extras.getString("labelEcole", "");
            }
            if(extras.containsKey("labelQuartier")){
                labelQuartier = extras.getString("labelQuartier", "");
            }
        }

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        // Login is checked before the user row is read, because the list, the rights and the
        // drawer header all depend on the logged-in user.
        sessionManager2.checkLoggedIn();

        // The user row comes back as a map keyed by column name. Nom, Prenom, E_Mail and id fill
        // the drawer header, and the id also goes into each saved attendance row.
        HashMap<String, String> user = db.getUserDetails();

        userName = user.get("Nom");
        userSurname = user.get("Prenom");
        userEmail = user.get("E_Mail");
        userId = user.get("id");

        // Rights are set with idProfil at its current static value, "0" on a first launch, because
        // the level lookup that can change it runs only afterwards.
        sessionManager2.setDroit(thisContext, userEmail, userId, ""+idEcole, ""+idProfil, "");
        sessionManager2.checkDroit();

        /* Mise à jour du type d'apprenant */
        HashMap<String, String> ecole = EcoleActivity.getListeEcole(thisContext, ""+idEcole);
        int nbrEcole = Integer.parseInt("" + ecole.get("nbrData"));
        if(nbrEcole > 0){
            labelEcole = "" + ecole.get(AppConfig.ECOLE_TABLE_ROW[2] + "_" + 0);
            String typeEcole = "" + ecole.get(AppConfig.ECOLE_TABLE_ROW[5] + "_" + 0);
            // A school whose type column equals the pre-university label makes learners "Elève";
            // every other type gives "Etudiant". typeApprenant is later passed to the menu
            // handlers.
            if(typeEcole.equals("Enseignement pré-universitaire")){
                typeApprenant = "Elève";
            }else{
                typeApprenant = "Etudiant";
            }
        }
        // A level overrides the school. idProfil, idEcole and labelEcole are blanked first, so
        // when any lookup in the level, profile, school chain finds no row they stay empty instead
        // of pointing at the previous school. Example: an idNiveau with no level row leaves all
        // three as empty strings.
        if(!idNiveau.equalsIgnoreCase("0")){
            HashMap<String, String> niveau = NiveauActivity.getListeNiveau(thisContext, idNiveau);
            int nbrNiveau = Integer.parseInt("" + niveau.get("nbrData"));
            idProfil = "";
            idEcole = "";
            labelEcole = "";
            if(nbrNiveau > 0){
                labelNiveau = "" + niveau.get(AppConfig.NIVEAU_TABLE_ROW_2[2] + "_" + 0);
                // Level column 3 gives the profile id for the next lookup, and profile column 3
                // then gives the school id.
                idProfil = "" + niveau.get(AppConfig.NIVEAU_TABLE_ROW_2[3] + "_" + 0);

                HashMap<String, String> profil = ProfilActivity.getListeProfil(thisContext, idProfil);
                int nbrProfil = Integer.parseInt("" + profil.get("nbrData"));
                if(nbrProfil > 0){
                    idProfil = profil.get(AppConfig.PROFIL_TABLE_ROW[1] + "_" + 0);
                    idEcole = profil.get(AppConfig.PROFIL_TABLE_ROW[3] + "_" + 0);

                    HashMap<String, String> ecole2 = EcoleActivity.getListeEcole(thisContext, idEcole);
                    int nbrEcole2 = Integer.parseInt("" + ecole2.get("nbrData"));
                    if(nbrEcole2 > 0) {
                        labelEcole = "" + ecole2.get(AppConfig.ECOLE_TABLE_ROW[2] + "_" + 0);
                        String typeEcole = "" + ecole2.get(AppConfig.ECOLE_TABLE_ROW[5] + "_" + 0);
                        if(typeEcole.equals("Enseignement pré-universitaire")){
                            typeApprenant = "Elève";
                        }else{
                            typeApprenant = "Etudiant";
                        }
                    }
                }
            }
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Adds the present people. Checked rows are computed from the shared myChecked and
        // presenceItems. With none checked, only a toast appears. Otherwise
        // NiveauPresenceEtudiantActivity.showAddPresentsDialog, not this class's private dialog,
        // receives the shared state plus the current slot, check type and date.
        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<DataModel> provisional_checked_item = ControleActivity.getCheckedItems(myChecked, presenceItems);

                int nbrCheckedNbr = provisional_checked_item.size();

                if(nbrCheckedNbr == 0){
                    Toast.makeText(PresenceActivity.this.thisContext,
                            "Veuillez sélection un élément de la liste", Toast.LENGTH_LONG).show();
                }else {
                    NiveauPresenceEtudiantActivity.showAddPresentsDialog(thisContext, thisActivity, myChecked, presenceItems,
                            dateControle, indexTypeControle, idTrancheHoraire, tblName_profListe, nbrCheckedNbr);
                }

            }
        });
        // Starts hidden. onItemClick and the tab listener show it only while some row is checked.
        addBottomButton.setVisibility(View.GONE);

        // load the school header image
        String headerPath = AppConfig.ROOT_LINK +"/ecole/ecole"+ idEcole + "_800.png";
        Glide.with(thisActivity)
                .load(headerPath)
                .crossFade()
                .thumbnail(0.0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerImg);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(labelEcole +": Contrôle de présence");
        }
        // requireNonNull turns a missing action bar into an immediate exception;
        // setSupportActionBar just above provides one.
        @SuppressLint("RestrictedApi") ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The toggle drives the drawer from the toolbar's navigation icon, and syncState sets the
        // icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Tab labels come from the ViewPagerAdapter page titles once an adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        collapsingLayout.setContentScrimColor(ContextCompat.getColor(thisContext, R.color.colorPrimaryDark));
        collapsingLayout.setStatusBarScrimColor(ContextCompat.getColor(thisContext, R.color.colorPrimary));

        // Tab selection stores the position in numTab for the fragment handlers. It shows the
        // bottom button only on tab position 1 with at least one checked row.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                numTab = tab.getPosition();

                viewPager.setCurrentItem(tab.getPosition());
                // Uses the private static getCheckedItems, which walks myChecked by key.
                int selectedItem = getCheckedItems().size();

                if (tab.getPosition() == 1 && selectedItem != 0){
                    addBottomButton.setVisibility(View.VISIBLE);
                }else{
                    addBottomButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With a network, the local staff rows of this school and year are sent to the server
        // first. Without one, the screen is built at once from local data. Both paths end in
        // showListPresentOffLine.
        if(isInternetConnected()) {
            HashMap<String, String> liste = EnseignantActivity.getListePresenceOffLine_prof(thisContext, ("" + idEcole), ("" + anneeUniv));

            GetListeProfOnLine(liste);
        }else{
            showListeProfOffLine();
        }

    }

    /**
     * Synchronises the staff list. getParams posts every local row of liste as an insert checked
     * ByDualEntry, plus a single search row filtered on the school, and onResponse stores each
     * returned row locally. Whatever the outcome (success, server error, bad JSON or network
     * failure), control passes to showListeProfOffLine.
     */
    private void GetListeProfOnLine(HashMap<String, String> liste) {

        final String tblName = tblName_profListe;
        final String[] tblRowLabel = tblRowLabel_profListe;
        final String[] tblRowType = tblRowType_profListe;

        final HashMap<String, String> item = liste;

        // The user cannot cancel it. Each callback dismisses it first, so it disappears before any
        // toast.
        final ProgressDialog loading = ProgressDialog.show(thisContext,"Patienter SVP...","Envoie en cours...",false,false);
        // Clearing the queue cache and turning off caching on the request make each call reach the
        // server.
        AppController.getInstance().getRequestQueue().getCache().clear();

        /* Step 1: inserer les liste des prof */
        final StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // These keys must be present. getString throws on a missing key, which sends
                    // the whole response to the outer catch, so a reply lacking any of them stores
                    // nothing.
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    jObj.getString("error_msg_add");
                    jObj.getString("reqString_get");
                    jObj.getString("reqArray_get");

                    // Check for error node in json
                    if (!error_get) {

                        // Each returned row becomes a value array aligned with the label array:
                        // index 0 is "0" for the local id, and indexes from 1 onward are read by
                        // label. A JSON error in one row only shows a toast and moves on to the
                        // next row.
                        JSONArray jsonArray = jObj.getJSONArray("item");
                        for(int i = 0; i < jsonArray.length(); i ++) {
                            try {

                                JSONObject obj = jsonArray.getJSONObject(i);

                                String[] rowValue = new String[tblRowLabel.length];

                                rowValue[0] = "0";
                                for (int k = 1; k < tblRowLabel.length; k++) {
                                    rowValue[k] = obj.getString("" + tblRowLabel[k]);
                                }

                                int singleEntryIndex_1 = 2 , singleEntryIndex_2 = 7;

                                // Stored with mode ByTrialEntry and the staff-list column
                                // positions 2, 7 and 8, passed positionally to importeItem_3.
                                SavItemsController.importeItem_3(thisContext, dbName, dbVersion, tblRowLabel, rowValue, tblName, "ByTrialEntry", 0, 0, singleEntryIndex_1, singleEntryIndex_2, 8,0, "");

                            } catch (JSONException e) {

                                String textAlert = "" + e.getMessage();
                                Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{

                        // A server-side error leaves the local table unchanged and only shows the
                        // message.
                        Toast.makeText(thisContext, ""+error_msg_get, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    String textAlert = "" + e.getMessage();
                    Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();
                }
                /* Step 2 : recuperer offline */
                showListeProfOffLine();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                // A network failure still builds the screen, from whatever is already stored
                // locally.
                String textAlert = "Erreur! Problème de connexion";
                Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();

                /* Step 2 : recuperer offline */
                showListeProfOffLine();
            }
        }) {

            // Server arrays are 0-based over labels 1 onward, so label k is sent as
            // tbl_rowLabel[k-1]. The search row copies each label as its own value, except label
            // 8, which carries idEcole. Example: when the label array reaches index 8,
            // tbl_rowValue_search[0][7] is idEcole and tbl_rowValue_search[0][0] is label 1.
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                params.put("bddType", "1");
                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "6");
                params.put("singleEntryIndex", "7");
                params.put("dualEntryIndex", "0");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");

                for(int idx = 1 ; idx < tblRowLabel.length; idx++){
                    params.put("tbl_rowLabel[" + (idx - 1) + "]", "" + tblRowLabel[idx]);
                    params.put("tbl_rowType[" + (idx - 1) + "]", "" + tblRowType[idx]);

                    // Runs once, so only search row 0 is sent.
                    for(int i = 0 ; i < 1 ; i++){
                        if(idx == 8){
                            params.put("tbl_rowValue_search[" + i + "][" + (idx - 1) + "]", "" + idEcole);
                        }else {
                            params.put("tbl_rowValue_search[" + i + "][" + (idx - 1) + "]", "" + tblRowLabel[idx]);
                        }
                    }
                }

                // nbrEcole here counts the staff rows in liste. Row i is sent as
                // tbl_rowValue_add[i][k-1], read from the map key made of label k, "_" and i. A
                // missing key is sent as the text "null".
                int nbrEcole = Integer.parseInt("" + item.get("nbrData"));
                for(int i = 0 ; i < nbrEcole ; i++){
                    for(int idx = 1 ; idx < tblRowLabel.length; idx++){
                        params.put("tbl_rowValue_add[" + i + "][" + (idx - 1) + "]", "" + item.get(tblRowLabel[idx] + "_" + i));
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByDualEntry");
                }

                return params;
            }
        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        // Queued under the tag "req_login", the tag all three requests in this class share.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Decides whether the user teaches at this school, trying the Titulaire role and then
     * Assistant. Then it moves on to attendance: online, it first syncs the local attendance rows
     * for the current slot, check type and date; offline, it builds the page directly. The adapter
     * and profItems are reset here, and showListPresentOffLine resets them again.
     */
    private void showListeProfOffLine() {

        estProf = EnseignantActivity.isProf_ecole(thisContext, ""+userEmail, ""+idEcole, "Titulaire");
        if(!estProf){
            estProf = EnseignantActivity.isProf_ecole(thisContext, ""+userEmail, ""+idEcole, "Assistant");
        }

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        numColor = 0;
        profItems = new ArrayList<>();

        if(isInternetConnected()){

            final HashMap<String, String> liste2 = getListePresenceOffLine_prof(thisContext, ("" + idEcole), "" + idTrancheHoraire, ""+indexTypeControle, ("" + dateControle));

            // "query" builds the server SELECT without the LIKE search.
            GetListPresentOnLine(liste2, "query", "");

        }else{

            showListPresentOffLine();
        }

    }

    /**
     * Synchronises attendance rows. getParams posts every local row as an insert checked
     * BySixEntry, together with a parameterised SELECT for the server to run. onResponse first
     * deletes locally every id listed in item_to_delete, which happens even when error_get is
     * true, then stores the returned rows. All outcomes end in showListPresentOffLine.
     */
    private void GetListPresentOnLine(HashMap<String, String> liste, String reqType, String postValue) {

        final String tblName_1 = tblName_profListe;
        final String tblName = tblName_controlePresence;
        final String[] tblRowLabel = tblRowLabel_controlePresence;
        final String[] tblRowType = tblRowType_controlePresence;

        final HashMap<String, String> item = liste;

        final ProgressDialog loading = ProgressDialog.show(thisContext,"Patienter SVP...","Envoie en cours...",false,false);
        AppController.getInstance().getRequestQueue().getCache().clear();

        /* Step 1: inserer la liste des présents */
        final StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                String deletedItemId = "";
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    jObj.getString("reqString_add");

                    // Delete items to be deleted

                    JSONArray item_to_delete = jObj.getJSONArray("item_to_delete");
                    int nbrItemToDelete = item_to_delete.length();
                    // Each delete uses a value array in which index 1 holds the id and every other
                    // index repeats its own label, with 1 passed as the matching position.
                    // Example: id "57" gives [label0, "57", label2, ...].
                    for(int cpt = 0; cpt < nbrItemToDelete; cpt++){
                        String itemToDelete = item_to_delete.getString(cpt);
                        deletedItemId += " "+itemToDelete;

                        String[] deleteLabel = tblRowLabel;
                        String[] deleteValue = new String[deleteLabel.length];
                        for (int idx = 0; idx < deleteLabel.length; idx++) {
                            deleteValue[idx] = idx == 1 ? itemToDelete : deleteLabel[idx];
                        }
                        SavItemsController.deleteData(thisContext, thisActivity, ""+dbName, dbVersion, ""+tblName, deleteLabel, deleteValue, 1, false);
                    }

                    // Check for error node in json
                    if (!error_get) {

                        // A success reply must also carry reqString, or getString throws and no
                        // rows are stored.
                        jObj.getString("reqString");

                        JSONArray jsonArray = jObj.getJSONArray("item");
                        for(int i = 0; i < jsonArray.length(); i ++) {
                            try {

                                JSONObject obj = jsonArray.getJSONObject(i);

                                String[] rowValue = new String[tblRowLabel.length];

                                rowValue[0] = "0";
                                for (int k = 1; k < tblRowLabel.length; k++) {
                                    rowValue[k] = obj.getString("" + tblRowLabel[k]);
                                }

                                // Six column positions, 2, 3, 5, 6, 7 and 8, are passed with mode
                                // BySixEntry to importeItem_3.
                                int singleEntryIndex_1 = 2, singleEntryIndex_2 = 3, dualEntryIndex_1 =5,
                                        dualEntryIndex_2 = 6, quardEntryIndex_3 = 7,quardEntryIndex_4 = 8;

                                SavItemsController.importeItem_3(thisContext, dbName, dbVersion, tblRowLabel, rowValue, tblName, "BySixEntry", singleEntryIndex_1, singleEntryIndex_2, dualEntryIndex_1, dualEntryIndex_2, quardEntryIndex_3, quardEntryIndex_4, "" );

                            } catch (JSONException e) {

                                String textAlert = "" + e.getMessage();
                                Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{

                        Toast.makeText(thisContext, ""+error_msg_get, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    String textAlert = "" + e.getMessage();
                    Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();
                }

                /* Step 2 : recuperer offline liste presence*/
               showListPresentOffLine();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                String textAlert = "Erreur! Problème de connexion";
                Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();

                showListPresentOffLine();

            }
        }) {

            // Builds the SELECT list from labels 1 onward as table.label AS label, separated by
            // commas with a space after the last one. Example: labels [id, a, b] give "SELECT
            // t_controle_presence.a AS a, t_controle_presence.b AS b ". The same loop posts the
            // label and type arrays shifted to 0-based.
            @Override
            protected Map<String, String> getParams() {

                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                String reqStringForGet = "SELECT ";

                for(int i = 1 ; i < tblRowLabel.length; i++){

                    params.put("tbl_rowLabel["+ (i-1) +"]", ""+tblRowLabel[i]);
                    params.put("tbl_rowType["+ (i-1) +"]", ""+tblRowType[i]);

                    String separator = i != tblRowLabel.length - 1 ? ", ": " ";
                    reqStringForGet += tblName +"."+tblRowLabel[i] +" AS "+tblRowLabel[i]+separator;
                }
                // Joins attendance column 2 to the staff list's idProfListe, then the staff list's
                // emailProf to t_professeur_univ, whose anneeUniv is filtered below.
                reqStringForGet += " FROM "+tblName+" INNER JOIN "+ tblName_1 +" ON "+ tblName +"."+tblRowLabel[2]+"="+ tblName_1 +".idProfListe"+
                        " INNER JOIN t_professeur_univ ON "+ tblName_1 +".emailProf=t_professeur_univ.emailProf ";

                // "prepare" adds a LIKE search for postValue over attendance columns 5, 6, 7, 4
                // and 8, joined to the fixed filter with AND. Any other reqType starts the fixed
                // filter right after WHERE.
                if(reqType.equals("prepare")){
                    reqStringForGet +=" "+ " WHERE ("+
                            tblName +"."+ tblRowLabel[5] +" LIKE '%"+postValue+"%'" +
                            " OR "+ tblName +"."+ tblRowLabel[6] +" LIKE '%"+postValue+"%'" +
                            " OR "+ tblName +"."+ tblRowLabel[7] +" LIKE '%"+postValue+"%'" +
                            " OR "+ tblName +"."+ tblRowLabel[4] +" LIKE '%"+postValue+"%'" +
                            " OR "+ tblName +"."+ tblRowLabel[8] +" LIKE '%"+postValue+"%'" +
                            ") ";

                    reqStringForGet +=" AND ";
                }else{
                    reqStringForGet +=" "+ " WHERE "+" ";
                }

                // values are passed separately in reqArrayForGet
                reqStringForGet += tblName +"."+ tblRowLabel[3] +"=? "+
                        "AND "+ tblName +"."+ tblRowLabel[8] +"=? "+
                        "AND "+ tblName +"."+ tblRowLabel[9] +"=? "+
                        "AND t_professeur_univ.anneeUniv=?"
                ;

                // The fixed filter has four ? placeholders, bound in order by reqArrayForGet 0 to
                // 3: parent table name (column 3), time slot (8), check type (9) and year. The
                // date column is not among them. Results come with the highest column 1 value
                // first, at most 200 rows.
                reqStringForGet +=" ORDER BY "+ tblName +"."+ tblRowLabel[1] +" DESC"+" LIMIT 0, 200";

                // Index parameters are label positions minus 1, to match the shifted server
                // arrays. Example: singleEntryIndex_1 is 5-1 = 4, and tbl_rowLabel[4] is
                // tblRowLabel[5]. The variables go out under other keys; singleEntryIndex_1, for
                // instance, is posted as labelIndex.
                int statusIndex_1= 2-1, statusIndex_2= 2;
                int singleEntryIndex_1= 5-1, singleEntryIndex_2= 6-1, dualEntryIndex_1=7-1,
                        dualEntryIndex_2= 8-1;

                params.put("bddType", "1");
                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", ""+statusIndex_1);
                params.put("idOnLineIndex", ""+statusIndex_2);
                params.put("labelIndex", ""+singleEntryIndex_1);
                params.put("idParentIndex", ""+singleEntryIndex_2);
                params.put("singleEntryIndex", ""+dualEntryIndex_1);
                params.put("dualEntryIndex", ""+dualEntryIndex_2);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("reqStringForGet", ""+reqStringForGet);
                params.put("reqArrayForGet[0]", ""+ tblName_profListe);
                params.put("reqArrayForGet[1]", ""+ idTrancheHoraire);
                params.put("reqArrayForGet[2]", ""+ indexTypeControle);
                params.put("reqArrayForGet[3]", ""+ anneeUniv);

                // Every local row is posted as an insert checked BySixEntry, read through the
                // label-plus-"_"-plus-row keys of the query helpers.
                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                for(int i = 0 ; i < nbrData ; i++){
                    for(int idx = 1 ; idx < tblRowLabel.length; idx++){
                        params.put("tbl_rowValue_add[" + i + "][" + (idx - 1) + "]", "" + item.get(tblRowLabel[idx] + "_" + i));
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "BySixEntry");
                }

                return params;
            }
        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Variant posting to URL_ADD_CONTROL_PROF. getParams uses the attendance label and type arrays
     * and the static dateControle and idEcole. onResponse reads and stores rows with the
     * tblRowLabel, tblName, dbName and dbVersion given by the caller, in mode ByLabel through
     * importeItem_2. Like the other requests, it ends in showListPresentOffLine on every outcome.
     * Inside this method, the parameters dbName and dbVersion hide the static fields of the same
     * names.
     */
    private void GetListPresentOnLine(HashMap<String, String> liste, int dbVersion, String dbName, String[] tblRowLabel, String tblName, String[][] tblRowValue, String typeReq) {

        final HashMap<String, String> item = liste;

        final ProgressDialog loading = ProgressDialog.show(thisContext,"Patienter SVP...","Envoie en cours...",false,false);
        // Creating string request with post method.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_CONTROL_PROF, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");

                    // Check for error node in json
                    if (!error_get) {

                        JSONArray jsonArray = jObj.getJSONArray("item");
                        for(int i = 0; i < jsonArray.length(); i ++) {
                            try {

                                JSONObject obj = jsonArray.getJSONObject(i);

                                String[] rowValue = new String[tblRowLabel.length];

                                rowValue[0] = "0";
                                for (int k = 1; k < tblRowLabel.length; k++) {
                                    rowValue[k] = obj.getString("" + tblRowLabel[k]);
                                }

                                SavItemsController.importeItem_2(thisContext, dbName, dbVersion, tblRowLabel, rowValue, tblName, "ByLabel", 0, 0);

                            } catch (JSONException e) {

                                String textAlert = e.getMessage();
                                Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();
                            }
                        }

                    }else{

                        Toast.makeText(thisContext, ""+error_msg_get, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    // A malformed reply shows a fixed message rather than the exception text.
                    String textAlert = "Erreur de récupératoon!";
                    Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();
                }

                /* Step 2 : recuperer offline liste presence*/
                showListPresentOffLine();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                String textAlert = "Erreur! Problème de connexion";
                Toast.makeText(thisContext, textAlert, Toast.LENGTH_LONG).show();

                showListPresentOffLine();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                String[] tblRowLabel = AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
                String[] tblRowType = AppConfig.CONTROLE_PRESENCE_TABLE_ROW_TYPE;

                // Posting params
                Map<String, String> params = new HashMap<String, String>();

                params.put("bddType", "1");
                params.put("tblName", "t_controle_presence");
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "3");
                params.put("dualEntryIndex", "4");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                // The server receives the date under the key "dateCOntrole", spelt exactly so.
                params.put("dateCOntrole", ""+ dateControle);
                params.put("idEcole", ""+ idEcole);
                // A complete yyyy-MM-dd date has 10 characters and selects ByTrialEntry. Anything
                // shorter or longer, such as an empty date, selects ByLabel.
                if(dateControle.length() != 10) {
                    params.put("typeReqGet", "ByLabel");
                }else{
                    params.put("typeReqGet", "ByTrialEntry");
                }

                for(int i = 1 ; i < tblRowLabel.length; i++){
                    params.put("tbl_rowLabel["+ (i-1) +"]", ""+tblRowLabel[i]);
                    params.put("tbl_rowType["+ (i-1) +"]", ""+tblRowType[i]);
                }

                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                for(int i = 0 ; i < nbrData ; i++){
                    for(int idx = 1 ; idx < tblRowLabel.length; idx++){
                        params.put("tbl_rowValue_add[" + i + "][" + (idx - 1) + "]", "" + item.get(tblRowLabel[idx] + "_" + i));
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");
                    // Rows from liste are posted as inserts checked ByQuardEntry.
                    params.put("typeReqCheck[" + i + "]", "ByQuardEntry");
                }
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the single page from local data. For every staff row of this school and year, it
     * fetches the first attendance row for the current slot, check type and date, then makes a
     * DataModel with the name, photo, hour range and colour. The row is added when the user is an
     * admin or teaches here. That condition does not change inside the loop, so either all rows
     * are added, which keeps key i of myChecked on position i of presenceItems, or none are and
     * the page is empty.
     */
    private void showListPresentOffLine() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        numColor = 0;
        profItems = new ArrayList<>();
        // Selection state is rebuilt from scratch, so earlier checks are dropped whenever the page
        // is rebuilt.
        presenceItems = new ArrayList<>();
        myChecked = new HashMap<>();

        HashMap<String, String> liste1 = EnseignantActivity.getListePresenceOffLine_prof(thisContext, ("" + idEcole), ("" + anneeUniv));

        int i = 0;
        final int nbrData = Integer.parseInt("" + liste1.get("nbrData"));
        for(i = 0 ; i < nbrData ; i++){


            // getValue keeps every staff-list column of row i and becomes value[1] of the item.
            // Missing keys turn into the text "null".
            int nbrLabelRow = tblRowLabel_profListe.length;
            String[] getValue = new String[nbrLabelRow];
            for(int k = 0; k < nbrLabelRow; k++){
                getValue[k] = ""+liste1.get(tblRowLabel_profListe[k]+"_"+ i);
            }

            // Other Info profListe
            String idListe = "" + liste1.get(tblRowLabel_profListe[1] + "_" + i);
            String idEMail = "" + liste1.get(tblRowLabel_profListe[2] + "_" + i);
            String nomProf = "" + liste1.get(tblRowLabel_profListe[3] + "_" + i);
            String prenomProf = "" + liste1.get(tblRowLabel_profListe[4] + "_" + i);

            // The member row found by e-mail gives the id used in the photo URL. With no member,
            // the id is "0".
            HashMap<String, String> telratroMember = LoginActivity.getTelratroMemberOffLine(thisContext,""+idEMail);
            int nbrMember = Integer.parseInt("" + telratroMember.get("nbrData"));
            String idMembreRow =nbrMember > 0 ? (""+telratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1]+"_0")) : "0";

            String titre = prenomProf +" "+ nomProf;
            String photoUrl = AppConfig.ROOT_LINK +"/telratroMembre/membre"+ idMembreRow + "_262.png";

            // Rows are numbered from 1: row 0 for a staff member with first name A and surname B
            // reads "1. A B".
            String postTitre_1 = ""+(i+1)+". "+titre;
            String postTitre_2 = "";

            // The colour stays #ffab91 for staff with no attendance row and becomes #26ae90 when
            // one exists. posColor is 0, the only index of the array.
            final String[] color = new String[]{"#ffab91"};

            String heureArrivee = "";
            String heureDepart = "";

            int posColor = 0;
            boolean SET_CHECK_BOX = false;
            boolean SET_CHECK_BOX_1 = false;

            String[] presenceValue = new String[tblRowLabel_controlePresence.length];

            // recuperer la presence de ce prof
            HashMap<String, String> listePresence = getListePresenceOffLine_this(thisContext, ("" + idListe), ("" + tblName_profListe), ("" + idTrancheHoraire), ""+indexTypeControle, ("" + dateControle));
            // Looks up attendance by the staff-list id and the staff-list table name, then by
            // slot, check type and date. Only the first row, _0, is used.
            int nbrData_2 = Integer.parseInt("" + listePresence.get("nbrData"));
            // Flag rules for an existing row: a real id in column 1 (not "0", empty or "null")
            // sets both flags false; otherwise an admin gets both true and anyone else only the
            // first. Without an attendance row, both flags stay false, presenceValue stays all
            // null and the hour text is " => ".
            if (nbrData_2 > 0) {

                String idControle = "" + listePresence.get(tblRowLabel_controlePresence[1] + "_0");
                if (!idControle.equals("0") && !idControle.equals("") && !idControle.equals("null")) {

                    SET_CHECK_BOX = false;
                    SET_CHECK_BOX_1 = false;

                }else if(sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2]) {

                    SET_CHECK_BOX = true;
                    SET_CHECK_BOX_1 = true;
                }else{

                    SET_CHECK_BOX = true;
                    SET_CHECK_BOX_1 = false;
                }
                for (int k = 0; k < tblRowLabel_controlePresence.length; k++) {
                    presenceValue[k] = "" + listePresence.get(tblRowLabel_controlePresence[k] + "_0");
                }
                // Columns 5 and 7 give the hour range "arrival => departure", the form
                // showAddPresentsDialog splits on " => ".
                heureArrivee = presenceValue[5];
                heureDepart = presenceValue[7];

                color[0] = "#26ae90";
            }

            String heureRange = heureArrivee+" => "+heureDepart;

            // value[0] holds the attendance columns and value[1] the staff-list columns. The
            // dialogs and handlers read value[0] as TBL_STRING[0].
            String[][] value = new String[2][];
            value[0] = presenceValue;
            value[1] = getValue;

            DataModel item = new DataModel(value,
                    ""+ postTitre_2,
                    ""+ postTitre_1,
                    "",
                    ""+ heureRange,
                    "",
                    ""+ photoUrl,
                    R.drawable.profile_icon_90,
                    ""+ color[posColor],
                    SET_CHECK_BOX, SET_CHECK_BOX_1,
                    false, false, false, false);

            if(sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) {
                myChecked.put((i), false);
                presenceItems.add(item);
            }
        }
        // The page model carries only the title and a colour int from itemColorArray, which
        // DummyFragment uses as its background.
        dataModel = new DataModel(
                new String[0][], "Enseignants" ,"", "",
                "",
                "",
                "",
                ContextCompat.getColor(thisContext, itemColorArray[numColor]),
                "",
                false, false, false, false, false, false
        );

        dummyFragment = new PresenceActivity.DummyFragment(thisActivity, thisContext, dataModel, presenceItems);

        adapter.addFrag(dummyFragment, "Contrôle de présence des enseignants - "+anneeUniv+" ("+dateControle+")" );

        numColor++;
        if(numColor >= 8 ){
            numColor = 0 ;
        }

        // Setting a new adapter replaces the previous page set, so repeated calls do not stack
        // pages.
        viewPager.setAdapter(adapter);
    }

    /**
     * Runs a hand-built SELECT on the local attendance table. Every column is aliased to its
     * label, the table is joined to the staff list on column 2 = idProfListe, and rows are limited
     * to one school and to those whose column 3 names the staff list. Slot, type and date are
     * added only when non-empty. It returns the flat map with nbrData, error_msg ("OK" or the
     * exception message) and stringReq. Example: two matching rows give keys ending in _0 and _1,
     * and nbrData "2".
     */
    public static HashMap<String, String> getListePresenceOffLine_prof(Context context, String idEcole, String idTrancheHoraire, String indexTypeControle, String dateControle) {

        String tblName = ""+tblName_controlePresence;
        String[] tblRowLabel = tblRowLabel_controlePresence;

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(
                context, "" + dbName, dbVersion,
                "" + tblName, tblRowLabel);

        String condition = " AND "+tblName+"."+ tblRowLabel[3]+" =\""+ tblName_profListe +"\" ";

        // An empty string drops that filter instead of matching empty values.
        if(!idTrancheHoraire.equals("")){
            condition +=" AND "+ tblName+"."+tblRowLabel[8]+" =\""+idTrancheHoraire+"\" ";
        }
        if(!indexTypeControle.equals("")){
            condition +=" AND "+ tblName+"."+tblRowLabel[9]+" =\""+indexTypeControle+"\" ";
        }
        if(!dateControle.equals("")){
            condition +=" AND "+ tblName+"."+tblRowLabel[10]+" =\""+dateControle+"\" ";
        }

        String requette = "SELECT ";
        for (int i=0 ; i<tblRowLabel.length ; i++){

            String separator = i != tblRowLabel.length-1 ?", ":" " ;

            requette += tblName+"."+tblRowLabel[i]+" AS "+tblRowLabel[i] +separator;
        }
        requette += " FROM "+tblName+" INNER JOIN "+ tblName_profListe +" ON "+ tblName +"."+tblRowLabel[2]+"="+ tblName_profListe +".idProfListe"+
                " WHERE "+ tblName_profListe +".idEcole="+"\""+idEcole+"\" "+condition+"";

        HashMap<String,String> item = new HashMap<>();

        int k = 0 ;
        String error_msg1;
        try {

            // getColumnIndex finds each label because the SELECT aliases every column to it. On an
            // exception, the values read so far stay in the map, and nbrData counts only the rows
            // read completely.
            Cursor c =  dataBaseManager.getEntryByStringReq(""+requette);

            c.moveToFirst();
            while (!c.isAfterLast()) {

                for(int j=0; j<tblRowLabel.length; j++){
                    item.put(tblRowLabel[j]+"_"+k , c.getString(c.getColumnIndex(tblRowLabel[j])));

                }
                k++;
                c.moveToNext();
            }
            c.close();
            error_msg1 = "OK";

        } catch (Exception e) {

            error_msg1 = ""+e.getMessage();
            AppController.showMessage(context, ""+error_msg1);
            Toast.makeText(context, ""+error_msg1, Toast.LENGTH_LONG).show();
        }

        item.put("error_msg", "" + error_msg1);
        item.put("nbrData", ""+k);
        item.put("stringReq", ""+requette);

        return item;
    }

    /**
     * General attendance query over a caller-chosen parent table, parentTab2. Attendance column 2
     * joins the parent's label 1, the parent's idNiveau joins t_niveau_univ and then
     * t_profil_univ, and parentTab1 is a column compared with idEmploi. Empty filters are skipped.
     * Rows are sorted by the parent's idxNumber column, then its idxType column, and paged by
     * LIMIT idx, nbrLimite. Example: idx 20 and nbrLimite 10 return rows 21 to 30.
     */
    public static HashMap<String, String> getListePresenceOffLine(Context context, String idEmploi, String parentTab1, String parentTab2 , String idEntree2, String idEntree3 , String idEntree4, String idEntree5, String idEntree6, int idx, int nbrLimite ) {

        String tblName = ""+tblName_controlePresence;
        String[] tblRowLabel = tblRowLabel_controlePresence;
        String[] tblRowLabel_2 = AppConfig.ETUDIANT_TABLE_ROW_2;

        int idxType = 4, idxNumber=5;
        // For the staff list, the staff labels are used and rows sort by label 4, then 3. For any
        // other table, the student label array is used, sorting by label 5, then 4.
        if(parentTab2.equals(tblName_profListe)){
            tblRowLabel_2 = tblRowLabel_profListe;
            idxType=3;
            idxNumber = 4 ;
        }

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(
                context, "" + dbName, dbVersion,
                "" + tblName, tblRowLabel);

        String condition = " AND "+tblName+"."+ tblRowLabel[3]+" =\""+ parentTab2 +"\" ";

        if(!idEntree2.equals("")){
            condition +=" AND "+ tblName+"."+tblRowLabel[8]+" =\""+idEntree2+"\" ";
        }
        if(!idEntree3.equals("")){
            condition +=" AND "+ tblName+"."+tblRowLabel[9]+" =\""+idEntree3+"\" ";
        }
        if(!idEntree4.equals("")){
            condition +=" AND "+ tblName+"."+tblRowLabel[10]+" =\""+idEntree4+"\" ";
        }
        // These two filters name t_inscrit_etudiant directly, so they need parentTab2 to be that
        // table so that it is joined.
        if(!idEntree6.equals("")){
            condition +=" AND t_inscrit_etudiant.anneeUniv =\""+idEntree6+"\" ";
        }
        if(!idEntree5.equals("")){
            condition +=" AND t_inscrit_etudiant.groupePedag =\""+idEntree5+"\" ";
        }

        String requette = "SELECT ";
        for (int i=0 ; i<tblRowLabel.length ; i++){

            String separator = i != tblRowLabel.length-1 ?", ":" " ;

            requette += tblName+"."+tblRowLabel[i]+" AS "+tblRowLabel[i] +separator;
        }
        requette += " FROM "+tblName+" INNER JOIN "+ parentTab2 +" ON "+ tblName +"."+tblRowLabel[2]+"="+ parentTab2 +"."+ tblRowLabel_2[1]+
                " INNER JOIN t_niveau_univ ON "+parentTab2+".idNiveau=t_niveau_univ.idLibelle"+
                " INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv"+
                " WHERE "+ parentTab1 +"=\""+idEmploi+"\" "+condition+
                " ORDER BY "+ parentTab2 +"."+tblRowLabel_2[idxNumber]+" "+"ASC, "
                + parentTab2+"."+tblRowLabel_2[idxType] +" "+"ASC"+" LIMIT "+idx+", "+nbrLimite;

        HashMap<String,String> item = new HashMap<>();

        int k = 0 ;
        String error_msg1;
        try {

            Cursor c =  dataBaseManager.getEntryByStringReq(""+requette);

            c.moveToFirst();
            while (!c.isAfterLast()) {

                for(int j=0; j<tblRowLabel.length; j++){
                    item.put(tblRowLabel[j]+"_"+k , c.getString(c.getColumnIndex(tblRowLabel[j])));

                }
                k++;
                c.moveToNext();
            }
            c.close();
            error_msg1 = "OK";

        } catch (Exception e) {

            error_msg1 = ""+e.getMessage();
            AppController.showMessage(context, ""+error_msg1);
            Toast.makeText(context, ""+error_msg1, Toast.LENGTH_LONG).show();
        }

        item.put("error_msg", "" + error_msg1);
        item.put("nbrData", ""+k);
        item.put("stringReq", ""+requette);

        return item;
    }

    /**
     * Searches the attendance table through DataBaseManager.getEntry in mode ByQuintEntry. The
     * search array puts idEntree1 at position 2, idEntree2 at 3, and the slot, type and date at 8,
     * 9 and 10, with every other position holding its own label. An empty slot, type or date
     * passes position 2 in place of its own, the position already searched with idEntree1. The
     * order clause asks for the newest arrival date and hour first, and showListPresentOffLine
     * reads only _0.
     */
    public static HashMap<String, String> getListePresenceOffLine_this(Context context, String idEntree1, String idEntree2, String idEntree3, String idEntree4, String idEntree5) {

        String tblName = ""+tblName_controlePresence;
        String[] tblRowLabel = tblRowLabel_controlePresence;

        String[] tbl_rowValue_search = new String[tblRowLabel.length];
        for(int y = 0 ; y < tblRowLabel.length ; y++){
            switch (y) {

                case 2:
                    tbl_rowValue_search[y] = idEntree1;
                    break;
                case 3:
                    tbl_rowValue_search[y] = idEntree2;
                    break;
                case 8:
                    tbl_rowValue_search[y] = idEntree3;
                    break;
                case 9:
                    tbl_rowValue_search[y] = idEntree4;
                    break;
                case 10:
                    tbl_rowValue_search[y] = idEntree5;
                    break;
                default:
                    tbl_rowValue_search[y] = tblRowLabel[y];
            }
        }
        int dualEntryIndex_1 = idEntree3.equals("") ? 2 : 8;
        int dualEntryIndex_2 = idEntree4.equals("") ? 2 : 9;
        int dualEntryIndex_3 = idEntree5.equals("") ? 2 : 10;

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(
                context, "" + dbName, dbVersion,
                "" + tblName, tblRowLabel);

        return dataBaseManager.getEntry(
                "ByQuintEntry",
                tblRowLabel,
                tbl_rowValue_search,
                ""+tblName,
                0, 2, 3, dualEntryIndex_1, dualEntryIndex_2, dualEntryIndex_3,
                "",
                "ORDER BY dateArrivee DESC, heureArrivee DESC",
                "",
                ""
        );
    }

    /**
     * Walks keys 0 to size-1, so it requires the contiguous keys showListPresentOffLine creates. A
     * missing key would unbox null and throw a NullPointerException.
     */
    public List<Integer> getCheckedItemPositions() {
        List<Integer> checkedItemPositions = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.get(i)) {
                checkedItemPositions.add(i);
            }
        }
        return checkedItemPositions;
    }

    /**
     * Same walk as getCheckedItemPositions, returning the rows of presenceItems at the checked
     * keys.
     */
    private static List<DataModel> getCheckedItems() {
        List<DataModel> checkedItems = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.get(i)) {
                checkedItems.add(presenceItems.get(i));
            }
        }
        return checkedItems;
    }

    /**
     * Confirms and saves the checked rows locally. Each saved row copies attendance columns 0 to 3
     * from the item, uses today's date as both the arrival and departure dates, and splits the
     * item's "start => end" text into the two hours. It then adds the user id and a full
     * timestamp, and savItems_2 inserts the row with mode ByTrialEntry and position 4. Example:
     * "08:00 => 10:00" gives "08:00" and "10:00"; the +4 skips the separator.
     */
    private void showAddPresentsDialog(final int nbrCheckedNbr) {

        final View dialogView = LayoutInflater.from(thisContext).inflate(R.layout.dialog_msg, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(thisContext);
        dialogBuilder.setView(dialogView);

        TextView messageTextView = dialogView.findViewById(R.id.messageTextView);

        String messageString = "Voulez-vous vraiment ajouter "+nbrCheckedNbr+" apprenants à la liste des présents ?";
        messageTextView.setText(messageString);

        dialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // Replace the positive button handler once the dialog is shown
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Setting the listener on the button itself stops the dialog from closing on its own, so
        // the handler dismisses it explicitly before saving.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

                List<DataModel> checkedItem = ControleActivity.getCheckedItems(myChecked, presenceItems);

                for (int i = 0 ; i < nbrCheckedNbr ; i ++) {

                    Date dateDuj = new Date();
                    CharSequence sysDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", dateDuj.getTime());
                    CharSequence sysDate_2 = DateFormat.format("yyyy-MM-dd", dateDuj.getTime());

                    // Checked rows carry the "start => end" text set by onItemClick, which is why
                    // the separator is expected here.
                    String LABEL_ITEM_LEVL_2_1 = checkedItem.get(i).LABEL_ITEM_LEVL_2.substring(0, checkedItem.get(i).LABEL_ITEM_LEVL_2.indexOf(" => "));
                    String LABEL_ITEM_LEVL_2_2 = checkedItem.get(i).LABEL_ITEM_LEVL_2.substring(checkedItem.get(i).LABEL_ITEM_LEVL_2.indexOf(" => ")+4);

                    String[] rowValueArrivee = new String[]{
                            checkedItem.get(i).TBL_STRING[0][0],
                            checkedItem.get(i).TBL_STRING[0][1],
                            checkedItem.get(i).TBL_STRING[0][2],
                            checkedItem.get(i).TBL_STRING[0][3],
                            (""+sysDate_2), LABEL_ITEM_LEVL_2_1, ""+sysDate_2, LABEL_ITEM_LEVL_2_2,
                            userId,
                            ""+sysDate
                    };
                    // numTab goes back to 0, so after saving the fragment handlers act as on the
                    // first tab.
                    numTab = 0;
                    SavItemsController.savItems_2(thisContext, thisActivity, ""+dbName, dbVersion, ""+tblName_controlePresence, tblRowLabel_controlePresence, rowValueArrivee, "ByTrialEntry", 4, 0, "insert", true);
                }
            }
        });
    }

    /**
     * Asks for a control date and one time-slot side, and once both are valid, starts
     * PresenceActivity for them. listItem holds the slots. Each slot gets an arrival and a
     * departure radio button in one RadioGroup, so only one choice is possible overall, preset
     * from the item's two check flags. The typed date is validated step by step and converted from
     * dd/MM/yyyy to yyyy-MM-dd. The Intent carries the slot columns, the check type, the date and
     * the school context.
     */
    public  static  void showBottomSheetDialog(final Context context, final Activity activity, ArrayList<DataModel> listItem, final String idProfil, final String idEcole, final String labelEcole, final String labelQuartier, final String anneeUniv, String titre, String key, int valNum) {

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_container, null);
        final Context thisContext_2 = context;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);

        TextView titleTextView = dialogView.findViewById(R.id.titleTextView);
        // Html.fromHtml with a mode flag exists from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(titre, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(titre));
        }

        final LinearLayout linearLaoutContainer = dialogView.findViewById(R.id.linearLaoutContainer);

        linearLaoutContainer.removeAllViews();

        TextView textView = new TextView(context);
        textView.setId(Constantes.ID_REP[0]);
        textView.setText("Tranche horaire");

        LinearLayout.LayoutParams mParamTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final EditText editText = new EditText(context);
        editText.setEms(10);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint("Date de contrôle: JJ/MM/AAAA");
        editText.setId(Constantes.ID_REP[1]);
        // Prefilled with today as dd/MM/yyyy, the format the OK handler parses.
        editText.setText(""+ DateFormat.format("dd/MM/yyyy", new Date().getTime()));
        AppController.watchEditText(editText, "date");

        LinearLayout.LayoutParams mParam_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextInputLayout textInputLayout = new TextInputLayout(context);
        textInputLayout.setId(Constantes.ID_ITEM_1[0]);
        textInputLayout.addView(editText, mParam_3);
        LinearLayout.LayoutParams mParam_4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParam_4.setMargins(0,10,0,0);
        linearLaoutContainer.addView(textInputLayout, mParam_4);

        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setId(Constantes.ID_ITEM_2[0]);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setPadding(0, 10, 0, 0);
        LinearLayout.LayoutParams mParam_5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int numero_1 = 0;
        // View ids: arrival buttons take ID_ITEM_3[i] and departure buttons ID_ITEM_1[i+1],
        // because ID_ITEM_1[0] already goes to the text input layout and the outer layout. Both id
        // arrays need room for listItem.size() entries, plus one for ID_ITEM_1. Labels start with
        // the 1-based row number and ") ", which the OK handler parses back.
        for (int i = 0; i < listItem.size(); i++) {

            String[] tbl = listItem.get(i).TBL_STRING[0];
            numero_1=i+1;
            String titre1 = ""+numero_1+") "+tbl[2]+" - "+tbl[4]+" [Arrivée]";
            String titre2 = ""+numero_1+") "+tbl[2]+" - "+tbl[4]+" [Départ]";

            boolean checked1= listItem.get(i).SET_CHECKED_CHECK_BOX;
            boolean checked2= listItem.get(i).SET_CHECKED_CHECK_BOX_1;

            final RadioButton radioButtonCustom = new RadioButton(context);
            radioButtonCustom.setId(Constantes.ID_ITEM_3[i]);
            radioButtonCustom.setText(titre1);
            radioButtonCustom.setChecked(checked1);
            radioGroup.addView(radioButtonCustom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            RadioButton radioButtonCustom_2 = new RadioButton(context);
            radioButtonCustom_2.setId(Constantes.ID_ITEM_1[numero_1]);
            radioButtonCustom_2.setText(titre2);
            radioButtonCustom_2.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            radioButtonCustom_2.setChecked(checked2);
            radioGroup.addView(radioButtonCustom_2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(Constantes.ID_ITEM_1[0]);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 20, 0, 0);

        LinearLayout.LayoutParams mParam_7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textView, mParamTxt);
        linearLayout.addView(radioGroup, mParam_5);

        linearLaoutContainer.addView(linearLayout, mParam_7);

        RelativeLayout actionRelativeLayout = dialogView.findViewById(R.id.actionRelativeLayout);
        // The layout's own action row is hidden; the dialog's OK and ANNULER buttons are used
        // instead.
        actionRelativeLayout.setVisibility(View.GONE);

        dialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // Replace the positive button handler so the dialog stays open on invalid input
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RadioGroup radioGroupCustom = dialogView.findViewById(Constantes.ID_ITEM_2[0]);

                // getCheckedRadioButtonId returns -1 when nothing is selected. OK then does
                // nothing and the dialog stays open.
                int checkedId = radioGroupCustom.getCheckedRadioButtonId();
                boolean checkedId_1 = (checkedId <= 0);

                if (!checkedId_1) {

                    RadioButton radioButtonCustom = dialogView.findViewById(checkedId);

                    String titre = ""+radioButtonCustom.getText().toString();
                    // The row number is read back from the label prefix before ") ". Example: "3)
                    // ... [Départ]" gives number 3, row index 2 of listItem and typeValeur 0; an
                    // arrival label gives typeValeur 1.
                    String numTitre = ""+ titre.substring(0, titre.indexOf(") "));

                    int number = Integer.parseInt(numTitre);
                    int valeur = number - 1;

                    int typeValeur = (titre.indexOf(" [Arrivée]") > 0 ? 1 : 0);

                    String[] tbl = listItem.get(valeur).TBL_STRING[0];

                    EditText editText = dialogView.findViewById(Constantes.ID_REP[1]);
                    String postValue = ""+editText.getText().toString();

                    // The date must be exactly 10 characters before its parts are parsed.
                    if(TextUtils.isEmpty(postValue) || (postValue.length() != 10)){

                        editText.requestFocus();
                        Toast.makeText(thisContext_2, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                        return ;
                    }else{

                        // Day, month and year are read at fixed positions of dd/MM/yyyy.
                        // Non-digits there make parseInt throw, and nothing here catches it. The
                        // slash positions are checked only afterwards.
                        int jour = Integer.parseInt(postValue.substring(0,2));
                        int mois = Integer.parseInt(postValue.substring(3,5));
                        int annee = Integer.parseInt(postValue.substring(6,10));
                        int dernierJour = 0;
                        // Last day of the month: February has 29 days in years divisible by 4 but
                        // not by 100, or divisible by 400, so a year divisible by 100 but not 400
                        // gives 28. Odd months up to July and even months from August have 31
                        // days: month 8 gives 31 and month 9 gives 30.
                        if (mois == 2){
                            dernierJour = ((annee % 4 == 0 && annee % 100 != 0) || annee % 400 == 0) ? 29 : 28 ;
                        }else if (mois < 8&& mois%2 == 1 || mois >= 8 && mois%2 == 0){
                            dernierJour = 31;
                        }else{
                            dernierJour = 30;
                        }
                        // Checks run in order and stop at the first failure: year at least 2015,
                        // month 1 to 12, day within the month, then a slash present. Each failure
                        // refocuses the field and keeps the dialog open.
                        if (annee < 2015 ) {

                            editText.requestFocus();
                            Toast.makeText(thisContext_2, "L'année ne doit pas être inférieure à 2015!", Toast.LENGTH_SHORT).show();
                        }
                        else if(mois < 1 || mois > 12){

                            editText.requestFocus();
                            Toast.makeText(thisContext_2, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                        }
                        else if ( jour < 1 || jour > dernierJour ){

                            editText.requestFocus();
                            Toast.makeText(thisContext_2, "Veuillez saisir un jour valide!", Toast.LENGTH_SHORT).show();
                        }
                        else if (!postValue.contains("/")) {

                            editText.requestFocus();
                            Toast.makeText(thisContext_2, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                        }
                        else {

                            // Slashes must sit at indexes 2 and 5. A 10-character text with a dash
                            // in place of the first slash passes the contains check but fails
                            // here.
                            int idx1 = postValue.indexOf("/",0);
                            int idx2 = postValue.indexOf("/",idx1+1);
                            if(idx1 != 2){
                                editText.requestFocus();
                                Toast.makeText(thisContext_2, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                            }else if(idx2 != 5){
                                editText.requestFocus();
                                Toast.makeText(thisContext_2, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                            }else{
                                // Rebuilt as yyyy-MM-dd with month and day padded to two digits,
                                // matching the format onCreate uses for dateControle.
                                String anneeS = ""+annee;
                                String moisS = ""+(mois<10 ? ("0"+mois) : ""+mois) ;
                                String jourS = ""+(jour<10 ? ("0"+jour) : ""+jour) ;
                                postValue = anneeS+"-"+moisS+"-"+jourS;
                                alertDialog.dismiss();

                                Intent intent = new Intent(context, PresenceActivity.class);
                                // key is stored under the bare slot label chosen by valNum.
                                intent.putExtra(""+tblRowLabel_trancheHeure[valNum], ""+key);

                                intent.putExtra("anneeUniv", ""+anneeUniv);

                                // Each slot column goes under "trancheHoraire_" plus its label.
                                // onCreate picks up labels 1, 2 and 4 as the slot id and the start
                                // and end hours. tbl must not be longer than
                                // tblRowLabel_trancheHeure.
                                for(int z = 0; z < tbl.length ; z++){
                                    intent.putExtra("trancheHoraire_"+tblRowLabel_trancheHeure[z], ""+tbl[z]);
                                }

                                // 1 for arrival or 0 for departure becomes indexTypeControle, the
                                // check type that filters attendance rows.
                                intent.putExtra("indexTypeControle", ""+typeValeur);
                                intent.putExtra("dateControle", ""+postValue);

                                intent.putExtra("idProfil", ""+idProfil);
                                intent.putExtra("idEcole", ""+idEcole);
                                intent.putExtra("labelEcole", ""+labelEcole);
                                intent.putExtra("labelQuartier", ""+labelQuartier);

                                activity.startActivity(intent);

                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Two parallel lists: addFrag appends a fragment and its title at the same index, and
     * getPageTitle supplies the tab text that setupWithViewPager shows.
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
     * Page showing a list of DataModel rows in a RecyclerView through DessertAdapter_2, on a
     * colour background. As the adapter's ItemListener, it receives row clicks and acts on the
     * outer class's static state.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        private Activity activity;
        private Context context;

        int color;
        String title;
        List<DataModel> listItem;

        /**
         * The system uses this empty constructor when it recreates the fragment; onCreate then
         * restores the list and colour from the saved state.
         */
        public DummyFragment() {
        }

        /**
         * Here dataModel.IMAGE_SRC_ITEM carries a colour int set by showListPresentOffLine, not an
         * image.
         */
        @SuppressLint("ValidFragment")
        public DummyFragment(Activity activity, Context context, DataModel dataModel, List<DataModel> listItem) {
            this.activity = activity;
            this.context = context;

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
                // A recreated instance has no stored activity or context, so both are taken from
                // the host.
                activity = requireActivity();
                context = requireContext();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // putSerializable needs a Serializable value, so the list is copied into an ArrayList;
            // its DataModel elements must serialize as well.
            outState.putSerializable("listItem", new ArrayList<>(listItem));
            outState.putInt("color", color);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout bgLayout = view.findViewById(R.id.dummyfrag_bg);
            RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
            // setHasFixedSize tells the RecyclerView that item changes do not alter its own size.
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // Passing this as the listener routes row and check-box clicks to the methods below.
            DessertAdapter_2 adapter = new DessertAdapter_2(activity, context, listItem, this);
            recyclerView.setAdapter(adapter);
            bgLayout.setBackgroundColor(color);

            return view;
        }

        /**
         * Admins on tab 0 only. It toggles a row whose first attendance column is null or "0",
         * meaning one without a local attendance row, between unchecked with empty text and
         * checked with "heureDebut => heureFin". The text goes both to the view and to the shared
         * presenceItems entry, where the save dialog splits it. The bottom button then follows
         * whether any row is checked.
         */
        @Override
        public void onItemClick(final View v, final DataModel data, final int position, final Context context, final Activity activity) {

            if(sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2]) {

                switch (numTab) {

                    case 0:

                        // A null first column becomes "0" in the shared model, so the row counts
                        // as not yet recorded.
                        data.TBL_STRING[0][0] = (data.TBL_STRING[0][0] == null)
                                ? "0"
                                : data.TBL_STRING[0][0];

                        final String id = data.TBL_STRING[0][0];

                        if (id.equalsIgnoreCase("0")) {

                            try {

                                TextView txt_desc = v.findViewById(R.id.txt_desc);
                                // Boolean.TRUE.equals treats a missing key as unchecked instead of
                                // unboxing null.
                                boolean checked = Boolean.TRUE.equals(myChecked.get(position));

                                if (checked) {

                                    myChecked.put(position, false);
                                    String postTitre_2 = "";
                                    txt_desc.setText(postTitre_2);
                                    presenceItems.get(position).LABEL_ITEM_LEVL_2 = postTitre_2;

                                } else {

                                    String postTitre_2 = "";
                                    postTitre_2 = heureDebut + " => " + heureFin;
                                    txt_desc.setText(postTitre_2);
                                    presenceItems.get(position).LABEL_ITEM_LEVL_2 = postTitre_2;

                                    myChecked.put(position, true);
                                }

                                int nbrChecked = ControleActivity.getCheckedItems(myChecked, presenceItems).size();
                                if (nbrChecked == 0) {
                                    addBottomButton.setVisibility(View.GONE);
                                } else {
                                    addBottomButton.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {

                                String textAlert = "Erreur!";
                                Toast.makeText(context, textAlert, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;

                    case 1:
                        break;
                }

            }
        }

        /**
         * Admins on tab 0 open NiveauPresenceEtudiantActivity.showEditPresence for the row with
         * the current control date; any exception becomes a short toast.
         */
        @Override
        public void onCheckBoxClick(final View v, final DataModel data, final int position, final Context context, final Activity activity) {

            if(sessionManager2.estAdministrateur || sessionManager2.IS_TELRATRO_ADMIN[2]) {

                switch (numTab) {

                    case 0:

                        try {

                            NiveauPresenceEtudiantActivity.showEditPresence(context, activity, data, dateControle);

                        } catch (Exception e) {

                            String textAlert = "Erreur";
                            Toast.makeText(context, textAlert, Toast.LENGTH_LONG).show();
                        }

                        break;

                    case 1:

                        break;

                }
            }
        }

        @Override
        public void onCheckBoxClick_1(View v, DataModel data, int position, Context context, Activity activity) {

        }
    }

    /**
     * Back first closes an open drawer and leaves the screen only when the drawer is already
     * closed.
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
     * The menu depends on login state. When the user is logged in, the drawer header also gets the
     * user's name, e-mail and a round photo loaded by user id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if(sessionManager2.IS_LOGGED_IN) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);

        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        /* Affichage du nom de l'utilisateur login */

        db = new SQLiteHandler(getApplicationContext());

        if(sessionManager2.IS_LOGGED_IN) {
            /* Mise a jour du slide menu */

            String userName_userSurname = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userName_userSurname);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = findViewById(R.id.imageView);

            // The photo path uses the user's own id, while list rows use the member id found by
            // e-mail.
            String photoUrl = AppConfig.ROOT_LINK +"/telratroMembre/membre"+ userId + "_262.png";
            Glide.with(this).load(photoUrl)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }

        return true;
    }

    /**
     * Navigation and toolbar items share AppController.OptionsItem, which receives the school
     * context. Returning false leaves the drawer item unselected, and the drawer closes either
     * way.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        AppController.OptionsItem(
                thisActivity, PresenceActivity.this,
                item,
                ""+idEcole,
                ""+labelEcole,
                ""+typeApprenant,
                ""+labelQuartier,
                "", "", "", "", "",
                "", "", "", "", "",
                sessionManager2
        );

        //Closing drawer on item click
        drawer.closeDrawers();

        return false;
    }

    /**
     * After the shared handler, the item also goes through the superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        AppController.OptionsItem(
                thisActivity, PresenceActivity.this,
                item,
                ""+idEcole,
                ""+labelEcole,
                ""+typeApprenant,
                ""+labelQuartier,
                "", "", "", "", "",
                "", "", "", "",
                "",
                sessionManager2
        );

        return super.onOptionsItemSelected(item);
    }

    /**
     * True when an active network reports itself connected. It does not test the server, so the
     * online paths still rely on the Volley error callback to fall back to local data.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

}
