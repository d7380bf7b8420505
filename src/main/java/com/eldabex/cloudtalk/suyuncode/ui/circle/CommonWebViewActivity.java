/*
 * Shows one web page, chosen by the intent extras "url", "page_title" and "status_bar_color", in a
 * WebView under its own title bar, and lets the page drive native behaviour through JavaScript
 * alerts. onJsAlert consumes alerts that carry the "$eldabex$" command prefixes for refresh, theme
 * change and theme revert, and passes every other alert to MessageHandler along with the WebView.
 * onActivityResult handles two kinds of result. File picks go back to the stored WebView callback,
 * as in CircleActivity. Results of requests 11 and 12 are repackaged as JSON with action
 * "scanResult" or "locateResult" and fed to MessageHandler. The back button and system back walk
 * the web history before closing.
 */
package com.eldabex.cloudtalk.suyuncode.ui.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.githang.statusbar.StatusBarCompat;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.utils.ImageFilePathUtil;
import com.eldabex.cloudtalk.suyuncode.utils.MessageHandler;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewActivity extends TitleBaseActivity {

    private boolean canFresh = false;
    private Button backButton;
    private Button close;
    private WebView webView;
    private String title;
    private LinearLayout titleBar;
    public static final int INPUT_FILE_REQUEST_CODE = 31;
    public static final int FILE_CHOOSER_RESULT_CODE = 32;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;
    private String mCameraPhotoPath;
    private PtrClassicFrameLayout ptrClassicFrameLayout;




    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_common_web_view);
        // The inherited title bar is hidden. The layout's own bar (titleBar) is used instead,
        // which is what the theme alerts recolor.
        getTitleBar().setVisibility(View.GONE);
        Intent intent = getIntent();
        // The status bar falls back to white when the caller sends no color.
        StatusBarCompat.setStatusBarColor(this, intent.getIntExtra("status_bar_color", Color.WHITE));
        backButton = findViewById(R.id.back_btn);
        close = findViewById(R.id.close_btn);
        titleBar = findViewById(R.id.eldabex_title_bar);
        ptrClassicFrameLayout = findViewById(R.id.ptr_frame);
        // checkCanDoRefresh always returns false, so pull-to-refresh never starts and
        // onRefreshBegin never runs.
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        TextView titleView = findViewById(R.id.page_title);
        // The title may be null. In that case onReceivedTitle fills the title view from the page's
        // own title.
        title = intent.getStringExtra("page_title");
        webView = findViewById(R.id.web_view);
        close.setOnClickListener(view -> finish());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back moves through the page history first and shows the close button so the user
                // can leave in one tap. The activity finishes only when there is no history left.
                if (webView.canGoBack()) {
                   webView.goBack();
                   close.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        titleView.setText(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Caching is off, so every load is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebView.setWebContentsDebuggingEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The loading dialog is shown on every page start and dismissed in onPageFinished,
                // so the two callbacks must stay paired.
                showLoadingDialog(null);
            }
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dismissLoadingDialog();
            }
        });
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String receivedTitle) {
                super.onReceivedTitle(webView, receivedTitle);
                // The page's title is used only when no "page_title" extra was given.
                if (title == null) {
                    titleView.setText(receivedTitle);
                }
            }

            // The page sends commands to the native side as alert messages with a "$eldabex$" prefix
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Cancelling jsResult and returning true stops the WebView from showing a dialog.
                // For example, "$eldabex$canFresh$true" sets canFresh to true, and any suffix
                // other than "true" (case-insensitive) sets it to false.
                if (message.startsWith("$eldabex$canFresh$")) {
                    jsResult.cancel();
                    canFresh = Boolean.parseBoolean(message.replace("$eldabex$canFresh$", ""));
                    return true;
                }
                if (message.startsWith("$eldabex$changeTheme$")) {
                    jsResult.cancel();
                    // The suffix must be a decimal integer, or parseInt throws. Subtracting
                    // 0x1000000 from a 24-bit RGB value gives an opaque ARGB int. For example,
                    // 14463 (0x00387F) minus 16777216 is -16762753, which is 0xFF00387F.
                    int themeColor = Integer.parseInt(message.replace("$eldabex$changeTheme$", "")) - 0x1000000 ;
                    StatusBarCompat.setStatusBarColor(CommonWebViewActivity.this, themeColor);
                    titleBar.setBackgroundColor(themeColor);
                    // The light back icon is chosen to suit the colored bar, and revertTheme below
                    // switches back to the dark one.
                    backButton.setBackgroundResource(R.drawable.ic_back_light);
                    return true;
                }
                // This needs an exact match. It restores the white status bar, the white title bar
                // and the dark back icon.
                if (message.equals("$eldabex$revertTheme$")) {
                    jsResult.cancel();
                    StatusBarCompat.setStatusBarColor(CommonWebViewActivity.this, Color.WHITE);
                    titleBar.setBackgroundColor(Color.WHITE);
                    backButton.setBackgroundResource(R.drawable.ic_back);
                    return true;
                }
                // Every other message goes to MessageHandler. Returning its result lets unhandled
                // alerts fall through to the WebView's default alert handling.
                Boolean handled = MessageHandler.handle(CommonWebViewActivity.this, message, webView);
                if (handled) {
                    jsResult.cancel();
                }
                return handled;
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    // A previous pending callback is answered with null first, so it is not left
                    // waiting forever when it is replaced.
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // Any openable file type can be picked, through a system chooser wrapping the
                // GET_CONTENT intent.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                // INPUT_FILE_REQUEST_CODE routes the result to the mFilePathCallback branch of
                // onActivityResult.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String type, String capture) {
                // This single-Uri entry point stores its callback in mUploadMessage, and the
                // result returns under FILE_CHOOSER_RESULT_CODE.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }
        });
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Requests 11 and 12 are handled only when a result intent exists. Each missing extra is
        // put into the map as a null value.
        if (intent != null) {
            // The result extras are repackaged as a JSON object with action "scanResult" and
            // passed to MessageHandler with the WebView. Request 12 below does the same with
            // action "locateResult".
            if (11 == requestCode) {
                Map<String, String> rtnParams = new HashMap<>();
                rtnParams.put("action", "scanResult");
                rtnParams.put("text", intent.getStringExtra("scanResult"));
                rtnParams.put("error", intent.getStringExtra("error"));
                rtnParams.put("success", intent.getStringExtra("success"));
                MessageHandler.handle(this, JSON.toJSONString(rtnParams), webView);
            }
            if (12 == requestCode) {
                Map<String, String> rtnParams = new HashMap<>();
                rtnParams.put("action", "locateResult");
                rtnParams.put("locationDetail", intent.getStringExtra("locationDetail"));
                rtnParams.put("error", intent.getStringExtra("error"));
                rtnParams.put("success", intent.getStringExtra("success"));
                MessageHandler.handle(this, JSON.toJSONString(rtnParams), webView);
            }
        }
        // File results follow the same logic as CircleActivity.onActivityResult. This check runs
        // even after the 11 and 12 branches, but the request codes do not overlap.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                String path = ImageFilePathUtil.getPath(this, result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the on-screen back button.
        if (webView.canGoBack()) {
            webView.goBack();
            close.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
