/*
 * Forwards one friend lookup to EldabexFriendShipsService, and organization-user lookup, update
 * and removal to EldabexDepartmentService. Nothing is cached, and each call returns the service's
 * LiveData. The update and both deletes are typed as Object, so callers must interpret the reply
 * themselves.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.suyuncode.model.system.OrganizeUserModel;
import com.eldabex.cloudtalk.suyuncode.model.system.UserModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexFriendShipsService;

import java.util.List;

import okhttp3.RequestBody;

public class EditMemberInfoViewModel extends AndroidViewModel {


    private EldabexFriendShipsService eldabexFriendShipsService;
    private EldabexDepartmentService eldabexDepartmentService;

    public EditMemberInfoViewModel(@NonNull Application application) {
        super(application);
        eldabexFriendShipsService = HttpClientManager.getInstance(application).getClient().createService(EldabexFriendShipsService.class);
        // Both services are created from the same HttpClientManager client in the constructor, so
        // neither is null once the ViewModel exists.
        eldabexDepartmentService = HttpClientManager.getInstance(application).getClient().createService(EldabexDepartmentService.class);
    }

    /**
     * Argument order matters: mainUser goes first and assistantUser second, exactly as the service
     * declares them.
     */
    public LiveData<UserModel> findFriendModelById(Integer mainUser, Integer assistantUser) {
        return eldabexFriendShipsService.findFriendModelById(mainUser, assistantUser);
    }

    public LiveData<List<OrganizeUserModel>> findOrganizeUser(Integer userId, String userCode) {
        return eldabexDepartmentService.findOrganizeUser(userId, userCode);
    }

    public LiveData<Object> updateOrganizeUserModel(RequestBody body) {
        return eldabexDepartmentService.updateOrganizeUserModel(body);
    }

    /**
     * Two delete paths. This one sends a caller-built body, while deleteOrgUserModel sends two
     * plain parameters.
     */
    public LiveData<Object> deleteDepartmentUserModel(RequestBody body) {
        return eldabexDepartmentService.deleteDepartmentUserModel(body);
    }

    /**
     * userId comes before userCode here, the same order findOrganizeUser uses.
     */
    public LiveData<Object> deleteOrgUserModel(Integer userId, String userCode) {
        return eldabexDepartmentService.deleteOrgUserModel(userId, userCode);
    }
}
