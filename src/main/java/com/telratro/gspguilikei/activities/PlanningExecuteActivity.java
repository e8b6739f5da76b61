/*
 * Shows a school's planned staff activities as a table and keeps the local SQLite table
 * t_calender_execute in step with a server. On creation it reads the school id from the intent
 * extras and loads the signed-in user. It then fills two option lists, staff members and
 * calendars, and builds the table header. With an active network, the local rows returned by
 * getCalenderExecute are posted to the server together with a SELECT query. Server-side deletions
 * and returned items are then applied locally, and the table body is drawn from the local
 * database; without a network it is drawn from local data at once. Tapping the "Fin +" header or
 * long-pressing a row fills the shared static form descriptors and opens an add or edit dialog.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.util.ArrayUtils;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel_4;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI and user state are held per instance, but the form descriptors and option lists below are
 * static. Every instance of this activity therefore reads and overwrites the same arrays.
 */
public class PlanningExecuteActivity extends AppCompatActivity {

	private SQLiteHandler db;
	private SessionManager2 sessionManager2;

	/**
	 * Kept so the anonymous listeners and the helper calls can reach this activity both as a
	 * Context and as an Activity.
	 */
	Context context_this; Activity activity_this; 	

	/**
	 * Filled from the local user record only when the session reports a login; otherwise they stay
	 * empty strings.
	 */
	String USER_SEX = ""; String USER_TELEPHONE = "";String USER_EMAILSECOURS = "";

	String userId = ""; String userName = ""; String userSurname = ""; String userEmail = "";
	/**
	 * idEcole and labelEcole come from the intent extras of the same names and stay empty when an
	 * extra is absent. idEcole is the parent value used to filter every local and server query in
	 * this class.
	 */
	String idEcole = ""; String labelEcole  = "";

	ProgressDialog mProgressBar;
	private TableLayout mTableLayout;

	/**
	 * Name and schema version of the local database, passed to every database helper call made
	 * here.
	 */
	private static String dbName = "magoenetmz508.db";
	private static int dbVersion = 10;

	//==============TABLE t_calender_execute =============
	private static String tblName_calender_execute = "t_calender_execute";
	/**
	 * Column names, hints and input types come from AppConfig. The code relies on fixed positions
	 * in them: index 2 is the title shown under Activité, and 5 and 6 are the date-time values
	 * shown under Début and Fin. Index 8 receives the school id, and index 9 receives the parent
	 * table marker "ecoletable".
	 */
	private static String[] tbl_rowLabel_calender_execute = AppConfig.TABLE_ROW_CALENDER_EXECUTE;
	private static String[] tbl_rowHint_calender_execute = AppConfig.TABLE_ROW_HINT_CALENDER_EXECUTE;
	private static String[] tbl_rowType_calender_execute = AppConfig.TABLE_ROW_TYPE_CALENDER_EXECUTE;
	/**
	 * Column indexes the form includes; the required ones are a subset of these.
	 */
	private static final Integer [] tbl_rowInclude_calender_execute        = new Integer [] {2, 3, 5, 6, 10, 11} ;
	private static final Integer [] tbl_rowRequired_calender_execute       = new Integer [] {2, 3, 5, 6} ;
	/**
	 * The form has two spinner columns. Their option arrays start as single empty strings and are
	 * replaced with the staff and calendar lists just before each dialog opens.
	 */
	private static final Integer [] tbl_rowIndexSpinner_calender_execute   = new Integer [] {3, 7} ;
	private static final String[][] tbl_rowValuesSpinner_calender_execute  = new String [][] {{""}, {""},} ;
	private static final Integer [] tbl_rowIndexRadioGroup_calender_execute  = new Integer [] {} ;
	private static final String[][] tbl_rowValuesRadioGroup_calender_execute = new String [][] {} ;
	//----------------------------------------------------------------

	private static final String[][] dataString_calender_execute = {tbl_rowLabel_calender_execute,tbl_rowHint_calender_execute,tbl_rowType_calender_execute,{},{dbName, tblName_calender_execute,"","insert", "ByQuardEntry"}};

	/**
	 * Element 0 is the same array object as tbl_rowValuesSpinner_calender_execute, so writing
	 * dataString_2_calender_execute[0][i] also changes that field.
	 */
	private static final String[][][] dataString_2_calender_execute = {tbl_rowValuesSpinner_calender_execute,tbl_rowValuesRadioGroup_calender_execute};

	/**
	 * Integer descriptor: the database version, then the include, required, spinner and radio
	 * index lists, then a fixed last list.
	 */
	private static final Integer[][] dataInt_calender_execute = {{dbVersion},tbl_rowInclude_calender_execute,tbl_rowRequired_calender_execute,tbl_rowIndexSpinner_calender_execute, tbl_rowIndexRadioGroup_calender_execute, {0,0,2,3,4,5}};
	//---------------------------------------------------------

