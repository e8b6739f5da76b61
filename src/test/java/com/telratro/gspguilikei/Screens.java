package com.telratro.gspguilikei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows, as a user sees it. */
public final class Screens {

    private Screens() {
    }

    /** The screen as the system brings it back after a rotation or a killed process: its saved state goes through a Parcel. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T restored(T screen) {
        Bundle saved = new Bundle();
        // Saves the state the way the system does before the screen goes away.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // Going through a Parcel keeps only what can be parcelled. The position is rewound before
        // reading back.
        parcel.setDataPosition(0);
        // A new instance from the same intent, restored from the parcelled bundle.
        return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup(parcel.readBundle(screen.getClassLoader())).get();
    }

    /** Lets a list load its next page: its 5 s delay passes, then the server's answer comes back. */
    public static void nextPage() {
        // Moves the main looper's clock 5 s ahead so the delayed load runs. A dialog must have
        // been shown, or loading is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until(() -> !loading.isShowing());
    }

    /** The rows (their texts joined by " | ") of the pager's page, once it is the one shown. */
    public static List<String> rows(ViewPager pager, int page) {
        // No smooth scroll, so the page is current at once.
        pager.setCurrentItem(page, false);
        Wait.until(() -> true);
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < pager.getChildCount(); p++) {
            // The pager also keeps neighbouring pages as children; the shown one starts at the
            // pager's scroll position.
            if (pager.getChildAt(p).getLeft() == pager.getScrollX()) {
                for (RecyclerView list : lists(pager.getChildAt(p))) {
                    for (int r = 0; r < list.getChildCount(); r++) {
                        // Only rows laid out now, not every item of the adapter.
                        rows.add(text(list.getChildAt(r)));
                    }
                }
            }
        }
        return rows;
    }

    /** The row of the page whose text contains the label, scrolled to when needed. */
    public static View row(ViewPager pager, int page, String label) {
        // Brings the page on screen first.
        rows(pager, page);
        for (int p = 0; p < pager.getChildCount(); p++) {
            if (pager.getChildAt(p).getLeft() == pager.getScrollX()) {
                for (RecyclerView list : lists(pager.getChildAt(p))) {
                    for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                        // Scroll, measure and lay out by hand so the row at this position exists
                        // as a child without waiting for a frame.
                        list.scrollToPosition(position);
                        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                        for (int r = 0; r < list.getChildCount(); r++) {
                            if (text(list.getChildAt(r)).contains(label)) {
                                return list.getChildAt(r);
                            }
                        }
                    }
                }
            }
        }
        throw new AssertionError("no row " + label + " in " + rows(pager, page));
    }

    /** The texts of a list's rows, once laid out on a phone-sized screen; empty rows (loading) left out. */
    public static List<String> rowsOf(RecyclerView list) {
        // 1080 × 2400 px; rows below that height are not laid out and not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < list.getChildCount(); r++) {
            if (!text(list.getChildAt(r)).isEmpty()) {
                rows.add(text(list.getChildAt(r)));
            }
        }
        return rows;
    }

    /** The row of the list whose text contains the label. */
    public static View row(RecyclerView list, String label) {
        // Lays out the list. The texts only serve the failure message, which leaves empty rows
        // out.
        List<String> rows = rowsOf(list);
        for (int r = 0; r < list.getChildCount(); r++) {
            if (text(list.getChildAt(r)).contains(label)) {
                return list.getChildAt(r);
            }
        }
        throw new AssertionError("no row " + label + " in " + rows);
    }

    public static List<RecyclerView> lists(View root) {
        List<RecyclerView> found = new ArrayList<>();
        // Stops at a RecyclerView, so lists nested inside one are not returned.
        if (root instanceof RecyclerView) {
            found.add((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The shown texts of a view and its children, joined by " | ". */
    public static String text(View view) {
        if (view instanceof TextView) {
            // Hidden text views count as empty, so hidden text never matches a label.
            return view.isShown() ? ((TextView) view).getText().toString().trim() : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = text(((ViewGroup) view).getChildAt(i));
                if (!part.isEmpty()) {
                    // The separator goes only between non-empty parts: A, empty, B gives "A | B".
                    out.append(out.length() > 0 ? " | " : "").append(part);
                }
            }
        }
        return out.toString();
    }
}
