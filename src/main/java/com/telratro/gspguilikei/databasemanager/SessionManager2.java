/*
 * Keeps the login flag and nine right flags in the private preferences file gsp_session. setDroit
 * reads the school's staff rows, the member's authorisations and the action table through
 * AdministrationActivity, and the member row through LoginActivity, then stores each right under
 * its RIGHTS name. checkDroit later loads them into the public fields. setLogin clears the file,
 * so setDroit has to run after it for the rights to exist again.
 */
package com.telratro.gspguilikei.databasemanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.telratro.gspguilikei.activities.AdministrationActivity;
import com.telratro.gspguilikei.activities.LoginActivity;
import com.telratro.gspguilikei.auther.AppConfig;

import java.util.HashMap;

/**
 * The session and the signed-in member's rights in a school, computed from the school's synced
 * staff (t_directeur), its actions (t_ecole_action) and the member's authorisations
 * (t_ecole_autorisation).
 */
public class SessionManager2 {

    /** Labels of the t_ecole_action rows that grant each right. */
    public static final String ACTION_APPRENANT_VOIR = "Voir les apprenants", ACTION_APPRENANT_AJOUTER = "Ajouter des apprenants",
            ACTION_NOTES_ACCESS = "Voir les notes", ACTION_NOTES_AJOUTER = "Ajouter des notes",
            ACTION_ENSEIGNANT_MODIFIER = "Modifier les enseignants", ACTION_COMPTABILITE = "Comptabilité";
    /** statutMembre of the platform's own staff. */
    public static final String STATUT_TELRATRO_ADMIN = "Administrateur Telratro";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    /**
     * Index order of the rights array: 0 administrator, 1 responsible, 2 to 7 the six action
     * rights in grant's order, and 8 platform staff.
     */
    private static final String[] RIGHTS = {"estAdministrateur", "estUnResponsable", "apprenantVoir", "apprenantAjouter",
            "notesAccess", "notesAjouter", "enseignantModifier", "comptabiliteAccess", "telratroAdmin"};

    private final SharedPreferences pref;

    public boolean IS_LOGGED_IN = false;
    /**
     * checkDroit sets all four entries to the same value.
     */
    public boolean[] IS_TELRATRO_ADMIN = new boolean[4];
    public boolean estAdministrateur = false, estUnResponsable = false, apprenantVoir = false, apprenantAjouter = false,
            notesAccess = false, notesAjouter = false, enseignantModifier = false, comptabiliteAccess = false;

    public SessionManager2(Context context) {
        pref = context.getSharedPreferences("gsp_session", Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // clear() drops every stored right as well, so until setDroit runs again, checkDroit reads
        // false for all of them.
        SharedPreferences.Editor editor = pref.edit().clear();
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).commit();
    }

    public void checkLoggedIn() {
        IS_LOGGED_IN = pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /** Computes the member's rights in the school and keeps them for checkDroit. */
    public void setDroit(Context context, String userEmail, String userId, String idEcole, String idProfil, String labelProfil) {
        boolean[] rights = new boolean[RIGHTS.length];
        HashMap<String, String> staff = AdministrationActivity.getResponsabilite(context, "" + idEcole, "" + userEmail);
        // The maps give a row count under "nbrData" and columns under "<column>_<row>". A missing
        // or non-numeric count makes parseInt throw.
        int nbrStaff = Integer.parseInt("" + staff.get("nbrData"));
        rights[1] = nbrStaff > 0;
        for (int i = 0; i < nbrStaff; i++) {
            // Any staff row whose column at ADMINISTRATION_TABLE_ROW[4] reads "Administrateur",
            // ignoring case, makes the member administrator.
            rights[0] |= "Administrateur".equalsIgnoreCase(staff.get(AppConfig.ADMINISTRATION_TABLE_ROW[4] + "_" + i));
        }
        HashMap<String, String> granted = AdministrationActivity.getEcoleAutorisation(context, "" + idEcole, "" + userEmail);
        HashMap<String, String> actions = AdministrationActivity.getAutorisationAction(context, "0", 3);
        int nbrActions = Integer.parseInt("" + actions.get("nbrData"));
        // Each granted action id is matched against every action row with that id, and each
        // match's label goes to grant.
        for (int i = 0; i < Integer.parseInt("" + granted.get("nbrData")); i++) {
            String idAction = granted.get(AppConfig.TABLE_ROW_ECOLE_AUTORISATION[3] + "_" + i);
            for (int a = 0; a < nbrActions; a++) {
                if (("" + idAction).equals(actions.get(AppConfig.TABLE_ROW_ECOLE_ACTION[1] + "_" + a))) {
                    grant(rights, actions.get(AppConfig.TABLE_ROW_ECOLE_ACTION[2] + "_" + a));
                }
            }
        }
        // An administrator gets rights 2 to 7 whatever was granted, while right 1 stays as
        // computed.
        if (rights[0]) {
            for (int r = 2; r < 8; r++) {
                rights[r] = true;
            }
        }
        HashMap<String, String> member = LoginActivity.getTelratroMemberOffLine(context, "" + userEmail);
        // Only the first member row is checked.
        rights[8] = STATUT_TELRATRO_ADMIN.equals(member.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[9] + "_0"));
        SharedPreferences.Editor editor = pref.edit();
        for (int r = 0; r < RIGHTS.length; r++) {
            editor.putBoolean(RIGHTS[r], rights[r]);
        }
        // commit writes synchronously, so a checkDroit call right after sees the new rights.
        editor.commit();
    }

    private static void grant(boolean[] rights, String action) {
        String[] labels = {ACTION_APPRENANT_VOIR, ACTION_APPRENANT_AJOUTER, ACTION_NOTES_ACCESS, ACTION_NOTES_AJOUTER,
                ACTION_ENSEIGNANT_MODIFIER, ACTION_COMPTABILITE};
        for (int l = 0; l < labels.length; l++) {
            // OR-ing keeps earlier grants. The label "Voir les notes" is at index 2 and sets
            // rights[4].
            rights[l + 2] |= labels[l].equals(action);
        }
    }

    /** Loads the rights setDroit computed into the public flags. */
    public void checkDroit() {
        estAdministrateur = pref.getBoolean(RIGHTS[0], false);
        estUnResponsable = pref.getBoolean(RIGHTS[1], false);
        apprenantVoir = pref.getBoolean(RIGHTS[2], false);
        apprenantAjouter = pref.getBoolean(RIGHTS[3], false);
        notesAccess = pref.getBoolean(RIGHTS[4], false);
        notesAjouter = pref.getBoolean(RIGHTS[5], false);
        enseignantModifier = pref.getBoolean(RIGHTS[6], false);
        comptabiliteAccess = pref.getBoolean(RIGHTS[7], false);
        boolean telratroAdmin = pref.getBoolean(RIGHTS[8], false);
        IS_TELRATRO_ADMIN = new boolean[]{telratroAdmin, telratroAdmin, telratroAdmin, telratroAdmin};
    }
}
