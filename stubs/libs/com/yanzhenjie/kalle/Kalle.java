/*
 * Stand-in for the Kalle HTTP client (com.yanzhenjie.kalle, not served by any registry here).
 * Only the members the app calls: Kalle.get/post, param, file, files, body(JsonBody) and
 * perform(SimpleCallback). Requests are real HTTP requests made through OkHttp; answers reach the
 * callback on the main thread. GET parameters go in the query; POST parameters go as a form, or as
 * multipart when there are files.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Kalle {

    private static OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * Sets what every request goes through.
     */
    public static void setConfig(KalleConfig config) {
        client = config.client;
    }

    public static Api get(String url) {
        return new Api("GET", url);
    }

    public static Api post(String url) {
        return new Api("POST", url);
    }

    public static class Api {
        private final String method;
        private final String url;
        private final List<String[]> params = new ArrayList<>();
        private final List<Object[]> files = new ArrayList<>();
        private RequestBody body;

        Api(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Api param(String key, String value) {
            params.add(new String[]{key, value});
            return this;
        }

        public Api param(String key, int value) {
            return param(key, String.valueOf(value));
        }

        public Api file(String key, File file) {
            files.add(new Object[]{key, file});
            return this;
        }

        public Api files(String key, List<File> fileList) {
            for (File file : fileList) {
                file(key, file);
            }
            return this;
        }

        public Api body(RequestBody requestBody) {
            body = requestBody;
            return this;
        }

        /**
         * Success here means an HTTP 2xx status, and the body text is handed over as the succeeded
         * value whatever S is, where Kalle builds the answer with the converter set in its
         * KalleConfig.
         */
        public <S> void perform(SimpleCallback<S> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            client.newCall(build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reaches onResponse as a failed answer holding the
                    // exception's message; Kalle's SimpleCallback gets such failures in
                    // onException instead.
                    main.post(() -> callback.onResponse(new SimpleResponse<>(false, null, String.valueOf(e.getMessage()))));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text = response.body() == null ? "" : response.body().string();
                    boolean ok = response.isSuccessful();
                    @SuppressWarnings("unchecked") S succeed = ok ? (S) text : null;
                    main.post(() -> callback.onResponse(new SimpleResponse<>(ok, succeed, ok ? null : text)));
                }
            });
        }

        private Request build() {
            if ("GET".equals(method)) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (String[] param : params) {
                    urlBuilder.addQueryParameter(param[0], param[1]);
                }
                return new Request.Builder().url(urlBuilder.build()).get().build();
            }
            RequestBody requestBody = body;
            if (requestBody == null && files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (String[] param : params) {
                    form.add(param[0], param[1]);
                }
                requestBody = form.build();
            } else if (requestBody == null) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String[] param : params) {
                    multipart.addFormDataPart(param[0], param[1]);
                }
                for (Object[] entry : files) {
                    File file = (File) entry[1];
                    multipart.addFormDataPart((String) entry[0], file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                requestBody = multipart.build();
            }
            return new Request.Builder().url(url).post(requestBody).build();
        }
    }
}
