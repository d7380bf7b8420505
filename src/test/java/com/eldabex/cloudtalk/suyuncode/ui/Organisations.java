package com.eldabex.cloudtalk.suyuncode.ui;

import android.app.Application;

import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.StandInServer;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgInfoViewModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgViewModel;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Organisations, app classes and apps for the tests, made through the app's own requests; scan-login codes for apps. */
public class Organisations {

    private final Application app;
    private final UserCacheInfo me;

    public Organisations(Application app, UserCacheInfo me) {
        this.app = app;
        this.me = me;
    }

    /** An organisation of the user's with that many banners; gives its id. */
    public String create(String name, String portal, int banners) throws IOException {
        CorpModel corp = new CorpModel();
        corp.setName(name);
        corp.setPortal(portal);
        corp.setUserCode(me.getUserCode());
        corp.setCreatedUser(Integer.valueOf(me.getsId()));
        File[] files = new File[4];
        for (int i = 0; i <= banners; i++) {
            files[i] = picture();
        }
        return new OrgInfoViewModel(app).add(corp, files).execute().body().getId();
    }

    /** An app class of the organisation; gives its id. */
    public int addClass(String corpId, String name) throws IOException {
        return new OrgViewModel(app).addApplyClass(name, me.getsId(), corpId).execute().body().getId();
    }

    /** An app in the class; gives its id. */
    public int addApp(String corpId, int classId, String name, String url) throws IOException {
        ApplyModel apply = new ApplyModel();
        apply.setName(name);
        apply.setUrl(url);
        apply.setClassId(classId);
        apply.setIspId(corpId);
        apply.setLogo(picture().getPath());
        return new OrgInfoViewModel(app).addApply(apply).execute().body().getId();
    }

    /** A login code for the app, as the PC page gets it from the back end; gives its row. */
    public static JsonObject loginCode(int appId) {
        JsonObject login = new JsonObject();
        login.addProperty("code", "c" + System.nanoTime());
        login.addProperty("appId", appId);
        login.addProperty("status", "waiting");
        StandInServer server = AppDriver.server();
        synchronized (server.store) {
            return server.store.insert("scan_login", login);
        }
    }

    private static File picture() throws IOException {
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
