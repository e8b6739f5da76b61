package com.telratro.gspguilikei.activities;

import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkDispatcher;
import com.telratro.gspguilikei.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that run against the school year of Fixtures on a fresh server stand-in. */
public abstract class SchoolYearTest {

    /**
     * Number of Volley network threads alive before the current test.
     */
    private int dispatchers;

    @BeforeClass
    public static void schoolYear() throws Exception {
        Fixtures.seedSchoolYear();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /** The Volley network threads running (each request queue starts four). */
    private static int dispatchers() {
        int running = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only NetworkDispatcher threads that are still alive count.
            running += thread instanceof NetworkDispatcher && thread.isAlive() ? 1 : 0;
        }
        return running;
    }

    @Before
    public void countDispatchers() {
        dispatchers = dispatchers();
    }

    /** The screens send their requests through the application's one queue and start no other. */
    @After
    public void oneRequestQueue() {
        // The one queue may start its four threads during this test; any more means a second queue
        // was created.
        int started = dispatchers() - dispatchers;
        assertTrue(started + " network threads started", started <= 4);
    }
}
