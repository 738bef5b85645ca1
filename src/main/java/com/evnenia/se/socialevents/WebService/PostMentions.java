/*
 * Holds the three HTML texts of the mentions endpoint (about page, terms of use, privacy policy),
 * which Gson fills from their snake_case keys; each getter returns null when its key is missing.
 */
package com.evnenia.se.socialevents.WebService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostMentions {

    /**
     * HTML, shown with Html.fromHtml.
     */
    @SerializedName("a_propos")
    @Expose
    private String aPropos;
    /**
     * HTML, shown with Html.fromHtml.
     */
    @SerializedName("conditions_generales_utilisation")
    @Expose
    private String conditionsGeneralesUtilisation;
    /**
     * HTML, shown with Html.fromHtml.
     */
    @SerializedName("politique_confidentialite")
    @Expose
    private String politiqueConfidentialite;

    public String getAPropos() {
        return aPropos;
    }

    public String getConditionsGeneralesUtilisation() {
        return conditionsGeneralesUtilisation;
    }

    public String getPolitiqueConfidentialite() {
        return politiqueConfidentialite;
    }
}
