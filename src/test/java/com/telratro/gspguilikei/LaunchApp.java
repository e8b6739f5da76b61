package com.telratro.gspguilikei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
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
        Wait.until(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        AppCompatActivity screen = Robolectric.buildActivity(EcoleActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 3000;
        Wait.until(() -> System.currentTimeMillis() > end);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getSupportActionBar().getTitle());
        TabLayout tabs = screen.findViewById(R.id.htab_tabs);
        ViewPager pager = screen.findViewById(R.id.htab_viewpager);
        for (int t = 0; t < tabs.getTabCount(); t++) {
            pager.setCurrentItem(t, false);
            Wait.until(() -> true);
            System.out.println("Tab " + (t + 1) + ": " + tabs.getTabAt(t).getText());
            for (int p = 0; p < pager.getChildCount(); p++) {
                if (pager.getChildAt(p).getLeft() == pager.getScrollX()) {
                    for (RecyclerView page : findAll(pager.getChildAt(p))) {
                        for (int r = 0; r < page.getChildCount(); r++) {
                            System.out.println("  - " + text(page.getChildAt(r)));
                        }
                    }
                }
            }
        }
    }

    private static RecyclerView[] findAll(View root) {
        java.util.List<RecyclerView> found = new java.util.ArrayList<>();
        collect(root, found);
        return found.toArray(new RecyclerView[0]);
    }

    private static void collect(View view, java.util.List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = text(((ViewGroup) view).getChildAt(i));
                if (!part.trim().isEmpty()) {
                    out.append(out.length() > 0 ? " | " : "").append(part.trim());
                }
            }
        }
        return out.toString();
    }
}
