/*
 * Shows one class level (niveau) for a school year and teaching group as a single tabbed page
 * listing its subjects, each with its lead teacher, plus shortcut entries. onCreate resolves the
 * level, then its profile, then its school from the local SQLite database, and reads the user's
 * rights from the session. When online it chains three Volley POSTs: teachers, then the server
 * subject table, then subjects with their coefficients. Each stores what comes back locally and
 * starts the next step on success or failure, and the last one ends in showMatiereOffLine;
 * offline, that method runs at once. Static fields carry the current context to the nested
 * fragment, and the static helpers let other screens query the same database.
 */
package com.telratro.gspguilikei.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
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
import com.telratro.gspguilikei.databasemanager.DataBaseManager;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are static, so the nested DummyFragment and the static helpers read the level, year,
 * group and user set by the last onCreate, and a new instance of this activity overwrites them for
 * every page still shown.
 */
public class NiveauActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	TextView errorTextView;
	FloatingActionButton fab;
	private SQLiteHandler db;

	/**
	 * Hidden in onCreate and given an empty click listener, so the bottom button has no visible
	 * effect in this screen.
	 */
	private static Button addBottomButton;

	private static ViewPager viewPager;
	private static ViewPagerAdapter viewPagerAdapter;

	private Activity activity_this;
	private Context context_this;
	private  DrawerLayout drawer;

	/**
	 * Eight background colours, indexed by numColor, which wraps back to 0 once it reaches 8, so
	 * each page takes the next colour in turn.
	 */
	private static final int[] itemColorArray = new int[]{
			R.color.amber_50, R.color.cyan_50,
			R.color.purple_50, R.color.grey,
			R.color.amber_50, R.color.cyan_50,
			R.color.purple_50, R.color.grey
	};

	private static int numColor = 0;
	private static ArrayList<DataModel> arrayList_0, arrayList_1;
	private static DataModel dataModel;
	private static DummyFragment dummyFragment;

	TextView userNameSurnameView, userEmailView;
	ImageView userImgProfilView;

	private static SessionManager2 sessionManager;
	/**
	 * estProf_niveau is set to true in showMatiereOffLine when the logged-in email matches a
	 * subject's lead teacher or assistant; nothing in this class resets it to false.
	 */
	private static boolean estProf_niveau = false, isStudent_this = false, isParent_this = false;

	/**
	 * Context of the displayed level, filled from the launching intent's extras and the level,
	 * profile and school lookup chain in onCreate, then passed on as extras to the activities
	 * opened from the list.
	 */
	private static String idProfil = "", descriptionProfil = "", labelProfil="", typeEnseignement="", labelEcole="", idEcole="0", typeAnnee="", typeApprenant="", idNiveau="0", labelNiveau="", descriptionNiveau = "", groupePedag = "Groupe 1", anneeUniv = "0000";

	/**
	 * Index of the selected tab, written by the tab listener; the FAB and every fragment click
	 * handler act only while it is 0.
	 */
	static int numTab=0;
	private String userName="", userSurname="";
	private static String userEmail="", userId="";

	private static HashMap<Integer, Boolean> myChecked = new HashMap<>();
	/**
	 * Local database file and schema version passed to every DataBaseManager, importeItem and
	 * deleteData call in this class, so all helpers read and write the same store.
	 */
	private static String dbName = "magoenetmz508.db";
	private static int dbVersion = 10;

	/***************** niveau **********************************************************/
	private static final String[] tblRowLabel_niveau = AppConfig.NIVEAU_TABLE_ROW_2;
	private static String tblName_niveau = "t_niveau_univ";

	/***************** matiere (serveur) **********************************************************/
	private static String tblName_matiere_ = "matiereTable";
	private static String[] tblRowLabel_matiere_ = AppConfig.TABLE_ROW_LABEL_MATIERE;
	private static String[] tblRowType_matiere_ = AppConfig.TABLE_ROW_TYPE_MATIERE;

	/***************** scolarite **********************************************************/
	private static String tableNameObservePayeScolarite = "t_observe_paye_scolarite";
	private static String[] tableRowObservePayeScolarite = AppConfig.TABLE_ROW_OBSERV_PAYE_SCOLARITE;

	/***************** etudiant **********************************************************/
	private static String tblName_etudiant = "t_inscrit_etudiant";
	private static String tblName_etudiant_demande = "t_preinscription_etudiant";
	private static String[] tbl_rowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;
	private static String[] tbl_rowHint_etudiant = AppConfig.ETUDIANT_TABLE_ROW_HINT;
	private static String[] tbl_rowType_etudiant = AppConfig.ETUDIANT_TABLE_ROW_TYPE;
	/**
	 * Column indices (into the student label array) that the add and edit dialog gets; they travel
	 * inside dataInt_etudiant.
	 */
	private static final Integer[] tbl_rowInclude_etudiant = new Integer[]{2, 4, 5, 7, 8, 9, 11, 12, 14, 17, 19, 25, 26, 27, 32};
	private static final Integer[] tbl_rowRequired_etudiant = new Integer[]{4, 5, 17};
	private static final Integer[] tbl_rowIndexSpinner_etudiant = new Integer[]{};
	private static final String[][] tbl_rowValuesSpinner_etudiant = new String[][]{};
	private static final Integer[] tbl_rowIndexRadioGroup_etudiant = new Integer[]{17};
	private static final String[][] tbl_rowValuesRadioGroup_etudiant = new String[][]{{"Masculin", "F\u00e9minin"}};
	/**
	 * Dialog descriptor for students: labels, hints, input types, a value row at slot 3 (empty
	 * here), and at slot 4 the database, table, dialog title, action and matching mode.
	 */
	private static final String[][] dataString_etudiant = new String[][]{tbl_rowLabel_etudiant, tbl_rowHint_etudiant, tbl_rowType_etudiant, new String[]{}, {dbName, tblName_etudiant, "", "update", "ByQuardEntry"}};
	private static final String[][][] dataString_2_etudiant = new String[][][]{tbl_rowValuesSpinner_etudiant, tbl_rowValuesRadioGroup_etudiant};
	/**
	 * Integer descriptor paired with dataString_etudiant: schema version, then the include,
	 * required, spinner and radio-group index arrays, then six indices for the matching mode.
	 */
	private static final Integer[][] dataInt_etudiant = new Integer[][]{{dbVersion}, tbl_rowInclude_etudiant, tbl_rowRequired_etudiant, tbl_rowIndexSpinner_etudiant, tbl_rowIndexRadioGroup_etudiant, {0, 0, 2, 3, 10, 11}};

	/***************** matiere **********************************************************/
	private static String tblName_matiere = "t_matiere_univ";
	private static String[] tbl_rowLabel_matiere = AppConfig.MATIERE_TABLE_ROW_2;
	private static String[] tblRowLabel_matiere = AppConfig.MATIERE_TABLE_ROW_2;
	private static String[] tbl_rowHint_matiere = AppConfig.MATIERE_TABLE_ROW_HINT;
	private static String[] tbl_rowType_matiere = AppConfig.MATIERE_TABLE_ROW_TYPE;
	private static final Integer[] tbl_rowInclude_matiere = new Integer[]{2, 4, 5, 6, 7, 8};
	private static final Integer[] tbl_rowRequired_matiere = new Integer[]{2, 4, 5, 6, 7, 8};
	private static final Integer[] tbl_rowIndexSpinner_matiere = new Integer[]{8};
	private static final String[][] tbl_rowValuesSpinner_matiere = new String[][]{{"1er Module", "2\u00e8me Module", "3\u00e8me Module"}};
	private static final Integer[] tbl_rowIndexRadioGroup_matiere = new Integer[]{};
	private static final String[][] tbl_rowValuesRadioGroup_matiere = new String[][]{};
	/**
	 * Shared static descriptor for the subject dialog; the FAB handler and onCheckBoxClick
	 * overwrite its slot 3 value row and its slot 4 title and action in place, so the last
	 * caller's values stay in it until the next call.
	 */
	private static final String[][] dataString_matiere = new String[][]{tbl_rowLabel_matiere, tbl_rowHint_matiere, tbl_rowType_matiere, new String[]{}, {dbName, tblName_matiere, "", "update", "ByLabel"}};
	private static final String[][][] dataString_2_matiere = new String[][][]{tbl_rowValuesSpinner_matiere, tbl_rowValuesRadioGroup_matiere};
	/**
	 * The final six indices follow the same order as the six indices passed to importeItem_3
	 * elsewhere in this class.
	 */
	private static final Integer[][] dataInt_matiere = new Integer[][]{{dbVersion}, tbl_rowInclude_matiere, tbl_rowRequired_matiere, tbl_rowIndexSpinner_matiere, tbl_rowIndexRadioGroup_matiere, {0, 1, 2, 3, 0, 0}};

	/***************** enseignant **********************************************************/
	private static String tblName_prof = "t_professeur_univ";
	private static String[] tbl_rowLabel_prof = AppConfig.ENSEIGNANT_TABLE_ROW;
	private static String[] tblRowLabel_prof = AppConfig.ENSEIGNANT_TABLE_ROW;
	private static String[] tbl_rowHint_prof = AppConfig.ENSEIGNANT_TABLE_ROW_HINT;
	private static String[] tbl_rowType_prof = AppConfig.ENSEIGNANT_TABLE_ROW_TYPE;
	private static final Integer[] tbl_rowInclude_prof = new Integer[]{2, 10, 11, 12, 13};
	private static final Integer[] tbl_rowRequired_prof = new Integer[]{10, 11, 13};
	private static final Integer[] tbl_rowIndexSpinner_prof = new Integer[]{};
	private static final String[][] tbl_rowValuesSpinner_prof = new String[][]{};
	private static final Integer[] tbl_rowIndexRadioGroup_prof = new Integer[]{13};
	private static final String[][] tbl_rowValuesRadioGroup_prof = new String[][]{{"Masculin", "F\u00e9minin"}};
	/**
	 * Shared static descriptor for the teacher dialog; onCheckBoxClick_1 overwrites slot 3 and the
	 * title and action in slot 4 before each dialog.
	 */
	private static final String[][] dataString_prof = new String[][]{tbl_rowLabel_prof, tbl_rowHint_prof, tbl_rowType_prof, new String[]{}, {dbName, tblName_prof, "", "update", "BySixEntry"}};
	private static final String[][][] dataString_2_prof = new String[][][]{tbl_rowValuesSpinner_prof, tbl_rowValuesRadioGroup_prof};
	/**
	 * The last row {2, 3, 5, 6, 10, 11} matches the indices that getEnseignantOnLine passes to
	 * importeItem_3 with the same "BySixEntry" mode, so dialog saves and downloads find rows the
	 * same way.
	 */
	private static final Integer[][] dataInt_prof = new Integer[][]{{dbVersion}, tbl_rowInclude_prof, tbl_rowRequired_prof, tbl_rowIndexSpinner_prof, tbl_rowIndexRadioGroup_prof, {2, 3, 5, 6, 10, 11}};

	public NiveauActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs_header_fr);

		Toolbar toolbar = findViewById(R.id.htab_toolbar);

		viewPager = findViewById(R.id.htab_viewpager);
		drawer = findViewById(R.id.drawer_layout);
		TabLayout tabLayout = findViewById(R.id.htab_tabs);
		CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.htab_collapse_toolbar);

		ImageView headerView=findViewById(R.id.htab_header);
		addBottomButton = findViewById(R.id.addBottomButton);
		// Stays hidden for every user; only the FAB below can become visible, and only for
		// administrators.
		addBottomButton.setVisibility(View.GONE);

		errorTextView = findViewById(R.id.errorTextView);

		context_this = this;
		activity_this = this;
		// Resets the colour cursor so each new instance starts its pages at the first colour.
		numColor = 0;

		// Each missing key falls back to its default, but when the intent carries no extras at
		// all, the static values from the previous instance are kept.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("anneeUniv")) {
				anneeUniv = "" + extras.getString("anneeUniv", "0");
			} else {
				anneeUniv = "0";
			}
			if (extras.containsKey("idNiveau")) {
				idNiveau = "" + extras.getString("idNiveau", "0");
			} else {
				idNiveau = "0";
			}
			if (extras.containsKey("groupePedag")) {
				groupePedag = "" + extras.getString("groupePedag", "Groupe 1");
			} else {
				groupePedag = "Groupe 1";
			}
		}


		fab = findViewById(R.id.fab_tabs_header);
		// Hidden until the rights check below finds an administrator.
		fab.hide();

		db = new SQLiteHandler(context_this);

		// Cleared before the lookup chain, so a level, profile or school that is not found leaves
		// empty strings rather than values from an earlier instance.
		idProfil = "";
		labelProfil = "";
		idEcole = "";
		labelEcole= "";
		/***************** niveau **********************************************************/
		HashMap<String, String> niveauMap = getListeNiveau(context_this, idNiveau);
		// The concatenation turns a missing "nbrData" into "null", which parseInt rejects, so the
		// helper has to put the count on every path.
		int nbrData = Integer.parseInt("" + niveauMap.get("nbrData"));
		if (nbrData > 0) {
			labelNiveau = "" + niveauMap.get(tblRowLabel_niveau[2]+"_0");
			idProfil = "" + niveauMap.get(tblRowLabel_niveau[3]+"_0");
			descriptionNiveau = "" + niveauMap.get(tblRowLabel_niveau[4]+"_0");

			/***************** profil **********************************************************/
			HashMap<String, String> profilMap = ProfilActivity.getListeProfil(context_this, idProfil);
			nbrData = Integer.parseInt("" + profilMap.get("nbrData"));
			if (nbrData > 0) {
				idProfil = profilMap.get(AppConfig.PROFIL_TABLE_ROW[1]+"_0");
				labelProfil = profilMap.get(AppConfig.PROFIL_TABLE_ROW[2]+"_0");
				idEcole = profilMap.get(AppConfig.PROFIL_TABLE_ROW[3]+"_0");
				descriptionProfil = profilMap.get(AppConfig.PROFIL_TABLE_ROW[4]+"_0");

				/***************** ecole **********************************************************/
				HashMap<String, String> ecoleMap = EcoleActivity.getListeEcole(context_this, idEcole);
				nbrData = Integer.parseInt("" + ecoleMap.get("nbrData"));
				if (nbrData > 0) {
					labelEcole = "" + ecoleMap.get(AppConfig.ECOLE_TABLE_ROW[2]+"_0");
					typeEnseignement = "" + ecoleMap.get(AppConfig.ECOLE_TABLE_ROW[5]+"_0");

					// University wording is the default; only the exact pre-university teaching
					// type switches the year and learner labels to the school ones.
					typeAnnee = "Universitaire";
					typeApprenant = "Etudiant";
					if (typeEnseignement.equals("Enseignement pr\u00e9-universitaire")) {
						typeAnnee = "Scolaire";
						typeApprenant = "El\u00e8ve";
					}
				}
			}
		}

		sessionManager = new SessionManager2(context_this);
		sessionManager.checkLoggedIn();

		// Logged-out users skip user details, rights and the FAB, so userEmail and userId keep
		// their previous static values.
		if (sessionManager.IS_LOGGED_IN) {
			HashMap<String, String> user = db.getUserDetails();
			userName = user.get("Nom");
			userSurname = user.get("Prenom");
			userEmail = user.get("E_Mail");
			userId = user.get("id");

			// Rights are set for the school and profile just resolved, so they refer to this
			// level's context; checkDroit runs after it, and the flags read next come from the
			// same session object.
			sessionManager.setDroit(context_this, userEmail, userId, "" + idEcole, "" + idProfil, "");

			sessionManager.checkDroit();

			if (sessionManager.estAdministrateur) {
				fab.show();
				// The handler re-checks the tab and the admin flag at click time, because numTab
				// changes with the selected tab.
				fab.setOnClickListener(view -> {
					if (numTab == 0 && sessionManager.estAdministrateur) {
						Date date = new Date();
						CharSequence cs = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());
						CharSequence dateCs = DateFormat.format("yyyy-MM-dd", date.getTime());
						CharSequence cs_00 = DateFormat.format("HH:mm", date.getTime());

						String typeInput;
						// Builds a blank subject row the size of the label array; every slot
						// except the last two gets a default by input type, and the last two are
						// kept for the author's email and the timestamp.
						String[] a = new String[tbl_rowLabel_matiere.length];
						for (int k=0; k<(a.length - 2); k++) {
							if (Constantes.LIST_INPUT_TYPE.containsKey(tbl_rowType_matiere[k])) {
								typeInput = "" + Constantes.LIST_INPUT_TYPE.get(tbl_rowType_matiere[k]);
							} else {
								typeInput = "text";
							}
							// Slot 3 gets the current level id and slot 9 "oui"; any other slot
							// gets a default by type, e.g. a "date" type gives today's
							// "yyyy-MM-dd", "number" gives "0", and an unknown type counts as text
							// and gives "".
							a[k] = k==3 ? idNiveau : k==9 ? "oui" : (typeInput.equals("datetime-local") ? "" + cs : (typeInput.equals("date") ? "" + dateCs : (typeInput.equals("time") ? "" + cs_00 : (typeInput.equals("number") ? "0" : ""))));
						}
						a[a.length-2] = ""+userEmail;
						a[a.length-1] = ""+cs;

						// Writes into the shared static descriptor, so the dialog and any later
						// reader of dataString_matiere see this blank row with the insert action.
						dataString_matiere[3] = a;
						dataString_matiere[4][2] = "Ajouter une mati\u00e8re";
						dataString_matiere[4][3] = "insert";
						DataModel_4 dataModel = new DataModel_4(dataString_matiere, new float[][]{}, dataInt_matiere, new double[][]{}, new Boolean[][]{{true}}, dataString_2_matiere);
						Utils.showAddDataDialog(context_this, activity_this, dataModel);
					}
				});
			}
			addBottomButton.setOnClickListener(view -> {
			});

		}


		// The header image address is built from AppConfig.ROOT_LINK and the profile id; with no
		// profile found, idProfil is "" and the placeholder drawable stays visible.
		final String header_img_Url = AppConfig.ROOT_LINK + "/profil/profil" + idProfil + "_1480.png";

		// Glide loads the image asynchronously, shows the header drawable until it arrives, and
		// keeps it in the disk cache for later visits.
		Glide.with(activity_this).load(header_img_Url)
				.crossFade()
				.thumbnail(0.0f)
				.placeholder(R.drawable.header) // image de remplacement
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(headerView);


		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(labelProfil);
		}
		// requireNonNull throws if setSupportActionBar left no action bar, so the up button is
		// never set on a null bar.
		ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The toggle links the toolbar's navigation icon to the drawer; syncState shows the icon
		// state that matches the drawer.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// The pager has no adapter yet; showMatiereOffLine sets it, and the tabs then show its
		// page titles.
		tabLayout.setupWithViewPager(viewPager);

		collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimaryDark));
		collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimary));

		// Records the selected tab in the static numTab, which the click handlers check before
		// acting.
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

		// Online, the chain getEnseignantOnLine, getListMatiereOnLine_telratro, getMatiereOnLine
		// ends in showMatiereOffLine; offline, the page is built only from what is already stored.
		if (isInternetConnected()) {
			String reqVal_2 = "";

			// Index 3 makes the subject query match column 3 against the level id, giving this
			// level's subjects.
			HashMap<String, String> matiereMap = getMatiereOffLine(context_this, "" + idNiveau, 3);

			String[] tableRowFilterLabel;
			int nbrData_matiere = Integer.parseInt("" + matiereMap.get("nbrData"));
			if (nbrData_matiere > 0) {
				// Collects column 1 of each local subject row, e.g. three subjects give a
				// three-element array, used to fetch the local teachers of those subjects for the
				// year.
				tableRowFilterLabel = new String[nbrData_matiere];
				for (int k = 0; k < nbrData_matiere; k++) {
					tableRowFilterLabel[k] = matiereMap.get(tblRowLabel_matiere[1] + "_" + k);
				}

				HashMap<String, String> enseignantLocalMap = EnseignantActivity.getListeEnseignant_array(context_this, anneeUniv, tableRowFilterLabel);
				// The local teacher rows are posted with the request, so teachers stored on this
				// device are sent before the server's list is stored.
				getEnseignantOnLine(enseignantLocalMap, matiereMap, "query", reqVal_2);

			} else {
				HashMap<String, String> enseignantMap = new HashMap<>();
				// With no local subject, an empty map sends no teacher rows, but the request still
				// fetches the level's teachers from the server.
				getEnseignantOnLine(enseignantMap, matiereMap, "query", reqVal_2);
			}
		} else {
			showMatiereOffLine();
		}

	}



	/**
	 * Shows a blocking dialog, POSTs the teacher query plus the local teacher rows, stores each
	 * returned teacher in the professor table, then always calls getListMatiereOnLine_telratro
	 * with an empty map, whether the request or its parsing failed or not, so the chain always
	 * reaches the page.
	 */
	private void getEnseignantOnLine(HashMap<String, String> enseignantLocalMap, HashMap<String, String> matiereMap, String reqType, String reqVal) {
		final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);

		// Clearing the queue cache here and setShouldCache(false) below make the POST always go to
		// the server instead of reusing a stored reply.
		AppController.getInstance().getRequestQueue().getCache().clear();
		final StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
				response -> {
					loading.dismiss();
					try {
						JSONObject object = new JSONObject(response);
						// Items are read only when error_get is false; otherwise the response is
						// dropped without a message and the chain moves on.
						boolean error_get = object.getBoolean("error_get");
						String error_msg_get = object.getString("error_msg_get");

						if (!error_get) {
							String reqString = object.getString("reqString");
							JSONArray item_obj = object.getJSONArray("item");
							int column_nbrItem = item_obj.length();

							// Each item has its own try, so one item missing a field only shows a
							// toast and the others are still imported.
							for (int k=0; k<column_nbrItem; k++) {
								try {
									JSONObject jsonObject = item_obj.getJSONObject(k);

									int nbrCol = tbl_rowLabel_prof.length;
									// Slot 0 is set to "0" and slots from 1 on are copied from
									// JSON keys named after the labels; a missing key throws and
									// skips that item.
									String[] table_row = new String[nbrCol];
									table_row[0] = "0";

									for (int i = 1; i < tbl_rowLabel_prof.length; i++) {
										table_row[i] = jsonObject.getString(""+tbl_rowLabel_prof[i]);
									}
									// Rows are matched by the six indices 2, 3, 5, 6, 10 and 11,
									// the same set as the last row of dataInt_prof.
									SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tbl_rowLabel_prof, table_row, "" + tblName_prof,
											"BySixEntry", 2, 3, 5, 6, 10, 11, "");
								} catch (JSONException e) {
									Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							}
						}

					} catch (JSONException e) {
						Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
					}
					// Runs after a parse failure as well as after success, so the next request
					// always follows this one.
					HashMap<String, String> emptyMap = new HashMap<>();
					getListMatiereOnLine_telratro(emptyMap, matiereMap, "");
				}, error -> {
					loading.dismiss();

					Toast.makeText(context_this, "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();
					HashMap<String, String> emptyMap = new HashMap<>();
					getListMatiereOnLine_telratro(emptyMap, matiereMap, "");
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				// Server column lists leave out column 0, so posted index n names column n+1, e.g.
				// tbl_rowLabel[0] carries tblRowLabel_prof[1].
				for (int i=1; i<tblRowLabel_prof.length; i++) {
					params.put("tbl_rowLabel["+(i-1)+"]", ""+tblRowLabel_prof[i]);
					params.put("tbl_rowType["+(i-1)+"]", ""+tblRowLabel_prof[i]);
				}

				// The query walks teacher, subject, level and profile tables through inner joins,
				// so a teacher is returned only when the whole chain of parent rows exists on the
				// server.
				String reqString = "SELECT t_professeur_univ.idProf AS idProf, t_professeur_univ.emailProf AS emailProf,\n\t\t\t\t\t\t"
						+ "t_professeur_univ.idMatiere AS idMatiere, t_professeur_univ.idProfListe AS idProfListe,\n\t\t\t\t\t\t"
						+ "t_professeur_univ.anneeUniv AS anneeUniv, t_professeur_univ.groupePedag AS groupePedag,\n\t\t\t\t\t\t"
						+ "t_professeur_univ.idQuartier AS idQuartier, t_professeur_univ.cout AS cout,\n\t\t\t\t\t\t"
						+ "t_professeur_univ.autoriser AS autoriser, t_professeur_univ.dateSavProf AS dateSavProf,\n\t\t\t\t\t\t"
						+ "t_professeur_univ.prenom AS prenom, t_professeur_univ.nom AS nom, t_professeur_univ.sexe AS sexe,\n\t\t\t\t\t\t"
						+ "t_professeur_univ.emailOperateur AS emailOperateur, t_professeur_univ.telephone AS telephone\n\t\t\t\t\t"
						+ " FROM "+tblName_prof
						+ " INNER JOIN t_matiere_univ ON t_professeur_univ.idMatiere=t_matiere_univ.id\n\t\t\t\t"
						+ "INNER JOIN t_niveau_univ ON t_matiere_univ.idNiveau=t_niveau_univ.idLibelle\n\t\t\t\t"
						+ "INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv\n\t\t\t\t";

				// With reqType "prepare" the search group opens the WHERE and the level test
				// follows with AND; onCreate passes "query", so only the level and year conditions
				// apply.
				String stringAndWhere = "WHERE";
				if (reqType.equals("prepare")) {
					reqString += " WHERE ("+tblName_prof+'.'+tblRowLabel_prof[2]+" LIKE '%"+reqVal+"%' OR "
							+tblName_prof+'.'+tblRowLabel_prof[10]+" LIKE '%"+reqVal+"%' OR "
							+tblName_prof+'.'+tblRowLabel_prof[11]+" LIKE '%"+reqVal+"%' OR "
							+tblName_prof+'.'+tblRowLabel_prof[12]+" LIKE '%"+reqVal+"%' OR "
							+tblName_prof+'.'+tblRowLabel_prof[13]+" LIKE '%"+reqVal+"%') ";
					stringAndWhere = "AND";
				}

				// The two ? are bound by the server to reqArrayForGet[0] and [1] in that order, so
				// the level id must stay first and the year second.
				reqString = reqString + " " + stringAndWhere + " t_matiere_univ.idNiveau"+'='+"?";
				reqString = reqString + " AND "+tblName_prof+".anneeUniv"+'='+"?";

				// Newest first by column 1, at most 200 teachers per level and year.
				String limitReq = " ORDER BY "+tblName_prof+"."+tblRowLabel_prof[1]+" DESC LIMIT 0, 200";
				reqString = reqString + limitReq;

				// Column indices for the server, matching the index arguments of importeItem_3 in
				// the response handler.
				params.put("bddType", ""+1);
				params.put("tblName", ""+tblName_prof);
				params.put("idOffLineIndex", ""+2);
				params.put("idOnLineIndex", ""+3);
				params.put("labelIndex", ""+5);
				params.put("idParentIndex", ""+6);
				params.put("singleEntryIndex", ""+10);
				params.put("dualEntryIndex", ""+11);
				params.put("reqGroup", "");
				params.put("reqOrder", "");
				params.put("reqLimit", "");
				params.put("reqStringForGet", ""+reqString);
				params.put("reqArrayForGet[0]", ""+idNiveau);
				params.put("reqArrayForGet[1]", ""+anneeUniv);

				// A map without "nbrData" counts as 0 rows, so the empty map from onCreate posts
				// only the query.
				int nbrData_enseignantMap = Integer.parseInt("" + (enseignantLocalMap.containsKey("nbrData")?enseignantLocalMap.get("nbrData"):"0"));
				for (int k=0; k<nbrData_enseignantMap; k++) {
					for (int i = 1; i < tblRowLabel_prof.length; i++) {
						int nbrCol = i - 1;
						// Row k, column i goes under "tbl_rowValue_add[k][i-1]", e.g. the value of
						// column 1 in row 0 is posted as tbl_rowValue_add[0][0].
						params.put("tbl_rowValue_add["+k+"]["+nbrCol+"]", ""+enseignantLocalMap.get(tblRowLabel_prof[i]+"_"+k));
					}

					// Each posted row is sent as an insert checked with "BySixEntry", the same
					// mode used to import the reply.
					params.put("typeReqAdd["+k+"]", "insert");
					params.put("typeReqCheck["+k+"]", "BySixEntry");
				}

				return params;
			}
		};
		stringRequest.setShouldCache(false);
		// Every request in this chain is queued under the same tag "req_login".
		AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
	}

	/**
	 * Syncs the local matiereTable with the server: it first deletes the local rows listed in
	 * item_to_delete, then imports the returned rows with "ByDualEntry" on columns 2 and 3, and
	 * always continues with getMatiereOnLine using filterMatiereMap, which holds this level's
	 * local subjects.
	 */
	private void getListMatiereOnLine_telratro(HashMap<String, String> matiereMap, HashMap<String, String> filterMatiereMap, String strReq) {
		String tblName_3 = tblName_matiere_;
		String[] tblRowLabel_3 = tblRowLabel_matiere_;
		String[] tblRowType_3 = tblRowType_matiere_;
		int nbrCol = tblRowLabel_3.length;

		final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
		AppController.getInstance().getRequestQueue().getCache().clear();
		StringRequest stringRequestSyllabaire = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_WITH_REQ_STR,
				response -> {
					loading.dismiss();
					try {
						JSONObject object = new JSONObject(response);
						boolean error_get = object.getBoolean("error_get");
						String error_msg_get = object.getString("error_msg_get");
						String reqString_get = object.getString("reqString_get");
						String reqArray_get = object.getString("reqArray_get");

						JSONArray item_to_delete = object.getJSONArray("item_to_delete");
						// Deletions run before error_get is checked, so they apply even when the
						// server reports an error for the query.
						int nbr = item_to_delete.length();
						String deleted_item = "";
						for (int i=0; i<nbr; i++) {
							String item = item_to_delete.getString(i);
							deleted_item += " "+item;

							// pour supprimer de la BD local
							String[] rowValues = new String[tblRowLabel_3.length];
							for (int k = 0; k < tblRowLabel_3.length; k++) {
								if (k==1) {
									rowValues[k] = item;
								} else {
									rowValues[k] = tblRowLabel_3[k];
								}
							}
							SavItemsController.deleteData(context_this, activity_this, ""+dbName, dbVersion, ""+tblName_3, tblRowLabel_3, rowValues, 1, false);
						}

						// On error the server message is shown and no rows are imported, but the
						// listed deletions have already run.
						if (error_get) {
							Toast.makeText(context_this, "" + error_msg_get, Toast.LENGTH_LONG).show();


						} else {
							JSONArray item_obj = object.getJSONArray("item");
							int column_nbrItem = item_obj.length();

							for (int k=0; k<column_nbrItem; k++) {
								try {
									JSONObject jsonObject = item_obj.getJSONObject(k);
									String[] table_row = new String[nbrCol];
									table_row[0] = "0";

									// Copies columns 1 and up from JSON keys named after the
									// labels; column 0 is "0".
									for (int i = 1; i < nbrCol; i++) {
										table_row[i] = jsonObject.getString(""+tblRowLabel_3[i]);
									}

									SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tblRowLabel_3, table_row, "" + tblName_3,
											"ByDualEntry", 2, 3, 0, 0, 2, 3, "");
								} catch (JSONException e) {
									Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
								}

							}
						}

					} catch (JSONException e) {
						Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
					}


					// Runs after any outcome, so getMatiereOnLine is reached even when parsing
					// fails.
					getMatiereOnLine(filterMatiereMap);

				}, error -> {
					loading.dismiss();
					Toast.makeText(context_this, "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();

					getMatiereOnLine(filterMatiereMap);
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				// Builds the select list from columns 1 to n-1, each aliased to its own name, with
				// ", " between them and " " after the last, e.g. labels {id, a, b} give "SELECT
				// matiereTable.a AS a, matiereTable.b AS b ".
				String tempReqString = "SELECT ";
				for (int i=1; i<nbrCol; i++) {
					int nbr=i-1;
					params.put("tbl_rowLabel["+nbr+"]", ""+tblRowLabel_3[i]);
					params.put("tbl_rowType["+nbr+"]", ""+tblRowType_3[i]);
					String stringSepare = i==nbrCol-1 ? " ":", ";
					tempReqString += tblName_3+'.'+tblRowLabel_3[i]+" AS "+tblRowLabel_3[i]+stringSepare;
				}

				// Joins through the level and profile tables, so the server returns only subjects
				// whose level and profile exist.
				tempReqString += " FROM "+tblName_3
						+ " INNER JOIN t_niveau ON "+tblName_3+"."+tblRowLabel_3[3]+" = t_niveau.idLibelle"
						+ " INNER JOIN t_profil ON t_niveau.idProfil = t_profil.idProfil ";

				// onCreate passes "" as strReq, so no search group is added and the level and
				// profile labels are the only conditions.
				String stringAndWhere = " WHERE ";
				if (!strReq.equals("")) {
					stringAndWhere = "AND";
					tempReqString += "  WHERE ("+tblName_3+'.'+tblRowLabel_3[5]+" LIKE '%"+strReq+"%' OR "
							+tblName_3+'.'+tblRowLabel_3[7]+" LIKE '%"+strReq+"%' OR "
							+tblName_3+'.'+tblRowLabel_3[7]+" LIKE '%"+strReq+"%' OR "
							+tblName_3+'.'+tblRowLabel_3[7]+" LIKE '%"+strReq+"%' OR "
							+tblName_3+'.'+tblRowLabel_3[7]+" LIKE '%"+strReq+"%') ";
				}

				// The two ? are bound by the server to labelNiveau and labelProfil, in the order
				// of reqArrayForGet.
				tempReqString = tempReqString + " " + stringAndWhere+" t_niveau.libelle"+'='+"? "
						+ " AND t_profil.libelle"+'='+"?";

				String limitReq = " LIMIT 0, 100";
				// Order is appended before the limit, giving "... ORDER BY matiereTable.<column 1>
				// DESC LIMIT 0, 100".
				String orderReq = " ORDER BY "+tblName_3+"."+tblRowLabel_3[1]+" DESC" +limitReq;
				tempReqString = tempReqString + orderReq;

				params.put("bddType", ""+1);
				params.put("tblName", ""+tblName_3);
				params.put("idOffLineIndex", ""+1);
				params.put("idOnLineIndex", ""+2);
				params.put("labelIndex", ""+0);
				params.put("idParentIndex", ""+0);
				params.put("singleEntryIndex", ""+1);
				params.put("dualEntryIndex", ""+2);
				params.put("reqGroup", "");
				params.put("reqOrder", "");
				params.put("reqLimit", "");
				params.put("reqStringForGet", ""+tempReqString);
				params.put("reqArrayForGet[0]", ""+labelNiveau);
				params.put("reqArrayForGet[1]", ""+labelProfil);

				// A missing or non-numeric count becomes 0, so the empty map from
				// getEnseignantOnLine uploads no subject rows.
				String nbrData_str = matiereMap.containsKey("nbrData") ? matiereMap.get("nbrData") : "0";
				int nbrData = 0;
				try {
					nbrData = Integer.parseInt("" + nbrData_str);
				} catch (Exception e) {
				}
				for (int k=0; k<nbrData; k++) {
					for (int i = 1; i < tblRowLabel_3.length; i++) {
						int nbr = i - 1;
						params.put("tbl_rowValue_add[" + k + "][" + nbr + "]", "" + matiereMap.get(tblRowLabel_3[i] + "_" + k));
					}

					params.put("typeReqAdd["+k+"]", "insert");
					params.put("typeReqCheck["+k+"]", "ByDualEntry");
				}

				return params;
			}
		};
		stringRequestSyllabaire.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(stringRequestSyllabaire, "req_login");
	}

	/**
	 * POSTs this level's local subject rows to the subject endpoint, stores each returned subject
	 * in t_matiere_univ and its coefficient rows in t_coefficient_note, and always ends with
	 * showMatiereOffLine, even when the request fails.
	 */
	public void getMatiereOnLine(HashMap<String, String> matiereMap) {
		final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
		AppController.getInstance().getRequestQueue().getCache().clear();
		StringRequest stringRequestSyllabaire = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_MATIERE_, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loading.dismiss();
				int nbrCoefficient = 0;
				try {
					JSONObject object = new JSONObject(response);
					boolean error = object.getBoolean("error");
					String error_msg = object.getString("error_msg");
					if (!error) {
						JSONArray item_obj = object.getJSONArray("item");
						JSONArray coefficient_array = object.getJSONArray("coefficient");
						int nbrItem = item_obj.length();

						for (int k=0; k<nbrItem; k++) {
							try {
								JSONObject jsonObject = item_obj.getJSONObject(k);
								// nbrNote is read per item before the row is saved; a missing key
								// throws and skips both the subject and its coefficients.
								nbrCoefficient = jsonObject.getInt("nbrNote");

								String[] table_row = new String[tblRowLabel_matiere.length];
								table_row[0] = "0";

								for (int i = 1; i < tblRowLabel_matiere.length; i++) {
									table_row[i] = jsonObject.getString(""+tblRowLabel_matiere[i]);
								}

								SavItemsController.importeItem_3(context_this, "" + dbName, dbVersion, tblRowLabel_matiere, table_row, "" + tblName_matiere,
										"ByDualEntry", 0, 0, 0, 0, 2, 3, "");

								// Coefficient arrays are matched to items by position, so
								// coefficient_array[k] belongs to item k; if the array is shorter,
								// getJSONArray throws, but the subject row is already saved.
								JSONArray coefficientArray = coefficient_array.getJSONArray(k);

								int lenCoefficientArray = coefficientArray.length();
								// Coefficients are stored only when their count equals nbrNote,
								// e.g. nbrNote 3 with two coefficient objects stores none for that
								// subject.
								if (lenCoefficientArray==nbrCoefficient) {
									for (int i_2 = 0; i_2 < coefficientArray.length(); i_2++) {
										try {
											JSONObject coefficient_obj = coefficientArray.getJSONObject(i_2);
											String[] table_coefficientNote_rowValue = new String[AppConfig.COEFFICIENT_NOTE_TABLE_ROW.length];
											table_coefficientNote_rowValue[0] = "0";
											for (int i_3 = 1; i_3 < AppConfig.COEFFICIENT_NOTE_TABLE_ROW.length; i_3++) {
												table_coefficientNote_rowValue[i_3] = "" + coefficient_obj.getString("" + AppConfig.COEFFICIENT_NOTE_TABLE_ROW[i_3]);
											}
											// Each coefficient object becomes one row whose slot 0
											// is "0" and whose other slots are copied by label,
											// matched "ByLabel".
											SavItemsController.importeItem_2(context_this, dbName, dbVersion, AppConfig.COEFFICIENT_NOTE_TABLE_ROW, table_coefficientNote_rowValue, "t_coefficient_note", "ByLabel", 0, 0);

										} catch (Exception b) {
											Toast.makeText(NiveauActivity.this, "" + b.getMessage(), Toast.LENGTH_LONG).show();
										}
									}
								}

							} catch (JSONException e) {
								Toast.makeText(NiveauActivity.this, e.getMessage() + " ", Toast.LENGTH_LONG).show();
							}
						}
					}

				} catch (JSONException e) {
					Toast.makeText(NiveauActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
				}

				// Building the page is the last step of the online chain, and it reads everything
				// back from the local database.
				showMatiereOffLine();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast.makeText(context_this, "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();

				showMatiereOffLine();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("action", "Ajouter");

				params.put("idNiveau", idNiveau);
				// The map must carry "nbrData"; each local row k posts every column under
				// "label_k", e.g. two rows give keys ending in _0 and _1 plus action_0 and
				// action_1 set to "Ajouter".
				int nbrData = Integer.parseInt("" + matiereMap.get("nbrData"));
				for (int k=0; k<nbrData; k++) {
					for (int i = 0; i < tblRowLabel_matiere.length; i++) {
						params.put(tblRowLabel_matiere[i] + "_" + k, "" + matiereMap.get(tblRowLabel_matiere[i] + "_" + k));
						params.put("action_" + k, "Ajouter");
					}
				}
				return params;
			}
		};
		stringRequestSyllabaire.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(stringRequestSyllabaire, "req_login");

	}

	/**
	 * Rebuilds the only pager page from the local database: one entry per subject of the level
	 * with its lead teacher's name, then the optional shortcut entries and the progress entry, all
	 * in one DummyFragment tab titled with the level and year.
	 */
	private void showMatiereOffLine() {
		numColor = 0;
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

		// ********************* liste des matieres ********************************//
		arrayList_0 = new ArrayList<>();

		HashMap<String, String> matiereMap = getMatiereOffLine(context_this, "" + idNiveau, 3);

		String nbrData_matiere = matiereMap.get("nbrData");

		String[] table_row = null;

		int nbrData_matiere_int = Integer.parseInt("" + nbrData_matiere);
		for (int k = 0; k < nbrData_matiere_int; k++) {
			// The teacher row starts all null and is filled only when a lead teacher is found;
			// onCheckBoxClick_1 uses that null slot 0 to choose insert over update.
			table_row = new String[NiveauActivity.tblRowLabel_matiere.length];

			String[] table_row_enseignant = new String[NiveauActivity.tblRowLabel_prof.length];


			for (int i = 0; i < NiveauActivity.tblRowLabel_matiere.length; i++) {
				// The concatenation turns missing values into the text "null" rather than a null
				// slot.
				table_row[i] = "" + matiereMap.get(NiveauActivity.tblRowLabel_matiere[i] + "_" + k);
			}

			String titulaireNom = "";
			boolean headerBg = false;
			boolean estProf_ligne = false;
			boolean estProf_note = false;
			boolean matiereHeader = false;
			boolean sansTitulaire = false;
			String contentLevl1_id = "" + table_row[1];
			// A subject whose id is one of Constantes.INVALID_VALUES becomes a header row, and its
			// edit flag comes from enseignantModifier.
			if (!ArrayUtils.contains(Constantes.INVALID_VALUES, contentLevl1_id)) {
				// ********************* le professeur titulaire ********************************//
				HashMap<String, String> filterTitulaireMap = EnseignantActivity.getListeEnseignant_3(context_this, "" + contentLevl1_id, "" + anneeUniv, "" + groupePedag, "Titulaire");
				String contentLvl_title_Titulaire_id;
				int nbrData_titulaireMap = Integer.parseInt("" + filterTitulaireMap.get("nbrData"));

				if (nbrData_titulaireMap > 0) {
					for (int i=0; i<table_row_enseignant.length; i++) {
						table_row_enseignant[i] = filterTitulaireMap.get(NiveauActivity.tblRowLabel_prof[i]+"_0");
					}

					String contentLvl_title_Titulaire_emailProf = "" + filterTitulaireMap.get(NiveauActivity.tblRowLabel_prof[2]+"_0");
					contentLvl_title_Titulaire_id = "" + filterTitulaireMap.get(NiveauActivity.tblRowLabel_prof[1]+"_0");

					String titulaireProfesseurPrenom = "" + filterTitulaireMap.get(NiveauActivity.tblRowLabel_prof[10]+"_0");
					String titulaireProfesseurNom = "" + filterTitulaireMap.get(NiveauActivity.tblRowLabel_prof[11]+"_0");

					titulaireNom = titulaireProfesseurPrenom+" "+titulaireProfesseurNom;
					// The lead teacher's email is compared ignoring case; the assistant's email
					// below is compared with exact case.
					if (contentLvl_title_Titulaire_emailProf.equalsIgnoreCase(userEmail)) {
						estProf_niveau = true;
					} else {
						HashMap<String, String> filterAssistantMap = EnseignantActivity.getListeEnseignant_3(context_this, "" + contentLevl1_id, "" + anneeUniv, "" + groupePedag, "Assistant");
						int nbrData_assistantMap = Integer.parseInt("" + filterAssistantMap.get("nbrData"));
						if (nbrData_assistantMap > 0) {
							String contentLvl_title_Assistant_emailProf = "" + filterAssistantMap.get(NiveauActivity.tblRowLabel_prof[2] + "_0");
							if (contentLvl_title_Assistant_emailProf.equals(userEmail)) {
								estProf_niveau = true;
							}
						}
					}

				}
				else {
					// With no lead teacher the id becomes "0", so the check below decides from
					// Constantes.INVALID_VALUES whether the row counts as having no teacher.
					contentLvl_title_Titulaire_id = "0";
					titulaireNom = "";
				}
				if (ArrayUtils.contains(Constantes.INVALID_VALUES, "" + contentLvl_title_Titulaire_id)) {
					// Rows counted as having no lead teacher take their editable flag from the
					// session's enseignantModifier right.
					sansTitulaire = true;
					estProf_note = sessionManager.enseignantModifier;
				}
			}
			else {
				matiereHeader = true;
				estProf_ligne = sessionManager.enseignantModifier;
			}
			// The name is wrapped in HTML tags for display; with no teacher the tags wrap an empty
			// name.
			titulaireNom = "<i><u><b>"+titulaireNom+"</b></u></i>";
			String groupNiveau = groupePedag;
			String contentLvl_title = groupNiveau+": "+titulaireNom;


			// Each entry keeps both rows in TBL_STRING, the subject first and the teacher second,
			// which the fragment's click handlers read and edit in place.
			dataModel = new DataModel(new String[][]{table_row, table_row_enseignant}, "" + table_row[1], "" + table_row[2], "" + k, contentLvl_title, "" + groupNiveau, "Num\u00e9rotation", 0, "", matiereHeader, estProf_ligne, headerBg, sansTitulaire, estProf_note, false);

			arrayList_0.add(dataModel);

		}

		// ********************* view pager ********************************//
		if (labelProfil.equals(Constantes.MATERNELLE) || labelProfil.equals(Constantes.PRIMAIRE)) {
			dataModel = new DataModel(new String[][]{}, "0", "<span style=\"color:#26ae90; font-size:20px;\">" + getString(R.string.telratro_syllabaire) + "</span>", "", "", "", "http://", R.drawable.telratro_syllabaire, "", false, false, false, false, false, false);
			arrayList_0.add(dataModel);
			dataModel = new DataModel(new String[][]{}, "0", "<span style=\"color:#E91E63; font-size:20px;\">" + getString(R.string.telratro_maths) + "</span>", "", "", "", "http://", R.drawable.telratro_maths, "", false, false, false, false, false, false);
			arrayList_0.add(dataModel);
		}

		// Progress entry carrying the level id; onItemClick recognises it by ID_ITEM_LEVL_2 equal
		// to "Progression des cours".
		dataModel = new DataModel(new String[][]{}, "" + idNiveau, "Progression des cours", "Progression des cours", "Niveau de progression des cours", "idNiveau", "", 0, "", false, false, false, false, false, false);
		arrayList_0.add(dataModel);



		// The int argument here is a resolved colour, which DummyFragment applies as its
		// background; numColor was reset to 0 above, so the single page always gets amber_50.
		dataModel = new DataModel(new String[][]{{""}}, "" + idNiveau, labelNiveau + " (" + anneeUniv + ")", "", "", "", "Num\u00e9rotation", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false, false, false, false);
		// The fragment keeps a reference to arrayList_0, and the next call of this method assigns
		// a new list rather than changing this one.
		dummyFragment = new DummyFragment(activity_this, context_this, dataModel, arrayList_0);
		viewPagerAdapter.addFrag(dummyFragment, "" + labelNiveau + " (" + anneeUniv + ")");

		numColor++;
		if (numColor >= 8) {
			numColor = 0;
		}

		// A new adapter is built on every call, so setting it replaces any pages shown before.
		viewPager.setAdapter(viewPagerAdapter);
	}


	/**
	 * Pages and titles are kept in two parallel lists, so page i uses title i; addFrag appends to
	 * both and must be called before the adapter is given to the pager.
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
	 * One pager page: shows its DataModel list in a RecyclerView through DessertAdapter_2 and
	 * handles that adapter's item and checkbox callbacks, opening other screens or edit dialogs.
	 */
	public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
		String title;
		int color;

		private Activity activity;
		private Context context;

		List<DataModel> listItem;
		/**
		 * The system uses this constructor when it recreates the fragment; the list and colour
		 * then come back in onCreate from the saved state.
		 */
		public DummyFragment() {
		}

		/**
		 * The colour comes from the page model's IMAGE_SRC_ITEM, which showMatiereOffLine sets to
		 * a resolved colour value.
		 */
		public DummyFragment(Activity activity0, Context context0, DataModel dataModelCourant, List<DataModel> listItem_0) {
			activity = activity0;
			context = context0;
			color = dataModelCourant.IMAGE_SRC_ITEM;
			title = dataModelCourant.LABEL_ITEM_LEVL_1;
			listItem = listItem_0;
		}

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
			// Copied into an ArrayList so the list can be stored as Serializable; the DataModel
			// items must be serializable too, or writing the state fails.
			outState.putSerializable("listItem", new ArrayList<>(listItem));
			outState.putInt("color", color);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
			FrameLayout bg = rootView.findViewById(R.id.dummyfrag_bg);
			// color is a resolved colour value, not a resource id, so it is applied directly.
			bg.setBackgroundColor(color);

			RecyclerView recyclerView = rootView.findViewById(R.id.dummyfrag_scrollableview);
			recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
			recyclerView.setHasFixedSize(true);

			// Passes this fragment as the listener, so clicks in the list reach the handlers
			// below.
			DessertAdapter_2 adapter = new DessertAdapter_2(activity, context, listItem, this);

			recyclerView.setAdapter(adapter);

			return rootView;
		}

		@Override
		public void onItemClick(View view, DataModel obj, int i, Context context, Activity activity) {
			if (numTab == 0) {
				if (obj.IMAGE_SRC_ITEM == R.drawable.telratro_syllabaire) {
					PackageManager packageManager = context.getPackageManager();
					String appPackageName = "com.telratro.magoesyllabaire";
					// Starts the installed app by package name; when it is not installed,
					// getLaunchIntentForPackage returns null and the store page for that package
					// is opened instead.
					Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);

					if (intent != null) {
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(intent);
					} else {
						// Bring user to the market
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
						startActivity(intent);
					}
				}
				else if (obj.IMAGE_SRC_ITEM == R.drawable.telratro_maths) {
					PackageManager packageManager = context.getPackageManager();
					String appPackageName = "com.telratro.magoemaths";
					Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);

					if (intent != null) {
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(intent);
					} else {
						// Bring user to the market
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
						startActivity(intent);
					}
				}
				else if (obj.ID_ITEM_LEVL_2.equals("Progression des cours")) {
					// Opens the progress list with the level, profile, school, year and group
					// context held in the static fields.
					Intent intent = new Intent(context, ProgressNiveauListActivity.class);

					intent.putExtra("idNiveau", ""+idNiveau);
					intent.putExtra("labelNiveau", ""+labelNiveau);
					intent.putExtra("idProfil", ""+idProfil);
					intent.putExtra("labelProfil", "" + labelProfil);
					intent.putExtra("idEcole", "" + idEcole);
					intent.putExtra("labelEcole", labelEcole);
					intent.putExtra("typeApprenant", "" + typeApprenant);
					intent.putExtra("typeEnseignement", "" + typeEnseignement);
					intent.putExtra("anneeUniv", ""+anneeUniv);
					intent.putExtra("typeAnnee", ""+typeAnnee);

					// The group goes under the key "grpePedag", not the "groupePedag" key this
					// activity reads from its own extras.
					intent.putExtra("grpePedag", ""+groupePedag);

					startActivity(intent);
				}
				else {
					Intent intent = new Intent(context, MatiereActivity.class);

					intent.putExtra("anneeUniv", ""+anneeUniv);
					// The subject id is slot 1 of the subject row and the note count is slot 7 of
					// the same row.
					intent.putExtra("idMatiere", "" + obj.TBL_STRING[0][1]);
					intent.putExtra("labelMatiere", ""+obj.LABEL_ITEM_LEVL_1);
					intent.putExtra("subTitleMatiere", ""+obj.LABEL_ITEM_LEVL_3);
					intent.putExtra("grpePedag", ""+groupePedag);

					intent.putExtra("idNiveau", "" + idNiveau);
					intent.putExtra("labelNiveau", ""+labelNiveau);
					intent.putExtra("subTitleNiveau", ""+descriptionNiveau);

					intent.putExtra("idProfil", ""+idProfil);
					intent.putExtra("labelProfil", ""+labelProfil);
					intent.putExtra("subTitleProfil", ""+descriptionProfil);

					intent.putExtra("idEcole", "" + idEcole);
					intent.putExtra("labelEcole", ""+labelEcole);
					intent.putExtra("typeApprenant", ""+typeApprenant);
					intent.putExtra("typeEnseignement", ""+typeEnseignement);
					intent.putExtra("nbrNote", ""+obj.TBL_STRING[0][7]);

					startActivity(intent);
				}
			}

		}

		@Override
		public void onCheckBoxClick_1(View view, DataModel obj, int i, Context context, Activity activity) {
			if (numTab==0) {
				Date date = new Date();
				CharSequence cs = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());
				CharSequence dateCs = DateFormat.format("yyyy-MM-dd", date.getTime());
				CharSequence cs_00 = DateFormat.format("HH:mm", date.getTime());

				String actionStr = "update";
				String reqDynamicStr = "Modifier";

				String typeInput;
				// a is the teacher row held by the DataModel, so the defaults and stamps written
				// below stay on that entry after the dialog.
				String[] a = obj.TBL_STRING[1];

				// A null slot 0 means showMatiereOffLine found no lead teacher for this subject.
				if (a[0] == null) {
					int nbrItem = a.length;
					for (int k=0; k<(nbrItem - 2); k++) {
						if (Constantes.LIST_INPUT_TYPE.containsKey(tbl_rowType_prof[k])) {
							typeInput = "" + Constantes.LIST_INPUT_TYPE.get(tbl_rowType_prof[k]);
						} else {
							typeInput = "text";
						}
						// Slot 3 gets ID_ITEM_LEVL_1, slot 5 the year and slot 6 ID_ITEM_LEVL_3;
						// other slots follow their input type, e.g. "number" gives "0".
						if (k==3) {
							a[k] = obj.ID_ITEM_LEVL_1;
						} else if (k==5) {
							a[k] = anneeUniv;
						} else if (k==6) {
							a[k] = obj.ID_ITEM_LEVL_3;
						} else if (typeInput.equals("datetime-local")) {
							a[k] = "" + cs;
						} else if (typeInput.equals("date")) {
							a[k] = "" + dateCs;
						} else if (typeInput.equals("time")) {
							a[k] = "" + cs_00;
						} else if (typeInput.equals("number")) {
							a[k] = "0";
						} else {
							a[k] = "";
						}
					}

					actionStr = "insert";
					reqDynamicStr = "Ajouter un enseignant";
				}

				String niveauStr = obj.LABEL_ITEM_LEVL_1+" - "+obj.LABEL_ITEM_LEVL_2;
				String dialogLabel = niveauStr+": "+reqDynamicStr;

				// The author's email and the time go in the last two slots for both insert and
				// update.
				a[a.length-2] = ""+userEmail;
				a[a.length-1] = ""+cs;

				// Writes into the shared static teacher descriptor, so the dialog sees this row,
				// title and action.
				dataString_prof[3] = a;
				dataString_prof[4][2] = dialogLabel;
				dataString_prof[4][3] = actionStr;
				DataModel_4 dataModel = new DataModel_4(dataString_prof, new float[][]{}, dataInt_prof, new double[][]{}, new Boolean[][]{{true}}, dataString_2_prof);
				Utils.showAddDataDialog(context, getActivity(), dataModel);
			}

		}


		@Override
		public void onCheckBoxClick(View view, DataModel obj, int i, Context context, Activity activity) {
			if (numTab == 0) {
				Date date = new Date();
				CharSequence cs = DateFormat.format("yyyy-MM-dd HH:mm:ss", date.getTime());

				// tbl_string_0 -> matière / tbl_string_1 -> enseignant
				String[] tbl_string_0 = obj.TBL_STRING[0];

				// These stamps are written into the subject row held by the DataModel, so they
				// stay on the entry after the dialog.
				tbl_string_0[tbl_string_0.length-2] = ""+userEmail;
				tbl_string_0[tbl_string_0.length-1] = ""+cs;
				dataString_matiere[3] = tbl_string_0;

				dataString_matiere[4][2] = "Modifier";
				dataString_matiere[4][3] = "update";
				DataModel_4 dataModel = new DataModel_4(dataString_matiere, new float[][]{}, dataInt_matiere, new double[][]{}, new Boolean[][]{{true}}, dataString_2_matiere);
				Utils.showAddDataDialog(context, getActivity(), dataModel);
			}
		}
	}




	// *****************************************************************************************************************************

	public static HashMap<String, String> getMatiereOffLine(Context context, String str, int index) {
		String[] tblRowLabel = tblRowLabel_matiere;

		int nbrCol = tblRowLabel.length;
		String[] reqValue = new String[nbrCol];
		int i = 0;
		while (i < nbrCol) {
			reqValue[i] = (i == index ? str : tblRowLabel[i]);
			i++;
		}
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tblName_matiere, tblRowLabel_matiere);

		String orderByStr = "ORDER BY "+tblRowLabel[2]+" ASC";
		return db.getEntry("BySingleEntry", tblRowLabel_matiere, reqValue, "" + tblName_matiere, 0, 0, 0, 0, index, 0, "", orderByStr, "", "");
	}

	// charger 200 niveaux
	public static HashMap<String, String> getListeNiveau_array_niveau(Context context, String[] reqArray) {
		String dbName0 = "" + dbName;
		int dbVersion0 = dbVersion;

		String tblName1 = tblName_niveau;
		String[] tblRow1 = tblRowLabel_niveau;
		DataBaseManager db = Utils.getDataBaseManager(context, dbName0, dbVersion0, tblName1, tblRow1);

		HashMap<String, String> niveauMap;

		int nbrData = reqArray.length;
		if (nbrData > 0) {
			// Column 1 appears twice in the order clause, so only its descending order decides.
			String orderBy = "ORDER BY " + tblRow1[1] + " DESC, " + tblRow1[1] + " DESC";
			String limitReq = "LIMIT 0, 200";

			niveauMap = db.getEntry("ByArrayEntry", tblRow1, reqArray, "" + tblName_niveau, 0, 0, 0, 0, 1, 0, "", orderBy, limitReq, "");
		} else {
			niveauMap = new HashMap<>();
			niveauMap.put("nbrData", "" + 0);
		}

		return niveauMap;
	}

	/**
	 * Runs a raw query on levels joined with their profile, filtered by one column, optionally
	 * searched over five columns, and ordered by profile then level; it returns "column_row" keys
	 * plus labelProfil per row and nbrData.
	 */
	public static HashMap<String, String> getListeNiveau_byReq(Context context, String reqFilter_value, String tableRowFilterName, String reqVal) {
		String TABLE_NAME_niveau = "t_niveau_univ";
		String[] NIVEAU_TABLE_ROW = AppConfig.NIVEAU_TABLE_ROW_2;
		String[] PROFIL_TABLE_ROW = AppConfig.PROFIL_TABLE_ROW;

		int nbrCol = NIVEAU_TABLE_ROW.length;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME_niveau, NIVEAU_TABLE_ROW);

		int i = 0;

		String tempReqString = "SELECT ";
		for (int k = 0; k < nbrCol; k++) {
			// Every level column, the last one included, ends with a comma, because labelProfil
			// follows it in the select list.
			String stringSepare = k == nbrCol - 1 ? ", " : ",  ";
			tempReqString += TABLE_NAME_niveau + '.' + NIVEAU_TABLE_ROW[k] + " AS " + NIVEAU_TABLE_ROW[k] + stringSepare;
		}

		tempReqString += "t_profil_univ.labelProfil AS labelProfil ";

		tempReqString += " FROM " + TABLE_NAME_niveau + " INNER JOIN t_profil_univ ON " + TABLE_NAME_niveau + ".idProfil=t_profil_univ.idProfilUniv ";

		// The searched text, then the filter value, are bound to the ? in this order.
		ArrayList<String> reqArgs = new ArrayList<>();
		String stringAndWhere = " WHERE ";
		if (!reqVal.equals("")) {
			stringAndWhere = "AND";
			tempReqString += "  WHERE (" + TABLE_NAME_niveau + '.' + NIVEAU_TABLE_ROW[2] + " LIKE ? OR "
					+ TABLE_NAME_niveau + '.' + NIVEAU_TABLE_ROW[4] + " LIKE ? OR "
					+ TABLE_NAME_niveau + '.' + NIVEAU_TABLE_ROW[5] + " LIKE ? OR "
					+ TABLE_NAME_niveau + '.' + NIVEAU_TABLE_ROW[12] + " LIKE ? OR "
					+ TABLE_NAME_niveau + '.' + NIVEAU_TABLE_ROW[14] + " LIKE ?) ";
			// The search text fills the five LIKE ? with "%text%", e.g. "ab" gives five "%ab%"
			// values, added before the filter value so the order matches the placeholders.
			reqArgs.addAll(Collections.nCopies(5, "%" + reqVal + "%"));
		}
		reqArgs.add(reqFilter_value);

		// With a search the WHERE is already open, so the filter joins with AND; without one, "
		// WHERE " opens it here.
		tempReqString = tempReqString + " " + stringAndWhere + " " + tableRowFilterName + "=?";

		String orderBy = " ORDER BY t_profil_univ." + PROFIL_TABLE_ROW[8] + " ASC, t_profil_univ." + PROFIL_TABLE_ROW[2] + " ASC, " + TABLE_NAME_niveau + "." + NIVEAU_TABLE_ROW[6] + " ASC, " + NIVEAU_TABLE_ROW[2] + " ASC";
		String limitReq = " LIMIT 0, 200";
		String reqOrder = orderBy + limitReq;

		tempReqString = tempReqString + reqOrder;

		HashMap<String, String> niveauMap = new HashMap<>();
		try {
			Cursor curs = db.getEntryByStringReq("" + tempReqString, reqArgs.toArray(new String[0]));
			curs.moveToFirst();

			i = 0;
			while (curs.isAfterLast() == false) {
				for (int k = 0; k < nbrCol; k++) {
					niveauMap.put(NIVEAU_TABLE_ROW[k] + "_" + i, curs.getString(curs.getColumnIndex(NIVEAU_TABLE_ROW[k])));
				}
				niveauMap.put(PROFIL_TABLE_ROW[2] + "_" + i, curs.getString(curs.getColumnIndex(PROFIL_TABLE_ROW[2])));
				curs.moveToNext();

				i++;
			}
			curs.close();

		} catch (Exception e) {
			// A failed query or cursor read is swallowed; nbrData then counts only the rows read
			// before the failure, 0 if it failed at once.
			e.getMessage();
		}

		niveauMap.put("nbrData", "" + i);

		return niveauMap;
	}


	/**
	 * Loads students (or pre-registrations when tblType is the first inscription type) filtered by
	 * one column, with their school, level label and profile label; it returns the rows plus
	 * nbrData, string_error ("No" on success) and the SQL used.
	 */
	public static HashMap<String, String> getListeEtudiant_ecole(Context context, String reqFilter_value, String tableRowFilterName, String groupValue, String reqVal, String tblType, String orderReq, String limitReq) {
		String[] ETUDIANT_TABLE_ROW = AppConfig.ETUDIANT_TABLE_ROW_2;
		String TABLE_NAME = tblType.equals(Constantes.TBL_TYPE_INSCRIPTION[0]) ? tblName_etudiant_demande : tblName_etudiant;
		String[] NIVEAU_TABLE_ROW = AppConfig.NIVEAU_TABLE_ROW_2;
		String[] PROFIL_TABLE_ROW = AppConfig.PROFIL_TABLE_ROW;
		String[] ECOLE_TABLE_ROW = AppConfig.ECOLE_TABLE_ROW;

		int nbrCol = ETUDIANT_TABLE_ROW.length;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME, ETUDIANT_TABLE_ROW);

		int i = 0;

		String tempReqString = "SELECT ";
		for (i = 0; i < nbrCol; i++) {
			// Every student column ends with a comma, because the school columns follow in the
			// select list.
			String stringSepare = i == nbrCol - 1 ? ", " : ",  ";
			tempReqString += TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[i] + " AS " + ETUDIANT_TABLE_ROW[i] + stringSepare;
		}

		for (i = 0; i < ECOLE_TABLE_ROW.length; i++) {
			String stringSepare = ", ";
			tempReqString += "ecoletable." + ECOLE_TABLE_ROW[i] + " AS " + ECOLE_TABLE_ROW[i] + stringSepare;
		}

		tempReqString += "t_niveau_univ.libelle AS libelle, ";
		tempReqString += "t_profil_univ.labelProfil AS labelProfil ";

		tempReqString += " FROM " + TABLE_NAME + " INNER JOIN t_niveau_univ ON " + TABLE_NAME + "." + ETUDIANT_TABLE_ROW[3] + "=t_niveau_univ.idLibelle INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv INNER JOIN ecoletable ON t_profil_univ.idEcoleMere=ecoletable.idEcole ";

		// The searched text, the filter value and the group are bound to the ? in this order.
		ArrayList<String> reqArgs = new ArrayList<>();
		String stringAndWhere = " WHERE ";
		if (!reqVal.equals("")) {
			stringAndWhere = "AND";
			tempReqString += "  WHERE (" + TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[2] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[4] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[5] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[12] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[14] + " LIKE ?) ";
			reqArgs.addAll(Collections.nCopies(5, "%" + reqVal + "%"));
		}
		// The filter value is bound after any search values and before the group, the same order
		// as the ? in the final string.
		reqArgs.add(reqFilter_value);

		String stringAndGroup = "  AND " + TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[10] + "=?";
		// An empty groupValue drops the group condition and its argument together, so placeholders
		// and arguments stay the same in number.
		if (groupValue.equals("")) {
			stringAndGroup = "";
		} else {
			reqArgs.add(groupValue);
		}

		tempReqString = tempReqString + " " + stringAndWhere + " " + tableRowFilterName + "=?" + stringAndGroup;

		// orderReq is appended with no space before it, so the caller has to start it with one,
		// e.g. " ORDER BY ...".
		tempReqString = tempReqString + orderReq + " " + limitReq;

		String string_error;

		HashMap<String, String> etudiantMap = new HashMap<>();
		// i was reused as a loop variable above, so it is reset here to count rows.
		i = 0;
		try {
			Cursor curs = db.getEntryByStringReq("" + tempReqString, reqArgs.toArray(new String[0]));
			curs.moveToFirst();

			i = 0;
			while (curs.isAfterLast() == false) {
				for (String s : ETUDIANT_TABLE_ROW)
					etudiantMap.put(s + "_" + i, curs.getString(curs.getColumnIndex(s)));

				for (String s : ECOLE_TABLE_ROW)
					etudiantMap.put(s + "_" + i, curs.getString(curs.getColumnIndex(s)));

				etudiantMap.put(NIVEAU_TABLE_ROW[2] + "_" + i, curs.getString(curs.getColumnIndex(NIVEAU_TABLE_ROW[2])));
				etudiantMap.put(PROFIL_TABLE_ROW[2] + "_" + i, curs.getString(curs.getColumnIndex(PROFIL_TABLE_ROW[2])));

				curs.moveToNext();

				i++;
			}
			curs.close();
			string_error = "No";

		} catch (Exception e) {
			string_error = "" + e.getMessage();
		}

		etudiantMap.put("nbrData", "" + i);
		etudiantMap.put("string_error", "" + string_error);
		etudiantMap.put("reqStringForGet", "" + tempReqString);

		return etudiantMap;
	}


	/**
	 * Same query as getListeEtudiant_ecole, joined with the profile table instead of the school
	 * and returning every profile column per row.
	 */
	public static HashMap<String, String> getListeEtudiant_profil(Context context, String reqFilter_value, String tableRowFilterName, String groupValue, String reqVal, String tblType, String orderReq, String limitReq) {
		String[] ETUDIANT_TABLE_ROW = AppConfig.ETUDIANT_TABLE_ROW_2;
		String TABLE_NAME = tblType.equals(Constantes.TBL_TYPE_INSCRIPTION[0]) ? tblName_etudiant_demande : tblName_etudiant;
		String[] NIVEAU_TABLE_ROW = AppConfig.NIVEAU_TABLE_ROW_2;
		String[] PROFIL_TABLE_ROW = AppConfig.PROFIL_TABLE_ROW;

		int nbrCol = ETUDIANT_TABLE_ROW.length;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME, ETUDIANT_TABLE_ROW);

		int i = 0;

		String tempReqString = "SELECT ";
		for (i = 0; i < nbrCol; i++) {
			String stringSepare = i == nbrCol - 1 ? ", " : ",  ";
			tempReqString += TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[i] + " AS " + ETUDIANT_TABLE_ROW[i] + stringSepare;
		}

		for (i = 0; i < PROFIL_TABLE_ROW.length; i++) {
			String stringSepare = ", ";
			tempReqString += "t_profil_univ." + PROFIL_TABLE_ROW[i] + " AS " + PROFIL_TABLE_ROW[i] + stringSepare;
		}

		tempReqString += "t_niveau_univ.libelle AS libelle, ";
		tempReqString += "t_profil_univ.labelProfil AS labelProfil ";

		// Students are reached through the level (student column 3) and then the profile; a
		// student whose level or profile is missing is left out by the inner joins.
		tempReqString += " FROM " + TABLE_NAME + " INNER JOIN t_niveau_univ ON " + TABLE_NAME + "." + ETUDIANT_TABLE_ROW[3] + "=t_niveau_univ.idLibelle INNER JOIN t_profil_univ ON t_niveau_univ.idProfil=t_profil_univ.idProfilUniv ";

		// The searched text, the filter value and the group are bound to the ? in this order.
		ArrayList<String> reqArgs = new ArrayList<>();
		String stringAndWhere = " WHERE ";
		if (!reqVal.equals("")) {
			stringAndWhere = "AND";
			tempReqString += "  WHERE (" + TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[2] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[4] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[5] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[12] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[14] + " LIKE ?) ";
			reqArgs.addAll(Collections.nCopies(5, "%" + reqVal + "%"));
		}
		reqArgs.add(reqFilter_value);

		String stringAndGroup = "  AND " + TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[10] + "=?";
		if (groupValue.equals("")) {
			stringAndGroup = "";
		} else {
			reqArgs.add(groupValue);
		}

		tempReqString = tempReqString + " " + stringAndWhere + " " + tableRowFilterName + "=?" + stringAndGroup;

		tempReqString = tempReqString + orderReq + " " + limitReq;

		String string_error;

		HashMap<String, String> etudiantMap = new HashMap<>();
		i = 0;
		try {
			Cursor curs = db.getEntryByStringReq("" + tempReqString, reqArgs.toArray(new String[0]));
			curs.moveToFirst();

			i = 0;
			while (curs.isAfterLast() == false) {
				for (String s : ETUDIANT_TABLE_ROW)
					etudiantMap.put(s + "_" + i, curs.getString(curs.getColumnIndex(s)));

				for (String s : PROFIL_TABLE_ROW)
					etudiantMap.put(s + "_" + i, curs.getString(curs.getColumnIndex(s)));

				etudiantMap.put(NIVEAU_TABLE_ROW[2] + "_" + i, curs.getString(curs.getColumnIndex(NIVEAU_TABLE_ROW[2])));

				curs.moveToNext();

				i++;
			}
			curs.close();
			string_error = "No";

		} catch (Exception e) {
			string_error = "" + e.getMessage();
		}

		etudiantMap.put("nbrData", "" + i);
		etudiantMap.put("string_error", "" + string_error);
		etudiantMap.put("reqStringForGet", "" + tempReqString);

		return etudiantMap;
	}

	/**
	 * Same query again, joined only with the level table and returning every level column per row.
	 */
	public static HashMap<String, String> getListeEtudiant_niveau(Context context, String reqFilter_value, String tableRowFilterName, String groupValue, String reqVal, String tblType, String orderReq, String limitReq) {
		String[] ETUDIANT_TABLE_ROW = AppConfig.ETUDIANT_TABLE_ROW_2;
		String TABLE_NAME = tblType.equals(Constantes.TBL_TYPE_INSCRIPTION[0]) ? tblName_etudiant_demande : tblName_etudiant;
		String[] NIVEAU_TABLE_ROW = AppConfig.NIVEAU_TABLE_ROW_2;

		int nbrCol = ETUDIANT_TABLE_ROW.length;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME, ETUDIANT_TABLE_ROW);

		int i = 0;

		String tempReqString = "SELECT ";
		for (i = 0; i < nbrCol; i++) {
			// Every student column ends with a comma because level columns follow; the last level
			// column ends with a space before FROM.
			String stringSepare = ", ";
			tempReqString += TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[i] + " AS " + ETUDIANT_TABLE_ROW[i] + stringSepare;
		}

		for (i = 0; i < NIVEAU_TABLE_ROW.length; i++) {
			String stringSepare = i == NIVEAU_TABLE_ROW.length - 1 ? " " : ",  ";
			tempReqString += tblName_niveau + "." + NIVEAU_TABLE_ROW[i] + " AS " + NIVEAU_TABLE_ROW[i] + stringSepare;
		}

		tempReqString += " FROM " + TABLE_NAME + " INNER JOIN t_niveau_univ ON " + TABLE_NAME + "." + ETUDIANT_TABLE_ROW[3] + "=t_niveau_univ.idLibelle ";

		// The searched text, the filter value and the group are bound to the ? in this order.
		ArrayList<String> reqArgs = new ArrayList<>();
		String stringAndWhere = " WHERE ";
		if (!reqVal.equals("")) {
			stringAndWhere = "AND";
			tempReqString += "  WHERE (" + TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[2] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[4] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[5] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[12] + " LIKE ? OR "
					+ TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[14] + " LIKE ?) ";
			reqArgs.addAll(Collections.nCopies(5, "%" + reqVal + "%"));
		}
		reqArgs.add(reqFilter_value);

		String stringAndGroup = "  AND " + TABLE_NAME + '.' + ETUDIANT_TABLE_ROW[10] + "=?";
		if (groupValue.equals("")) {
			stringAndGroup = "";
		} else {
			reqArgs.add(groupValue);
		}

		tempReqString = tempReqString + " " + stringAndWhere + " " + tableRowFilterName + "=?" + stringAndGroup;

		tempReqString = tempReqString + orderReq + " " + limitReq;

		String string_error;

		HashMap<String, String> etudiantMap = new HashMap<>();
		i = 0;
		try {
			Cursor curs = db.getEntryByStringReq("" + tempReqString, reqArgs.toArray(new String[0]));
			curs.moveToFirst();

			i = 0;
			while (curs.isAfterLast() == false) {
				for (String s : ETUDIANT_TABLE_ROW)
					etudiantMap.put(s + "_" + i, curs.getString(curs.getColumnIndex(s)));

				for (String s : NIVEAU_TABLE_ROW)
					etudiantMap.put(s + "_" + i, curs.getString(curs.getColumnIndex(s)));

				curs.moveToNext();

				i++;
			}
			curs.close();
			string_error = "No";

		} catch (Exception e) {
			string_error = "" + e.getMessage();
		}

		etudiantMap.put("nbrData", "" + i);
		etudiantMap.put("string_error", "" + string_error);
		etudiantMap.put("reqStringForGet", "" + tempReqString);

		return etudiantMap;
	}

	/**
	 * Loads the subjects whose column 3 is in reqValue, ordered by column 2 ascending, with no
	 * limit.
	 */
	public static HashMap<String, String> getMatiereOffLine_profil(Context context, String[] reqValue) {
		String[] tblRow = tblRowLabel_matiere;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, "t_matiere_univ", tblRow);

		String reqType = "ByArrayEntry";
		String tblName = "t_matiere_univ";
		String filterReq = "";
		String orderBy = "ORDER BY " + tblRowLabel_matiere[2] + " ASC";
		String limitReq = "";

		return db.getEntry(reqType, tblRowLabel_matiere, reqValue, tblName, 0, 0, 0, 0, 3, 0, filterReq, orderBy, limitReq, "");
	}

	/**
	 * Returns true when at least one registered student matches the filter and search across all
	 * levels of all profiles of the school; the profile ids give level ids, which give the student
	 * count.
	 */
	public static boolean isStudent_ecole(Context context, String reqFilter_value, String currentIdEcole, String reqVal) {
		HashMap<String, String> profilMap = EcoleActivity.getListeProfil(context, currentIdEcole);
		int nbrProfil = Integer.parseInt("" + profilMap.get("nbrData"));
		int nbrEtudiant = 0;
		if (nbrProfil > 0) {
			String[] profilRowLabel = new String[nbrProfil];
			for (int i = 0; i < nbrProfil; i++) {
				// Column 1 of each profile row gives the ids that getListeNiveau_array matches
				// against level column 3.
				profilRowLabel[i] = profilMap.get(AppConfig.PROFIL_TABLE_ROW[1]+"_"+i);
			}

			HashMap<String, String> niveauMap = getListeNiveau_array(context, profilRowLabel);
			int nbrNiveau = Integer.parseInt("" + niveauMap.get("nbrData"));
			if (nbrNiveau > 0) {
				String[] niveauRowLabel = new String[nbrNiveau];
				for (int k = 0; k < nbrNiveau; k++) {
					niveauRowLabel[k] = niveauMap.get(tblRowLabel_niveau[1]+"_"+k);
				}

				String TABLE_NAME_ETUDIANT = "t_inscrit_etudiant";
				String[] ETUDIANT_TABLE_ROW = AppConfig.ETUDIANT_TABLE_ROW_2;

				DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME_ETUDIANT, ETUDIANT_TABLE_ROW);
				// Counts students of those levels with the "ByArrayEntryAndDualEntry" mode; a
				// missing or non-numeric count becomes 0 below.
				String nbrData_etudiant = "" + db.getEntry_array("ByArrayEntryAndDualEntry", ETUDIANT_TABLE_ROW, niveauRowLabel, "" + TABLE_NAME_ETUDIANT, "" + reqFilter_value, "" + reqVal, 0, 14, 3, 10, "", "", "").get("nbrData");
				try {
					nbrEtudiant = Integer.parseInt("" + nbrData_etudiant);
				} catch (Exception e) {
					nbrEtudiant = 0;
				}
			}
		}
		return (nbrEtudiant > 0);
	}


	/**
	 * Matches students on level (slot 3) and filter (slot 10), adding the group (slot 11) with
	 * "ByTrialEntry" only when groupValue is not empty, grouped by column 2.
	 */
	public static HashMap<String, String> getListeEtudiant(Context context, String currentNiveau, String reqFilter_value, String groupValue, String orderKey, String limitString) {
		String TABLE_NAME = tblName_etudiant;
		String[] TABLE_ROW = tbl_rowLabel_etudiant;

		int nbrCol = TABLE_ROW.length;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME, TABLE_ROW);
		String[] reqEntry = new String[nbrCol];
		String groupString = "GROUP BY " + TABLE_ROW[2];

		String reqType = !groupValue.equals("") ? "ByTrialEntry" : "ByDualEntry";

		for (int i = 0; i < nbrCol; i++) {
			reqEntry[i] = (i == 3 ? currentNiveau : (i == 10 ? reqFilter_value : (i == 11 ? groupValue : TABLE_ROW[i])));
		}

		return db.getEntry("" + reqType, TABLE_ROW, reqEntry, "" + TABLE_NAME, 0, 0, 11, 10, 3, 10, "" + groupString, "" + orderKey, "" + limitString, "");
	}

	/**
	 * Lists registered students of a level with slot 30 set to the first value of STATUT_ETUDIANT,
	 * ordered by columns 5 then 4.
	 */
	public static HashMap<String, String> getListeEtudiant_3_2(Context context, String currentNiveau, String reqFilter_value, String subPosition, String limitString) {
		String TABLE_NAME = tblName_etudiant;
		String[] TABLE_ROW = AppConfig.ETUDIANT_TABLE_ROW_2;

		int nbrCol = TABLE_ROW.length;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME, TABLE_ROW);
		String[] reqEntry = new String[nbrCol];

		// Empty filters fall back to index 3, e.g. subPosition "" makes the fourth match index
		// repeat the level column instead of column 11.
		int position_0 = subPosition.equals("") ? 3 : 11;
		int position_1 = reqFilter_value.equals("") ? 3 : 10;

		for (int i = 0; i < nbrCol; i++) {
			reqEntry[i] = (i == 3 ? currentNiveau : (i == 10 ? reqFilter_value : (i == 11 ? subPosition : (i == 30 ? Constantes.STATUT_ETUDIANT[0] : AppConfig.ETUDIANT_TABLE_ROW_2[i]))));
		}

		String orderBy = "ORDER BY " + TABLE_ROW[5] + " ASC, " + TABLE_ROW[4] + " ASC";

		String reqType = "ByQuardEntry";

		return db.getEntry(reqType, TABLE_ROW, reqEntry, "" + TABLE_NAME, 0, 0, 3, position_1, position_0, 30, "", orderBy, "" + limitString, "");
	}


	/*************** groupe pedagogique ********************************************/
	public static HashMap<String, String> getListeGrpPedag(Context context, String currentNiveau, String reqFilter_value) {
		String TABLE_NAME = tblName_etudiant;
		String[] TABLE_ROW = AppConfig.ETUDIANT_TABLE_ROW_2;

		int nbrCol = TABLE_ROW.length;
		String[] reqEntry = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqEntry[i] = (i == 3 ? currentNiveau : (i == 10 ? reqFilter_value : AppConfig.ETUDIANT_TABLE_ROW_2[i]));
		}

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, TABLE_NAME, TABLE_ROW);

		String reqType = "ByDualEntry";
		String groupBy = "GROUP BY groupePedag";
		String limitReq = "LIMIT 0, 200";

		return db.getEntry(reqType, TABLE_ROW, reqEntry, "" + TABLE_NAME, 0, 0, 0, 0, 3, 10, groupBy, "", limitReq, "");
	}


	/**
	 * Matches one column of the student or pre-registration table, chosen as in the query helpers
	 * above, ordered by column 10 descending.
	 */
	public static HashMap<String, String> getEtudiant(Context context, String str, int index, String tableType) {
		int nbrCol = tbl_rowLabel_etudiant.length;
		String[] reqValue = new String[nbrCol];

		String tableName_0 = tableType.equals(Constantes.TBL_TYPE_INSCRIPTION[0]) ? tblName_etudiant_demande : tblName_etudiant;
		int i = 0;
		while (i < nbrCol) {
			reqValue[i] = (i == index ? str : tbl_rowLabel_etudiant[i]);
			i++;
		}

		String[] tableRow_0 = tbl_rowLabel_etudiant;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, "" + tableName_0, tableRow_0);
		String reqType = "BySingleEntry";
		String filterReq = "";
		String orderBy = "ORDER BY " + tableRow_0[10] + " DESC";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 0, 0, index, 0, filterReq, orderBy, limitReq, "");
	}

	/**
	 * Loads up to 200 students whose column 3 is in reqArray, ordered by columns 5 then 4; an
	 * empty array returns nbrData 0 without a query.
	 */
	public static HashMap<String, String> getListeEtudiant_array_niveau(Context context, String[] reqArray) {
		String[] tblRow1 = AppConfig.ETUDIANT_TABLE_ROW_2;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tblName_etudiant, tblRow1);

		HashMap<String, String> niveauMap;

		int nbrData = reqArray.length;
		if (nbrData > 0) {
			String orderBy = "ORDER BY " + tblRow1[5] + " ASC, " + tblRow1[4] + " ASC";
			String limitReq = "LIMIT 0, 200";

			niveauMap = db.getEntry("ByArrayEntry", tblRow1, reqArray, "" + tblName_etudiant, 0, 0, 0, 0, 3, 0, "", orderBy, limitReq, "");
		} else {
			niveauMap = new HashMap<>();
			niveauMap.put("nbrData", "" + 0);
		}

		return niveauMap;
	}

	public static HashMap<String, String> getListeEtudiant_array_niveau_2(Context context, String[] reqArray, String arrayIndex) {
		String[] tblRow1 = AppConfig.ETUDIANT_TABLE_ROW_2;
		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tblName_etudiant, tblRow1);

		HashMap<String, String> niveauMap;

		int nbrData = reqArray.length;
		if (nbrData > 0) {
			String orderBy = "ORDER BY " + tblRow1[5] + " ASC, " + tblRow1[4] + " ASC";
			String limitReq = "LIMIT 0, 200";

			// arrayIndex must be numeric text, or parseInt throws before the query runs.
			int arrayIndex_int = Integer.parseInt("" + arrayIndex);
			niveauMap = db.getEntry("ByArrayEntryAndSingleEntry", tblRow1, reqArray, "" + tblName_etudiant, 0, 0, arrayIndex_int, 10, 3, 0, "", orderBy, limitReq, "");
		} else {
			niveauMap = new HashMap<>();
			niveauMap.put("nbrData", "" + 0);
		}

		return niveauMap;
	}

	/**
	 * Matches four student columns at once: slot 3 gets str_1, 10 gets str_2, 11 gets str_3 and 14
	 * gets str_4.
	 */
	public static HashMap<String, String> getEmailEtudiant(Context context, String str_1, String str_2, String str_3, String str_4) {
		String[] tbl_rowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;

		int nbrCol = tbl_rowLabel_etudiant.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == 3 ? str_1 :
					(i == 10 ? str_2 :
							(i == 11 ? str_3 :
									(i == 14 ? str_4 : tbl_rowLabel_etudiant[i]))));
		}

		String tableName_0 = "" + tblName_etudiant;
		String[] tableRow_0 = tbl_rowLabel_etudiant;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "ByQuardEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 3, 10, 11, 14, filterReq, orderBy, limitReq, "");
	}

	/**
	 * General four-column match; if two indices are equal the earlier value wins in the nested
	 * choice, e.g. index_0 = index_1 = 4 puts str_0 in slot 4.
	 */
	public static HashMap<String, String> getEtudiantData(Context context, String str_0, int index_0, String str_1, int index_1, String str_2, int index_2, String str_3, int index_3) {
		String[] tbl_rowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;

		int nbrCol = tbl_rowLabel_etudiant.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == index_0 ? str_0 :
					(i == index_1 ? str_1 :
							(i == index_2 ? str_2 :
									(i == index_3 ? str_3 : tbl_rowLabel_etudiant[i]))));
		}

		String tableName_0 = "" + tblName_etudiant;
		String[] tableRow_0 = tbl_rowLabel_etudiant;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "ByQuardEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, index_0, index_1, index_2, index_3, filterReq, orderBy, limitReq, "");
	}

	/**
	 * The argument order is reversed against the slots: str_2 goes in slot 2 and str_1 in slot 10.
	 */
	public static HashMap<String, String> getEmailEtudiant_matricule(Context context, String str_1, String str_2) {
		String[] tbl_rowLabel_etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;

		int nbrCol = tbl_rowLabel_etudiant.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == 2 ? str_2 :
					(i == 10 ? str_1 : tbl_rowLabel_etudiant[i]));
		}

		String tableName_0 = "" + tblName_etudiant;
		String[] tableRow_0 = tbl_rowLabel_etudiant;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "ByDualEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 0, 0, 2, 10, filterReq, orderBy, limitReq, "");
	}

	/**
	 * Matches column 4 of the school-fee table against str.
	 */
	public static HashMap<String, String> getObservePayeScolarite(Context context, String str) {
		int nbrCol = tableRowObservePayeScolarite.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == 4 ? str : tableRowObservePayeScolarite[i]);
		}

		String tableName_0 = "" + tableNameObservePayeScolarite;
		String[] tableRow_0 = tableRowObservePayeScolarite;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "BySingleEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 0, 0, 4, 0, filterReq, orderBy, limitReq, "");
	}


	/**
	 * Matches the level id in column 1; onCreate reads the first returned row.
	 */
	public static HashMap<String, String> getListeNiveau(Context context, String str_1) {
		int nbrCol = tblRowLabel_niveau.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == 1 ? str_1 : tblRowLabel_niveau[i]);
		}

		String tableName_0 = tblName_niveau;
		String[] tableRow_0 = tblRowLabel_niveau;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "BySingleEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 0, 0, 1, 0, filterReq, orderBy, limitReq, "");
	}

	/**
	 * Matches slot 2 against str_1 and slot 3 against str_2 in the level table, with
	 * "ByDualEntry".
	 */
	public static HashMap<String, String> getNiveauLabel(Context context, String str_1, String str_2) {
		int nbrCol = tblRowLabel_niveau.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == 2 ? str_1 : (i == 3 ? str_2 : AppConfig.ETUDIANT_TABLE_ROW_2[i]));
		}

		String tableName_0 = tblName_niveau;
		String[] tableRow_0 = tblRowLabel_niveau;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "ByDualEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry("" + reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 0, 0, 2, 3, filterReq, orderBy, limitReq, "");
	}

	/**
	 * Lists the levels whose column 3 equals the profile id, ordered by column 6 ascending.
	 */
	public static HashMap<String, String> getListeNiveau_2(Context context, String profil_id) {

		int nbrCol = tblRowLabel_niveau.length;
		String[] reqValue = new String[nbrCol];
		for (int i = 0; i < nbrCol; i++) {
			reqValue[i] = (i == 3 ? profil_id : tblRowLabel_niveau[i]);
		}

		String tableName_0 = tblName_niveau;
		String[] tableRow_0 = tblRowLabel_niveau;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "BySingleEntry";
		String filterReq = "";
		String orderBy = "ORDER BY " + tableRow_0[6] + " ASC";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqValue, "" + tableName_0, 0, 0, 0, 0, 3, 0, filterReq, orderBy, limitReq, "");
	}

	/**
	 * Matches column 3 against every value in reqArray; isStudent_ecole passes profile ids here.
	 */
	public static HashMap<String, String> getListeNiveau_array(Context context, String[] reqArray) {

		String tableName_0 = tblName_niveau;
		String[] tableRow_0 = tblRowLabel_niveau;

		DataBaseManager db = Utils.getDataBaseManager(context, "" + dbName, dbVersion, tableName_0, tableRow_0);
		String reqType = "ByArrayEntry";
		String filterReq = "";
		String orderBy = "";
		String limitReq = "";

		return db.getEntry(reqType, tableRow_0, reqArray, "" + tableName_0, 0, 0, 0, 0, 3, 0, filterReq, orderBy, limitReq, "");
	}


	public boolean isInternetConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// True only when an active network exists and reports connected; onCreate uses it to
		// choose between the online chain and local data.
		return (networkInfo != null && networkInfo.isConnected());
	}

	/* Header Profile*/
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Logged-in users get the school menu, whose switch item is shown with the badge title
		// only when apprenantAjouter is set; others get the login menu.
		if (sessionManager.IS_LOGGED_IN) {
			getMenuInflater().inflate(R.menu.menu_ecole, menu);
			if (sessionManager.apprenantAjouter) {
				MenuItem item = menu.findItem(R.id.action_switch);
				item.setVisible(true);
				item.setTitle(Constantes.KEY_BADGE);
			}
		} else {
			getMenuInflater().inflate(R.menu.menu_main_login, menu);
		}


		// The drawer header views are filled here, so name, email and photo appear only once the
		// options menu has been created.
		if (sessionManager.IS_LOGGED_IN) {
			String nameSurnameStr = userName + " " + userSurname;
			userNameSurnameView = findViewById(R.id.userNameSurnameView);
			userNameSurnameView.setText(nameSurnameStr);

			userEmailView = findViewById(R.id.userEmailView);
			userEmailView.setText(userEmail);

			userImgProfilView = findViewById(R.id.imageView);
			// The member photo address is built from AppConfig.ROOT_LINK and userId, loaded as a
			// circle with a placeholder until it arrives.
			final String header_img_Url = AppConfig.ROOT_LINK + "/telratroMembre/membre" + userId + "_262.png";

			Glide.with(NiveauActivity.this).load(header_img_Url)
					.crossFade()
					.thumbnail(0.5f)
					.placeholder(R.drawable.profile_icon_90) // image de remplacement
					.bitmapTransform(new CircleTransform(NiveauActivity.this))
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
		// Navigation is handled by AppController with this level's context; returning false leaves
		// the item unselected in the drawer.
		AppController.NavigationItem(activity_this, context_this, item, ""+idEcole, ""+labelEcole, "", ""+typeApprenant, ""+anneeUniv, ""+idProfil, ""+idNiveau, ""+labelNiveau);

		drawer.closeDrawers();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// AppController handles the item first, then the default handling still runs and gives the
		// return value.
		AppController.OptionsItem(activity_this, context_this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant, "", "" + Constantes.KEY_BADGE, "", "", "", "", "", ""+anneeUniv, ""+idNiveau, ""+idProfil, ""+labelProfil, sessionManager);

		return super.onOptionsItemSelected(item);
	}

}
