package com.eldabex.cloudtalk.net.service;

import com.eldabex.cloudtalk.db.model.FriendShipInfo;
import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The chat server's user lookups.
 */
public interface UserService {

    /**
     * The users with these talk ids.
     */
    @GET("user/batch")
    Call<Result<List<UserInfo>>> getUserBatch(@Query("id") Object[] ids);

    /**
     * The friends of the user with this talk id.
     */
    @GET("friendship/all")
    Call<Result<List<FriendShipInfo>>> getAllFriendList(@Query("userId") String userId);
}
