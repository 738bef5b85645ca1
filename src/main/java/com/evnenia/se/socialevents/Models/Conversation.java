/*
 * Holds a chat conversation as Gson reads it from JSON: its owner, its title, two participant
 * lists and a nested last-message summary. It only stores and returns references; there is no
 * logic beyond getters and setters.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Conversation {
    @SerializedName("couleur_messages")
    @Expose
    private Integer couleurMessages;
    /**
     * Primitive long, so a missing "date_creation" key leaves it at 0 instead of null.
     */
    @SerializedName("date_creation")
    @Expose
    private long dateCreation;
    @SerializedName("id_conversation")
    @Expose
    private Integer idConversation;
    /**
     * Nested Utilisateur object, deserialized in full from the "owner" key.
     */
    @SerializedName("owner")
    @Expose
    private Utilisateur owner;
    @SerializedName("titre")
    @Expose
    private String titre;
    /**
     * Set to null explicitly, and it stays null if the JSON has no "participants" key, so callers
     * must handle null as well as an empty list.
     */
    @SerializedName("participants")
    @Expose
    private List<Utilisateur> participants = null;

    /**
     * A second list, filled from "participants_off" and kept apart from participants. It is also
     * null when the key is absent.
     */
    @SerializedName("participants_off")
    @Expose
    private List<Utilisateur> participantsOff = null;

    /**
     * Nested LastMessage filled from "last_message". It is null if the key is missing.
     */
    @SerializedName("last_message")
    @Expose
    private LastMessage lastMessage;


    public Integer getCouleurMessages() {
        return couleurMessages;
    }

    public void setCouleurMessages(Integer couleurMessages) {
        this.couleurMessages = couleurMessages;
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public Integer getIdConversation() {
        return idConversation;
    }

    public void setIdConversation(Integer idConversation) {
        this.idConversation = idConversation;
    }

    public Utilisateur getOwner() {
        return owner;
    }

    public void setOwner(Utilisateur owner) {
        this.owner = owner;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it changes this
     * conversation.
     */
    public List<Utilisateur> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Utilisateur> participants) {
        this.participants = participants;
    }

    public List<Utilisateur> getParticipantsOff() {
        return participantsOff;
    }

    public void setParticipantsOff(List<Utilisateur> participantsOff) {
        this.participantsOff = participantsOff;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
