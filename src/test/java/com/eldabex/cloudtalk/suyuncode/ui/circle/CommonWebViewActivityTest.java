/*
 * Exercises the bridge between a web page and the app's general web page screen. Each test opens
 * the screen on a fixed address, plays page alerts through PageBridge and reads the app's reply
 * with PageBridge.lastAnswer. A reply has the action call-back, a type that is the callback name
 * the page passed as success or error, and a data field. The tests cover phone info, sign-in to
 * the active organisation, location and QR round trips through other screens, image preview, card
 * scan, camera upload, theme colours, closing and the file chooser. Replies that arrive later are
 * waited for with AppDriver.await.
 */
package com.eldabex.cloudtalk.suyuncode.ui.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.CorpCache;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.eldabex.cloudtalk.suyuncode.ui.activity.LocationActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The web page and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    /**
     * The Robolectric application the tests grant permissions on and write the active organisation
     * into.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pageGetsPhoneInfoAndSignsInOnlyToAnOrganisationOfTheUser() throws IOException {
        // A second user creates an organisation first. Signing in as the web user afterwards
        // leaves that organisation foreign to them, for the refusal case at the end.
        String foreign = new Organisations(app, AppDriver.signIn(app, "别家用户")).create("别家公司", null, 0);
        UserCacheInfo user = AppDriver.signIn(app, "网页用户");
        useCorp(new Organisations(app, user).create("网页公司", null, 0));
        // The permission and the SIM operator are set before the screen opens, so getPhoneInfo can
        // read the carrier. The carrier comes back URL-encoded in operatorType.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        CommonWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);

        assertTrue(PageBridge.alert(webView, "{\"action\":\"getPhoneInfo\",\"success\":\"phoneOk\"}"));
        JSONObject answer = PageBridge.lastAnswer(webView);
        assertEquals("call-back", answer.getString("action"));
        assertEquals("phoneOk", answer.getString("type"));
        assertEquals(Build.MODEL, answer.getJSONObject("data").getString("model"));
        assertEquals(URLEncoder.encode("中国联通", StandardCharsets.UTF_8), answer.getJSONObject("data").getString("operatorType"));

        String login = "{\"action\":\"login\",\"success\":\"loginOk\",\"error\":\"loginFailed\"}";
        PageBridge.alert(webView, login);
        // Login answers asynchronously, so the test waits until the last reply carries the success
        // name instead of reading it at once.
        AppDriver.await(() -> "loginOk".equals(PageBridge.lastAnswer(webView).getString("type")));
        JSONObject session = PageBridge.lastAnswer(webView).getJSONObject("data");
        assertEquals(user.getsId(), session.getString("userId"));
        assertFalse(session.getString("token").isEmpty());

        // An organisation the user has not joined refuses: the page hears of a network fault.
        useCorp(foreign);
        PageBridge.alert(webView, login);
        // The failure reply uses the error callback name, and its data is a plain message string
        // rather than an object.
        AppDriver.await(() -> "loginFailed".equals(PageBridge.lastAnswer(webView).getString("type")));
        assertEquals("网络异常", PageBridge.lastAnswer(webView).getString("data"));
    }

    @Test
    public void locateAndScanRoundTripsReturnTheLocationAndTheCodeToThePage() throws Exception {
        AppDriver.signIn(app, "定位用户");
        CommonWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        // Latitude, longitude and scope arrive as strings. The reply below gives the coordinates
        // back as numbers, compared with a 1e-9 tolerance.
        PageBridge.alert(webView, "{\"action\":\"locate\",\"latitude\":\"31.23\",\"longitude\":\"121.47\","
                + "\"scope\":\"500\",\"success\":\"located\",\"error\":\"notLocated\"}");

        // The locate action starts LocationActivity for a result. The test builds that screen from
        // the same intent, presses send, and hands its result back through receiveResult; that
        // hand-back is what makes the web screen answer the page.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
        location.findViewById(R.id.location_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(location).getResultIntent());

        JSONObject answer = PageBridge.lastAnswer(webView);
        assertEquals("located", answer.getString("type"));
        assertEquals(31.23, answer.getJSONObject("data").getDoubleValue("latitude"), 1e-9);
        assertEquals(121.47, answer.getJSONObject("data").getDoubleValue("longitude"), 1e-9);

        // Scanning reads a QR code from a chosen picture.
        PageBridge.alert(webView, "{\"action\":\"scan\",\"success\":\"scanned\",\"error\":\"notScanned\"}");
        // The reply must carry the same text that AppDriver.scan was given, under data.text.
        AppDriver.scan(activity, "https://page.example/s/42");

        answer = PageBridge.lastAnswer(webView);
        assertEquals("scanned", answer.getString("type"));
        assertEquals("https://page.example/s/42", answer.getJSONObject("data").getString("text"));
    }

    @Test
    public void previewScanCardAndCameraUploadAnswerThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        assertTrue(PageBridge.alert(webView, "{\"action\":\"previewImage\",\"urls\":[\"https://page.example/1.png\","
                + "\"https://page.example/2.png\",\"https://page.example/3.png\"],\"current\":\"https://page.example/2.png\"}"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        View shown = Robolectric.buildActivity(BGAPhotoPreviewActivity.class, preview).setup().get().getWindow().getDecorView();
        assertEquals("2/3", AppDriver.text(shown, android.R.id.title));

        // Rows in the server's card_scan table are counted first, so the scan is proved by exactly
        // one new row rather than by a fixed total.
        int scans = AppDriver.server().store.table("card_scan").size();
        PageBridge.alert(webView, "{\"action\":\"scanCard\",\"success\":\"cardRead\",\"error\":\"cardFailed\"}");
        AppDriver.takePicture(activity);
        // The card reply is asynchronous. The wait takes the first non-null reply as the card
        // result, which relies on the preview having sent no reply.
        AppDriver.await(() -> PageBridge.lastAnswer(webView) != null);
        assertEquals("cardRead", PageBridge.lastAnswer(webView).getString("type"));
        assertEquals(scans + 1, AppDriver.server().store.table("card_scan").size());

        // The picture reaches the page as base64, here at half size.
        PageBridge.alert(webView, "{\"action\":\"uploadImageFromCamera\",\"success\":\"imageOk\",\"error\":\"imageFailed\","
                + "\"compression\":true,\"quality\":80,\"resize\":50}");
        // With resize 50, the picture comes back 20 pixels wide; the next case shows it is 40
        // pixels wide at full size. No wait is used, so this reply is already set when takePicture
        // returns.
        AppDriver.takePicture(activity);
        JSONObject answer = PageBridge.lastAnswer(webView);
        assertEquals("imageOk", answer.getString("type"));
        byte[] image = Base64.decode(answer.getString("data"), Base64.DEFAULT);
        assertEquals(20, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        // Without the compression field it goes at full size.
        PageBridge.alert(webView, "{\"action\":\"uploadImageFromCamera\",\"success\":\"fullOk\",\"error\":\"fullFailed\"}");
        AppDriver.takePicture(activity);
        answer = PageBridge.lastAnswer(webView);
        assertEquals("fullOk", answer.getString("type"));
        image = Base64.decode(answer.getString("data"), Base64.DEFAULT);
        // Leaving out compression keeps the original width of 40 pixels.
        assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void themeMessagesRecolourTheTitleBarAndPlainAlertsStayWithThePage() {
        CommonWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        // The page sends the colour as RGB; the app makes it opaque.
        assertTrue(PageBridge.alert(webView, "$eldabex$changeTheme$" + 0x336699));
        // The message carries the colour in decimal, 0x336699 being 3368601. The bar then reads
        // 0xFF336699, with the alpha byte set to FF.
        assertEquals(0xFF336699, titleBarColour(activity));
        assertTrue(PageBridge.alert(webView, "$eldabex$revertTheme$"));
        // Reverting restores opaque white.
        assertEquals(0xFFFFFFFF, titleBarColour(activity));

        // Plain text and an unknown action return false, which leaves the alert to the WebView's
        // default handling. close returns true and finishes the screen.
        assertFalse(PageBridge.alert(webView, "你好"));
        assertFalse(PageBridge.alert(webView, "{\"action\":\"dance\"}"));
        assertTrue(PageBridge.alert(webView, "{\"action\":\"close\"}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        CommonWebViewActivity activity = open();
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_view)).getView();
        // A one-element array lets the callback lambda store the Uris it receives, since a local
        // variable captured by a lambda cannot be reassigned.
        Uri[][] picked = {null};
        // Returning true means the app takes over the chooser and will call the callback later.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, null));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // A chooser result holding a single data Uri reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    private CommonWebViewActivity open() {
        // Every test opens the screen the same way, with a page title and an address in the extras
        // named page_title and url.
        Intent intent = new Intent(app, CommonWebViewActivity.class)
                .putExtra("page_title", "应用").putExtra("url", "https://page.example/app");
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static int titleBarColour(CommonWebViewActivity activity) {
        // Casts to ColorDrawable, so it holds only while the title bar background is a plain
        // colour.
        return ((ColorDrawable) activity.findViewById(R.id.eldabex_title_bar).getBackground()).getColor();
    }

    /** Makes the organisation the active one. */
    private void useCorp(String corpId) {
        // Only the id is filled in; the rest of the model keeps its defaults.
        CorpModel model = new CorpModel();
        model.setId(corpId);
        new CorpCache(app).saveCorp(model);
    }
}
