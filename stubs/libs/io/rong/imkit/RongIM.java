/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM, not served by any registry here): a
 * plain IM service that lets the app run; it cannot chat. It keeps the connected user, joins chat
 * rooms (reporting each join, or the failure when no user is connected, to the listener) and
 * searches the public services made on it, in memory.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

    /** Hears what happens when a chat room is entered. */
    public interface ChatRoomActionListener {
        void onJoined(String roomId);

        void onError(String roomId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private String currentUserId;
    private ChatRoomActionListener chatRoomActionListener;
    private final List<PublicServiceProfile> publicServices = new ArrayList<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Connects as the user; the real service takes a token, the stand-in the user's id. */
    public static void connect(String userId) {
        INSTANCE.currentUserId = userId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setChatRoomActionListener(ChatRoomActionListener listener) {
        chatRoomActionListener = listener;
    }

    /** Opens a conversation; for a chat room that means joining it, which needs a connected user. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (type == Conversation.ConversationType.CHATROOM && chatRoomActionListener != null) {
            if (currentUserId == null) {
                chatRoomActionListener.onError(targetId);
            } else {
                chatRoomActionListener.onJoined(targetId);
            }
        }
    }

    /** Makes a public service, as the IM service's console does. */
    public synchronized void addPublicService(String name) {
        publicServices.add(new PublicServiceProfile(name));
    }

    /** The public services whose name holds the keyword. */
    public synchronized List<PublicServiceProfile> searchPublicService(String keyword) {
        List<PublicServiceProfile> found = new ArrayList<>();
        for (PublicServiceProfile service : publicServices) {
            if (service.getName().contains(keyword)) {
                found.add(service);
            }
        }
        return found;
    }
}
