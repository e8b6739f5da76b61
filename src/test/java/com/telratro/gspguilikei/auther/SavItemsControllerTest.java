package com.telratro.gspguilikei.auther;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telratro.gspguilikei.databasemanager.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The local writes every sync screen rests on, in the app's real database file. */
@RunWith(RobolectricTestRunner.class)
public class SavItemsControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] columns = AppConfig.PROFIL_TABLE_ROW;

    private String[] programme(String localId, String label) {
        return new String[]{localId, "0", label, "7", "", "", "", "", "1", "admin@ecole.example", "2026-12-12 10:00:00"};
    }

    private HashMap<String, String> rowsOfSchool7() {
        return Utils.getDataBaseManager(context, "magoenetmz508.db", 10, "t_profil_univ", columns)
                .getEntry("BySingleEntry", columns, programme("0", ""), "t_profil_univ", 0, 0, 0, 0, 3, 0, "", "", "", "");
    }

    @Test
    public void insertsRefusesADuplicateAndUpdatesARow() {
        SavItemsController.savItems_3(context, null, "magoenetmz508.db", 10, "t_profil_univ", columns,
                programme("0", "Lycée"), "ByLabel", 0, 1, 2, 3, 0, 0, "insert", false);
        HashMap<String, String> rows = rowsOfSchool7();
        assertEquals("1", rows.get("nbrData"));
        assertEquals("Lycée", rows.get("labelProfil_0"));

        SavItemsController.savItems_3(context, null, "magoenetmz508.db", 10, "t_profil_univ", columns,
                programme("0", "Lycée"), "ByLabel", 0, 1, 2, 3, 0, 0, "insert", false);
        assertEquals("Erreur! Cette valeur est déjà insérée", ShadowToast.getTextOfLatestToast());
        assertEquals("1", rowsOfSchool7().get("nbrData"));

        String localId = rows.get("idProfilUnivLocal_0");
        SavItemsController.savItems_3(context, null, "magoenetmz508.db", 10, "t_profil_univ", columns,
                programme(localId, "Lycée technique"), "ByLabel", 0, 1, 2, 3, 0, 0, "update", false);
        assertEquals("Lycée technique", rowsOfSchool7().get("labelProfil_0"));
    }

    @Test
    public void everyTableOfTheFileIsCreatedOnItsFirstUse() {
        String[] schoolRow = Constantes.tbl_rowValue_ecole_default.clone();
        schoolRow[1] = "7";
        schoolRow[2] = "Groupe Scolaire Privé Guilikei";
        DataBaseManager schools = Utils.getDataBaseManager(context, "magoenetmz508.db", 10, "ecoletable", AppConfig.ECOLE_TABLE_ROW);
        schools.insertEntry(context, "insert", AppConfig.ECOLE_TABLE_ROW, schoolRow, "ecoletable", schoolRow.length);
        SavItemsController.savItems_3(context, null, "magoenetmz508.db", 10, "t_profil_univ", columns,
                programme("0", "Collège"), "ByLabel", 0, 1, 2, 3, 0, 0, "insert", false);

        assertEquals("Groupe Scolaire Privé Guilikei", schools.getEntry("BySingleEntry", AppConfig.ECOLE_TABLE_ROW, schoolRow,
                "ecoletable", 0, 0, 0, 0, 1, 0, "", "", "", "").get("nomEcole_0"));
        assertEquals("1", rowsOfSchool7().get("nbrData"));
    }
}
