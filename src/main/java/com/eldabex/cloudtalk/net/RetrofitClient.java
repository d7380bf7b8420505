/*
 * Wraps one Retrofit instance to build service interfaces, and only the net package can construct
 * it.
 */
package com.eldabex.cloudtalk.net;

import retrofit2.Retrofit;

/**
 * Makes the Retrofit services.
 */
public class RetrofitClient {

    private final Retrofit retrofit;

    RetrofitClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
