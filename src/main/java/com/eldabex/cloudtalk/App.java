package com.eldabex.cloudtalk;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.sp.UserCache;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;

import io.rong.imkit.RongIM;

/**
 * The application: sets up what the app needs once.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode's helpers (and ToastUtils through Utils.getApp()) work on this application.
        Utils.init(this);
        // Kalle's requests follow the server setting, as Retrofit's do.
        Kalle.setConfig(KalleConfig.newBuilder().addInterceptor(HttpClientManager.SERVER_SETTING).build());
        // The IM service's current user is the signed-in user, if there is one.
        UserCacheInfo user = new UserCache(this).getUserCache();
        if (user != null) {
            RongIM.connect(user.getId());
        }
    }
}
