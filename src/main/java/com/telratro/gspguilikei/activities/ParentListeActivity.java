package com.telratro.gspguilikei.activities;

import android.content.Context;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.Arrays;

/**
 * The parents of the students: a parent is the contact person whose email a student's row holds.
 */
public class ParentListeActivity {

    /** Whether the member is the contact of the student with this matricule in the school. */
    public static boolean isParent(Context context, String matricule, String email, String idEcole) {
        String[] etudiant = AppConfig.ETUDIANT_TABLE_ROW_2, niveau = AppConfig.NIVEAU_TABLE_ROW_2, profil = AppConfig.PROFIL_TABLE_ROW;
        // The returned managers are not kept. These calls are made only so the three tables the
        // join reads are open.
        Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_inscrit_etudiant", etudiant);
        Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_niveau_univ", niveau);
        Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_profil_univ", profil);
        // Links the student's idNiveau (index 3) to the level's idLibelle, and the level's
        // idProfil to the profile's idProfilUniv. It then filters on matricule (2),
        // personneContact (32) and the profile's idEcoleMere.
        String sql = "SELECT t_inscrit_etudiant.* FROM t_inscrit_etudiant"
                + " INNER JOIN t_niveau_univ ON t_inscrit_etudiant." + etudiant[3] + "=t_niveau_univ." + niveau[1]
                + " INNER JOIN t_profil_univ ON t_niveau_univ." + niveau[3] + "=t_profil_univ." + profil[1]
                + " WHERE t_inscrit_etudiant." + etudiant[2] + "=? AND t_inscrit_etudiant." + etudiant[32] + "=? AND t_profil_univ." + profil[3] + "=?";
        // An empty email returns false before any query. The values are bound as ? parameters, and
        // a null email is sent as the text "null".
        return !("" + email).isEmpty() && Integer.parseInt(EnseignantActivity.select(context, sql,
                Arrays.asList("" + matricule, "" + email, "" + idEcole), etudiant).get("nbrData")) > 0;
    }
}
