/*
 * Displays labelled, coloured tiles built from DataModel items and lets the user narrow them by
 * label text. mValues is the full list and mValuesFiltered is what the rows show; both start as
 * the same list. The Filter returned by getFilter builds the matching sublist in performFiltering,
 * and publishResults swaps it into mValuesFiltered, which getItemCount and onBindViewHolder then
 * read. Each tile tap goes through its holder to ItemListener with the DataModel that row is bound
 * to.
 */
package com.telratro.gspguilikei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Filtering always searches mValues, not the last result, so widening a query brings back
     * items an earlier query had hidden.
     */
    ArrayList<DataModel> mValues, mValuesFiltered;
    Context mContext;
    protected ItemListener mListener;
    private static  int nbrItem;

    public RecyclerViewAdapter(Context context, ArrayList<DataModel> values, ItemListener itemListener) {
        mValues = values;
        mValuesFiltered = values;
        mContext = context;
        mListener = itemListener;
    }

    public interface ItemListener {
        void onItemClick(DataModel item  );
    }

    /**
     * The holder is its own click listener; the item it reports is whatever setData last stored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView_item;
        public RelativeLayout relativeLayout_item;
        public TextView textView_item;
        DataModel item;
        public int resID;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            textView_item = itemView.findViewById(R.id.textView_item);

            imageView_item = itemView.findViewById(R.id.imageView_item);

            relativeLayout_item =  itemView.findViewById(R.id.relativeLayout_item);

        }

        /**
         * Runs on every bind, so the stored item stays in step with the recycled row. An
         * unparsable COLOR_ITEM makes Color.parseColor throw IllegalArgumentException.
         */
        public void setData(DataModel item) {
            this.item = item;

            textView_item.setText(item.LABEL_ITEM_LEVL_1);
            imageView_item.setImageResource(item.IMAGE_SRC_ITEM);
            relativeLayout_item.setBackgroundColor(Color.parseColor(item.COLOR_ITEM));
        }

        @Override
        public void onClick(View view) {
            // With no listener, taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.main_activity_items, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mValuesFiltered.get(position));
    }

    @Override
    public int getItemCount() {
        return mValuesFiltered.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String searchString = charSequence.toString();
                // performFiltering runs off the main thread: the rows shown change only in
                // publishResults, on the main thread.
                ArrayList<DataModel> filtered;

                // An empty query returns the full list object itself rather than a copy.
                if(searchString.isEmpty()) {
                    filtered = mValues;
                } else {
                    ArrayList<DataModel> tempList = new ArrayList<>();

                    for(DataModel objModel : mValues) {
                        // The match is case-insensitive and finds the query anywhere in the label;
                        // for example, the query "no" matches a label such as "Notes".
                        if(objModel.LABEL_ITEM_LEVL_1.toLowerCase().contains(searchString.toLowerCase()) || objModel.LABEL_ITEM_LEVL_1.contains(charSequence)) {
                            tempList.add(objModel);
                        }
                    }

                    filtered = tempList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                // Stores the match count in a static field, which is shared by every instance of
                // this adapter.
                nbrItem = filtered.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always puts an ArrayList into values;
                // notifyDataSetChanged then rebinds every visible row.
                mValuesFiltered = (ArrayList<DataModel>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

}
