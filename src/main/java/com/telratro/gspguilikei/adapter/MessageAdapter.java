/*
 * Binds a list of chat messages to RecyclerView rows, giving each row either a sent or a received
 * layout. getItemViewType compares each message's sender email with its user email to choose
 * SENDER or RECIPIENT, and onCreateViewHolder inflates the layout for that type. onBindViewHolder
 * fills the text and date from HTML and, only for received rows, loads the sender's picture
 * cropped to a circle. The adapter keeps the list reference passed to its constructor, so changes
 * to that list must be followed by a notify call, as remove does.
 */
package com.telratro.gspguilikei.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.CircleTransform;
import com.telratro.gspguilikei.model.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the received layout
     * only for RECIPIENT and the sent layout for any other value.
     */
    public static final int SENDER = 0;
    public static final int RECIPIENT = 1;

    Context mContext;

    private List<Message> messageList;

    Boolean estEditeur;

    public MessageAdapter(Context mContext, List<Message> messageList) {
        this.messageList = messageList;
        this.mContext = mContext;
    }


    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        View v;
        if(viewType == RECIPIENT){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_receive, parent, false);
            // Both layouts must have a LinearLayout root, because the inflated view is cast to it
            // and any other root type throws ClassCastException.
            vh = new ViewHolder((LinearLayout) v);
            estEditeur = false;
        }else{
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_send, parent, false);
            vh = new ViewHolder((LinearLayout) v);
            estEditeur = true;
        }

        return vh;
    }

    /**
     * Removes the item from the shared list and then notifies the RecyclerView.
     * notifyItemRangeChanged rebinds the rows from position onward, passing the new list size as
     * the count, so that rows that moved up re-read their shifted data.
     */
    public void remove(int position){
        messageList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,messageList.size());
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder holder, int position) {
        // From Android N onward fromHtml takes a flags argument, and FROM_HTML_MODE_LEGACY gives
        // the same result as the one-argument form used on older versions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            holder.mTextView.setText(Html.fromHtml(messageList.get(position).getMessage(), Html.FROM_HTML_MODE_LEGACY));
        }else{
            holder.mTextView.setText(Html.fromHtml(messageList.get(position).getMessage()));
        }

        // The date string is also parsed as HTML, with the one-argument form on every API level.
        holder.mDateView.setText(Html.fromHtml(messageList.get(position).getDateEdition()));

        // Only received messages show the sender's profile picture
        if(holder.getItemViewType() == RECIPIENT){
            // The placeholder shows until the picture loads, and CircleTransform crops the result
            // to a circle; sent rows skip this load entirely.
            Glide.with(mContext).load(messageList.get(position).getSrcImgProfilEditeur())
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.mImgView);
        }

    }

    // Return the size arrayList
    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messageList.get(position);
        // The row is SENDER only when the two emails are equal; a null sender email throws
        // NullPointerException here.
        if (message.getSenderEmail().equals(message.getUserEmail())) {
            return SENDER;
        }
        return RECIPIENT;
    }

    // Custom ViewHolder class
    public static  class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public TextView mDateView;
        public ImageView mImgView;

        /**
         * The three views are looked up once per holder; a layout without one of these ids leaves
         * that field null.
         */
        public ViewHolder(LinearLayout v) {
            super(v);
            mTextView = v.findViewById(R.id.text_sms);
            mDateView = v.findViewById(R.id.date_sms);
            mImgView = v.findViewById(R.id.img_sms);
        }
    }
}
