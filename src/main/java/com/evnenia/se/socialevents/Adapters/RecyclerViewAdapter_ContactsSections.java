/*
 * Shows contacts grouped into titled sections, where each section row holds its own vertical
 * RecyclerView fed by a RecyclerViewAdapter_SearchContacts built over that section's items.
 * onCreateViewHolder inflates a section row, and SectionViewHolder caches its title and inner
 * list. onBindViewHolder fills the title, sets up the inner list and relays the inner adapter's
 * two callbacks to this adapter's ContactSelected and ButtonContactSelected listeners. Outside
 * code registers those listeners through the two setters to receive clicks from every section.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.RecyclerViewSection_Participants;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class RecyclerViewAdapter_ContactsSections extends RecyclerView.Adapter<RecyclerViewAdapter_ContactsSections.SectionViewHolder>
{
    /**
     * The caller's list object itself, stored without a copy; getItemCount gives one row per
     * section, so an empty list shows no rows.
     */
    private ArrayList<RecyclerViewSection_Participants> mRecyclerViewSectionArrayList;
    private Context mContext;


    /**
     * Null until setContactSelectedListener is called; while it is null, contact clicks coming
     * from the inner lists are dropped.
     */
    private ContactSelected mContactSelectedListener = null;
    public interface ContactSelected
    {
        void onContactSelected(Utilisateur clickedItem);
    }

    /**
     * Kept apart from mContactSelectedListener so that a tap on a contact's button and a tap on
     * the contact row reach different handlers; while null, button clicks are dropped.
     */
    private ButtonContactSelected mButtonContactSelectedListener = null;
    public interface ButtonContactSelected
    {
        void onButtonContactSelected(Utilisateur clickedButton);
    }


    /**
     * Finds the title and the inner RecyclerView once per inflated row, so each later bind reuses
     * them without searching the layout again.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextViewContactsSectionTitle;
        private RecyclerView mRecyclerViewUserContacts;

        public SectionViewHolder(View itemView)
        {
            super(itemView);

            mTextViewContactsSectionTitle = itemView.findViewById(R.id.textViewContactsSectionTitle);
            mRecyclerViewUserContacts = itemView.findViewById(R.id.recyclerViewUserContacts);
        }
    }

    public RecyclerViewAdapter_ContactsSections(Context context, ArrayList<RecyclerViewSection_Participants> arrayList)
    {
        mContext = context;
        mRecyclerViewSectionArrayList =  arrayList;
    }

    @Override
    public int getItemCount()
    {
        return mRecyclerViewSectionArrayList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position)
    {
        RecyclerViewSection_Participants section = mRecyclerViewSectionArrayList.get(position);

        //Liaison des données au Views des items
        holder.mTextViewContactsSectionTitle.setText(section.getSectionLabel());
        // The inner list is told that adapter changes do not alter its size, and with nested
        // scrolling disabled it does not scroll on its own but moves with the outer list.
        holder.mRecyclerViewUserContacts.setHasFixedSize(true);
        holder.mRecyclerViewUserContacts.setNestedScrollingEnabled(false);

        //Gestion du RecyclerView Vertical
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // A fresh layout manager here and a fresh inner adapter below on every bind mean a
        // recycled holder drops the previous section's contacts and shows only this section's.
        holder.mRecyclerViewUserContacts.setLayoutManager(verticalLayoutManager);
        // The divider is added at the holder's first bind only, so a holder bound again draws one.
        if(holder.mRecyclerViewUserContacts.getItemDecorationCount() == 0)
            holder.mRecyclerViewUserContacts.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        //Inséretion du 2ème RecyclerView sur le 1er adapter
        RecyclerViewAdapter_SearchContacts recyclerViewAdapter_SearchContacts = new RecyclerViewAdapter_SearchContacts(mContext, section.getItemArrayList());
        holder.mRecyclerViewUserContacts.setAdapter(recyclerViewAdapter_SearchContacts);

        //Click pour les Contacts
        recyclerViewAdapter_SearchContacts.setContactSelectedListener(contactSelected ->
        {
            // The field is read when the click happens, not when binding, so rows bound before
            // setContactSelectedListener still forward clicks once a listener is set.
            if(mContactSelectedListener != null)
                mContactSelectedListener.onContactSelected(contactSelected);
        });

        //Click pour les buttons Contacts Ajout/Suppression
        recyclerViewAdapter_SearchContacts.setButtonContactSelectedListener(buttonSelected ->
        {
            // Read at click time like the contact listener above, so a button listener set later
            // also reaches rows that are already shown.
            if(mButtonContactSelectedListener != null)
                mButtonContactSelectedListener.onButtonContactSelected(buttonSelected);
        });

    }//onBindViewHolder


    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_contacts_sections, parent, false);

        //Appel du constructeur de la classe interne ViewHolder
        return new SectionViewHolder(view);
    }


    //Déclaration des méthodes setContactSelectedListener() et setButtonContactSelectedListener() pour les Clicks
    public void setContactSelectedListener(ContactSelected listener) {
        // Replaces any earlier listener; passing null stops contact clicks from being forwarded.
        mContactSelectedListener = listener;
    }

    public void setButtonContactSelectedListener(ButtonContactSelected listener) {
        // Replaces any earlier button listener; passing null stops button clicks from being
        // forwarded.
        mButtonContactSelectedListener = listener;
    }
}//class RecyclerViewAdapter_ContactsSections
