/*
 * Gson target for a web service reply carrying a Mentions object, an Integer status code and a
 * token string, each behind a plain getter and setter.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Mentions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostToken {

    @SerializedName("mentions")
    @Expose
    private Mentions mentions;
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;
    /**
     * This stays null when the reply has no "token" key, and nothing here checks for that.
     */
    @SerializedName("token")
    @Expose
    private String token;

    public Mentions getMentions() {
        return mentions;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public String getToken() {
        return token;
    }

    public void setMentions(Mentions mentions) {
        this.mentions = mentions;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Prints serverResponse and token only; mentions is left out of the text.
     */
    @Override
    public String toString() {
        return "PostToken{" +
                ", serverResponse=" + serverResponse +
                ", token='" + token + '\'' +
                '}';
    }
}
