/*
 * Shows, page by page, the marks each enrolled student got in one evaluation, and lets subject
 * teachers or users with note-adding rights open a mark dialog for a student. onCreate reads the
 * evaluation context from the intent, derives the maximum mark and whether the user teaches the
 * subject, then, when online, pushes the evaluation's local statements to the server and pulls
 * fresh ones before reading them back from SQLite; with no statement it offers to generate one.
 * Once statements exist, presence rows are synced the same way, and the list itself is always
 * built from the local database, by showNoteEvaluationOffLine for the first page and
 * loadDataOffline for later ones. Most context lives in static fields shared by these callbacks,
 * and each of the three network methods falls back to the local read when its request fails.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item listener; of its three callbacks only onCheckBoxClick does anything,
 * opening the mark dialog for the tapped student.
 */
public class NotesEvaluationActivity extends AppCompatActivity implements DessertAdapter_4.ItemListener {

    /**
     * Created only when the first page fetched at least one student; loadDataOffline and the
     * load-more callback use it, and both are reachable only after that point.
     */
    DessertAdapter_4 mAdapter;
    TextView noExosView;
    /**
     * Both fields point at this activity and are set in onCreate before any request, dialog or
     * listener can use them; the anonymous classes below use them instead of
     * NotesEvaluationActivity.this.
     */
    Context context_this;
    Activity activity_this;
    private RecyclerView recyclerView;
    FloatingActionButton fab;
    FrameLayout frameLayout;
    Toolbar mToolbar1, mToolbar2;

    /**
     * Overwritten from the local user record when the session is logged in; userEmail is then
     * compared with teacher and student emails to decide who may see or edit marks.
     */
    private String userName = "", userSurname = "", userEmail = "£§shj34";
    String idProf_1 = "0", idProf_2 = "0", emailProf_1 = "", emailProf_2 = "";

    /**
     * Static, so it outlives this instance; it is reassigned in each onCreate and read by every
     * getParams to decide whether user id and email go into a request.
     */
    private static SessionManager2 sessionManager2;
    private SQLiteHandler db;
    private ProgressDialog pDialog;
    private boolean estAbonn_this = false, asPlayed = false;
    /**
     * Number of student rows fetched by the most recent page, shown or filtered out alike; zero
     * makes onLoadMore do nothing, which ends paging, and beginIndex advances by it.
     */
    int nbrExosRestant = 0, numItem = 0;
    String idItem = "", keyValue = "0", reqKey = "";

    /**
     * pasReq is the page size of every LIMIT clause; beginIndex is the running offset, starting at
     * 0 and grown by each page's fetched count, so full pages give offsets 0, 10, 20.
     */
    int pasReq = 10, beginIndex = 0;

    /**
     * Rows handed to the adapter: the first page replaces it with a new list, later pages append
     * to it, and a null entry briefly stands for the loading row.
     */
    private ArrayList<DataModel> arrayList;

    /**
     * File name and version passed together to every SavItemsController call here and to
     * getListeNoteCours.
     */
    private static String dbName = "magoenetmz508.db";
    private static int dbVersion = 10;

    private static String userId = "";
    /**
     * These context fields are static, so values survive across instances of the activity in one
     * process; onCreate reassigns them only when the launching intent carries extras, otherwise
     * earlier values stay in place.
     */
    private static String anneeUniv = "";
    private static String idEcole = "";
    private static String idProfil = "";

    private static String grpePedag = "";

    /**
     * True only when the user's email equals the first titular teacher's email, or, when that one
     * is someone else, the first assistant's email for the subject, year and group; reset to false
     * in each logged-in onCreate.
     */
    private static Boolean estProf = false;

    private static String idEvaluation = "";
    private static String rangEvaluation = "";
    private static String idMatiere = "";
    private static String idNiveau = "";

    private static String labelMatiere = "";
    private static String labelNiveau = "";
    private static String labelProfil = "";
    private static String labelEcole = "";
    private static String typeApprenant = "";
    private static String labelQuartier = "";

    private static int numTab;

    private static final String[] tblRowLabel_niveau = AppConfig.NIVEAU_TABLE_ROW_2;
    private static String[] tblRowLabel_evaluation = AppConfig.EVALUATION_TABLE_ROW;
    private static String tblName_evaluation = "t_evaluation";

    private static String tblName_enonceeEvaluation = "t_evaluation_enoncee";
    private static String[] tblRowLabel_enonceeEvaluation = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;
    private static String[] tblRowType_enonceeEvaluation = AppConfig.TABLE_ROW_TYPE_ENONCEE_EVALUATION;

    /**
     * Columns are addressed by position throughout, so these arrays must keep their order: for
     * presence rows 0 is the row id, 1 the status, 2 the student id, 3 the statement id, 4 and 5
     * the two marks, 6 and 11 start and end, 7 the email, 8 the matricule, 9 the evaluation id and
     * the second-to-last the user id.
     */
    private static String tblName_presenceEvaluation = "presenceeval";
    private static String[] tblRowLabel_presenceEvaluation = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
    private static String[] tbl_rowType_presenceEvaluation = AppConfig.PRESENCE_EVALUATION_TABLE_ROW_TYPE;

    /**
     * Student columns used here: 1 id, 2 matricule, 4 first name, 5 surname, 14 email; the ORDER
     * BY clauses sort by 5 then 4.
     */
    private static String[] tblRowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;
    private static String tblName_etudiant = "t_inscrit_etudiant";

    private static List<String> list_idExosPlayOnLine = new ArrayList<>();

    private static String typeExos = Constantes.typeEnonceeExos_Exercice;
    /**
     * Ids of the evaluation's statements, rebuilt from SQLite by showEnonceEvaluationOffLine; both
     * list builders do nothing when it is empty, and a student with no presence row is attached to
     * its first id.
     */
    private List<String> listIdEnonceEvaluation;

    /**
     * Highest possible mark, recomputed in onCreate; half of it is the pass line for row colours,
     * and it is handed to the mark dialog.
     */
    private static int maxNote = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the exercise-list layout, so the recycler, empty-text view and floating button
        // found below come from it.
        setContentView(R.layout.activity_exos_list);

        //Toolbar
        mToolbar1 = findViewById(R.id.nested_toolbar_1);
        mToolbar2 = findViewById(R.id.nested_toolbar_2);
        frameLayout = findViewById(R.id.nested_parentframe);
        setSupportActionBar(mToolbar1);

        recyclerView = findViewById(R.id.listExosRecyclerView);
        noExosView = findViewById(R.id.noExosView);

        context_this = this;
        activity_this = this;

