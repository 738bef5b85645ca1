/*
 * Pairs a section title with a list of EvenementPrive. The constructor is the only place either is
 * set, and getItemArrayList returns that same list, not a copy.
 */
package com.evnenia.se.socialevents.Models;

import java.util.List;

public class RecyclerViewSection_PrivateEvents {

    private String mSectionTitle;
    private List<EvenementPrive> mPrivateEventsList;

    public RecyclerViewSection_PrivateEvents(String sectionTitle, List<EvenementPrive> privateEventsList) {
        mSectionTitle = sectionTitle;
        mPrivateEventsList = privateEventsList;
    }

    public List<EvenementPrive> getItemArrayList() {
        return mPrivateEventsList;
    }

    public String getSectionLabel() {
        return mSectionTitle;
    }
}
