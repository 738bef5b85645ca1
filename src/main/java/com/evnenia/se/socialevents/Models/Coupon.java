/*
 * Holds a coupon as read from JSON by Gson: a swipe flag, an invitation code, three timestamps, a
 * description, an id, a nested place and a title. Nothing here checks the dates against one
 * another or against the current time.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon {
    /**
     * Boxed Boolean read from the camelCase key "isSwipable". It is null when that key is absent.
     */
    @SerializedName("isSwipable")
    @Expose
    private Boolean isSwipable;
    @SerializedName("codeInvitation")
    @Expose
    private String codeInvitation;
    /**
     * The three date fields are primitive longs, so any missing key reads back as 0. For example,
     * a coupon never consumed may have no "dateConsommation" and give 0 here.
     */
    @SerializedName("dateConsommation")
    @Expose
    private long dateConsommation;
    @SerializedName("dateDebut")
    @Expose
    private long dateDebut;
    @SerializedName("dateFin")
    @Expose
    private long dateFin;
    @SerializedName("descriptif")
    @Expose
    private String descriptif;
    @SerializedName("id_coupon")
    @Expose
    private Integer idCoupon;
    /**
     * A whole nested Lieu object, not just a place id.
     */
    @SerializedName("lieu")
    @Expose
    private Lieu lieu;
    @SerializedName("titre")
    @Expose
    private String titre;

    /**
     * No args constructor for use in serialization
     *
     */
    public Coupon() {
    }

    /**
     * Returns the boxed value, which may be null; unboxing it directly would throw.
     */
    public Boolean getIsSwipable() {
        return isSwipable;
    }

    public void setIsSwipable(Boolean isSwipable) {
        this.isSwipable = isSwipable;
    }

    public String getCodeInvitation() {
        return codeInvitation;
    }

    public void setCodeInvitation(String codeInvitation) {
        this.codeInvitation = codeInvitation;
    }

    public long getDateConsommation() {
        return dateConsommation;
    }

    public void setDateConsommation(long dateConsommation) {
        this.dateConsommation = dateConsommation;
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

    public Integer getIdCoupon() {
        return idCoupon;
    }

    public void setIdCoupon(Integer idCoupon) {
        this.idCoupon = idCoupon;
    }

    public Lieu getLieu() {
        return lieu;
    }

    public void setLieu(Lieu lieu) {
        this.lieu = lieu;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }
}
