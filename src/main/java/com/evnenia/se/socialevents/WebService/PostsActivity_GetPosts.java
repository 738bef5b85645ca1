/*
 * Gson target for a web service reply carrying a list of Post, a list of Integer values under
 * "deletedPosts" and an Integer status code. The accessors hand back the lists themselves, so
 * callers share them with this object.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Post;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostsActivity_GetPosts {

    @SerializedName("posts")
    @Expose
    private List<Post> posts = null;
    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;
    /**
     * This key is camelCase, unlike the hyphenated "server-response", and the field stays null if
     * the reply leaves it out.
     */
    @SerializedName("deletedPosts")
    @Expose
    private List<Integer> deletedPosts = null;

    public List<Integer> getDeletedPosts() {
        return deletedPosts;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setDeletedPosts(List<Integer> deletedPosts) {
        this.deletedPosts = deletedPosts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
