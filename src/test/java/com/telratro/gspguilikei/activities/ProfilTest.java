/*
 * Checks ProfilActivity for a single programme, and the jump the school screen makes to it. The
 * class hook restarts StubServer and pushes one programme, one level, three enrolled students and
 * one revision score, then registers the two students who have an email as members. Two of the
 * students are in the first group and one in the second. Each test signs in as a chosen account
 * and opens the programme through openLycee. The pager helper waits for the three tabs, levels,
 * students and revisions, before any rows are read.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The programme screen's jobs, and the launch's jump to a member's only programme. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

    static final String ELEVE = Fixtures.ELEVE, FODE = "fode.n'diaye@gsp-guilikei.example";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.restart();
        // Each row is a plain array laid out in the column order of the AppConfig array passed
        // beside it.
        StubServer.push("t_profil_univ", AppConfig.PROFIL_TABLE_ROW,
                new String[]{"0", "Lycée", "1", "Séries littéraire et scientifique", "", "", "oui", "1", "d", "2026-09-01 08:00:00"});
        StubServer.push("t_niveau_univ", AppConfig.NIVEAU_TABLE_ROW_2,
                new String[]{"0", "Terminale", "1", "", "oui", "1", "Classe du baccalauréat", "d", "2026-09-01 08:00:00"});
        // awa is one entry shorter than the ETUDIANT_TABLE_ROW_2 column list. Every slot starts as
        // an empty string, so only the indices set below carry data.
        String[] awa = new String[AppConfig.ETUDIANT_TABLE_ROW_2.length - 1], ibrahima;
        java.util.Arrays.fill(awa, "");
        awa[0] = "0"; awa[1] = "M-001"; awa[2] = "1"; awa[3] = "Awa"; awa[4] = "Camara"; awa[9] = "2026"; awa[10] = "Groupe 1"; awa[13] = ELEVE;
        // ibrahima and fode start as copies of awa, so they share the level, the year and the
        // other fields. ibrahima then moves to the second group with no email, while fode stays in
        // the first group with its own email.
        ibrahima = awa.clone();
        ibrahima[1] = "M-002"; ibrahima[3] = "Ibrahima"; ibrahima[4] = "Diallo"; ibrahima[10] = "Groupe 2"; ibrahima[13] = "";
        String[] fode = awa.clone();
        fode[1] = "M-003"; fode[3] = "Fodé"; fode[4] = "N'Diaye"; fode[13] = FODE;
        StubServer.push("t_inscrit_etudiant", AppConfig.ETUDIANT_TABLE_ROW_2, awa, ibrahima, fode);
        // Only these two students get a member account with a password, which is what the tests
        // sign in with.
        Fixtures.member(ELEVE, "awa2026", "Awa", "Camara");
        Fixtures.member(FODE, "fode2026", "Fodé", "N'Diaye");
        // A revision score of 7.5, which is checked later with either a comma or a dot as the
        // decimal separator.
        StubServer.push("t_exercice_play", AppConfig.EXOS_PLAY_TABLE_ROW, new String[]{"0", "7.5", "1", "1", "2", "2026-10-01 09:00:00"});
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    static ViewPager pager(ProfilActivity profil) {
        ViewPager pager = profil.findViewById(R.id.htab_viewpager);
        // Waiting for a count of 3 makes sure Screens.rows can reach page 2, the revisions.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        return pager;
    }

    /** The launch syncs the programmes; then the programme Lycée (server id 1) opens for 2026. */
    static ProfilActivity openLycee() {
        // The school pager is awaited so that the launch has completed before the programme screen
        // is built.
        EcoleTest.pager(StartTest.launch());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilActivity.class)
                .putExtra("idProfil", "1").putExtra("anneeUniv", "2026");
        return Robolectric.buildActivity(ProfilActivity.class, intent).setup().get();
    }

    @Test
    public void levelsByGroupStudentsAndRevisionsFillFromTheServer() {
        // The student signs in first and then the administrator. The first openLycee is only
        // waited on, and a second screen is built for the checks.
        StartTest.signIn(ELEVE, "awa2026");
        StartTest.signIn("guilikei2026");
        pager(openLycee());
        ProfilActivity profil = openLycee();
        ViewPager pager = pager(profil);
        Wait.until(() -> Screens.rows(pager, 2).size() > 0);
        // Page 0 has one row per level and group pair, numbered from 1, followed by a fixed
        // course-progress row.
        assertEquals("[1 | Terminale | Groupe 1, 2 | Terminale | Groupe 2, Progression des cours | Niveau de progression des cours]",
                Screens.rows(pager, 0).toString());
        assertTrue(Screens.rows(pager, 1).toString(), Screens.rows(pager, 1).toString().contains("Camara Awa"));
        assertTrue(Screens.rows(pager, 1).toString(), Screens.rows(pager, 1).toString().contains("Diallo Ibrahima"));
        assertTrue(Screens.rows(pager, 2).toString(), Screens.rows(pager, 2).get(0).contains("(Note: 7,5)") || Screens.rows(pager, 2).get(0).contains("(Note: 7.5)"));

        // A restored screen must rebuild page 0 with exactly the same rows.
        assertEquals(Screens.rows(pager, 0), Screens.rows(pager(Screens.restored(profil)), 0));

        // Clicking a level row starts a screen whose presentation extra is the level's
        // description.
        Screens.row(pager, 0, "Terminale | Groupe 1").performClick();
        assertEquals("Classe du baccalauréat", shadowOf(profil).getNextStartedActivity().getStringExtra("presentation"));
        // Clicking a student starts EtudiantEtudeActivity keyed by that student's matricule, here
        // the second student's.
        Screens.row(pager, 1, "Diallo Ibrahima").performClick();
        Intent etudiant = shadowOf(profil).getNextStartedActivity();
        assertEquals(EtudiantEtudeActivity.class.getName(), etudiant.getComponent().getClassName());
        assertEquals("M-002", etudiant.getStringExtra("matriculEtudiant"));
    }

    @Test
    public void anAdministratorAddsAndEditsALevelAndOthersHaveNoAddButton() {
        StartTest.signIn(ELEVE, "awa2026");
        ProfilActivity asStudent = openLycee();
        pager(asStudent);
        // While the student is signed in, the header add button is GONE.
        assertEquals(View.GONE, asStudent.findViewById(R.id.fab_tabs_header).getVisibility());

        StartTest.signIn("guilikei2026");
        ProfilActivity profil = openLycee();
        Screens.rows(pager(profil), 0);
        // The add form fills the columns named at indices 2 and 6 of NIVEAU_TABLE_ROW_2. Its
        // positive button saves the level and starts a reload intent.
        profil.findViewById(R.id.fab_tabs_header).performClick();
        AlertDialog form = EcoleTest.latestDialog();
        EcoleTest.fill(form, AppConfig.NIVEAU_TABLE_ROW_2[2], "Première");
        EcoleTest.fill(form, AppConfig.NIVEAU_TABLE_ROW_2[6], "2");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reloaded screen is built offline from the intent that the save started.
        EcoleTest.setOnline(false);
        ProfilActivity reloaded = Robolectric.buildActivity(ProfilActivity.class, shadowOf(profil).getNextStartedActivity()).setup().get();
        // The row's checkbox opens the edit form for that level.
        Screens.row(pager(reloaded), 0, "Première").findViewById(R.id.checkBox).performClick();
        form = EcoleTest.latestDialog();
        EcoleTest.fill(form, AppConfig.NIVEAU_TABLE_ROW_2[2], "Première S");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // getListeNiveau_2 reads the levels of programme 1 from the app's storage. The new name
        // must be present and the old one gone, so the edit replaced the row rather than adding
        // one.
        HashMap<String, String> levels = NiveauActivity.getListeNiveau_2(RuntimeEnvironment.getApplication(), "1");
        assertTrue(levels.toString(), levels.containsValue("Première S"));
        assertFalse(levels.containsValue("Première"));
    }

    @Test
    public void aMemberWithOneProgrammeIsTakenStraightToIt() {
        StartTest.signIn(ELEVE, "awa2026");
        // After the student has opened the programme once, the school screen built by launch
        // starts ProfilActivity itself, with the programme id and with LaunchScreenActivity named
        // in activityFrom.
        pager(openLycee());
        EcoleActivity ecole = StartTest.launch();
        Intent jump = StartTest.nextStarted(ecole);
        assertEquals(ProfilActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("1", jump.getStringExtra("idProfil"));
        assertEquals("LaunchScreenActivity", jump.getStringExtra("activityFrom"));

        // The second student with an account is in the same programme and gets the same jump.
        StartTest.signIn(FODE, "fode2026");
        pager(openLycee());
        assertEquals("1", StartTest.nextStarted(StartTest.launch()).getStringExtra("idProfil"));
    }
}
