/*
 * Gson target for a web service reply with a list of Lieu under "lieux" and an Integer status
 * under "server-response", with plain accessors.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Lieu;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostUser_SearchPlaces {

    @SerializedName("lieux")
    @Expose
    private List<Lieu> lieux = null;
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;

    /**
     * Returns the field itself rather than a copy, so changes the caller makes to the list show
     * through here.
     */
    public List<Lieu> getLieux() {
        return lieux;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setLieux(List<Lieu> lieux) {
        this.lieux = lieux;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
