/*
 * Lists Utilisateur objects as participant rows with a circular avatar and a name. The user whose
 * id equals the id of MainController's selected user is labelled with the R.string.you text
 * instead of a name. Avatars load through Glide when the user has an image; otherwise any pending
 * load is cleared and a placeholder drawable is shown. Row clicks pass the bound Utilisateur to
 * the listener set through setItemSelectedListener.
 * RecyclerViewPrivateEventsAdapter_ParticipantsSections builds one of these adapters for each
 * section and forwards its clicks.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewPrivateEventsAdapter_Participants extends RecyclerView.Adapter<RecyclerViewPrivateEventsAdapter_Participants.ItemViewHolder> {
    private Context mContext;
    /**
     * Held by reference; this is the section's user list when the adapter is built by the sections
     * adapter.
     */
    private List<Utilisateur> mPrivateEventUsersList;
    /**
     * Null until setItemSelectedListener is called; clicks do nothing while it is null.
     */
    private ItemSelected mItemSelectedListener = null;

    public RecyclerViewPrivateEventsAdapter_Participants(Context context, List<Utilisateur> utilisateurs){
        mContext = context;
        mPrivateEventUsersList = utilisateurs;
    }

    @Override
    public int getItemCount() {
        return mPrivateEventUsersList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        final Utilisateur utilisateur = mPrivateEventUsersList.get(position);

        //region AVATAR
        if(utilisateur.getImageAvatar() != null){
            // The CircleImageView draws whatever Glide loads into it as a circle.
            Glide.with(mContext)
                    .load("https://www.media-server.example/medias/original/" + utilisateur.getImageAvatar().getReference())
                    .into(viewHolder.mCircleImageViewParticipantAvatar);
        }else{
            // A recycled row shows the layout's placeholder again, not the avatar it showed before.
            Glide.with(mContext).clear(viewHolder.mCircleImageViewParticipantAvatar);
            viewHolder.mCircleImageViewParticipantAvatar.setImageResource(R.drawable.evt_avatar_placeholder);
        }
        //endregion

        if(utilisateur.getIdUtilisateur().equals(MainController.getInstance().getSelectedUser().getIdUtilisateur())){
            // The id test above calls equals on this user's id, so every bound user needs a
            // non-null id and MainController must already have a selected user.
            viewHolder.mTextViewParticipantName.setText(R.string.you);
        }else{
            // Setting the name on every bind replaces any "you" text a recycled row may still
            // carry.
            viewHolder.mTextViewParticipantName.setText(utilisateur.getUserSelectedName());
        }

        // ITEM CLICK LISTENER
        viewHolder.itemView.setOnClickListener(v -> {
            // Read at click time, so a listener set after binding still receives clicks.
            if(mItemSelectedListener != null){
                mItemSelectedListener.onItemSelected(utilisateur);
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_private_event_participants, viewGroup,false);

        return new ItemViewHolder(v);
    }

    /**
     * Caches the avatar and name views that every bind fills.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mCircleImageViewParticipantAvatar;
        private TextView mTextViewParticipantName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mCircleImageViewParticipantAvatar = itemView.findViewById(R.id.circleImageViewParticipantAvatar);
            mTextViewParticipantName = itemView.findViewById(R.id.textViewParticipantName);
        }
    }

    /**
     * -------------------------------------------------------
     * ITEM SELECTED
     * -------------------------------------------------------
     */

    public interface ItemSelected {
        /**
         * Receives the Utilisateur bound to the clicked row.
         */
        void onItemSelected(Utilisateur utilisateur);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setItemSelectedListener(ItemSelected itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }
}
