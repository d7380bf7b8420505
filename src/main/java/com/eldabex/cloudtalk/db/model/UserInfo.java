package com.eldabex.cloudtalk.db.model;

/**
 * A user on the chat server: id (the talk id), name and portrait URI.
 */
public class UserInfo {

    private String id;
    private String name;
    private String portraitUri;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
