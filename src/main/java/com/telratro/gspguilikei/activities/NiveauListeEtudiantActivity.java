/*
 * Lists the students enrolled in one level, year and teaching group, after first syncing that data
 * with a server. onCreate reads the level, year and group from the intent and resolves level,
 * profile and school from the local database. It then checks the login and, when online, runs a
 * chain of steps. The chain uploads local teachers, then uploads local students and imports the
 * server's rows, and ends in showEtudiantOffLine; each network step falls back to the next local
 * step when it fails. The first page of rows is built from SQLite and filtered by the user's
 * rights. Later pages are appended through the adapter's load-more callback, using the shared
 * beginIndex, pasReq and nbrExosRestant. The add menu and the checkbox action open a form dialog
 * configured through the shared static dataString_etudiant.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.adapter.DessertAdapter_4;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_4;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NiveauListeEtudiantActivity extends AppCompatActivity implements DessertAdapter_4.ItemListener {

    /**
     * Both hold this same activity; they are used inside the anonymous listeners and callbacks
     * below, where "this" would refer to the listener instead.
     */
    private Context context_this;
    private Activity activity_this;
    private SQLiteHandler db;
    /**
     * Static and created in onCreate before any list is built; the rights flags read in
     * showEtudiantOffLine, the menu handler and the add dialog all come from this instance.
     */
    private static SessionManager2 sessionManager2;
    private static DataModel dataModel;
    Toolbar mToolbar2,mToolbar1;
    FrameLayout frameLayout;
    private RecyclerView recyclerView;
    private ArrayList<DataModel> arrayList;
    DessertAdapter_4 mAdapter;
    /**
     * These static fields keep their values across instances of this activity in the same process.
     * onCreate overwrites idNiveau, anneeUniv and groupePedag only when the intent has extras, so
     * without extras the previous instance's values stay in use.
     */
    private static String idNiveau = "0";
    private static String labelNiveau = "";
    private static String descriptionNiveau = "";
    private static String typeAnnee = "";
    private static String typeApprenant = "";
    private static String anneeUniv = "0000";
    private static String anneeUniv_fin = "0000";
    /**
     * Default teaching group used when the intent does not carry "groupePedag"; the same literal
     * is the fallback in onCreate.
     */
    private static String groupePedag = "Groupe 1";
    private static String typeEnseignement = "";
    private static String userId = "";
    private static String userEmail = "";
    private String userName = "";
    private String userSurname = "";
    private static String idProfil = "";
    private static String labelProfil = "";
    private static String descriptionProfil = "";
    private static String idEcole = "0";
    private static String labelEcole = "";
    private static String labelQuartier = "";
    private static HashMap<Integer, Boolean> myChecked = new HashMap<>();
    private static String dbName = "magoenetmz508.db";
    private static int dbVersion = 10;
    /**
     * Column names of the level table; onCreate reads indexes 2, 3 and 4 of the first row as
     * label, profile id and description.
     */
    private static final String[] tblRowLabel_niveau = AppConfig.NIVEAU_TABLE_ROW_2;
    /**
     * Local student table; the same name is sent to the server as tblName and used in the SQL
     * built for the student requests.
     */
    private static String tblName_etudiant = "t_inscrit_etudiant";
    private static String[] tbl_rowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;
    private static String[] tbl_rowHint_etudiant = AppConfig.ETUDIANT_TABLE_ROW_HINT;
    private static String[] tbl_rowType_etudiant = AppConfig.ETUDIANT_TABLE_ROW_TYPE;
    /**
     * Column indexes of the student table placed in row 1 of dataInt_etudiant for the form dialog.
     * Index 17 also appears in the required list and the radio-group list, and its two choices
     * come from tbl_rowValuesRadioGroup_etudiant.
     */
    private static final Integer[] tbl_rowInclude_etudiant = {2,4,5,7,8,9,11,12,14,17,19,25,26,27,32};
    private static final Integer[] tbl_rowRequired_etudiant = {4,5,17};
    private static final Integer[] tbl_rowIndexSpinner_etudiant = {};
    private static final String[][] tbl_rowValuesSpinner_etudiant = {};
    private static final Integer[] tbl_rowIndexRadioGroup_etudiant = {17};
    private static final String[][] tbl_rowValuesRadioGroup_etudiant={
            {"Masculin", "Féminin"}};
    /**
     * Form configuration: rows 0 to 2 are labels, hints and input types, and row 3 holds the row
     * values (empty until a dialog is opened). Row 4 holds database name, table, dialog title,
     * action and check mode. The reference is final but the contents are not: the add menu and
     * onCheckBoxClick overwrite row 3 and entries 4[2] and 4[3], and those values stay until the
     * next dialog.
     */
    private static final String[][] dataString_etudiant = {
            tbl_rowLabel_etudiant,
            tbl_rowHint_etudiant,
            tbl_rowType_etudiant,
            new String[]{},
            {dbName, tblName_etudiant, "", "update", "ByQuardEntry"}
    };
    /**
     * Choice lists for the form, in the order spinner values (none here) then radio-group values,
     * matching the index lists in dataInt_etudiant.
     */
    private static final String[][][] dataString_2_etudiant = {
            tbl_rowValuesSpinner_etudiant,
            tbl_rowValuesRadioGroup_etudiant,
    };
    /**
     * Integer configuration for the form: database version, included columns, required columns,
     * spinner column indexes, radio-group column indexes, and a last six-entry row passed as is.
     */
    private static final Integer[][] dataInt_etudiant = {
            {dbVersion},
            tbl_rowInclude_etudiant,
            tbl_rowRequired_etudiant,
            tbl_rowIndexSpinner_etudiant,
            tbl_rowIndexRadioGroup_etudiant,
            {0,0,2,3,10,11}
    };
    /**
     * Teacher table; getEnseignantOnLine uploads its local rows and imports the server's rows into
     * it.
     */
    private static String tblName_prof = "t_professeur_univ";
    private static String[] tblRowLabel_prof = AppConfig.ENSEIGNANT_TABLE_ROW;
    /**
     * Set to true in showEtudiantOffLine when the user teaches or assists in this level; nothing
     * in this class sets it back to false, and being static it outlasts the activity instance.
     */
    static boolean estProf_niveau = false;
    private static Boolean estProf = false;
    /**
     * Paging state: pasReq is the page size, beginIndex the offset of the page being read, and
     * nbrExosRestant the number of rows read for the last page. Example: pages of 10 give LIMIT 0,
     * 10 and then LIMIT 10, 10.
     */
    int pasReq = 10;
    int beginIndex = 0;
    int nbrExosRestant = 0;
    /**
     * Shown with a "not found" message only when the first page is empty.
     */
    TextView noExosView;
    FloatingActionButton fab;
    int numItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exos_list);

        mToolbar1 = findViewById(R.id.nested_toolbar_1);
        mToolbar2 = findViewById(R.id.nested_toolbar_2);
        frameLayout = findViewById(R.id.nested_parentframe);

        setSupportActionBar(mToolbar1);
        recyclerView = findViewById(R.id.listExosRecyclerView);
        noExosView = findViewById(R.id.noExosView);

        context_this = this;
        activity_this = this;
        // Installs an up-to-date security provider through Play services and creates a TLSv1.2
        // context before any HTTPS request. Any failure is only logged, so the screen still loads
        // and the network calls run anyway.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        mToolbar1.setNavigationIcon(R.drawable.app_logo_50);
        mToolbar1.setTitleTextColor(getResources().getColor(R.color.white));
        // The navigation icon is shown but tapping it does nothing.
        mToolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mToolbar2.setTitleTextColor(getResources().getColor(android.R.color.tertiary_text_light));

        Bundle extras = getIntent().getExtras();

        // Each value falls back to its default when the key is missing, so an intent without
        // "idNiveau" selects level "0".
        if (extras != null) {
            anneeUniv = extras.containsKey("anneeUniv") ? "" + extras.getString("anneeUniv", "0") : "0";
            idNiveau = extras.containsKey("idNiveau") ? "" + extras.getString("idNiveau", "0") : "0";
            groupePedag = extras.containsKey("groupePedag") ? "" + extras.getString("groupePedag", "Groupe 1") : "Groupe 1";
        }
        //> Annee Universitaire début - fin
        int anneeSuivante = 0;
        // If anneeUniv is not a number, the exception is swallowed and anneeSuivante stays 0, so
        // anneeUniv_fin becomes "0". Otherwise the end year is the start year plus one, and the
        // two are shown as a range in each row's details.
        try{
            anneeSuivante = Integer.parseInt("" + anneeUniv) + 1;
        }catch (Exception e){

        }
        anneeUniv_fin = anneeSuivante + "";

        fab = findViewById(R.id.fab_exos_list);
        // Hidden by default; showEtudiantOffLine shows it again only when no student row exists
        // for the first page.
        fab.hide();

        db = new SQLiteHandler(context_this);
        // These static fields are cleared so that values from an earlier instance do not remain
        // when the lookups below find no row.
        idProfil = "";
        labelProfil = "";
        idEcole = "";
        labelEcole = "";

        //> ****************** Niveau de l'étudiant **********************
        HashMap<String, String> map_niveau = NiveauActivity.getListeNiveau(context_this, idNiveau);
        int nbrNiveau = Integer.parseInt(map_niveau.get("nbrData") + "");
        if(nbrNiveau > 0) {
            labelNiveau = "" + map_niveau.get(tblRowLabel_niveau[2] + "_0");
            idProfil = "" + map_niveau.get(tblRowLabel_niveau[3] + "_0");
            descriptionNiveau = "" + map_niveau.get(tblRowLabel_niveau[4] + "_0");

            //> ****************** Profil de l'étudiant **********************
            HashMap<String, String> map_profil = ProfilActivity.getListeProfil(context_this, idProfil);
            int nbrProfil = Integer.parseInt(map_profil.get("nbrData") + "");
            if(nbrProfil > 0) {
                // The profile id from the profile row replaces the one taken from the level row;
                // it is later passed to setDroit and to the next screen.
                idProfil = map_profil.get(AppConfig.PROFIL_TABLE_ROW[1] + "_" + 0);
                labelProfil = map_profil.get(AppConfig.PROFIL_TABLE_ROW[2] + "_" + 0);
                idEcole = map_profil.get(AppConfig.PROFIL_TABLE_ROW[3] + "_" + 0);
                descriptionProfil = map_profil.get(AppConfig.PROFIL_TABLE_ROW[4] + "_" + 0);

                //> ************** Ecole de l'etudiant ***********************
                HashMap<String, String> map_ecole = EcoleActivity.getListeEcole(context_this, idEcole);
                int nbrEcole = Integer.parseInt(map_ecole.get("nbrData") + "");
                if (nbrEcole > 0) {
                    labelEcole = "" + map_ecole.get(AppConfig.ECOLE_TABLE_ROW[2] + "_0");
                    labelQuartier = "" + map_ecole.get(AppConfig.ECOLE_TABLE_ROW[3] + "_0");
                    typeEnseignement = "" + map_ecole.get(AppConfig.ECOLE_TABLE_ROW[5] + "_0");
                    labelQuartier = "Sonfonia";
                    // The wording defaults to university year and student. It switches to school
                    // year and pupil only for the pre-university teaching type. When no school row
                    // is found, these static words keep their previous values. They feed the
                    // empty-list message and the add dialog title.
                    typeAnnee = "Universitaire";
                    typeApprenant = "Etudiant";
                    if (typeEnseignement.equals("Enseignement pré-universitaire")) {
                        typeAnnee = "Scolaire";
                        typeApprenant = "Elève";
                    }
                }
            }
        }

        sessionManager2 = new SessionManager2(context_this);
        // If the session is not logged in, the logout helper is called with a login intent and the
        // rest of onCreate is skipped, so no list or sync runs.
        sessionManager2.checkLoggedIn();
        if (!sessionManager2.IS_LOGGED_IN) {

            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, intent, activity_this, sessionManager2);
        } else {

            // Local user details; the email is used to compute rights, to match the viewer against
            // students and parents, and to stamp edited rows.
            HashMap<String, String> userInfo = db.getUserDetails();
            userName = userInfo.get("Nom");
            userSurname = userInfo.get("Prenom");
            userEmail = userInfo.get("E_Mail");
            userId = userInfo.get("id");

            // Rights are computed for this user, school and profile before the list is built. The
            // flags read afterwards (estAdministrateur, apprenantAjouter, apprenantVoir,
            // estUnResponsable) come from the session manager.
            sessionManager2.setDroit(context_this, userEmail, userId, "" + idEcole, "" + idProfil, "");
            sessionManager2.checkDroit();

            if(sessionManager2.estAdministrateur
                    || sessionManager2.apprenantAjouter){
                // The floating button gets a listener only for admins or users allowed to add
                // students, and that listener is empty.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            // Titre du niveau récupéré depuis la base de données sqlite
            String title = labelNiveau + " - " + labelProfil;
            mToolbar2.setTitle(title);

            // The online chain is getEnseignantOnLine, then showMatiereOffLine, then
            // getEtudiantOnLine, then showEtudiantOffLine. Offline, the local list is shown at
            // once.
            if(isInternetConnected()){
                //>Mise à jour des professeurs en Ligne
                getEnseignantOnLine(EnseignantActivity.getListeEnseignant(context_this, idNiveau + "", "t_matiere_univ.idNiveau", "", anneeUniv + "", "", groupePedag + ""), "query", "");
            }
            else{
                showEtudiantOffLine();
            }

        }

    }

    //> allows data to be retrived from Server
    private void getEnseignantOnLine(HashMap<String, String> reqMap, String dateType, String query_what) {

        // Modal, non-cancelable dialog; both the success and the error callback dismiss it before
        // doing anything else.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        Cache cache = requestQueue.getCache();
        // Clears the whole shared Volley cache, and setShouldCache(false) below keeps this
        // response out of it, so the teacher list is always fetched fresh.
        cache.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();
                        //> VALIDATION DE L'ENVOIE AU BACKEND
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Server rows are imported only when error_get is false. A body that
                            // is not JSON, or that lacks these keys, goes to the outer catch and
                            // shows a toast.
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg = jObj.getString("error_msg_get");

                            if(!error){
                                String reqString = jObj.getString("reqString");

                              //********************EST AJOUTE A MA BASE DE DONNEE LOCAL******************************/
                                JSONArray msgItem = jObj.getJSONArray("item");
                                for (int t = 0; t < msgItem.length(); t++) {
                                    try {
                                        JSONObject infoItem = msgItem.getJSONObject(t);
                                        // Slot 0 is the local id and is set to "0"; columns 1 and
                                        // up are read from the JSON object by column name. A
                                        // missing key throws inside the inner try, so only that
                                        // row is skipped and the loop goes on.
                                        String item_A[] = new String[tblRowLabel_prof.length];
                                        item_A[0] = "0";
                                        for (int k = 1; k < tblRowLabel_prof.length; k++) {
                                            item_A[k] = infoItem.getString(tblRowLabel_prof[k] + "");
                                        }

                                        // The six index arguments 2, 3, 5, 6, 10 and 11 are the
                                        // same numbers sent as idOffLineIndex through
                                        // dualEntryIndex in getParams, used with the "BySixEntry"
                                        // check mode.
                                        SavItemsController.importeItem_3(context_this, dbName, dbVersion, tblRowLabel_prof, item_A, tblName_prof, "BySixEntry", 2, 3, 5, 6, 10, 11, "");
                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                //************************************FIN EST AJOUTE A MA BASE DE DONNEE LOCAL****/


                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        //<  FIN VALIDATION DE L'ENVOIE AU BACKEND

                        // Charger les données en mode hors ligne (OffLine)
                        showMatiereOffLine();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // Charger les données en mode hors ligne (OffLine)
                showMatiereOffLine();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                String reqString = "";
                // Commun pour tbl_rowLabel et tbl_rowType
                for (int r = 1; r < tblRowLabel_prof.length; r++) {
                    params.put("tbl_rowLabel[" + (r - 1) + "]", tblRowLabel_prof[r] + "");
                    params.put("tbl_rowType[" + (r - 1) + "]", tblRowLabel_prof[r] + "");
                }

                // SQL text run by the server. It joins teacher to subject, subject to level, and
                // level to profile, so that teachers can be filtered by the subject's level.
                String reqStringWhat = "SELECT t_professeur_univ.idProf AS idProf, t_professeur_univ.emailProf AS emailProf,\n" +
                        "\t\t\t\t\t\tt_professeur_univ.idMatiere AS idMatiere, t_professeur_univ.idProfListe AS idProfListe,\n" +
                        "\t\t\t\t\t\tt_professeur_univ.anneeUniv AS anneeUniv, t_professeur_univ.groupePedag AS groupePedag,\n" +
                        "\t\t\t\t\t\tt_professeur_univ.idQuartier AS idQuartier, t_professeur_univ.cout AS cout,\n" +
                        "\t\t\t\t\t\tt_professeur_univ.autoriser AS autoriser, t_professeur_univ.dateSavProf AS dateSavProf,\n" +
                        "\t\t\t\t\t\tt_professeur_univ.prenom AS prenom, t_professeur_univ.nom AS nom, t_professeur_univ.sexe AS sexe,\n" +
                        "\t\t\t\t\t\tt_professeur_univ.emailOperateur AS emailOperateur, t_professeur_univ.telephone AS telephone\n" +
                        "\t\t\t\t\t FROM " + tblName_prof +
                        " INNER JOIN t_matiere_univ ON t_professeur_univ.idMatiere=t_matiere_univ.id\n" +
                        "\t\t\t\tINNER JOIN t_niveau_univ ON t_matiere_univ.idNiveau=t_niveau_univ.idLibelle\n" +
                        "\t\t\t\tINNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv\n" +
                        "\t\t\t\t";
                String cond = "WHERE";
                // Only "prepare" adds the LIKE search and switches the next connector to AND. This
                // method is only called with "query", so the WHERE is added at the next step.
                if (dateType.equals("prepare")) {
                    reqStringWhat = reqStringWhat +
                            " WHERE (" + tblName_prof + "." + tblRowLabel_prof[2] + " LIKE '%" + query_what + "%' OR " +
                            tblName_prof + "." + tblRowLabel_prof[10] + " LIKE '%" + query_what + "%' OR " +
                            tblName_prof + "." + tblRowLabel_prof[11] + " LIKE '%" + query_what + "%' OR " +
                            tblName_prof + "." + tblRowLabel_prof[12] + " LIKE '%" + query_what + "%' OR " +
                            tblName_prof + "." + tblRowLabel_prof[13] + " LIKE '%" + query_what + "%') ";
                    cond = "AND";
                }
                // The two placeholders are bound in order by reqArrayForGet[0] (idNiveau) and
                // reqArrayForGet[1] (anneeUniv).
                reqString = reqStringWhat + " " + cond + " t_matiere_univ.idNiveau=? AND " + tblName_prof + ".anneeUniv=?";
                // Newest first by column 1, and at most 200 teacher rows per request.
                reqString += " ORDER BY " + tblName_prof + "." + tblRowLabel_prof[1] + " DESC LIMIT 0, 200";

                params.put("bddType", "1");
                params.put("tblName", tblName_prof + "");
                // These index values match the ones given to importeItem_3 in the response
                // handler.
                params.put("idOffLineIndex", "2");
                params.put("idOnLineIndex", "3");
                params.put("labelIndex", "5");
                params.put("idParentIndex", "6");
                params.put("singleEntryIndex", "10");
                params.put("dualEntryIndex", "11");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("reqStringForGet", "" + reqString);
                params.put("reqArrayForGet[0]", "" + idNiveau);
                params.put("reqArrayForGet[1]", "" + anneeUniv);
                // With no "nbrData" key nothing is uploaded. Each local row i sends every column
                // from 1 onward as tbl_rowValue_add[i][j-1] and is marked insert with the
                // BySixEntry check. Example: 2 rows of a 16-column table send 30 values.
                int nbrData = 0;
                if (reqMap.containsKey("nbrData")) {
                    nbrData = Integer.parseInt(reqMap.get("nbrData") + "");
                }
                String typeReqAdd = "insert";
                String typeReqCheck = "BySixEntry";
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tblRowLabel_prof.length; j++) {
                        String value = "" + reqMap.get(tblRowLabel_prof[j] + "_" + i);
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + value);
                    }
                    params.put("typeReqAdd[" + i + "]", "" + typeReqAdd);
                    params.put("typeReqCheck[" + i + "]", "" + typeReqCheck);
                }

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // Queued under the tag "req_login", the same tag every request in this class uses.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    //> Liste des étudiants hors ligne, envoyée au serveur pour synchronisation
    private void showMatiereOffLine(){

        // Reads the current page of local students, ordered by column 5 then column 4, so it can
        // be uploaded. On the first call beginIndex is 0, which gives LIMIT 0, 10.
        HashMap<String, String> reqMap = NiveauActivity.getListeEtudiant(context_this, idNiveau + "", anneeUniv + "", groupePedag + "", "ORDER BY " + tbl_rowLabel_etudiant[5] + " ASC, " + tbl_rowLabel_etudiant[4] + " ASC ", "LIMIT " + beginIndex + ", " + pasReq);
        // The value and the column name become the "column=?" filter of the server query in
        // getEtudiantOnLine.
        String reqArray = "" + idNiveau;
        String reqString = "t_inscrit_etudiant.idNiveau";

        getEtudiantOnLine(reqMap, reqArray, reqString, "query", "");
    }

    //> Charger la liste d'étudiant (elèves) du niveau et les sauvegardées en local (offline)
    private void getEtudiantOnLine(HashMap<String, String> reqMap, String reqArray, String reqString, String dateType, String query_what) {

        // Same dialog pattern as the teacher request; each callback dismisses it first.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        Cache cache = requestQueue.getCache();
        cache.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();
                        //> VALIDATION DE L'ENVOIE AU BACKEND
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg = jObj.getString("error_msg_get");
                            // Both keys are read with getString, which throws if a key is absent.
                            // In that case the deletions and the import below are both skipped and
                            // only a toast appears.
                            String reqString_get = jObj.getString("reqString_get");
                            String reqArray_get = jObj.getString("reqArray_get");

                            //**************EST SUPPRIMER DE MA BASE DE DONNEE LOCAL*********************************
                            JSONArray selectedItem = jObj.getJSONArray("item_to_delete");
                            String selectedId = "";
                            for(int c = 0; c < selectedItem.length(); c++){
                                selectedId = "" + selectedItem.getString(c);
                                // The row passed to deleteData holds the column names as filler.
                                // Only slot 1 carries the server id, and 1 is the key index given
                                // to deleteData.
                                String item[] = new String[tbl_rowLabel_etudiant.length];
                                for(int k1 = 0; k1 < tbl_rowLabel_etudiant.length; k1++){
                                    String value = tbl_rowLabel_etudiant[k1];
                                    if (k1 == 1) {
                                        value = selectedId + "";
                                    }
                                    item[k1] = value;
                                }
                                SavItemsController.deleteData(context_this, activity_this, dbName, dbVersion, tblName_etudiant, tbl_rowLabel_etudiant, item, 1, false);
                            }
                            //***********FIN EST SUPPRIMER DE MA BASE DE DONNEE LOCAL********************************

                            if(!error){

                              //********************EST AJOUTE A MA BASE DE DONNEE LOCAL******************************/
                                JSONArray msgItem = jObj.getJSONArray("item");
                                for (int t = 0; t < msgItem.length(); t++) {
                                    try {
                                        JSONObject infoItem = msgItem.getJSONObject(t);
                                        String item_A[] = new String[tbl_rowLabel_etudiant.length];
                                        item_A[0] = "0";
                                        for (int k = 1; k < tbl_rowLabel_etudiant.length; k++) {
                                            item_A[k] = infoItem.getString(tbl_rowLabel_etudiant[k] + "");
                                        }

                                        // Imports each server row. The arguments 2 and 3 select
                                        // the id columns, and index 10 is repeated for the
                                        // remaining four positions.
                                        SavItemsController.importeItem_3(context_this, dbName, dbVersion, tbl_rowLabel_etudiant, item_A, tblName_etudiant, "BySixEntry", 2, 3, 10, 10, 10, 10, "");
                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                //************************************FIN EST AJOUTE A MA BASE DE DONNEE LOCAL****/


                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        //<  FIN VALIDATION DE L'ENVOIE AU BACKEND
                        showEtudiantOffLine();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                // Charger les données en mode hors ligne (OffLine)
                showEtudiantOffLine();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                String reqStringForGet = "";
                // Commun pour tbl_rowLabel et tbl_rowType
                for (int r = 1; r < tbl_rowLabel_etudiant.length; r++) {
                    params.put("tbl_rowLabel[" + (r - 1) + "]", tbl_rowLabel_etudiant[r] + "");
                    params.put("tbl_rowType[" + (r - 1) + "]", tbl_rowType_etudiant[r] + "");
                }

                String table = tblName_etudiant;
                String reqStringForGetWhat = "SELECT ";
                // Builds "SELECT t.c1 AS c1, t.c2 AS c2 ..." for columns 1 to the last. A comma
                // follows each entry except the last, which gets a space. Example: columns a and b
                // give "t.a AS a, t.b AS b ".
                for (int k0 = 1; k0 < tbl_rowLabel_etudiant.length; k0++) {
                    reqStringForGetWhat += table + "." + tbl_rowLabel_etudiant[k0] + " AS " + tbl_rowLabel_etudiant[k0] + (k0 == tbl_rowLabel_etudiant.length - 1 ? " " : ", ");
                }

                // Joins on column 3, the student's level id; the add form also fills column 3 with
                // idNiveau.
                reqStringForGetWhat += " FROM " + tblName_etudiant +
                        " INNER JOIN t_niveau_univ ON " + tblName_etudiant + "." + tbl_rowLabel_etudiant[3] + "=t_niveau_univ.idLibelle " +
                        "INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";
                String cond = " WHERE ";
                // Only used with "prepare"; this class passes "query", so the search branch is not
                // taken.
                if (dateType.equals("prepare")) {
                    reqStringForGetWhat = reqStringForGetWhat +
                            " " +
                            " WHERE (" + tblName_etudiant + "." + tbl_rowLabel_etudiant[5] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%') ";
                    cond = "AND";
                }
                // Column 10 holds the year; the add form fills the same column with anneeUniv.
                String reqAnnee = "  AND " + tblName_etudiant + "." + tbl_rowLabel_etudiant[10] + "=?";  // anneeUniv
                // Example with the arguments from showMatiereOffLine: the query ends with "WHERE
                // t_inscrit_etudiant.idNiveau=? AND ...=? ORDER BY <column 1> DESC LIMIT 0, 10".
                // The server page thus has the same offset and size as the local page just
                // uploaded.
                reqStringForGet = reqStringForGetWhat + " " + cond + " " + reqString + "=?" + reqAnnee + " ORDER BY " + tblName_etudiant + "." + tbl_rowLabel_etudiant[1] + " DESC LIMIT " + beginIndex + ", " + pasReq;

                params.put("bddType", "1");
                params.put("tblName", tblName_etudiant + "");
                // Each index here is one less than the matching index given to importeItem_3 above
                // (2, 3, 10). This is the same offset the uploaded arrays use, since they start at
                // column 1.
                params.put("idOffLineIndex", "1");
                params.put("idOnLineIndex", "2");
                params.put("labelIndex", "9");
                params.put("idParentIndex", "9");
                params.put("singleEntryIndex", "9");
                params.put("dualEntryIndex", "9");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("reqStringForGet", "" + reqStringForGet);
                params.put("reqArrayForGet[0]", "" + reqArray);
                params.put("reqArrayForGet[1]", "" + anneeUniv);
                // reqMap must contain "nbrData"; unlike the teacher request there is no default,
                // and a missing key makes parseInt fail on "null".
                int nbrData = Integer.parseInt(reqMap.get("nbrData") + "");
                String typeReqAdd = "insert";
                String typeReqCheck = "BySixEntry";
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel_etudiant.length; j++) {
                        String value = "" + reqMap.get(tbl_rowLabel_etudiant[j] + "_" + i);
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + value);
                    }
                    params.put("typeReqAdd[" + i + "]", "" + typeReqAdd);
                    params.put("typeReqCheck[" + i + "]", "" + typeReqCheck);
                }

                return params;
            }
        };
        // Unlike the teacher request, caching is not disabled for this request; only the cache
        // clear above applies.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    // Retrouver la liste d'étudiants enregistrés hors ligne (offline)
    private void showEtudiantOffLine(){
        //> ************ Verifier si un(e) enséignant est autorisé(e) pour chaque matière*********************
        HashMap<String, String> reqMap_4 = EnseignantActivity.getListeEnseignant(context_this, idNiveau + "", "t_matiere_univ.idNiveau", "", anneeUniv + "", "" + userEmail, "" + groupePedag);
        int nbrData_4 = Integer.parseInt(reqMap_4.get("nbrData") + "");

        // Si l'utilisateur est un enseignant (prof) ou un assistant du niveau
        if (nbrData_4 > 0) {
            estProf_niveau = true;
        }
        else {
            nbrData_4 = Integer.parseInt(EnseignantActivity.getListeEnseignant(context_this, idNiveau + "", "t_matiere_univ.idNiveau", "Assistant", anneeUniv + "", "" + userEmail, "" + groupePedag).get("nbrData") + "");
            if (nbrData_4 > 0) {
                estProf_niveau = true;
            }
        }


        // Reads the page at the current beginIndex; from onCreate this is the first page.
        HashMap<String, String> reqMap_3 = NiveauActivity.getListeEtudiant_3_2(context_this, idNiveau + "", anneeUniv + "", groupePedag + "", "LIMIT " + beginIndex + ", " + pasReq);
        int nbrItemNiveau_3 = Integer.parseInt(reqMap_3.get("nbrData") + "");

        // A new list is created on each call, so this method rebuilds the screen from the first
        // page. loadDataOffline appends to this same list.
        arrayList = new ArrayList<>();

        for (int i = 0; i < nbrItemNiveau_3; i++) {
            int tblRowLabel_size = tbl_rowLabel_etudiant.length;
            String[] etudiant = new String[tblRowLabel_size];   // Pour stocker une copie locale
            // Copies every column into a string array; a missing key becomes the text "null"
            // through concatenation.
            for (int k = 0; k < tblRowLabel_size; k++) {
                etudiant[k] = "" + reqMap_3.get(tbl_rowLabel_etudiant[k] + "_" + i);
            }

            // Row number counted across pages: with beginIndex 10, the first row of the page is
            // numbered 11.
            int num = (beginIndex + i + 1);
            String idEtudiant = "" + reqMap_3.get(tbl_rowLabel_etudiant[1] + "_" + i);
            // The row is flagged as not yet synced when its server id in column 1 is one of the
            // listed invalid values.
            boolean notSent = ArrayUtils.contains(Constantes.INVALID_VALUES, idEtudiant);

            String emailEtudiant = "" + reqMap_3.get(tbl_rowLabel_etudiant[14] + "_" + i);
            String matriculEtudiant = "" + reqMap_3.get(tbl_rowLabel_etudiant[2] + "_" + i);
            boolean estEtudiant = false;
            boolean estParent = false;
            String codeMembre = "xx";
            String telephoneMembre = "";
            // When the student email is blank, "null" or the fixed administrator address, the
            // viewer checks and the member lookup are skipped. estEtudiant and estParent then stay
            // false and the photo code stays "xx".
            if((emailEtudiant.equals("null") ? true : emailEtudiant.equals("")) ? true : emailEtudiant.equals(" ") ? true : emailEtudiant.equals("admin@ecole.example")){
            }
            else {
                // The viewer is this student when the two emails match ignoring case.
                estEtudiant =
                        (
                                emailEtudiant.equalsIgnoreCase("admin@ecole.example")
                                        && userEmail.equalsIgnoreCase("admin@ecole.example")
                        )
                                ? false : emailEtudiant.equalsIgnoreCase("" + userEmail);


                // The parent check is skipped for a blank or administrator user email. Otherwise
                // it looks up a parent link by matricule, user email and school.
                estParent =
                        (userEmail.equals("null") || userEmail.equals(" ") || userEmail.equals("")
                                || userEmail.equals("admin@ecole.example"))
                                ? false
                                : ParentListeActivity.isParent(context_this, "" + matriculEtudiant, "" + userEmail, "" + idEcole);


                // Member lookup by the student's email. The member code picks the photo file, and
                // the member phone is revealed only to a responsible user or when the admin flag
                // at index 2 is set.
                HashMap<String, String> reqMap_prof = LoginActivity.getTelratroMemberOffLine(context_this, emailEtudiant);
                if(Integer.parseInt(reqMap_prof.get("nbrData") + "") > 0) {
                    codeMembre = reqMap_prof.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    telephoneMembre = ((sessionManager2.estUnResponsable || sessionManager2.IS_TELRATRO_ADMIN[2]) ? "" + reqMap_prof.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0) : "");

                }
            }
            // The HTML details show the year range, the group and the email from column 14.
            String details = "<div>" +
                    "<b>Année " + typeAnnee + ":</b> " + anneeUniv + " - " + anneeUniv_fin +
                    "<br><b>Groupe pédagogique:</b> " + groupePedag +
                    "<br><b>Email:</b> " + reqMap_3.get(tbl_rowLabel_etudiant[14] + "_" + i) +
                    "</div>";

            // Users allowed to add students also see the phone numbers (column 12 and the member's
            // phone), and their rows are marked editable.
            boolean editable = false;
            if(sessionManager2.apprenantAjouter){
                details += "<div>" +
                        "<b>Téléphone:</b> " + reqMap_3.get(tbl_rowLabel_etudiant[12] + "_" + i)  + " / " + telephoneMembre +
                        "</div>";
                editable = true;
            }
            // Example: member code "xx" gives ".../membrexx_262.png". The drawable passed next is
            // the placeholder image.
            String photoUrl = "" + AppConfig.ROOT_LINK + "/telratroMembre/membre" + codeMembre + "_262.png";

            // The whole row is stored as a one-row table, and onItemClick and onCheckBoxClick
            // later read it back from TBL_STRING[0]. The title shows the running number, columns 5
            // and 4, and the matricule from column 2.
            dataModel = new DataModel(new String[][]{etudiant},
                    "" + etudiant[0],
                    "<i style=\"font-size:9px;\">" + num + ". " + etudiant[5] + " " + etudiant[4] + " (mat: " + etudiant[2] + ")</i>",
                    "",
                    "" + details,
                    "" + etudiant[1],
                    "" + photoUrl,
                    R.drawable.profile_icon_90,
                    "",
                    notSent,
                    editable, false, false, false, false);

            // The row is kept only for users with view rights, staff of the level, the student, or
            // a parent; other rows are read but not displayed.
            if(sessionManager2.apprenantVoir || estProf_niveau || estEtudiant || estParent) {
                arrayList.add(dataModel);
            }
        }

        // Counts rows read, not rows shown, so paging moves by the full page even when some rows
        // were filtered out.
        nbrExosRestant = nbrItemNiveau_3;

        // With an empty first page no adapter is attached, so there is no load-more, and the add
        // button and message appear instead.
        if(nbrExosRestant == 0) {
            fab.show();
            String msg = "Pas d'" + typeApprenant + " trouvé";
            noExosView.setText(msg);
            noExosView.setVisibility(View.VISIBLE);
        }
            else {
            noExosView.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context_this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // A fresh adapter is built around the new list, with this activity receiving the item,
            // checkbox and load-more events.
            mAdapter = new DessertAdapter_4(activity_this, context_this, arrayList, recyclerView, this);
            recyclerView.setAdapter(mAdapter);

            // ******AGIR SUR LAFFICHAGE LORS DU SCROLL DANS NOTRE RECYCLERVIEW**************************************
            mAdapter.setOnLoadMoreListener(new DessertAdapter_4.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    if (nbrExosRestant > 0) {
                        arrayList.add(null);

                        mAdapter.notifyItemInserted(arrayList.size() - 1);

                        // The placeholder row stays for 5000 ms. After removal,
                        // notifyItemRemoved(size) points at the old last position, where the
                        // placeholder was.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //   remove progress dialog
                                arrayList.remove(arrayList.size() - 1);
                                mAdapter.notifyItemRemoved(arrayList.size());

                                // Moves the offset by the rows just read. Example: a full page of
                                // 10 moves beginIndex from 0 to 10, and a final short page of 4
                                // moves it by 4, after which an empty page ends the paging.
                                beginIndex += nbrExosRestant;
                                if (isInternetConnected()) {
                                    // Online, the next local page is read so it can be uploaded
                                    // with the query; the response then leads to loadDataOffline.
                                    HashMap<String, String> reqMap = NiveauActivity.getListeEtudiant_3_2(context_this, idNiveau + "", anneeUniv + "", groupePedag + "", "LIMIT " + beginIndex + ", " + pasReq);

                                    // > Mettre à jour les items offline si lutilisateur est connecté à l'internet
                                    loadDataOnline(reqMap, "" + idNiveau, "t_inscrit_etudiant.idNiveau", "query", "");

                                }
                                else {
                                    loadDataOffline();
                                }

                            }
                        }, 5000);

                    }
                }
            });

            //<  *************FIN AGIR SUR LAFFICHAGE LORS DU SCROLL DANS NOTRE RECYCLERVIEW****************
        }
    }

    // Chargement de la liste d'étudiants en ligne
    private void loadDataOnline(HashMap<String, String> reqMap,  String reqArray, String reqString, String dateType, String query_what) {

        // Same request as getEtudiantOnLine for the page at the advanced beginIndex. Its callbacks
        // end in loadDataOffline, which appends to the existing list instead of rebuilding it.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);


        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        Cache cache = requestQueue.getCache();
        cache.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();
                        //> VALIDATION DE L'ENVOIE AU BACKEND
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg = jObj.getString("error_msg_get");
                            String reqString_get = jObj.getString("reqString_get");
                            String reqArray_get = jObj.getString("reqArray_get");


                            //**************EST SUPPRIMER DE MA BASE DE DONNEE LOCAL*********************************
                            JSONArray selectedItem = jObj.getJSONArray("item_to_delete");
                            String selectedId = "";
                            for(int c = 0; c < selectedItem.length(); c++){
                                selectedId = "" + selectedItem.getString(c);
                                String item[] = new String[tbl_rowLabel_etudiant.length];
                                for(int k1 = 0; k1 < tbl_rowLabel_etudiant.length; k1++){
                                    String value = tbl_rowLabel_etudiant[k1];
                                    if (k1 == 1) {
                                        value = selectedId + "";
                                    }
                                    item[k1] = value;
                                }
                                SavItemsController.deleteData(context_this, activity_this, dbName, dbVersion, tblName_etudiant, tbl_rowLabel_etudiant, item, 1, false);
                            }
                            //***********FIN EST SUPPRIMER DE MA BASE DE DONNEE LOCAL********************************

                            if(!error){

                                //********************EST AJOUTE A MA BASE DE DONNEE LOCAL******************************/
                                JSONArray msgItem = jObj.getJSONArray("item");
                                for (int t = 0; t < msgItem.length(); t++) {
                                    try {
                                        JSONObject infoItem = msgItem.getJSONObject(t);
                                        String item_A[] = new String[tbl_rowLabel_etudiant.length];
                                        item_A[0] = "0";
                                        for (int k = 1; k < tbl_rowLabel_etudiant.length; k++) {
                                            item_A[k] = infoItem.getString(tbl_rowLabel_etudiant[k] + "");
                                        }
                                        // Same import arguments as the first student sync, so
                                        // paged rows are stored the same way.
                                        SavItemsController.importeItem_3(context_this, dbName, dbVersion, tbl_rowLabel_etudiant, item_A, tblName_etudiant, "BySixEntry", 2, 3, 10, 10, 10, 10,"");
                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                //************************************FIN EST AJOUTE A MA BASE DE DONNEE LOCAL****/


                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        //<  FIN VALIDATION DE L'ENVOIE AU BACKEND
                        loadDataOffline();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                String err_msg = error.getMessage();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // Charger les données en mode hors ligne (OffLine)
                loadDataOffline();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                String reqStringForGet = "";
                // Commun pour tbl_rowLabel et tbl_rowType
                for (int r = 1; r < tbl_rowLabel_etudiant.length; r++) {
                    params.put("tbl_rowLabel[" + (r - 1) + "]", tbl_rowLabel_etudiant[r] + "");
                    params.put("tbl_rowType[" + (r - 1) + "]", tbl_rowType_etudiant[r] + "");
                }

                String table = tblName_etudiant;
                String reqStringForGetWhat = "SELECT ";
                for (int k0 = 1; k0 < tbl_rowLabel_etudiant.length; k0++) {
                    reqStringForGetWhat += table + "." + tbl_rowLabel_etudiant[k0] + " AS " + tbl_rowLabel_etudiant[k0] + (k0 == tbl_rowLabel_etudiant.length - 1 ? " " : ", ");
                }

                reqStringForGetWhat += " FROM " + tblName_etudiant +
                        " INNER JOIN t_niveau_univ ON " + tblName_etudiant + "." + tbl_rowLabel_etudiant[3] + "=t_niveau_univ.idLibelle " +
                        "INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";
                String cond = " WHERE ";
                if (dateType.equals("prepare")) {
                    reqStringForGetWhat = reqStringForGetWhat +
                            " " +
                            " WHERE (" + tblName_etudiant + "." + tbl_rowLabel_etudiant[5] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%' OR " +
                            tblName_etudiant + "." + tbl_rowLabel_etudiant[7] + " LIKE '%" + query_what + "%') ";
                    cond = "AND";
                }
                String reqAnnee = "  AND " + tblName_etudiant + "." + tbl_rowLabel_etudiant[10] + "=?";  // anneeUniv
                // Uses the advanced beginIndex, so the server returns the page matching the local
                // page uploaded by the load-more callback.
                reqStringForGet = reqStringForGetWhat + " " + cond + " " + reqString + "=?" + reqAnnee + " ORDER BY " + tblName_etudiant + "." + tbl_rowLabel_etudiant[1] + " DESC LIMIT " + beginIndex + ", " + pasReq;

                params.put("bddType", "1");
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
                params.put("reqStringForGet", "" + reqStringForGet);
                params.put("reqArrayForGet[0]", "" + reqArray);
                params.put("reqArrayForGet[1]", "" + anneeUniv);
                // Same requirement as in getEtudiantOnLine: reqMap must contain "nbrData".
                int nbrData = Integer.parseInt(reqMap.get("nbrData") + "");
                String typeReqAdd = "insert";
                String typeReqCheck = "BySixEntry";
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel_etudiant.length; j++) {
                        String value = "" + reqMap.get(tbl_rowLabel_etudiant[j] + "_" + i);
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + value);
                    }
                    params.put("typeReqAdd[" + i + "]", "" + typeReqAdd);
                    params.put("typeReqCheck[" + i + "]", "" + typeReqCheck);
                }

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    // Affichage de la liste d'étudiants
    private void loadDataOffline() {

        // Reads the next page at the beginIndex already moved forward by the load-more callback.
        HashMap<String, String> reqMap_3 = NiveauActivity.getListeEtudiant_3_2(context_this, idNiveau + "", anneeUniv + "", groupePedag + "", "LIMIT " + beginIndex + ", " + pasReq);
        int nbrItemNiveau_3 = Integer.parseInt(reqMap_3.get("nbrData") + "");

        // Row building, numbering and visibility rules are the same as in showEtudiantOffLine, but
        // rows are appended to the current list.
        for (int i = 0; i < nbrItemNiveau_3; i++) {
            int tblRowLabel_size = tbl_rowLabel_etudiant.length;
            String[] etudiant = new String[tblRowLabel_size];   // Pour stocker une copie locale
            for (int k = 0; k < tblRowLabel_size; k++) {
                etudiant[k] = "" + reqMap_3.get(tbl_rowLabel_etudiant[k] + "_" + i);
            }

            int num = (beginIndex + i + 1);
            String idEtudiant = "" + reqMap_3.get(tbl_rowLabel_etudiant[1] + "_" + i);
            boolean notSent = ArrayUtils.contains(Constantes.INVALID_VALUES, idEtudiant);


            String emailEtudiant = "" + reqMap_3.get(tbl_rowLabel_etudiant[14] + "_" + i);
            String matriculEtudiant = "" + reqMap_3.get(tbl_rowLabel_etudiant[2] + "_" + i);
            boolean estEtudiant = false;
            boolean estParent = false;
            String codeMembre = "xx";
            String telephoneMembre = "";
            // Same blank or administrator email test as in showEtudiantOffLine, leaving
            // estEtudiant and estParent false.
            if((emailEtudiant.equals("null") ? true : emailEtudiant.equals("")) ? true : emailEtudiant.equals(" ") ? true : emailEtudiant.equals("admin@ecole.example")){
            }
            else {
                estEtudiant =
                        (
                                emailEtudiant.equalsIgnoreCase("admin@ecole.example")
                                        && userEmail.equalsIgnoreCase("admin@ecole.example")
                        )
                                ? false : emailEtudiant.equalsIgnoreCase("" + userEmail);


                estParent =
                        (userEmail.equals("null") || userEmail.equals(" ") || userEmail.equals("")
                                || userEmail.equals("admin@ecole.example"))
                                ? false
                                : ParentListeActivity.isParent(context_this, "" + matriculEtudiant, "" + userEmail, "" + idEcole);


                HashMap<String, String> reqMap_prof = LoginActivity.getTelratroMemberOffLine(context_this, emailEtudiant);
                if(Integer.parseInt(reqMap_prof.get("nbrData") + "") > 0) {
                    codeMembre = reqMap_prof.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    telephoneMembre = ((sessionManager2.estUnResponsable || sessionManager2.IS_TELRATRO_ADMIN[2]) ? "" + reqMap_prof.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0) : "");

                }
            }

            String details = "<div>" +
                    "<b>Annee " + typeAnnee + ":</b> " + anneeUniv + " - " + anneeUniv_fin +
                    "<br><b>Groupe pédagogique:</b> " + groupePedag +
                    "<br><b>Email:</b> " + reqMap_3.get(tbl_rowLabel_etudiant[14] + "_" + i) +
                    "</div>";

            boolean editable = false;
            if(sessionManager2.apprenantAjouter){
                details += "<div>" +
                        "<b>Téléphone:</b> " + reqMap_3.get(tbl_rowLabel_etudiant[12] + "_" + i) + " / " +
                                telephoneMembre +
                        "</div>";
                editable = true;
            }
            String photoUrl = "" + AppConfig.ROOT_LINK + "/telratroMembre/membre" + codeMembre + "_262.png";
            dataModel = new DataModel(new String[][]{etudiant},
                    "" + etudiant[0],
                    "<i style=\"font-size:9px;\">" + num + ". " + etudiant[5] + " " + etudiant[4] + " (mat: " + etudiant[2] + ")</i>",
                    "",
                    "" + details,
                    "" + etudiant[1],
                    "" + photoUrl,
                    R.drawable.profile_icon_90,
                    "",
                    notSent,
                    editable, false, false, false, false);

            // Uses the estProf_niveau value set by showEtudiantOffLine; the staff lookup is not
            // repeated for later pages.
            if(sessionManager2.apprenantVoir || estProf_niveau || estEtudiant || estParent) {
                arrayList.add(dataModel);
            }
        }

        // A zero count here makes the load-more callback stop asking for pages.
        nbrExosRestant = nbrItemNiveau_3;

        // Notifiez l'adaptateur que nous avons ajouté un nouvel élément
            // Then call .setLoaded() to say that the loading is done
        //> *******STOP LOADING*****************************
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
        //< *****FIN STOP LOADING****************************
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only the add action is shown; the search action is hidden on this screen.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(true);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //> Check which menu item is selected in menu and do its work

        switch(item.getItemId()){
            case R.id.action_add:

                // Only users allowed to add students get the dialog; others get an error toast.
                if(sessionManager2.apprenantAjouter) {
                    CharSequence sysdate = "";
                    CharSequence sysdate_2 = "";
                    CharSequence sysdate_3 = "";
                    Date currentTime = new Date();
                    // One timestamp, in three formats, fills the datetime, date and time columns
                    // of the new row.
                    sysdate = DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime.getTime());
                    sysdate_2 = DateFormat.format("yyyy-MM-dd", currentTime.getTime());
                    sysdate_3 = DateFormat.format("HH:mm", currentTime.getTime());
                    int colSize_etudiant = tbl_rowLabel_etudiant.length;
                    String item_A[] = new String[colSize_etudiant];
                    String value = "";
                    String col_type = "";
                    // The last two columns are filled after the loop with the user email and the
                    // timestamp. Every other column gets a fixed value or a default by input type.
                    for (int k = 0; k < colSize_etudiant - 2; k++) {
                        col_type = "text";
                        // A type found in the input-type map decides the default: now for
                        // datetime-local, date or time, "0" for number, and empty otherwise.
                        if (Constantes.LIST_INPUT_TYPE.containsKey(tbl_rowType_etudiant[k])) {
                            col_type = "" + Constantes.LIST_INPUT_TYPE.get(tbl_rowType_etudiant[k]);
                        }
                        value = "";
                        // Fixed columns: 3 is the level, 10 the year, 11 the group and 30 the
                        // initial status. Column 30 is reached only if the table has more than 32
                        // columns.
                        if (k == 3) {
                            value = "" + idNiveau;
                        }
                        else if (k == 10) {
                            value = "" + anneeUniv;
                        }
                        else if (k == 11) {
                            value = "" + groupePedag;
                        }
                        else if (k == 30) {
                            value = "" + Constantes.STATUT_ETUDIANT[0];
                        }
                        else if (col_type.equals("datetime-local")) {
                            value = sysdate + "";
                        }
                        else if (col_type.equals("date")) {
                            value = sysdate_2 + "";
                        }
                        else if (col_type.equals("time")) {
                            value = sysdate_3 + "";
                        }
                        else if (col_type.equals("number")) {
                            value = "0";
                        }
                        item_A[k] = "" + value;
                    }
                    item_A[colSize_etudiant - 2] = "" + userEmail;
                    item_A[colSize_etudiant - 1] = "" + sysdate;

                    String myTitle = "Ajouter un(e) " + typeApprenant;
                    // The suffix is added for every type except pupil, giving for example "Ajouter
                    // un(e) Etudiant(e)".
                    if(!typeApprenant.equals("Elève")){ myTitle += "(e)"; }

                    // tblString is the shared static array itself, so these writes replace the
                    // values left by the previous add or edit.
                    String[][] tblString = dataString_etudiant;
                    tblString[3] = item_A;
                    tblString[4][2] = myTitle;
                    tblString[4][3] = "insert";

                    // Float and double tables are empty and the boolean table holds one true
                    // value; the dialog reads its form layout from the shared arrays.
                    DataModel_4 dataModel_4 = new DataModel_4(tblString, new float[][]{}, dataInt_etudiant, new double[][]{}, new Boolean[][]{{true}}, dataString_2_etudiant);
                    Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
                }
                else{
                    Toast.makeText(context_this, "Erreur: Vous n'êtes pas autorisés", Toast.LENGTH_LONG).show();
                }
                break;
            // Logs out through the same helper used when the session is not logged in.
            case R.id.action_deconnecter:

                Intent intent = new Intent(context_this, LoginActivity.class);
                AppController.logoutUser(context_this, intent, activity_this, sessionManager2);

                break;
        }
        // We have to call at end
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports itself connected; it decides between the
     * online and offline paths.
     */
    public boolean isInternetConnected() {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()){
            connected = true;
        }
        else {
            connected = false;
        }
        return connected;
    }

    @Override
    public void onItemClick(View view, final DataModel obj, int pos, Context context_this, Activity activity_this) {

        // Opens the selected student's study screen. Matricule (column 2), name (columns 5 and 4)
        // and id (column 1) come from the stored row, and the level, profile, school and wording
        // fields come from this screen.
        Intent intent = new Intent(context_this, EtudiantEtudeActivity.class);
        intent.putExtra("matriculEtudiant", "" + obj.TBL_STRING[0][2]);
        intent.putExtra("prenomNomEtudiant", "" + obj.TBL_STRING[0][5] + " " + obj.TBL_STRING[0][4]);
        intent.putExtra("userIdEtudiant", "" + obj.ID_ITEM_LEVL_3);
        intent.putExtra("idEtudiant", "" + obj.TBL_STRING[0][1]);
        intent.putExtra("groupePedag", "" + groupePedag);
        intent.putExtra("anneeUniv", "" + anneeUniv);
        intent.putExtra("idNiveau", "" + idNiveau);
        intent.putExtra("labelNiveau", "" + labelNiveau);
        intent.putExtra("idProfil", "" + idProfil);
        intent.putExtra("labelProfil", "" + labelProfil);
        intent.putExtra("idEcole", "" + idEcole);
        intent.putExtra("labelEcole", "" + labelEcole);
        intent.putExtra("labelQuartier", "" + labelQuartier);
        intent.putExtra("typeApprenant", "" + typeApprenant);
        startActivity(intent);

    }

    /**
     * Opens the form for editing the tapped row, with the same dialog configuration as the add
     * action.
     */
    @Override
    public void onCheckBoxClick(View view, DataModel obj, int pos, Context context_this, Activity activity_this) {

        CharSequence sysdate = "";
        Date currentTime = new Date();
        sysdate = DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime.getTime());

        // This is the model's own row array, so stamping the last two columns with the user email
        // and current time also changes the displayed row's data.
        String[] updatedStringArray = obj.TBL_STRING[0];

        updatedStringArray[updatedStringArray.length - 2] = "" + userEmail;
        updatedStringArray[updatedStringArray.length - 1] = "" + sysdate;

        String myTitle = "Modifier";
        String actionTitle = "update";

        // Row 3 and entries 4[2] and 4[3] of the shared static configuration are replaced, so the
        // action becomes "update" until the next add overwrites it.
        String[][] tblString = dataString_etudiant;
        tblString[3] = updatedStringArray;
        tblString[4][2] = myTitle;
        tblString[4][3] = actionTitle;

        DataModel_4 dataModel_4 = new DataModel_4(tblString, new float[][]{}, dataInt_etudiant, new double[][]{}, new Boolean[][]{{true}}, dataString_2_etudiant);
        Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
    }

    /**
     * The second checkbox action does nothing on this screen.
     */
    @Override
    public void onCheckBoxClick_1(View view, DataModel obj, int pos, Context context_this, Activity activity_this) {
    }
}
