package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.StandInServer;
import com.eldabex.cloudtalk.standin.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: a scanned login code is reported, then confirmed for the user or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginActivityTest {

    @Test
    public void confirmShowsTheAppAndTheUserAndMarksTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCacheInfo user = AppDriver.signIn(app, "扫码人");
        JsonObject login = newCode();
        AuthLoginActivity activity = open(login);
        TextView userName = activity.findViewById(R.id.tv_5);
        AppDriver.await(() -> userName.length() > 0 && Store.is(login, "status", "scanned"));
        assertEquals("扫码人", userName.getText().toString());
        assertEquals("考勤", ((TextView) activity.findViewById(R.id.tv_2)).getText().toString());

        // Taps within two seconds of the last one are ignored.
        Thread.sleep(2100);
        activity.findViewById(R.id.button1).performClick();
        AppDriver.await(() -> activity.isFinishing());
        assertEquals("confirmed", login.get("status").getAsString());
        assertEquals(user.getsId(), login.get("userId").getAsString());
    }

    @Test
    public void closeCancelsTheCode() throws Exception {
        AppDriver.signIn(RuntimeEnvironment.getApplication(), "扫码人");
        JsonObject login = newCode();
        AuthLoginActivity activity = open(login);
        AppDriver.await(() -> Store.is(login, "status", "scanned"));

        Thread.sleep(2100);
        activity.findViewById(R.id.button2).performClick();
        AppDriver.await(() -> activity.isFinishing());
        assertEquals("cancelled", login.get("status").getAsString());
    }

    /** A login code as the PC page gets it, for an app of an organisation. */
    private static JsonObject newCode() {
        StandInServer server = AppDriver.server();
        synchronized (server.store) {
            JsonObject apply = new JsonObject();
            apply.addProperty("name", "考勤");
            apply.addProperty("logo", server.saveFile("logo.png", new byte[]{1}));
            server.store.insert("apply", apply);
            JsonObject login = new JsonObject();
            login.addProperty("code", "c" + System.nanoTime());
            login.addProperty("appId", apply.get("id").getAsInt());
            login.addProperty("status", "waiting");
            return server.store.insert("scan_login", login);
        }
    }

    private static AuthLoginActivity open(JsonObject login) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthLoginActivity.class);
        intent.putExtra("data", "https://pc.example/login?c=" + login.get("code").getAsString()
                + "&appId=" + login.get("appId").getAsInt());
        return Robolectric.buildActivity(AuthLoginActivity.class, intent).setup().get();
    }
}
