/*
 * Stand-in for the RongCloud IM library's Conversation (io.rong.imlib, not served by any registry
 * here): only the conversation type the app names.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CHATROOM
    }
}
