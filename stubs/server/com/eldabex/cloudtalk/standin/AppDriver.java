/*
 * Part of the stand-in server (see StandInServer): drives the app under Robolectric for the start
 * launcher and the tests. Starts one stand-in per process and points the app's server setting at
 * it, and signs a user in the way the app's missing sign-in screen would: register and log in
 * through the app's own EldabexUserService, then keep the user in UserCache.
 */
package com.eldabex.cloudtalk.standin;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.Utils;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.EldabexUserInfo;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexUserService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

public class AppDriver {

    private static StandInServer server;
    private static int users;

    /**
     * The stand-in, started on first use (one per Robolectric sandbox), with the app's server
     * setting pointing at it. Libraries that keep the first Application in a static field (the
     * view-model factory, utilcode) are pointed at the running test's Application.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(HttpClientManager.SERVER, server.url());
        System.setProperty(HttpClientManager.CHAT_SERVER, server.chatUrl());
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Utils.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Registers a new user with that name, signs them in and keeps them in UserCache. */
    public static UserCacheInfo signIn(Context context, String nickname) {
        server();
        EldabexUserService service = HttpClientManager.getInstance(context).getClient().createService(EldabexUserService.class);
        Map<String, String> account = new HashMap<>();
        account.put("phone", String.valueOf(13800000000L + ++users));
        account.put("password", "secret" + users);
        account.put("nickname", nickname);
        value(service.register(RetrofitUtil.createJsonRequest(account)));
        account.remove("nickname");
        EldabexUserInfo info = value(service.loginLiveData(RetrofitUtil.createJsonRequest(account)));
        UserCacheInfo user = new UserCacheInfo();
        user.setId(info.getTalkId());
        user.setsId(String.valueOf(info.getId()));
        user.setName(info.getNickname());
        user.setPhoneNumber(info.getPhone());
        user.setPortraitUri(info.getPortrait());
        user.setUserCode(info.getUserCode());
        user.setCircleBack(info.getCircleBack());
        new UserCache(context).saveUserCache(user);
        return user;
    }

    /** The first value the LiveData gets. */
    public static <T> T value(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] got = {false};
        liveData.observeForever(t -> {
            value.set(t);
            got[0] = true;
        });
        await(() -> got[0]);
        return value.get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
