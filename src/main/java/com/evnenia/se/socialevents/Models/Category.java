/*
 * Holds a category record mapped from JSON by Gson. There is no explicit constructor, so Gson uses
 * the implicit no-argument one.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id_categorie")
    @Expose
    private Integer idCategorie;

    @SerializedName("titre")
    @Expose
    private String titre;

    /**
     * Kept as the raw string from "codeCouleur"; nothing here parses or checks it.
     */
    @SerializedName("codeCouleur")
    @Expose
    private String codeCouleur;

    /**
     * Boxed Integer, so it is null when the key is absent. No ordering by priority happens in this
     * class.
     */
    @SerializedName("priorite")
    @Expose
    private Integer priorite;


    public Integer getIdCategorie() {
        return idCategorie;
    }

    public void setIdCategorie(Integer idCategorie) {
        this.idCategorie = idCategorie;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getCodeCouleur() {
        return codeCouleur;
    }

    public void setCodeCouleur(String codeCouleur) {
        this.codeCouleur = codeCouleur;
    }

    public Integer getPriorite() {
        return priorite;
    }

    public void setPriorite(Integer priorite) {
        this.priorite = priorite;
    }
}
