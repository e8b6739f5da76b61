/*
 * Shows exercise questions in DessertAdapter_2 rows. Each DataModel_3 carries its question as the
 * string array TBL_STRING_1. onBindViewHolder wraps that array in a throwaway DataModel so
 * RowHolder.bind can draw it. Clicks on the row and on the edit box are reported to the listener
 * with the original DataModel_3.
 */
package com.telratro.gspguilikei.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_3;

import java.util.Arrays;
import java.util.List;

/**
 * The questions of an exercise: title and description of each; a question not on the server
 * yet shows its edit box.
 */
public class DessertAdapter_3 extends RecyclerView.Adapter<DessertAdapter_2.RowHolder> {

    public interface ItemListener {
        void onItemClick(View view, DataModel_3 item, int position, Context context, Activity activity);

        void onCheckBoxClick(View view, DataModel_3 item, int position, Context context, Activity activity);

        void onCheckBoxClick_1(View view, DataModel_3 item, int position, Context context, Activity activity);
    }

    private final Activity activity;
    private final Context context;
    private final List<DataModel_3> items;
    private final ItemListener listener;

    public DessertAdapter_3(Activity activity, Context context, List<DataModel_3> items, ItemListener listener) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public DessertAdapter_2.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DessertAdapter_2.RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(final DessertAdapter_2.RowHolder holder, int position) {
        final DataModel_3 item = items.get(position);
        String[] question = item.TBL_STRING_1;
        // A question counts as not sent when its id at index 1 is among Constantes.INVALID_VALUES;
        // the id is turned to text first, so null reads "null". The flag is handed to the
        // DataModel twice.
        boolean notSent = Arrays.asList(Constantes.INVALID_VALUES).contains("" + question[1]);
        holder.bind(context, new DataModel(new String[][]{question}, question[1], question[2], "", question[3], "", "", 0, "",
                notSent, notSent, false, false, false, false), position);
        // The second control gets no listener here, so this adapter does not report
        // onCheckBoxClick_1.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.itemView, item, holder.getAdapterPosition(), context, activity));
        holder.edit.setOnClickListener(v -> listener.onCheckBoxClick(holder.itemView, item, holder.getAdapterPosition(), context, activity));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
