package com.eldabex.cloudtalk.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the SMS invite, and the clipboard when no SMS app answers. */
@RunWith(RobolectricTestRunner.class)
public class SmsManagerTest {

    @Test
    public void theInviteCarriesBothNumbersAndTheUsersLinkOrGoesToTheClipboard() {
        Application app = RuntimeEnvironment.getApplication();
        UserCacheInfo me = AppDriver.signIn(app, "短信");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String invite = "我正在使用云谈，点击链接加我为好友：cloudtalk://user/info?u=" + me.getId();

        SmsManager.sendInviteSMS(activity, Arrays.asList("13900000001", "13900000002"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000001%3B13900000002%3B", sms.getDataString());
        assertEquals("13900000001;13900000002;", sms.getStringExtra("address"));
        assertEquals(invite, sms.getStringExtra("sms_body"));

        shadowOf(app).checkActivities(true);
        SmsManager.sendInviteSMS(activity, Arrays.asList("13900000001"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.new_friend_invite_from_phone_contact_error), ShadowToast.getTextOfLatestToast());
    }
}
