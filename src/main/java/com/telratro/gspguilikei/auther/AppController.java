/*
 * Keeps one application-wide instance and a Volley request queue that is built on first use, and
 * tags each request with the caller's tag or the class name. Static helpers turn menu item ids
 * from the drawer, the options menu and the progress bar into screen launches that carry school,
 * programme, level and year extras. Attendance first fetches the year's time slots online, filters
 * them and shows them in a bottom sheet. Logging out clears the session flags and the local user
 * table before switching screens. Other helpers show HTML messages, format typed dates or times in
 * place and build a year, month and day picker dialog.
 */
package com.telratro.gspguilikei.auther;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.activities.AdministrationActivity;
import com.telratro.gspguilikei.activities.EcoleActivity;
import com.telratro.gspguilikei.activities.EmploiViewActivity;
import com.telratro.gspguilikei.activities.LoginActivity;
import com.telratro.gspguilikei.activities.MonProfilActivity;
import com.telratro.gspguilikei.activities.PlanningActivity;
import com.telratro.gspguilikei.activities.PlanningExecuteActivity;
import com.telratro.gspguilikei.activities.PresenceActivity;
import com.telratro.gspguilikei.activities.ProfilActivity;
import com.telratro.gspguilikei.activities.ProgressEcoleListActivity;
import com.telratro.gspguilikei.activities.ProgressNiveauListActivity;
import com.telratro.gspguilikei.activities.ProgressProfilListActivity;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: holds the Volley queue every screen sends its requests through, and the
 * menu, session and dialog helpers the screens share.
 */
public class AppController extends Application {

    /**
     * Default request tag, the simple class name "AppController", used when a caller passes a null
     * or empty tag.
     */
    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores this instance for getInstance, which returns null until the application's
        // onCreate has run.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created once with the application context, so it outlives any single
        // activity; later calls return the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so addToRequestQueue(req, "") tags req
        // "AppController"; callers can later cancel a group of requests by tag through the queue.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /** The drawer's items: the school's home, teachers' attendance for a year, the staff, the user's profile. */
    public static void NavigationItem(Activity activity, Context context, MenuItem item, String idEcole, String labelEcole,
                                      String labelQuartier, String typeApprenant, String anneeUniv, String idProfil,
                                      String idNiveau, String labelNiveau) {
        // An id that matches no branch starts nothing.
        int id = item.getItemId();
        if (id == R.id.nav_accueil) {
            activity.startActivity(new Intent(context, EcoleActivity.class).putExtra("idEcole", idEcole));
        } else if (id == R.id.nav_presence) {
            startPresence(activity, idEcole, labelEcole, labelQuartier, typeApprenant, anneeUniv, idProfil);
        } else if (id == R.id.nav_administration) {
            activity.startActivity(new Intent(context, AdministrationActivity.class).putExtra("idEcole", idEcole).putExtra("labelEcole", labelEcole));
        } else if (id == R.id.nav_mon_profil) {
            activity.startActivity(new Intent(context, MonProfilActivity.class));
        }
    }

    /**
     * The options menus' items (teachers' attendance for a year, the staff, its planning and the
     * planned work done, the badges, signing in and out). s1 idEcole, s2 labelEcole, s3 typeApprenant, s4 labelQuartier,
     * s5 the badge title, s11 anneeUniv, s12 idNiveau, s13 idProfil, s14 labelProfil.
     */
    public static void OptionsItem(Context context1, Context context2, MenuItem item, String idEcole, String labelEcole,
                                   String typeApprenant, String labelQuartier, String badge, String s6, String s7,
                                   String s8, String s9, String s10, String anneeUniv, String idNiveau, String idProfil,
                                   String labelProfil, SessionManager2 sessionManager2) {
        // Either context may be the activity, and the first one that is an Activity is used; if
        // neither is one, the cast throws ClassCastException.
        Activity activity = (Activity) (context1 instanceof Activity ? context1 : context2);
        int id = item.getItemId();
        if (id == R.id.action_presence) {
            startPresence(activity, idEcole, labelEcole, labelQuartier, typeApprenant, anneeUniv, idProfil);
        } else if (id == R.id.action_administration) {
            activity.startActivity(new Intent(activity, AdministrationActivity.class).putExtra("idEcole", idEcole).putExtra("labelEcole", labelEcole));
        } else if (id == R.id.action_planning || id == R.id.action_execution) {
            // Planning and executed planning share one branch: the ternary picks the screen, and
            // both get idEcole and labelEcole.
            activity.startActivity(new Intent(activity, id == R.id.action_planning ? PlanningActivity.class : PlanningExecuteActivity.class)
                    .putExtra("idEcole", idEcole).putExtra("labelEcole", labelEcole));
        } else if (id == R.id.action_switch) {
            // Opens the badge page in whatever app handles ACTION_VIEW, with idNiveau and
            // anneeUniv appended to the query exactly as given.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.ROOT_LINK + "/badge/etudiant/?idNiveau=" + idNiveau + "&anneeUniv=" + anneeUniv)));
        } else if (id == R.id.action_connecter) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (id == R.id.action_deconnecter) {
            // The activity serves as both context and host, so LoginActivity opens and this screen
            // finishes.
            logoutUser(activity, new Intent(activity, LoginActivity.class), activity, sessionManager2);
        }
    }

