/*
 * Carries the answer of the event-details endpoint: the one Evenement read from the "evenement"
 * key, or null when the answer lacks it.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Evenement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostPlace_Event {

    @SerializedName("evenement")
    @Expose
    private Evenement evenement;

    public Evenement getEvenement() {
        return evenement;
    }
}
