/*
 * Turns the IM service's chat-room callbacks into LiveData. The single instance is created lazily
 * on first getInstance and registers a chat-room listener with RongIM at that point. Each join or
 * error callback then posts a ChatRoomAction carrying the room id and JOINED or ERROR.
 */
package com.eldabex.cloudtalk.im;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eldabex.cloudtalk.model.ChatRoomAction;

import io.rong.imkit.RongIM;

/**
 * The app's side of the IM service: passes on what happens in chat rooms.
 */
public class IMManager {

    private static IMManager instance;

    /**
     * postValue lets callbacks report from any thread, but posts made before the main thread runs
     * can collapse, so observers may see only the latest.
     */
    private final MutableLiveData<ChatRoomAction> chatRoomAction = new MutableLiveData<>();

    private IMManager() {
        RongIM.getInstance().setChatRoomActionListener(new RongIM.ChatRoomActionListener() {
            @Override
            public void onJoined(String roomId) {
                chatRoomAction.postValue(new ChatRoomAction(roomId, ChatRoomAction.Status.JOINED));
            }

            @Override
            public void onError(String roomId) {
                chatRoomAction.postValue(new ChatRoomAction(roomId, ChatRoomAction.Status.ERROR));
            }
        });
    }

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * Each join of a chat room, or its failure.
     */
    public LiveData<ChatRoomAction> getChatRoomAction() {
        return chatRoomAction;
    }
}
