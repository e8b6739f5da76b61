/*
 * Shows the tool grid for one class level and group, and opens the level, notes, student list,
 * attendance review and assignment screens with a shared set of context extras. On creation it
 * resolves the level, its profile and the profile's school through local lookup helpers, which
 * fixes the labels and whether learners are called pupils or students. It then fills the time-slot
 * list used by the attendance tile. When a network is up it first syncs the slot table and then
 * the level table with the server through two chained POST requests, and both the online and
 * offline paths end by reading the slots from the local database into arrayList_0. The attendance
 * tile opens a dialog where the user picks a slot's arrival or departure and a control date, and a
 * valid choice launches the attendance entry screen with the slot's columns, the control type and
 * the date.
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
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Ecran des outils d'un niveau: acces au niveau, aux notes, a la liste des etudiants,
* au controle de presence, a la revision des presences et aux devoirs.
*/
public class NiveauToolsActivity extends AppCompatActivity {

	//Definition de variable pour la table t_niveau
	private static String
	dbName = "magoenetmz508.db",
	tblName_niveau_ = "t_niveau",
	tblName_trancheHeure = "t_univ_tranche_heure";
	
	/**
	 * Column type lists for the level and time-slot tables, plus the slot column names; the
	 * requests below post entries from index 1 upward, so column 0 is never sent to the server.
	 */
	private static String[] tblRowType_niveau_= AppConfig.TABLE_ROW_TYPE_NIVEAU,
	tblRowType_trancheHeure =AppConfig.TABLE_ROW_TYPE_TRANCHE_HEURE,
	tblRowLabel_trancheHeure = AppConfig.TABLE_ROW_TRANCHE_HEURE;
	
	/**
	 * Column-name lists used as keys into the maps returned by the level, profile and school
	 * helpers; a key is a column name followed by "_<row>", so "_0" reads the first row.
	 */
	private static final String[] tblRowLabel_niveau_ = AppConfig.TABLE_ROW_LABEL_NIVEAU,
	tblRowLabel_niveau_univ = AppConfig.NIVEAU_TABLE_ROW_2,
	tblRowLabel_profil = AppConfig.PROFIL_TABLE_ROW,
	tblRowLabel_ecole = AppConfig.ECOLE_TABLE_ROW;
	
	/**
	 * Version passed together with dbName to every local delete and import call in this class.
	 */
	private static int dbVersion = 10;
	/**
	 * Captured in onCreate so the lambdas and anonymous listeners below can reach the activity.
	 */
	private Context context_this;
	private Activity activity_this;
	
	/**
	 * Context of the displayed level, filled in onCreate and forwarded as extras to every screen
	 * opened from here; the defaults stay when an extra or a lookup row is missing.
	 */
	String anneeUniv = "0000",
	groupePedag = "Groupe 1",
	idNiveau = "0",
    labelNiveau = "",
    descriptionNiveau = "",
    idProfil = "0",
    labelProfil = "",
    descriptionProfil = "" ,
    idEcole = "0",
    labelEcole = "",
    labelQuartier = "",
	 typeEnseignement = "",
	 typeAnnee = "",
	 typeApprenant = "";
	 /**
	  * Time slots for the attendance dialog, one DataModel per slot whose TBL_STRING[0] holds the
	  * slot's columns; getListeTrancheHeureOffline appends to it and showBottomSheetDialog reads
	  * it, so until that load has run the dialog lists no slot.
	  */
	 ArrayList<DataModel> arrayList_0 = new ArrayList<>();
	 
