package com.evnenia.se.socialevents.WebService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostPlace_Participation {

    /**
     * Read as text: callers keep it in a String and only log it.
     */
    @SerializedName("server-response")
    @Expose
    private String serverResponse;

    public String getServerResponse() {
        return serverResponse;
    }
}
