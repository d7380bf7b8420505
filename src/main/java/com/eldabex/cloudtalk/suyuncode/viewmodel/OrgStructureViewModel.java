/*
 * Loads the organization list for the user saved in UserCache. The constructor reads the cached
 * user and sets orgList's source during construction, so the screen gets a list source without
 * calling requestOrgList itself. Later calls to requestOrgList can point the same orgList at
 * another user id.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;
import com.eldabex.cloudtalk.utils.SingleSourceLiveData;

import java.util.List;
import java.util.Map;

public class OrgStructureViewModel extends AndroidViewModel {

    //部门接口的retrofit实例
    private EldabexDepartmentService eldabexDepartmentService;

    private UserCacheInfo user;
    //网络请求返回的已加入的通讯录live data
    private SingleSourceLiveData<List<Map<String, Object>>> orgList = new SingleSourceLiveData<>();

    public OrgStructureViewModel(@NonNull Application application) {
        super(application);
        eldabexDepartmentService = HttpClientManager.getInstance(application).getClient().createService(EldabexDepartmentService.class);
        UserCache userCache = new UserCache(application.getApplicationContext());
        user = userCache.getUserCache();
        // Relies on UserCache returning a user; the id from getsId is the one the initial request
        // uses.
        requestOrgList(user.getsId());
    }

    public void requestOrgList(String userId) {
        // This class always passes null as the second argument.
        orgList.setSource(eldabexDepartmentService.findInfoOrgByUserId(userId, null));
    }

    public SingleSourceLiveData<List<Map<String, Object>>> getOrgList() {
        return orgList;
    }
}
