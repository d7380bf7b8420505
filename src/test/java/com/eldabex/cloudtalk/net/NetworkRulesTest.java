/*
 * Checks the networking helpers against the test server that AppDriver provides. Retrofit services
 * that return LiveData deliver a value on success and post nothing on failure. RetrofitUtil builds
 * JSON request bodies, and SingleSourceLiveData follows only its newest source. UserCache persists
 * the signed-in user. Both Retrofit and Kalle reach the configured servers. Tests that need server
 * data sign in their own user first, so they do not depend on each other.
 */
package com.eldabex.cloudtalk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import org.robolectric.RuntimeEnvironment;

import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.EldabexUserInfo;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.eldabex.cloudtalk.suyuncode.net.EldabexUrl;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexUserService;
import com.eldabex.cloudtalk.utils.SingleSourceLiveData;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * Robolectric's application, used as the Context for the HTTP client, the services and the
     * user cache in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void liveDataGetsTheAnswerOnSuccessAndNothingOnFailure() throws Exception {
        // A freshly signed-in user gives an id the server is known to answer for.
        UserCacheInfo user = AppDriver.signIn(app, "丙");
        EldabexUserService service = HttpClientManager.getInstance(app).getClient().createService(EldabexUserService.class);
        // AppDriver.value unwraps the value the LiveData delivers, so a matching userCode shows
        // the success path reaches observers.
        assertEquals(user.getUserCode(), AppDriver.value(service.getUserInfo(user.getsId())).getUserCode());

        List<EldabexUserInfo> seen = new ArrayList<>();
        // An id the server does not know, so this request fails.
        LiveData<EldabexUserInfo> missing = service.getUserInfo("99999");
        // Anything the failed request posts to observers lands in seen.
        missing.observeForever(seen::add);
        // The stand-in refuses the unknown id; a second request shows the first one has ended.
        AppDriver.value(service.getUserInfo(user.getsId()));
        // The pause lets a late callback arrive, and idling the main looper runs any posted
        // delivery. An empty list therefore means nothing was posted, not merely that nothing has
        // been posted yet.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void jsonRequestCarriesTheObjectAsJson() throws Exception {
        Buffer buffer = new Buffer();
        // A one-entry map is enough to check both the serialised text and the media type.
        okhttp3.RequestBody body = RetrofitUtil.createJsonRequest(Collections.singletonMap("name", "部门"));
        body.writeTo(buffer);
        // The expected text has the Chinese value written as-is, so any escaping of non-ASCII
        // characters would fail this comparison.
        assertEquals("{\"name\":\"部门\"}", buffer.readUtf8());
        // The charset is part of the exact content-type string compared here.
        assertEquals("application/json; charset=utf-8", body.contentType().toString());
    }

    @Test
    public void singleSourceLiveDataFollowsOnlyTheLatestSource() {
        SingleSourceLiveData<String> live = new SingleSourceLiveData<>();
        List<String> seen = new ArrayList<>();
        // Observing before any source is set means each setValue below is delivered straight away
        // on the main thread.
        live.observeForever(seen::add);
        MutableLiveData<String> first = new MutableLiveData<>();
        MutableLiveData<String> second = new MutableLiveData<>();
        live.setSource(first);
        first.setValue("a");
        live.setSource(second);
        // After the switch, values from the first source must be dropped. "late" missing from seen
        // proves the first source was detached.
        first.setValue("late");
        second.setValue("b");
        assertEquals(List.of("a", "b"), seen);
    }

    @Test
    public void userCacheKeepsTheSignedInUser() {
        UserCache cache = new UserCache(app);
        // A cache with nothing saved gives null rather than an empty user.
        assertNull(cache.getUserCache());
        UserCacheInfo user = new UserCacheInfo();
        user.setsId("7");
        user.setCircleBack("http://x/c.png");
        cache.saveUserCache(user);
        // Reading through a second UserCache instance shows the user was persisted, not just held
        // in the first object.
        UserCacheInfo read = new UserCache(app).getUserCache();
        assertEquals("7", read.getsId());
        assertEquals("http://x/c.png", read.getCircleBack());
    }

    @Test
    public void theServerSettingRedirectsBothServersAndKalle() throws Exception {
        UserCacheInfo user = AppDriver.signIn(app, "丁");
        // A one-slot array holds the answer because the anonymous callback cannot assign a local
        // variable.
        String[] answer = new String[1];
        // The URL is built from EldabexDomain.DOMAIN, so the user's nickname comes back only if
        // that base leads to the test server.
        Kalle.get(EldabexDomain.DOMAIN + "/user/getByTalkId").param("talkId", user.getId())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // A failure is stored as text too, so the await below ends either way and
                        // the assertion message shows what failed.
                        answer[0] = response.isSucceed() ? response.succeed() : "failed " + response.failed();
                    }
                });
        // Kalle calls back asynchronously; await polls until the slot is filled.
        AppDriver.await(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"nickname\":\"丁\""));
        // Where no setting redirects it, the back end is reached over TLS.
        assertTrue(HttpUrl.get(EldabexUrl.LOGIN).isHttps());
        // Retrofit's full back-end URLs (the sign-in above) and its chat-server paths both arrive.
        Object[] ids = {user.getId()};
        // getUserBatch takes an array of talk ids. The first result's name must be the signed-in
        // user's nickname.
        assertEquals("丁", HttpClientManager.getInstance(app).getClient().createService(UserService.class)
                .getUserBatch(ids).execute().body().result.get(0).getName());
    }
}
