/*
 * Exercises the staff screens reached from the school screen's options menu. The class hook pushes
 * one director row and two personnel rows. administration() signs in, follows the options item and
 * waits for the staff list. The tests then follow its tiles, search it, read the productivity
 * list, legend and pie chart, and add, edit and send planned work. Row text is collected by
 * walking view trees with texts and all. Each planning screen is rebuilt from the intent its save
 * starts, so later checks read what earlier steps stored.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.auther.AppConfig;

import org.eazegraph.lib.charts.PieChart;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The staff screens: the staff list, its productivity, the planning and the work done. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest extends SchoolYearTest {

    @BeforeClass
    public static void server() throws Exception {
        // Rows are built by naming each column beside its value rather than by position.
        String[] staff = AppConfig.ADMINISTRATION_TABLE_ROW, personnel = AppConfig.TABLE_ROW_UNIV_PERSONNEL;
        StubServer.push("t_directeur", staff, Fixtures.row(staff, "emailDirecteur", "censeur@gsp-guilikei.example", "idEcoleDirecteur", "1",
                "fonction", "Censeur", "rangDirecteur", "2", "nomDirecteur", "Kourouma", "prenomDirecteur", "Ibrahima"));
        // Two personnel in the same school, with distinct member ids, give the productivity screen
        // two entries to list and chart.
        StubServer.push("t_univ_personnel", personnel,
                Fixtures.row(personnel, "idMembrePersonnel", "1", "idEcolePersonnel", "1", "nomPersonnel", "Bah", "prenomPersonnel", "Mamadou", "fonctionPersonnel", "Directeur"),
                Fixtures.row(personnel, "idMembrePersonnel", "9", "idEcolePersonnel", "1", "nomPersonnel", "Soumah", "prenomPersonnel", "Aïssatou", "fonctionPersonnel", "Comptable"));
    }

    /** The staff screen, from the school's options menu. */
    static AdministrationActivity administration() {
        StartTest.signIn("guilikei2026");
        EcoleActivity ecole = StartTest.launch();
        ecole.onOptionsItemSelected(new RoboMenuItem(R.id.action_administration));
        // The staff screen is built from the intent the options item started. It is returned only
        // once the pushed director's name appears in the list, so callers can read rows right
        // away.
        AdministrationActivity admin = Robolectric.buildActivity(AdministrationActivity.class, StartTest.nextStarted(ecole)).setup().get();
        Wait.until(() -> rows(admin).toString().contains("Kourouma"));
        return admin;
    }

    /**
     * Reads the rows of the RecyclerView with id R.id.list through Screens.rowsOf.
     */
    static List<String> rows(Activity screen) {
        return Screens.rowsOf((RecyclerView) screen.findViewById(R.id.list));
    }

    static View tile(Activity screen, String label) {
        return Screens.row((RecyclerView) screen.findViewById(R.id.list), label);
    }

    /**
     * Collects the text of every TextView under root, depth first in child order. EditText and
     * Button are TextViews too, so their text is included. A view that is neither a TextView nor a
     * group adds nothing, and an empty group gives an empty list.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void theStaffListIsSyncedSearchedAndOpensItsTiles() {
        AdministrationActivity admin = administration();
        // The first row is the signed-in administrator with contact details, and the pushed
        // director appears with the function. getAutorisationAction, called with "0" and 3, must
        // report 3 in nbrData.
        assertTrue(rows(admin).toString(), rows(admin).get(0).startsWith("Mamadou Bah | Administrateur (directeur@gsp-guilikei.example / 620000001)"));
        assertTrue(rows(admin).toString().contains("Kourouma Ibrahima | Censeur (censeur@gsp-guilikei.example)"));
        assertEquals("3", AdministrationActivity.getAutorisationAction(admin, "0", 3).get("nbrData"));

        // Earlier launches left intents in the queue, so it is drained before the tile clicks
        // whose intents are read one by one.
        StartTest.forgetStarted();
        tile(admin, "Kourouma").performClick();
        Intent person = shadowOf(admin).getNextStartedActivity();
        assertEquals(AutoriseActionActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("Censeur", person.getStringExtra("fonction"));
        // The badge tile opens a URL, read through getDataString, built from ROOT_LINK and member
        // id 1.
        tile(admin, "BADGE").performClick();
        assertEquals(AppConfig.ROOT_LINK + "/badge/personnel/?id=1", shadowOf(admin).getNextStartedActivity().getDataString());
        tile(admin, "Planification des travaux").performClick();
        assertEquals(ProductiviteActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());

        // The search item is only there once the toolbar menu has been inflated, hence the wait
        // before its action view is taken.
        Wait.until(() -> ((androidx.appcompat.widget.Toolbar) admin.findViewById(R.id.titreEmission)).getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) admin.findViewById(R.id.titreEmission)).getMenu().findItem(R.id.action_search).getActionView();
        // The query is not submitted. The test expects the lower-case query to match the
        // capitalised function and leave a single row.
        search.setQuery("censeur", false);
        Wait.until(() -> rows(admin).size() == 1);
        assertEquals(1, rows(admin).size());
    }

    @Test
    public void theProductivityShowsTheSyncedPersonnel() {
        AdministrationActivity admin = administration();
        StartTest.forgetStarted();
        tile(admin, "Planification des travaux").performClick();
        ProductiviteActivity productivite = Robolectric.buildActivity(ProductiviteActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        LinearLayout rows = productivite.findViewById(R.id.linearLayout_listeContainer);
        // The wait asks for at least four texts before the two numbered names are looked up. The
        // legend and the pie chart must each hold one entry per personnel row.
        Wait.until(() -> texts(rows).size() >= 4);
        assertTrue(texts(rows).toString(), texts(rows).contains("1. Mamadou Bah") && texts(rows).contains("2. Soumah Aïssatou"));
        assertEquals(2, ((LinearLayout) productivite.findViewById(R.id.linearLayout_legendeContainer)).getChildCount());
        assertEquals(2, ((PieChart) productivite.findViewById(R.id.piechart)).getData().size());
    }

    /** Adds a row through the header "Fin +" with the staff member chosen first; answers the reload asked for. */
    static Intent plan(Activity planning, String activite) {
        // Keeps the last TextView in the table that reads "Fin +", so a later duplicate label
        // wins. If there is none, header stays null and the click throws NullPointerException.
        TableLayout table = planning.findViewById(R.id.tableInvoices);
        View header = null;
        for (View view : all(table)) {
            header = view instanceof TextView && "Fin +".contentEquals(((TextView) view).getText()) ? view : header;
        }
        header.performClick();
        AlertDialog form = EcoleTest.latestDialog();
        // A null activite leaves the activity field empty and submits the form as it is.
        if (activite != null) {
            EcoleTest.fill(form, activiteColumn(planning), activite);
        }
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returns null when the save started no screen, which aPlannedActivityNeedsAStaffMember
        // relies on.
        return shadowOf(planning).getNextStartedActivity();
    }

    static String activiteColumn(Activity planning) {
        // Planning and execution name their activity column at index 2 of two different AppConfig
        // row arrays.
        return planning instanceof PlanningActivity ? AppConfig.TABLE_ROW_CALENDER[2] : AppConfig.TABLE_ROW_CALENDER_EXECUTE[2];
    }

    /**
     * Lists root and then every descendant in pre-order.
     */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aPlannedActivityNeedsAStaffMember() {
        StartTest.signIn("guilikei2026");
        EcoleActivity ecole = StartTest.launch();
        ecole.onOptionsItemSelected(new RoboMenuItem(R.id.action_planning));
        // No staff member is chosen in the form, so the save starts nothing and a toast names the
        // missing field.
        assertEquals(null, plan(open(PlanningActivity.class, StartTest.nextStarted(ecole)), "Réunion des parents"));
        assertEquals("Veuillez renseigner: Personnel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlannedActivityIsAddedEditedAndSentAndItsExecutionRecorded() {
        // Unlike aPlannedActivityNeedsAStaffMember, this test loads the staff list and the
        // productivity list before planning, and then expects the save to go through.
        AdministrationActivity admin = administration();
        StartTest.forgetStarted();
        tile(admin, "Planification des travaux").performClick();
        ProductiviteActivity productivite = open(ProductiviteActivity.class, shadowOf(admin).getNextStartedActivity());
        Wait.until(() -> texts(productivite.findViewById(R.id.linearLayout_listeContainer)).size() >= 4);

        EcoleActivity ecole = StartTest.launch();
        ecole.onOptionsItemSelected(new RoboMenuItem(R.id.action_planning));
        Intent intent = StartTest.nextStarted(ecole);
        PlanningActivity planning = open(PlanningActivity.class, intent);
        // plan returns the reload intent started by the save. It is reused below to rebuild the
        // planning screen twice.
        Intent reload = plan(planning, "Réunion des parents");

        // With the app offline, the rebuilt table must show the new row. The loop long-clicks each
        // table row that holds the activity and accepts long clicks, which opens the edit form.
        EcoleTest.setOnline(false);
        PlanningActivity planned = open(PlanningActivity.class, reload);
        assertTrue(texts(planned.findViewById(R.id.tableInvoices)).toString().contains("Réunion des parents"));
        TableLayout table = planned.findViewById(R.id.tableInvoices);
        for (int r = 0; r < table.getChildCount(); r++) {
            if (texts(table.getChildAt(r)).toString().contains("Réunion des parents") && table.getChildAt(r).isLongClickable()) {
                table.getChildAt(r).performLongClick();
            }
        }
        AlertDialog form = EcoleTest.latestDialog();
        // The activity is renamed in the edit form; the screen built online must later report the
        // new name.
        EcoleTest.fill(form, AppConfig.TABLE_ROW_CALENDER[2], "Réunion des parents d'élèves");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Back online, a fresh screen is built. The wait ends once column 1 of the first entry
        // read by getPersonnelCalender is no longer "0", and then the renamed activity is checked.
        EcoleTest.setOnline(true);
        PlanningActivity sent = open(PlanningActivity.class, reload);
        Wait.until(() -> !"0".equals(PlanningActivity.getPersonnelCalender(sent, "1", 8, "ecoletable", 9).get(AppConfig.TABLE_ROW_CALENDER[1] + "_0")));
        assertEquals("Réunion des parents d'élèves", PlanningActivity.getPersonnelCalender(sent, "1", 8, "ecoletable", 9).get(AppConfig.TABLE_ROW_CALENDER[2] + "_0"));
        assertTrue(!"0".equals(PlanningActivity.getPersonnelCalender(sent, "1", 8, "ecoletable", 9).get(AppConfig.TABLE_ROW_CALENDER[1] + "_0")));

        ecole = StartTest.launch();
        // The execution screen from the options menu records the work done through the same plan
        // helper, using its own activity column. The screen rebuilt from the save's intent must
        // list it.
        ecole.onOptionsItemSelected(new RoboMenuItem(R.id.action_execution));
        PlanningExecuteActivity execute = open(PlanningExecuteActivity.class, StartTest.nextStarted(ecole));
        Intent done = plan(execute, "Réunion tenue");
        PlanningExecuteActivity executed = open(PlanningExecuteActivity.class, done);
        Wait.until(() -> texts(executed.findViewById(R.id.tableInvoices)).toString().contains("Réunion tenue"));
        assertTrue(texts(executed.findViewById(R.id.tableInvoices)).toString().contains("Réunion tenue"));
    }
}