	/**
	 * Passes the chosen bottom-bar item, with the current level, profile, school and year, to
	 * AppController.progressItemSelected.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
		AppController.progressItemSelected(activity_this, context_this, item, ""+idEcole, ""+labelEcole,
				""+idProfil, ""+labelProfil, ""+idNiveau, ""+labelNiveau, ""+anneeUniv, ""+typeAnnee);
		// Returning false tells BottomNavigationView not to display the item as selected.
		return false;
	};
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        // Both references must be set before any listener or request below runs, since they all
        // use them.
        context_this = this;
	    activity_this = this;
		
		setContentView(R.layout.activity_tools);
  
        // Only anneeUniv, idNiveau and groupePedag come from the launching intent; with no extras
        // at all the field defaults ("0000", "0", "Groupe 1") stay, while a bundle lacking a key
        // yields "0" or "Groupe 1".
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
			anneeUniv = extra.containsKey("anneeUniv") ? "" + extra.getString(
					"anneeUniv", "0"): "0";
			idNiveau = extra.containsKey("idNiveau") ? "" + extra.getString(
					"idNiveau", "0"): "0";
			groupePedag = extra.containsKey("groupePedag") ? "" + extra.getString(
					"groupePedag","Groupe 1"): "Groupe 1";
		}
		
		// Resolves the level, then its profile, then the profile's school, each step only when the
		// previous lookup returned rows; the profile and school fields are cleared first, so an
		// unknown level leaves them empty rather than "0".
		HashMap<String, String> listeNiveau =NiveauActivity.getListeNiveau(context_this, idNiveau);
			idProfil = "";
			labelProfil = "";
			idEcole = "";
			labelEcole = "";
		//
		int nbrDataNiv = Integer.parseInt(""+listeNiveau.get("nbrData"));
		// Each lookup map must hold a numeric "nbrData" row count for parseInt; the next lookup
		// runs only when that count is above 0.
		if(nbrDataNiv >0){
		    // Columns 2, 3 and 4 of the level row give the level label, its profile id and its
		    // description.
		    labelNiveau = ""+listeNiveau.get(tblRowLabel_niveau_univ[2] +"_0");
		    idProfil = ""+listeNiveau.get(tblRowLabel_niveau_univ[3] +"_0");
			
			descriptionNiveau = ""+listeNiveau.get(tblRowLabel_niveau_univ[4] +"_0");
			//
			HashMap<String, String> listeProfil = ProfilActivity.getListeProfil(context_this, idProfil);
			int nbrDataProfil = Integer.parseInt(""+listeProfil.get("nbrData"));
			if(nbrDataProfil >0){
				
				// idProfil is overwritten by the profile row's own id column, then the label,
				// school id and description come from columns 2, 3 and 4.
				idProfil = listeProfil.get(tblRowLabel_profil[1] +"_0");
				labelProfil = listeProfil.get(tblRowLabel_profil[2] +"_0");
				idEcole = listeProfil.get(tblRowLabel_profil[3] +"_0");
				descriptionProfil = listeProfil.get(tblRowLabel_profil[4] +"_0");
				//
				HashMap<String, String> listeEcole = EcoleActivity.getListeEcole(context_this, idEcole);
				int nbrDataEcole = Integer.parseInt(""+listeEcole.get("nbrData"));
				if(nbrDataEcole >0){
					// Column 2 of the school row is its label and column 5 its teaching type.
					labelEcole = ""+listeEcole.get(tblRowLabel_ecole[2] +"_0");
					
					typeEnseignement = ""+listeEcole.get(tblRowLabel_ecole[5] +"_0");
					// Year and learner wording default to the university form; only the exact text
					// "Enseignement pré-universitaire" switches to "Scolaire" and "Elève". If no
					// school row is found, all three stay empty.
					typeAnnee = "Universitaire";
					typeApprenant = "Etudiant";
					if(typeEnseignement.equals("Enseignement pré-universitaire" )){
					  typeAnnee = "Scolaire";
					  typeApprenant = "Elève";
					}
			    }
			}
		}
		//Definition de la toolbar de cet activity
		ActionBar mActionbar = getSupportActionBar();
		
		// The title is a custom view centred in the action bar, for example "<level> - Groupe 1:
		// 0000" when no extras were passed, with the level part built by Utils.ManageLabelNiveau.
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_titletext_layout,null);
		ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		((TextView)mCustomView.findViewById(R.id.actionbar_textview)).setText(Utils.ManageLabelNiveau(""+labelNiveau, ""+labelProfil)+" - "+groupePedag+": "+anneeUniv );
		mActionbar.setCustomView(mCustomView, mParams);
		mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setDisplayShowTitleEnabled(false);
		//Recuperation de bottom navigation item
		BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        //Recuperation de l'item layout
        
		RelativeLayout item1 = findViewById(R.id.squareLayout_item1);
		// The tiles that open a screen all send the same context extras (level, group, year,
		// profile, school, learner and teaching type), so a new key has to be added to each of
		// them and to the attendance intent.
		item1.setOnClickListener(view->{
			Intent intent = new Intent(context_this, NiveauActivity.class);
			intent.putExtra("idNiveau", ""+idNiveau);
			intent.putExtra("groupePedag", ""+groupePedag);
			intent.putExtra("anneeUniv", ""+anneeUniv);
			//Concernant le profil du niveau 
			intent.putExtra("idProfil", ""+idProfil);
			intent.putExtra("titleProfil", labelProfil);
			intent.putExtra("subTitleProfil", descriptionProfil);
			//Concernant l'ecole definie dans le profil
			intent.putExtra("idEcole", ""+idEcole);
			intent.putExtra("labelEcole", labelEcole);
			intent.putExtra("labelQuartier", labelQuartier);
			intent.putExtra("typeApprenant", typeApprenant);
			intent.putExtra("typeEnseignement", typeEnseignement);
			startActivity(intent);
			
			 });
        
		RelativeLayout item2 = findViewById(R.id.squareLayout_item2);
		item2.setOnClickListener(view -> {
			Intent intent = new Intent(context_this, NiveauNotesActivity.class);
			intent.putExtra("idNiveau", ""+idNiveau);
			intent.putExtra("groupePedag", ""+groupePedag);
			intent.putExtra("anneeUniv", ""+anneeUniv);
			//Concernant le profil du niveau 
			intent.putExtra("idProfil", ""+idProfil);
			intent.putExtra("titleProfil", labelProfil);
			intent.putExtra("subTitleProfil", descriptionProfil);
			//Concernant l'ecole definie dans le profil
			intent.putExtra("idEcole", ""+idEcole);
			intent.putExtra("labelEcole", labelEcole);
			intent.putExtra("labelQuartier", labelQuartier);
			intent.putExtra("typeApprenant", typeApprenant);
			intent.putExtra("typeEnseignement", typeEnseignement);
			startActivity(intent); 
			});
			
		RelativeLayout item3 = findViewById(R.id.squareLayout_item3);
		item3.setOnClickListener(view ->{
            Intent intent = new Intent(context_this, NiveauListeEtudiantActivity.class);
					   intent.putExtra("idNiveau", ""+idNiveau);
					   intent.putExtra("groupePedag", ""+groupePedag);
					   intent.putExtra("anneeUniv", ""+anneeUniv);
					   //Concernant le profil du niveau 
					   intent.putExtra("idProfil", ""+idProfil);
					   intent.putExtra("titleProfil", labelProfil);
					   intent.putExtra("subTitleProfil", descriptionProfil);
					   //Concernant l'ecole definie dans le profil
					   intent.putExtra("idEcole", ""+idEcole);
					   intent.putExtra("labelEcole", labelEcole);
					   intent.putExtra("labelQuartier", labelQuartier);
					   intent.putExtra("typeApprenant", typeApprenant);
					   intent.putExtra("typeEnseignement", typeEnseignement);
            startActivity(intent);
		});
		RelativeLayout item4 = findViewById(R.id.squareLayout_item4);
		// The attendance tile opens the slot and date dialog instead of a screen; that dialog
		// starts the attendance activity itself once its input is valid.
		item4.setOnClickListener(view -> {
			String selectTypeControle = "Préciser la plage horaire de contrôle";
			showBottomSheetDialog(context_this, selectTypeControle);
			});
		
		RelativeLayout item7 = findViewById(R.id.squareLayout_item7);
		item7.setOnClickListener(view ->{
            Intent intent = new Intent(context_this, RevisisonPresenceActivity.class);
					   intent.putExtra("idNiveau", ""+idNiveau);
					   intent.putExtra("groupePedag", ""+groupePedag);
					   intent.putExtra("anneeUniv", ""+anneeUniv);
					   //Concernant le profil du niveau 
					   intent.putExtra("idProfil", ""+idProfil);
					   intent.putExtra("titleProfil", labelProfil);
					   intent.putExtra("subTitleProfil", descriptionProfil);
					   //Concernant l'ecole definie dans le profil
					   intent.putExtra("idEcole", ""+idEcole);
					   intent.putExtra("labelEcole", labelEcole);
					   intent.putExtra("labelQuartier", labelQuartier);
					   intent.putExtra("typeApprenant", typeApprenant);
					   intent.putExtra("typeEnseignement", typeEnseignement);
            startActivity(intent);
            
		});
		RelativeLayout item8 = findViewById(R.id.squareLayout_item8);
		item8.setOnClickListener(view ->{
            Intent intent = new Intent(context_this, ExosEnonceActivity.class);
					   intent.putExtra("idNiveau", ""+idNiveau);
					   intent.putExtra("groupePedag", ""+groupePedag);
					   intent.putExtra("anneeUniv", ""+anneeUniv);
					   // Assignments open as school-sourced homework statements, chosen by these
					   // two constants.
					   intent.putExtra("typeExos", ""+Constantes.typeEnonceeExos_Devoir);
					   intent.putExtra("sourceExos", ""+Constantes.sourceEnonceeExos_ecole);
							   
					   //Concernant le profil du niveau 
					   intent.putExtra("idProfil", ""+idProfil);
					   intent.putExtra("titleProfil", labelProfil);
					   intent.putExtra("subTitleProfil", descriptionProfil);
					   //Concernant l'ecole definie dans le profil
					   intent.putExtra("idEcole", ""+idEcole);
					   intent.putExtra("labelEcole", labelEcole);
					   intent.putExtra("labelQuartier", labelQuartier);
					   intent.putExtra("typeApprenant", typeApprenant);
					   intent.putExtra("typeEnseignement", typeEnseignement);
            startActivity(intent);
            
		});
		
		// Both branches end by filling arrayList_0 from the local slot table: online, that happens
		// after the slot sync and the level sync; offline, at once.
		if(isInternetConnected()){
		  
		 // The local slots for this profile and year are sent along so the server can insert the
		 // ones it lacks; the arguments 3 and 8 match those in getListeTrancheHeureOffline.
		 HashMap<String, String> listeTrancheHeure = EmploiViewActivity.getListeTrancheHeure(context_this, ""+idProfil, 3, ""+anneeUniv, 8);
		 // "query" selects the plain filter without LIKE terms, so the empty search text is not
		 // used.
		 getListeTrancheHeureOnLine(listeTrancheHeure, "query", "");
		 }else{
		 
		 getListeTrancheHeureOffline();
		}
	}
	
	View.OnClickListener itemEmptyListener = new View.OnClickListener() {
	 @Override
	 public void onClick(View v) {
		Toast.makeText(context_this, "Sorry, this tool is not available yet." , Toast.LENGTH_LONG).show();
	 }
	};
	
	//Online
	private void getListeTrancheHeureOnLine(final HashMap<String, String> item, final String typeReq, final String requestString){
	
	// Syncs the time-slot table: posts the local rows from item with a parameterized SELECT,
	// applies the deletions and rows the server returns to the local database, then chains to
	// getListNiveauOnLine_telratro on success or failure.
	final String tblName = tblName_trancheHeure,
	tblRowLabel[] = tblRowLabel_trancheHeure,
	tblRowType[] = tblRowType_trancheHeure;
	
	final String TAG = "req_login";
	// The progress dialog cannot be cancelled, so the screen is blocked until one of the listeners
	// dismisses it.
	final ProgressDialog pDialog = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours..." , false, false);
	RequestQueue queue = AppController.getInstance().getRequestQueue();
	// Clearing the queue cache here and disabling caching on the request below make each call
	// reach the server.
	queue.getCache().clear();
	StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR, 
	new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		pDialog.dismiss();
			String message = "";
		try {
			JSONObject jResponse = new JSONObject(response);
			boolean error = jResponse.getBoolean("error_get");
			String errorMsg = jResponse.getString("error_msg_get");
			String reqString = jResponse.getString("reqString_add");
			// Every id in item_to_delete is removed locally: the row passed to deleteData holds
			// that id at index 1 and the column names elsewhere, with 1 as the index argument.
			JSONArray reqItemToDelete = jResponse.getJSONArray("item_to_delete");
			int nbrToDelete = reqItemToDelete.length();
			String liste ="";
			for (int d =0; d < nbrToDelete; d++){
			String idToDelete = reqItemToDelete.getString(d);
			liste += " "+idToDelete;
			String itemData [] =new String[tblRowLabel.length];
			for(int i =0; i<tblRowLabel.length; i++){
			  if(i ==1){
			   itemData[i] = idToDelete;
			  }else {
			   itemData[i] = tblRowLabel[i];
			  }
			}
			SavItemsController.deleteData(context_this,activity_this, ""+dbName, dbVersion, ""+tblName, tblRowLabel, itemData, 1, false );
			}
			// New rows are imported only when error_get is false; the deletions above run either
			// way.
			if(!error){
				String reqString_get = jResponse.getString("reqString");
				JSONArray reqGet = jResponse.getJSONArray("item");
				int nbrItemGet = reqGet.length();
				for(int j =0; j < nbrItemGet; j++){
					try{
					  JSONObject jResp = reqGet.getJSONObject(j);
					  String itemtoInsert []= new String[tblRowLabel.length];
					  // Slot 0 is set to "0" and the rest is read from the JSON object by column
					  // name; a missing key throws and skips only this item, showing its message.
					  itemtoInsert[0]= "0";
					  for(int i =1; i<tblRowLabel.length; i++){
					   itemtoInsert[i]= jResp.getString(""+tblRowLabel[i]);
					  }
					  // Slot rows are imported with the "BySixEntry" rule on columns 2, 3, 5, 6, 7
					  // and 8.
					  String typeDeContrainte = "BySixEntry";
					  String defaultValue ="";
					  int iLabel1 = 2,
					  iId1 = 3,
					  iLabel3 = 5,
					  iId3 = 6,
					  iLabel4 = 7,
					  iId4 = 8;
					  SavItemsController.importeItem_3(context_this, ""+dbName, dbVersion, tblRowLabel, itemtoInsert, ""+tblName, typeDeContrainte, iLabel1, iId1, iLabel3, iId3,iLabel4, iId4, defaultValue);
					  
					}catch (JSONException e) {
					  Toast.makeText(context_this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			
			}else{
				//pas d'item a recuperer sur la BDD 
				Toast.makeText(context_this, ""+errorMsg, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
		// A malformed response or a missing top-level key stops the rest of the processing and
		// shows the parser message, and the chain below still continues.
		message = e.getMessage();
		Toast.makeText(context_this, ""+ message, Toast.LENGTH_LONG).show();
		}
		// The level sync runs next whatever happened with the slots, with no rows to upload and no
		// search text.
		getListNiveauOnLine_telratro(new HashMap<String, String>(),"");
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		pDialog.dismiss();
		String message ="";
		 // A network or server failure only shows a connection message; the chain still goes on to
		 // the level sync.
		 message ="Erreur! Problème de connexion";
		Toast.makeText(context_this, ""+ message, Toast.LENGTH_LONG).show();
		getListNiveauOnLine_telratro(new HashMap<String, String>(),"");
		}
	}){
		@Override
		protected Map<String, String> getParams() {
		// Posting parameters to url
		Map<String, String> params = new HashMap<String, String>();
		
		
		String separator = "";
		String reqStringForGet = "SELECT ";
		
		// Builds "SELECT t.c1 AS c1, t.c2 AS c2, ..." from column 1 to the last, with a space
		// instead of a comma after the last; the same loop posts column i as tbl_rowLabel[i-1]
		// with its type as tbl_rowType[i-1].
		for(int i =1; i<tblRowLabel.length; i++){
		 separator =  i!= tblRowLabel.length-1?", ":" ";
		reqStringForGet += tblName+"."+tblRowLabel[i]+" AS "+tblRowLabel[i]+ separator;
		params.put("tbl_rowLabel["+(i-1)+"]","" +tblRowLabel[i] );
		params.put("tbl_rowType["+(i-1)+"]", "" +tblRowType[i]);
		}
		
		//
		reqStringForGet += " FROM "+tblName; 
		String reqLink;
		int nbrLike = 0;
		// In "prepare" mode, five LIKE placeholders search columns 5, 6, 7, 4 and 8 and the
		// required filter is joined with AND; otherwise the required filter opens the WHERE
		// clause.
		if(typeReq.equals("prepare")){
		 // Les valeurs recherchees sont transmises comme parametres de la requete
		 reqStringForGet += "  WHERE ("+tblName+"."+tblRowLabel[5]+" LIKE ? OR "+tblName+"."+tblRowLabel[6]+" LIKE ? OR "+tblName+"."+tblRowLabel[7]+" LIKE ? OR "+tblName+"."+tblRowLabel[4]+" LIKE ? OR "+tblName+"."+tblRowLabel[8]+" LIKE ?) ";
		 reqLink = "AND";
		 nbrLike = 5;
		}else{
		 reqLink = " WHERE ";
		}
		// The last two placeholders match column 3 against idProfil and column 8 against
		// anneeUniv, and the newest 200 rows by column 1 come back.
		reqStringForGet += " "+reqLink+" "+tblName+"."+tblRowLabel[3]+"=? AND "+tblName+"."+tblRowLabel[8]+"=?";
		reqStringForGet +=" ORDER BY "+tblName+"."+tblRowLabel[1]+ " DESC LIMIT 0, 200";
		
		
				params.put("bddType", "1");
				params.put("tblName", ""+tblName);
				// The index parameters point into the posted column lists, which start at table
				// column 1, so each is the table column minus one: table column 2 is sent as "1".
				params.put("idOffLineIndex", ""+(2 -1));
				params.put("idOnLineIndex", ""+(3 -1));
				
				params.put("labelIndex", ""+(5 -1));
				params.put("idParentIndex", ""+(6 -1));
				params.put("singleEntryIndex", ""+(7 -1));
				params.put("dualEntryIndex", ""+(8 -1));
				params.put("reqGroup", "");
				params.put("reqOrder", ""); 
				params.put("reqLimit", "");
				
				
				params.put("reqStringForGet", ""+reqStringForGet);
				// Placeholders are numbered in order, LIKE values first, then idProfil and
				// anneeUniv; with "query", nbrLike is 0, so reqArrayForGet[0] is idProfil and [1]
				// is anneeUniv, while "prepare" moves them to [5] and [6].
				for(int k =0; k< nbrLike; k++){
				 params.put("reqArrayForGet["+k+"]", "%"+requestString+"%");
				}
				params.put("reqArrayForGet["+(nbrLike)+"]", ""+idProfil);
				params.put("reqArrayForGet["+(nbrLike + 1)+"]", ""+anneeUniv);
				
				
				// The "nbrData" entry of item sets how many rows are uploaded; a missing or
				// non-numeric value means none.
				int nbrData = 0;
				String nbrDat = "0";
				if(item.containsKey("nbrData")){
					nbrDat = item.get("nbrData");
				}
				try{
				 nbrData = Integer.parseInt(""+nbrDat);
				}catch(Exception e){
				 nbrData = 0;
				}
				
				// Row j, column i is read from the item key "<column>_j" and sent as
				// tbl_rowValue_add[j][i-1], each row marked as an insert with the BySixEntry
				// check; a missing key is sent as the text "null".
				for(int j =0; j< nbrData; j++){
				 for(int i =1; i< tblRowLabel.length; i++){
				  params.put("tbl_rowValue_add["+j+"]["+(i-1)+"]",""+item.get(tblRowLabel[i]+"_"+j));
				 }
				 params.put("typeReqAdd["+j+"]", "insert");
				 params.put("typeReqCheck["+j+"]", "BySixEntry");
				}
		
		return params; 
		} 
	};
	
	// Adding request to request queue
	
	strReq.setShouldCache(false);	

	AppController.getInstance().addToRequestQueue(strReq, TAG);
		
	}
	
	/**
	 * Syncs the level table for the current level and profile labels the same way as the slot
	 * sync, with the ByDualEntry rule, then loads the local slots into arrayList_0 whether the
	 * request succeeds or fails.
	 */
	private void getListNiveauOnLine_telratro(final HashMap<String, String> item, final String value){
	
	final String tblName = tblName_niveau_,
	tblRowLabel[] = tblRowLabel_niveau_,
	tblRowType[] = tblRowType_niveau_;
	
	
	final String TAG = "req_login";
	final ProgressDialog pDialog = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours..." , false, false);
	RequestQueue queue = AppController.getInstance().getRequestQueue();
	queue.getCache().clear();
	StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR, 
	new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		pDialog.dismiss();
			String message = "";
		try {
			JSONObject jResponse = new JSONObject(response);
			boolean error = jResponse.getBoolean("error_get");
			String errorMsg = jResponse.getString("error_msg_get");
			String reqString = jResponse.getString("reqString_get");
			String reqArray = jResponse.getString("reqArray_get");
			// Deletions follow the same rule as in the slot sync: the id goes at index 1, the
			// column names elsewhere, and 1 is the index argument.
			JSONArray reqItemToDelete = jResponse.getJSONArray("item_to_delete");
			int nbrToDelete = reqItemToDelete.length();
			String liste ="";
			for (int d =0; d < nbrToDelete; d++){
			String idToDelete = reqItemToDelete.getString(d);
			liste += " "+idToDelete;
			String itemData [] =new String[tblRowLabel.length];
			for(int i =0; i<tblRowLabel.length; i++){
			  if(i ==1){
			   itemData[i] = idToDelete;
			  }else {
			   itemData[i] = tblRowLabel[i];
			  }
			}
			SavItemsController.deleteData(context_this,activity_this, ""+dbName , dbVersion, ""+tblName, tblRowLabel, itemData, 1, false );
			}
			if(!error){
			 
			 JSONArray reqGet = jResponse.getJSONArray("item");
			 int nbrItemGet = reqGet.length();
			 for(int j =0; j < nbrItemGet; j++){
			 try{
			  JSONObject jResp = reqGet.getJSONObject(j);
			  String itemtoInsert []= new String[tblRowLabel.length];
			  // Slot 0 is "0" and the other columns come from the JSON object by name; a missing
			  // key skips only this item.
			  itemtoInsert[0]= "0";
			for(int i =1; i<tblRowLabel.length; i++){
			 itemtoInsert[i]= jResp.getString(""+tblRowLabel[i]);
			 
			}
			  
				// Level rows use "ByDualEntry" with columns 2 and 3; the second label and id
				// indices are 0, and the third repeat 2 and 3.
				String typeDeContrainte = "ByDualEntry";
				int iLabel1 = 2,
					iId1 = 3,
					iLabel2 = 0,
					iId2 = 0,
					iLabel3 = iLabel1,
					iId3 = iId1;
				String defaultValue ="";
				
				SavItemsController.importeItem_3(context_this, ""+dbName, dbVersion, tblRowLabel, itemtoInsert, ""+tblName, typeDeContrainte, iLabel1, iId1, iLabel2, iId2,iLabel3, iId3, defaultValue);
			   
			  
			 }catch (JSONException e) {
			 message = ""+e.getMessage();
			 Toast.makeText(context_this, message, Toast.LENGTH_LONG).show();
			}
			}
			
			}else{
			Toast.makeText(context_this, ""+errorMsg, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
		message = e.getMessage();
		Toast.makeText(context_this, ""+ message, Toast.LENGTH_LONG).show();
		}
	    // End of the online chain: the dialog list is built from the local table the two syncs
	    // just updated.
	    getListeTrancheHeureOffline();
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		pDialog.dismiss();
		String message ="";
		 message ="Erreur! Problème de connexion";
		Toast.makeText(context_this, ""+ message, Toast.LENGTH_LONG).show();
		
		 getListeTrancheHeureOffline();
		}
	}){
		@Override
		protected Map<String, String> getParams() {
		// Get Parameters
		
		
		Map<String, String> params = new HashMap<String, String>();
		String reqStringForGet ="SELECT ";
		for(int i =1; i<tblRowLabel.length; i++){
		String separator =  i!= tblRowLabel.length-1 ? ", ": " ";
		//
		reqStringForGet += tblName+"."+tblRowLabel[i]+" AS "+tblRowLabel[i]+ separator;
		params.put("tbl_rowLabel["+(i-1)+"]", ""+tblRowLabel[i]);
		params.put("tbl_rowType["+(i-1)+"]", ""+tblRowType[i]);
		}
		
		//Requete String
		reqStringForGet+=" FROM "+tblName +" INNER JOIN t_profil ON "+tblName+"."+tblRowLabel[3]+" = t_profil.idProfil ";
		String reqLink;
		int nbrLike = 0;
		// A non-empty value adds five LIKE placeholders on the search text; the call in this class
		// passes "", so only the label filter applies.
		if(!value.equals("") ){
		 // Les valeurs recherchees sont transmises comme parametres de la requete
		 reqStringForGet += "  WHERE ("+tblName+"."+tblRowLabel[5]+" LIKE ? OR "+tblName+"."+tblRowLabel[7]+" LIKE ? OR "+tblName+"."+tblRowLabel[7]+" LIKE ? OR "+tblName+"."+tblRowLabel[7]+" LIKE ? OR "+tblName+"."+tblRowLabel[7]+" LIKE ?) ";
		 reqLink = "AND";
		 nbrLike = 5;
		}else{
		 reqLink = " WHERE ";
		}
		 // Through the join on t_profil (level column 3 equals t_profil.idProfil), matches rows
		 // whose level label is labelNiveau and whose profile label is labelProfil, newest 100 by
		 // column 1.
		 reqStringForGet += " "+reqLink+" t_niveau.libelle=?  AND t_profil.libelle=?";
		 
		 reqStringForGet +=" ORDER BY "+tblName+"."+tblRowLabel[1]+ " DESC LIMIT 0, 100";
		
		
				params.put("bddType", "1");
				params.put("tblName", ""+tblName);
				params.put("idOffLineIndex", ""+(2 -1));
				params.put("idOnLineIndex", ""+(3 -1));
				
				
				// Here the label and parent indices are both 0 and the single and dual entry
				// indices are 1 and 2, counted in the posted columns.
				params.put("labelIndex", ""+(1 -1));
				params.put("idParentIndex", ""+(1 -1));
				params.put("singleEntryIndex", ""+(2 -1));
				params.put("dualEntryIndex", ""+(3 -1));
				
				params.put("reqGroup", "");
				params.put("reqOrder", ""); 
				params.put("reqLimit", "");
				
				params.put("reqStringForGet", ""+reqStringForGet);
				for(int k =0; k< nbrLike; k++){
				 params.put("reqArrayForGet["+k+"]", "%"+value+"%");
				}
				// Same numbering as in the slot sync: any LIKE values first, then labelNiveau and
				// labelProfil.
				params.put("reqArrayForGet["+(nbrLike)+"]", ""+labelNiveau);
				params.put("reqArrayForGet["+(nbrLike + 1)+"]", ""+labelProfil);
				
				
				int nbrData = 0;
				String nbrDat = "0";
				if(item.containsKey("nbrData")){
					nbrDat = item.get("nbrData");
				}
				try{
				 nbrData = Integer.parseInt(""+nbrDat);
				}catch(Exception e){
				 nbrData = 0;
				}
				
				// Rows from item are uploaded as inserts with the ByDualEntry check; the caller
				// here passes an empty map, so none are sent.
				for(int j =0; j< nbrData; j++){
				 for(int i =1; i< tblRowLabel.length; i++){
				  params.put("tbl_rowValue_add["+j+"]["+(i-1)+"]",""+item.get(tblRowLabel[i]+"_"+j));
				 }
				 params.put("typeReqAdd["+j+"]", "insert");
				 params.put("typeReqCheck["+j+"]", "ByDualEntry");
				}
				
				
				
		return params; 
		} 
	};
	
