/*
 * Shows a productivity screen for the staff of one school, taking the school id from the launching
 * intent. onCreate loads the logged-in user from SQLite and sets that user's rights for the
 * school. If a network is active, getAdministraOnLine posts the locally stored staff rows and a
 * SELECT query to the server; the response removes local rows whose ids the server lists and
 * imports the rows it returns. After a server reply, a JSON error or a network error, and directly
 * when offline, showAdministraOffLine rebuilds the list, legend and pie chart from the local
 * table, so the screen always shows local data, refreshed first when a sync runs.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;

import java.util.HashMap;
import java.util.Map;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the school, the current user and the local table layout shared by the
 * sync method and the rendering method.
 */
public class ProductiviteActivity extends AppCompatActivity{




    /*############### Les variables Display ###############*/
    Context context_this;
    Activity activity_this;
    TextView extView_listeTitle;

    // Charts
    PieChart pieChart;


    /*############### Variable de TELRATRO CLASS ###############*/

    // the user id

    String userId ="";

    // Session Manager
    private SessionManager2 sessionManager2;

    //l'utilisateur en train de sexecuter
    String userName="";
    String userSurname="";
    String userEmail ="";

    //l'école courante

    String idEcole ="";
    String labelEcole ="";


    //les informations complémentaires de l'utilisateur

    String USER_SEX= "";
    String USER_TELEPHONE= "";
    String USER_EMAILSECOURS= "";




    /*############### Variable de telratro SQLITE ###############*/
    private static final String tblName_univPersonnel = "t_univ_personnel";
    /**
     * Column labels of the local staff table. By their use below, index 1 holds the id matched on
     * deletion and used for ordering, index 3 is compared with the school id, and indexes 4 and 5
     * form the displayed name.
     */
    private static final String[] tblRowLabel_univPersonnel = AppConfig.TABLE_ROW_UNIV_PERSONNEL;

    // SQLite database handler
    private SQLiteHandler db;

    //les variables les plus utilisée de l'appareil



