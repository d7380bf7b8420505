package com.eldabex.cloudtalk.suyuncode.net.service;

import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.suyuncode.model.plan.PlanCycleModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description: 计划接口类
 */

public interface EldabexPlanService {

    /**
     * Description: 计划模板添加
     *
     */
    @POST(EldabexUrl.PLAN_CYCLE_ADD)
    Call<PlanCycleModel> addPlanCycle(@Body RequestBody requestBody);

    /**
     * 计划添加
     */
    @POST(EldabexUrl.PLAN_ADD)
    Call<PlanModel> addPlan(@Body RequestBody requestBody);

    /**
     * Description: 查询计划模板列表
     *
     */
    @GET(EldabexUrl.PLAN_CYCLE_LIST)
    LiveData<List<PlanCycleModel>> planCycleList(@Query("id") Integer id, @Query("userId") String userId);

    /**
     * Description: 查询计划列表
     *
     */
    @GET(EldabexUrl.PLAN_LIST)
    LiveData<List<PlanModel>> planList(@Query("userId") String userId, @Query("type") Integer type);
}
