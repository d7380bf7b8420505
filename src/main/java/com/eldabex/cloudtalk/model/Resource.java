package com.eldabex.cloudtalk.model;

/**
 * A value loaded in the background with the state of its loading. data may be null while loading
 * and after an error.
 */
public class Resource<T> {

    public final Status status;
    public final T data;

    public Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }
}