    /**
     * Brings the year's time slots from the server, then asks for the slot (the programme's, else
     * the school's), the date and arrival or departure of the teachers' attendance.
     */
    private static void startPresence(Activity activity, String idEcole, String labelEcole, String labelQuartier,
                                      String typeApprenant, String anneeUniv, String idProfil) {
        // These column names select the fields fetched, and they are also the keys read back as
        // column + "_" + row index.
        String[] columns = AppConfig.TABLE_ROW_TRANCHE_HEURE;
        // Slots are read and filtered inside the callback given to getTableOnLine, using the same
        // anneeUniv and 8 as the later read.
        Utils.getTableOnLine(activity, "t_univ_tranche_heure", columns, 8, anneeUniv, () -> {
            HashMap<String, String> slots = EmploiViewActivity.getListeTrancheHeure(activity, anneeUniv, 8, anneeUniv, 8);
            ArrayList<DataModel> listItem = new ArrayList<>();
            // "nbrData" holds the row count. A missing count becomes the string "null", which
            // parseInt rejects with NumberFormatException. Rows are flattened, so with columns
            // {"a","b"} row 1 is read from "a_1" and "b_1".
            for (int d = 0; d < Integer.parseInt("" + slots.get("nbrData")); d++) {
                String[] slot = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Missing values become the text "null" rather than null.
                    slot[i] = "" + slots.get(columns[i] + "_" + d);
                }
                // slot[3] is used as the slot's programme id; column PROFIL_TABLE_ROW[3] of that
                // programme's row 0 gives the school the slot belongs to.
                String idEcoleTranche = "" + ProfilActivity.getListeProfil(activity, slot[3]).get(AppConfig.PROFIL_TABLE_ROW[3] + "_0");
                // With no programme selected, keep slots whose programme belongs to this school;
                // otherwise keep only that programme's slots. For example, idProfil "" and idEcole
                // "5" keep a slot whose programme maps to "5".
                if (TextUtils.isEmpty(idProfil) ? idEcoleTranche.equals(idEcole) : slot[3].equals(idProfil)) {
                    // Each kept slot is wrapped alone as a one-row table, and the other DataModel
                    // fields are left blank, 0 or false.
                    listItem.add(new DataModel(new String[][]{slot}, "", "", "", "", "", "", 0, "", false, false, false, false, false, false));
                }
            }
            // The sheet is shown even when no slot passed the filter.
            PresenceActivity.showBottomSheetDialog(activity, activity, listItem, idProfil, idEcole, labelEcole, labelQuartier, anneeUniv,
                    "Présence des enseignants " + anneeUniv, anneeUniv, 8);
        });
    }

    /** The level tools' bottom bar: the course progression of the school, the programme or the level. */
    public static void progressItemSelected(Activity activity, Context context, MenuItem item, String idEcole, String labelEcole,
                                            String idProfil, String labelProfil, String idNiveau, String labelNiveau,
                                            String anneeUniv, String typeAnnee) {
        // Any item other than school or programme opens the level list.
        Class<?> target = item.getItemId() == R.id.progress_ecole ? ProgressEcoleListActivity.class
                : item.getItemId() == R.id.progress_profil ? ProgressProfilListActivity.class : ProgressNiveauListActivity.class;
        // Each of the three screens receives the same eight extras.
        activity.startActivity(new Intent(context, target).putExtra("idEcole", idEcole).putExtra("labelEcole", labelEcole)
                .putExtra("idProfil", idProfil).putExtra("labelProfil", labelProfil).putExtra("idNiveau", idNiveau)
                .putExtra("labelNiveau", labelNiveau).putExtra("anneeUniv", anneeUniv).putExtra("typeAnnee", typeAnnee));
    }

    /** Ends the session, forgets the member and opens the given screen instead of this one. */
    public static void logoutUser(Context context, Intent intent, Activity activity, SessionManager2 sessionManager2) {
        // Clears both the stored login flag and the IS_LOGGED_IN field.
        sessionManager2.setLogin(false);
        sessionManager2.IS_LOGGED_IN = false;
        // Removes the stored users from the local SQLite database.
        new SQLiteHandler(context).deleteUsers();
        activity.startActivity(intent);
        // Finishing removes this screen, so going back from the new screen does not return to it.
        activity.finish();
    }

    /** Shows an HTML message, as a dialog over an activity, else as a toast. */
    public static void showMessage(Context context, String message) {
        // A null message becomes the text "null".
        CharSequence text = HtmlCompat.fromHtml("" + message, HtmlCompat.FROM_HTML_MODE_LEGACY);
        // A finishing activity cannot reliably host a dialog, so a toast is used then and for any
        // context that is not an activity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setMessage(text).setPositiveButton("OK", null).show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /** Formats what is typed as a date "JJ/MM/AAAA" (mode "date") or a time "HH:mm" (mode "heure"). */
    public static void watchEditText(final EditText editText, final String mode) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is rebuilt from its digits on each change, so separators the user
                // types are dropped and put back in place.
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder formatted = new StringBuilder();
                // A separator goes before the digit at each of these indexes: in date mode
                // "12345678" becomes "12/34/5678", and in time mode "123456" becomes "12:34"
                // because digits past max are dropped.
                int[] separators = mode.equals("date") ? new int[]{2, 4} : new int[]{2};
                int max = mode.equals("date") ? 8 : 4;
                for (int i = 0; i < Math.min(digits.length(), max); i++) {
                    for (int separator : separators) {
                        if (i == separator) {
                            // Any mode other than "date" gets ':' and the four-digit limit, not
                            // only "heure".
                            formatted.append(mode.equals("date") ? '/' : ':');
                        }
                    }
                    formatted.append(digits.charAt(i));
                }
                // replace fires afterTextChanged again; that pass finds the text already formatted
                // and stops, which ends the loop.
                if (!formatted.toString().equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }

    /** Asks for a year, a month and a day (entry 0 of each list meaning all) and opens the intent with them. */
    public static void showAddLabelDialog_3(final Activity activity, Context context, String title, final Intent intent,
                                            int maxIdxAnnee, ArrayList<String> listAnnee, int maxIdxMois, ArrayList<String> listMois,
                                            int maxIdxJour, ArrayList<String> listJour) {
        // Spinners are stacked vertically as year, month, day, in the same order as keys.
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        final Spinner[] spinners = {choice(activity, container, listAnnee, maxIdxAnnee), choice(activity, container, listMois, maxIdxMois),
                choice(activity, container, listJour, maxIdxJour)};
        final String[] keys = {"annee", "mois", "jour"};
        new AlertDialog.Builder(activity).setTitle(title).setView(container)
                .setPositiveButton("CONSULTER", (dialog, which) -> {
                    for (int i = 0; i < keys.length; i++) {
                        // Position 0 sends an empty string, and any other position sends the
                        // item's text.
                        intent.putExtra(keys[i], spinners[i].getSelectedItemPosition() == 0 ? "" : "" + spinners[i].getSelectedItem());
                    }
                    // The intent starts only on CONSULTER; ANNULER just closes the dialog.
                    activity.startActivity(intent);
                })
                .setNegativeButton("ANNULER", null).show();
    }

    private static Spinner choice(Context context, LinearLayout container, ArrayList<String> list, int maxIndex) {
        Spinner spinner = new Spinner(context);
        // Shows entries 0 to maxIndex, clamped to the list size: a list of 12 with maxIndex 5
        // shows 6 entries, and maxIndex 20 shows all 12.
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, list.subList(0, Math.min(list.size(), maxIndex + 1))));
        container.addView(spinner);
        return spinner;
    }
}
