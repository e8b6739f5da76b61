/*
 * Shows a page with an expandable list of group titles and their child strings, on a background
 * colour from DataModel.IMAGE_SRC_ITEM and under the heading LABEL_ITEM_LEVL_2. The state comes
 * from the full constructor or, after recreation, from the Bundle written in onSaveInstanceState
 * and read in onCreate.
 */
package com.telratro.gspguilikei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.adapter.ExpandableListAdapter;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DummyFragment_2 extends Fragment {
    Context context;
    int color;
    String title;
    List<DataModel> listItem;
    DataModel dataModel;
    List<String> expandableListTitle;
    /**
     * Maps each group title to its children; ExpandableListAdapter receives it together with
     * expandableListTitle.
     */
    HashMap<String, List<String>> expandableListDetail;

    public DummyFragment_2(Context context, DataModel dataModel, List<DataModel> listItem, List<String> expandableListTitle, HashMap<String, List<String>> expandableListDetail) {
        this.context = context;
        this.color = dataModel.IMAGE_SRC_ITEM;
        this.title = dataModel.LABEL_ITEM_LEVL_1;
        this.listItem = listItem;
        this.dataModel = dataModel;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    /**
     * The framework uses this when it recreates the fragment; onCreate then takes the page back
     * from the saved state.
     */
    public DummyFragment_2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null dataModel marks recreation through the empty constructor. listItem and title are
        // not restored on this path.
        if (dataModel == null && savedInstanceState != null) {
            context = requireContext();
            dataModel = (DataModel) savedInstanceState.getSerializable("dataModel");
            color = dataModel.IMAGE_SRC_ITEM;
            expandableListTitle = savedInstanceState.getStringArrayList("expandableListTitle");
            expandableListDetail = (HashMap<String, List<String>>) savedInstanceState.getSerializable("expandableListDetail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dataModel", dataModel);
        // The titles are copied into an ArrayList because putStringArrayList takes that type.
        outState.putStringArrayList("expandableListTitle", new ArrayList<>(expandableListTitle));
        // The map is stored through Java serialization, so its child lists must be serializable
        // too, or saving fails.
        outState.putSerializable("expandableListDetail", expandableListDetail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dummy_expandable_fragment, container, false /* attachToRoot */);

        FrameLayout mainFragLayout = view.findViewById(R.id.dummyfrag_bg);
        mainFragLayout.setBackgroundColor(color);

        ExpandableListView expandableListView = view.findViewById(R.id.dummy_expandableListView);
        TextView textView = view.findViewById(R.id.textViewTitle);
        textView.setText(dataModel.LABEL_ITEM_LEVL_2);
        // The adapter uses the context field, which after recreation is the one from
        // requireContext.
        ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(context, expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);

        return view;
    }
}
