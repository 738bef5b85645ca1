/*
 * Pairs a section title with a list of Utilisateur. Both are set once in the constructor, with no
 * setters, and returned as stored.
 */
package com.evnenia.se.socialevents.Models;

import java.util.List;

public class RecyclerViewSection_Participants {

    private String mSectionTitle;
    private List<Utilisateur> mUsersList;

    public RecyclerViewSection_Participants(String sectionTitle, List<Utilisateur> usersList) {
        mSectionTitle = sectionTitle;
        mUsersList = usersList;
    }

    public List<Utilisateur> getItemArrayList() {
        return mUsersList;
    }

    public String getSectionLabel() {
        return mSectionTitle;
    }
}
