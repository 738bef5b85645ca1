/*
 * Describes one stored file as Gson reads it from JSON: text for extension, name and reference,
 * and Integer values for id, size, type, width and height. Lieu uses it for avatar, cover and
 * photos, and Post uses it for image and video.
 */
package com.evnenia.se.socialevents.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Media {

    @SerializedName("extension")
    @Expose
    private String extension;
    /**
     * Dimensions are nullable Integers, so check both before use. Convert to double before
     * dividing, since 800 / 600 as integers gives 1 instead of about 1.33.
     */
    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("id_media")
    @Expose
    private Integer idMedia;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("reference")
    @Expose
    private String reference;
    @SerializedName("size")
    @Expose
    private Integer size;
    /**
     * An integer code whose values this class does not define. Like every boxed field here,
     * unboxing it throws NullPointerException when the key was absent.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("width")
    @Expose
    private Integer width;

    public String getExtension() {
        return extension;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getIdMedia() {
        return idMedia;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setIdMedia(Integer idMedia) {
        this.idMedia = idMedia;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
