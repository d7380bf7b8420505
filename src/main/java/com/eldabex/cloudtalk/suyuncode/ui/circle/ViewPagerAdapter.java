/*
 * Supplies the four tab pages of CircleActivity. Each page is a WebView inflated from the same
 * layout CommonWebViewActivity uses, and it loads a fixed front-end route with the current user
 * passed as URL-encoded JSON in a "data" query parameter. The constructor reads the cached user
 * once and nulls its password and login token, so those fields are absent from the logged JSON and
 * the page URLs. Each bound page can switch on pull-to-refresh through a "$eldabex$canFresh$"
 * alert and sends other alerts to MessageHandler. File-chooser requests are routed through the
 * parent activity, which must be a CircleActivity because of the casts.
 */
package com.eldabex.cloudtalk.suyuncode.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.utils.MessageHandler;
import com.eldabex.cloudtalk.utils.log.SLog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewPagerViewHolder> {

    public ViewPagerAdapter(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // Password and login token are cleared on the returned object before it is logged here or
        // serialized in onBindViewHolder.
        this.user = new UserCache(this.parentActivity).getUserCache();
        user.setPassword(null);
        user.setLoginToken(null);
        SLog.d("self_user", JSON.toJSONString(user));
    }

    /**
     * Each TabPage appends its route name to this base after the "#/".
     */
    private final String FRONT_URL = "https://edu.example/demoPro/#/";

    /**
     * The order must match CircleActivity's TAB_TITLES and TAB_ICONS. Index 3 has an empty title
     * and gets the dark title bar in onBindViewHolder.
     */
    private final TabPage[] TAB_PAGE = new TabPage[]{new TabPage(FRONT_URL + "circle_follow", "圈子"), new TabPage(FRONT_URL + "circle_search", "探索"),
            new TabPage(FRONT_URL + "circle_message", "消息"), new TabPage(FRONT_URL + "circle_mine", "")};
    private Activity parentActivity;
    private UserCacheInfo user;

    /**
     * canFresh is per page. The page sets it through an alert, and the refresh handler reads it.
     */
    class ViewPagerViewHolder extends RecyclerView.ViewHolder {
        TextView pageTitle;
        Button backButton;
        LinearLayout linearLayout;
        WebView webView;
        boolean canFresh = false;
        PtrClassicFrameLayout ptrFrameLayout;
        WebSettings webSettings;
        public ViewPagerViewHolder(@NonNull View itemView) {
            super(itemView);
            pageTitle = itemView.findViewById(R.id.page_title);
            backButton = itemView.findViewById(R.id.back_btn);
            linearLayout = itemView.findViewById(R.id.eldabex_title_bar);
            webView = itemView.findViewById(R.id.web_view);
            ptrFrameLayout = itemView.findViewById(R.id.ptr_frame);
            webSettings = webView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @NonNull
    @Override
    public ViewPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewPagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.eldabex_common_web_view, parent, false));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindViewHolder(@NonNull ViewPagerViewHolder holder, int position) {
        holder.pageTitle.setText(TAB_PAGE[position].getPageTitle());
        holder.webSettings.setJavaScriptEnabled(true);
        String userData = null;
        try {
            // For example, the JSON {"a":1} encodes to %7B%22a%22%3A1%7D. Java always supports
            // UTF-8, so the catch block is not reached in practice.
            userData = URLEncoder.encode(JSON.toJSONString(user), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The query goes after the hash route. For example, tab 0 loads FRONT_URL +
        // "circle_follow?data=" followed by the encoded user.
        holder.webView.loadUrl(TAB_PAGE[position].getUrl() + "?data=" + userData);
        holder.ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only after the page has sent
                // "$eldabex$canFresh$true".
                return holder.canFresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload ends in onPageFinished, which calls refreshComplete to hide the
                // refresh header.
                holder.webView.reload();
            }
        });
        holder.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                holder.ptrFrameLayout.refreshComplete();
            }
        });
        holder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // The command is handled as in CommonWebViewActivity, but it sets this holder's
                // flag, so each page controls only its own refresh.
                if (message.startsWith("$eldabex$canFresh$")) {
                    jsResult.cancel();
                    holder.canFresh = Boolean.parseBoolean(message.replace("$eldabex$canFresh$", ""));
                    return true;
                }
                // Unlike CommonWebViewActivity, this uses the two-argument overload, so no WebView
                // is passed to MessageHandler.
                Boolean handled = MessageHandler.handle(parentActivity, message);
                if (handled) {
                    jsResult.cancel();
                }
                return handled;
            }

            // The callback is stored on the parent CircleActivity because the picker result
            // arrives in its onActivityResult. Any callback already pending is answered with null
            // first.
            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (((CircleActivity) parentActivity).mFilePathCallback != null) {
                    ((CircleActivity) parentActivity).mFilePathCallback.onReceiveValue(null);
                }
                ((CircleActivity) parentActivity).mFilePathCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

                ((CircleActivity) parentActivity).startActivityForResult(chooserIntent, CircleActivity.INPUT_FILE_REQUEST_CODE);
                return true;
            }

            // This single-Uri path is stored in CircleActivity.mUploadMessage and resolved under
            // FILE_CHOOSER_RESULT_CODE.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String type, String capture) {
                ((CircleActivity) parentActivity).mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((CircleActivity) parentActivity).startActivityForResult(Intent.createChooser(i, "File Chooser"), CircleActivity.FILE_CHOOSER_RESULT_CODE);
            }
        });
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole CircleActivity and does not walk the page's web history.
                parentActivity.finish();
            }
        });
        // The fourth tab gets a dark blue bar and the light back icon.
        if (3 == position) {
            holder.linearLayout.setBackgroundColor(Color.rgb(0, 56, 127));
            holder.backButton.setBackgroundResource(R.drawable.ic_back_light);
        } else {
            // A recycled holder of the fourth tab goes back to the layout's white bar.
            holder.linearLayout.setBackgroundColor(Color.WHITE);
            holder.backButton.setBackgroundResource(R.drawable.ic_back);
        }
    }

    @Override
    public int getItemCount() {
        // This count of four is also the number of tabs TabLayoutMediator creates in
        // CircleActivity.
        return TAB_PAGE.length;
    }
}
