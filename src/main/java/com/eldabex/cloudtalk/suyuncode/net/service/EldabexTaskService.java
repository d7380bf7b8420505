package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Description: 用户任务接口
 */

public interface EldabexTaskService {

    /**
     * Description: 外部申请查询列表
     *
     */
    @GET(EldabexUrl.TASK_LIST)
    LiveData<Map<String, Integer>> getTaskList(@Query("userId") String userId, @Query("type") String type);

    /**
     * Description: 查询任务数量
     *
     */
    @GET(EldabexUrl.TASK_COUNT)
    LiveData<Map<String, Integer>> getTaskCount();

}
