package com.eldabex.cloudtalk.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * A LiveData fed by one source at a time: {@link #setSource} drops the previous source, so its
 * late answers no longer reach the observers.
 */
public class SingleSourceLiveData<T> extends MediatorLiveData<T> {

    private LiveData<T> source;

    public void setSource(LiveData<T> newSource) {
        if (source == newSource) {
            return;
        }
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        if (source != null) {
            addSource(source, this::setValue);
        }
    }
}
