/*
 * Exercises the school screen against a stub server that is seeded once per class with a
 * programme, a catch-up subject and a room type. The tests cover loading the four tabs online and
 * offline, adding, refusing and editing programmes, adding a catch-up subject, and opening the
 * screens behind the rows. Connectivity is switched through a shadow of ConnectivityManager.
 * Several tests rebuild the screen from the intent a save starts, then read the local programme
 * rows to see whether a row has reached the server.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

/** The school screen's jobs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcoleTest {

    @BeforeClass
    public static void server() throws Exception {
        // restart gives each class an empty database. Each pushed array lists the values for
        // columns 1 onward of its table, beginning with "0".
        StubServer.restart();
        StubServer.push("t_profil_univ", AppConfig.PROFIL_TABLE_ROW,
                new String[]{"0", "Lycée", "1", "Séries littéraire et scientifique", "Le lycée mène au baccalauréat", "", "oui", "1",
                        "directeur@gsp-guilikei.example", "2026-09-01 08:00:00"});
        StubServer.push("t_mise_niveau", AppConfig.TABLE_ROW_MISE_NIVEAU,
                new String[]{"0", "Anglais renforcé", "1", "ecoletable", "Cours du soir", "", "", "1", "2026-09-01 08:00:00"});
        StubServer.push("t_type_salle", AppConfig.TABLE_ROW_LABEL_SALLE_TYPE,
                new String[]{"0", "Salle informatique", "2", "20 postes", "1", "directeur@gsp-guilikei.example", "2026-09-01 08:00:00"});
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * Waits until all four tabs are in the adapter. Wait.until returns after its timeout even if
     * they never arrive, and the pager is returned either way.
     */
    static ViewPager pager(EcoleActivity ecole) {
        ViewPager pager = ecole.findViewById(R.id.htab_viewpager);
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        return pager;
    }

    @Test
    public void theTabsFillFromTheServerAndOfflineFromTheLocalRows() {
        EcoleActivity anonymous = StartTest.launch();
        ViewPager pager = pager(anonymous);
        assertEquals(View.GONE, anonymous.findViewById(R.id.fab_tabs_header).getVisibility());
        assertTrue(Screens.rows(pager, 0).toString(), Screens.rows(pager, 0).get(0).startsWith("Lycée"));
        assertTrue(Screens.rows(pager, 1).toString(), Screens.rows(pager, 1).get(0).startsWith("Anglais renforcé"));
        assertTrue(Screens.rows(pager, 2).toString(), Screens.rows(pager, 2).toString().contains("Salle informatique"));
        assertTrue(Screens.rows(pager, 3).toString(), Screens.rows(pager, 3).toString().contains("Présentation de l'établissement"));

        // A null active network puts the app offline, so the next launch can only show the rows
        // the online load stored locally.
        setOnline(false);
        ViewPager offline = pager(StartTest.launch());
        assertTrue(Screens.rows(offline, 0).get(0).startsWith("Lycée"));
        assertTrue(Screens.rows(offline, 2).toString().contains("Salle informatique"));
        assertTrue(Screens.rows(pager(Screens.restored(anonymous)), 2).toString().contains("Salle informatique"));
        // Offline rows render as "label | ...", so splitting on " |" leaves the label alone.
        assertEquals("Anglais renforcé", Screens.rows(offline, 1).get(0).split(" \\|")[0]);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Form fields are found by a tag equal to their column name; a field without that tag makes
     * this lookup return null.
     */
    static void fill(AlertDialog form, String column, String value) {
        ((EditText) form.getWindow().getDecorView().findViewWithTag(column)).setText(value);
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Adds a programme with the form of the add button; answers the reload the save asks for. */
    static Intent addProgramme(EcoleActivity ecole, String label) {
        // Reading the programme tab's rows first waits for that tab to load before the add button
        // is pressed.
        Screens.rows(pager(ecole), 0);
        ecole.findViewById(R.id.fab_tabs_header).performClick();
        AlertDialog form = latestDialog();
        // Column 8 gets "2" and column 2 gets the label. The intent returned is the reload the
        // save starts, or null when the save is refused.
        fill(form, AppConfig.PROFIL_TABLE_ROW[8], "2");
        fill(form, AppConfig.PROFIL_TABLE_ROW[2], label);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shadowOf(ecole).getNextStartedActivity();
    }

    static String localProgrammeId(String label) {
        // The local rows come back flattened: nbrData holds the count, and each value sits under
        // its column name plus "_" plus the row index. For example, the label of row 0 sits under
        // PROFIL_TABLE_ROW[2] + "_0". The column-1 id of the first row with that label is
        // returned, or null when no row has it.
        HashMap<String, String> rows = EcoleActivity.getListeProfil(RuntimeEnvironment.getApplication(), "1");
        for (int i = 0; i < Integer.parseInt(rows.get("nbrData")); i++) {
            if (label.equals(rows.get(AppConfig.PROFIL_TABLE_ROW[2] + "_" + i))) {
                return rows.get(AppConfig.PROFIL_TABLE_ROW[1] + "_" + i);
            }
        }
        return null;
    }

    @Test
    public void anAdministratorAddsAProgrammeThatTheNextOnlineLoadSends() {
        StartTest.signIn("guilikei2026");
        EcoleActivity ecole = StartTest.launch();
        Screens.rows(pager(ecole), 0);
        ecole.findViewById(R.id.fab_tabs_header).performClick();
        AlertDialog form = latestDialog();
        fill(form, AppConfig.PROFIL_TABLE_ROW[8], "2");
        // Submitting without a label is refused with a toast, and the form stays open for the
        // correction below.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Veuillez renseigner"));
        assertTrue(form.isShowing());
        fill(form, AppConfig.PROFIL_TABLE_ROW[2], "Collège");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent reload = shadowOf(ecole).getNextStartedActivity();

        setOnline(false);
        // Offline, the new programme shows with its edit marker and keeps the local id "0", which
        // means it has not reached the server.
        ViewPager offline = pager(Robolectric.buildActivity(EcoleActivity.class, reload).setup().get());
        assertTrue(Screens.rows(offline, 0).contains("Collège | Modifier"));
        assertEquals("0", localProgrammeId("Collège"));

        setOnline(true);
        // Back online, the same reload sends the row. The marker disappears and the local id
        // becomes a value outside Constantes.INVALID_VALUES.
        ViewPager online = pager(Robolectric.buildActivity(EcoleActivity.class, reload).setup().get());
        assertTrue(Screens.rows(online, 0).contains("Collège"));
        assertFalse(Arrays.asList(Constantes.INVALID_VALUES).contains(localProgrammeId("Collège")));
    }

    @Test
    public void anAdministratorAddsAMiseANiveauSubject() {
        StartTest.signIn("guilikei2026");
        EcoleActivity ecole = StartTest.launch();
        Screens.rows(pager(ecole), 1);
        ecole.findViewById(R.id.fab_tabs_header).performClick();
        AlertDialog form = latestDialog();
        // The catch-up form tags its label field with the plain name "label", not with a
        // PROFIL_TABLE_ROW column.
        fill(form, "label", "Mathématiques d'été");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewPager pager = pager(Robolectric.buildActivity(EcoleActivity.class, shadowOf(ecole).getNextStartedActivity()).setup().get());
        // The new subject may only appear after the server answers, so the test waits before
        // asserting.
        Wait.until(() -> Screens.rows(pager, 1).contains("Mathématiques d'été"));
        assertTrue(Screens.rows(pager, 1).toString(), Screens.rows(pager, 1).contains("Mathématiques d'été"));
    }

    @Test
    public void aProgrammeTheSchoolAlreadyHasIsRefused() {
        StartTest.signIn("guilikei2026");
        EcoleActivity ecole = StartTest.launch();
        pager(ecole);
        // A duplicate label starts no reload, so addProgramme returns null and the app shows its
        // duplicate toast.
        assertEquals(null, addProgramme(ecole, "Lycée"));
        assertEquals("Erreur! Cette valeur est déjà insérée", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdministratorEditsAProgrammeThroughItsBox() {
        StartTest.signIn("guilikei2026");
        // Offline, the added programme stays local, which keeps its id at "0" through the edit.
        setOnline(false);
        Intent reload = addProgramme(StartTest.launch(), "Maternelle");
        EcoleActivity ecole = Robolectric.buildActivity(EcoleActivity.class, reload).setup().get();
        // The row's checkbox opens the edit form rather than the row's own screen.
        Screens.row(pager(ecole), 0, "Maternelle").findViewById(R.id.checkBox).performClick();
        AlertDialog form = latestDialog();
        fill(form, AppConfig.PROFIL_TABLE_ROW[2], "Maternelle et crèche");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rename replaces the label in place: the id is still "0" and no row keeps the old
        // label.
        assertEquals("0", localProgrammeId("Maternelle et crèche"));
        assertEquals(null, localProgrammeId("Maternelle"));
    }

    @Test
    public void aProgrammeOpensForAFourDigitYearAndTheSchoolRowsOpenTheirScreens() {
        EcoleActivity ecole = StartTest.launch();
        ViewPager pager = pager(ecole);
        Screens.row(pager, 0, "Lycée").performClick();
        AlertDialog year = latestDialog();
        ((EditText) year.findViewById(R.id.heureArriveeEditText)).setText("26");
        year.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Veuillez saisir une une valide!", ShadowToast.getTextOfLatestToast());
        ((EditText) year.findViewById(R.id.heureArriveeEditText)).setText("2026");
        year.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent profil = shadowOf(ecole).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("2026", profil.getStringExtra("anneeUniv"));
        // The programme screen receives the local id of Lycée and a presentation made of columns 3
        // and 4 of the seeded row, joined by "<hr>".
        assertEquals(localProgrammeId("Lycée"), profil.getStringExtra("idProfil"));
        assertEquals("Séries littéraire et scientifique<hr>Le lycée mène au baccalauréat", profil.getStringExtra("presentation"));

        // The fourth tab holds fixed rows. Présentation opens a web view of the school text.
        // Informations asks for confirmation first and then passes the default year from Utils.
        Screens.row(pager, 3, "Présentation").performClick();
        Intent presentation = shadowOf(ecole).getNextStartedActivity();
        assertEquals(WebDataView.class.getName(), presentation.getComponent().getClassName());
        assertTrue(presentation.getStringExtra("contenuItem").contains("de la maternelle au lycée"));

        Screens.row(pager, 3, "Informations").performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent informations = shadowOf(ecole).getNextStartedActivity();
        assertEquals(InformationsActivity.class.getName(), informations.getComponent().getClassName());
        assertEquals("" + Utils.FTN_ANNEE_UNIV_DEFAULT(), informations.getStringExtra("anneeUniv"));
    }
}
