/*
 * Forwards three caller-built request bodies to EldabexManagerService and returns each reply as
 * LiveData of a string-to-string map. Nothing is stored between calls, so any sequencing between
 * them is up to the caller.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexManagerService;

import java.util.Map;

import okhttp3.RequestBody;

public class ManagerViewModel extends AndroidViewModel {

    private EldabexManagerService eldabexManagerService;

    public ManagerViewModel(@NonNull Application application) {
        super(application);
        // Built once in the constructor from the HttpClientManager client and shared by all three
        // methods.
        eldabexManagerService = HttpClientManager.getInstance(application).getClient().createService(EldabexManagerService.class);
    }


    //pc端扫码登录轮询
    public LiveData<Map<String, String>> managerPollingScan(RequestBody requestBody) {
        return eldabexManagerService.managerPollingScan(requestBody);
    }

    //手机确认登录
    public LiveData<Map<String, String>> scanSuccess(RequestBody requestBody) {
        return eldabexManagerService.scanSuccess(requestBody);
    }

    //取消登录
    public LiveData<Map<String, String>> loginCancel(RequestBody requestBody) {
        return eldabexManagerService.loginCancel(requestBody);
    }
}
