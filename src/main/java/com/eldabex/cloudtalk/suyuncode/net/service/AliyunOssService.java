/*
 * Retrofit declaration of a single multipart POST that carries several file parts.
 */
package com.eldabex.cloudtalk.suyuncode.net.service;

import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Every list element is sent as its own part, and the reply is parsed into a list of strings.
 */
public interface AliyunOssService {

    /**
     * Description: 多文件上传
     */
    @Multipart
    @POST(EldabexUrl.ALI_OSS_UPLOADS)
    Call<List<String>> uploadMultiImgs(@Part() List<MultipartBody.Part> images);

}
