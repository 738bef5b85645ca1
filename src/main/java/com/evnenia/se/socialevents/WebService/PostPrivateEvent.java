package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostPrivateEvent {

    /**
     * Hyphenated keys are not valid Java names, so the wire name lives here.
     */
    @SerializedName("evenements-prives")
    @Expose
    private List<EvenementPrive> evenementsPrives = null;

    public List<EvenementPrive> getEvenementsPrives() {
        return evenementsPrives;
    }
}
