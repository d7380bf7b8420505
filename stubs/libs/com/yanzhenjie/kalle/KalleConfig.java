/*
 * Stand-in for Kalle's configuration (com.yanzhenjie.kalle, not served here): the interceptors
 * every request goes through.
 */
package com.yanzhenjie.kalle;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class KalleConfig {

    final OkHttpClient client;

    private KalleConfig(OkHttpClient client) {
        this.client = client;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Only interceptors are settable; Kalle's builder also takes timeouts and a converter.
         */
        private final OkHttpClient.Builder client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS);

        public Builder addInterceptor(Interceptor interceptor) {
            client.addInterceptor(interceptor);
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(client.build());
        }
    }
}
