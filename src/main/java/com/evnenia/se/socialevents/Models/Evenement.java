/*
 * Holds a public event as read from JSON by Gson: start and end times, description, ids, image
 * data, place, participants, a response value and a title. It is plain data with getters and
 * setters.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Evenement {
    /**
     * Both dates are primitive longs defaulting to 0 when absent. Nothing here checks that the
     * start comes before the end.
     */
    @SerializedName("date_debut")
    @Expose
    private long dateDebut;
    @SerializedName("date_fin")
    @Expose
    private long dateFin;
    @SerializedName("descriptif")
    @Expose
    private String descriptif;
    @SerializedName("id_evenement")
    @Expose
    private Integer idEvenement;
    /**
     * Kept alongside the nested lieu field, and the two are filled independently from "id_lieu"
     * and "lieu".
     */
    @SerializedName("id_lieu")
    @Expose
    private Integer idLieu;
    /**
     * The event has both a nested Media image and a separate imageUrl string. Each is filled only
     * from its own key, and neither is derived from the other.
     */
    @SerializedName("image")
    @Expose
    private Media image;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("lieu")
    @Expose
    private Lieu lieu;
    /**
     * A list of Participant, unlike Conversation's Utilisateur lists. It stays null when
     * "participants" is absent.
     */
    @SerializedName("participants")
    @Expose
    private List<Participant> participants = null;
    /**
     * Boxed Integer stored as received from "reponse". This class gives its values no meaning.
     */
    @SerializedName("reponse")
    @Expose
    private Integer reponse;
    @SerializedName("titre")
    @Expose
    private String titre;

    /**
     * No args constructor for use in serialization
     *
     */
    public Evenement() {
    }

    /**
     * Returns 0 if the JSON had no "date_debut".
     */
    public long getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(long dateDebut) {
        this.dateDebut = dateDebut;
    }

    public long getDateFin() {
        return dateFin;
    }

    public void setDateFin(long dateFin) {
        this.dateFin = dateFin;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public Integer getIdEvenement() {
        return idEvenement;
    }

    public void setIdEvenement(Integer idEvenement) {
        this.idEvenement = idEvenement;
    }

    public Integer getIdLieu() {
        return idLieu;
    }

    public void setIdLieu(Integer idLieu) {
        this.idLieu = idLieu;
    }

    public Media getImage() {
        return image;
    }

    public void setImage(Media image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Lieu getLieu() {
        return lieu;
    }

    public void setLieu(Lieu lieu) {
        this.lieu = lieu;
    }

    /**
     * Returns the stored list reference, or null, so callers share it with this object.
     */
    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public Integer getReponse() {
        return reponse;
    }

    public void setReponse(Integer reponse) {
        this.reponse = reponse;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

}
