/*
 * Carries two text fields and a modification time read by Gson. Each sits under the JSON key given
 * by @SerializedName rather than under the Java field name.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mentions {

    /**
     * Renaming the Java field is harmless, but changing this key string stops the value from being
     * read.
     */
    @SerializedName("conditions_generales_utilisation")
    @Expose
    private String conditionsGeneralesUtilisation;
    /**
     * Primitive long, so a missing key leaves 0, not null.
     */
    @SerializedName("dateModification")
    @Expose
    private long dateModification;
    @SerializedName("politique_confidentialite")
    @Expose
    private String politiqueConfidentialite;

    public String getConditionsGeneralesUtilisation() {
        return conditionsGeneralesUtilisation;
    }

    public long getDateModification() {
        return dateModification;
    }

    public String getPolitiqueConfidentialite() {
        return politiqueConfidentialite;
    }

    public void setConditionsGeneralesUtilisation(String conditionsGeneralesUtilisation) {
        this.conditionsGeneralesUtilisation = conditionsGeneralesUtilisation;
    }

    public void setDateModification(long dateModification) {
        this.dateModification = dateModification;
    }

    public void setPolitiqueConfidentialite(String politiqueConfidentialite) {
        this.politiqueConfidentialite = politiqueConfidentialite;
    }

}
