/*
 * Holds a private event as read from JSON by Gson: several boxed Boolean module flags, start and
 * end times, media for the image and GIF overlay, a print limit, the owner, participants, a title
 * and a camera type. The getters and setters drop the "is" prefix from the field names, so
 * isModulePhotobooth is read through getModulePhotobooth. JSON keys mix camelCase
 * ("isModuleAgenda") and snake_case ("is_gif_activated"), so each one has to match the server
 * exactly. Every Boolean is boxed and is null when its key is absent, so a caller that tests one
 * directly in an if would throw.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvenementPrive {
    /**
     * The module flags read from keys that keep the "is" prefix. Renaming a key here silently
     * leaves the flag null.
     */
    @SerializedName("isModulePhotobooth")
    @Expose
    private Boolean isModulePhotobooth;
    @SerializedName("isModuleTwitter")
    @Expose
    private Boolean isModuleTwitter;
    @SerializedName("isModuleSpeaker")
    @Expose
    private Boolean isModuleSpeaker;
    @SerializedName("isModuleAgenda")
    @Expose
    private Boolean isModuleAgenda;
    @SerializedName("isPrinter")
    @Expose
    private Boolean isPrinter;
    @SerializedName("isModuleMedia")
    @Expose
    private Boolean isModuleMedia;
    /**
     * Primitive longs that become 0 when "date_debut" or "date_fin" is missing.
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
    /**
     * A Media object for the overlay. It is stored separately from the flag that switches it on,
     * and nothing here links the two.
     */
    @SerializedName("gif_overlay")
    @Expose
    private Media gifOverlay;
    @SerializedName("id_evenement_prive")
    @Expose
    private Integer idEvenementPrive;
    @SerializedName("image")
    @Expose
    private Media image;
    /**
     * Snake_case key "is_gif_activated", unlike the camelCase module keys above it.
     */
    @SerializedName("is_gif_activated")
    @Expose
    private Boolean isGifActivated;
    /**
     * Boxed flag from "is_terminated". This class never sets it from the dates; it only stores
     * what the JSON gives.
     */
    @SerializedName("is_terminated")
    @Expose
    private Boolean isTerminated;
    @SerializedName("isModuleInstagram")
    @Expose
    private Boolean isModuleInstagram;
    @SerializedName("isModuleJournal")
    @Expose
    private Boolean isModuleJournal;
    /**
     * Boxed Integer, null when absent. No limit is applied or checked in this class.
     */
    @SerializedName("nbPrintsLimit")
    @Expose
    private Integer nbPrintsLimit;
    @SerializedName("owner")
    @Expose
    private Utilisateur owner;
    /**
     * A Participant list, null when the key is absent, and returned by reference from its getter.
     */
    @SerializedName("participants")
    @Expose
    private List<Participant> participants = null;
    @SerializedName("titre")
    @Expose
    private String titre;

    /**
     * Boxed Integer from "type_camera", stored without interpretation.
     */
    @SerializedName("type_camera")
    @Expose
    private Integer typeCamera;

    /**
     * No args constructor for use in serialization
     *
     */
    public EvenementPrive() {
    }

    /**
     * The getter name drops "is", which matters to any reflection or binding code that expects
     * getIsModulePhotobooth.
     */
    public Boolean getModulePhotobooth() {
        return isModulePhotobooth;
    }

    public void setModulePhotobooth(Boolean isModulePhotobooth) {
        this.isModulePhotobooth = isModulePhotobooth;
    }

    public Boolean getModuleTwitter() {
        return isModuleTwitter;
    }

    public void setModuleTwitter(Boolean isModuleTwitter) {
        this.isModuleTwitter = isModuleTwitter;
    }

    public Boolean getModuleSpeaker() {
        return isModuleSpeaker;
    }

    public void setModuleSpeaker(Boolean isModuleSpeaker) {
        this.isModuleSpeaker = isModuleSpeaker;
    }

    public Boolean getModuleAgenda() {
        return isModuleAgenda;
    }

    public void setModuleAgenda(Boolean isModuleAgenda) {
        this.isModuleAgenda = isModuleAgenda;
    }

    public Boolean getPrinter() {
        return isPrinter;
    }

    public void setPrinter(Boolean isPrinter) {
        this.isPrinter = isPrinter;
    }

    public Boolean getModuleMedia() {
        return isModuleMedia;
    }

    public void setModuleMedia(Boolean isModuleMedia) {
        this.isModuleMedia = isModuleMedia;
    }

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

    public Media getGifOverlay() {
        return gifOverlay;
    }

    public void setGifOverlay(Media gifOverlay) {
        this.gifOverlay = gifOverlay;
    }

    public Integer getIdEvenementPrive() {
        return idEvenementPrive;
    }

    public void setIdEvenementPrive(Integer idEvenementPrive) {
        this.idEvenementPrive = idEvenementPrive;
    }

    public Media getImage() {
        return image;
    }

    public void setImage(Media image) {
        this.image = image;
    }

    public Boolean getGifActivated() {
        return isGifActivated;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no "this." qualifier. The
     * other three setters in this group follow the same pattern.
     */
    public void setGifActivated(Boolean gifActivated) {
        isGifActivated = gifActivated;
    }

    public Boolean getTerminated() {
        return isTerminated;
    }

    public void setTerminated(Boolean terminated) {
        isTerminated = terminated;
    }

    public Boolean getModuleInstagram() {
        return isModuleInstagram;
    }

    public void setModuleInstagram(Boolean moduleInstagram) {
        isModuleInstagram = moduleInstagram;
    }

    public Boolean getModuleJournal() {
        return isModuleJournal;
    }

    public void setModuleJournal(Boolean moduleJournal) {
        isModuleJournal = moduleJournal;
    }

    public Integer getNbPrintsLimit() {
        return nbPrintsLimit;
    }

    public void setNbPrintsLimit(Integer nbPrintsLimit) {
        this.nbPrintsLimit = nbPrintsLimit;
    }

    public Utilisateur getOwner() {
        return owner;
    }

    public void setOwner(Utilisateur owner) {
        this.owner = owner;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public Integer getTypeCamera() {
        return typeCamera;
    }

    public void setTypeCamera(Integer typeCamera) {
        this.typeCamera = typeCamera;
    }
}
