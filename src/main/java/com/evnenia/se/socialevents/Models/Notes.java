/*
 * Groups counters that Gson reads for a Lieu: nb_avis, nb_notes and five separately named fields
 * from nb_notes_1 to nb_notes_5. Nothing here computes or checks them, and each is a nullable
 * Integer.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notes {

    @SerializedName("nb_avis")
    @Expose
    private Integer nbAvis;
    @SerializedName("nb_notes")
    @Expose
    private Integer nbNotes;
    /**
     * These are five fields rather than an array, so code that needs the counter for n must map n
     * to a getter itself, for example 3 to getNbNotes3(). For a share of a total, convert first: 2
     * / 8 as Integers gives 0, while 2.0 / 8 gives 0.25.
     */
    @SerializedName("nb_notes_1")
    @Expose
    private Integer nbNotes1;
    @SerializedName("nb_notes_2")
    @Expose
    private Integer nbNotes2;
    @SerializedName("nb_notes_3")
    @Expose
    private Integer nbNotes3;
    @SerializedName("nb_notes_4")
    @Expose
    private Integer nbNotes4;
    @SerializedName("nb_notes_5")
    @Expose
    private Integer nbNotes5;

    public Integer getNbAvis() {
        return nbAvis;
    }

    public Integer getNbNotes() {
        return nbNotes;
    }

    public Integer getNbNotes1() {
        return nbNotes1;
    }

    public Integer getNbNotes2() {
        return nbNotes2;
    }

    public Integer getNbNotes3() {
        return nbNotes3;
    }

    public Integer getNbNotes4() {
        return nbNotes4;
    }

    public Integer getNbNotes5() {
        return nbNotes5;
    }

    public void setNbAvis(Integer nbAvis) {
        this.nbAvis = nbAvis;
    }

    public void setNbNotes(Integer nbNotes) {
        this.nbNotes = nbNotes;
    }

    public void setNbNotes1(Integer nbNotes1) {
        this.nbNotes1 = nbNotes1;
    }

    public void setNbNotes2(Integer nbNotes2) {
        this.nbNotes2 = nbNotes2;
    }

    public void setNbNotes3(Integer nbNotes3) {
        this.nbNotes3 = nbNotes3;
    }

    public void setNbNotes4(Integer nbNotes4) {
        this.nbNotes4 = nbNotes4;
    }

    public void setNbNotes5(Integer nbNotes5) {
        this.nbNotes5 = nbNotes5;
    }

}
