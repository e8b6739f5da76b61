/*
 * Binds the message, profile and tile adapters inside a real RecyclerView to check which layout,
 * text, colour and click each row gets. bind attaches an adapter to a new list, measures and lays
 * it out at a fixed size so that rows are created, and returns the view at one position. Each test
 * then reads that view and clicks it.
 */
package com.telratro.gspguilikei.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Wait;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.Message;
import com.telratro.gspguilikei.model.ProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The first commit's list adapters, bound as a RecyclerView binds them. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measuring and laying out at 480 by 1600 is what makes the LinearLayoutManager create child
     * views; without it findViewByPosition finds nothing. Each call builds a fresh list, so a view
     * returned earlier stays bound where it was.
     */
    private View bind(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Only the label and the colour vary; the other strings are empty and every flag is false.
     */
    private static DataModel tile(String label, String color) {
        return new DataModel(new String[][]{}, "", label, "", "", "", "", R.drawable.website_logo, color,
                false, false, false, false, false, false);
    }

    @Test
    public void messageAdapterShowsSentAndReceivedMessagesInTheirLayouts() {
        // The two messages differ in text, date and fourth argument. The one whose fourth and
        // fifth arguments are equal is expected to be SENDER.
        MessageAdapter adapter = new MessageAdapter(context, Arrays.asList(
                new Message("<b>Bonjour</b>", "12/12/2026", "", "moi@ecole.example", "moi@ecole.example"),
                new Message("Salut", "13/12/2026", "", "prof@ecole.example", "moi@ecole.example")));

        View sent = bind(adapter, 0);
        assertEquals(MessageAdapter.SENDER, adapter.getItemViewType(0));
        // The markup in the body is not shown, only the word, and the sender layout has no image
        // view.
        assertEquals("Bonjour", ((TextView) sent.findViewById(R.id.text_sms)).getText().toString());
        assertNull(sent.findViewById(R.id.img_sms));

        View received = bind(adapter, 1);
        assertEquals(MessageAdapter.RECIPIENT, adapter.getItemViewType(1));
        assertEquals("13/12/2026", ((TextView) received.findViewById(R.id.date_sms)).getText().toString());
        // The recipient layout has the image view and shows it.
        assertEquals(View.VISIBLE, received.findViewById(R.id.img_sms).getVisibility());
    }

    @Test
    public void profileAdapterShowsTheNameAndColourAndReportsAClick() {
        final int[] clicked = {-1};
        final ProfileModel[] clickedProfile = {null};
        ProfileModel awa = new ProfileModel("", R.drawable.profile_icon_90, "Awa", "Camara", "#26AE90");
        ProfileAdapter adapter = new ProfileAdapter(context, Arrays.asList(awa),
                (view, profile, position, ctx) -> { clicked[0] = position; clickedProfile[0] = profile; });

        View row = bind(adapter, 0);
        assertEquals("Awa Camara", ((TextView) row.findViewById(R.id.profileName)).getText().toString());
        // The hex colour string becomes the opaque ARGB colour of the bottom line's background.
        assertEquals(0xFF26AE90, ((ColorDrawable) row.findViewById(R.id.bottomLine).getBackground()).getColor());
        row.performClick();
        // The listener receives the position and the very model instance that was given to the
        // adapter.
        assertEquals(0, clicked[0]);
        assertSame(awa, clickedProfile[0]);
    }

    @Test
    public void recyclerViewAdapterFiltersItsTilesAndReportsTheClickedOne() {
        ArrayList<DataModel> tiles = new ArrayList<>(Arrays.asList(tile("Mathématiques", "#1E88E5"), tile("Français", "#43A047")));
        final DataModel[] clicked = {null};
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(context, tiles, item -> clicked[0] = item);

        // Filtering completes asynchronously, hence the wait. The upper-case query matching a
        // mixed-case label shows that matching ignores case.
        adapter.getFilter().filter("FRAN");
        Wait.until(() -> adapter.getItemCount() == 1);
        assertEquals(1, adapter.getItemCount());
        View row = bind(adapter, 0);
        assertEquals("Français", ((TextView) row.findViewById(R.id.textView_item)).getText().toString());
        row.performClick();
        // The click reports the original second tile, so the filtered list holds the same objects.
        assertSame(tiles.get(1), clicked[0]);

        // An empty query brings both tiles back.
        adapter.getFilter().filter("");
        Wait.until(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getItemCount());
    }
}
