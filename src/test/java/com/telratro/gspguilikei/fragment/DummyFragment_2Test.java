package com.telratro.gspguilikei.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.Screens;
import com.telratro.gspguilikei.model.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DummyFragment_2Test {

    @Test
    public void showsItsTitleAndTheExpandableGroups() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DataModel page = new DataModel(new String[][]{}, "", "Niveaux", "", "Niveaux (2026)", "", "", 0xFFEEEEEE, "",
                false, false, false, false, false, false);
        HashMap<String, List<String>> details = new HashMap<>();
        details.put("Groupe 1", Arrays.asList("6ème année", "7ème année"));
        details.put("Groupe 2", Arrays.asList("8ème année"));
        DummyFragment_2 fragment = new DummyFragment_2(activity, page, new ArrayList<>(), Arrays.asList("Groupe 1", "Groupe 2"), details);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("Niveaux (2026)", ((TextView) fragment.getView().findViewById(R.id.textViewTitle)).getText().toString());
        ExpandableListView groups = fragment.getView().findViewById(R.id.dummy_expandableListView);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("8ème année", groups.getExpandableListAdapter().getChild(1, 0));

        DummyFragment_2 restored = (DummyFragment_2) Screens.restored(activity).getSupportFragmentManager().getFragments().get(0);
        assertEquals("Niveaux (2026)", ((TextView) restored.getView().findViewById(R.id.textViewTitle)).getText().toString());
        groups = restored.getView().findViewById(R.id.dummy_expandableListView);
        assertEquals("8ème année", groups.getExpandableListAdapter().getChild(1, 0));
    }
}
