/*
 * Pairs a section title with the Conversation list shown under it. The constructor stores both
 * references without checks, and the getters return them unchanged, the list not copied.
 */
package com.evnenia.se.socialevents.Models;

import java.util.List;

public class RecyclerViewSection_Conversations {

    private String mSectionTitle;
    private List<Conversation> mConversationsList;

    public RecyclerViewSection_Conversations(String sectionTitle, List<Conversation> conversationsList) {
        mSectionTitle = sectionTitle;
        mConversationsList = conversationsList;
    }

    public List<Conversation> getItemArrayList() {
        return mConversationsList;
    }

    public String getSectionLabel() {
        return mSectionTitle;
    }
}
