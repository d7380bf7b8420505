/*
 * Handles application classes for a corporation through EldabexCorpService. The list of classes
 * goes through applyList, which requestApplyList fills and getApplyList exposes. Adding and
 * reordering classes return Retrofit Calls that the caller must enqueue or execute.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyClassModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.utils.SingleSourceLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OrgViewModel extends AndroidViewModel {

    private EldabexCorpService corpService;
    private MutableLiveData<List<OrgItemModel>> appTypeList;
    private MutableLiveData<List<OrgItemModel>> appDetailList;
    private MutableLiveData<List<OrgItemModel>> orgMemberList;
    private SingleSourceLiveData<List<ApplyClassModel>> applyList = new SingleSourceLiveData<>();


    public OrgViewModel(@NonNull Application application) {
        super(application);
        corpService = HttpClientManager.getInstance(application).getClient().createService(EldabexCorpService.class);
    }

    public void requestApplyList(String corpId) {
        // corpId is passed straight to the service, and the result becomes applyList's source.
        applyList.setSource(corpService.getApplyList(corpId));
    }

    public SingleSourceLiveData<List<ApplyClassModel>> getApplyList() {
        return applyList;
    }


    /**
     * Builds a JSON object with exactly three string keys (name, createdUser and corpId) and sends
     * it through RetrofitUtil.createJsonRequest.
     */
    public Call<ApplyClassModel> addApplyClass(String name, String createdUser, String corpId) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("createdUser", createdUser);
        params.put("corpId", corpId);
        return corpService.addApplyClass(RetrofitUtil.createJsonRequest(params));
    }

    /**
     * The whole list is serialized in its current order, so the caller must arrange the items
     * before calling.
     */
    public Call<Void> sortApplyClass(List<OrgItemModel> list) {
        return corpService.sortApplyClass(RetrofitUtil.createJsonRequest(list));
    }
}
