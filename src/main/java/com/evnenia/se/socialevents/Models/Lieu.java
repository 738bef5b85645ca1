/*
 * Holds one record that Gson fills from JSON: each field is read from the key named in its
 * @SerializedName, and @Expose keeps it when Gson is set to skip unannotated fields. Gson builds
 * nested values the same way, including Adresse, Note, Notes, Media and the Beacon, Evenement,
 * Staff and Media lists. No logic runs here. Every getter returns the stored reference and every
 * setter replaces it, so a list read or passed in is shared with the caller.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so field initializers run at creation. Any key
 * missing from the JSON then leaves its field at that initial value: null for objects and 0.0 for
 * moyenne.
 */
public class Lieu {

    @SerializedName("adresse")
    @Expose
    private Adresse adresse;
    /**
     * The explicit null equals the default. A missing key leaves the list null, while an empty
     * JSON array gives an empty list, so callers must check for null before iterating or calling
     * size().
     */
    @SerializedName("beacons")
    @Expose
    private List<Beacon> beacons = null;
    @SerializedName("categories")
    @Expose
    private List<Integer> categories = null;
    @SerializedName("dernierAvis")
    @Expose
    private DernierAvis dernierAvis;
    @SerializedName("descriptif")
    @Expose
    private String descriptif;
    /**
     * Kept as text, not a number. Arithmetic or sorting by distance needs parsing first, and
     * comparing the strings puts "10" before "9".
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("evenements")
    @Expose
    private List<Evenement> evenements = null;
    @SerializedName("id_lieu")
    @Expose
    private Integer idLieu;
    @SerializedName("imageAvatar")
    @Expose
    private Media imageAvatar;
    @SerializedName("imageCouverture")
    @Expose
    private Media imageCouverture;
    /**
     * Boxed Boolean with three states, and the same holds for isFavoris. Gson leaves it null when
     * the key is absent, and unboxing that, as in if (lieu.getEnabled()), throws
     * NullPointerException. Boolean.TRUE.equals(...) treats null as false.
     */
    @SerializedName("isEnabled")
    @Expose
    private Boolean isEnabled;
    @SerializedName("isFavoris")
    @Expose
    private Boolean isFavoris;
    /**
     * Coordinates are strings. Double.parseDouble turns "12.5" into 12.5, but throws
     * NumberFormatException on other text and NullPointerException when the key was absent.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * Primitive double, so an absent value leaves 0.0, which cannot be told apart from a real 0.0.
     * The counts below are boxed and become null instead.
     */
    @SerializedName("moyenne")
    @Expose
    private double moyenne;
    /**
     * Each count below is a nullable Integer, so assigning one to an int throws
     * NullPointerException when its key was absent. Nothing here ties a total to its split values,
     * for example nbAbonnes to nbAbonnesFemmes plus nbAbonnesHommes.
     */
    @SerializedName("nb_abonnes")
    @Expose
    private Integer nbAbonnes;
    @SerializedName("nb_abonnes_femmes")
    @Expose
    private Integer nbAbonnesFemmes;
    @SerializedName("nb_abonnes_hommes")
    @Expose
    private Integer nbAbonnesHommes;
    @SerializedName("nb_connectes")
    @Expose
    private Integer nbConnectes;
    @SerializedName("nb_connectes_femmes")
    @Expose
    private Integer nbConnectesFemmes;
    @SerializedName("nb_connectes_hommes")
    @Expose
    private Integer nbConnectesHommes;
    @SerializedName("nb_posts")
    @Expose
    private Integer nbPosts;
    @SerializedName("nb_posts_femmes")
    @Expose
    private Integer nbPostsFemmes;
    @SerializedName("nb_posts_hommes")
    @Expose
    private Integer nbPostsHommes;
    /**
     * These are two different types under different keys: note holds a single Note entry and notes
     * holds the Notes counters. Their getters getNote and getNotes differ by one letter.
     */
    @SerializedName("note")
    @Expose
    private Note note;
    @SerializedName("notes")
    @Expose
    private Notes notes;
    @SerializedName("photos")
    @Expose
    private List<Media> photos = null;
    @SerializedName("siteInternet")
    @Expose
    private String siteInternet;
    @SerializedName("slogan")
    @Expose
    private String slogan;
    @SerializedName("staff")
    @Expose
    private List<Staff> staff = null;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("titre")
    @Expose
    private String titre;

