package com.eldabex.cloudtalk.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eldabex.cloudtalk.db.model.FriendShipInfo;
import com.eldabex.cloudtalk.model.Resource;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.model.Status;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.sp.UserCache;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's friends on the chat server.
 */
public class FriendTask {

    private final Context context;
    private final UserService userService;

    public FriendTask(Context context) {
        this.context = context;
        userService = HttpClientManager.getInstance(context).getClient().createService(UserService.class);
    }

    /**
     * All friends: LOADING first, then SUCCESS with the list, or ERROR with an empty list.
     */
    public LiveData<Resource<List<FriendShipInfo>>> getAllFriends() {
        MutableLiveData<Resource<List<FriendShipInfo>>> friends = new MutableLiveData<>(new Resource<>(Status.LOADING, null));
        String userId = new UserCache(context).getUserCache().getId();
        userService.getAllFriendList(userId).enqueue(new Callback<Result<List<FriendShipInfo>>>() {
            @Override
            public void onResponse(@NonNull Call<Result<List<FriendShipInfo>>> call, @NonNull Response<Result<List<FriendShipInfo>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().result != null) {
                    friends.postValue(new Resource<>(Status.SUCCESS, response.body().result));
                } else {
                    friends.postValue(new Resource<>(Status.ERROR, new ArrayList<>()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result<List<FriendShipInfo>>> call, @NonNull Throwable t) {
                friends.postValue(new Resource<>(Status.ERROR, new ArrayList<>()));
            }
        });
        return friends;
    }
}
