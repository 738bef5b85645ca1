/*
 * Maps one post from JSON through Gson: author, text, creation time, Media for image and video, a
 * list of Like objects, an untyped comment list and the ids of a Lieu and of a private event. Only
 * plain accessors exist, and nothing checks which of these are set.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post {

    /**
     * Declared as List<Object>, so Gson builds each comment from generic JSON values rather than a
     * model class: maps for objects, Double for numbers, String, Boolean and lists. Readers must
     * cast each element.
     */
    @SerializedName("commentaires")
    @Expose
    private List<Object> commentaires = null;
    @SerializedName("dateCreation")
    @Expose
    private long dateCreation;
    /**
     * Both idEvenementPrive and idLieu are nullable. The class does not require either one, or
     * only one, to be set.
     */
    @SerializedName("id_evenement_prive")
    @Expose
    private Integer idEvenementPrive;
    @SerializedName("id_lieu")
    @Expose
    private Integer idLieu;
    @SerializedName("id_post")
    @Expose
    private Integer idPost;
    @SerializedName("image")
    @Expose
    private Media image;
    /**
     * Boxed and null when absent. Its getter is getLoop, without the "is" prefix.
     */
    @SerializedName("is_loop")
    @Expose
    private Boolean isLoop;
    /**
     * Null when the key is absent, so getLikes().size() needs a null check first.
     */
    @SerializedName("likes")
    @Expose
    private List<Like> likes = null;
    @SerializedName("texte")
    @Expose
    private String texte;
    @SerializedName("utilisateur")
    @Expose
    private Utilisateur utilisateur;
    @SerializedName("video")
    @Expose
    private Media video;

    public List<Object> getCommentaires() {
        return commentaires;
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public Integer getIdEvenementPrive() {
        return idEvenementPrive;
    }

    public Integer getIdLieu() {
        return idLieu;
    }

    public Integer getIdPost() {
        return idPost;
    }

    public Media getImage() {
        return image;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public Boolean getLoop() {
        return isLoop;
    }

    public String getTexte() {
        return texte;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public Media getVideo() {
        return video;
    }

    public void setCommentaires(List<Object> commentaires) {
        this.commentaires = commentaires;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setIdEvenementPrive(Integer idEvenementPrive) {
        this.idEvenementPrive = idEvenementPrive;
    }

    public void setIdLieu(Integer idLieu) {
        this.idLieu = idLieu;
    }

    public void setIdPost(Integer idPost) {
        this.idPost = idPost;
    }

    public void setImage(Media image) {
        this.image = image;
    }

    public void setLikes(List<Like> likes) {
        this.likes = likes;
    }

    public void setLoop(Boolean loop) {
        isLoop = loop;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

    public void setVideo(Media video) {
        this.video = video;
    }

}
