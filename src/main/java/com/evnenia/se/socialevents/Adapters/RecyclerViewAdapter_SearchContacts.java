/*
 * Lists users found by a contact search and shows, per row, the relation the signed-in user has
 * with each one: friend, request sent, request received, or none. On every bind it reloads the
 * friends, sent and received lists from MainController and compares user ids to choose the single
 * action view to show. Taps on the row go to a ContactSelected listener, and taps on any of the
 * three buttons go to one ButtonContactSelected listener with the same user, so the call itself
 * does not say which button was tapped.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapter_SearchContacts extends RecyclerView.Adapter<RecyclerViewAdapter_SearchContacts.ViewHolder> {

    private Context             mContext;
    private MainController      mMainController;
    /**
     * mUsersList2 gets the same list reference as mUsersList; the three relation lists start null
     * and are filled from MainController on bind.
     */
    private List<Utilisateur>   mUsersList, mUsersList2, mAmisList, mAttentesList, mDemandesList;

    private ContactSelected mContactSelectedListener = null;
    private ButtonContactSelected mButtonContactSelectedListener = null;

    public RecyclerViewAdapter_SearchContacts(Context context, List<Utilisateur> list)
    {
        this.mContext = context;
        this.mUsersList = list;
        // Both fields hold the one list passed in, so a change through either shows in both.
        this.mUsersList2 = list;
    }

    @NonNull
    @Override
    public RecyclerViewAdapter_SearchContacts.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent ,int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_search_contacts, parent, false);
        return new RecyclerViewAdapter_SearchContacts.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewAdapter_SearchContacts.ViewHolder holder, final int position)
    {
        final Utilisateur selectedContact = this.mUsersList.get(position);
        // Each getter is called twice, once for the null test and once for the value; a null
        // result keeps whatever list an earlier bind stored.
        mMainController = MainController.getInstance();
        if(mMainController.getUserFriendsList(mContext) != null) {
            mAmisList = mMainController.getUserFriendsList(mContext);
        }
        if(mMainController.getUserAttentesList(mContext) != null) {
            mAttentesList = mMainController.getUserAttentesList(mContext);
        }
        if(mMainController.getUserDemandesList(mContext) != null) {
            mDemandesList = mMainController.getUserDemandesList(mContext);
        }

        // Affichage de l'utilisateur
        Glide.with(this.mContext)
                .load("https://www.media-host.example/medias/original/" + selectedContact.getImageAvatar().getReference())
                .into(holder.mCircleImageViewContactAvatar);
        holder.mTextViewContactName.setText(selectedContact.getUserSelectedName());
        // full_contact_name is a format string filled with the first name, then the last name.
        holder.mTextViewContactFullName.setText(this.mContext.getString(R.string.full_contact_name, selectedContact.getPrenom(), selectedContact.getNom()));

        // Click sur l'user et on renvoie les infos du user selectionné
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactSelectedListener != null) {
                    mContactSelectedListener.onContactSelected(selectedContact);
                }
            }
        });

        // Statut entre l'utlisateur connecté et son contact
        boolean alreadyFriend = false;
        boolean alreadyAsked = false;
        boolean alreadyRequested = false;
        // Méssage si déjà contact
        if(mAmisList.size() != 0) {
            for(int i=0; i<mAmisList.size(); i++) {
                // Users are matched by id with equals, not by object identity.
                if(mAmisList.get(i).getIdUtilisateur().equals(selectedContact.getIdUtilisateur())) {
                    alreadyFriend = true;

                    // Button si déjà contact
                    holder.mButtonAddSearchedContact.setVisibility(View.GONE);
                    holder.mTextViewSearchedContactAlreadyAdded.setVisibility(View.GONE);
                    holder.mButtonAcceptSearchedContact.setVisibility(View.GONE);
                    holder.mButtonDeleteSearchedContact.setVisibility(View.VISIBLE);
                }
            }
        }
        // Méssage si la demande est envoyée
        if(mAttentesList.size() != 0) {
            for(int i=0; i<mAttentesList.size(); i++) {
                if(mAttentesList.get(i).getIdUtilisateur().equals(selectedContact.getIdUtilisateur())) {
                    alreadyAsked = true;

                    // Button si la demande est envoyée
                    holder.mButtonAddSearchedContact.setVisibility(View.GONE);
                    holder.mTextViewSearchedContactAlreadyAdded.setVisibility(View.VISIBLE);
                    holder.mButtonAcceptSearchedContact.setVisibility(View.GONE);
                    holder.mButtonDeleteSearchedContact.setVisibility(View.GONE);
                }
            }
        }
        // Méssage si la demande est reçue
        if(mDemandesList.size() != 0) {
            for(int i=0; i<mDemandesList.size(); i++) {
                if(mDemandesList.get(i).getIdUtilisateur().equals(selectedContact.getIdUtilisateur())) {
                    alreadyRequested = true;

                    // Button si la demande est reçue
                    holder.mButtonAddSearchedContact.setVisibility(View.GONE);
                    holder.mTextViewSearchedContactAlreadyAdded.setVisibility(View.GONE);
                    holder.mButtonAcceptSearchedContact.setVisibility(View.VISIBLE);
                    holder.mButtonDeleteSearchedContact.setVisibility(View.GONE);
                }
            }
        }
        // Méssage si pas encore contact
        if(!alreadyFriend && !alreadyAsked && !alreadyRequested) {
            holder.mButtonAddSearchedContact.setVisibility(View.VISIBLE);
            holder.mTextViewSearchedContactAlreadyAdded.setVisibility(View.GONE);
            holder.mButtonAcceptSearchedContact.setVisibility(View.GONE);
            holder.mButtonDeleteSearchedContact.setVisibility(View.GONE);
        }

        // Click sur le Btn Ajouter l'ami de la liste des recherches
        holder.mButtonAddSearchedContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonContactSelectedListener != null) {
                    // The add button sends the searched user to the shared button listener.
                    mButtonContactSelectedListener.onButtonContactSelected(selectedContact);
                }
            }
        });
        // Click sur le Btn Supprimer l'ami de la liste des recherches
        holder.mButtonDeleteSearchedContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonContactSelectedListener != null) {
                    // Delete sends the same callback and user as add, so the receiver has to work
                    // out the action from the relation it holds.
                    mButtonContactSelectedListener.onButtonContactSelected(selectedContact);
                }
            }
        });
        // Click sur le Btn Accepter l'ami de la liste des recherches
        holder.mButtonAcceptSearchedContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonContactSelectedListener != null) {
                    // Accept also shares that callback, making three buttons with one entry point.
                    mButtonContactSelectedListener.onButtonContactSelected(selectedContact);
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // The count follows the list passed in, read again on each call.
        return this.mUsersList.size();
    }


    //////////////////////////////////////////////////////
    ///////////// Holders
    //////////////////////////////////////////////////////

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView mCircleImageViewContactAvatar;
        private TextView mTextViewContactName;
        private TextView mTextViewContactFullName;
        /**
         * Label shown only when a request has been sent and not yet answered.
         */
        private TextView mTextViewSearchedContactAlreadyAdded;
        private Button mButtonAddSearchedContact;
        private Button mButtonDeleteSearchedContact;
        private Button mButtonAcceptSearchedContact;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mCircleImageViewContactAvatar = (CircleImageView) itemView.findViewById(R.id.circleImageViewContactAvatar);
            mTextViewContactName = (TextView) itemView.findViewById(R.id.textViewContactName);
            mTextViewContactFullName = (TextView) itemView.findViewById(R.id.textViewContactFullName);
            mTextViewSearchedContactAlreadyAdded = (TextView) itemView.findViewById(R.id.textViewSearchedContactAlreadyAdded);
            mButtonAddSearchedContact = (Button)itemView.findViewById(R.id.buttonAddSearchedContact);
            mButtonDeleteSearchedContact = (Button)itemView.findViewById(R.id.buttonDeleteSearchedContact);
            mButtonAcceptSearchedContact = (Button)itemView.findViewById(R.id.buttonAcceptSearchedContact);
        }
    }


    //////////////////////////////////////////////////////
    ///////////// Listener
    //////////////////////////////////////////////////////

    public interface ContactSelected {
        void onContactSelected(Utilisateur utilisateur);
    }
    public void setContactSelectedListener(ContactSelected listener) {
        this.mContactSelectedListener = listener;
    }

    public interface ButtonContactSelected {
        void onButtonContactSelected(Utilisateur utilisateur);
    }
    /**
     * One listener serves the add, delete and accept buttons.
     */
    public void setButtonContactSelectedListener(ButtonContactSelected listener) {
        this.mButtonContactSelectedListener = listener;
    }

}
