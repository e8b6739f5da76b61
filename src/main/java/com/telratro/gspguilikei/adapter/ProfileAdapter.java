/*
 * Shows profiles as rows, each with a round photo, a full name and a coloured bottom line, and
 * passes row taps to a listener. onBindViewHolder stores the bound model and its position on the
 * holder. The click handler, created once in the holder's constructor, reads those fields when a
 * tap happens, so a recycled row reports the profile it currently shows. The listener comes from
 * the constructor and must not be null, because every tap calls it directly.
 */
package com.telratro.gspguilikei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.CircleTransform;
import com.telratro.gspguilikei.model.ProfileModel;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {

    protected ProfileAdapterListener mListener;
    Context context;

    List<ProfileModel> profileModelList;

    /**
     * Receives the tapped row view, the profile bound to that row, its saved adapter position and
     * the adapter's context.
     */
    public interface ProfileAdapterListener{
        void onProfileAdapterClick(View view, ProfileModel profile, int position, Context context);
    }

    public ProfileAdapter(Context context, List<ProfileModel> profileModels, ProfileAdapterListener listener) {
        this.context = context;
        this.profileModelList = profileModels;
        this.mListener = listener;
    }


    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent so that its layout params apply; attachToRoot is false
        // because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.profile_item, parent, false);

        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {

        // The position is saved at bind time for the click handler to report.
        holder.position = holder.getAdapterPosition();

        ProfileModel model = profileModelList.get(position);
        holder.item = model;

        // set profile photo
        ImageView profilePhotoImageView = holder.profilePhotoImageView;
        String photoURL = model.getPhoto();
        int photoDefaultImgId = model.getDefaultImgId();
        // The placeholder is a resource id taken from each model, so every profile can have its
        // own default image.
        Glide.with(context).load(photoURL)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(photoDefaultImgId)
                .bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(profilePhotoImageView);

        // Set profile name
        TextView profileName = holder.profileName;
        // For example, "Ana" and "Lee" give "Ana Lee"; a null part is printed as "null".
        String fullName = model.getFirstName() + " " + model.getLastName();
        profileName.setText(fullName);

        View bottomLine  = holder.bottomLine;
        // Color.parseColor expects a string such as "#RRGGBB" and throws IllegalArgumentException
        // for a string it cannot parse.
        bottomLine.setBackgroundColor(Color.parseColor(model.getBottomColor()));

    }

    @Override
    public int getItemCount() {
        return profileModelList.size();
    }


    /**
     * Non-static, so the click handler can reach the adapter's mListener and context.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        ImageView profilePhotoImageView;
        TextView profileName;
        View bottomLine;
        ProfileModel item;
        int position;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            profilePhotoImageView = itemView.findViewById(R.id.profileImageView);
            profileName = itemView.findViewById(R.id.profileName);
            bottomLine =  itemView.findViewById(R.id.bottomLine);

            // One handler per holder; item and position are read when the tap happens, not when
            // the handler is created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onProfileAdapterClick(view, item, position, context);
                }
            });
        }
    }
}
