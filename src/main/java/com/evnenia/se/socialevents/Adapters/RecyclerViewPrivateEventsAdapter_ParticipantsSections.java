/*
 * Shows participants grouped into sections. Each outer row has a section title and its own
 * vertical RecyclerView, filled by a new RecyclerViewPrivateEventsAdapter_Participants over that
 * section's user list. Every bind sets a fresh LinearLayoutManager and a fresh adapter on the
 * inner list, and adds the divider only when the inner list has no decoration yet. The inner
 * adapter's clicks are wired to this adapter's listener, so a caller sees one ItemSelected
 * callback whichever section was tapped. getItemCount counts sections, not participants.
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

public class RecyclerViewPrivateEventsAdapter_ParticipantsSections extends RecyclerView.Adapter<RecyclerViewPrivateEventsAdapter_ParticipantsSections.SectionViewHolder> {
    private Context mContext;
    /**
     * Held by reference; each entry becomes one outer row, and its item list feeds that row's
     * inner list.
     */
    private ArrayList<RecyclerViewSection_Participants> mRecyclerViewSectionArrayList;
    /**
     * Null until setItemSelectedListener is called; participant clicks do nothing while it is
     * null.
     */
    private ItemSelected mItemSelectedListener = null;

    public RecyclerViewPrivateEventsAdapter_ParticipantsSections(Context context, ArrayList<RecyclerViewSection_Participants> sectionArrayList){
        mContext = context;
        mRecyclerViewSectionArrayList = sectionArrayList;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewSectionArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder sectionViewHolder, int position) {
        final RecyclerViewSection_Participants recyclerViewSection_participants = mRecyclerViewSectionArrayList.get(position);

        // Section Label
        sectionViewHolder.mTextViewParticipantsSectionTitle.setText(recyclerViewSection_participants.getSectionLabel());

        // Recycler View - Participants
        sectionViewHolder.mRecyclerViewPrivateEventParticipants.setHasFixedSize(true);
        // The inner list is marked fixed-size, and with nested scrolling off it does not dispatch
        // nested scroll events to its scrolling parent.
        sectionViewHolder.mRecyclerViewPrivateEventParticipants.setNestedScrollingEnabled(false);

        // A new LinearLayoutManager is created on every bind, and setLayoutManager replaces the
        // one a recycled holder already had.
        LinearLayoutManager eventSectionLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        sectionViewHolder.mRecyclerViewPrivateEventParticipants.setLayoutManager(eventSectionLayoutManager);
        // The divider is added at the holder's first bind only, so a holder bound again draws one.
        if(sectionViewHolder.mRecyclerViewPrivateEventParticipants.getItemDecorationCount() == 0){
            sectionViewHolder.mRecyclerViewPrivateEventParticipants.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        }

        // A new inner adapter on each bind replaces the recycled holder's old one, so the inner
        // rows show only this section's users.
        RecyclerViewPrivateEventsAdapter_Participants recyclerViewPrivateEventsAdapter_participants = new RecyclerViewPrivateEventsAdapter_Participants(mContext, recyclerViewSection_participants.getItemArrayList());
        sectionViewHolder.mRecyclerViewPrivateEventParticipants.setAdapter(recyclerViewPrivateEventsAdapter_participants);
        // Setting the listener after setAdapter is enough, because the inner adapter reads its
        // listener only when a row is clicked.
        recyclerViewPrivateEventsAdapter_participants.setItemSelectedListener(utilisateur -> {
            // The outer field is read at click time, so a listener set after binding still
            // receives the selected users.
            if(mItemSelectedListener != null){
                mItemSelectedListener.onItemSelected(utilisateur);
            }
        });
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_private_events_participants_sections, viewGroup,false);

        return new SectionViewHolder(v);
    }

    /**
     * Holds the section title and the inner RecyclerView that gets a new adapter on every bind.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewParticipantsSectionTitle;
        private RecyclerView mRecyclerViewPrivateEventParticipants;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);

            mTextViewParticipantsSectionTitle = itemView.findViewById(R.id.textViewParticipantsSectionTitle);
            mRecyclerViewPrivateEventParticipants = itemView.findViewById(R.id.recyclerViewPrivateEventParticipants);
        }
    }

    /**
     * -------------------------------------------------------
     * ITEM SELECTED
     * -------------------------------------------------------
     */

    public interface ItemSelected {
        /**
         * Receives the participant clicked in any section.
         */
        void onItemSelected(Utilisateur utilisateur);
    }

    /**
     * Replaces any earlier listener; passing null turns participant clicks off.
     */
    public void setItemSelectedListener(ItemSelected itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }
}
