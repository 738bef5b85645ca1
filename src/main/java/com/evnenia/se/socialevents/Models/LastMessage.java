/*
 * Holds the summary of a conversation's latest message as Gson reads it from the "last_message"
 * key: its time, message id, sender id and text.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastMessage {
    /**
     * Primitive long, so it is 0 when "date_creation" is missing.
     */
    @SerializedName("date_creation")
    @Expose
    private long dateCreation;
    @SerializedName("id_message")
    @Expose
    private Integer idMessage;
    /**
     * Only the sender's id; no Utilisateur object is embedded, unlike Conversation's owner.
     */
    @SerializedName("id_utilisateur")
    @Expose
    private Integer idUtilisateur;
    /**
     * The message body exactly as received, null if the "text" key is absent.
     */
    @SerializedName("text")
    @Expose
    private String text;

    /**
     * No args constructor for use in serialization
     *
     */
    public LastMessage() {
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public Integer getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(Integer idMessage) {
        this.idMessage = idMessage;
    }

    public Integer getIdUtilisateur() {
        return idUtilisateur;
    }

    public void setIdUtilisateur(Integer idUtilisateur) {
        this.idUtilisateur = idUtilisateur;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
