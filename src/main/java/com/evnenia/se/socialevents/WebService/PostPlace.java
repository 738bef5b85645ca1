/*
 * Gson maps a web-service answer onto this class, reading its list of places from the key "lieux".
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Lieu;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostPlace {

    @SerializedName("lieux")
    @Expose
    private List<Lieu> lieux = null;

    /**
     * Returns null when the answer has no "lieux" key.
     */
    public List<Lieu> getLieux() {
        return lieux;
    }
}