    String dbName= "magoenetmz508.db";
    /**
     * dbVersion and dbName are passed together on every SavItemsController call, so both must
     * match the database those calls open.
     */
    int dbVersion= 10;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_productivite);

        //Initialiser les variables de contexte
        context_this = this;
        activity_this = this;

        //LES INFORMATIONS PASSE EN  PARAMETRES


        Bundle extras = getIntent().getExtras();
        // Both keys are optional; a missing key leaves the field at its empty default, which then
        // flows into the school filter and the rights call.
        if(extras !=null)
        {

            if(extras.containsKey("idEcole")){

                idEcole = extras.getString("idEcole","");
            }

            if(extras.containsKey("labelEcole")){
                labelEcole = extras.getString("labelEcole","");
            }
        }



        /*#################   Variable de telratro view   ################# */


        // SQLite database handler
        db = new SQLiteHandler(context_this);

        // Session manager
        sessionManager2 = new SessionManager2(context_this);

        //Les Informations Users
        sessionManager2.checkLoggedIn();

        //A t-on defini les droits d'administration

        if (sessionManager2.IS_LOGGED_IN) {

            // Informations Users
            HashMap<String, String> user = db.getUserDetails();

            // Values come from the map returned by getUserDetails, keyed by column name; a missing
            // key leaves the field null.
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            USER_SEX= user.get("Sexe");
            USER_TELEPHONE= user.get("Telephone");
            USER_EMAILSECOURS= user.get("emailSecour");



            //DEFINIR LES DROITS D'ADMINISTRATION
            sessionManager2.setDroit(context_this,
                    "" +userEmail ,
                    "" +userId,
                    "" +idEcole,
                    "0",
                    "");


            // checkDroit runs only after setDroit has stored the rights for this user and school,
            // and only inside the logged-in branch.
            sessionManager2.checkDroit();
        }

        /***********LE TITRE DE LA A ACTIVITE***************/

        extView_listeTitle=findViewById(R.id.extView_listeTitle);

        // The title is fixed text and does not use labelEcole.
        extView_listeTitle.setText("Productivité du personnel");

        /***********LE PIECHART GRAPH***************/
        // Pie Chart
        pieChart = findViewById(R.id.piechart);


        // The online path syncs before rendering, because showAdministraOffLine is called from its
        // callbacks. The offline path renders the local table at once.
        if(isInternetConnected()){

            // The local staff map for the school is posted so the server can insert it. The value
            // "query" selects the plain school filter in getParams, and the search term is empty.
            getAdministraOnLine(AdministrationActivity.getUnivPersonnel(context_this, "" + idEcole, 3), "query", "");
        }else{

            showAdministraOffLine();
        }




    }
    /**********************Enregistrer sur le serveur********************************/

    private void getAdministraOnLine(final HashMap<String, String> map, final String req, final String item_selected) {

        // Copied into a final local so the anonymous listener and the getParams override can read
        // it.
        final String[] tblRowLabel = tblRowLabel_univPersonnel;

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // The last two arguments make the dialog determinate and not cancelable, so it stays until
        // one of the two listeners dismisses it.
        final ProgressDialog pDialog = ProgressDialog.show(context_this,"Patienter SVP...","Envoie en cours...",false,false);

        // Clearing the Volley cache, together with setShouldCache(false) below, means this POST
        // never gets a stored reply.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_WITH_REQ_STR, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    // Any missing key among these three throws JSONException, which skips the
                    // deletions and the import and reaches the outer catch.
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    String reqString_get= jObj.getString("reqString_add");

                    //supprimer les elements non existant dans la base en ligne

                    JSONArray the_json_array_delete = jObj.getJSONArray("item_to_delete");
                    int lengthJsonArr_delete = the_json_array_delete.length();
                    String item_id_to_delete= "";

                    for(int i=0; i < lengthJsonArr_delete; i++) {
                        /*****************Delete les autres items qui sont inexistant dans la base en ligne************************/
                        String i_id_for_deletion = the_json_array_delete.getString(i);

                        // Collects the deleted ids separated by spaces, for example " 7 12" after
                        // ids 7 and 12.
                        item_id_to_delete += " "+ i_id_for_deletion;


                        /*****************Delete items from the database, We use DualEntry type************************/
                        //construire la table des labels de ligne de la table

                        String[] tbl_rowValue_delete = new String[tblRowLabel.length];

                        // The value row carries the id only at index 1, the same index passed to
                        // deleteData further on. Every other slot repeats its column label.
                        for (int iii = 0; iii < tblRowLabel.length; iii++){
                            if(iii==1){
                                tbl_rowValue_delete[iii] = i_id_for_deletion;
                            } else {
                                tbl_rowValue_delete[iii] = tblRowLabel[iii];
                            }
                        }



                        SavItemsController.deleteData(context_this,
                                activity_this,
                                dbName + "",
                                dbVersion,
                                tblName_univPersonnel + "",
                                tblRowLabel,
                                tbl_rowValue_delete,
                                1,
                                false);



                    }
                    // On error the server message is shown and nothing is imported, but the local
                    // list is still rendered at the end of onResponse.
                    if (error_get) {
                        String errorMsg = error_msg_get;
                        Toast.makeText(context_this,
                                errorMsg + "", Toast.LENGTH_LONG).show();
                    } else {

                        // On success the reply must also hold "reqString" and the "item" array, or
                        // the outer catch handles it.
                        reqString_get= jObj.getString("reqString");
                        JSONArray the_json_array = jObj.getJSONArray("item");
                        int lengthJsonArr = the_json_array.length();

                        for(int i=0; i < lengthJsonArr; i++) {
                            try {
                                JSONObject json_data = the_json_array.getJSONObject(i);

                                //construire la table pour importation

                                String[] tbl_rowValue = new String[tblRowLabel.length];
                                // Slot 0 is always "0", and columns 1 onward come from the JSON
                                // object by column label. A missing label throws inside the
                                // per-item try.
                                tbl_rowValue[0] = "0";
                                for (int ii = 1; ii < tblRowLabel.length; ii++){
                                    tbl_rowValue[ii] = json_data.getString("" + tblRowLabel[ii]);
                                }


                                // Each row is imported with the "ByDualEntry" check. The numeric
                                // arguments are fixed for this table.
                                SavItemsController.importeItem_3(
                                        context_this,
                                        dbName + "",
                                        dbVersion,
                                        tblRowLabel,
                                        tbl_rowValue,
                                        tblName_univPersonnel + "",
                                        "ByDualEntry",
                                        0,
                                        0,
                                        0,
                                        0,
                                        2,
                                        3,
                                        "" );

                            } catch (JSONException e) {
                                // A failure on one item shows a toast and skips only that item;
                                // the loop goes on with the next.
                                String message = e.getMessage();
                                Toast.makeText(context_this, "" + message,
                                        Toast.LENGTH_LONG).show();

                            }
                        }



                    }

                } catch (JSONException e) {
                    // Reached when the reply is not valid JSON or lacks a required key. Nothing
                    // more is imported from that reply.
                    String message = e.getMessage();
                    Toast.makeText(context_this, "" + message,
                            Toast.LENGTH_LONG).show();
                }
                // Runs after every parsed or failed reply, so the screen shows whatever the local
                // table holds at this point.
                showAdministraOffLine();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes, a fixed message is shown, and
                // the local data is rendered unchanged.
                pDialog.dismiss();
                String message = "Erreur! Problème de connexion";
                Toast.makeText(context_this, message,
                        Toast.LENGTH_LONG).show();

                showAdministraOffLine();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                //************CREATION DE LA REQUETE***********//
                String idOffLineIndex= "0";
                // Index settings sent as text and parsed back to int below: id offline 0, id
                // online 0, label 0, parent 0, single entry 1, dual entry 2.
                String idOnLineIndex= "0";
                String labelIndex= "0";
                String idParentIndex= "0";
                String singleEntryIndex= "1";
                String dualEntryIndex= "2";

                //les variables de reqQuery
                String reqGroup= "";
                String reqOrder= "";
                String reqLimit= "";
                // Values bound to the query's placeholders, in order. The single "?" added below
                // receives idEcole.
                String reqArrayForGet[] ={idEcole};

                String val_to_find= item_selected;




                String reqString="SELECT ";

                // Columns start at 1, so column 0 is neither posted nor selected. Posted index i-1
                // maps to label i. Both tbl_rowLabel and tbl_rowType get the label.
                for (int i = 1; i < tblRowLabel.length; i++) {
                    //construire la table des labels de ligne de la table

                    //les variables dactivité
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tblRowLabel[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + tblRowLabel[i]);

                    //construire la requete

                    String sepValue;//setSepValueRequest// le separateur entre la valeur
                    // No comma after the last column. For example, with labels [a,b,c] this builds
                    // "SELECT t_univ_personnel.b AS b, t_univ_personnel.c AS c ".
                    if(i ==tblRowLabel.length -1 ){
                        sepValue= " ";
                    }else{
                        sepValue= ", ";
                    }
                    reqString +=  tblName_univPersonnel + "." + tblRowLabel[i]+ " AS " + tblRowLabel[i] + sepValue;


                }

                reqString += " FROM " + tblName_univPersonnel;



                /**************SI Lutiliser est dans la fonction de recherche***************/
                String whereValue;//setWhereValueRequest //lindice de where values// by default is WHERE
                // For "prepare", the search term is matched with LIKE against columns 5, 6, 7, 4
                // and 8. The school condition is then joined with AND; otherwise it opens the
                // WHERE clause.
                if(req.equals("prepare")){
                    whereValue= "AND";

                    reqString += "  WHERE (" +tblName_univPersonnel + "." + tblRowLabel[5] +" LIKE '%" + val_to_find +"%' OR "
                            +tblName_univPersonnel + "." + tblRowLabel[6] +" LIKE '%" + val_to_find +"%' OR "
                            +tblName_univPersonnel + "." + tblRowLabel[7] +" LIKE '%" + val_to_find +"%' OR "
                            +tblName_univPersonnel + "." + tblRowLabel[4] +" LIKE '%" + val_to_find +"%' OR "
                            +tblName_univPersonnel + "." + tblRowLabel[8] +" LIKE '%" + val_to_find +"%') ";

                }else{
                    whereValue= " WHERE ";

                }



                //For the actual school
                String tblReferenced= tblName_univPersonnel;
                String rowReferenced= tblRowLabel[3];

                // With req "query" the text becomes "... FROM t_univ_personnel  WHERE
                // t_univ_personnel.<label 3>=?".
                reqString += " " + whereValue + " " + tblReferenced + "." + rowReferenced+"=?";


                //GROUPER ET CLASSER LES DONNEES//

                String sens_sort="DESC";//setSensTriRequest

                //reqstring

                reqString += " ORDER BY " + tblName_univPersonnel + "." + tblRowLabel[1]+ " " + sens_sort ;

                //la limite à chaque requete//
                String limite= "0, 200";//setLimitRequest

                // MySQL-style offset and count: skip 0 rows, return at most 200, newest first by
                // column 1 because of the DESC order.
                reqString += " LIMIT " + limite ;


                //AJOUT DES DEPEDANCES DE LA REQUETE//


                //la table référence
                String tblReferences = tblName_univPersonnel+"";

                //definir le type de bddType
                int bddType=1;//setBddTypeRequest


                // The string constants become the ints 0, 0, 0, 0, 1 and 2 posted below under
                // their index names.
                int tbl_colIdIndex = Integer.parseInt(idOffLineIndex+ "");//setTblColIdIndexRequest
                int tbl_colIdOnlineIndex = Integer.parseInt(idOnLineIndex+ "");//setTblColIdOnlineIndexRequest
                int tbl_colLabelIndex = Integer.parseInt(labelIndex+ "");//setTblColLabelIndexRequest
                int tbl_colIdParentIndex = Integer.parseInt(idParentIndex + "");//setTblColIdParentIndexRequest
                int singleEntryColIndex = Integer.parseInt(singleEntryIndex+ "");//setSingleEntryColIndexRequest
                int dualEntryColIndex = Integer.parseInt(dualEntryIndex+ "");//setDualEntryColIndexRequest
                String reqGroupAdd = reqGroup + "";//setGroupRequest
                String reqOrderAdd = reqOrder + "";//setOrderRequest
                String reqLimitAdd = reqLimit + "";//setLimitRequest
                String reqStringAdd = reqString + "";//setRequetRequest
                String[] reqArrayAdd = reqArrayForGet ;//setReqTabRequest


                // Posts the query settings and the complete SQL text under fixed key names.
                params.put("bddType", bddType+"");
                params.put("tblName", "" + tblReferences);
                params.put("idOffLineIndex", "" + tbl_colIdIndex);
                params.put("idOnLineIndex", "" + tbl_colIdOnlineIndex);
                params.put("labelIndex",  "" + tbl_colLabelIndex);
                params.put("idParentIndex", "" + tbl_colIdParentIndex);
                params.put("singleEntryIndex", "" + singleEntryColIndex);
                params.put("dualEntryIndex", "" + dualEntryColIndex);
                params.put("reqGroup", reqGroupAdd);
                params.put("reqOrder", reqOrderAdd);
                params.put("reqLimit", reqLimitAdd);
                params.put("reqStringForGet", "" + reqStringAdd);

                // Sent as reqArrayForGet[0], reqArrayForGet[1] and so on, in the order of the
                // placeholders.
                for (int i = 0; i < reqArrayAdd.length; i++){
                    // construire la table des labels de ligne de la table
                    params.put("reqArrayForGet[" + i + "]", "" + reqArrayAdd[i]);

                }

                //Les données à rechargées

                int nbrData= Integer.parseInt(""+ map.get("nbrData"));
                // les données à users
                for(int i=0; i<nbrData; i++) {


                    // The map must hold "nbrData" as integer text and one entry per column per
                    // row, keyed "<label>_<row>". For example, row 0 of label 2 is read from
                    // "<label2>_0" and posted as tbl_rowValue_add[0][1]. A missing entry is posted
                    // as "null".
                    for(int ii =1;  ii < tblRowLabel.length; ii++) {

                        //get The item Value
                        String value = map.get(tblRowLabel[ii]+"_"+i);

                        //la valeur à users list

                        //put the main values

                        params.put("tbl_rowValue_add[" + i + "][" + (ii -1) + "]", "" + value);
                    }

                    // Each posted row is marked for insertion, checked by dual entry.
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByDualEntry");
                }



                return params;
            }

        };

        // Requests are tagged "req_login" in the shared queue; that tag is what identifies them
        // there.
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /****************Afficher le personnel hors ligne*********************************/
    private void showAdministraOffLine(){


        //les labels rows classes classes
        final String[] tblRowLabel = tblRowLabel_univPersonnel;

        // Both containers are emptied first so that a render replaces earlier rows instead of
        // adding to them.
        LinearLayout llLayout_container = findViewById(R.id.linearLayout_listeContainer);
        llLayout_container.removeAllViews();


        //charger la légende
        LinearLayout llLayout_legend = findViewById(R.id.linearLayout_legendeContainer);
        llLayout_legend.removeAllViews();

        // Reads the staff rows of this school from the local table, in the same "<label>_<row>"
        // layout used by getParams.
        HashMap map= AdministrationActivity.getUnivPersonnel(context_this,(idEcole) + "", 3);
        //Les données récuperées

        int nbrData= Integer.parseInt(""+ map.get("nbrData"));
        // les données récuperée

        int colorItem_sel=0;

        // One legend entry, one list row and one pie slice are made for each row. With nbrData 0,
        // only the chart animation runs.
        for(int i=0; i<nbrData; i++) {

            //construire une liste des items à modele list

            //construire la liste
            String[] tblRowValue = new String[tblRowLabel.length];

            // All columns, including 0, are read. The "" prefix turns a missing entry into the
            // text "null" instead of a null reference.
            for(int ii =0;  ii < tblRowLabel.length; ii++) {

                //get The item Value
                String value = "" + map.get(tblRowLabel[ii]+"_"+i);

                tblRowValue[ii]= value;
            }



            //Les informations de lutilisateur

            String userId= tblRowValue[2];
            // The default name joins columns 4 and 5. Column 2 is the member id used for the
            // lookup next, and the local userId shadows the field of the same name.
            String user_name= tblRowValue[4]+" " + tblRowValue[5];
            //Information offLine


            HashMap mapOffLine = LoginActivity.getTelratroMemberOffLine_id(context_this, userId);

            //si on trouve l'utilisateur hors ligne

            int nbrDataOffLine= Integer.parseInt(""+ mapOffLine.get("nbrData"));

            // When the member table has this id, its first row's columns 4 and 5 replace the name
            // from the staff table.
            if(nbrDataOffLine>0){

                //les valeurs offline

                user_name= ""+ mapOffLine.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4]+"_" + 0) + " " + mapOffLine.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);



            }

            //afficher la legend

            TextView textView_Legend_type_label = new TextView(context_this);

            // Legend names are cut to 12 characters, so a 15-character name keeps only its first
            // 12.
            textView_Legend_type_label.setText(user_name.length() > 12 ? user_name.substring(0, 12) : user_name);
            textView_Legend_type_label.setPadding(10, 10, 10, 10);

            // Set Layout Params for my TextView
            LinearLayout.LayoutParams textView_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            View decors_view = new View(context_this);
            // The square and, further on, the list value share the color at colorItem_sel, so each
            // legend entry matches its row and slice.
            decors_view.setBackgroundColor(getResources().getColor(Constantes.COLOR_ITEM[colorItem_sel]));
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(30,30);


            //afficher la legend
            LinearLayout layout = new LinearLayout(context_this);
            layout.addView(decors_view, viewParams);
            layout.addView(textView_Legend_type_label, textView_params);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(25, 10, 25, 10);
            layoutParams.gravity= Gravity.CENTER_HORIZONTAL;


            // Add data to the Linear Layout
            llLayout_legend.addView(layout, layoutParams);



            /*****************************Les barres de progression**********************************/

            //afficher le type de request
            TextView textView_item_type_label = new TextView(context_this);

            textView_item_type_label.setTypeface(Typeface.SANS_SERIF);
            // Rows are numbered from 1, for example "1. " followed by the name for i = 0.
            textView_item_type_label.setText("" + (i + 1) + ". " + user_name);
            textView_item_type_label.setTextSize(18);

            // Set Layout Params for my TextView
            LinearLayout.LayoutParams extView_item_type_label_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            /**********La valeur affichée**************/
            TextView textView_item_number_label = new TextView(context_this);

            textView_item_number_label.setFontFeatureSettings("sans-serif-light");
            textView_item_number_label.setTypeface(Typeface.SANS_SERIF);
            // The value shown is the fixed text "20" for every row.
            textView_item_number_label.setText("20");
            textView_item_number_label.setTextSize(18);
            textView_item_number_label.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            textView_item_number_label.setTextColor(getResources().getColor(Constantes.COLOR_ITEM[colorItem_sel]));
            textView_item_number_label.setTypeface(null, Typeface.BOLD);//Pour mettre en gras

            // Set Layout Params for my TextView
            LinearLayout.LayoutParams extView_item_number_label_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



            /***************Create layout item typeRequest********************/
            RelativeLayout layoutItemTypeRequest = new RelativeLayout(context_this);

            layoutItemTypeRequest.addView(textView_item_type_label, extView_item_type_label_layoutParams);
            // Both views sit in one RelativeLayout with no placement rules. The number is
            // MATCH_PARENT and end-aligned, so it appears at the right over the same line as the
            // name.
            layoutItemTypeRequest.addView(textView_item_number_label, extView_item_number_label_layoutParams);

            RelativeLayout.LayoutParams layoutParamsTypeRequest = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParamsTypeRequest.setMargins(25, 10, 25, 10);


            /**********************la séparation (Line)*****************************/
            View decors_view_line = new View(context_this);
            decors_view_line.setBackgroundColor(getResources().getColor(R.color.color_two));
            // A 2-pixel full-width line separates the rows.
            LinearLayout.LayoutParams decors_view_line_viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);

            decors_view_line_viewParams.setMargins(20, 10, 20, 10);

            llLayout_container.addView(layoutItemTypeRequest, layoutParamsTypeRequest);

            llLayout_container.addView(decors_view_line, decors_view_line_viewParams);

            // The same color resource is read as text and parsed into an int, because PieModel
            // takes a color int.
            int myColor= Color.parseColor(getString(Constantes.COLOR_ITEM[colorItem_sel]));


            // ajouter une tranche au graphique
            pieChart.addPieSlice(new PieModel("R", 2.0f, myColor));

            colorItem_sel ++;

            // The index wraps to 0 after the last color. With N colors, row N+1 reuses the first
            // color.
            if (colorItem_sel >= Constantes.COLOR_ITEM.length) {
                colorItem_sel = 0;
            }
        }

        // Animates the chart once, after all slices are added.
        pieChart.startAnimation();


    }








    /*************************Check internet connexion status**********************/
    public boolean isInternetConnected() {

        // Only the active network is checked. A null value means there is no default network, and
        // this returns false.
        ConnectivityManager cm = (ConnectivityManager) context_this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if connected with internet

        if (activeNetwork != null && activeNetwork.isConnected()) {

            return true;

        }

        return false;
    }




}
