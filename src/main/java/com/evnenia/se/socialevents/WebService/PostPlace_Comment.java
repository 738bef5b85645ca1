package com.evnenia.se.socialevents.WebService;

import com.evnenia.se.socialevents.Models.Note;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * web service response
 */

public class PostPlace_Comment {

    /**
     * Read as text: callers keep it in a String and only log it.
     */
    @SerializedName("server-response")
    @Expose
    private String serverResponse;
    @SerializedName("notes")
    @Expose
    private List<Note> notes = null;

    public String getServerResponse() {
        return serverResponse;
    }

    public List<Note> getNotes() {
        return notes;
    }
}
