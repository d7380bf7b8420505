package com.eldabex.cloudtalk.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a Retrofit service return {@code LiveData<T>}: the request is sent once, when the LiveData
 * first becomes active, and a successful answer's body is posted to it. A failed request or an
 * error status posts nothing, so observers only see the server's answers.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Object> adapt(@NonNull Call<Object> call) {
                return new LiveData<Object>() {
                    private boolean started;  // onActive runs on the main thread

                    @Override
                    protected void onActive() {
                        if (!started) {
                            started = true;
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                                    if (response.isSuccessful()) {
                                        postValue(response.body());
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
