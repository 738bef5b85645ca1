/*
 * Lays out private events in titled sections, each outer row holding an inner vertical
 * RecyclerView driven by a new RecyclerViewPrivateEventsAdapter over that section's events. Inner
 * row clicks are forwarded to this adapter's ItemSelected listener. On a holder's first bind it
 * also attaches an ItemTouchHelper built from a SwipeItemTouchHelper, adds a decoration whose
 * onDraw calls the helper's onDraw, and forwards the touched row's event to the ItemSwiped
 * listener when the right action fires. The inner list's decoration count is what tells a first
 * bind from a later one, so any other decoration added to that list would also stop the swipe
 * setup.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_PrivateEvents;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.SwipeItemTouchActions;
import com.evnenia.se.socialevents.Utils.SwipeItemTouchHelper;

import java.util.ArrayList;

public class RecyclerViewPrivateEventsAdapter_Sections extends RecyclerView.Adapter<RecyclerViewPrivateEventsAdapter_Sections.SectionViewHolder> {
    private Context mContext;
    /**
     * Held by reference; each entry becomes one outer row, and its item list feeds that row's
     * inner adapter.
     */
    private ArrayList<RecyclerViewSection_PrivateEvents> mRecyclerViewSectionPrivateEventsArrayList;
    private ItemSelected mItemSelectedListener = null;
    /**
     * Null until setItemSwipedListener is called; swipe actions do nothing while it is null.
     */
    private ItemSwiped mItemSwipedListener = null;

    public RecyclerViewPrivateEventsAdapter_Sections(Context context, ArrayList<RecyclerViewSection_PrivateEvents> sectionPrivateEventsArrayList){
        mContext = context;
        mRecyclerViewSectionPrivateEventsArrayList = sectionPrivateEventsArrayList;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewSectionPrivateEventsArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder sectionViewHolder, int position) {
        final RecyclerViewSection_PrivateEvents recyclerViewSection_privateEvents = mRecyclerViewSectionPrivateEventsArrayList.get(position);

        // Section Label
        sectionViewHolder.mTextViewSectionTitle.setText(recyclerViewSection_privateEvents.getSectionLabel());

        // Recycler View - Private Events
        sectionViewHolder.mRecyclerViewPrivateEvents.setHasFixedSize(true);
        // The inner list is marked fixed-size, and with nested scrolling off it does not dispatch
        // nested scroll events to its scrolling parent.
        sectionViewHolder.mRecyclerViewPrivateEvents.setNestedScrollingEnabled(false);

        LinearLayoutManager eventSectionLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        sectionViewHolder.mRecyclerViewPrivateEvents.setLayoutManager(eventSectionLayoutManager);

        // A new inner adapter on each bind replaces the recycled holder's old one, so the inner
        // rows show only this section's events.
        RecyclerViewPrivateEventsAdapter recyclerViewPrivateEventsAdapter = new RecyclerViewPrivateEventsAdapter(mContext, recyclerViewSection_privateEvents.getItemArrayList());
        sectionViewHolder.mRecyclerViewPrivateEvents.setAdapter(recyclerViewPrivateEventsAdapter);
        recyclerViewPrivateEventsAdapter.setItemSelectedListener(privateEvent -> {
            // Read at click time, so a listener set after binding still receives the clicked
            // event.
            if(mItemSelectedListener != null){
                mItemSelectedListener.onItemSelected(privateEvent);
            }
        });

        // SWIPE - ITEM TOUCH HELPER
        // Attached once, at the holder's first bind: a holder bound again keeps that helper and
        // its drawing instead of stacking new ones.
        if(sectionViewHolder.mRecyclerViewPrivateEvents.getItemDecorationCount() > 0){
            // Returning here skips only the swipe setup; the title, layout manager and inner
            // adapter above are already set for this bind.
            return;
        }
        // mItemSwipedListener is read when the action fires, so a listener set after the first
        // bind still receives swiped events.
        SwipeItemTouchHelper swipeItemTouchHelper = new SwipeItemTouchHelper(new SwipeItemTouchActions() {
            @Override
            public void onRightClicked(int position) {
                // This position parameter shadows the section position of onBindViewHolder: it is
                // the row's position inside the section this holder shows now, whose event is
                // forwarded (the helper of the first bind serves the holder's later binds).
                if(mItemSwipedListener != null){
                    // For example, if the holder shows section 1 and position is 3, the event
                    // forwarded is item 3 of section 1's list. A tap while the holder has no
                    // adapter position (-1) makes get throw IndexOutOfBoundsException.
                    mItemSwipedListener.onItemSwiped(mRecyclerViewSectionPrivateEventsArrayList.get(sectionViewHolder.getAdapterPosition()).getItemArrayList().get(position));
                }
            }
        });

        // attachToRecyclerView also registers the ItemTouchHelper itself as an item decoration of
        // the inner list, which by itself makes the count checked above non-zero on later binds.
        new ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(sectionViewHolder.mRecyclerViewPrivateEvents);

        // Draw the swipe actions
        sectionViewHolder.mRecyclerViewPrivateEvents.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // ItemDecoration.onDraw runs before the rows are drawn, so whatever the helper
                // paints sits beneath the items as they slide.
                swipeItemTouchHelper.onDraw(c);
            }
        });
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_private_events_sections, viewGroup,false);

        return new SectionViewHolder(v);
    }

    /**
     * Holds the section title and the inner RecyclerView that keeps its swipe helper across binds.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewSectionTitle;
        private RecyclerView mRecyclerViewPrivateEvents;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);

            mTextViewSectionTitle = itemView.findViewById(R.id.textViewSectionTitle);
            mRecyclerViewPrivateEvents = itemView.findViewById(R.id.recyclerViewPrivateEventsSections);
        }
    }

    /**
     * -------------------------------------------------------
     * EVENTS
     * -------------------------------------------------------
     */

    public interface ItemSelected {
        /**
         * Receives the event of the clicked row in any section.
         */
        void onItemSelected(EvenementPrive evenementPrive);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setItemSelectedListener(ItemSelected itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }

    public interface ItemSwiped {
        /**
         * Receives the event of the row whose right action fired.
         */
        void onItemSwiped(EvenementPrive evenementPrive);
    }

    /**
     * Replaces any earlier listener; passing null turns swipe actions off.
     */
    public void setItemSwipedListener(ItemSwiped itemSwipedListener) {
        this.mItemSwipedListener = itemSwipedListener;
    }
}
