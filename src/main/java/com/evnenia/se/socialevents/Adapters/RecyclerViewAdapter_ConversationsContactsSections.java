/*
 * Lists contacts in titled sections, where each section row holds its own vertical RecyclerView
 * fed by a RecyclerViewAdapter_SearchConversationsContacts. That inner adapter gets the section's
 * items together with one selection list owned by this adapter. SectionViewHolder caches the title
 * and the inner list from the inflated row, and onBindViewHolder fills and configures them.
 * Contact clicks from every inner adapter are relayed to the single ContactSelected listener.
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

public class RecyclerViewAdapter_ConversationsContactsSections extends RecyclerView.Adapter<RecyclerViewAdapter_ConversationsContactsSections.SectionViewHolder>
{
    /**
     * The caller's list, stored without copying; its size is the number of section rows, so an
     * empty list shows none.
     */
    private ArrayList<RecyclerViewSection_Participants> mRecyclerViewSectionArrayList;
    private Context mContext;
    // The contacts picked so far, kept here as every bind builds a new inner adapter.
    private ArrayList<Utilisateur> mSelectedContactsList = new ArrayList<>();


    /**
     * Null until setContactSelectedListener is called; while null, contact clicks from every
     * section are dropped.
     */
    private ContactSelected mContactSelectedListener = null;
    public interface ContactSelected
    {
        void onContactSelected(Utilisateur clickedItem);
    }


    /**
     * Looks up the title and the inner list once per inflated row, and binds reuse them.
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

    public RecyclerViewAdapter_ConversationsContactsSections(Context context, ArrayList<RecyclerViewSection_Participants> arrayList)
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
        holder.mRecyclerViewUserContacts.setHasFixedSize(true);
        // With nested scrolling disabled, the inner list does not scroll by itself, and the outer
        // list scrolls it as a whole.
        holder.mRecyclerViewUserContacts.setNestedScrollingEnabled(false);

        //Gestion du RecyclerView Vertical
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Each bind installs a new layout manager and a new inner adapter, so a recycled holder
        // shows only the section it is bound to now.
        holder.mRecyclerViewUserContacts.setLayoutManager(verticalLayoutManager);
        // The divider is added at the holder's first bind only, so a holder bound again draws one.
        if(holder.mRecyclerViewUserContacts.getItemDecorationCount() == 0)
            holder.mRecyclerViewUserContacts.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        //Insertion du 2ème RecyclerView sur le 1er adapter
        RecyclerViewAdapter_SearchConversationsContacts recyclerViewAdapter_SearchConversationsContacts = new RecyclerViewAdapter_SearchConversationsContacts(mContext, section.getItemArrayList(), mSelectedContactsList);
        // Every inner adapter built here receives the same mSelectedContactsList object, across
        // sections and across rebinds of one section.
        holder.mRecyclerViewUserContacts.setAdapter(recyclerViewAdapter_SearchConversationsContacts);

        //Click pour les Contacts
        recyclerViewAdapter_SearchConversationsContacts.setContactSelectedListener(contactSelected ->
        {
            // Checked when the click happens rather than at bind time, so rows bound before a
            // listener is set still forward clicks afterwards.
            if(mContactSelectedListener != null)
                mContactSelectedListener.onContactSelected(contactSelected);
        });

    }//onBindViewHolder


    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflates the same section layout as RecyclerViewAdapter_ContactsSections, which is why
        // SectionViewHolder looks up the same two ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_contacts_sections, parent, false);

        //Appel du constructeur de la classe interne ViewHolder
        return new SectionViewHolder(view);
    }


    //Déclaration de la méthode setContactSelectedListener() pour les Clicks
    public void setContactSelectedListener(ContactSelected listener) {
        // Replaces any earlier listener; passing null stops contact clicks from being forwarded.
        mContactSelectedListener = listener;
    }
}//class RecyclerViewAdapter_ConversationsContactsSections
