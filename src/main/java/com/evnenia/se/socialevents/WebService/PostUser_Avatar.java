/*
 * Gson target for a web service reply holding a Media under the JSON key "imageAvatar" and an
 * Integer status under "server-response", exposed through plain getters and setters.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Media;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostUser_Avatar {

    @SerializedName("imageAvatar")
    @Expose
    private Media imageAvatar;
    /**
     * This is null when the reply omits the key, not 0.
     */
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;

    public Media getImageAvatar() {
        return imageAvatar;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setImageAvatar(Media imageAvatar) {
        this.imageAvatar = imageAvatar;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
