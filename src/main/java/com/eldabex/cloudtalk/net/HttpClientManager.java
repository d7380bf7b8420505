package com.eldabex.cloudtalk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldabex.cloudtalk.BuildConfig;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client: one OkHttp client, and Retrofit on it with Gson and LiveData returns.
 * <p>
 * Where the servers are is set by the system properties {@link #SERVER} (the back end,
 * {@link EldabexDomain#DOMAIN} by default), read at each request: {@link #SERVER_SETTING} sends
 * each request built on the back end's address to the setting's address; and {@link #CHAT_SERVER}
 * (the chat server, {@link BuildConfig#SEALTALK_SERVER} by default), read once when the instance
 * is built: Retrofit's relative paths go there.
 */
public class HttpClientManager {

    public static final String SERVER = "cloudtalk.server";
    public static final String CHAT_SERVER = "cloudtalk.chat.server";

    /**
     * Sends a request for {@link EldabexDomain#DOMAIN} to the server setting's address instead.
     */
    public static final Interceptor SERVER_SETTING = chain -> {
        Request request = chain.request();
        String url = request.url().toString();
        String server = System.getProperty(SERVER, EldabexDomain.DOMAIN);
        if (url.startsWith(EldabexDomain.DOMAIN) && !server.equals(EldabexDomain.DOMAIN)) {
            HttpUrl target = HttpUrl.get(server + url.substring(EldabexDomain.DOMAIN.length()));
            request = request.newBuilder().url(target).build();
        }
        return chain.proceed(request);
    };

    private static HttpClientManager instance;

    private final OkHttpClient okHttpClient;
    private final RetrofitClient client;

    private HttpClientManager() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(SERVER_SETTING)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        String chatServer = System.getProperty(CHAT_SERVER, BuildConfig.SEALTALK_SERVER);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(chatServer.endsWith("/") ? chatServer : chatServer + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                // Callbacks on the main thread, as Retrofit gives them on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        client = new RetrofitClient(retrofit);
    }

    public static synchronized HttpClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public RetrofitClient getClient() {
        return client;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
