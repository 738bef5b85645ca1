/*
 * Carries a place's stories answer: the "posts" array read into Post objects, which stays null
 * rather than empty when the key is absent.
 */
package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Post;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostPlace_Story {

    @SerializedName("posts")
    @Expose
    private List<Post> posts = null;

    public List<Post> getPosts() {
        return posts;
    }
}
