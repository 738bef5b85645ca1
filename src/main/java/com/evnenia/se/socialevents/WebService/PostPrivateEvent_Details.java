/*
 * Gson target for a web service reply that carries one EvenementPrive and an Integer status code.
 * The accessors only read and write these two fields.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostPrivateEvent_Details {

    @SerializedName("evenement-prive")
    @Expose
    private EvenementPrive evenementPrive;
    /**
     * The type is Integer rather than int, so a reply without the "server-response" key leaves
     * this null instead of 0.
     */
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;

    public EvenementPrive getEvenementPrive() {
        return evenementPrive;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setEvenementPrive(EvenementPrive evenementPrive) {
        this.evenementPrive = evenementPrive;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
