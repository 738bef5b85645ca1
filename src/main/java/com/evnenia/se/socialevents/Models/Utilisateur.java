/*
 * Gson data model for a user account. It holds scalar profile fields, an avatar Media, and lists
 * of roles, other users, places, coupons, conversations and events, each bound to a JSON key by
 * @SerializedName and @Expose. Related users are themselves Utilisateur objects, so one parsed
 * account can hold a tree of nested users, each with its own lists. Getters and setters pass
 * values and list references straight through. getUserSelectedName derives which name to show from
 * nameType, and toString renders the fields together with the nested lists.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Utilisateur {

    @SerializedName("id_utilisateur")
    @Expose
    private Integer idUtilisateur;

    @SerializedName("nom")
    @Expose
    private String nom;

    @SerializedName("prenom")
    @Expose
    private String prenom;

    @SerializedName("pseudo")
    @Expose
    private String pseudo;

    /**
     * Code read by getUserSelectedName to choose a name; a null value is treated the same as 1.
     */
    @SerializedName("nameType")
    @Expose
    private Integer nameType;

    /**
     * Wrapper Boolean, like isInRelationShip, so it is null when the key is absent.
     */
    @SerializedName("sexe")
    @Expose
    private Boolean sexe;

    @SerializedName("imageAvatar")
    @Expose
    private Media imageAvatar;

    @SerializedName("isInRelationShip")
    @Expose
    private Boolean isInRelationShip;

    /**
     * Primitive long, so a missing key leaves it at 0 instead of null.
     */
    @SerializedName("dateNaissance")
    @Expose
    private long dateNaissance;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("mood")
    @Expose
    private String mood;

    /**
     * Every list starts as null, and Gson leaves it null when its key is missing from the JSON, so
     * callers must check for null before iterating. An empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("roles")
    @Expose
    private List<Role> roles = null;

    /**
     * These four lists hold full Utilisateur objects, each of which may carry its own nested
     * lists.
     */
    @SerializedName("amis")
    @Expose
    private List<Utilisateur> amis = null;

    @SerializedName("bloques")
    @Expose
    private List<Utilisateur> bloques = null;

    @SerializedName("demandes")
    @Expose
    private List<Utilisateur> demandes = null;

    @SerializedName("attentes")
    @Expose
    private List<Utilisateur> attentes = null;

    @SerializedName("favoris")
    @Expose
    private List<Lieu> favoris = null;

    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons = null;

    @SerializedName("conversations")
    @Expose
    private List<Conversation> conversations = null;

    @SerializedName("evenements")
    @Expose
    private List<Evenement> evenements = null;

    @SerializedName("evenementsPrives")
    @Expose
    private List<Evenement> evenementsPrives = null;

    /**
     * Getters return the stored list reference itself, so changes made through it change this
     * object's list.
     */
    public List<Utilisateur> getAmis() {
        return amis;
    }

    public List<Utilisateur> getAttentes() {
        return attentes;
    }

    public List<Utilisateur> getBloques() {
        return bloques;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public long getDateNaissance() {
        return dateNaissance;
    }

    public List<Utilisateur> getDemandes() {
        return demandes;
    }

    public String getEmail() {
        return email;
    }

    public List<Evenement> getEvenements() {
        return evenements;
    }

    public List<Evenement> getEvenementsPrives() {
        return evenementsPrives;
    }

    public List<Lieu> getFavoris() {
        return favoris;
    }

    public Integer getIdUtilisateur() {
        return idUtilisateur;
    }

    public Media getImageAvatar() {
        return imageAvatar;
    }

    /**
     * getInRelationShip and getIsInRelationShip read the same field, and the two matching setters
     * write it, so either pair can be used.
     */
    public Boolean getInRelationShip() {
        return isInRelationShip;
    }

    public Boolean getIsInRelationShip() {
        return isInRelationShip;
    }

    public String getMood() {
        return mood;
    }

    public Integer getNameType() {
        return nameType;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getPseudo() {
        return pseudo;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public Boolean getSexe() {
        return sexe;
    }

    /**
     * Code 0 uses the pseudo, 2 joins first and last name, and 1, any other value or no value uses
     * the first name.
     */
    public String getUserSelectedName() {
        String param;
        // A null nameType is replaced by 1 before the switch, so the switch never unboxes null and
        // a missing code falls back to the first name.
        switch (this.getNameType() != null ? this.getNameType() : 1) {

            case 0:
                // Returns the pseudo as stored, which is null if the JSON had no pseudo.
                param = this.getPseudo();
                break;

            case 1:
                param = this.getPrenom();
                break;

            case 2:
                // String concatenation writes a null part as the text null. A first name "A" with
                // a null last name gives "A null", while "A" and "B" give "A B".
                param = this.getPrenom() + " " + this.getNom();
                break;

            default:
                param = this.getPrenom();
        }
        return param;
    }

    public void setAmis(List<Utilisateur> amis) {
        this.amis = amis;
    }

    public void setAttentes(List<Utilisateur> attentes) {
        this.attentes = attentes;
    }

    public void setBloques(List<Utilisateur> bloques) {
        this.bloques = bloques;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void setDateNaissance(long dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public void setDemandes(List<Utilisateur> demandes) {
        this.demandes = demandes;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEvenements(List<Evenement> evenements) {
        this.evenements = evenements;
    }

    public void setEvenementsPrives(List<Evenement> evenementsPrives) {
        this.evenementsPrives = evenementsPrives;
    }

    public void setFavoris(List<Lieu> favoris) {
        this.favoris = favoris;
    }

    public void setIdUtilisateur(Integer idUtilisateur) {
        this.idUtilisateur = idUtilisateur;
    }

    public void setImageAvatar(Media imageAvatar) {
        this.imageAvatar = imageAvatar;
    }

    public void setInRelationShip(Boolean inRelationShip) {
        isInRelationShip = inRelationShip;
    }

    public void setIsInRelationShip(Boolean inRelationShip) {
        isInRelationShip = inRelationShip;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setNameType(Integer nameType) {
        this.nameType = nameType;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public void setSexe(Boolean sexe) {
        this.sexe = sexe;
    }

    @Override
    public String toString() {
        // Concatenation calls toString on imageAvatar and on each list, so every nested
        // Utilisateur is printed with its own lists, and a null field appears as null.
        return "Utilisateur{" +
                "idUtilisateur=" + idUtilisateur +
                ", nom='" + nom + '\'' +
                ", prenom='" + prenom + '\'' +
                ", pseudo='" + pseudo + '\'' +
                ", nameType=" + nameType +
                ", sexe=" + sexe +
                ", imageAvatar=" + imageAvatar +
                ", isInRelationShip=" + isInRelationShip +
                ", dateNaissance=" + dateNaissance +
                ", email='" + email + '\'' +
                ", mood='" + mood + '\'' +
                ", roles=" + roles +
                ", amis=" + amis +
                ", bloques=" + bloques +
                ", demandes=" + demandes +
                ", attentes=" + attentes +
                ", favoris=" + favoris +
                ", coupons=" + coupons +
                ", conversations=" + conversations +
                ", evenementsPrives=" + evenementsPrives +
                '}';
    }
}
