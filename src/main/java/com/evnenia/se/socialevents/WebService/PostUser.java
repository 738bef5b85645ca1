/*
 * Gson target for a web service reply that bundles a Utilisateur, lists of Category and Beacon, a
 * Boolean flag and an Integer status code. Each accessor only reads or writes its field, so the
 * lists returned are the very instances Gson built or a setter passed in.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Beacon;
import com.evnenia.se.socialevents.Models.Category;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostUser {

    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;
    /**
     * Starts null and stays null if the reply lacks "categories", so callers must check before
     * iterating. An empty JSON array gives an empty list instead.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;
    /**
     * This is a boxed Boolean, so a missing key means null, and unboxing it in a condition would
     * throw.
     */
    @SerializedName("hide_menu_item_private_events")
    @Expose
    private Boolean hideMenuItemPrivateEvents;
    @SerializedName("beacons")
    @Expose
    private List<Beacon> beacons = null;
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Boolean getHideMenuItemPrivateEvents() {
        return hideMenuItemPrivateEvents;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setHideMenuItemPrivateEvents(Boolean hideMenuItemPrivateEvents) {
        this.hideMenuItemPrivateEvents = hideMenuItemPrivateEvents;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }
}
