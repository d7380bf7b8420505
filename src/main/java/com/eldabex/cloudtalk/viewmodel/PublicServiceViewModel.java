/*
 * Holds the results of the latest public-service search for the screens that observe them.
 */
package com.eldabex.cloudtalk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.PublicServiceProfile;

/**
 * Public services found on the IM service.
 */
public class PublicServiceViewModel extends ViewModel {

    private final MutableLiveData<List<PublicServiceProfile>> publicServices = new MutableLiveData<>();

    public LiveData<List<PublicServiceProfile>> getPublicServices() {
        return publicServices;
    }

    /**
     * Runs the search through RongIM and stores the answer with setValue, so it must be called on
     * the main thread; each search replaces the previous list.
     */
    public void searchPublicServices(String keyword) {
        publicServices.setValue(RongIM.getInstance().searchPublicService(keyword));
    }
}
