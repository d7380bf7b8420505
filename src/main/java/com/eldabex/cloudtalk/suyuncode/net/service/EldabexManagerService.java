/*
 * Retrofit POST declarations for scan-login state. Each sends a body the caller builds and returns
 * a string-to-string map through LiveData.
 */
package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 扫码登录管理接口
 */

public interface EldabexManagerService {

    /**
     * Each call makes a single request, so any repeated polling is up to the caller.
     */
    @POST(EldabexUrl.MANAGER_POLLING_SCAN)
    LiveData<Map<String, String>> managerPollingScan(@Body RequestBody requestBody);

    @POST(EldabexUrl.SCAN_SUCCESS)
    LiveData<Map<String, String>> scanSuccess(@Body RequestBody requestBody);

    @POST(EldabexUrl.LOGIN_CANCEL)
    LiveData<Map<String, String>> loginCancel(@Body RequestBody requestBody);

}
