/*
 * Shows DataModel rows page by page. A scroll listener on the RecyclerView calls onLoadMore once
 * the last visible row comes within VISIBLE_THRESHOLD of the end, then makes no further call until
 * setLoaded(). A null entry in items is drawn with item_loading, and any other entry with the
 * shared RowHolder, which reports clicks to the listener.
 */
package com.telratro.gspguilikei.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.model.DataModel;

import java.util.ArrayList;

/**
 * A list shown page by page: scrolling near its end asks the screen for the next page, which
 * shows a null item as the loading row until it calls setLoaded().
 */
public class DessertAdapter_4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The same three reports as the tab rows'. */
    public interface ItemListener extends DessertAdapter_2.ItemListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * View types 0 and 1 tell data rows from the loading row; 2 is how many rows from the end
     * start the next load.
     */
    private static final int VIEW_ITEM = 0, VIEW_LOADING = 1, VISIBLE_THRESHOLD = 2;

    private final Activity activity;
    private final Context context;
    private final ArrayList<DataModel> items;
    private final ItemListener listener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public DessertAdapter_4(Activity activity, Context context, ArrayList<DataModel> items, RecyclerView recyclerView, ItemListener listener) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The RecyclerView must already have a LinearLayoutManager set, or this cast throws.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 20 items and the last visible row at position 18, 20 <= 18 + 2
                // holds and a load starts; at position 17, 20 <= 19 fails.
                if (!loading && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is attached yet, so no load runs until setLoaded()
                    // is called; the screen must call it after each page.
                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_LOADING) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the loading row needs no
            // fields.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) { };
        }
        return DessertAdapter_2.RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loading row has nothing to bind.
        if (!(viewHolder instanceof DessertAdapter_2.RowHolder)) {
            return;
        }
        DessertAdapter_2.RowHolder holder = (DessertAdapter_2.RowHolder) viewHolder;
        holder.bind(context, items.get(position), position);
        holder.listen(context, activity, items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
