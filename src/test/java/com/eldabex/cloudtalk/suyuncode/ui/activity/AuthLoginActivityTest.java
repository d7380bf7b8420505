/*
 * Tests the scan-login screen. Each test builds an organisation with one app through Organisations
 * and stores a scan_login row for it. It then scans a PC-page QR URL from MainActivity to open
 * AuthLoginActivity. The test waits until the row reads scanned. The confirm button sets the row
 * to confirmed with the user's id, and the close button sets it to cancelled. Each test waits for
 * the activity to finish before checking the row. Each test keeps the row object loginCode
 * returned, and the status changes show up on it directly.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.Store;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.eldabex.cloudtalk.suyuncode.utils.commonUtil;
import com.eldabex.cloudtalk.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A login code scanned from the launcher's 扫一扫 is reported, then confirmed for the user
 * or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Taps within two seconds of the last one (in any test) are ignored.
        ReflectionHelpers.setStaticField(commonUtil.class, "lastClickTime", 0L);
    }

    @Test
    public void confirmShowsTheAppAndTheUserAndMarksTheCode() throws IOException {
        UserCacheInfo user = AppDriver.signIn(app, "扫码人");
        JsonObject login = newCode(user);
        AuthLoginActivity activity = open(login);
        TextView userName = activity.findViewById(R.id.tv_5);
        // Opening the screen loads the user and reports the scan asynchronously, so this waits for
        // both the name and the row's scanned status.
        AppDriver.await(() -> userName.length() > 0 && Store.is(login, "status", "scanned"));
        assertEquals("扫码人", userName.getText().toString());
        // tv_2 shows the name of the app that addApp created.
        assertEquals("考勤", ((TextView) activity.findViewById(R.id.tv_2)).getText().toString());

        // button1 is the confirm button.
        activity.findViewById(R.id.button1).performClick();
        // The row is read only after the activity finishes, when the confirmation is expected to
        // be recorded.
        AppDriver.await(() -> activity.isFinishing());
        assertEquals("confirmed", login.get("status").getAsString());
        // The confirmed row records the user's numeric sId, not the talk id.
        assertEquals(user.getsId(), login.get("userId").getAsString());
    }

    @Test
    public void closeCancelsTheCode() throws IOException {
        JsonObject login = newCode(AppDriver.signIn(app, "扫码人"));
        AuthLoginActivity activity = open(login);
        AppDriver.await(() -> Store.is(login, "status", "scanned"));

        // button2 closes the screen.
        activity.findViewById(R.id.button2).performClick();
        AppDriver.await(() -> activity.isFinishing());
        assertEquals("cancelled", login.get("status").getAsString());
    }

    /** A login code for an app of a new organisation of the user's. */
    private JsonObject newCode(UserCacheInfo user) throws IOException {
        Organisations organisations = new Organisations(app, user);
        // No portal and zero banners; only the app matters here.
        String corpId = organisations.create("扫码公司", null, 0);
        // The app name fixed here is the one the confirm test expects on screen.
        return Organisations.loginCode(organisations.addApp(corpId, organisations.addClass(corpId, "办公"), "考勤", ""));
    }

    /** Scans a QR picture of the PC page's code from the launcher's menu; the login screen it opens. */
    private AuthLoginActivity open(JsonObject login) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_scan);
        // The URL carries both the code and the app id as query parameters, the form MainActivity
        // has to read.
        AppDriver.scan(main, "https://pc.example/login?c=" + login.get("code").getAsString() + "&appId=" + login.get("appId").getAsInt());
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The scan must route to AuthLoginActivity, and the same intent then builds it, so its
        // extras are exactly what MainActivity passed.
        assertEquals(AuthLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthLoginActivity.class, intent).setup().get();
    }
}
