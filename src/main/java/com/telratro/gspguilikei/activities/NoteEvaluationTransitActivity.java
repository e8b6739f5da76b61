/*
 * Shows a student's published evaluation result. onCreate checks the login, reads the student's
 * level, year and group from the local database and picks a download URL and a search URL from the
 * report type. When online it refreshes publication rows from the server before checking; offline
 * it checks the rows already stored. If the scheduled publication time has passed, the result HTML
 * is fetched and saved locally (online) and then read back and opened in WebDataView. The Volley
 * callbacks and getParams read the shared fields set in onCreate, so onCreate must fill them
 * before any request is queued.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteEvaluationTransitActivity extends AppCompatActivity {
    /**
     * idEcole starts as the first entry of AppConfig.arrayIdEcole and anneeUniv as "0000" until
     * onCreate overrides them from the extras or the student record; the network callbacks later
     * read these fields directly.
     */
    String userId = "", idEcole = AppConfig.arrayIdEcole[0], userName = "",userSurname = "", typeReleveNote = "",
            userEmail = "", groupePedag = "", anneeUniv = "0000";

    /**
     * Local database file and schema version used by every read and write in this class, so the
     * publication table and the result table are opened through the same pair of values.
     */
    SessionManager2 sessionManager2;
    private static int dbVersion = 10;
    private static String dbName = "magoenetmz508.db";
    private Context context_this;
    private Activity activity_this;
    private Button btn_follow;
    /**
     * Column names of the student record; onCreate reads index 3 into idNiveau, index 10 into
     * anneeUniv and index 11 into groupePedag, always from row 0.
     */
    String [] etudiantTableRow = AppConfig.ETUDIANT_TABLE_ROW_2;
    HashMap<String,String> hashMapEtudiant = new HashMap<String, String>();
    /**
     * Static, so the values outlive one instance of the activity: a later launch whose extras lack
     * "idEtudiant" keeps the previous student id.
     */
    private static String idEtudiant = "0", idNiveau = "0";

    private final static String tblName_niveau = "t_niveau_univ";
    private final static String tblName_publication_resultat = "t_publication_resultat";
    /**
     * The label and type arrays are walked in parallel by index; index 0 is the local row id,
     * indices 3 to 7 carry the search values (level, level table name, report type, year, group)
     * and index 8 holds the scheduled publication date-time.
     */
    private final static String[] tbl_rowLabel_publication_resultat = AppConfig.TABLE_ROW_LABEL_PUBLICATION_RESULTAT;
    private final static String[] tbl_rowType_publication_resultat = AppConfig.TABLE_ROW_TYPE_PUBLICATION_RESULTAT;
    private static String tableNameResultatEvaluation = "t_resultat_evaluation";
    /**
     * Result row layout as filled in getResultatEvaluationOnLine: index 2 holds the result HTML, 3
     * the student id, 6 the report type, 7 the year, 8 the group, 11 the user id and 12 the save
     * time.
     */
    private static String [] tableRowResultaEvaluation = AppConfig.TABLE_ROW_RESULTA_EVALUATION;
    /**
     * url_fiche becomes the download link under the displayed result, and url_searchResultat the
     * address the result is posted to; both are static and are only rebuilt in onCreate when a
     * student record is found.
     */
    private static String url_fiche;
    private static String url_searchResultat = "#";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context_this = this;
        activity_this = this;

        // Updates the security provider and builds a TLSv1.2 context before any HTTPS request;
        // neither the context nor the engine is kept, and any failure is only printed, so the
        // activity goes on either way.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // A missing "typeReleveNote" key falls back to "1ère évaluation"; if there are no extras
        // at all it stays empty, none of the URL branches below match, and url_fiche stays "#"
        // before the parameters are appended.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("typeReleveNote")) {
                typeReleveNote = "" + extras.getString("typeReleveNote", "1ère évaluation");
            } else {
                typeReleveNote = "1ère évaluation";
            }
            if (extras.containsKey("idEtudiant")) {
                idEtudiant = "" + extras.getString("idEtudiant", "");
            }
            if (extras.containsKey("idEcole")) {
                idEcole = "" + extras.getString("idEcole", "");
            }
        }

        SQLiteHandler db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);

        // checkLoggedIn must run first because IS_LOGGED_IN is read right after; a logged-out user
        // goes through logoutUser toward LoginActivity and no layout or request is set up.
        sessionManager2.checkLoggedIn();

        if (!sessionManager2.IS_LOGGED_IN) {
            Intent i = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, i, activity_this, sessionManager2);
        }
        else{
            // User details come from the local SQLite store; userId is later saved in column 11 of
            // each result row.
            HashMap<String, String> user = db.getUserDetails();

            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            setContentView(R.layout.activity_launch_screen);
            btn_follow = findViewById(R.id.btn_follow);

            ProgressBar progressBar = findViewById(R.id.progressBar);
            // The layout's spinner is hidden because each request shows its own ProgressDialog
            // instead.
            progressBar.setVisibility(View.GONE);

            // Lets the layout draw behind a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // The map holds a "nbrData" count and values keyed "<column>_<row>"; if "nbrData" is
            // absent, parseInt receives "null" and throws NumberFormatException.
            hashMapEtudiant = NiveauActivity.getEtudiant(context_this,""+idEtudiant, 1, "");
            int nbrData = Integer.parseInt(""+hashMapEtudiant.get("nbrData"));
            if(nbrData >0){
                idNiveau = ""+hashMapEtudiant.get(""+etudiantTableRow[3]+"_0");
                anneeUniv = ""+hashMapEtudiant.get(""+etudiantTableRow[10]+"_0");
                groupePedag = ""+hashMapEtudiant.get(""+etudiantTableRow[11]+"_0");

                url_fiche ="#";

                if(idEtudiant != null){

                    // Branches are tried in order: "Annuel" is an exact, case-insensitive match,
                    // while the others are case-sensitive substring tests, so "2e semestre" takes
                    // the trimestre URLs, "1ère évaluation" the last branch, and a type containing
                    // both "module" and "moyenne" takes the trimestre URLs.
                    if(typeReleveNote.equalsIgnoreCase("Annuel")){

                        // Only the annual report has separate CRA addresses for schools listed in
                        // Constantes.ENGLISH_SCHOOL.
                        if (Arrays.asList(Constantes.ENGLISH_SCHOOL).contains(idEcole)){
                            url_fiche = AppConfig.URL_GET_NOTE_INDIVIDUELLE_ANNUELLE_CRA;
                            url_searchResultat = AppConfig.URL_GET_NOTE_INDIVIDUELLE_ANNUELLE_CRA_HTML;
                        } else {
                            url_fiche = AppConfig.URL_GET_NOTE_INDIVIDUELLE_ANNUELLE;
                            url_searchResultat = AppConfig.URL_GET_NOTE_INDIVIDUELLE_ANNUELLE_HTML;
                        }
                    }
                    else if(typeReleveNote.contains("trimestre")||typeReleveNote.contains("semestre")||typeReleveNote.contains("module")){
                        url_fiche = AppConfig.URL_GET_NOTE_INDIVIDUELLE_TRIMESTRE;
                        url_searchResultat = AppConfig.URL_GET_NOTE_INDIVIDUELLE_TRIMESTRE_HTML;

                    }
                    else if(typeReleveNote.contains("moyenne")){
                        url_fiche = AppConfig.URL_GET_NOTE_INDIVIDUELLE_MOYENNE;
                        url_searchResultat = AppConfig.URL_GET_NOTE_INDIVIDUELLE_MOYENNE_HTML;
                    }
                    else if(typeReleveNote.contains("évaluation")){
                        url_fiche = AppConfig.URL_GET_NOTE_INDIVIDUELLE;
                        url_searchResultat = AppConfig.URL_GET_NOTE_INDIVIDUELLE_HTML;
                    }

                    // The per-student query string begins here with "?", and the type parameter is
                    // appended after it below.
                    url_fiche = url_fiche + "?idEtudiant="+idEtudiant;
                    url_searchResultat = url_searchResultat + "?idEtudiant="+idEtudiant;

                }
                else {
                    // Class-wide branch: the same type tests choose listing pages, filtered by
                    // year and group instead of by student.
                    if(typeReleveNote.equalsIgnoreCase("Annuel")){
                        url_fiche = AppConfig.URL_GET_NOTE_ANNUELLE;
                        url_searchResultat = AppConfig.URL_GET_NOTE_ANNUELLE_HTML;
                    }
                    else if(typeReleveNote.contains("trimestre")||typeReleveNote.contains("semestre")||typeReleveNote.contains("module")){
                        url_fiche = AppConfig.URL_GET_NOTE_MODULE_PDF;
                        url_searchResultat = AppConfig.URL_GET_NOTE_MODULE_PDF_HTML;
                    }
                    else if(typeReleveNote.contains("moyenne")){
                        url_fiche = AppConfig.URL_GET_NOTE_MOYENNE;
                        url_searchResultat = AppConfig.URL_GET_NOTE_MOYENNE_HTML;
                    }
                    else if(typeReleveNote.contains("évaluation")){

                        // School id "527" gets its own printable page; every other school uses the
                        // shared one.
                        if(idEcole.equals("527")) {
                            url_fiche = "affLesReleveNote_imprimableFlambeau_html.php";
                            url_searchResultat = "affLesReleveNote_imprimableFlambeau_html.php";
                        } else {
                            url_fiche = "affLesReleveNote_imprimable_html.php";
                            url_searchResultat = "affLesReleveNote_imprimable_html.php";
                        }
                    }

                    // Year and group are URI-encoded, so spaces and accented characters survive in
                    // the query string.
                    url_fiche = url_fiche + "&anneeUniv="+Uri.encode(anneeUniv)+"&groupePedag="+Uri.encode(groupePedag);
                    url_searchResultat = url_searchResultat + "&anneeUniv="+Uri.encode(anneeUniv)+"&groupePedag="+Uri.encode(groupePedag);
                }

                // Uri.encode turns "1ère évaluation" into "1%C3%A8re%20%C3%A9valuation": UTF-8
                // bytes for the accents and %20 for the space.
                url_fiche = url_fiche+"&typeReleveNote="+Uri.encode(typeReleveNote);
                url_searchResultat = url_searchResultat+"&typeReleveNote="+Uri.encode(typeReleveNote);

                // Online, the server's publication rows are refreshed before the date check;
                // offline, the check runs directly on whatever rows were saved earlier.
                if (isInternetConnected()) {
                    HashMap<String, String> hashMapPublished = getDatePublicationOffLine(context_this, ""+idNiveau, ""+tblName_niveau, ""+typeReleveNote,""+anneeUniv,""+groupePedag);
                    getDatePublicationOnLine(hashMapPublished);
                }
                else {
                    showDatePublicationOffLine();
                }

            }
            else {
                // No student record was found: the student-study screen opens with the same id,
                // and this activity stays on the back stack.
                Intent intent = new Intent(context_this, EtudiantEtudeActivity.class);
                intent.putExtra("idEtudiant", "" + idEtudiant);
                startActivity(intent);
            }
        }
    }

    //A voir si la note est publé...
    private void getDatePublicationOnLine(final HashMap<String,String> hashMapPublished) {
        // Schools in AppConfig.arrayEnglishEcoleId get English dialog labels; this list is
        // separate from the Constantes.ENGLISH_SCHOOL list used in onCreate.
        String loadingText = "Patienter SVP...";
        String loadingMess = "Envoie en cours...";

        if( Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(""+idEcole)){
            loadingText = "Please wait ...";
            loadingMess = "Sending ...";
        }

        // The dialog is not cancelable, and both the success and the error listener dismiss it.
        final ProgressDialog loading = ProgressDialog.show(context_this, ""+loadingText, ""+loadingMess, false, false);

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The cache is cleared and setShouldCache(false) is set below, so each check reaches the
        // server instead of reusing a stored response.
        queue.getCache().clear();
        StringRequest strRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // All four keys must be present; if any is missing, the outer catch
                            // shows a toast and no row is saved, but the date check below still
                            // runs.
                            boolean error_get = jObj.getBoolean("error_get");

                            String error_msg_get = jObj.getString("error_msg_get");
                            String reqString_get = jObj.getString("reqString_get");
                            String reqArray_get = jObj.getString("reqArray_get");

                            if (!error_get) {

                                JSONArray itemsType_get = jObj.getJSONArray("item");

                                for (int i = 0; i < itemsType_get.length(); i++) {
                                    try {

                                        JSONObject obj = itemsType_get.getJSONObject(i);

                                        // Each server item becomes a row parallel to the label
                                        // array; index 0 is forced to "0" as the local id, and an
                                        // item missing a field is skipped with a toast without
                                        // stopping the others.
                                        String[] tableRowTemp = new String[tbl_rowLabel_publication_resultat.length];
                                        tableRowTemp[0] = "0";

                                        for(int j = 1; j < tbl_rowLabel_publication_resultat.length; j++){
                                            tableRowTemp[j] = obj.getString(""+tbl_rowLabel_publication_resultat[j]);
                                        }

                                        // Saves with the same table, "ByQuintEntry" type and
                                        // columns 3 to 7 that getDatePublicationOffLine uses for
                                        // its lookup.
                                        SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tbl_rowLabel_publication_resultat, tableRowTemp, ""+tblName_publication_resultat, "ByQuintEntry", 0, 3, 4, 5, 6, 7, "");
                                    } catch (JSONException e) {
                                        String error_msg = e.getMessage();
                                        Toast.makeText(context_this, error_msg + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            String error_msg = e.getMessage();
                            Toast.makeText(context_this, "" + error_msg, Toast.LENGTH_LONG).show();
                        }

                        // Reached after every parsed or failed response, so the date check always
                        // runs on the rows now in the local table.
                        showDatePublicationOffLine();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        String errorConnex = "Erreur! Problème de connexion";
                        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(""+idEcole)) errorConnex = "Eror! Connection problem";

                        Toast.makeText(context_this, "" + errorConnex, Toast.LENGTH_LONG).show();
                        // A network error still falls back to the date check on previously saved
                        // rows.
                        showDatePublicationOffLine();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // The server receives every column except local index 0, shifted down by one:
                // label i is sent as tbl_rowLabel[i-1]. Positions 3 to 7 carry the real filter
                // values, for example i = 5 sends typeReleveNote as tbl_rowValue_search[0][4];
                // every other position sends the column label itself, matching the template built
                // in getDatePublicationOffLine.
                Map<String, String> params = new HashMap<String, String>();

                    params.put("bddType", "1");
                    params.put("tblName", ""+tblName_publication_resultat);

                    params.put("idOffLineIndex", ""+0);
                    params.put("idOnLineIndex", ""+2);
                    params.put("labelIndex", ""+3);
                    params.put("idParentIndex", ""+4);
                    params.put("singleEntryIndex", ""+5);
                    params.put("dualEntryIndex", ""+6);
                    params.put("reqGroup", "");
                    params.put("reqOrder", "");
                    params.put("reqLimit", "");
                    params.put("typeReqGet", "ByQuintEntry");

                    for(int i = 1; i < tbl_rowLabel_publication_resultat.length; i++){
                        params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel_publication_resultat[i]);
                        params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType_publication_resultat[i]);

                        if(i == 3){
                            params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + idNiveau);
                        }
                        else if(i == 4){
                            params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + tblName_niveau);
                        }
                        else if(i == 5){
                            params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + typeReleveNote);
                        }
                        else if(i == 6){
                            params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + anneeUniv);
                        }
                        else if(i == 7){
                            params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + groupePedag);
                        }
                        else params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + tbl_rowLabel_publication_resultat[i]);
                    }

                return params;
            }
        } ;

        strRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strRequest, "req_login");
    }

    private void showDatePublicationOffLine(){
        // The device's current time is compared below with the scheduled publication time.
        Date dateCurrent =  new Date();
        boolean published = false;

        // Message shown when no publication row exists; typeReleveNote is HTML-encoded because the
        // message is rendered as HTML.
        String errorMsg = TextUtils.htmlEncode(""+typeReleveNote)+": Resultat non disponible pour l'instant";

        HashMap<String,String> hashMapPublished = getDatePublicationOffLine(context_this, ""+idNiveau, ""+tblName_niveau, ""+typeReleveNote,""+anneeUniv,""+groupePedag);
        int nbrData = Integer.parseInt(""+hashMapPublished.get("nbrData"));
        if(nbrData >0){

            // Column 8 is read as "yyyy-MM-dd HH:mm:ss": characters 0 to 10 give the date and 11
            // to 19 the time. A value shorter than 19 characters makes substring throw, and that
            // happens outside the try below.
            String datePub= ""+hashMapPublished.get(""+tbl_rowLabel_publication_resultat[8]+"_0");

            // Date (yyyy-MM-dd) et heure (HH:mm:ss) de publication
            String  oldDate = datePub.substring(0, 10);
            String  hours = datePub.substring(11, 19);

            String oldTimeZone = "Z";

            String dateMess = "<div>"+TextUtils.htmlEncode(""+typeReleveNote)+"</div>   <div>Date de publication prévue: "+TextUtils.htmlEncode(datePub)+"</div>";

            // The 'Z' is a quoted literal, not a zone pattern, so the text is parsed in the
            // device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            try {
                Date sd = sdf.parse(oldDate + "T" + hours + oldTimeZone);

                // Published once the current time equals or passes the scheduled time; a parse
                // failure leaves published false.
                if ((dateCurrent.compareTo(sd) >= 0)) {
                    published = true;
                }
            }
            catch (Exception e){}

            // Whenever a row exists, the message is replaced by the scheduled date, even if
            // parsing failed.
            errorMsg = dateMess;
        }

        // A published result is fetched and saved when online, or read straight from the local
        // table when offline.
        if(published){
            if (isInternetConnected()) {
                getResultatEvaluationOnLine(""+url_searchResultat);
            }
            else {
                showResultatEvaluation( context_this);
            }
        }
        else {
            AppController.showMessage(context_this, "<div>"+errorMsg+"</div>");
        }
    }

    //Lecture locale de la date de publication pour le niveau, le type de relevé, l'année et le groupe donnés
    public static HashMap<String,String> getDatePublicationOffLine(Context context, String idNiveau, String tblName, String typeReleveNote, String anneeUniv, String groupePedag){
        // Builds a search template parallel to the publication labels: positions 3 to 7 hold the
        // filter values and the rest hold their own column labels. getEntry with "ByQuintEntry"
        // and columns 0, 3 to 7 returns a map with "nbrData" and "<label>_<row>" keys; it is
        // static so other classes can call it with their own context.
        String [] tempTableRow = new String[tbl_rowLabel_publication_resultat.length];
        for(int i=0; i<tempTableRow.length; i++){

            if(i == 3)tempTableRow[i] = idNiveau;
            else if(i == 4)tempTableRow[i] = tblName;
            else if(i == 5)tempTableRow[i] = typeReleveNote;
            else if(i == 6)tempTableRow[i] = anneeUniv;
            else if(i == 7)tempTableRow[i] = groupePedag;
            else tempTableRow[i] = tbl_rowLabel_publication_resultat[i];
        }

        return Utils.getDataBaseManager(context, ""+dbName, dbVersion, ""+tblName_publication_resultat, tbl_rowLabel_publication_resultat).getEntry("ByQuintEntry", tbl_rowLabel_publication_resultat, tempTableRow, ""+tblName_publication_resultat, 0, 3, 4, 5, 6, 7, "", "", "", "");
    }

    //Récupération du résultat en ligne puis enregistrement local
    public void getResultatEvaluationOnLine( final String url) {
        // These labels are always French, unlike the publication check.
        String loadingText = "Patienter SVP...";
        String loadingMess = "Importation ...";

        final ProgressDialog loading2 = ProgressDialog.show(context_this, "" + loadingText, "" + loadingMess, false, false);

        try {
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.getCache().clear();
            // Posts to the URL built in onCreate, query string included, and also sends the
            // student, year, group and type in the body from getParams.
            StringRequest strRequest = new StringRequest(Request.Method.POST, ""+url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            loading2.dismiss();

                            try {
                                JSONObject jObj = new JSONObject(response);
                                // When "error" is false, "error_msg" carries the result HTML
                                // itself; it is saved in column 2, which showResultatEvaluation
                                // displays.
                                boolean error = jObj.getBoolean("error");
                                String error_msg = jObj.getString("error_msg");

                                if (!error) {

                                    // Local save time in "yyyy-MM-dd HH:mm:ss", stored in column
                                    // 12.
                                    long currTime = new Date().getTime();
                                    CharSequence currTimeStr = android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", currTime);

                                    // Columns 1, 4 and 5 are fixed at "0", and 9 and 10 are left
                                    // empty.
                                    String[] tableRowTempResultat = new String[tableRowResultaEvaluation.length];
                                    tableRowTempResultat[0] = "0";
                                    tableRowTempResultat[1] = "0";
                                    tableRowTempResultat[2] = ""+error_msg;
                                    tableRowTempResultat[3] = ""+idEtudiant;
                                    tableRowTempResultat[4] = "0";
                                    tableRowTempResultat[5] = "0";
                                    tableRowTempResultat[6] = ""+typeReleveNote;
                                    tableRowTempResultat[7] = ""+anneeUniv;
                                    tableRowTempResultat[8] = ""+groupePedag;
                                    tableRowTempResultat[9] = "";
                                    tableRowTempResultat[10] = "";
                                    tableRowTempResultat[11] = userId;
                                    tableRowTempResultat[12] = ""+currTimeStr;

                                    // Saved with "ByQuardEntry" on columns 0, 1, 3, 4, 5 and 6
                                    // (local id, column 1, student id, the two zero columns and
                                    // report type); year and group in columns 7 and 8 are not
                                    // among these indices.
                                    SavItemsController.importeItem_3(context_this, ""+dbName, dbVersion, tableRowResultaEvaluation, tableRowTempResultat, ""+tableNameResultatEvaluation, "ByQuardEntry", 0, 1, 3, 4, 5, 6, "");

                                } else {
                                    Toast.makeText(context_this, "" + error_msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context_this, "Erreur de récupératoon! ", Toast.LENGTH_LONG).show();
                            }

                            // Runs after every response, even a server error, so the last saved
                            // result for this student and type is still shown.
                            showResultatEvaluation(context_this);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading2.dismiss();

                            String errorConnex = "Erreur! Problème de connexion";

                            Toast.makeText(context_this, "" + errorConnex, Toast.LENGTH_LONG).show();
                            // On a network error, the display falls back to whatever result is
                            // already stored locally.
                            showResultatEvaluation( context_this);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("idEtudiant", ""+ idEtudiant);
                    params.put("anneeUniv", ""+anneeUniv);
                    params.put("groupePedag", ""+groupePedag);
                    params.put("typeReleveNote", ""+typeReleveNote);

                    return params;
                }
            } ;

            strRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(strRequest, "req_login");
        }
        catch (Exception e){
            // If building or queuing the request throws, the dialog is closed and the URL itself
            // is shown as the message.
            loading2.dismiss();

            AppController.showMessage(context_this, ""+url);
        }
    }

    private void showResultatEvaluation( Context context_this){
        // With idEtudiant set and the fifth argument null, getResultatOffLine chooses
        // "ByDualEntry" on columns 3 and 6, so the lookup matches student id and report type; year
        // and group are placed in the template but are not among the chosen columns.
        HashMap<String,String> hashMapResultat = getResultatOffLine(context_this, ""+groupePedag, ""+anneeUniv,""+typeReleveNote, null, null, ""+idEtudiant);

        int nbrData = Integer.parseInt(""+hashMapResultat.get("nbrData"));
        String errorMsg = hashMapResultat.get("error_msg");

        if(nbrData > 0){
            // The stored result HTML is followed by a link to url_fiche; the URL is HTML-encoded
            // so its '&' separators are valid inside the href.
            String contenu = ""+hashMapResultat.get(""+tableRowResultaEvaluation[2]+"_0")+"<h1><a href='"+TextUtils.htmlEncode(""+url_fiche)+"'>TELECHARGER LA FICHE</a></h1>";
            Intent intent = new Intent(context_this, WebDataView.class);
            intent.putExtra("contenuItem",  contenu);
            intent.putExtra("idItem", idEcole);

            startActivity(intent);
            // Finishing here means the back button skips this transit screen and returns past it.
            finish();
        }
        else {
            // No stored result: the lookup's error message is shown with a rule under it.
            AppController.showMessage(context_this, errorMsg+"<hr>");
        }
    }

    //Lecture locale du résultat selon les filtres non nuls donnés
    public static HashMap<String,String> getResultatOffLine(Context context, String groupePedag, String anneeUniv, String typeReleveNote, String typeReleveNote2, String universiteFreres, String idEtudiant){

        // Chooses the entry type and four column ids from the non-null filters: student plus the
        // fifth argument gives "ByTrialEntry" on 3, 4, 6; student alone gives "ByDualEntry" on 3,
        // 6; no student but the fifth argument gives "ByQuardEntry" on 4, 6, 7, 8; no student but
        // typeReleveNote2 gives "ByQuardEntry" on 5, 6, 7, 8; otherwise "BySingleEntry" with
        // zeros.
        String typeOfGetRequete = "ByQuardEntry";

        int tbl_rowLabel_id0;
        int tbl_rowLabel_id1;
        int tbl_rowLabel_id2;
        int tbl_rowLabel_id3;

        if(idEtudiant != null){

            if(universiteFreres != null){

                typeOfGetRequete = "ByTrialEntry";

                tbl_rowLabel_id0 = 3;
                tbl_rowLabel_id1 = 4;
                tbl_rowLabel_id2 = 6;
                tbl_rowLabel_id3 = 0;
            }
            else {
                typeOfGetRequete = "ByDualEntry";

                tbl_rowLabel_id0 = 0;
                tbl_rowLabel_id1 = 0;
                tbl_rowLabel_id2 = 3;
                tbl_rowLabel_id3 = 6;
            }
        }
        else {
            if(universiteFreres != null){
                tbl_rowLabel_id0 = 4;
                tbl_rowLabel_id1 = 6;
                tbl_rowLabel_id2 = 7;
                tbl_rowLabel_id3 = 8;
            }
            else if(typeReleveNote2 != null){
                tbl_rowLabel_id0 = 5;
                tbl_rowLabel_id1 = 6;
                tbl_rowLabel_id2 = 7;
                tbl_rowLabel_id3 = 8;
            }
            else {
                typeOfGetRequete = "BySingleEntry";

                tbl_rowLabel_id0 = 0;
                tbl_rowLabel_id1 = 0;
                tbl_rowLabel_id2 = 0;
                tbl_rowLabel_id3 = 0;
            }
        }

        // Filter positions 3 to 8 take the arguments, which can be null; every other position
        // holds its own column label.
        String [] tempTableRow = new String[tableRowResultaEvaluation.length];
        for(int i=0; i<tempTableRow.length; i++){

            if(i == 3)tempTableRow[i] = idEtudiant;
            else if(i == 4)tempTableRow[i] = universiteFreres;
            else if(i == 5)tempTableRow[i] = typeReleveNote2;
            else if(i == 6)tempTableRow[i] = typeReleveNote;
            else if(i == 7)tempTableRow[i] = anneeUniv;
            else if(i == 8)tempTableRow[i] = groupePedag;
            else tempTableRow[i] = tableRowResultaEvaluation[i];
        }

        // The two zeros come first, then the four column ids picked above, in the same order.
        return Utils.getDataBaseManager(context, ""+dbName, dbVersion, ""+tableNameResultatEvaluation, tableRowResultaEvaluation).getEntry(""+typeOfGetRequete, tableRowResultaEvaluation, tempTableRow, ""+tableNameResultatEvaluation, 0, 0, tbl_rowLabel_id0, tbl_rowLabel_id1, tbl_rowLabel_id2, tbl_rowLabel_id3, "", "", "", "");
    }

    public boolean isInternetConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null test below
        // turns into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        //should check null because in air plan mode it will be null
        return (activeNetwork != null) && (activeNetwork.isConnected());
    }


}
