package com.eldabex.cloudtalk;

import android.app.Application;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;

/**
 * The application: sets up what the app needs once.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Kalle's requests follow the server setting, as Retrofit's do.
        Kalle.setConfig(KalleConfig.newBuilder().addInterceptor(HttpClientManager.SERVER_SETTING).build());
    }
}
