/*
 * Shows a list of Utilisateur objects as team-member rows, each with an avatar and the user's
 * selected name. onCreateViewHolder inflates the row, and ViewHolder keeps its two views.
 * onBindViewHolder loads the avatar through Glide, or falls back to a drawable when the user has
 * no image, then sets the name. Tapping the avatar reports the row's position to the listener set
 * through setOnTeamMemberProfileSelectedListener.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerViewPlacesAdapter_Team extends RecyclerView.Adapter<RecyclerViewPlacesAdapter_Team.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference; the adapter reads the caller's list on each count and bind.
     */
    private List<Utilisateur> mUsersList;
    /**
     * Null until a listener is set; avatar taps do nothing while it is null.
     */
    private TeamMemberProfileSelected mTeamMemberProfileSelectedListener = null;

    public RecyclerViewPlacesAdapter_Team(Context context, List<Utilisateur> utilisateurs){
        mContext = context;
        mUsersList = utilisateurs;
    }

    @Override
    public int getItemCount() {
        return mUsersList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // A user without an avatar image gets the layout's default avatar.
        final Utilisateur utilisateur = mUsersList.get(position);

        //region TEAM MEMBER AVATAR

        if(utilisateur.getImageAvatar() != null){
            Glide.with(mContext)
                    .load("https://www.media-server.example/medias/original/" + utilisateur.getImageAvatar().getReference())
                    .into(viewHolder.mImageViewTeamMemberAvatar);
        }else{
            // Clearing first cancels any Glide load still pending for the user this recycled row
            // showed before, which could otherwise finish later and overwrite the placeholder set
            // next.
            Glide.with(mContext).clear(viewHolder.mImageViewTeamMemberAvatar);
            viewHolder.mImageViewTeamMemberAvatar.setImageResource(R.drawable.plc_avatar);
        }

        // Only the avatar is clickable, not the whole row. The listener receives the position
        // captured at this bind rather than the Utilisateur, so the receiver must look the user up
        // at that index in its own list.
        viewHolder.mImageViewTeamMemberAvatar.setOnClickListener(v -> {
            // Read at tap time, so a listener set after binding still receives taps.
            if(mTeamMemberProfileSelectedListener != null){
                mTeamMemberProfileSelectedListener.onTeamMemberProfileSelected(position);
            }
        });

        //endregion

        // TEAM MEMBER NAME
        viewHolder.mTextViewTeamMemberName.setText(utilisateur.getUserSelectedName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_place_team, viewGroup,false);

        return new ViewHolder(v);
    }

    /**
     * Caches the avatar and name views that every bind fills.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView mImageViewTeamMemberAvatar;
        private TextView mTextViewTeamMemberName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageViewTeamMemberAvatar = itemView.findViewById(R.id.imageViewTeamMemberAvatar);
            mTextViewTeamMemberName = itemView.findViewById(R.id.textViewTeamMemberName);
        }
    }

    /**
     * -------------------------------------------------------
     * EVENTS
     * -------------------------------------------------------
     */

    // TEAM MEMBER PROFILE SELECTED
    public interface TeamMemberProfileSelected {
        /**
         * Receives the position captured when the tapped row was last bound.
         */
        void onTeamMemberProfileSelected(int position);
    }
    /**
     * Replaces any earlier listener; passing null turns avatar taps off.
     */
    public void setOnTeamMemberProfileSelectedListener(TeamMemberProfileSelected teamMemberProfileSelectedListener) {
        this.mTeamMemberProfileSelectedListener = teamMemberProfileSelectedListener;
    }
}
