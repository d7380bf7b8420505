/*
 * Retrofit declarations for registering, logging in, and fetching and updating user records.
 * LiveData methods deliver parsed results, while the caller must execute or enqueue Call methods
 * itself. The register and user-info URLs are each declared twice with different reply types.
 */
package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.suyuncode.model.EldabexUserInfo;
import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description: 用户接口类
 */

public interface EldabexUserService {

    /**
     * Parses the user lookup reply into an EldabexUserInfo delivered through LiveData.
     */
    @GET(EldabexUrl.GET_USER_INFO)
    LiveData<EldabexUserInfo> getUserInfo(@Query("id") String userId);

    /**
     * Hits the same URL with the same id parameter but returns the raw, unparsed ResponseBody,
     * which the caller has to read and close.
     */
    @GET(EldabexUrl.GET_USER_INFO)
    Call<ResponseBody> getUserInfo2(@Query("id") String userId);

    /**
     * Description: 注册
     *
     */
    @POST(EldabexUrl.REGISTER)
    LiveData<EldabexUserInfo> register(@Body RequestBody requestBody);

    /**
     * Description: 注册
     *
     */
    @POST(EldabexUrl.REGISTER)
    LiveData<Result<String>> register2(@Body RequestBody requestBody);

    /**
     * Description: 登录
     *
     */
    @POST(EldabexUrl.LOGIN)
    LiveData<EldabexUserInfo> loginLiveData(@Body RequestBody requestBody);

    /**
     * Description: 更新姓名
     *
     */
    @POST(EldabexUrl.UPDATE_NAME)
    Call<EldabexUserInfo> updateName(@Body RequestBody requestBody);

    /**
     * Description: 更新头像
     *
     */
    @POST(EldabexUrl.UPDATE_PORTRAIT)
    Call<ResponseBody> updatePortrait(@Body RequestBody requestBody);

    /**
     * 获取用户信息
     */
    @GET(EldabexUrl.GET_USER_BY_TALK)
    Call<EldabexUserInfo> getByTalkId(@Query("talkId") String talkId);

}
