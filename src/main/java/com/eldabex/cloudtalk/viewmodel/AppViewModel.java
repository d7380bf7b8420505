/*
 * Keeps the chat-room list in a SingleSourceLiveData, so each new request replaces the previous
 * one as the source observers see. The constructor asks once, and later calls swap in a fresh
 * request. An older request that is still running no longer reaches observers.
 */
package com.eldabex.cloudtalk.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.eldabex.cloudtalk.model.ChatRoomResult;
import com.eldabex.cloudtalk.model.Resource;
import com.eldabex.cloudtalk.model.Status;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.utils.SingleSourceLiveData;

import java.util.List;

/**
 * What the main screen shares: the chat server's chat-room list, requested at creation and
 * again by {@link #requestChatRoomList()}.
 */
public class AppViewModel extends AndroidViewModel {

    private final UserService userService;
    private final SingleSourceLiveData<Resource<List<ChatRoomResult>>> chatRoomList = new SingleSourceLiveData<>();

    public AppViewModel(@NonNull Application application) {
        super(application);
        userService = HttpClientManager.getInstance(application).getClient().createService(UserService.class);
        requestChatRoomList();
    }

    public LiveData<Resource<List<ChatRoomResult>>> getChatRoomList() {
        return chatRoomList;
    }

    public void requestChatRoomList() {
        // Every answer the service delivers is reported as SUCCESS with the body's result list;
        // this mapping never sets any other status.
        chatRoomList.setSource(Transformations.map(userService.getChatRoomList(),
                result -> new Resource<>(Status.SUCCESS, result.result)));
    }
}
