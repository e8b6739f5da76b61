package com.telratro.gspguilikei.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.CircleTransform;
import com.telratro.gspguilikei.model.DataModel;

import java.util.List;

/**
 * The rows of the tab pages: a DataModel each, with its edit box and second control.
 */
public class DessertAdapter_2 extends RecyclerView.Adapter<DessertAdapter_2.RowHolder> {

    /**
     * Each callback gets the row view, its item, its current position and the adapter's context
     * and activity.
     */
    public interface ItemListener {
        void onItemClick(View view, DataModel item, int position, Context context, Activity activity);

        void onCheckBoxClick(View view, DataModel item, int position, Context context, Activity activity);

        void onCheckBoxClick_1(View view, DataModel item, int position, Context context, Activity activity);
    }

    private final Activity activity;
    private final Context context;
    private final List<DataModel> items;
    private final ItemListener listener;

    public DessertAdapter_2(Activity activity, Context context, List<DataModel> items, ItemListener listener) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        // Both calls run on every bind because holders are reused for other items.
        holder.bind(context, items.get(position), position);
        holder.listen(context, activity, items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows one DataModel: HTML title and description, then as LABEL_ITEM_LEVL_3 says a photo
     * URL (IMAGE_SRC_ITEM its placeholder), the IMAGE_SRC_ITEM drawable ("http://") or the row
     * number ("Numérotation"); COLOR_ITEM tints the row when it is a colour. The edit box shows
     * for rows not on the server yet and works when the user may edit them; the second control
     * shows with SET_CHECKED_CHECK_BOX_1 and works with SET_CHECK_BOX_2.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView num, title, desc;
        final ImageView image;
        final CheckBox edit, second;

        /** A row of the list, inflated from item_data_row. */
        static RowHolder create(ViewGroup parent) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_row, parent, false));
        }

        public RowHolder(View view) {
            super(view);
            num = view.findViewById(R.id.txt_num);
            title = view.findViewById(R.id.txt_title);
            desc = view.findViewById(R.id.txt_desc);
            image = view.findViewById(R.id.img_row);
            edit = view.findViewById(R.id.checkBox);
            second = view.findViewById(R.id.checkBox_1);
        }

        void bind(Context context, DataModel item, int position) {
            title.setText(HtmlCompat.fromHtml("" + item.LABEL_ITEM_LEVL_1, HtmlCompat.FROM_HTML_MODE_LEGACY));
            String description = item.LABEL_ITEM_LEVL_2 == null ? "" : item.LABEL_ITEM_LEVL_2;
            desc.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // An empty description hides its line instead of leaving a blank gap.
            desc.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);

            String imageSource = item.LABEL_ITEM_LEVL_3 == null ? "" : item.LABEL_ITEM_LEVL_3;
            // Every view is set on each bind, so a reused holder cannot keep the number, image or
            // tint of its previous item.
            num.setVisibility(imageSource.equals("Numérotation") ? View.VISIBLE : View.GONE);
            // One-based: the first row shows 1.
            num.setText("" + (position + 1));
            image.setVisibility(imageSource.startsWith("http") ? View.VISIBLE : View.GONE);
            if (imageSource.equals("http://")) {
                image.setImageResource(item.IMAGE_SRC_ITEM);
            } else if (imageSource.startsWith("http")) {
                Glide.with(context).load(imageSource)
                        .placeholder(item.IMAGE_SRC_ITEM != 0 ? item.IMAGE_SRC_ITEM : R.drawable.profile_icon_90)
                        .bitmapTransform(new CircleTransform(context))
                        .into(image);
            }

            String color = item.COLOR_ITEM == null ? "" : item.COLOR_ITEM;
            // Only #RRGGBB or #AARRGGBB tint the row; #3366FF is opaque and #803366FF half
            // transparent. Named colours and any other text give a transparent row, so parseColor
            // never sees text it could reject.
            itemView.setBackgroundColor(color.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?") ? Color.parseColor(color) : Color.TRANSPARENT);

            edit.setVisibility(item.SET_CHECK_BOX ? View.VISIBLE : View.GONE);
            edit.setEnabled(item.SET_CHECK_BOX_1);
            // The boxes are unchecked on each bind so a reused holder does not carry a tick over
            // from another row.
            edit.setChecked(false);
            second.setVisibility(item.SET_CHECKED_CHECK_BOX_1 ? View.VISIBLE : View.GONE);
            second.setEnabled(item.SET_CHECK_BOX_2);
            second.setChecked(false);
        }

        /** Reports a click on the row, its edit box and its second control to the listener. */
        void listen(Context context, Activity activity, DataModel item, ItemListener listener) {
            // The listeners are replaced on each bind, and the position is read when the click
            // happens.
            itemView.setOnClickListener(v -> listener.onItemClick(itemView, item, getAdapterPosition(), context, activity));
            edit.setOnClickListener(v -> listener.onCheckBoxClick(itemView, item, getAdapterPosition(), context, activity));
            second.setOnClickListener(v -> listener.onCheckBoxClick_1(itemView, item, getAdapterPosition(), context, activity));
        }
    }
}
