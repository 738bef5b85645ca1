/*
 * Pairs a section title with a list of Role plus a pending flag. The constructor is the only place
 * any of the three is set, and the getters return them as stored.
 */
package com.evnenia.se.socialevents.Models;

import java.util.List;

public class RecyclerViewSection_Roles {

    private String mSectionTitle;
    private List<Role> mRolesList;
    private boolean mIsPending;

    public RecyclerViewSection_Roles(String sectionTitle, List<Role> rolesList, boolean isPending) {
        mSectionTitle = sectionTitle;
        mRolesList = rolesList;
        mIsPending = isPending;
    }

    public List<Role> getItemArrayList() {
        return mRolesList;
    }

    public String getSectionLabel() {
        return mSectionTitle;
    }

    /**
     * Fixed at construction, so a section's pending state cannot change later.
     */
    public boolean isPending() {
        return mIsPending;
    }
}
