/*
 * Fetches the signed-in user's record once, when the view model is created, and exposes it as
 * LiveData. The id comes from the user cache, and the request asks the chat server's user batch
 * for that single id. The first entry of the answer is posted. Until an answer arrives, and after
 * a failed or empty one, observers see no value.
 */
package com.eldabex.cloudtalk.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Resource;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.model.Status;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.sp.UserCache;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user as the chat server knows them.
 */
public class UserInfoViewModel extends AndroidViewModel {

    private final MutableLiveData<Resource<UserInfo>> userInfo = new MutableLiveData<>();

    public UserInfoViewModel(@NonNull Application application) {
        super(application);
        String userId = new UserCache(application).getUserCache().getId();
        // The id is wrapped as a one-element batch, so at most that user's entry is expected back.
        HttpClientManager.getInstance(application).getClient().createService(UserService.class)
                .getUserBatch(new Object[]{userId}).enqueue(new Callback<Result<List<UserInfo>>>() {
            @Override
            public void onResponse(@NonNull Call<Result<List<UserInfo>>> call, @NonNull Response<Result<List<UserInfo>>> response) {
                // A non-2xx status, a missing body, a null result or an empty list posts nothing.
                if (response.isSuccessful() && response.body() != null && response.body().result != null && !response.body().result.isEmpty()) {
                    // postValue works from whichever thread the callback runs on.
                    userInfo.postValue(new Resource<>(Status.SUCCESS, response.body().result.get(0)));
                }
            }

            // Network failures are dropped, so observers are left without a value from this
            // request.
            @Override
            public void onFailure(@NonNull Call<Result<List<UserInfo>>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The signed-in user's info: SUCCESS with it once the chat server answers; nothing when it fails.
     */
    public LiveData<Resource<UserInfo>> getUserInfo() {
        return userInfo;
    }
}
