/*
 * Stores the signed-in user as one Gson JSON string under a fixed key in private shared
 * preferences, and saving replaces the previous user.
 */
package com.eldabex.cloudtalk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.google.gson.Gson;

/**
 * The signed-in user, kept in shared preferences.
 */
public class UserCache {

    private static final String SP_NAME = "user_cache";
    private static final String KEY_USER = "user";

    private final SharedPreferences sp;

    public UserCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user, or null when nobody has signed in.
     */
    public UserCacheInfo getUserCache() {
        String json = sp.getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserCacheInfo.class);
    }

    public void saveUserCache(UserCacheInfo userCacheInfo) {
        // commit writes to disk before returning and blocks the caller. Saving null stores the
        // text null, which getUserCache reads back as null.
        sp.edit().putString(KEY_USER, new Gson().toJson(userCacheInfo)).commit();
    }
}
