/*
 * Holds two lists: plans, filled by requestPlanList, and plan cycles, filled by
 * requestPlanCycleList, each observed through its own getter. Adding a plan or a cycle serializes
 * the model to JSON with RetrofitUtil and returns a Retrofit Call that sends nothing until it is
 * enqueued or executed.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanCycleModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexPlanService;
import com.eldabex.cloudtalk.utils.SingleSourceLiveData;

import java.util.List;

import retrofit2.Call;

public class PlanViewModel extends AndroidViewModel {

    //网络请求返回的任务列表live data
    private SingleSourceLiveData<List<PlanModel>> planList = new SingleSourceLiveData<>();
    //网络请求返回的周期列表live data
    private SingleSourceLiveData<List<PlanCycleModel>> planCycleList = new SingleSourceLiveData<>();
    //任务周期接口的retrofit实例
    private EldabexPlanService service;

    public PlanViewModel(@NonNull Application application) {
        super(application);
        // getApplication() returns the same Application passed to the constructor, so this builds
        // the service the same way the other ViewModels build theirs.
        service = HttpClientManager.getInstance(getApplication()).getClient().createService(EldabexPlanService.class);
    }

    //请求获取任务列表的接口
    public void requestPlanList(String keyword, int pageNo) {
        // pageNo is a primitive int, so a page number must always be given; keyword goes through
        // unchanged.
        planList.setSource(service.planList(keyword, pageNo));
    }

    public SingleSourceLiveData<List<PlanModel>> getPlanList() {
        return planList;
    }

    //新增任务
    public Call<PlanModel> addPlan(PlanModel planModel) {
        return service.addPlan(RetrofitUtil.createJsonRequest(planModel));
    }

    //任务周期
    //请求获取任务周期的接口
    public void requestPlanCycleList(Integer planItemId, String orgId) {
        // planItemId is an Integer and may be null; both values are forwarded without checks.
        planCycleList.setSource(service.planCycleList(planItemId, orgId));
    }

    public SingleSourceLiveData<List<PlanCycleModel>> getPlanCycleList() {
        return planCycleList;
    }

    //新增任务周期
    public Call<PlanCycleModel> addPlanCycle(PlanCycleModel planCycleModel) {
        return service.addPlanCycle(RetrofitUtil.createJsonRequest(planCycleModel));
    }


}
