/*
 * Gson target for a web service reply with an Integer status under "server-response" and a Like
 * under "like", read and written through plain accessors.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Like;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostsActivity_LikePost {

    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;
    /**
     * This is null when the reply carries no "like" key, so check it before use.
     */
    @SerializedName("like")
    @Expose
    private Like like;

    public Like getLike() {
        return like;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setLike(Like like) {
        this.like = like;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