    public Adresse getAdresse() {
        return adresse;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public DernierAvis getDernierAvis() {
        return dernierAvis;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public String getDistance() {
        return distance;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The getter drops the "is" prefix of the field. Gson reads and writes the field itself, so
     * accessor names have no effect on the JSON keys.
     */
    public Boolean getEnabled() {
        return isEnabled;
    }

    public List<Evenement> getEvenements() {
        return evenements;
    }

    public Boolean getFavoris() {
        return isFavoris;
    }

    public Integer getIdLieu() {
        return idLieu;
    }

    public Media getImageAvatar() {
        return imageAvatar;
    }

    public Media getImageCouverture() {
        return imageCouverture;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public double getMoyenne() {
        return moyenne;
    }

    public Integer getNbAbonnes() {
        return nbAbonnes;
    }

    public Integer getNbAbonnesFemmes() {
        return nbAbonnesFemmes;
    }

    public Integer getNbAbonnesHommes() {
        return nbAbonnesHommes;
    }

    public Integer getNbConnectes() {
        return nbConnectes;
    }

    public Integer getNbConnectesFemmes() {
        return nbConnectesFemmes;
    }

    public Integer getNbConnectesHommes() {
        return nbConnectesHommes;
    }

    public Integer getNbPosts() {
        return nbPosts;
    }

    public Integer getNbPostsFemmes() {
        return nbPostsFemmes;
    }

    public Integer getNbPostsHommes() {
        return nbPostsHommes;
    }

    public Note getNote() {
        return note;
    }

    public Notes getNotes() {
        return notes;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this Lieu too.
     */
    public List<Media> getPhotos() {
        return photos;
    }

    public String getSiteInternet() {
        return siteInternet;
    }

    public String getSlogan() {
        return slogan;
    }

    public List<Staff> getStaff() {
        return staff;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTitre() {
        return titre;
    }

    /**
     * Setters store the argument as given, with no null check and no copy.
     */
    public void setAdresse(Adresse adresse) {
        this.adresse = adresse;
    }

    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public void setDernierAvis(DernierAvis dernierAvis) {
        this.dernierAvis = dernierAvis;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public void setEvenements(List<Evenement> evenements) {
        this.evenements = evenements;
    }

    public void setFavoris(Boolean favoris) {
        isFavoris = favoris;
    }

    public void setIdLieu(Integer idLieu) {
        this.idLieu = idLieu;
    }

    public void setImageAvatar(Media imageAvatar) {
        this.imageAvatar = imageAvatar;
    }

    public void setImageCouverture(Media imageCouverture) {
        this.imageCouverture = imageCouverture;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMoyenne(double moyenne) {
        this.moyenne = moyenne;
    }

    public void setNbAbonnes(Integer nbAbonnes) {
        this.nbAbonnes = nbAbonnes;
    }

    public void setNbAbonnesFemmes(Integer nbAbonnesFemmes) {
        this.nbAbonnesFemmes = nbAbonnesFemmes;
    }

    public void setNbAbonnesHommes(Integer nbAbonnesHommes) {
        this.nbAbonnesHommes = nbAbonnesHommes;
    }

    public void setNbConnectes(Integer nbConnectes) {
        this.nbConnectes = nbConnectes;
    }

    public void setNbConnectesFemmes(Integer nbConnectesFemmes) {
        this.nbConnectesFemmes = nbConnectesFemmes;
    }

    public void setNbConnectesHommes(Integer nbConnectesHommes) {
        this.nbConnectesHommes = nbConnectesHommes;
    }

    public void setNbPosts(Integer nbPosts) {
        this.nbPosts = nbPosts;
    }

    public void setNbPostsFemmes(Integer nbPostsFemmes) {
        this.nbPostsFemmes = nbPostsFemmes;
    }

    public void setNbPostsHommes(Integer nbPostsHommes) {
        this.nbPostsHommes = nbPostsHommes;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public void setNotes(Notes notes) {
        this.notes = notes;
    }

    public void setPhotos(List<Media> photos) {
        this.photos = photos;
    }

    public void setSiteInternet(String siteInternet) {
        this.siteInternet = siteInternet;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setStaff(List<Staff> staff) {
        this.staff = staff;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }
}
