/*
 * Maps one JSON object through Gson to a creation time, an id and the Utilisateur it belongs to.
 * Post keeps a list of these under its likes key.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Like {

    /**
     * Primitive long, so a missing key leaves 0 rather than null.
     */
    @SerializedName("dateCreation")
    @Expose
    private long dateCreation;
    @SerializedName("id_like")
    @Expose
    private Integer idLike;
    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;

    public long getDateCreation() {
        return dateCreation;
    }

    public Integer getIdLike() {
        return idLike;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setIdLike(Integer idLike) {
        this.idLike = idLike;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

}
