/*
 * Shows search results grouped into titled sections, where each outer row holds its own vertical
 * RecyclerView filled by a new RecyclerViewAdapter_SearchPlaces built from that section's item
 * list. Row taps and follow-button taps from every inner adapter are relayed through this
 * adapter's two listeners, so a caller registers once here and not once per section. The inner
 * adapter and its layout manager are created anew on every bind, so nothing held by them outlives
 * the binding of that section.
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

import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_SearchPlaces;
import com.evnenia.se.socialevents.R;

import java.util.ArrayList;

public class RecyclerViewAdapter_SearchPlacesSections extends RecyclerView.Adapter<RecyclerViewAdapter_SearchPlacesSections.SectionViewHolder>
{
    private Context mContext;
    private ArrayList<RecyclerViewSection_SearchPlaces> mRecyclerViewSection_SearchPlacesArrayList;
    /**
     * Both relay targets start null; the relays built in onBindViewHolder check them at tap time,
     * so they can be set at any point.
     */
    private ButtonPlaceSelectedListener mButtonPlaceSelectedListener = null;
    private PlaceSelectedListener mPlaceSelectedListener = null;

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_search_places_sections, parent, false);

        return new SectionViewHolder(view);
    }

    /**
     * The context parameter has the same name as the field, which is why the assignment needs
     * this.
     */
    public RecyclerViewAdapter_SearchPlacesSections(Context mContext, ArrayList<RecyclerViewSection_SearchPlaces> p_RecyclerViewSection_SearchPlacesArrayList)
    {
        this.mContext = mContext;
        mRecyclerViewSection_SearchPlacesArrayList = p_RecyclerViewSection_SearchPlacesArrayList;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder p_SectionViewHolder, int position)
    {
        RecyclerViewSection_SearchPlaces currentSection = mRecyclerViewSection_SearchPlacesArrayList.get(position);

        p_SectionViewHolder.mTextViewSectionTitle.setText(currentSection.getSectionLabel());

        // Fixed size lets the inner list skip re-layout of itself when only its content changes,
        // and with nested scrolling off the inner list does not scroll on its own, so the section
        // moves with the outer list.
        p_SectionViewHolder.mRecyclerViewSearchPlacesResults.setHasFixedSize(true);
        p_SectionViewHolder.mRecyclerViewSearchPlacesResults.setNestedScrollingEnabled(false);

        // A new layout manager each bind, because one LayoutManager can serve only a single
        // RecyclerView and sections must not share one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        p_SectionViewHolder.mRecyclerViewSearchPlacesResults.setLayoutManager(layoutManager);

        // The inner adapter wraps the section's list as is, and setAdapter replaces whatever
        // adapter a recycled holder carried.
        RecyclerViewAdapter_SearchPlaces adapterSearchPlaces = new RecyclerViewAdapter_SearchPlaces(mContext, currentSection.getItemArrayList());
        p_SectionViewHolder.mRecyclerViewSearchPlacesResults.setAdapter(adapterSearchPlaces);

        // Relays inner row taps outward; the outer field is read when the tap occurs, not when the
        // relay is created.
        adapterSearchPlaces.setPlaceSelectedListener(p_Place -> {
            if (mPlaceSelectedListener != null)
            {
                mPlaceSelectedListener.onPlaceSelected(p_Place);
            }
        });

        // Relays taps on the follow area in the same way, through the button listener.
        adapterSearchPlaces.setButtonFollowPlaceSelectedListener(p_Place -> {
            if (mButtonPlaceSelectedListener != null)
            {
                mButtonPlaceSelectedListener.onButtonPlaceSelected(p_Place);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One outer row per section, whatever the number of places each section holds.
        return mRecyclerViewSection_SearchPlacesArrayList.size();
    }

    /**
     * Holds the section title view and the inner list that a bind fills with that section's
     * places.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextViewSectionTitle;
        private RecyclerView mRecyclerViewSearchPlacesResults;

        public SectionViewHolder(View itemView)
        {
            super(itemView);

            mTextViewSectionTitle = itemView.findViewById(R.id.textViewSectionTitle);
            mRecyclerViewSearchPlacesResults = itemView.findViewById(R.id.recyclerViewSearchPlacesResults);
        }
    }

    /**
     * Place Selected Listener for the RecyclerView Search Places Items
     */
    public interface PlaceSelectedListener
    {
        void onPlaceSelected(Lieu selectedPlace);
    }// End of public interface PlaceSelectedListener {}

    /**
     * Setter for the PlaceSelectedListener
     *
     * @param p_PlaceSelectedListener The listener to set
     */
    public void setPlaceSelectedListener(PlaceSelectedListener p_PlaceSelectedListener)
    {
        mPlaceSelectedListener = p_PlaceSelectedListener;
    }// End of Setter for the PlaceSelectedListener

    /**
     * Button Selected Listener for the RecyclerView Search Places Items
     */
    public interface ButtonPlaceSelectedListener
    {
        void onButtonPlaceSelected(Lieu selectedPlace);
    }// End of public interface ButtonPlaceSelectedListener {}

    /**
     * Setter for the ButtonPlaceSelectedListener
     *
     * @param p_ButtonPlaceSelectedListener The listener to set
     */
    public void setButtonFollowPlaceSelectedListener(ButtonPlaceSelectedListener p_ButtonPlaceSelectedListener)
    {
        mButtonPlaceSelectedListener = p_ButtonPlaceSelectedListener;
    }// End of public void setButtonFollowPlaceSelectedListener(ButtonPlaceSelectedListener p_ButtonPlaceSelectedListener) {}
}// End of public class RecyclerViewAdapter_SearchPlacesSections extends RecyclerView.Adapter<RecyclerViewAdapter_SearchPlacesSections.SectionViewHolder> {}