        //sécurisation des resquête https
        try {
            // Asks Google Play services to update the security provider before any HTTPS request,
            // then builds a TLSv1.2 context with default key managers, trust managers and
            // randomness; each failure is only printed, so the screen still loads.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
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

        // A missing key falls back to a default ("0" for ids, "" for labels, "Groupe 1", "1ère
        // Evaluation"); a key present with a null value becomes the text "null" through the string
        // concatenation, which is why idMatiere is also checked against "null" below.
        Bundle bundle = getIntent().getExtras();
        String message = "";
        if (bundle != null) {
            anneeUniv = bundle.containsKey("anneeUniv") ? "" + bundle.getString("anneeUniv") : "0";
            idMatiere = bundle.containsKey("idMatiere") ? "" + bundle.getString("idMatiere") : "0";

            labelMatiere = bundle.containsKey("labelMatiere") ? "" + bundle.getString("labelMatiere") : "";
            idEvaluation = bundle.containsKey("idEvaluation") ? "" + bundle.getString("idEvaluation") : "0";

            idNiveau = bundle.containsKey("idNiveau") ? "" + bundle.getString("idNiveau") : "0";
            grpePedag = bundle.containsKey("grpePedag") ? "" + bundle.getString("grpePedag") : "Groupe 1";

            labelNiveau = bundle.containsKey("labelNiveau") ? "" + bundle.getString("labelNiveau") : "";
            rangEvaluation = bundle.containsKey("rangEvaluation") ? "" + bundle.getString("rangEvaluation") : "1ère Evaluation";

            idProfil = bundle.containsKey("idProfil") ? "" + bundle.getString("idProfil") : "0";
            idEcole = bundle.containsKey("idEcole") ? "" + bundle.getString("idEcole") : "0";

            labelProfil = bundle.containsKey("labelProfil") ? "" + bundle.getString("labelProfil") : "";
            labelEcole = bundle.containsKey("labelEcole") ? "" + bundle.getString("labelEcole") : "";

            typeApprenant = bundle.containsKey("typeApprenant") ? "" + bundle.getString("typeApprenant") : "";
            labelQuartier = bundle.containsKey("labelQuartier") ? "" + bundle.getString("labelQuartier") : "";
        }

        //récuperation du rang de l'évaluation
        int rangNumber = 0;
        try {
            // Takes the text before the first "è" as the evaluation number: "1ère Evaluation"
            // gives "1" and so 1. With no "è", indexOf returns -1, substring throws, and
            // rangNumber stays 0.
            String rangNumberTemp = "" + rangEvaluation.substring(0, rangEvaluation.indexOf("è"));
            rangNumber = Integer.parseInt(rangNumberTemp);
        } catch (Exception e) {
        }

        //détermination de la note maximale
        boolean estSecondaire = Arrays.asList(Constantes.ARRAY_PROFIL_SECONDAIRE).contains(labelProfil);

        // Secondary-level profiles mark out of 20, others out of 10.
        maxNote = estSecondaire ? 20 : 10;

        // A school listed in ENGLISH_SCHOOL overrides the profile rule: 60 for the third
        // evaluation, 20 for any other, so even a non-secondary profile there on its third
        // evaluation gets 60.
        if (Arrays.asList(Constantes.ENGLISH_SCHOOL).contains(idEcole)) {
            maxNote = rangNumber == 3 ? 60 : 20;
        }

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        // Must run before IS_LOGGED_IN is read just below.
        sessionManager2.checkLoggedIn();

        //récupération des droits d'accès de l'utilisateur
        if (!sessionManager2.IS_LOGGED_IN) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            // Logged-out users are sent through the logout helper to LoginActivity, and the rest
            // of onCreate lives in the else branch, so neither the button nor any sync is set up.
            AppController.logoutUser(context_this, intent, activity_this, sessionManager2);

        } else {
            //session DB
            HashMap<String, String> user = db.getUserDetails();
            // String concatenation turns a missing key into the text "null" instead of throwing.
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");

            // Rights are set for this email, school and profile and then checked, before any
            // permission flag on sessionManager2 is read by the dialog, list builders or menu.
            sessionManager2.setDroit(context_this, "" + userEmail, "" + userId, "" + idEcole, "" + idProfil, "" + labelProfil);
            sessionManager2.checkDroit();

            estProf = false;

            //on vérifie si l'enseignant est prof du cours
            if (!idMatiere.equals("0") && !idMatiere.equals("") && !idMatiere.equals("null")) {

                // Only the first returned teacher (key suffix "_0") is compared; nbrData must
                // parse as an integer or onCreate throws.
                HashMap<String, String> listEnseignant = EnseignantActivity.getListeEnseignant_3(context_this, "" + idMatiere, "" + anneeUniv, "" + grpePedag, "Titulaire");

                int nbrEnseignant = Integer.parseInt("" + listEnseignant.get("nbrData"));

                if (nbrEnseignant > 0) {
                    String email = "" + listEnseignant.get(AppConfig.ENSEIGNANT_TABLE_ROW[2] + "_0");

                    // The assistant list is queried only when a titular teacher exists and has
                    // another email; with no titular teacher estProf stays false.
                    if (email.equals(userEmail)) {
                        estProf = true;

                    } else {
                        //on vérifie si l'enseignant assistant est prof du cours
                        listEnseignant = EnseignantActivity.getListeEnseignant_3(context_this, "" + idMatiere, "" + anneeUniv, "" + grpePedag, "Assistant");

                        nbrEnseignant = Integer.parseInt("" + listEnseignant.get("nbrData"));

                        if (nbrEnseignant > 0) {
                            email = "" + listEnseignant.get(AppConfig.ENSEIGNANT_TABLE_ROW[2] + "_0");

                            if (email.equals(userEmail)) {
                                estProf = true;
                            }
                        }
                    }
                }
            }
            //fin on vérifie si l'enseignant est prof du cours

            message = labelNiveau + " - " + labelProfil;
            mToolbar2.setTitle(message);

            fab = findViewById(R.id.fab_exos_list);
            // Hidden from the start and shown only when the first page fetches no student.
            fab.hide();

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            //récupération de la liste des questions de l'évaluation soumises
            if (isInternetConnected()) {
                // Local statements of the evaluation are sent as rows to insert, checked
                // ByDualEntry, and the reply refreshes SQLite; offline, only the local copy is
                // read.
                HashMap<String, String> listeEvaluationEnonce = EvaluationActivity.getListeEvaluationEnonce(context_this, "" + idEvaluation, 3);
                getListEvaluationEnonceOnLine(listeEvaluationEnonce, "ByDualEntry");

            } else {
                showEnonceEvaluationOffLine();
            }
        }
    }

    //récuperation et affichage en locale de la liste des questions de l'évaluation
    private void getListEvaluationEnonceOnLine(HashMap<String, String> item, final String checkRequest) {

        // Posts one sync request for the statement table: search criteria select the evaluation's
        // statements and each row in item (keys "<label>_<i>", count under nbrData) is sent for
        // insertion. The reply lists ids to delete locally and rows to import; whatever happens,
        // showEnonceEvaluationOffLine runs afterwards, so the screen is rebuilt from SQLite.
        // checkRequest is forwarded per added row and to importeItem_3.
        final String[] tblRowLabel = tblRowLabel_enonceeEvaluation;
        final String tblName = tblName_enonceeEvaluation;
        final String[] tbl_rowType = tblRowType_enonceeEvaluation;

        // The two false flags make it determinate and not cancellable by the user; both listeners
        // dismiss it before anything else.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);

        // Clearing the queue cache, together with setShouldCache(false) below, keeps an earlier
        // reply from being served instead of a fresh one.
        AppController.getInstance().getRequestQueue().getCache().clear();

        String urlAddress = AppConfig.URL_ADD_DATA;

        StringRequest strReq = new StringRequest(Request.Method.POST, urlAddress, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);

                    // getBoolean and each getString throw JSONException when the key is missing;
                    // that jumps to the outer catch, skipping deletions and imports, but the local
                    // display still runs.
                    boolean error_get = jObj.getBoolean("error_get");

                    String error_msg_get = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    String reqString_get = jObj.getString("reqString_get");
                    String reqArray_get = jObj.getString("reqArray_get");

                    String reqString_add = jObj.getString("reqString_add");
                    String reqArray_add = jObj.getString("reqArray_add");

                    //suppression des items obsoletes
                    JSONArray jArray2 = jObj.getJSONArray("item_to_delete");
                    // Deletions are applied before imports and even when error_get is true.
                    int nbrItem_to_delete = jArray2.length();

                    String id_items_to_delete = "";
                    for (int i = 0; i < nbrItem_to_delete; i++) {
                        String oneItem = jArray2.getString(i);
                        id_items_to_delete += " " + oneItem;

                        //ligne à mettre à jour
                        String[] param = new String[tblRowLabel.length];
                        // The delete row carries the id in column 1 and column names elsewhere;
                        // deleteData receives 1 alongside it, matching that position.
                        for (int j = 0; j < tblRowLabel.length; j++) {
                            param[j] = j == 1 ? oneItem : tblRowLabel[j];
                        }

                        //suppression de la ligne de data
                        SavItemsController.deleteData(context_this, activity_this, "" + dbName, dbVersion, "" + tblName, tblRowLabel, param, 1, false);
                    }

                    // Each imported row has column 0 forced to "0" and every other column read by
                    // its label, so an item missing any column throws, is reported with a toast,
                    // and the loop goes on with the next item.
                    if (!error_get) {
                        JSONArray jArray = jObj.getJSONArray("item");

                        for (int i = 0; i < jArray.length(); i++) {

                            try {
                                JSONObject jsonObject = jArray.getJSONObject(i);

                                //ligne à mettre à jour
                                String[] param = new String[tblRowLabel.length];
                                for (int j = 0; j < tblRowLabel.length; j++) {

                                    param[j] = j == 0 ? "0" : jsonObject.getString("" + tblRowLabel[j]);
                                }

                                SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tblRowLabel, param, tblName, "" + checkRequest, 0, 0, 0, 0, 3, 2, "");

                            } catch (JSONException e) {
                                String message = e.getMessage();

                                Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                } catch (JSONException e) {
                    String message = e.getMessage();

                    Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();
                }

                // Reached after success and after a parse failure alike, so the list shows
                // whatever SQLite now holds.
                showEnonceEvaluationOffLine();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "Erreur! Problème de connexion";

                loading.dismiss();

                Toast.makeText(context_this, message, Toast.LENGTH_LONG).show();

                // A network failure still shows the local statements.
                showEnonceEvaluationOffLine();

            }
        })

        {

            // Columns 1 to n-1 go out shifted down one index (column 0 is never sent), each with
            // its type and one search value: column 3 is searched for idEvaluation, the others
            // send their own label as the value. With labels [a,b,c,d,e], tbl_rowLabel[2] is d and
            // tbl_rowValue_search[0][2] is the evaluation id.
            @Override
            protected Map<String, String> getParams() {

                String bddType = "1";//bdd on line
                String idOffLineIndex = "" + 0;
                String idOnLineIndex = "" + 0;
                String labelIndex = "" + 0;

                String idParentIndex = "" + 0;

                String singleEntryIndex = "" + 2;

                String dualEntryIndex = "" + 1;

                Map<String, String> params = new HashMap<>();

                // User id and email are added only for a logged-in session.
                if (sessionManager2.IS_LOGGED_IN) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                params.put("bddType", bddType);
                params.put("tblName", "" + tblName);

                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);

                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);

                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);

                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");

                // Reads use BySingleEntry whatever checkRequest is; checkRequest applies only to
                // added rows.
                params.put("typeReqGet", "BySingleEntry");

                for (int j = 1; j < tblRowLabel.length; j++) {
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[j]);

                    for (int i = 0; i < 1; i++) {
                        String value_0 = "";

                        if (j == 3) {
                            value_0 = "" + idEvaluation;

                        } else {
                            value_0 = "" + tblRowLabel[j];
                        }

                        params.put("tbl_rowValue_search[" + i + "][" + (j - 1) + "]", "" + value_0);

                    }
                }

                // A null item or a missing count sends zero rows; a count that is present but not
                // numeric makes parseInt throw inside getParams.
                String nbrData = "0";

                if (item != null) {
                    nbrData = item.containsKey("nbrData") ? item.get("nbrData") : "0";
                }

                int nbrItem = Integer.parseInt("" + nbrData);

                // Row i becomes tbl_rowValue_add[i][j-1] with an insert request; a column absent
                // from item is sent as an empty string.
                for (int i = 0; i < nbrItem; i++) {
                    for (int j = 1; j < tblRowLabel.length; j++) {
                        String value_0 = "";

                        if (item != null) {
                            value_0 = item.containsKey(tblRowLabel[j] + "_" + i) ? "" + item.get(tblRowLabel[j] + "_" + i) : "";
                        }

                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", "" + value_0);
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");

                    params.put("typeReqCheck[" + i + "]", "" + checkRequest);

                }

                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        // Queued asynchronously, so the method returns before any reply and callers cannot expect
        // SQLite to be updated yet.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    //affichage en locale de la liste des questions de l'évaluation
    private void showEnonceEvaluationOffLine() {
        // Reloads the evaluation's statements from SQLite into listIdEnonceEvaluation, then either
        // asks to generate one when none exists or moves on to the marks: online it first syncs
        // the current page of presence rows, offline it builds the list directly.
        HashMap<String, String> listeEvaluationEnonce;

        listIdEnonceEvaluation = new ArrayList<>();
        listeEvaluationEnonce = EvaluationActivity.getListeEvaluationEnonce(context_this, "" + idEvaluation, 3);

        int nbrData = Integer.parseInt("" + listeEvaluationEnonce.get("nbrData"));

        if (nbrData == 0) {
            // Generating a statement re-enters getListEvaluationEnonceOnLine, which ends back
            // here; if SQLite still has none after that, this dialog appears again.
            showAddEnonceDialog("Aucun énoncé trouvé !");

        } else {
            for (int i = 0; i < nbrData; i++) {
                // Column 1 of each statement row is its id.
                String idEnonceEvaluation = "" + listeEvaluationEnonce.get(tblRowLabel_enonceeEvaluation[1] + "_" + i);

                listIdEnonceEvaluation.add(idEnonceEvaluation);
            }

            if (isInternetConnected()) {
                // This page's local presence rows, sorted by surname then first name with LIMIT
                // beginIndex, pasReq, become the rows pushed to the server before the list is
                // built.
                HashMap<String, String> listePresent = EvaluationActivity.getEvaluationListePresent(context_this, "" + idEvaluation, tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3], "", "ORDER BY " + tblName_etudiant + "." + tblRowLabel_etudiant[5] + " ASC, " + tblName_etudiant + "." + tblRowLabel_etudiant[4] + " ASC ", "LIMIT " + beginIndex + ", " + pasReq, "" + anneeUniv, "" + grpePedag);

                GetListNoteEvaluationOnLine(listePresent, "" + idEvaluation, tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3], "");

            } else {
                showNoteEvaluationOffLine();
            }
        }
    }

    //Demande de génération d'un énoncé
    private void showAddEnonceDialog(String typeEnonce) {

        // Shows the message with a positive button whose label and action depend on the user:
        // subject teachers and administrators get GENERER and create a first statement, everyone
        // else gets RETOURNER and leaves the screen.
        LayoutInflater inflater = LayoutInflater.from(context_this);
        View confirmDialog = inflater.inflate(R.layout.dialog_msg, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context_this);
        alert.setView(confirmDialog);

        TextView messageTextView = confirmDialog.findViewById(R.id.messageTextView);
        messageTextView.setText(typeEnonce);

        String pButton = "GENERER";

        if (!estProf && !sessionManager2.estAdministrateur) {
            pButton = "RETOURNER";
        } else {
            pButton = "GENERER";
        }

        // Not cancellable, so neither the back key nor a tap outside closes it; only the two
        // buttons do.
        alert.setCancelable(false).setPositiveButton("" + pButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = alert.create();
        dialog.show();

        // getButton returns the button only after show(); setting a View listener on it replaces
        // the dialog's own handler, which is why this listener dismisses the dialog itself.
        Button p_Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        p_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!estProf && !sessionManager2.estAdministrateur) {
                    onBackPressed();

                } else {
                    // One Date feeds all three formats, so date, time and date-time columns carry
                    // the same moment; at 14:05 a time column gets "14:05".
                    Date date = new Date();
                    CharSequence dateTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());
                    CharSequence dateOnly = DateFormat.format("yyyy-MM-dd", date.getTime());
                    CharSequence timeOnly = DateFormat.format("HH:mm", date.getTime());

                    HashMap<String, String> map = new HashMap<>();

                    // Fills one new statement row: column 2 gets "Enoncé 1", column 3 the
                    // evaluation id, the second-to-last the user id, and each other column a value
                    // for its input type (current date-time, date or time, "0" for numbers, ""
                    // otherwise); types absent from LIST_INPUT_TYPE count as text.
                    for (int j = 0; j < tblRowLabel_enonceeEvaluation.length; j++) {

                        String typeInput = "text";

                        if (Constantes.LIST_INPUT_TYPE.containsKey(tblRowType_enonceeEvaluation[j])) {
                            typeInput = "" + Constantes.LIST_INPUT_TYPE.get(tblRowType_enonceeEvaluation[j]);

                        } else {
                            typeInput = "text";
                        }

                        String value = "";

                        if (j == 2) {
                            value = "Enoncé 1";

                        } else if (j == 3) {
                            value = "" + idEvaluation;

                        } else if (j == tblRowLabel_enonceeEvaluation.length - 2) {
                            value = "" + userId;

                        } else {
                            value = typeInput.equals("datetime-local") ? "" + dateTime : (typeInput.equals("date") ? "" + dateOnly : (typeInput.equals("time") ? "" + timeOnly : (typeInput.equals("number") ? "0" : "")));
                        }

                        map.put(tblRowLabel_enonceeEvaluation[j] + "_0", "" + value);
                    }

                    map.put("error_msg", "OK");
                    // A count of 1 makes getListEvaluationEnonceOnLine send exactly this row,
                    // checked BySingleEntry.
                    map.put("nbrData", "" + 1);
                    map.put("stringReq", "");
                    getListEvaluationEnonceOnLine(map, "BySingleEntry");
                }
            }
        });
    }

    //récuperation et affichage en locale de la liste des note de l'évaluation
    private void GetListNoteEvaluationOnLine(HashMap<String, String> item, final String reqValue, final String reqKey, final String valueSearch) {

        // Syncs presence rows for the first page: pushes item's rows as ByDualEntry inserts, sends
        // a ready SQL query whose ? marks are filled from reqArrayForGet, applies deletions and
        // imports from the reply, then calls showNoteEvaluationOffLine on every outcome. reqKey is
        // a qualified column compared with reqValue; a non-empty valueSearch adds a LIKE filter.
        final String[] tblRowLabel = tblRowLabel_presenceEvaluation;
        final String tblName = tblName_presenceEvaluation;
        final String[] tbl_rowType = tbl_rowType_presenceEvaluation;

        // A missing or non-numeric count leaves nbrItem at 0, so no rows are pushed instead of
        // throwing.
        String nbrData = "" + item.get("nbrData");
        int nbrItem = 0;

        try {
            nbrItem = Integer.parseInt("" + nbrData);
        } catch (Exception e) {
        }

        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        String urlAddress = AppConfig.URL_ADD_DATA_WITH_REQ_STR;

        // Copied to a final local so the anonymous request can read it in getParams.
        final int finalNbrItem = nbrItem;
        StringRequest strReq = new StringRequest(Request.Method.POST, urlAddress, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean error_get = jObj.getBoolean("error_get");

                    String error_msg_get = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    String reqString_get = jObj.getString("reqString_get");
                    String reqArray_get = jObj.getString("reqArray_get");

                    String reqString_add = jObj.getString("reqString_add");
                    String reqArray_add = jObj.getString("reqArray_add");

                    //suppression des items obsoletes
                    JSONArray jArray2 = jObj.getJSONArray("item_to_delete");
                    int nbrItem_to_delete = jArray2.length();

                    String id_items_to_delete = "";
                    for (int i = 0; i < nbrItem_to_delete; i++) {
                        String oneItem = jArray2.getString(i);
                        id_items_to_delete += " " + oneItem;

                        //ligne à mettre à jour
                        String[] param = new String[tblRowLabel.length];
                        for (int j = 0; j < tblRowLabel.length; j++) {
                            param[j] = j == 1 ? oneItem : tblRowLabel[j];
                        }

                        //suppression de la ligne de data
                        SavItemsController.deleteData(context_this, activity_this, "" + dbName, dbVersion, "" + tblName, tblRowLabel, param, 1, false);
                    }

                    if (!error_get) {
                        JSONArray jArray = jObj.getJSONArray("item");

                        for (int i = 0; i < jArray.length(); i++) {

                            try {
                                JSONObject jsonObject = jArray.getJSONObject(i);

                                //ligne à mettre à jour
                                String[] param = new String[tblRowLabel.length];
                                for (int j = 0; j < tblRowLabel.length; j++) {
                                    // As in the statement sync, column 0 is reset to "0" and an
                                    // item missing a column is skipped with a toast.
                                    param[j] = j == 0 ? "0" : "" + jsonObject.getString("" + tblRowLabel[j]);
                                }

                                SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tblRowLabel, param, tblName, "ByDualEntry", 0, 0, 0, 0, 2, 3, "");

                            } catch (JSONException e) {
                                String message = e.getMessage();

                                Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        // Unlike the statement sync, a server-side read error here is shown as a
                        // toast.
                        Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    String message = e.getMessage();

                    Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();
                }

                showNoteEvaluationOffLine();

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();
                message = "Erreur! Problème de connexion";

                loading.dismiss();

                Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();

                showNoteEvaluationOffLine();

            }
        })

        {

            @Override
            protected Map<String, String> getParams() {

                String bddType = "1";//bdd on line
                String idOffLineIndex = ""+0;
                String idOnLineIndex = ""+0;
                String labelIndex = ""+0;

                String idParentIndex = ""+0;

                String singleEntryIndex = ""+1;

                String dualEntryIndex = ""+2;

                Map<String, String> params = new HashMap<>();

                if (sessionManager2.IS_LOGGED_IN) {
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                // Selects every presence column except column 0, each aliased to its own label;
                // the last one takes a space instead of a comma so FROM follows. Labels [id,a,b]
                // give "SELECT presenceeval.a AS a, presenceeval.b AS b ".
                String selectSql = "SELECT ";

                int i = 1;

                //indice de la liste des champs de la table
                for (int j = i; j < tblRowLabel.length; j++) {
                    int k = j - 1;

                    params.put("tbl_rowLabel[" + k + "]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType[" + k + "]", "" + tbl_rowType[j]);

                    String separator = ", ";
                    if (j == tblRowLabel.length - 1) {
                        separator = " ";
                    }

                    selectSql += tblName + "." + tblRowLabel[j] + " AS " + tblRowLabel[j] + separator;

                }

                //table jointure de présence et enonce
                selectSql += " FROM " + tblName + " INNER JOIN " + tblName_enonceeEvaluation + " ON " + tblName + "." + tblRowLabel[3] + "=" + tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[1];

                //table jointure enonce et evaluation
                selectSql += " INNER JOIN " + tblName_evaluation + " ON " + tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3] + "=" + tblName_evaluation + "." + tblRowLabel_evaluation[1];

                //table jointure presence et étudiant
                selectSql += " INNER JOIN " + tblName_etudiant + " ON " + tblName + "." + tblRowLabel[2] + "=" + tblName_etudiant + "." + tblRowLabel_etudiant[1] + " ";

                // The joins link presence column 3 to the statement id, statement column 3 to
                // evaluation column 1, and presence column 2 to the student id. Without a search
                // term the filter reads WHERE reqKey=? AND ...; with one, the LIKE group opens the
                // WHERE and reqKey follows with AND.
                String queryWhere = " WHERE ";

                if (!valueSearch.equals("")) {
                    selectSql += "  WHERE (" + tblName + "." + tblRowLabel[5] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%') ";
                    queryWhere = "AND";
                }

                // The three ? marks come in this order: reqKey, evaluation column 4, evaluation
                // column 5, matching reqArrayForGet 0, 1 and 2 below (evaluation id, year, group);
                // changing one order means changing the other.
                String queryAndEvaluation = "  AND " + tblName_evaluation + "." + tblRowLabel_evaluation[4] + "=?  AND " + tblName_evaluation + "." + tblRowLabel_evaluation[5] + "=? ";
                // After this come GROUP BY on presence column 2, one result row per student, and
                // LIMIT from the field beginIndex and pasReq, e.g. LIMIT 10, 10 for the second
                // full page.
                selectSql += " " + queryWhere + " " + reqKey + "=?" + queryAndEvaluation;

                //partition de présence
                selectSql += " GROUP BY " + tblName + "." + tblRowLabel[2];

                //classement de la tbale par ordre des nom prenom de l'étudiant
                selectSql += " ORDER BY " + tblName_etudiant + "." + tblRowLabel_etudiant[5] + " ASC, " + tblName_etudiant + "." + tblRowLabel_etudiant[4] + " ASC LIMIT " + beginIndex + ", " + pasReq;

                params.put("bddType", bddType);
                params.put("tblName", ""+tblName);

                params.put("idOffLineIndex", ""+idOffLineIndex);
                params.put("idOnLineIndex", ""+idOnLineIndex);

                params.put("labelIndex", ""+labelIndex);
                params.put("idParentIndex", ""+idParentIndex);

                params.put("singleEntryIndex", ""+singleEntryIndex);
                params.put("dualEntryIndex", ""+dualEntryIndex);

                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "LIMIT 0, 1");
                params.put("reqStringForGet", "" + selectSql);

                String value_0 = reqValue;
                params.put("reqArrayForGet[" + 0 + "]", "" + value_0);

                params.put("reqArrayForGet[" + 1 + "]", "" + anneeUniv);

                String value_2 = grpePedag;
                params.put("reqArrayForGet[" + 2 + "]", "" + value_2);

                // Local presence rows go out as inserts checked ByDualEntry; unlike the statement
                // sync, a column missing from item is sent as the text "null".
                for (i = 0; i < finalNbrItem; i++) {
                    for (int j = 1; j < tblRowLabel.length; j++) {
                        int k = j - 1;

                        String value = "" + item.get(tblRowLabel[j] + "_" + i);
                        params.put("tbl_rowValue_add[" + i + "][" + k + "]", "" + value);
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");

                    params.put("typeReqCheck[" + i + "]", "ByDualEntry");

                }

                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    //affichage en locale de la liste des note de l'évaluation
    private void showNoteEvaluationOffLine() {
        // Builds the first page from SQLite: for up to pasReq enrolled students from offset
        // beginIndex, it reads the student's presence row for this evaluation, composes an HTML
        // summary, picks a colour and photo URL, and keeps only rows the user may see. A new list
        // discards earlier pages; a page where every row is filtered out still installs an empty
        // adapter.
        arrayList = new ArrayList<>();

        // With no statement id nothing is built.
        if (listIdEnonceEvaluation.size() > 0) {
            HashMap<String, String> listEtudiant = NiveauActivity.getListeEtudiant_3_2(context_this, "" + idNiveau, "" + anneeUniv, "" + grpePedag, "LIMIT " + beginIndex + ", " + pasReq);
            int nbrDataEtudiant = Integer.parseInt("" + listEtudiant.get("nbrData"));


            for (int i = 0; i < nbrDataEtudiant; i++) {
                String idInscri = listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[1] + "_" + i);
                String matriculeInscri = listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[2] + "_" + i);
                String prenomInscri = "" + listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[4] + "_" + i);
                // Numbering counts fetched rows, not listed ones: the third student of the page is
                // "3. " even when earlier rows are filtered out.
                String nomInscri = "" + (i + 1) + ". " + listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[5] + "_" + i);

                String emailEtudiant = "" + listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[14] + "_" + i);

                //récupération du photo de l'étudiant
                String imgUrl_50 = "";
                String oneOfIdMember = "0";

                boolean estEnfant = false;
                boolean estParent = false;

                // Only an email that is not "null", empty, a single space or the one fixed address
                // excluded here is used for the identity check, the parent check and the photo
                // lookup; otherwise the photo uses member id "0".
                if (!emailEtudiant.equals("null") && !emailEtudiant.equals("") && !emailEtudiant.equals(" ") && !emailEtudiant.equals("nobody@school.example")) {

                    //vérification si l'étudiant est l'utilisateur ou son parent ou un enfant
                    if (!emailEtudiant.equalsIgnoreCase("nobody@school.example") || !userEmail.equalsIgnoreCase("nobody@school.example")) {
                        // estEnfant is true when the student's email equals the user's, ignoring
                        // case; estParent comes from ParentListeActivity.isParent with the
                        // matricule, user email and school.
                        estEnfant = emailEtudiant.equalsIgnoreCase(userEmail);
                        estParent = ParentListeActivity.isParent(context_this, "" + matriculeInscri, "" + userEmail, "" + idEcole);
                    }

                    HashMap<String, String> listTelratroMember = LoginActivity.getTelratroMemberOffLine(context_this, "" + emailEtudiant);
                    int nbrTelratroMember = Integer.parseInt("" + listTelratroMember.get("nbrData"));

                    if (nbrTelratroMember > 0) {
                        // The first matching member's id names the photo.
                        oneOfIdMember = listTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    }
                }

                // A member id of 42 gives "membre42_262.png" under the member folder of ROOT_LINK.
                imgUrl_50 += "membre" + oneOfIdMember + "_262.png";
                imgUrl_50 = AppConfig.ROOT_LINK + "/telratroMembre/" + imgUrl_50;

                //récupération de la liste des note de l'étudiants
                int nbrLabels = tblRowLabel_presenceEvaluation.length;
                String[] presenceRow = new String[nbrLabels];

                // This student's presence rows for the evaluation, ordered by status and capped at
                // 100; only the first is used.
                HashMap<String, String> listePresent = EvaluationActivity.getEvaluationListePresent(context_this, "" + idEvaluation, tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3], "" + idInscri, "ORDER BY " + tblRowLabel_presenceEvaluation[1] + " ASC", "LIMIT 0, 100", "" + anneeUniv, "" + grpePedag);

                String nbrPresent = "" + listePresent.get("nbrData");

                //s'il est déja prevu l'étudiant
                String idPresent = "0";
                String statutPresence = "0";

                String dateDebut = "1900-01-01 00:00:00";
                String dateFin = "1900-01-01 00:00:00";

                float note1 = 0, note2 = 0;


                // nbrData must be numeric here and both mark columns must parse as floats, or the
                // whole page build throws.
                if (Integer.parseInt("" + nbrPresent) > 0) {
                    idPresent = "" + listePresent.get(tblRowLabel_presenceEvaluation[0] + "_" + 0);
                    statutPresence = listePresent.get(tblRowLabel_presenceEvaluation[1] + "_" + 0);

                    note1 = Float.parseFloat("" + listePresent.get(tblRowLabel_presenceEvaluation[4] + "_" + 0));
                    note2 = Float.parseFloat("" + listePresent.get(tblRowLabel_presenceEvaluation[5] + "_" + 0));

                    dateDebut = "" + listePresent.get(tblRowLabel_presenceEvaluation[6] + "_" + 0);
                    dateFin = "" + listePresent.get(tblRowLabel_presenceEvaluation[11] + "_" + 0);

                    // An existing row is copied column by column, keeping its real id so the mark
                    // dialog updates it.
                    for (int k = 0; k < nbrLabels; k++) {
                        presenceRow[k] = listePresent.get(tblRowLabel_presenceEvaluation[k] + "_" + 0);
                    }

                } else {
                    // No presence yet: a template row with id "0", so onCheckBoxClick chooses
                    // insert, tied to this student, the first statement, this evaluation and the
                    // current user, with 1900-01-01 dates and "0" in the remaining columns.
                    for (int k = 0; k < nbrLabels; k++) {
                        if (k == 2) {
                            presenceRow[k] = idInscri;

                        } else if (k == 3) {
                            presenceRow[k] = "" + listIdEnonceEvaluation.get(0);

                        } else if (k == 6 || k == 11) {
                            presenceRow[k] = "1900-01-01 00:00:00";

                        } else if (k == 7) {
                            presenceRow[k] = "" + emailEtudiant;

                        } else if (k == 8) {
                            presenceRow[k] = matriculeInscri;

                        } else if (k == 9) {
                            presenceRow[k] = "" + idEvaluation;

                        } else if (k == nbrLabels - 2) {
                            presenceRow[k] = "" + userId;

                        } else {
                            presenceRow[k] = "0";
                        }
                    }
                }

                //durée de l'évaluation
                String hours = "00";
                String minutes = "00";

                try {
                    // Hours are whole hours between start and end and minutes the remainder:
                    // 08:00:00 to 09:45:00 on one day is 6,300,000 ms, giving 1 and 45, shown
                    // "01:45". Unparseable dates keep "00:00", and the default 1900 dates give 0
                    // ms with the same result.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");

                    Date d1 = simpleDateFormat.parse(dateDebut);
                    Date d2 = simpleDateFormat.parse(dateFin);

                    long mills = Math.abs(d1.getTime() - d2.getTime());
                    long nbrHours = mills / (1000 * 60 * 60);
                    long nbrMins = mills / (1000 * 60);

                    nbrMins = nbrMins % 60;
                    hours = nbrHours + "";
                    minutes = nbrMins + "";

                } catch (Exception e) {
                }

                // Only a single digit is padded; 100 or more hours stay as they are.
                hours = hours.length() == 1 ? "0" + hours : hours;
                minutes = minutes.length() == 1 ? "0" + minutes : minutes;

                String duration = hours + ":" + minutes;

                // Marks print as floats, e.g. 12.5 or 10.0, and the evaluation id follows the
                // subject in brackets.
                String reportSaisie = "<div>";

                reportSaisie += "<p>";
                reportSaisie += "<b>Note 1:</b> " + note1 + "; ";
                reportSaisie += "<b>Note 2:</b> " + note2;
                reportSaisie += "</p>";

                reportSaisie += "<p>";
                reportSaisie += rangEvaluation + " en " + labelMatiere + " (" + idEvaluation + ")";
                reportSaisie += "<br>De " + dateDebut + " à " + dateFin + ": <b>" + duration + "</b>";
                reportSaisie += "</p>";

                reportSaisie += "</div>";

                int placeholderImg = R.drawable.profile_icon_90;

                boolean checkBoxVisible = false;
                boolean showNoteSaver = false;

                // The checkbox shows only when the status value is one of INVALID_VALUES; only
                // then can the admin flag at index 2, a subject teacher or note-adding rights turn
                // on the note saver.
                if (Arrays.asList(Constantes.INVALID_VALUES).contains(statutPresence)) {
                    checkBoxVisible = true;
                    showNoteSaver = sessionManager2.IS_TELRATRO_ADMIN[2] || estProf || sessionManager2.notesAjouter;
                }

                boolean showNoteSaver_1 = false;

                String bg_color = "#FFFFFF";

                // Rows without a stored presence stay white; otherwise note 2 is compared with
                // half of maxNote: with 20, 9.5 gives #FCA7B5, 10 gives #FCDEA7 and 12 gives
                // #B9FCA7.
                if (!idPresent.equals("0")) {
                    bg_color = note2 < maxNote / 2.00 ? "#FCA7B5" : (note2 == maxNote / 2.00 ? "#FCDEA7" : "#B9FCA7");
                }

                // presenceRow travels as a one-row 2D array; onCheckBoxClick reads and edits it as
                // TBL_STRING[0].
                DataModel obj = new DataModel(new String[][]{presenceRow}, "" + statutPresence, "<i style=\"font-size:9px;\">" + nomInscri + " " + prenomInscri + " (mat: " + matriculeInscri + ")</i>", "", "" + reportSaisie, "", "" + imgUrl_50, placeholderImg, "" + bg_color, checkBoxVisible, showNoteSaver, showNoteSaver_1, false, false, false);

                // A row is listed only for note access, the student themselves, a parent, a
                // subject teacher or the admin flag at index 3; a hidden row still counts toward
                // the page.
                if (sessionManager2.notesAccess || estEnfant || estParent || estProf || sessionManager2.IS_TELRATRO_ADMIN[3]) {
                    arrayList.add(obj);
                }
            }

            // Counts fetched students, not listed ones, so the next offset stays aligned with the
            // LIMIT query.
            nbrExosRestant = nbrDataEtudiant;

            // Zero fetched on the first page shows the button and the empty message instead of a
            // list.
            if (nbrExosRestant == 0) {
                fab.show();

                noExosView.setText("Pas d'exercices disponibles pour l'instant! Prière de revenir plus tard! Et si vous avez des propositions, remarques et suggestions, n'hésitez pas de nous faire part");
                noExosView.setVisibility(View.VISIBLE);

            } else {
                noExosView.setVisibility(View.GONE);

                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context_this);
                recyclerView.setLayoutManager(mLinearLayoutManager);
                recyclerView.setHasFixedSize(true);

                // This activity is passed as the item listener, which routes checkbox taps to
                // onCheckBoxClick.
                mAdapter = new DessertAdapter_4(activity_this, context_this, arrayList, recyclerView, this);
                recyclerView.setAdapter(mAdapter);

                // Called by the adapter; after a page that fetched no student it does nothing,
                // which ends paging.
                mAdapter.setOnLoadMoreListener(new DessertAdapter_4.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        if (nbrExosRestant > 0) {

                            // The null entry is the loading row; it stays for a fixed 5 s before
                            // the next page replaces it.
                            arrayList.add(null);
                            mAdapter.notifyItemInserted(arrayList.size() - 1);

                            //Load more data for reyclerview
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Remove loading item
                                    arrayList.remove(arrayList.size() - 1);
                                    // After removal size() equals the loading row's old index: 11
                                    // entries become 10 and item 10 is reported removed. The
                                    // offset then grows by the last page's count, so a full first
                                    // page moves it from 0 to 10.
                                    mAdapter.notifyItemRemoved(arrayList.size());

                                    //the rows fetched so far, shown or not, give the next index
                                    beginIndex += nbrExosRestant;

                                    // Online, this page's local presence rows are pushed first and
                                    // loadDataOnline then appends the page; offline,
                                    // loadDataOffline appends it directly.
                                    if (isInternetConnected()) {
                                        HashMap<String, String> listePresent = EvaluationActivity.getEvaluationListePresent(context_this, "" + idEvaluation, tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3], "", "ORDER BY " + tblName_etudiant + "." + tblRowLabel_etudiant[5] + " ASC, " + tblName_etudiant + "." + tblRowLabel_etudiant[4] + " ASC ", "LIMIT " + beginIndex + ", " + pasReq, "" + anneeUniv, "" + grpePedag);

                                        loadDataOnline(listePresent, "" + idEvaluation, tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3], "", beginIndex);

                                    } else {
                                        loadDataOffline(beginIndex);
                                    }
                                }
                            }, 5000);

                        }
                    }

                });
            }
        }
    }

    //récuperation et affichage en locale de la liste des note de l'évaluation
    private void loadDataOnline(HashMap<String, String> item, final String reqValue, final String reqKey, final String valueSearch, final int begin_index) {

        // Same request as GetListNoteEvaluationOnLine, for a later page, but both callbacks end in
        // loadDataOffline(begin_index), which appends instead of rebuilding. The SQL LIMIT reads
        // the field beginIndex, which equals begin_index when called from onLoadMore.
        final String[] tblRowLabel = tblRowLabel_presenceEvaluation;
        final String tblName = tblName_presenceEvaluation;
        final String[] tbl_rowType = tbl_rowType_presenceEvaluation;

        String nbrData = "" + item.get("nbrData");
        int nbrItem = 0;

        try {
            nbrItem = Integer.parseInt("" + nbrData);
        } catch (Exception e) {
        }

        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        String urlAddress = AppConfig.URL_ADD_DATA_WITH_REQ_STR;

        final int finalNbrItem = nbrItem;
        StringRequest strReq = new StringRequest(Request.Method.POST, urlAddress, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean error_get = jObj.getBoolean("error_get");

                    String error_msg_get = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    String reqString_get = jObj.getString("reqString_get");
                    String reqArray_get = jObj.getString("reqArray_get");

                    String reqString_add = jObj.getString("reqString_add");
                    String reqArray_add = jObj.getString("reqArray_add");

                    //suppression des items obsoletes
                    JSONArray jArray2 = jObj.getJSONArray("item_to_delete");
                    int nbrItem_to_delete = jArray2.length();

                    String id_items_to_delete = "";
                    for (int i = 0; i < nbrItem_to_delete; i++) {
                        String oneItem = jArray2.getString(i);
                        id_items_to_delete += " " + oneItem;

                        //ligne à mettre à jour
                        String[] param = new String[tblRowLabel.length];
                        for (int j = 0; j < tblRowLabel.length; j++) {
                            param[j] = j == 1 ? oneItem : tblRowLabel[j];
                        }

                        //suppression de la ligne de data
                        SavItemsController.deleteData(context_this, activity_this, "" + dbName, dbVersion, "" + tblName, tblRowLabel, param, 1, false);
                    }

                    if (!error_get) {
                        JSONArray jArray = jObj.getJSONArray("item");

                        for (int i = 0; i < jArray.length(); i++) {

                            try {
                                JSONObject jsonObject = jArray.getJSONObject(i);

                                //ligne à mettre à jour
                                String[] param = new String[tblRowLabel.length];
                                for (int j = 0; j < tblRowLabel.length; j++) {
                                    param[j] = j == 0 ? "0" : "" + jsonObject.getString("" + tblRowLabel[j]);
                                }

                                SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tblRowLabel, param, tblName, "ByDualEntry", 0, 0, 0, 0, 2, 3, "");

                            } catch (JSONException e) {
                                String message = e.getMessage();

                                Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    String message = e.getMessage();

                    Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();
                }

                // Reached after success and after a parse failure alike, so the page is appended
                // from SQLite either way.
                loadDataOffline(begin_index);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();
                message = "Erreur! Problème de connexion";

                loading.dismiss();

                Toast.makeText(context_this, "" + message, Toast.LENGTH_LONG).show();

                // A network failure still appends the page from SQLite.
                loadDataOffline(begin_index);

            }
        })

        {

            @Override
            protected Map<String, String> getParams() {

                String bddType = "1";//bdd on line
                String idOffLineIndex = "" + 0;
                String idOnLineIndex = "" + 0;
                String labelIndex = "" + 0;

                String idParentIndex = "" + 0;

                String singleEntryIndex = "" + 1;

                String dualEntryIndex = "" + 2;

                Map<String, String> params = new HashMap<>();

                if (sessionManager2.IS_LOGGED_IN) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                String selectSql = "SELECT ";

                int i = 1;

                //indice de la liste des champs de la table
                for (int j = i; j < tblRowLabel.length; j++) {
                    int k = j - 1;

                    params.put("tbl_rowLabel[" + k + "]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType[" + k + "]", "" + tbl_rowType[j]);

                    String separator = ", ";
                    if (j == tblRowLabel.length - 1) {
                        separator = " ";
                    }

                    selectSql += tblName + "." + tblRowLabel[j] + " AS " + tblRowLabel[j] + separator;

                }

                //table jointure de présence et enonce
                selectSql += " FROM " + tblName + " INNER JOIN " + tblName_enonceeEvaluation + " ON " + tblName + "." + tblRowLabel[3] + "=" + tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[1];

                //table jointure enonce et evaluation
                selectSql += " INNER JOIN " + tblName_evaluation + " ON " + tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3] + "=" + tblName_evaluation + "." + tblRowLabel_evaluation[1];

                //table jointure presence et étudiant
                selectSql += " INNER JOIN " + tblName_etudiant + " ON " + tblName + "." + tblRowLabel[2] + "=" + tblName_etudiant + "." + tblRowLabel_etudiant[1] + " ";

                String queryWhere = " WHERE ";

                if (!valueSearch.equals("")) {
                    selectSql += "  WHERE (" + tblName + "." + tblRowLabel[5] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%' OR " + tblName + "." + tblRowLabel[7] + " LIKE '%" + valueSearch + "%') ";
                    queryWhere = "AND";
                }

                String queryAndEvaluation = "  AND " + tblName_evaluation + "." + tblRowLabel_evaluation[4] + "=?  AND " + tblName_evaluation + "." + tblRowLabel_evaluation[5] + "=? ";
                selectSql += " " + queryWhere + " " + reqKey + "=?" + queryAndEvaluation;

                //partition de présence
                selectSql += " GROUP BY " + tblName + "." + tblRowLabel[2];

                //classement de la tbale par ordre des nom prenom de l'étudiant
                selectSql += " ORDER BY " + tblName_etudiant + "." + tblRowLabel_etudiant[5] + " ASC, " + tblName_etudiant + "." + tblRowLabel_etudiant[4] + " ASC LIMIT " + beginIndex + ", " + pasReq;

                params.put("bddType", bddType);
                params.put("tblName", "" + tblName);

                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);

                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);

                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);

                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "LIMIT 0, 1");
                params.put("reqStringForGet", "" + selectSql);

                String value_0 = reqValue;
                params.put("reqArrayForGet[" + 0 + "]", "" + value_0);

                params.put("reqArrayForGet[" + 1 + "]", "" + anneeUniv);

                String value_2 = grpePedag;
                params.put("reqArrayForGet[" + 2 + "]", "" + value_2);

                for (i = 0; i < finalNbrItem; i++) {
                    for (int j = 1; j < tblRowLabel.length; j++) {
                        int k = j - 1;

                        String value = "" + item.get(tblRowLabel[j] + "_" + i);
                        params.put("tbl_rowValue_add[" + i + "][" + k + "]", "" + value);
                    }
                    params.put("typeReqAdd[" + i + "]", "insert");

                    params.put("typeReqCheck[" + i + "]", "ByDualEntry");

                }

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    //affichage en locale de la liste des note de l'évaluation
    //à s'exécuter dans le thread timer onLoadmore list
    private void loadDataOffline(int begin_index) {

        // Appends one page from offset begin_index, building each row exactly as
        // showNoteEvaluationOffLine does, then refreshes the adapter created by the first page. A
        // page with no student sets nbrExosRestant to 0, so the next onLoadMore does nothing; with
        // no statement id nothing is appended.
        if (listIdEnonceEvaluation.size() > 0) {
            HashMap<String, String> listEtudiant = NiveauActivity.getListeEtudiant_3_2(context_this, "" + idNiveau, "" + anneeUniv, "" + grpePedag, "LIMIT " + begin_index + ", " + pasReq);
            int nbrDataEtudiant = Integer.parseInt("" + listEtudiant.get("nbrData"));


            for (int i = 0; i < nbrDataEtudiant; i++) {
                String idInscri = listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[1] + "_" + i);
                String matriculeInscri = listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[2] + "_" + i);
                String prenomInscri = "" + listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[4] + "_" + i);
                // Numbering continues from the offset: at begin_index 10 the first student here is
                // "11. ".
                String nomInscri = "" + (begin_index + i + 1) + ". " + listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[5] + "_" + i);

                String emailEtudiant = "" + listEtudiant.get(AppConfig.ETUDIANT_TABLE_ROW_2[14] + "_" + i);

                //récupération du photo de l'étudiant
                String imgUrl_50 = "";
                String oneOfIdMember = "0";

                boolean estEnfant = false;
                boolean estParent = false;

                if (!emailEtudiant.equals("null") && !emailEtudiant.equals("") && !emailEtudiant.equals(" ") && !emailEtudiant.equals("nobody@school.example")) {

                    //vérification si l'étudiant est l'utilisateur ou son parent ou un enfant
                    if (!emailEtudiant.equalsIgnoreCase("nobody@school.example") || !userEmail.equalsIgnoreCase("nobody@school.example")) {
                        estEnfant = emailEtudiant.equalsIgnoreCase(userEmail);
                        estParent = ParentListeActivity.isParent(context_this, "" + matriculeInscri, "" + userEmail, "" + idEcole);
                    }

                    HashMap<String, String> listTelratroMember = LoginActivity.getTelratroMemberOffLine(context_this, "" + emailEtudiant);
                    int nbrTelratroMember = Integer.parseInt("" + listTelratroMember.get("nbrData"));

                    if (nbrTelratroMember > 0) {
                        oneOfIdMember = listTelratroMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    }
                }

                imgUrl_50 += "membre" + oneOfIdMember + "_262.png";
                imgUrl_50 = AppConfig.ROOT_LINK + "/telratroMembre/" + imgUrl_50;

                //récupération de la liste des note de l'étudiants
                int nbrLabels = tblRowLabel_presenceEvaluation.length;
                String[] presenceRow = new String[nbrLabels];

                HashMap<String, String> listePresent = EvaluationActivity.getEvaluationListePresent(context_this, "" + idEvaluation, tblName_enonceeEvaluation + "." + tblRowLabel_enonceeEvaluation[3], "" + idInscri, "ORDER BY " + tblRowLabel_presenceEvaluation[1] + " ASC", "LIMIT 0, 100", "" + anneeUniv, "" + grpePedag);

                String nbrPresent = "" + listePresent.get("nbrData");

                //s'il est déja prevu l'étudiant
                String idPresent = "0";
                String statutPresence = "0";

                String dateDebut = "1900-01-01 00:00:00";
                String dateFin = "1900-01-01 00:00:00";

                float note1 = 0, note2 = 0;


                if (Integer.parseInt("" + nbrPresent) > 0) {
                    idPresent = "" + listePresent.get(tblRowLabel_presenceEvaluation[0] + "_" + 0);
                    statutPresence = listePresent.get(tblRowLabel_presenceEvaluation[1] + "_" + 0);

                    note1 = Float.parseFloat("" + listePresent.get(tblRowLabel_presenceEvaluation[4] + "_" + 0));
                    note2 = Float.parseFloat("" + listePresent.get(tblRowLabel_presenceEvaluation[5] + "_" + 0));

                    dateDebut = "" + listePresent.get(tblRowLabel_presenceEvaluation[6] + "_" + 0);
                    dateFin = "" + listePresent.get(tblRowLabel_presenceEvaluation[11] + "_" + 0);

                    for (int k = 0; k < nbrLabels; k++) {
                        presenceRow[k] = listePresent.get(tblRowLabel_presenceEvaluation[k] + "_" + 0);
                    }

                } else {
                    for (int k = 0; k < nbrLabels; k++) {
                        if (k == 2) {
                            presenceRow[k] = idInscri;

                        } else if (k == 3) {
                            presenceRow[k] = "" + listIdEnonceEvaluation.get(0);

                        } else if (k == 6 || k == 11) {
                            presenceRow[k] = "1900-01-01 00:00:00";

                        } else if (k == 7) {
                            presenceRow[k] = "" + emailEtudiant;

                        } else if (k == 8) {
                            presenceRow[k] = matriculeInscri;

                        } else if (k == 9) {
                            presenceRow[k] = "" + idEvaluation;

                        } else if (k == nbrLabels - 2) {
                            presenceRow[k] = "" + userId;

                        } else {
                            presenceRow[k] = "0";
                        }
                    }
                }

                //durée de l'évaluation
                String hours = "00";
                String minutes = "00";

                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");

                    Date d1 = simpleDateFormat.parse(dateDebut);
                    Date d2 = simpleDateFormat.parse(dateFin);

                    long mills = Math.abs(d1.getTime() - d2.getTime());

                    long nbrHours = mills / (1000 * 60 * 60);
                    long nbrMins = mills / (1000 * 60);

                    nbrMins = nbrMins % 60;
                    hours = nbrHours + "";
                    minutes = nbrMins + "";

                } catch (Exception e) {
                }

                hours = hours.length() == 1 ? "0" + hours : hours;
                minutes = minutes.length() == 1 ? "0" + minutes : minutes;

                String duration = hours + ":" + minutes;

                String reportSaisie = "<div>";

                reportSaisie += "<p>";
                reportSaisie += "<b>Note 1:</b> " + note1 + "; ";
                reportSaisie += "<b>Note 2:</b> " + note2;
                reportSaisie += "</p>";

                reportSaisie += "<p>";
                reportSaisie += rangEvaluation + " en " + labelMatiere + " (" + idEvaluation + ")";
                reportSaisie += "<br>De " + dateDebut + " à " + dateFin + ": <b>" + duration + "</b>";
                reportSaisie += "</p>";

                reportSaisie += "</div>";

                int placeholderImg = R.drawable.profile_icon_90;

                boolean checkBoxVisible = false;
                boolean showNoteSaver = false;

                if (Arrays.asList(Constantes.INVALID_VALUES).contains(statutPresence)) {
                    checkBoxVisible = true;
                    showNoteSaver = sessionManager2.IS_TELRATRO_ADMIN[2] || estProf || sessionManager2.notesAjouter;
                }

                boolean showNoteSaver_1 = false;

                String bg_color = "#FFFFFF";

                if (!idPresent.equals("0")) {
                    bg_color = note2 < maxNote / 2.00 ? "#FCA7B5" : (note2 == maxNote / 2.00 ? "#FCDEA7" : "#B9FCA7");
                }

                DataModel obj = new DataModel(new String[][]{presenceRow}, "" + statutPresence, "<i style=\"font-size:9px;\">" + nomInscri + " " + prenomInscri + " (mat: " + matriculeInscri + ")</i>", "", "" + reportSaisie, "", "" + imgUrl_50, placeholderImg, "" + bg_color, checkBoxVisible, showNoteSaver, showNoteSaver_1, false, false, false);

                boolean visibility = false;

                if (sessionManager2.notesAccess || estEnfant || estParent || estProf || sessionManager2.IS_TELRATRO_ADMIN[3]) {
                    visibility = true;
                }

                if (visibility) {
                    arrayList.add(obj);
                }

            }

            // This page's fetched count; the next load adds it to beginIndex.
            nbrExosRestant = nbrDataEtudiant;
            // notifyDataSetChanged rebinds every row because rows were appended in bulk; setLoaded
            // follows even for an empty page.
            mAdapter.notifyDataSetChanged();
            mAdapter.setLoaded();
        }
    }

    /**
     * Also reached from the RETOURNER button of showAddEnonceDialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creating Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The search entry is hidden and the add entry shown for every user.
        menu.findItem(R.id.action_search).setVisible(false);

        menu.findItem(R.id.action_add).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add) {
            // Add is refused with a toast for users who have neither the admin flag at index 2 nor
            // the subject-teacher status.
            if (!sessionManager2.IS_TELRATRO_ADMIN[2] && !estProf) {
                Toast.makeText(context_this, "Erreur: Vous n'êtes pas autorisés", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.action_deconnecter) {

            // Same logout helper as the logged-out path of onCreate.
            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, intent, activity_this, sessionManager2);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the local t_note_cours table with the ByArrayEntryAndSingleEntry request type, passing
     * array as the values and idEns as an integer, with zero begin and count and empty grouping,
     * ordering and limit. idEns must be numeric or parseInt throws. Static, so another screen can
     * call it with any Context.
     */
    public static HashMap<String, String> getListeNoteCours(Context context, String[] array, String idEns) {

        int beginIndex = 0;
        int number = 0;
        String queryGroupBy = "";
        String queryOrderBy = "";
        String queryLimit = "";

        String typeRequet = "ByArrayEntryAndSingleEntry";
        String tableName = "t_note_cours";
        String[] key = AppConfig.NOTE_COURS_TABLE_ROW;

        return Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName, key).getEntry("" + typeRequet, key, array, "" + tableName, beginIndex, number, Integer.parseInt(idEns), 3, 2, 0, queryGroupBy, queryOrderBy, queryLimit, "");
    }

    /**
     * Checks if the device has Internet connection.
     *
     * @return true if the phone is connected to the Internet.
     */
    public boolean isInternetConnected() {
        // Checks only that the active network reports connected, not that the server answers; each
        // online/offline branch here relies on it, and the error listeners cover a connected
        // device whose request still fails.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onCheckBoxClick(View view, DataModel data, int position, Context context, Activity activity) {

        // Only for note-adding rights, the admin flag at index 2 or subject teachers: picks insert
        // when the row id in column 0 is still "0" (a template row) and update otherwise, opens
        // the mark dialog with maxNote, then clears the tick.
        if (sessionManager2.notesAjouter || sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) {
            // Writes into the DataModel's own row array, so the current user id stays on the list
            // item as well as going to the dialog.
            data.TBL_STRING[0][data.TBL_STRING[0].length - 2] = ""+userId;
            String typeReq = data.TBL_STRING[0][0].equalsIgnoreCase("0") ? "insert" : "update";

            EvaluationMatiereActivity.showNoteEtudiantDialog(context, activity, data, "" + dbName, dbVersion, tblRowLabel_presenceEvaluation, "" + tblName_presenceEvaluation, true, "" + typeReq, view, maxNote);
            // The checkbox is looked up inside the tapped view and unticked right after the dialog
            // opens.
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onCheckBoxClick_1(View view, DataModel data, int position, Context context, Activity activity) {

    }

    @Override
    public void onItemClick(View view, DataModel data, int position, Context context, Activity activity) {

    }
}
