/*
 * Carries the place-details answer: Gson fills the single place from the "lieu" key, which stays
 * null when the key is absent.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Lieu;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostPlace_Details {

    @SerializedName("lieu")
    @Expose
    private Lieu lieu;

    public Lieu getLieu() {
        return lieu;
    }
}
