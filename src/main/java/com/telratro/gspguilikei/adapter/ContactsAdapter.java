/*
 * Shows staff entries in DessertAdapter_2 rows and narrows them by a search text. contactList
 * keeps every entry, and contactListFiltered is what the list shows. getFilter builds the matching
 * list from the full list and swaps it in. A click on a row, its edit box or its second control is
 * reported to the listener with the entry that row shows.
 */
package com.telratro.gspguilikei.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's staff, searchable by name and description.
 */
public class ContactsAdapter extends RecyclerView.Adapter<DessertAdapter_2.RowHolder> implements Filterable {

    public interface ContactsAdapterListener {
        void onContactSelected(DataModel contact);

        void onCheckBoxClick(View view, DataModel contact, int position, Context context, Activity activity);

        void onCheckBoxClick_1(View view, DataModel contact, int position, Context context, Activity activity);
    }

    private final Activity activity;
    private final Context context;
    private final List<DataModel> contactList;
    /**
     * Starts as the very list passed in, so every entry shows until a filter runs; after that it
     * is replaced, never edited.
     */
    private List<DataModel> contactListFiltered;
    private final ContactsAdapterListener listener;

    public ContactsAdapter(Activity activity, Context context, ArrayList<DataModel> contactList, ContactsAdapterListener listener) {
        this.activity = activity;
        this.context = context;
        this.contactList = contactList;
        this.contactListFiltered = contactList;
        this.listener = listener;
    }

    @Override
    public DessertAdapter_2.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DessertAdapter_2.RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(final DessertAdapter_2.RowHolder holder, int position) {
        // Positions index the filtered list, not contactList.
        final DataModel contact = contactListFiltered.get(position);
        holder.bind(context, contact, position);
        holder.itemView.setOnClickListener(v -> listener.onContactSelected(contact));
        // getAdapterPosition is read at click time, so the position reported stays right even
        // after rows above it have moved.
        holder.edit.setOnClickListener(v -> listener.onCheckBoxClick(holder.itemView, contact, holder.getAdapterPosition(), context, activity));
        holder.second.setOnClickListener(v -> listener.onCheckBoxClick_1(holder.itemView, contact, holder.getAdapterPosition(), context, activity));
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query matches every entry, since contains("") is true. Case is ignored
                // by lowering both sides, and a null label is compared as the text "null".
                String query = charSequence.toString().toLowerCase();
                List<DataModel> filtered = new ArrayList<>();
                for (DataModel contact : contactList) {
                    if (("" + contact.LABEL_ITEM_LEVL_1).toLowerCase().contains(query)
                            || ("" + contact.LABEL_ITEM_LEVL_2).toLowerCase().contains(query)) {
                        filtered.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            // Filter runs performFiltering off the main thread and this method on it, so the swap
            // and notifyDataSetChanged happen where views may be touched.
            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                contactListFiltered = (List<DataModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
