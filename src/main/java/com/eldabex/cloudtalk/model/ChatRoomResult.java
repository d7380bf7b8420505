package com.eldabex.cloudtalk.model;

/**
 * An entry of the chat server's chat-room list. type tells chat rooms ("chatroom") from other
 * entries.
 */
public class ChatRoomResult {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
