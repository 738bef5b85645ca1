/*
 * One rated entry as Gson reads it: an Integer value, a title and text, a creation time, its own
 * id, the id of the related Lieu and the Utilisateur that wrote it. Lieu holds one of these under
 * its note key.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Note {

    @SerializedName("dateCreation")
    @Expose
    private long dateCreation;
    @SerializedName("descriptif")
    @Expose
    private String descriptif;
    /**
     * Only the id is kept, not a Lieu object, so finding the Lieu means matching this value
     * against Lieu.getIdLieu().
     */
    @SerializedName("id_lieu")
    @Expose
    private Integer idLieu;
    @SerializedName("id_note")
    @Expose
    private Integer idNote;
    /**
     * Shares its name with the class: Note.getNote() returns this Integer, while Lieu.getNote()
     * returns a whole Note. It is null when the key is absent.
     */
    @SerializedName("note")
    @Expose
    private Integer note;
    @SerializedName("titre")
    @Expose
    private String titre;
    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;

    public long getDateCreation() {
        return dateCreation;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public Integer getIdLieu() {
        return idLieu;
    }

    public Integer getIdNote() {
        return idNote;
    }

    public Integer getNote() {
        return note;
    }

    public String getTitre() {
        return titre;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public void setIdLieu(Integer idLieu) {
        this.idLieu = idLieu;
    }

    public void setIdNote(Integer idNote) {
        this.idNote = idNote;
    }

    public void setNote(Integer note) {
        this.note = note;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

}
