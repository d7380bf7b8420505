package com.eldabex.cloudtalk.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;

/**
 * Caches one CorpModel as Gson JSON under a single key in a private SharedPreferences file, and
 * each save overwrites the previous one.
 */
public class CorpCache {
    private static final String SP_NAME = "corp_cache";
    private static final String SP_CACHE_CORP = "active_corp";

    private final SharedPreferences sp;

    public CorpCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveCorp(CorpModel model) {
        Gson gson = new Gson();
        String corpJson = gson.toJson(model);
        // commit writes synchronously and its boolean result is ignored.
        sp.edit()
                .putString(SP_CACHE_CORP, corpJson)
                .commit();
    }

    public CorpModel getCorpInfo() {
        try {
            Gson gson = new Gson();
            // A missing key defaults to "", which yields null just like a JSON parse failure
            // below, so callers must handle null in both cases.
            String corpJson = sp.getString(SP_CACHE_CORP, "");
            if (TextUtils.isEmpty(corpJson)) {
                return null;
            } else {
                return gson.fromJson(corpJson, CorpModel.class);
            }
        } catch (Exception e) {
            //无法读取缓存的企业信息
            e.printStackTrace();
            return null;
        }
    }
}
