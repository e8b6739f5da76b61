/*
 * Runs the app from its launch screen under Robolectric, follows the screen it starts, and prints
 * that screen's title and each tab's rows.
 */
package com.telratro.gspguilikei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.gspguilikei.activities.EcoleActivity;
import com.telratro.gspguilikei.activities.LaunchScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher against the server at gsp.root_link and prints the screen it
 * reaches (README: mvn test -Dtest=LaunchApp ...). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // Waits until the launch screen has started another activity.
        Wait.until(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The started intent is replayed on EcoleActivity, so its extras reach that screen.
        AppCompatActivity screen = Robolectric.buildActivity(EcoleActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // Gives the screen 3000 ms of wall-clock time before reading it.
        Wait.until(() -> System.currentTimeMillis() > end);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getSupportActionBar().getTitle());
        TabLayout tabs = screen.findViewById(R.id.htab_tabs);
        ViewPager pager = screen.findViewById(R.id.htab_viewpager);
        for (int t = 0; t < tabs.getTabCount(); t++) {
            System.out.println("Tab " + (t + 1) + ": " + tabs.getTabAt(t).getText());
            // Screens.rows switches the pager to the tab and returns each row's shown texts joined
            // by " | ".
            for (String row : Screens.rows(pager, t)) {
                System.out.println("  - " + row);
            }
        }
    }
}