	private static List<String> listIdPersonnel = new ArrayList<String>();
	/**
	 * Each entry has the form "<n>. <label>_id_<id>". Both lists are replaced with new lists on
	 * every startLoadData call.
	 */
	private static List<String> listIdCalender = new ArrayList<String>();

	/**
	 * Reads the extras and the user before startLoadData runs, because every query issued from
	 * there filters on idEcole.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planning);

		mProgressBar = new ProgressDialog(this);

		mTableLayout = findViewById(R.id.tableInvoices);
		// Stretching all columns lets the four header and data columns share the full table width.
		mTableLayout.setStretchAllColumns(true);

		context_this = this;
		activity_this = this;

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("idEcole")){
				idEcole = bundle.getString("idEcole", "");
			}
			if(bundle.containsKey("labelEcole")){
				labelEcole = bundle.getString("labelEcole", "");
			}
		}

		 // SqLite database handler
		db = new SQLiteHandler(context_this);

		// session manager
		sessionManager2 = new SessionManager2(context_this);
		sessionManager2.checkLoggedIn();
		if (sessionManager2.IS_LOGGED_IN) {
			// Fetching user details from sqlite
			HashMap<String, String> user2 = db.getUserDetails();

			// The user map is read by its column names. A key that is absent yields null, and the
			// later "" + userEmail turns that into the text "null".
			userName = user2.get("Nom");
			userSurname = user2.get("Prenom");
            userEmail = user2.get("E_Mail");
			userId = user2.get("id");
			USER_SEX = user2.get("Sexe");
			USER_TELEPHONE = user2.get("Telephone");
			USER_EMAILSECOURS = user2.get("emailSecour");
			// Stores rights for this user and school, with a fixed "0" and an empty last argument,
			// then reads them back through checkDroit.
			sessionManager2.setDroit(context_this, "" + userEmail, "" + userId, "" + idEcole, "0", "");
			sessionManager2.checkDroit();

		}


		//============
		startLoadData();		
	}

	/**
	 * method to fill the personnel and calendar lists, then load the table
	 */
	public  void startLoadData() {

		//==============TABLE t_univ_personnel =============
		String[] tbl_rowLabel_univ_personnel = AppConfig.TABLE_ROW_UNIV_PERSONNEL;
		// The personnel list is rebuilt on each call rather than appended to, so repeated loads do
		// not duplicate options.
		listIdPersonnel = new ArrayList<String>();

		// Personnel rows for the school are fetched with parent index 3. The returned map holds a
		// row count under "nbrData" and each field under "<column>_<row>".
		HashMap<String, String> user_univ_personnel = AdministrationActivity.getUnivPersonnel(context_this, ""+idEcole, 3);
		// Integer.parseInt throws NumberFormatException if the count is missing or not an integer,
		// which would abort the whole load.
		int nbrUniv_Personnel = Integer.parseInt(""+user_univ_personnel.get("nbrData"));

		for (int a = 0; a < nbrUniv_Personnel; a++) {
			int indexUniv_Personnel = a + 1;
			String id_univ_personnel = "" + user_univ_personnel.get(tbl_rowLabel_univ_personnel[1] + "_" + a);
			String nom_univ_personnel = "" + user_univ_personnel.get(tbl_rowLabel_univ_personnel[4] + "_" + a);
			String prenom_univ_personnel = "" + user_univ_personnel.get(tbl_rowLabel_univ_personnel[5] + "_" + a);
			// Columns 1, 4 and 5 give the id, surname and first name, and the shown number is
			// one-based. For example, the first row with id 12 and names A and B becomes "1. A
			// B_id_12".
			String id_univ_personnelLabel = indexUniv_Personnel + ". " + nom_univ_personnel + " " + prenom_univ_personnel;

			// Rows whose id is in Constantes.INVALID_VALUES are dropped. The position number still
			// advances, so the shown numbers can skip values.
			if (!ArrayUtils.contains(Constantes.INVALID_VALUES, id_univ_personnel)) {
				listIdPersonnel.add(id_univ_personnelLabel + "_id_" + id_univ_personnel);
			}
		}
		//=====END filling list of personnel========

		String[] tbl_rowLabel_calender = AppConfig.TABLE_ROW_CALENDER;
		listIdCalender = new ArrayList<String>();

		// Calendars are fetched with the same filter used for the execution rows: the school id at
		// index 8 and "ecoletable" at index 9.
		HashMap<String, String> user_calender = PlanningActivity.getPersonnelCalender(context_this, ""+idEcole, 8, "ecoletable", 9);
		int nbrCalender = Integer.parseInt(""+user_calender.get("nbrData"));

		for (int a = 0; a < nbrCalender; a++) {
			int indexCalender = a + 1;
			String id_calender = "" + user_calender.get(tbl_rowLabel_calender[1] + "_" + a);
			// Only column 2 forms the visible name. For example, the third calendar becomes "3.
			// <name>_id_<id>".
			String name_calender = indexCalender+ ". " + user_calender.get(tbl_rowLabel_calender[2] + "_" + a);

			if (!ArrayUtils.contains(Constantes.INVALID_VALUES, id_calender)) {
				listIdCalender.add(name_calender + "_id_" + id_calender);
			}
		}
		//=====END filling list of calenders========

		loadData();
	}

