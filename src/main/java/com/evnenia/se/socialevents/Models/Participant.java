/*
 * Links one Utilisateur to an id and a response code, as read from JSON by Gson.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Participant {

    @SerializedName("id_participant")
    @Expose
    private Integer idParticipant;
    /**
     * Primitive int, so a missing key leaves 0, which is also an ordinary int value and cannot be
     * told apart from a sent 0.
     */
    @SerializedName("reponse")
    @Expose
    private int reponse;
    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;

    public Integer getIdParticipant() {
        return idParticipant;
    }

    public int getReponse() {
        return reponse;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setIdParticipant(Integer idParticipant) {
        this.idParticipant = idParticipant;
    }

    public void setReponse(int reponse) {
        this.reponse = reponse;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

}
