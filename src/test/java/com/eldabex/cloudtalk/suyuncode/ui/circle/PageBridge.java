package com.eldabex.cloudtalk.suyuncode.ui.circle;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Plays a page in the Tencent WebView, which runs on the system WebView here: an alert goes to the
 * WebChromeClient the app installed, and the page's answers are the onAppMessage(...) scripts.
 */
class PageBridge {

    /** The page's alert(message); true when the app took it. */
    static boolean alert(WebView webView, String message) {
        android.webkit.WebView page = (android.webkit.WebView) webView.getView();
        return shadowOf(page).getWebChromeClient().onJsAlert(page, "https://page.example/", message, new JsResult(result -> {
        }));
    }

    /** The last message the app sent to the page, or null. */
    static JSONObject lastAnswer(WebView webView) {
        String script = shadowOf((android.webkit.WebView) webView.getView()).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        String prefix = "onAppMessage(\"";
        return JSON.parseObject(URLDecoder.decode(script.substring(prefix.length(), script.length() - 2), StandardCharsets.UTF_8));
    }
}
