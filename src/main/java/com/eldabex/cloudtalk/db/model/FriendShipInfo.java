package com.eldabex.cloudtalk.db.model;

/**
 * A friend of the signed-in user on the chat server.
 */
public class FriendShipInfo {

    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }
}
