/*
 * Gson target for a web service reply with an Integer status and a list of Utilisateur under
 * "users", reached through plain getters and setters.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Utilisateur;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostUser_SearchContacts {

    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;
    /**
     * This is null, not empty, when the reply has no "users" key. An empty JSON array yields an
     * empty list.
     */
    @SerializedName("users")
    @Expose
    private List<Utilisateur> users = null;

    public Integer getServerResponse() {
        return serverResponse;
    }

    public List<Utilisateur> getUsers() {
        return users;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }

    public void setUsers(List<Utilisateur> users) {
        this.users = users;
    }
}
