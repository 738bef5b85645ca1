/*
 * Gson data model that links one Utilisateur to a role. It holds the role id, a numeric role code
 * and a visibility flag, each bound to its JSON key by @SerializedName and @Expose.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Staff {

    @SerializedName("id_role")
    @Expose
    private Integer idRole;

    /**
     * Wrapper Boolean, so it is null when the key is absent, and unboxing it directly throws
     * NullPointerException.
     */
    @SerializedName("isVisible")
    @Expose
    private Boolean isVisible;

    @SerializedName("role")
    @Expose
    private Integer role;

    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;

    public Integer getIdRole() {
        return idRole;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public Integer getRole() {
        return role;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setIdRole(Integer idRole) {
        this.idRole = idRole;
    }

    public void setIsVisible(Boolean visible) {
        isVisible = visible;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }
}
