/*
 * Holds one postal address as read from JSON by Gson. Each @SerializedName ties a field to its
 * JSON key, and @Expose includes the field when Gson is set to skip fields without that
 * annotation.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Adresse {

    @SerializedName("adr1")
    @Expose
    private String adr1;
    /**
     * Declared as Object, so Gson fills in whatever JSON type arrives (string, number, map or
     * null). Callers have to check the runtime type before using it.
     */
    @SerializedName("adr2")
    @Expose
    private Object adr2;
    @SerializedName("codePostal")
    @Expose
    private String codePostal;
    /**
     * Boxed Integer, so an absent "id_adresse" key leaves it null rather than 0.
     */
    @SerializedName("id_adresse")
    @Expose
    private Integer idAdresse;
    @SerializedName("pays")
    @Expose
    private String pays;
    @SerializedName("ville")
    @Expose
    private String ville;

    /**
     * No args constructor for use in serialization
     *
     */
    public Adresse() {
    }

    public String getAdr1() {
        return adr1;
    }

    public void setAdr1(String adr1) {
        this.adr1 = adr1;
    }

    public Object getAdr2() {
        return adr2;
    }

    public void setAdr2(Object adr2) {
        this.adr2 = adr2;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public Integer getIdAdresse() {
        return idAdresse;
    }

    public void setIdAdresse(Integer idAdresse) {
        this.idAdresse = idAdresse;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

}
