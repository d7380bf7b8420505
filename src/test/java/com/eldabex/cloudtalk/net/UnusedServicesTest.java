/*
 * Drives, in one scenario against the test server, the Retrofit services that no screen calls
 * directly. Two users sign in, and the second is renamed and given a portrait. The two become
 * friends and the friendship lookups are checked, then a batch user lookup runs. An organisation
 * with an app class and an app is created, and a picture is uploaded. Later steps rely on earlier
 * ones: the friendship and batch lookups expect the new name, and the scan-login lookup needs the
 * app made through Organisations.
 */
package com.eldabex.cloudtalk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.EldabexUserInfo;
import com.eldabex.cloudtalk.suyuncode.model.system.FriendShipsInfoModel;
import com.eldabex.cloudtalk.suyuncode.model.system.UserModel;
import com.eldabex.cloudtalk.suyuncode.net.service.AliyunOssService;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexFriendShipsService;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexUserService;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The services no screen uses answer from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UnusedServicesTest {

    @Test
    public void usersFriendsOrganisationsAndUploadsGoThroughTheServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        UserCacheInfo friend = AppDriver.signIn(app, "乙");
        // One RetrofitClient creates every service used below.
        RetrofitClient client = HttpClientManager.getInstance(app).getClient();
        EldabexUserService users = client.createService(EldabexUserService.class);

        // getByTalkId takes the public talk id, while the update bodies below use the numeric sId.
        EldabexUserInfo found = users.getByTalkId(friend.getId()).execute().body();
        assertEquals("乙", found.getNickname());
        // sId is a numeric string, parsed once for the JSON bodies and the friendship queries.
        int theirs = Integer.parseInt(friend.getsId());
        // The update responses are not checked; the getUserInfo read that follows shows whether
        // both changes were stored.
        users.updateName(RetrofitUtil.createJsonRequest(Map.of("id", theirs, "nickname", "乙二"))).execute();
        users.updatePortrait(RetrofitUtil.createJsonRequest(Map.of("id", theirs, "portrait", "https://pics.example/b.png"))).execute();
        EldabexUserInfo renamed = AppDriver.value(users.getUserInfo(friend.getsId()));
        assertEquals("乙二", renamed.getNickname());
        assertEquals("https://pics.example/b.png", renamed.getPortrait());

        // The friendship is set up through AppDriver, so the two lookups below query an existing
        // link between me and friend.
        AppDriver.befriend(me, friend);
        EldabexFriendShipsService ships = client.createService(EldabexFriendShipsService.class);
        int mine = Integer.parseInt(me.getsId());
        UserModel friendModel = AppDriver.value(ships.findFriendModelById(mine, theirs));
        assertEquals(friend.getId(), friendModel.getTalkId());
        // Expecting the new name checks that friendship info reflects the rename made earlier.
        FriendShipsInfoModel info = AppDriver.value(ships.getFriendShipsInfos(mine, 0, theirs));
        assertEquals("乙二", info.getName());

        Result<List<UserInfo>> batch = client.createService(UserService.class).getUserBatch(new Object[]{friend.getId()}).execute().body();
        // The batch lookup also returns the renamed name.
        assertEquals("乙二", batch.result.get(0).getName());

        // Organisation lookups: the user's organisations, and the app a scan-login code is for.
        Organisations organisations = new Organisations(app, me);
        // No portal and zero banners; create gives the new organisation's id as a string.
        String corpId = organisations.create("甲的公司", null, 0);
        EldabexCorpService corps = client.createService(EldabexCorpService.class);
        assertEquals("甲的公司", AppDriver.value(corps.getJoinCorp(me.getsId())).get(0).getName());
        // addClass and addApp give the app id that loginCode stores in a scan_login row. That
        // row's code is what applySecurity looks up to name the app.
        JsonObject login = Organisations.loginCode(organisations.addApp(corpId, organisations.addClass(corpId, "办公"), "考勤", ""));
        assertEquals("考勤", AppDriver.value(corps.applySecurity(login.get("code").getAsString())).getName());

        // The upload is checked only by the URL it returns, so three bytes under an image/png type
        // are enough.
        RequestBody picture = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        List<String> urls = client.createService(AliyunOssService.class)
                .uploadMultiImgs(Collections.singletonList(MultipartBody.Part.createFormData("file", "a.png", picture)))
                .execute().body();
        // Each returned URL must point under the test server's /files/ path; the first is checked.
        assertTrue(urls.get(0).startsWith(AppDriver.server().url() + "/files/"));
    }
}
