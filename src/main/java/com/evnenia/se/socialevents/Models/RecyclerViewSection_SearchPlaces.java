/*
 * Pairs a section title with a list of Lieu. Both are set only by the constructor, and the getters
 * return them as stored, null included.
 */
package com.evnenia.se.socialevents.Models;

import java.util.List;

public class RecyclerViewSection_SearchPlaces {

    private String mSectionTitle;
    private List<Lieu> mPlacesList;

    public RecyclerViewSection_SearchPlaces(String sectionTitle, List<Lieu> placesList) {
        mSectionTitle = sectionTitle;
        mPlacesList = placesList;
    }

    public List<Lieu> getItemArrayList() {
        return mPlacesList;
    }

    public String getSectionLabel() {
        return mSectionTitle;
    }
}