	/**
	 * method to build the table header and load the calendar entries
	 */
	public void loadData(

	) {

		// A dimension resource in pixels, used as the text size of every header cell.
		int sizeMax_sp = (int) getResources().getDimension(R.dimen.margin10_sp);
	
		//*==================Change label of activity 

		String[] tbl_rowLabel = tbl_rowLabel_calender_execute;

		getSupportActionBar().setTitle("Plannification du personnel ()");
        // Removes all rows, header included, so each call redraws from scratch. The data rows are
        // later appended below the new header.
        mTableLayout.removeAllViews();

		TextView header_blank = new TextView(context_this);
		header_blank.setText("");

		final TextView num_row_header = new TextView(context_this);
		num_row_header.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		num_row_header.setGravity(Gravity.CENTER);
		num_row_header.setPadding(5, 15, 0, 15);
		num_row_header.setText("N°");
		num_row_header.setBackgroundColor(Color.parseColor("#f0f0f0"));
		num_row_header.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeMax_sp);

		final TextView debut_row_header = new TextView(this);
		debut_row_header.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		debut_row_header.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeMax_sp);
		debut_row_header.setGravity(Gravity.CENTER);
		debut_row_header.setPadding(5, 15, 0, 15);
		debut_row_header.setText("Début");
		debut_row_header.setBackgroundColor(Color.parseColor("#f7f7f7"));

		final LinearLayout activite_row_header =  new LinearLayout(this);
		activite_row_header.setOrientation(LinearLayout.VERTICAL);
		activite_row_header.setPadding(0,10,0,10);
		activite_row_header.setBackgroundColor(Color.parseColor("#f8f8f8"));

		final TextView activite_header = new TextView(this);
		activite_header.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
		activite_header.setPadding(5, 5, 0, 5);
		activite_header.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeMax_sp);
		activite_header.setGravity(Gravity.CENTER);
		activite_header.setText("Activité");
		activite_header.setBackgroundColor(Color.parseColor("#f0f0f0"));
		activite_row_header.addView(activite_header);


		final LinearLayout fin_row_header =  new LinearLayout(this);
		fin_row_header.setOrientation(LinearLayout.VERTICAL);
		fin_row_header.setGravity(Gravity.CENTER);
		fin_row_header.setPadding(0,10,0,10);
		fin_row_header.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

		final TextView fin_header = new TextView(this);
		fin_header.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
		fin_header.setPadding(5, 5, 1, 5);
		fin_row_header.setBackgroundColor(Color.parseColor("#f7f7f7"));
		fin_header.setGravity(Gravity.CENTER);
		fin_header.setText("Fin +");
		fin_header.setBackgroundColor(Color.parseColor("#f7f7f7"));
		fin_header.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeMax_sp);


		// The "Fin +" header acts as the add button: it builds a row of default values and opens
		// the dialog in insert mode.
		fin_header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Date dateActuelle = new Date();
				CharSequence date_at = DateFormat.format("yyyy-MM-dd HH:mm:ss", dateActuelle.getTime());
				CharSequence date0_at = DateFormat.format("yyyy-MM-dd", dateActuelle.getTime());
				CharSequence time0_at = DateFormat.format("HH:mm", dateActuelle.getTime());

				String[] dataItem = new String[tbl_rowLabel.length];
				// Fills every column except the last two. Column 4 gets "t_univ_personnel", column
				// 8 the school id and column 9 "ecoletable". Each other column gets a default from
				// its input type: for example, a "date" column gets today as yyyy-MM-dd, a
				// "number" column gets "0", and an unlisted type is treated as "text" and left as
				// an empty string.
				for (int a = 0; a < tbl_rowLabel.length - 2; a++) {
					String inputType = "";
					if(Constantes.LIST_INPUT_TYPE.containsKey(tbl_rowType_calender_execute[a])){
						inputType = ""+Constantes.LIST_INPUT_TYPE.get(tbl_rowType_calender_execute[a]);
					}else{
						inputType = "text";
					}
					String value_num = "";
					if(a == 4){
						value_num = "t_univ_personnel";
					}else if(a == 8){
						value_num = ""+idEcole;
					}else if(a == 9){
						value_num = "ecoletable";
					}else{
						if(inputType.equals("datetime-local")){
							value_num = "" + date_at;
						}else if(inputType.equals("date")){
							value_num = "" + date0_at;
						}else if(inputType.equals("time")){
							value_num = "" + time0_at;
						}else if(inputType.equals("number")){
							value_num = "0";
						}
					}

					dataItem[a] = value_num;
				}
				// The last two columns take the user's email and the current timestamp in
				// yyyy-MM-dd HH:mm:ss.
				dataItem[tbl_rowLabel.length - 2] = "" + userEmail;
				dataItem[tbl_rowLabel.length - 1] = "" + date_at;

				// Writes into the shared static descriptors. These writes must come before the
				// DataModel_4 below is built, and they stay in place until the next dialog
				// overwrites them.
				dataString_calender_execute[3] = dataItem;
				dataString_calender_execute[4][2] = "Programmer une activité";
				dataString_calender_execute[4][3] = "insert";

				// The option lists are copied into new arrays at click time, so they match the
				// lists as last rebuilt by startLoadData.
				String[] tbl_rowValuesSpinner_id_univ_personnel = new String[listIdPersonnel.size()];
				tbl_rowValuesSpinner_id_univ_personnel = listIdPersonnel.toArray(tbl_rowValuesSpinner_id_univ_personnel);
				dataString_2_calender_execute[0][0] = tbl_rowValuesSpinner_id_univ_personnel;

				String[] tbl_rowValuesSpinner_id_calender = new String[listIdCalender.size()];
				tbl_rowValuesSpinner_id_calender = listIdCalender.toArray(tbl_rowValuesSpinner_id_calender);
				dataString_2_calender_execute[0][1] = tbl_rowValuesSpinner_id_calender;

				DataModel_4 dataModel_4 = new DataModel_4(dataString_calender_execute, new float[0][], dataInt_calender_execute, new double[0][],new Boolean[][]{{true}},dataString_2_calender_execute);
				Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
			}
		});

		fin_row_header.addView(fin_header);

	
		TableRow row = new TableRow(this);
		// The header row uses id 0; data rows start at id 2.
		row.setId(0);
		TableLayout.LayoutParams trParamsDesignHeader = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		trParamsDesignHeader.setMargins(0, 0, 0, 0);
		row.setPadding(0, 0, 0, 0);
		row.setLayoutParams(trParamsDesignHeader);

		//--------------------------
		row.addView(num_row_header);
		row.addView(debut_row_header);
		row.addView(activite_row_header);
		row.addView(fin_row_header);

		mTableLayout.addView(row, trParamsDesignHeader); // Adds the TableRow to your TableLayout

		//======================GET ALL CALENDER ON-LINE============================
		if(isInternetConnected()){
			HashMap<String, String> connectData = getCalenderExecute(context_this,""+idEcole, 8, "ecoletable", 9);
			getListeCalenderOnLine(connectData, "query", "");

		}else{
			showListeCalenderOffLine();
		}

	}



	/**
	 * method to send local entries and load data from online
	 */
	private void getListeCalenderOnLine(final HashMap<String, String> connectData,final String typeReq, final String rechercheDemande) {//first get all data online


		// With typeReq "prepare", a text search on rechercheDemande is added. Any other value,
		// such as the "query" passed from loadData, fetches the school's rows without a search.
		final String tblName = tblName_calender_execute;
		final String[] tbl_rowLabel = tbl_rowLabel_calender_execute;
		final String[] tbl_rowType = tbl_rowType_calender_execute;

		// Showing progress dialog before making http request
		final ProgressDialog progressDialog = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false,
				false);

		// Clears the whole Volley cache. Together with setShouldCache(false) below, this makes
		// each call go to the server.
		AppController.getInstance().getRequestQueue().getCache().clear();
		// Request a string response
		//tag for result of connection
		String tag_string_req = "req_login";
		// Posts the local rows and the query in one request. Both callbacks dismiss the progress
		// dialog and end by drawing the table from the local database.
		StringRequest strReq = new StringRequest(Request.Method.POST,
				AppConfig.URL_ADD_DATA_WITH_REQ_STR, new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				// hide the progress dialog
				progressDialog.dismiss();
				
				try {
					JSONObject jObj = new JSONObject(response);
					boolean error_get = jObj.getBoolean("error_get");

					String error_msg_get = jObj.getString("error_msg_get");
					// reqString_add is read only to require the key. If the key is missing,
					// control jumps to the outer catch before any deletion is applied.
					jObj.getString("reqString_add");
					//-----------------Deleted ids--------------------
					JSONArray tbl_id_to_del_Json = jObj.getJSONArray("item_to_delete");
					int nbr_deleted_id = tbl_id_to_del_Json.length();

					String listIdDeleted = "";
					for (int a = 0; a < nbr_deleted_id; a++) {
						String id_deleted = tbl_id_to_del_Json.getString(a);
						listIdDeleted +=  " "+id_deleted;
						// The delete row copies the column names, except at index 1, where the
						// deleted server id is placed.
						String[] dataItem = new String[tbl_rowLabel.length];
						for (int b = 0; b < dataItem.length; b++) {
							if (b == 1){
								dataItem[b] = id_deleted;
							}else{
								dataItem[b] = tbl_rowLabel[b];
							}
						}
						//supprimer localement l'élément supprimé en ligne
						SavItemsController.deleteData(context_this, activity_this,""+ dbName, dbVersion, "" + tblName, tbl_rowLabel, dataItem,1, false);

					}
					//----------------------------------------
					if (error_get) {

						Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();
					}else {
						// reqString must be present; if it is missing, the outer catch skips all
						// imports.
						jObj.getString("reqString");
						JSONArray itemList = jObj.getJSONArray("item");//Get item of JSON formated data
						int itemCount = itemList.length();
						for (int a = 0; a < itemCount; a++) {
							try {
								JSONObject singleItem = itemList.getJSONObject(a);
								String[] dataItem = new String[tbl_rowLabel.length];
								// Column 0 is set to "0" and every other column is read by name. A
								// missing field throws, and only that item is skipped, with a
								// toast.
								dataItem[0] = "0";
								for (int b = 1; b < dataItem.length ; b++) {
									dataItem[b] = singleItem.getString(""+tbl_rowLabel[b]);
								}
								// Each item is imported with check mode "ByQuintEntry" and column
								// indexes 0, 2, 3, 4, 5 and 6. This is the same check mode the
								// request sends in typeReqCheck.
								SavItemsController.importeItem_3(context_this, ""+dbName, dbVersion, tbl_rowLabel, dataItem,"" + tblName, "ByQuintEntry", 0, 2, 3, 4, 5, 6, "");//Add Entry Into database
							} catch (JSONException e) {
								String errorMsg = e.getMessage();
								Toast.makeText(context_this, "" + errorMsg, Toast.LENGTH_LONG).show();
							}
						}
					}
				} catch (JSONException e) {//Catch the exception
					String errorMsg = e.getMessage();
					Toast.makeText(context_this, "" + errorMsg, Toast.LENGTH_LONG).show();
				}

				// Runs whether parsing succeeded or not, so the table body is drawn once per
				// response.
				showListeCalenderOffLine();

			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// hide the progress dialog
				progressDialog.dismiss();
				// On a network or HTTP error, the locally stored rows are still shown after the
				// toast.
				Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

				//============erreur de connection==========

				showListeCalenderOffLine();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<String, String>();
				String reqString = "SELECT ";
				// Columns are sent from index 1 with the index shifted down by one, so
				// "tbl_rowLabel[0]" carries column 1. Column 0 is left out of both the parameters
				// and the SELECT list.
				for (int b = 1; b < tbl_rowLabel.length; b++) {
					int c = b - 1;
					params.put("tbl_rowLabel[" + c + "]", "" + tbl_rowLabel[b]);
					params.put("tbl_rowType[" + c + "]", "" + tbl_rowType[b]);

					String endChar = " ";
					// The last column ends with a space instead of a comma. For example, with
					// columns X and Y after index 0, the list reads "T.X AS X, T.Y AS Y ".
					if(b != tbl_rowLabel.length - 1){
						endChar = ", ";
					}
					reqString +=  tblName + "." + tbl_rowLabel[b] + " AS " + tbl_rowLabel[b] +endChar;
				}
				reqString +=  " FROM " + tblName;

				String andOrChar = " WHERE ";
				if(typeReq.equals("prepare")) {
					String rechValue = rechercheDemande;
					// The search value is matched as LIKE '%value%' on columns 5, 6, 7, 4 and 8.
					// andOrChar then becomes AND, so the parent filter joins this WHERE clause
					// instead of opening a second one.
					reqString +=  "  WHERE (" + tblName + "." + tbl_rowLabel[5] + " LIKE '%"+rechValue+"%'"
							+ " OR "+ tblName + "." + tbl_rowLabel[6] + " LIKE '%"+rechValue+"%'"
							+ " OR "+ tblName + "." + tbl_rowLabel[7] + " LIKE '%"+rechValue+"%'"
							+ " OR "+ tblName + "." + tbl_rowLabel[4] + " LIKE '%"+rechValue+"%'" +
							" OR "+ tblName + "." + tbl_rowLabel[8] + " LIKE '%"+rechValue+"%') ";

					andOrChar = "AND";
				}
				String idParentValue = idEcole;
				// Columns 8 and 9 are compared with two placeholders. reqArrayForGet[0], idEcole,
				// and reqArrayForGet[1], "ecoletable", fill them in that order.
				String idOffLineMaker =     tblName + "." + tbl_rowLabel[8] + "=? AND "+tblName + "." + tbl_rowLabel[9] + "=?";
				reqString +=  " "+andOrChar+" " + idOffLineMaker;

				// Sorted by column 1 in descending order and limited to 200 rows from offset 0.
				reqString +=  " ORDER BY " + tblName + "." + tbl_rowLabel[1] + " DESC" +
						" LIMIT 0, 200";

				params.put("bddType", "1");
				params.put("tblName", "" + tblName);
				params.put("idOffLineIndex", "0");
				params.put("idOnLineIndex", "1");
				params.put("labelIndex", "2");
				params.put("idParentIndex", "3");
				params.put("singleEntryIndex", "4");
				params.put("dualEntryIndex", "5");
				params.put("reqGroup", "");
				params.put("reqOrder", "");
				params.put("reqLimit", "");

				params.put("reqStringForGet", "" + reqString);
				params.put("reqArrayForGet[0]", "" + idParentValue);
				//===============
				params.put("reqArrayForGet[1]", "ecoletable");
				//===============
				int item_number = Integer.parseInt("" + connectData.get("nbrData"));
				for (int d = 0; d < item_number; d++) {
					for (int b = 1; b < tbl_rowLabel.length; b++) {
						int c = b - 1;
						params.put("tbl_rowValue_add[" + d + "][" + c + "]", "" + connectData.get(tbl_rowLabel[b] + "_" + d));
					}
					params.put("typeReqAdd[" + d + "]", "insert");
					params.put("typeReqCheck[" + d + "]", "ByQuintEntry");
				}

				return params;
			}

		};
		strReq.setShouldCache(false);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

	}

	/**
	 * method to get all records in database for off-line user
	 */
	private void showListeCalenderOffLine(

	) {
		String[] tbl_rowLabel = tbl_rowLabel_calender_execute;
		// Both sizes read the same dimension in pixels.
		int sizeMax_dp_2 = (int) getResources().getDimension(R.dimen.margin10_sp);
		int item_size = (int) getResources().getDimension(R.dimen.margin10_sp);

		//*==================Change label of activity 
		getSupportActionBar().setTitle("Plannification du personnel ()");

		// Reads the rows back from the local database after any sync, using the same filter as
		// loadData. The rows are appended below the existing header without clearing the table.
		HashMap<String, String> calenderExecute = getCalenderExecute(context_this, "" + idEcole, 8, "ecoletable", 9);

		int nbrCalenderExecute = Integer.parseInt("" + calenderExecute.get("nbrData"));
		for (int a = 0; a < nbrCalenderExecute; a++) {
			int indexCalenderExecute = a + 1;


			String[] dataItem = new String[tbl_rowLabel.length];

			for (int b = 0; b < dataItem.length; b++) {
				// A column missing from the map becomes the text "null".
				dataItem[b] = "" + calenderExecute.get(tbl_rowLabel[b] + "_" + a);
			}
			String etatTransfert = dataItem[1];
			String title_calender = dataItem[2];

			//---Préparation de la couleur selon l'état de transfert
			int colorTransfert = 0;
			// Column 1 picks the row colour: "0" selects COLOR_OF_TRANSFERT_STATE[0], and any
			// other value selects entry 3.
			if (etatTransfert.equals("0")) {
				colorTransfert = 0;
			} else {
				colorTransfert = 3;
			}

			// Fixed colour for the hour lines of the start and end cells.
			String colorCode = "#00afff";
			int color_find = getResources().getColor(Constantes.COLOR_OF_TRANSFERT_STATE[colorTransfert]);
			//=============================================

			final TextView num_item_row = new TextView(context_this);
			num_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			num_item_row.setGravity(Gravity.LEFT);
			num_item_row.setPadding(5, 15, 0, 15);
			num_item_row.setBackgroundColor(color_find);
			num_item_row.setText("" + indexCalenderExecute);
			num_item_row.setTextSize(TypedValue.COMPLEX_UNIT_PX,item_size);

			final LinearLayout debut_item_row =  new LinearLayout(context_this);
			debut_item_row.setOrientation(LinearLayout.VERTICAL);
			debut_item_row.setGravity(Gravity.RIGHT);
			debut_item_row.setPadding(0,10,0,10);
			debut_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			debut_item_row.setBackgroundColor(color_find);


			//-------------------
			//date start
			//---------------------

			final TextView debutDate_item_row = new TextView(context_this);
			debutDate_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			debutDate_item_row.setPadding(5, 0, 1, 5);
			debutDate_item_row.setGravity(Gravity.RIGHT);
			debutDate_item_row.setBackgroundColor(color_find);
			debutDate_item_row.setTextColor(Color.parseColor("#000000"));
			String nom = dataItem[5];
			// The first ten characters form the date line, so "yyyy-MM-dd HH:mm:ss" shows as
			// yyyy-MM-dd. A shorter value is shown whole.
			if(nom.length() > 10){
				nom = nom.substring(0,10);
			}
			debutDate_item_row.setText(""+nom);
			debutDate_item_row.setTextSize(TypedValue.COMPLEX_UNIT_PX,item_size);

			debut_item_row.addView(debutDate_item_row);

			final TextView debutHour_item_row = new TextView(context_this);
			debutHour_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			debutHour_item_row.setGravity(Gravity.RIGHT);
			debutHour_item_row.setTextSize(TypedValue.COMPLEX_UNIT_PX,item_size);

			// start time (HH:mm) taken from the date-time value
			String value_show = ""+dataItem[5];
			// Characters 11 to 15 are the HH:mm part of a full date-time value. A value of 16
			// characters or fewer, such as "yyyy-MM-dd HH:mm", is shown whole on the hour line.
			if (value_show.length() > 16) {
				value_show = value_show.substring(11, 16);
			}
			debutHour_item_row.setPadding(2, 2, 1, 5);
			debutHour_item_row.setTextColor(Color.parseColor(colorCode));
			debutHour_item_row.setBackgroundColor(color_find);
			debutHour_item_row.setText(value_show);
			debut_item_row.addView(debutHour_item_row);

			//------------
			final LinearLayout activite_item_row =  new LinearLayout(this);
			activite_item_row.setOrientation(LinearLayout.VERTICAL);
			activite_item_row.setPadding(10,10,10,10);
			activite_item_row.setBackgroundColor(color_find);

			final TextView activite_value = new TextView(this);
			activite_value.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			activite_value.setPadding(5, 0, 0, 5);
			activite_value.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeMax_dp_2);
			activite_value.setGravity(Gravity.TOP);
			activite_value.setBackgroundColor(color_find);
			activite_value.setTextColor(Color.parseColor("#000000"));
			activite_value.setTextSize(TypedValue.COMPLEX_UNIT_PX,item_size);
			activite_value.setText(title_calender);
			activite_item_row.addView(activite_value);

			final TextView refNumero_item_row_2 = new TextView(context_this);
			refNumero_item_row_2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			refNumero_item_row_2.setGravity(Gravity.RIGHT);
			refNumero_item_row_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,sizeMax_dp_2);
			refNumero_item_row_2.setPadding(5, 1, 0, 5);
			refNumero_item_row_2.setTextColor(Color.parseColor("#aaaaaa"));
			refNumero_item_row_2.setBackgroundColor(color_find);
			refNumero_item_row_2.setText("xxxx");
			activite_item_row.addView(refNumero_item_row_2);

			//------------------------------------------
			final LinearLayout fin_item_row =  new LinearLayout(context_this);
			fin_item_row.setOrientation(LinearLayout.VERTICAL);
			fin_item_row.setGravity(Gravity.RIGHT);
			fin_item_row.setPadding(0,10,0,10);
			fin_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

			final TextView finDate_item_row = new TextView(context_this);
			finDate_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			finDate_item_row.setPadding(5, 0, 1, 5);
			fin_item_row.setBackgroundColor(color_find);
			finDate_item_row.setGravity(Gravity.RIGHT);
			finDate_item_row.setBackgroundColor(color_find);
			finDate_item_row.setTextColor(Color.parseColor("#000000"));

			String fin_item_2_trans = dataItem[6];
			// The end cell applies the same cut as the start cell to column 6: the date from the
			// first ten characters.
			if(fin_item_2_trans.length() > 10){
				fin_item_2_trans = fin_item_2_trans.substring(0,10);
			}
			finDate_item_row.setText(""+fin_item_2_trans);
			finDate_item_row.setTextSize(TypedValue.COMPLEX_UNIT_PX,item_size);

			fin_item_row.addView(finDate_item_row);


			final TextView finHour_item_row = new TextView(context_this);
			finHour_item_row.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			finHour_item_row.setGravity(Gravity.RIGHT);
			finHour_item_row.setTextSize(TypedValue.COMPLEX_UNIT_PX,item_size);
			finHour_item_row.setPadding(2, 2, 1, 5);
			finHour_item_row.setTextColor(Color.parseColor(colorCode));
			finHour_item_row.setBackgroundColor(color_find);

			String body_note_2_trans = dataItem[6];
			// Characters 11 to 15 of column 6 give the end time, under the same length rule as the
			// start time.
			if (body_note_2_trans.length() > 16) {
				body_note_2_trans = body_note_2_trans.substring(11, 16);
			}

			finHour_item_row.setText(body_note_2_trans);
			fin_item_row.addView(finHour_item_row);

			//===========
			//----------------------
			TableRow row = new TableRow(context_this);
			// The first data row gets id 2, which keeps id 0 for the header.
			row.setId(indexCalenderExecute + 1);

			TableLayout.LayoutParams trParamsDesign = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			trParamsDesign.setMargins(0, 0, 0, 0);
			row.setPadding(0, 0, 0, 0);

			//element=============
			//-----------------

			row.setLayoutParams(trParamsDesign);
			row.setBackgroundColor(color_find);

			row.addView(num_item_row);
			row.addView(debut_item_row);
			row.addView(activite_item_row);
			row.addView(fin_item_row);

			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			row.setLongClickable(true);// This row is clickable

			// A long press opens the edit dialog. The row's own values fill slot 3, the title
			// becomes "<column 1>: Modifier" and the operation becomes "update". Each listener
			// captures its own dataItem, so a row always edits its own values.
			row.setOnLongClickListener(
					new View.OnLongClickListener(){
						public boolean onLongClick(View v) {
							dataString_calender_execute[3] = dataItem;

							dataString_calender_execute[4][2] = ""+dataItem[1]+": Modifier";
							dataString_calender_execute[4][3] = "update";

							String[] tbl_rowValuesSpinner_id_univ_personnel = new String[listIdPersonnel.size()];
							tbl_rowValuesSpinner_id_univ_personnel = listIdPersonnel.toArray(tbl_rowValuesSpinner_id_univ_personnel);
							dataString_2_calender_execute[0][0] = tbl_rowValuesSpinner_id_univ_personnel;

							String[] tbl_rowValuesSpinner_id_calender = new String[listIdCalender.size()];
							tbl_rowValuesSpinner_id_calender = listIdCalender.toArray(tbl_rowValuesSpinner_id_calender);
							dataString_2_calender_execute[0][1] = tbl_rowValuesSpinner_id_calender;

							DataModel_4 dataModel_4 = new DataModel_4(dataString_calender_execute, new float[0][], dataInt_calender_execute, new double[0][],new Boolean[][]{{true}},dataString_2_calender_execute);
							Utils.showAddDataDialog(context_this, activity_this, dataModel_4);
							return true;
						}
					}
			);


			mTableLayout.addView(row, trParamsDesign);

			TableRow row_separator = new TableRow(context_this);
			TableLayout.LayoutParams separatorParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			separatorParams.setMargins(0, 0, 0, 0);
			row_separator.setLayoutParams(separatorParams);

			TextView separator_view = new TextView(context_this);
			TableRow.LayoutParams separatorParams2 = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

			// The separator cell spans all four columns and is one pixel high, in the row's state
			// colour.
			separatorParams2.span = 4;
			separator_view.setLayoutParams(separatorParams2);

			separator_view.setBackgroundColor(color_find);
			separator_view.setHeight(1);

			row_separator.addView(separator_view);

			mTableLayout.addView(row_separator, separatorParams);

		}//END loop to load calendar list
	}

	/**
	 * Builds a key row in which idParentIndex holds idParentValue, idOffLineIndex holds
	 * idOffLineValue and every other position holds its own column name. It then asks the database
	 * manager for "BySingleEntry" matches, ordered by columns 5 and 6 descending. Callers read the
	 * result by "nbrData" and "<column>_<row>". With (8, "ecoletable", 9), as used in this class,
	 * position 8 gets the school id and position 9 gets "ecoletable".
	 */
	public static HashMap<String, String> getCalenderExecute(
		  Context context_p
		, String idParentValue
		, int idParentIndex
		, String idOffLineValue
		, int idOffLineIndex
	) {

		//=======================Other table
		String tblName = PlanningExecuteActivity.tblName_calender_execute;
		String[] tbl_rowLabel = PlanningExecuteActivity.tbl_rowLabel_calender_execute;
		//===================
		String[] dataItem_validate = new String[tbl_rowLabel.length];

		for (int a = 0; a < dataItem_validate.length; a++) {
			// If both indexes are equal, the parent value wins, because it is checked first.
			if (a == idParentIndex) {
				dataItem_validate[a] = idParentValue;
			} else if(a == idOffLineIndex){
				dataItem_validate[a] = idOffLineValue;
			}else{
				dataItem_validate[a] = tbl_rowLabel[a];
			}
		}

		return Utils.getDataBaseManager(context_p, ""
				+ PlanningExecuteActivity.dbName, PlanningExecuteActivity.dbVersion,
				tblName, tbl_rowLabel).getEntry("BySingleEntry",
				tbl_rowLabel, dataItem_validate, "" + tblName, 0, 0, 0, 0, idParentIndex, 0, "", "ORDER BY "+tbl_rowLabel[5]+" DESC, "+tbl_rowLabel[6]+" DESC", "", "");
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. Whether the
	 * server is reachable is left to the request's error listener.
	 */
	public boolean isInternetConnected() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			isConnected = true;
		}
		return isConnected;
	}
	//-------------------------

}
