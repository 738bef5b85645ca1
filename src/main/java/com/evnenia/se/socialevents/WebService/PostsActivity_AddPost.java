/*
 * Gson target for a web service reply giving an Integer status and a string under the JSON key
 * "code-securite". The accessors only get and set them.
 */
package com.evnenia.se.socialevents.WebService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * web service response
 */

public class PostsActivity_AddPost {

    @SerializedName("server-response")
    @Expose
    private Integer serverResponse;
    @SerializedName("code-securite")
    @Expose
    private String codeSecurite;

    public String getCodeSecurite() {
        return codeSecurite;
    }

    public Integer getServerResponse() {
        return serverResponse;
    }

    public void setCodeSecurite(String codeSecurite) {
        this.codeSecurite = codeSecurite;
    }

    public void setServerResponse(Integer serverResponse) {
        this.serverResponse = serverResponse;
    }
}
