package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.suyuncode.model.OrganizationModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyClassModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.model.system.VersionModel;
import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Description: 企业接口类
 */

public interface EldabexCorpService {

    /**
     * Description: 查看二维码信息
     *
     */
    @GET(EldabexUrl.APPLY_SECURITY)
    LiveData<ApplyModel> applySecurity(@Query("code") String code);

    /**
     * Description: 外部申请列表
     *
     */
    @GET(EldabexUrl.APPLY_CLASS_LIST)
    LiveData<List<ApplyClassModel>> getApplyList(@Query("id") String id);

    /**
     * 申请添加
     */
    @POST(EldabexUrl.APPLY_ADD)
    @Multipart
    Call<ApplyModel> addApply(@Part MultipartBody.Part file, @Part("model") String userInfoJson);

    /**
     * 申请模板排序
     */
    @POST(EldabexUrl.APPLY_CLASS_SORT)
    Call<Void> sortApplyClass(@Body RequestBody requestBody);

    /**
     * 申请模板添加
     */
    @POST(EldabexUrl.APPLY_CLASS_ADD)
    Call<ApplyClassModel> addApplyClass(@Body RequestBody requestBody);

    /**
     * Description: 申请详情
     *
     */
    @GET(EldabexUrl.APPLY_BY_ID)
    LiveData<ApplyModel> getApply(@Query("id") Integer id);

    /**
     * 申请修改
     */
    @POST(EldabexUrl.APPLY_UPDATE)
    Call<ApplyModel> setApply(@Body RequestBody requestBody);

    /**
     * 申请修改推荐默认图标
     */
    @POST(EldabexUrl.APPLY_UPDATE_AND_LOGO)
    @Multipart
    Call<ApplyModel> setApplyAndLogo(@Part MultipartBody.Part file, @Part("model") String applModel);

    /**
     * Description: 安全码
     *
     */
    @POST(EldabexUrl.APPLY_SECURITY_CODE)
    LiveData<List<ApplyClassModel>> getApplySecurityCode(@Body RequestBody requestBody);

    /**
     * 申请后修改Banner和图标，删除使用
     */
    @POST(EldabexUrl.CORP_UPDATE_LOGO_BANNER)
    @Multipart
    Call<CorpModel> setCorpLogoAndBanner(@Part List<MultipartBody.Part> files, @Part("model") String json);

    /**
     * 申请后第一次添加
     */
    @POST(EldabexUrl.CORP_ADD)
    @Multipart
    Call<CorpModel> addCorp(@Part List<MultipartBody.Part> files, @Part("model") String json);

    /**
     * 申请后第一次修改
     */
    @POST(EldabexUrl.CORP_UPDATE)
    Call<CorpModel> setCorp(@Body RequestBody requestBody);

    /**
     * 查看所在企业
     */
    @GET(EldabexUrl.JOIN_CORP)
    LiveData<OrganizationModel> getJoinCorp(@Query("userId") String userId);

    /**
     * 企业详情
     */
    @GET(EldabexUrl.CORP_INFO)
    LiveData<CorpModel> getCorpInfo(@Query("corpId") String corpId);

    /**
     * 最新版本
     */
    @GET(EldabexUrl.VERSION_LATEST)
    Call<VersionModel> versionLatest();

    /**
     * 解散企业
     */
    @POST(EldabexUrl.CORP_DISMISS)
    LiveData<String> dismissCorp(@Body RequestBody requestBody);

    /**
     * OCR身份识别
     */
    @POST(EldabexUrl.OCR_CARD)
    @Multipart
    Call<Object> ocrCard(@Part MultipartBody.Part body);

}