	// Adding request to request queue
	strReq.setShouldCache(false);
	AppController.getInstance().addToRequestQueue(strReq, TAG);
		
	}
	
	private void getListeTrancheHeureOffline(){
	
	// Reads the local slots for this profile and year, the same query whose rows the online sync
	// uploads, and appends one DataModel per row to arrayList_0 without clearing it first.
	HashMap<String, String> itemDetail = EmploiViewActivity.getListeTrancheHeure(context_this, ""+idProfil, 3, ""+anneeUniv, 8);
	int nbrData = Integer.parseInt(""+itemDetail.get("nbrData"));
	if(nbrData >0){
		for(int d =0; d<nbrData; d++ ) {
		  String trancheHeureDetail [] = new String[tblRowLabel_trancheHeure.length];
		  for(int i =0; i<trancheHeureDetail.length; i++) {
		   // Slot column i comes from key "<column>_d"; a missing value becomes the text "null",
		   // not "".
		   trancheHeureDetail[i] = ""+itemDetail.get(tblRowLabel_trancheHeure[i] +"_"+d);
		   
		  }
		  // The flag is true when column 2 is empty and is forced true for the first slot; it is
		  // passed to DataModel with the labels.
		  boolean trancheTypeArrivee = trancheHeureDetail[2].equals("") ? true : false;
		  if(d == 0) {
			trancheTypeArrivee = true;
		  }
		  // Labels number slots from 1; the third row, for example, gives "3) <column 2> - <column
		  // 4> [Arrivée]" and the same with "[Départ]".
		  String 
		  tvLabel1 = ""+(1 + d)+") "+trancheHeureDetail[2]+" - "+trancheHeureDetail[4]+" [Arrivée]",
		  tvLabel2 = ""+(1 + d)+") "+trancheHeureDetail[2]+" - "+trancheHeureDetail[4]+" [Départ]";
		  
		  //Ajout d'un string 2d contenant dans la position 0 les donnees de la tranche horaire
		  arrayList_0.add(new DataModel(new String[][]{trancheHeureDetail} , ""+(1+d), ""+tvLabel1, "", ""+tvLabel2, "", "", 0, "", false, false, trancheTypeArrivee, false, false, false));
		  
		}
		}
		
	}
	
	// Fonction Internet
	
	 public boolean isInternetConnected(){
        // True only when an active network exists and reports itself connected; whether the server
        // answers is left to the request error listeners.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Vérifier si l'appareil est connecté à Internet
        if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
    }
    
    /**
     * Builds the control dialog in code: a date field prefilled with today and a radio group
     * holding an arrival and a departure button for each slot in arrayList_0. The OK handler finds
     * the field and the group again by the Constantes ids set here, so those ids must stay in
     * step.
     */
    private void showBottomSheetDialog(final Context context, String title) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View dialogView = inflater.inflate(R.layout.dialog_container, null);
      // Set the inflated view as the content view of the AlertDialog
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setView(dialogView); 
      //definition de variable pour le title  
       TextView titleText = dialogView.findViewById(R.id.titleTextView);
      // The two-argument Html.fromHtml exists only from API 24; older devices use the one-argument
      // form.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
       titleText.setText(Html.fromHtml(""+title, Html.FROM_HTML_MODE_LEGACY));
      }else{
       titleText.setText(Html.fromHtml(""+title));
      }
       //definition de  la variable interne
      final LinearLayout linearLaoutContainer = dialogView.findViewById(R.id.linearLaoutContainer);
      
      linearLaoutContainer.removeAllViews();
      // Only index 1 of these arrays is used.
      TextView [] itemTextView_conteneur = new TextView[5];	
      EditText [] itemEditText_conteneur = new EditText[5];	
      RadioGroup itemRadioGroup = new RadioGroup(context);
      
      int id =0;
      int static1Id =Constantes.ID_REP[id];
      id =1;	
      itemTextView_conteneur[id] = new TextView(context);
	  // The title text view gets ID_REP[0] and the date field ID_REP[1], which is the id the OK
	  // handler uses to look the field up.
	  itemTextView_conteneur[id].setId(Constantes.ID_REP[id-1]);
	  itemTextView_conteneur[id].setText("Tranche horaire");
      
	  LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  //
	  itemEditText_conteneur[id] = new EditText(context);
	  itemEditText_conteneur[id].setEms(10);
	  itemEditText_conteneur[id].setSingleLine(true);
	  itemEditText_conteneur[id].setInputType(InputType.TYPE_CLASS_TEXT);
	  itemEditText_conteneur[id].setHint("Date de contrôle: JJ/MM/AAAA");
	  itemEditText_conteneur[id].setId(Constantes.ID_REP[id]);
	  // Prefilled with today's date as dd/MM/yyyy, the same layout the validation below expects.
	  itemEditText_conteneur[id].setText(""+ DateFormat.format("dd/MM/yyyy", new Date().getTime()));
	  //controle de l'usager 
      AppController.watchEditText(itemEditText_conteneur[id], "date");            
      //
      LinearLayout.LayoutParams 
      paramsText_5_a = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      TextInputLayout textInputLayout5_a = new TextInputLayout(context);
      id= 0;
      static1Id= Constantes.ID_ITEM_1[id];
      textInputLayout5_a.setId(static1Id);
      textInputLayout5_a.addView(itemEditText_conteneur[1], paramsText_5_a);
      
      LinearLayout.LayoutParams paramsText_2_b = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      paramsText_2_b.setMargins(0, 10, 0, 0);
      linearLaoutContainer.addView(textInputLayout5_a, paramsText_2_b);
      
	  id= 2;
	  static1Id= Constantes.ID_ITEM_2[id - 2];
	  // The group gets ID_ITEM_2[0], the id the OK handler uses to read the checked button.
	  itemRadioGroup.setId(static1Id);
	  itemRadioGroup.setOrientation(LinearLayout.VERTICAL);
	  itemRadioGroup.setPadding(0,10,0,0);
      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Two buttons per slot, arrival with id ID_ITEM_3[d] and departure with id ID_ITEM_1[d+1] in
      // the accent colour; all sit in one group, so only one of them can be checked at a time.
      for(int d = 0; d<arrayList_0.size(); d++){
		RadioButton rdbtn_1 = null;
		String [][] itemTrancheHeure = arrayList_0.get(d).TBL_STRING;
		
		// The labels must keep the "<n>) " prefix and the " [Arrivée]" marker, because the OK
		// handler reads the slot number and the control type back from the checked button's text.
		String itemRadioText[] = new String[]{"" + (d+1) +") "+itemTrancheHeure[0][2]+" - "+itemTrancheHeure[0][4]+" [Arrivée]", "" + (d+1) +") "+itemTrancheHeure[0][2]+" - "+itemTrancheHeure[0][4]+" [Départ]"};
		boolean setChecked[] = new boolean[] {arrayList_0.get(d).SET_CHECKED_CHECK_BOX, arrayList_0.get(d).SET_CHECKED_CHECK_BOX_1};
		
            rdbtn_1 = new RadioButton(context);
            static1Id = Constantes.ID_ITEM_3[d] ;  		            
            rdbtn_1.setId(static1Id); 
            rdbtn_1.setText(itemRadioText[0]);
            // The starting checked state of each button comes from the two flags of the slot's
            // DataModel.
            rdbtn_1.setChecked(setChecked[0]);
            LinearLayout.LayoutParams rparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemRadioGroup.addView(rdbtn_1, rparams1);
            RadioButton rdbtn_2 = new RadioButton(context);
            static1Id =  Constantes.ID_ITEM_1[d + 1] ;
            rdbtn_2.setId(static1Id);
            rdbtn_2.setText(itemRadioText[1]);
            
            rdbtn_2.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            rdbtn_2.setChecked(setChecked[1]);
            LinearLayout.LayoutParams rparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            itemRadioGroup.addView(rdbtn_2, rparams2);
        
      }
      //Definition du layout reference
      LinearLayout.LayoutParams 
      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      LinearLayout layout = new LinearLayout(context);
	  id= 0;
	  static1Id= Constantes.ID_ITEM_1[id];
      layout.setId(static1Id);
      layout.setOrientation(LinearLayout.VERTICAL);
	  layout.setPadding(0,20,0,0);
	  layout.addView(itemTextView_conteneur[1], paramsTitle);
	  layout.addView(itemRadioGroup, params2);
	  linearLaoutContainer.addView(layout, params);
	  RelativeLayout actionRelativeLayout = dialogView.findViewById(R.id.actionRelativeLayout);
      // The layout's own action area is hidden; the dialog buttons below take its place.
      actionRelativeLayout.setVisibility(View.GONE);
      // The dialog cannot be cancelled by touch or back, so only ANNULER or a valid OK closes it.
      builder.setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                // Left empty because the working handler is attached after show(); a listener set
                // through the builder would close the dialog even on invalid input.
                public void onClick(DialogInterface dialog, int id) {
                }
            })
            .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                     //Annulation de l'alertDialog   
                     dialog.cancel();
                }
            });
      //Affichage de l'alert sur la scene
      AlertDialog dialog = builder.create();
      dialog.show();
      //Definition du bouton
      Button bouton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
      // Replacing the button's click listener after show() keeps the dialog open until the input
      // is valid, since dismiss is then called only on success.
      bouton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

        //Recuperation des radioButton
        RadioGroup radioGroup = dialogView.findViewById(Constantes.ID_ITEM_2[0]);
        
        // getCheckedRadioButtonId returns -1 when nothing is checked, so without a choice the
        // click does nothing and shows no message.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id >0){
            RadioButton radioButton = dialogView.findViewById(id);
            String radVal = radioButton.getText().toString();
            int nPos = radVal.indexOf(") ");               
            // For the text "3) 08:00 - 10:00 [Départ]", ") " is at index 1, so the slot index is 3
            // - 1 = 2; with no " [Arrivée]" the type is 0, and an arrival button gives 1.
            int idSelected = Integer.parseInt(radVal.substring(0, nPos))-1;
            int typeSelected = radVal.indexOf(" [Arrivée]") >0 ? 1 : 0;
            String trancheSelected [] = arrayList_0.get(idSelected).TBL_STRING[0];
            EditText dateEditText = dialogView.findViewById(Constantes.ID_REP[1]);
            String dateControle = ""+ dateEditText.getText().toString();
            boolean dateValid = false;
            int day =0,
            month=0, 
            year = 0,
            nbrJr = 30;
            // Date rules, checked in order: exactly 10 characters, year from 2015, month 1 to 12,
            // day within the month, a '/' present, and the first two '/' at positions 2 and 5.
            // Each failure focuses the field and shows a toast.
            if (TextUtils.isEmpty(dateControle)){
                dateEditText.requestFocus();
                Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
            }else{
               if(dateControle.length() ==10){
                   day = Integer.parseInt(dateControle.substring(0, 2));
                   month = Integer.parseInt(dateControle.substring(3, 5));
                   year = Integer.parseInt(dateControle.substring(6, 10));
                   //Nombre de jours du mois
                   if(month ==2){// 29 jours les annees bissextiles
                        // Gregorian leap rule, divisible by 4 but not by 100, or by 400: 2100
                        // gives 28 days, 2400 gives 29.
                        nbrJr = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
                   }else if((month < 8 && month %2 ==1) || (month >=8 && month %2 ==0) ){
                        // Months 1, 3, 5, 7 (odd below 8) and 8, 10, 12 (even from 8) have 31
                        // days; the others have 30.
                        nbrJr = 31;
                   }else{
                        nbrJr = 30;
                   }
                   if(year < 2015){
                        dateEditText.requestFocus();
                        Toast.makeText(context, "L'année ne doit pas être inférieure à 2015!", Toast.LENGTH_SHORT).show();
                   }else if( month < 1|| month > 12){
                        dateEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                   }else if( day < 1|| day > nbrJr){
                        dateEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir un jour valide!", Toast.LENGTH_SHORT).show();
                   }else if(!dateControle.contains("/")){
                        dateEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                   }else{
                        //Positions des deux premiers '/'
                        int slashPosition []= new int[2]; 
                        slashPosition[0] = dateControle.indexOf("/", 0);
                        slashPosition[1] = dateControle.indexOf("/", slashPosition[0]+1);
                        if(slashPosition[0] !=2) {
                            dateEditText.requestFocus();
                           Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                        }else if(slashPosition[1] !=5) {
                           dateEditText.requestFocus();
                           Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                        }else {
                           dateValid = true;
                        }
                   }
               }else {
                  dateEditText.requestFocus();
                  Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                  
                }
                 
            }
            
                if (dateValid){ //Appel de l'activity enregistrement de presence
                      // The valid date is rebuilt as yyyy-MM-dd with zero padding: day 7 of month
                      // 3 gives the ending "-03-07".
                      String dateCour= ""+year;
                      dateCour += "-"+ (month > 9 ? "" + month : "0"+month);
                      dateCour += "-"+ (day > 9 ? "" + day : "0"+day);
                      dialog.dismiss();
                      //donnee portee par le clic depuis linterface de lutilisateur
                      Intent intent = new Intent(context_this, NiveauPresenceEtudiantActivity.class);
                      intent.putExtra("idNiveau", ""+idNiveau);
					  intent.putExtra("groupePedag", ""+groupePedag);
					  intent.putExtra("anneeUniv", ""+anneeUniv);
                      // Each column of the chosen slot is sent as "trancheHoraire_<column>",
                      // followed by indexTypeControle (1 for arrival, 0 for departure) and the
                      // rebuilt date.
                      for(int i =0; i< trancheSelected.length; i++){
					   intent.putExtra("trancheHoraire_"+tblRowLabel_trancheHeure[i], ""+trancheSelected[i]);
                      }
                      
                      intent.putExtra("indexTypeControle", ""+(typeSelected));
                      intent.putExtra("dateControle", ""+dateCour);
                      intent.putExtra("idProfil", ""+idProfil);
					  intent.putExtra("titleProfil", labelProfil);
					  intent.putExtra("subTitleProfil", descriptionProfil);
					  //Concernant l'ecole definie dans le profil
					  intent.putExtra("idEcole", ""+idEcole);
					  intent.putExtra("labelEcole", labelEcole);
					  intent.putExtra("labelQuartier", labelQuartier);
					  intent.putExtra("typeApprenant", typeApprenant);
					  intent.putExtra("typeEnseignement", typeEnseignement);
                      startActivity(intent);
                 }
              }                

        
          }
          
      });
    }      
}
