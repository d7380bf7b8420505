package com.eldabex.cloudtalk.model;

/**
 * What happened when the user tried to join a chat room.
 */
public class ChatRoomAction {

    public enum Status {
        JOINED,
        ERROR
    }

    public final String roomId;
    public final Status status;

    public ChatRoomAction(String roomId, Status status) {
        this.roomId = roomId;
        this.status = status;
    }
}
