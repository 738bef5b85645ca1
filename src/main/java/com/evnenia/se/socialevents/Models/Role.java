/*
 * Gson data model for one role entry: each field is bound to a JSON key by @SerializedName and
 * marked with @Expose, so a Gson instance that excludes unannotated fields still reads and writes
 * all of them. The getters and setters pass field values straight through with no checks.
 * getRoleName is the only method that derives a value: it turns the numeric role code into a
 * display label. Role objects are nested in Utilisateur through its roles list, and each one can
 * carry a Lieu.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Role {

    /**
     * Both date fields are primitive longs, so a key missing from the JSON leaves them at 0. The
     * wrapper fields below stay null in that case instead.
     */
    @SerializedName("dateCreation")
    @Expose
    private long dateCreation;
    @SerializedName("dateExpirationAbonnement")
    @Expose
    private long dateExpirationAbonnement;
    /**
     * Declared as Object, so Gson fills it with whatever generic value the JSON holds: a map for a
     * JSON object, a list for an array, a string, a double for a number, or null.
     */
    @SerializedName("gif_overlay")
    @Expose
    private Object gifOverlay;
    @SerializedName("id_role")
    @Expose
    private Integer idRole;
    /**
     * The Boolean flags here and below are wrappers, so an absent or null key leaves them null.
     * Unboxing a getter's result in a condition or with ! then throws NullPointerException.
     */
    @SerializedName("isAbonnementActif")
    @Expose
    private Boolean isAbonnementActif;
    @SerializedName("isModuleAgenda")
    @Expose
    private Boolean isModuleAgenda;
    @SerializedName("isModuleInstagram")
    @Expose
    private Boolean isModuleInstagram;
    @SerializedName("isModuleJournal")
    @Expose
    private Boolean isModuleJournal;
    @SerializedName("isModuleMedia")
    @Expose
    private Boolean isModuleMedia;
    @SerializedName("isModulePhotobooth")
    @Expose
    private Boolean isModulePhotobooth;
    @SerializedName("isModuleSpeaker")
    @Expose
    private Boolean isModuleSpeaker;
    @SerializedName("isModuleTwitter")
    @Expose
    private Boolean isModuleTwitter;
    @SerializedName("isVerified")
    @Expose
    private Boolean isVerified;

    @SerializedName("verificationCode")
    @Expose
    private String verificationCode;

    @SerializedName("is_gif_activated")
    @Expose
    private Boolean isGifActivated;

    /**
     * Kept as a wrapper Integer, so a missing limit reads as null, not 0.
     */
    @SerializedName("nbPrintsLimit")
    @Expose
    private Integer nbPrintsLimit;

    @SerializedName("isPrinter")
    @Expose
    private Boolean isPrinter;

    @SerializedName("lieu")
    @Expose
    private Lieu lieu;

    @SerializedName("type_camera")
    @Expose
    private Integer typeCamera;

    /**
     * Numeric code read by getRoleName. It is separate from idRole, which getRoleName never looks
     * at.
     */
    @SerializedName("role")
    @Expose
    private Integer role;

    public long getDateCreation() {
        return dateCreation;
    }

    public long getDateExpirationAbonnement() {
        return dateExpirationAbonnement;
    }

    public Object getGifOverlay() {
        return gifOverlay;
    }

    public Integer getIdRole() {
        return idRole;
    }

    public Boolean getIsAbonnementActif() {
        return isAbonnementActif;
    }

    public Boolean getIsGifActivated() {
        return isGifActivated;
    }

    public Boolean getIsModuleAgenda() {
        return isModuleAgenda;
    }

    public Boolean getIsModuleInstagram() {
        return isModuleInstagram;
    }

    public Boolean getIsModuleJournal() {
        return isModuleJournal;
    }

    public Boolean getIsModuleMedia() {
        return isModuleMedia;
    }

    public Boolean getIsModulePhotobooth() {
        return isModulePhotobooth;
    }

    public Boolean getIsModuleSpeaker() {
        return isModuleSpeaker;
    }

    public Boolean getIsModuleTwitter() {
        return isModuleTwitter;
    }

    public Boolean getIsPrinter() {
        return isPrinter;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    public Lieu getLieu() {
        return lieu;
    }

    public Integer getNbPrintsLimit() {
        return nbPrintsLimit;
    }

    public Integer getRole() {
        return role;
    }

    /**
     * Maps the role code to a label: 0 gives "Utilisateur", 1 gives "Administrateur", and any
     * other code, for example 2, falls to the default and gives an empty string. The switch
     * unboxes getRole(), so a role left null by the JSON throws NullPointerException instead of
     * reaching the default.
     */
    public String getRoleName() {
        String param = "";
        switch (getRole()) {
            case 0:
                param = "Utilisateur";
                break;
            case 1:
                param = "Administrateur";
                break;
            default:
                param = "";
        }
        return param;
    }

    public Integer getTypeCamera() {
        return typeCamera;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setDateExpirationAbonnement(long dateExpirationAbonnement) {
        this.dateExpirationAbonnement = dateExpirationAbonnement;
    }

    public void setGifOverlay(Object gifOverlay) {
        this.gifOverlay = gifOverlay;
    }

    public void setIdRole(Integer idRole) {
        this.idRole = idRole;
    }

    public void setIsAbonnementActif(Boolean isAbonnementActif) {
        this.isAbonnementActif = isAbonnementActif;
    }

    public void setIsGifActivated(Boolean gifActivated) {
        isGifActivated = gifActivated;
    }

    public void setIsModuleAgenda(Boolean isModuleAgenda) {
        this.isModuleAgenda = isModuleAgenda;
    }

    public void setIsModuleInstagram(Boolean isModuleInstagram) {
        this.isModuleInstagram = isModuleInstagram;
    }

    public void setIsModuleJournal(Boolean isModuleJournal) {
        this.isModuleJournal = isModuleJournal;
    }

    public void setIsModuleMedia(Boolean isModuleMedia) {
        this.isModuleMedia = isModuleMedia;
    }

    public void setIsModulePhotobooth(Boolean isModulePhotobooth) {
        this.isModulePhotobooth = isModulePhotobooth;
    }

    public void setIsModuleSpeaker(Boolean isModuleSpeaker) {
        this.isModuleSpeaker = isModuleSpeaker;
    }

    public void setIsModuleTwitter(Boolean isModuleTwitter) {
        this.isModuleTwitter = isModuleTwitter;
    }

    public void setIsPrinter(Boolean printer) {
        isPrinter = printer;
    }

    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setLieu(Lieu lieu) {
        this.lieu = lieu;
    }

    public void setNbPrintsLimit(Integer nbPrintsLimit) {
        this.nbPrintsLimit = nbPrintsLimit;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setTypeCamera(Integer typeCamera) {
        this.typeCamera = typeCamera;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
