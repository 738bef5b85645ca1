/*
 * Holds one review as read from JSON by Gson: its date, text, place id, review id, score, title
 * and author. The JSON keys are mostly camelCase, unlike the snake_case keys in Conversation.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DernierAvis {
    /**
     * Read from the key "dateCreation", not "date_creation" as in Conversation and LastMessage. A
     * primitive long, so it is 0 when absent.
     */
    @SerializedName("dateCreation")
    @Expose
    private long dateCreation;
    @SerializedName("descriptif")
    @Expose
    private String descriptif;
    /**
     * Only the place id; the place itself is not embedded.
     */
    @SerializedName("id_lieu")
    @Expose
    private Integer idLieu;
    @SerializedName("id_note")
    @Expose
    private Integer idNote;
    /**
     * Boxed Integer score, null if absent. No range is enforced here.
     */
    @SerializedName("note")
    @Expose
    private Integer note;
    @SerializedName("titre")
    @Expose
    private String titre;
    /**
     * Nested Utilisateur for the review's author, null if the key is missing.
     */
    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;

    /**
     * No args constructor for use in serialization
     *
     */
    public DernierAvis() {
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public Integer getIdLieu() {
        return idLieu;
    }

    public void setIdLieu(Integer idLieu) {
        this.idLieu = idLieu;
    }

    public Integer getIdNote() {
        return idNote;
    }

    public void setIdNote(Integer idNote) {
        this.idNote = idNote;
    }

    public Integer getNote() {
        return note;
    }

    public void setNote(Integer note) {
        this.note = note;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

}
