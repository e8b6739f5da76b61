/*
 * Tests the launcher, sign-in and logout, and provides the helpers the other activity tests use to
 * get a session and a school screen. signIn sets the app online, submits LoginActivity and waits
 * for either the next screen or a toast, so a refused password returns null. launch builds the
 * school screen from the intent the launcher started. Both clear pending intents first, so the
 * intent they read is their own.
 */
package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The launcher, the sign-in and the logout, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.restart();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /** Forgets the screens asked for so far (Robolectric keeps them in one queue for the whole app). */
    static void forgetStarted() {
        // getNextStartedActivity removes each intent as it reads it, so looping until it returns
        // null empties the queue; the body has nothing to do.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    static Intent nextStarted(Activity activity) {
        // peek waits without consuming the intent, then get removes it, so a second call waits for
        // a further start.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in through LoginActivity and answers the screen it opens next. */
    static Intent signIn(String password) {
        return signIn("directeur@gsp-guilikei.example", password);
    }

    static Intent signIn(String email, String password) {
        forgetStarted();
        // Every sign-in goes online first, since an earlier test may have left the app offline.
        EcoleTest.setOnline(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) login.findViewById(R.id.inputPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The wait ends on either outcome: a started screen on success or a toast on refusal. In
        // the toast case getNextStartedActivity returns null.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the launcher and opens the school screen it asks for. */
    static EcoleActivity launch() {
        forgetStarted();
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        Intent ecole = nextStarted(launch);
        // The launcher must hand over to EcoleActivity; any other first screen fails here, before
        // the school screen is built.
        assertEquals(EcoleActivity.class.getName(), ecole.getComponent().getClassName());
        return Robolectric.buildActivity(EcoleActivity.class, ecole).setup().get();
    }

    @Test
    public void theLauncherOpensTheSchoolNamedByTheServer() {
        EcoleActivity ecole = launch();
        // The title is joined to an empty string so that a CharSequence is compared as a String.
        assertEquals("GSP Guilikei", "" + ecole.getSupportActionBar().getTitle());
    }

    @Test
    public void signingInFillsTheSessionAndTheDrawerHeader() {
        // A successful sign-in goes on to the launcher. IS_LOGGED_IN is read only after
        // checkLoggedIn has been called.
        Intent next = signIn("guilikei2026");
        assertNotNull(next);
        assertEquals(LaunchScreenActivity.class.getName(), next.getComponent().getClassName());
        SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
        session.checkLoggedIn();
        assertTrue(session.IS_LOGGED_IN);

        EcoleActivity ecole = launch();
        ((DrawerLayout) ecole.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        ecole.invalidateOptionsMenu();
        Wait.until(() -> "Mamadou Bah".contentEquals(((TextView) ecole.findViewById(R.id.userNameSurnameView)).getText())
                || "Bah Mamadou".contentEquals(((TextView) ecole.findViewById(R.id.userNameSurnameView)).getText()));
        assertTrue(((TextView) ecole.findViewById(R.id.userNameSurnameView)).getText().toString().contains("Mamadou"));
        assertEquals("directeur@gsp-guilikei.example", ((TextView) ecole.findViewById(R.id.userEmailView)).getText().toString());
        // The header add button is visible while the administrator is signed in.
        assertEquals(View.VISIBLE, ecole.findViewById(R.id.fab_tabs_header).getVisibility());

        forgetStarted();
        // Tapping the header image opens MonProfilActivity.
        ecole.findViewById(R.id.imageView).performClick();
        assertEquals(MonProfilActivity.class.getName(), nextStarted(ecole).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordLeavesTheUserSignedOut() {
        // A refused password starts no screen and shows the error toast. The session stays logged
        // out and SQLiteHandler holds no user details.
        assertEquals(null, signIn("mauvais"));
        assertEquals("Email ou mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
        session.checkLoggedIn();
        assertFalse(session.IS_LOGGED_IN);
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
    }

    @Test
    public void loggingOutOfAScreenThatNeedsASessionLandsOnLogin() {
        signIn("guilikei2026");
        // Logout is tried from NiveauListeEtudiantActivity, built with the three extras it is
        // given here, and it must lead to LoginActivity.
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), NiveauListeEtudiantActivity.class)
                .putExtra("idNiveau", "1").putExtra("anneeUniv", "2026").putExtra("groupePedag", "Groupe 1");
        NiveauListeEtudiantActivity liste = Robolectric.buildActivity(NiveauListeEtudiantActivity.class, extras).setup().get();
        liste.onOptionsItemSelected(new RoboMenuItem(R.id.action_deconnecter));
        assertEquals(LoginActivity.class.getName(), nextStarted(liste).getComponent().getClassName());
        SessionManager2 session = new SessionManager2(RuntimeEnvironment.getApplication());
        session.checkLoggedIn();
        assertFalse(session.IS_LOGGED_IN);
    }
}
