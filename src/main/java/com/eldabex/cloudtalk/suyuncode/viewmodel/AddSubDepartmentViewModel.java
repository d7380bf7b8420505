/*
 * Forwards department lookups, creation, updates and deletion to EldabexDepartmentService and
 * hands back whatever LiveData the service returns; callers build each RequestBody themselves and
 * observe the result.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Thin wrapper over EldabexDepartmentService. Every method forwards one request, and no state or
 * cache is kept here.
 */
public class AddSubDepartmentViewModel extends AndroidViewModel {

    private EldabexDepartmentService eldabexDepartmentService;

    public AddSubDepartmentViewModel(@NonNull Application application) {
        super(application);
        // The service is created once per ViewModel from the client that HttpClientManager hands
        // out for this application, and every method below reuses it.
        eldabexDepartmentService = HttpClientManager.getInstance(application).getClient().createService(EldabexDepartmentService.class);
    }

    public LiveData<DepartmentModel> getDepartment(Integer departmentId) {
        return eldabexDepartmentService.getDepartment(departmentId);
    }

    public LiveData<DepartmentModel> addDepartment(RequestBody body){
        return eldabexDepartmentService.addDepartment(body);
    }

    public LiveData<DepartmentModel> updateDepartment(RequestBody body){
        return eldabexDepartmentService.updateDepartment(body);
    }

    /**
     * Unlike the other three methods, deletion yields a raw key-to-value map rather than a
     * DepartmentModel.
     */
    public LiveData<Map<String, Object>> deleteItem(RequestBody requestBody) {
        return eldabexDepartmentService.deleteItem(requestBody);
    }
}
