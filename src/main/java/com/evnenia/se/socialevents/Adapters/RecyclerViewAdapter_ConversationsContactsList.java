package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Avatar-only list of users. Unlike RecyclerViewAdapter_ContactsList, it has no display cap. A
 * click hands back that row's Utilisateur.
 */
public class RecyclerViewAdapter_ConversationsContactsList extends RecyclerView.Adapter<RecyclerViewAdapter_ConversationsContactsList.ViewHolder>
{
    private Context mContext;
    private List<Utilisateur> mUsersList;

    //L'interface ItemSelected permet d'implémenter le click sur un item dans les méthodes setItemSelectedListener() et onBindViewHolder()
    private ItemSelected mItemSelectedListener = null;
    public interface ItemSelected
    {
        void onItemSelected(Utilisateur clickedItem);
    }


    public RecyclerViewAdapter_ConversationsContactsList(Context context, List<Utilisateur> userslist)
    {
        mContext = context;
        mUsersList = userslist;
    }


    @Override
    public int getItemCount()
    {
        return mUsersList.size();
    }

    /**
     * La méthode onBindViewHolder() déclare la logique des widgets du layout
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        // A user without an avatar shows the layout's placeholder background.
        final Utilisateur clickedItem = mUsersList.get(position);

        //Afficher l'image de la Personne avec la librairie Glide
        if(clickedItem.getImageAvatar() != null)
        {
            Glide.with(mContext)
                 .load("https://media-host.example/medias/original/" + clickedItem.getImageAvatar().getReference())
                 .into(viewHolder.mCircleImageViewUserContact);
        }
        else
            Glide.with(mContext).clear(viewHolder.mCircleImageViewUserContact);

        // The listener is read at click time, so one set after binding is still used.
        viewHolder.itemView.setOnClickListener(v ->
        {
            if(mItemSelectedListener != null)
                mItemSelectedListener.onItemSelected(clickedItem);
        });
    }

    /**
     * La méthode onCreateViewHolder() permet de passer le layout de l'item spécifique crée voir item_recycler_view_conversations_contacts.xml
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing parent with false keeps the XML layout params and lets RecyclerView attach the
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_conversations_contacts, parent, false);

        //Appel du constructeur de la classe interne ViewHolder
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Declared as ImageView, so any ImageView subclass with this id in the layout fits.
         */
        private ImageView mCircleImageViewUserContact;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mCircleImageViewUserContact = itemView.findViewById(R.id.circleImageViewUserContact);
        }
    }

    //Déclaration de la méthode setItemSelectedListener() pour l'item click
    public void setItemSelectedListener(ItemSelected listener) {
        mItemSelectedListener = listener;
    }

}//class RecyclerViewAdapter_ConversationsContactsList
