package com.evnenia.se.socialevents.WebService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostCoupon {

    /**
     * Boxed, so it reads null when the key is absent.
     */
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;

    public Integer getServerResponse() {
        return serverResponse;
    }
}
