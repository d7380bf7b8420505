package com.eldabex.cloudtalk.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.ChatRoomResult;
import com.eldabex.cloudtalk.model.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The chat server's user lookups, and its chat-room list.
 */
public interface UserService {

    /**
     * The users with these talk ids.
     */
    @GET("user/batch")
    Call<Result<List<UserInfo>>> getUserBatch(@Query("id") Object[] ids);

    /**
     * The chat rooms and other entries of the discovery page.
     */
    @GET("chatroom/list")
    LiveData<Result<List<ChatRoomResult>>> getChatRoomList();
}
