/*
 * Gson fills an EvenementPrive from the key "evenement-prive" and a status from "server-response".
 * The getters and setters only get and set these fields, with no checks.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostPrivateEvent_Participation {

    @SerializedName("evenement-prive")
    @Expose
    private EvenementPrive evenementPrive;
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
