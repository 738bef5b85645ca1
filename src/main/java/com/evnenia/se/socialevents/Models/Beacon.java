/*
 * Holds one beacon record mapped from JSON by Gson. It is plain getters and setters with no logic,
 * and every field is boxed so a missing key reads back as null.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beacon {
    @SerializedName("id_beacon")
    @Expose
    private Integer idBeacon;
    /**
     * Boxed Boolean: an absent "is_actif" gives null, and unboxing it in a condition would throw a
     * NullPointerException.
     */
    @SerializedName("is_actif")
    @Expose
    private Boolean isActif;
    /**
     * major and minor are stored exactly as received; this class does no range checking on them.
     */
    @SerializedName("major")
    @Expose
    private Integer major;
    @SerializedName("minor")
    @Expose
    private Integer minor;
    /**
     * Carries only the place id, not a nested Lieu object the way Coupon does.
     */
    @SerializedName("id_lieu")
    @Expose
    private Integer idLieu;
    @SerializedName("rayon")
    @Expose
    private Integer rayon;
    @SerializedName("titre")
    @Expose
    private String titre;

    /**
     * No args constructor for use in serialization
     *
     */
    public Beacon() {
    }

    public Integer getIdBeacon() {
        return idBeacon;
    }

    public void setIdBeacon(Integer idBeacon) {
        this.idBeacon = idBeacon;
    }

    public Boolean getIsActif() {
        return isActif;
    }

    public void setIsActif(Boolean isActif) {
        this.isActif = isActif;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public Integer getIdLieu() {
        return idLieu;
    }

    public void setIdLieu(Integer idLieu) {
        this.idLieu = idLieu;
    }

    public Integer getRayon() {
        return rayon;
    }

    public void setRayon(Integer rayon) {
        this.rayon = rayon;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }
}
