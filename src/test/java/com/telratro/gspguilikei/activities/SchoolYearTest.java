package com.telratro.gspguilikei.activities;

import com.telratro.gspguilikei.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests that run against the school year of Fixtures on a fresh server stand-in. */
public abstract class SchoolYearTest {

    @BeforeClass
    public static void schoolYear() throws Exception {
        Fixtures.seedSchoolYear();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }
}
