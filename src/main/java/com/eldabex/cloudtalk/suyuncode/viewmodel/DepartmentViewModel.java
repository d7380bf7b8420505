/*
 * Gathers department and user requests from two services behind one AndroidViewModel. Department
 * info is the only result held as state: requestDeptInfo routes the service's LiveData into
 * deptInfo, and the screen observes it through getDeptInfo. The user add, update and batch-lookup
 * methods return Retrofit Calls, which send nothing until the caller enqueues or executes them.
 * getDeptAndOrg hands its LiveData straight back.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;
import com.eldabex.cloudtalk.utils.SingleSourceLiveData;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class DepartmentViewModel extends AndroidViewModel {

    /**
     * Created with the ViewModel and never reassigned, so getDeptInfo returns the same object
     * across every requestDeptInfo call.
     */
    private SingleSourceLiveData<Map<String, Object>> deptInfo = new SingleSourceLiveData<>();
    //部门接口的retrofit实例
    private EldabexDepartmentService eldabexDepartmentService;
    private UserService userService;

    public DepartmentViewModel(@NonNull Application application) {
        super(application);
        eldabexDepartmentService = HttpClientManager.getInstance(application).getClient().createService(EldabexDepartmentService.class);
        userService = HttpClientManager.getInstance(application).getClient().createService(UserService.class);
    }


    /**
     * userCode, the department id and its parent id go to the service unchanged.
     */
    public void requestDeptInfo(String userCode, Integer id, Integer parentId) {
        deptInfo.setSource(eldabexDepartmentService.findDeptInfo(userCode, id, parentId));
    }

    public SingleSourceLiveData<Map<String, Object>> getDeptInfo() {
        return deptInfo;
    }


    /**
     * Sends a caller-built body for several users at once and expects a list back.
     */
    public Call<List<DepartmentUserModel>> addUserList(RequestBody requestBody) {
        return eldabexDepartmentService.addUserList(requestBody);
    }


    public Call<DepartmentUserModel> addUser(RequestBody requestBody) {
        return eldabexDepartmentService.addUser(requestBody);
    }

    public Call<DepartmentUserModel> updateUserModel(RequestBody requestBody) {
        return eldabexDepartmentService.updateUserModel(requestBody);
    }

    /**
     * Goes to UserService rather than the department service; the ids array is passed as is, and
     * the reply comes wrapped in Result.
     */
    public Call<Result<List<UserInfo>>> getUserList(Object[] ids) {
        return userService.getUserBatch(ids);
    }

    public LiveData<Map<String, Object>> getDeptAndOrg(String userCode, Integer userId) {
        return eldabexDepartmentService.getDeptAndOrg(userCode, userId);
    }
}
