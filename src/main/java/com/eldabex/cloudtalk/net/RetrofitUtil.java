package com.eldabex.cloudtalk.net;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for the Retrofit services.
 */
public class RetrofitUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The object as a JSON request body.
     */
    public static RequestBody createJsonRequest(Object object) {
        return RequestBody.create(JSON, new Gson().toJson(object));
    }
}
