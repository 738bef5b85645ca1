/*
 * Shows the user's friends as rows that can be ticked to pick people. Rows are drawn from
 * mFriendsList, while taps edit mSelectedFriendsList in place, so whoever passed that list sees
 * the current selection without needing a callback. A row's check mark is worked out from the
 * selected list on bind and toggled together with the list on tap.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapter_SearchConversationsContacts extends RecyclerView.Adapter<RecyclerViewAdapter_SearchConversationsContacts.ViewHolder> {

    private Context             mContext;
    private List<Utilisateur>   mFriendsList;
    /**
     * Held by reference and changed directly by taps; contains and remove rely on Utilisateur's
     * equals to decide which entries count as the same friend.
     */
    private List<Utilisateur>   mSelectedFriendsList;

    private ContactSelected                    mContactSelectedListener = null;

    public RecyclerViewAdapter_SearchConversationsContacts(Context context, List<Utilisateur> list, List<Utilisateur> selectedList)
    {
        this.mContext = context;
        this.mFriendsList = list;
        this.mSelectedFriendsList = selectedList;
    }

    @NonNull
    @Override
    public RecyclerViewAdapter_SearchConversationsContacts.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent ,int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_search_conversations_contacts, parent, false);
        return new RecyclerViewAdapter_SearchConversationsContacts.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewAdapter_SearchConversationsContacts.ViewHolder holder, final int position)
    {
        final Utilisateur selectedFriend = this.mFriendsList.get(position);

        // Affichage de l'utilisateur
        if(selectedFriend.getImageAvatar() != null) {
            // Only friends with an avatar trigger a load, from the avatar's reference.
            Glide.with(this.mContext)
                    .load("https://www.media-host.example/medias/original/" + selectedFriend.getImageAvatar().getReference())
                    .into(holder.mCircleImageViewFriendAvatar);
        } else {
            // With no avatar, clear cancels any pending load and empties the view so a recycled
            // row does not keep the previous friend's picture.
            Glide.with(this.mContext).clear(holder.mCircleImageViewFriendAvatar);
        }
        holder.mTextViewFriendName.setText(selectedFriend.getUserSelectedName());
        // The check mark follows the selected list, which outlives this adapter, so a row that is
        // recycled or rebound keeps its mark.
        holder.mImageViewFriendSelected.setVisibility(mSelectedFriendsList.contains(selectedFriend) ? View.VISIBLE : View.GONE);

        // Click sur l'ami : on renvoie les infos de l'ami et on bascule l'indicateur de sélection
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactSelectedListener != null) {
                    // The listener runs before the toggle, so during the call the selected list
                    // still holds the state from before the tap.
                    mContactSelectedListener.onContactSelected(selectedFriend);
                }
                // remove returns true when the friend was present, so one call both tests and
                // unselects; otherwise the friend is appended. Example: tapping an unselected
                // friend adds it and shows the mark, and a second tap removes it and hides the
                // mark.
                if(mSelectedFriendsList.remove(selectedFriend)) {
                    holder.mImageViewFriendSelected.setVisibility(View.GONE);
                } else {
                    mSelectedFriendsList.add(selectedFriend);
                    holder.mImageViewFriendSelected.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Row count comes from the friends list only; the selected list may hold fewer or other
        // entries.
        return this.mFriendsList.size();
    }


    //////////////////////////////////////////////////////
    ///////////// Holders
    //////////////////////////////////////////////////////

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView mCircleImageViewFriendAvatar;
        private TextView mTextViewFriendName;
        private ImageView mImageViewFriendSelected;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mCircleImageViewFriendAvatar = (CircleImageView) itemView.findViewById(R.id.circleImageViewFriendAvatar);
            mTextViewFriendName = (TextView) itemView.findViewById(R.id.textViewFriendName);
            mImageViewFriendSelected = (ImageView) itemView.findViewById(R.id.imageViewFriendSelected);
        }
    }


    //////////////////////////////////////////////////////
    ///////////// Listener
    //////////////////////////////////////////////////////

    public interface ContactSelected {
        void onContactSelected(Utilisateur utilisateur);
    }
    /**
     * Optional; without a listener, taps still toggle the selection.
     */
    public void setContactSelectedListener(ContactSelected listener) {
        this.mContactSelectedListener = listener;
    }

}
