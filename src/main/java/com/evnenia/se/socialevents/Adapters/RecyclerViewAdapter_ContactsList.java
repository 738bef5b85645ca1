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
 * Lists user avatars, capped at the size given to setDisplaySize(). A click hands back that row's
 * Utilisateur.
 */
public class RecyclerViewAdapter_ContactsList extends RecyclerView.Adapter<RecyclerViewAdapter_ContactsList.ViewHolder>
{
    private Context mContext;
    private List<Utilisateur> mUsersList;
    /**
     * Maximum number of rows shown. It starts at 0, so the list is empty until setDisplaySize() is
     * called.
     */
    private int mDisplaySize;

    //L'interface ItemSelected permet d'implémenter le click sur un item dans les méthodes setItemSelectedListener() et onBindViewHolder()
    private ItemSelected mItemSelectedListener = null;
    public interface ItemSelected
    {
        void onItemSelected(Utilisateur clickedItem);
    }


    public RecyclerViewAdapter_ContactsList(Context context, List<Utilisateur> usersList)
    {
        mContext = context;
        mUsersList = usersList;
    }


    @Override
    public int getItemCount()
    {
        // Shows the smaller of the two counts. With 10 users and a display size of 4 it shows 4
        // rows; with 3 users it shows 3.
        if(mDisplaySize > mUsersList.size()) return mUsersList.size();
        else return mDisplaySize;
    }

    /**
     * La méthode onBindViewHolder() déclare la logique des widgets du layout
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        // The count never exceeds the list size, so this index is always in range.
        final Utilisateur clickedItem = mUsersList.get(position);

        //Afficher l'image de la Personne avec la librairie Glide
        Glide.with(mContext)
             .load("https://media-host.example/medias/original/" + clickedItem.getImageAvatar().getReference())
             .into(viewHolder.mImageViewUserContact);


        // The listener is read at click time, so one set after binding is still used.
        viewHolder.itemView.setOnClickListener(v->
        {
            if(mItemSelectedListener != null)
                mItemSelectedListener.onItemSelected(clickedItem);
        });
    }

    /**
     * La méthode onCreateViewHolder() permet de passer le layout de l'item spécifique crée voir item_recycler_view_profile_contacts.xml
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing parent with false keeps the XML layout params and lets RecyclerView attach the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_profile_contacts, parent, false);

        //Appel du constructeur de la classe interne ViewHolder
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mImageViewUserContact;

        public ViewHolder(View itemView)
        {
            super(itemView);

            mImageViewUserContact = itemView.findViewById(R.id.imageViewUserContact);
        }
    }

    public void setDisplaySize(int size)
    {
        mDisplaySize = size;
    }

    //Déclaration de la méthode setItemSelectedListener() pour l'item click
    public void setItemSelectedListener(ItemSelected listener) {
        mItemSelectedListener = listener;
    }

}//class RecyclerViewAdapter_ContactsList
