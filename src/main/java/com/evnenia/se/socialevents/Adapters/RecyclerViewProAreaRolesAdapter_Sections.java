/*
 * Shows a list of labelled sections, each holding its own nested vertical list of roles shown by
 * RecyclerViewProAreaRolesAdapter. Each bind takes the section's pending flag, builds a fresh
 * inner adapter and layout manager for its roles, and chains the inner adapter's two click
 * callbacks to this adapter's listeners. A role click inside any section therefore reaches whoever
 * registered on this outer adapter.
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

import com.evnenia.se.socialevents.Models.RecyclerViewSection_Roles;
import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.R;

import java.util.ArrayList;

public class RecyclerViewProAreaRolesAdapter_Sections extends RecyclerView.Adapter<RecyclerViewProAreaRolesAdapter_Sections.SectionViewHolder> {

    private Context mContext;
    private ArrayList<RecyclerViewSection_Roles> mRecyclerViewSectionArrayList;
    /**
     * Not set by the constructor; each bind overwrites it from the section being bound and passes
     * it to that section's inner adapter.
     */
    private boolean mIsPending;

    /**
     * Receives clicks forwarded from non-pending inner rows; null means they are dropped.
     */
    private ItemSelected mItemSelectedListener = null;
    public interface ItemSelected {
        void onItemSelected(Role selectedRole);
    }
    public void setItemSelectedListener(ItemSelected mListener) {
        this.mItemSelectedListener = mListener;
    }

    /**
     * Receives clicks forwarded from pending inner rows; null means they are dropped.
     */
    private ItemPendingSelected mItemPendingSelectedListener = null;
    public interface ItemPendingSelected {
        void onItemPendingSelected(Role selectedRole);
    }
    public void setItemPendingSelectedListener(ItemPendingSelected mListener) {
        this.mItemPendingSelectedListener = mListener;
    }

    /**
     * Takes no pending flag, because each section carries its own.
     */
    public RecyclerViewProAreaRolesAdapter_Sections(Context context, ArrayList<RecyclerViewSection_Roles> roles) {
        this.mContext = context;
        this.mRecyclerViewSectionArrayList = roles;
    }


    @Override
    public int getItemCount() {
        // Counts sections, not roles; the roles of a section are counted by its inner adapter.
        return mRecyclerViewSectionArrayList.size();
    }


    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.item_recycler_view_pro_area_sections, viewGroup, false);

        return new SectionViewHolder(v);
    }


    /**
     * Holds the section's title and the nested RecyclerView that lists its roles.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewSectionTitle;
        private RecyclerView mRecyclerViewProAreaSections;


        public SectionViewHolder(View sectionView) {
            super(sectionView);

            mTextViewSectionTitle = sectionView.findViewById(R.id.textViewSectionTitle);
            mRecyclerViewProAreaSections = sectionView.findViewById(R.id.recyclerViewProAreaSections);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder viewHolder, int i) {

        // The section at this position supplies the title, the pending flag and the role list.
        final RecyclerViewSection_Roles section = mRecyclerViewSectionArrayList.get(i);

        // Apply Section Title
        viewHolder.mTextViewSectionTitle.setText(section.getSectionLabel());


        // Create Sections Layout Manager
        viewHolder.mRecyclerViewProAreaSections.setHasFixedSize(true);
        // The inner list does not scroll on its own, so scrolling is left to the outer list.
        viewHolder.mRecyclerViewProAreaSections.setNestedScrollingEnabled(false);
        // A new manager and a new adapter are made on every bind, so a recycled section view shows
        // only the newly bound section's roles.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
        viewHolder.mRecyclerViewProAreaSections.setLayoutManager(layoutManager);

        RecyclerViewProAreaRolesAdapter rolesAdapter;

        // Check if Section is Pending
        if (section.isPending()) {

            // The inner adapter fixes its mode when it is constructed, so this flag must be set
            // before the adapter is created below.
            mIsPending = true;

        } else {

            mIsPending = false;

        }

        // Apply Roles DataSet
        rolesAdapter = new RecyclerViewProAreaRolesAdapter(mContext, section.getItemArrayList(), mIsPending);

        // Apply Adapter to View
        viewHolder.mRecyclerViewProAreaSections.setAdapter(rolesAdapter);

        // Set On Item Selected Listener
        rolesAdapter.setItemSelectedListener(selectedRole -> {
            // Reads the outer field at click time, so setting the outer listener after sections
            // are bound still works.
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(selectedRole);
            }
        });

        // Set On Item Pending Selected Listener
        rolesAdapter.setItemPendingSelectedListener(selectedRole -> {
            // Forwards pending-role clicks the same way, reading the outer listener only when the
            // click happens.
            if (mItemPendingSelectedListener != null) {
                mItemPendingSelectedListener.onItemPendingSelected(selectedRole);
            }
        });
    }
}
