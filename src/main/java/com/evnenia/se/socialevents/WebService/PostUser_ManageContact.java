/*
 * Gson target for a web service reply whose only field is the Integer status under
 * "server-response". It stays null if the key is missing.
 */
package com.evnenia.se.socialevents.WebService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostUser_ManageContact {

    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
