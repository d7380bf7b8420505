/*
 * Native work-station tab. On every resume it fetches the organisations the user has joined and
 * selects the cached one, or otherwise the first one. It then either shows that organisation's
 * portal page in a WebView or a native list with a banner, common apps and app classes. corp and
 * corpList are shared state: the header label, the organisation picker popup, the request methods
 * and setActiveCorp all read them. JavaScript alerts from the page are handed to MessageHandler as
 * commands. File-chooser callbacks are held until onActivityResult delivers the picked file.
 * onInitView relies on corpCache and user having been set in onCreate.
 */
package com.eldabex.cloudtalk.suyuncode.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.CorpCache;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.BannerBean;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyClassModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.ui.activity.UsedAppActivity;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.Adapter_GridView_All_App;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.Adapter_ListView_Organization;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.OrgAdapter;
import com.eldabex.cloudtalk.suyuncode.ui.custom.MyGridView;
import com.eldabex.cloudtalk.suyuncode.utils.ImageFilePathUtil;
import com.eldabex.cloudtalk.suyuncode.utils.MessageHandler;
import com.eldabex.cloudtalk.ui.fragment.BaseFragment;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.RotateYTransformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWorkstationNativeFragment extends BaseFragment {
    /**
     * Last portal URL given to the WebView. null means no portal page has been loaded yet, which
     * is how setActiveCorp chooses between loadUrl and in-page navigation.
     */
    private String url = null;
    private WebView webView;
    private UserCacheInfo user;
    private UserCache userCache;
    private OrgAdapter orgAdapter;
    private View headerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        userCache = new UserCache(getContext());
        corpCache = new CorpCache(getContext());
        // This is the last saved organisation and may be null on first run; initCorpList later
        // replaces it with the server's copy.
        corp = corpCache.getCorpInfo();
        user = userCache.getUserCache();
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onInitView(Bundle savedInstanceState, Intent arguments) {

        // Opens the to-do page through MessageHandler using the same JSON action shape as the app
        // grid: action new_page, a title and a url, here with the user's code in the query.
        findView(R.id.wait_done).setOnClickListener(v -> {
            Map actionData = new HashMap();
            actionData.put("action", "new_page");
            actionData.put("title", "待办事项");
            actionData.put("url", "http://portal.example/waitdone/#/?userCode=" + user.getUserCode());
            MessageHandler.handle(getContext(), new Gson().toJson(actionData));
        });

        webView = (WebView) findView(R.id.web_view);
        WebSettings webSetting = webView.getSettings();
        // With no caching, every portal load fetches fresh content.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // This flag is static and applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // A loading dialog is shown on each page start and dismissed by onPageFinished.
                showLoadingDialog(null);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dismissLoadingDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alert text is treated as a command. When MessageHandler handles it,
                // result.cancel() closes the JS alert and returning true suppresses the default
                // dialog. When it is not handled, the WebView shows the normal alert.
                Boolean res = MessageHandler.handle(getActivity(), message, view);
                if (res) {
                    result.cancel();
                }
                return res;
            }

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Only one chooser may be pending. An earlier callback that was never answered
                // gets null, so that page request finishes with no file instead of hanging.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

                // The pick comes back in onActivityResult under INPUT_FILE_REQUEST_CODE and is
                // answered through mFilePathCallback.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                return true;
            }

            // Older single-Uri chooser entry point. Its result comes back under
            // FILE_CHOOSER_RESULT_CODE and goes to mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }
        });

        //创建头布局
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_head_org, null);

        // These views are looked up in the activity, not in this fragment's own layout, so the
        // activity layout must contain tv_organization and recyclerView.
        tvOrganization = requireActivity().findViewById(R.id.tv_organization);
        recyclerView = requireActivity().findViewById(R.id.recyclerView);


        tvUsedApp = headerView.findViewById(R.id.tv_used_app);

        // Shows the cached name right away; initCorpList on resume may replace it with the
        // server's copy.
        corp = corpCache.getCorpInfo();
        if (corp != null) {
            tvOrganization.setText(corp.getName());
        }
        tvOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // corpList stays null until initCorpList succeeds, so taps made before then do
                // nothing because showPop returns early.
                showPop(tvOrganization, corpList);
            }
        });
        findView(R.id.expand_icon).setOnClickListener(v -> {
            showPop(tvOrganization, corpList);
        });
        tvUsedApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UsedAppActivity.class);
                // UsedAppActivity receives the current organisation's id under the key "corpId".
                intent.putExtra("corpId", corp.getId());
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(
                layoutManager);

        // 创建数据对象
        List<ApplyClassModel> mList = new ArrayList<>();
        // The adapter starts empty; getAllApp fills it later through setNewData each time an
        // organisation without a portal is activated.
        orgAdapter = new OrgAdapter(mList);
        recyclerView.setAdapter(orgAdapter);
    }

    /**
     * rotation is a comma-separated list of image URLs; for example, "a.png,b.png" gives two
     * banner pages. A null or empty value falls back to BannerBean.getTestData3().
     */
    private void initBanner(String rotation) {
        ImageAdapter adapter = null;
        if (TextUtils.isEmpty(rotation)) {
            adapter = new ImageAdapter(BannerBean.getTestData3());
        } else {
            String[] urls = rotation.split(",");
            adapter = new ImageAdapter(BannerBean.getDataByUrl(urls));
        }

        Banner banner = headerView.findViewById(R.id.banner);

        // The banner opens on item 3 without animation and is registered as an observer of this
        // fragment's lifecycle.
        banner.setAdapter(adapter).setCurrentItem(3, false).addBannerLifecycleObserver(MainWorkstationNativeFragment.this).addPageTransformer(new RotateYTransformer()).setIndicator(new CircleIndicator(getActivity()));

        //添加头部view
        orgAdapter.setHeaderView(headerView);

    }


    private void getUsedApp() {
        // With no current organisation, the code parameter is sent as an empty string.
        Kalle.get(EldabexDomain.DOMAIN + "/apply/currency")
                .param("code", corp == null ? "" : corp.getId())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            Type listType = new TypeToken<List<ApplyModel>>() {
                            }.getType();
                            List<ApplyModel> mList = new Gson().fromJson(response.succeed(), listType);
                            // Each successful response builds a new adapter for the grid inside
                            // the shared header view.
                            Adapter_GridView_All_App adapter = new Adapter_GridView_All_App(getActivity(), mList);
                            MyGridView mGridView = headerView.findViewById(R.id.my_grid);

                            mGridView.setAdapter(adapter);
                            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // An app with an empty URL only shows a not-deployed toast and
                                    // is never opened.
                                    if (TextUtils.isEmpty(mList.get(position).getUrl())) {
                                        ToastUtils.showToast("暂未部署");
                                    } else {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("userId", user.getsId());
                                            jsonObject.put("corpId", corp.getId());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        JsonBody body = new JsonBody(jsonObject.toString());
                                        // A second request sends userId and corpId and gets back a
                                        // code, which is appended to the app URL before the page
                                        // opens.
                                        Kalle.post(EldabexDomain.DOMAIN + "/apply/security/code")
                                                .body(body)
                                                .perform(new SimpleCallback<String>() {
                                                    @Override
                                                    public void onResponse(SimpleResponse<String, String> response) {
                                                        if (response.isSucceed()) {
                                                            Map actionData = new HashMap();
                                                            actionData.put("action", "new_page");
                                                            actionData.put("title", mList.get(position).getName());
                                                            String url = mList.get(position).getUrl();
                                                            // For example, "page?x=1" with code k becomes
                                                            // "page?x=1&code=k", while "page" becomes
                                                            // "page?code=k".
                                                            if (url.contains("?")) {
                                                                url += "&code=" + response.succeed();
                                                            } else {
                                                                url += "?code=" + response.succeed();
                                                            }
                                                            actionData.put("url", url);
                                                            MessageHandler.handle(getContext(), new Gson().toJson(actionData));
                                                        } else {
                                                            ToastUtils.showToast(response.failed());
                                                        }
                                                    }
                                                });
                                    }

                                }
                            });
                        } else
                            ToastUtils.showToast(response.failed());
                    }
                });
    }

    private void getAllApp() {
        // Unlike getUsedApp, this reads corp.getId() directly. It is only called from
        // setActiveCorp, after corp has been assigned.
        Kalle.get(EldabexDomain.DOMAIN + "/apply_class/isp/apply")
                .param("code", corp.getId())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            Type listType = new TypeToken<List<ApplyClassModel>>() {
                            }.getType();
                            List<ApplyClassModel> mList = new Gson().fromJson(response.succeed(), listType);

                            //这里添加数据
                            orgAdapter.setNewData(mList);
                        } else
                            ToastUtils.showToast(response.failed());
                    }
                });
    }

    /**
     * Banner adapter that creates one full-size, centre-cropped ImageView per page and loads its
     * picture with Glide.
     */
    public class ImageAdapter extends BannerAdapter<BannerBean, ImageAdapter.BannerViewHolder> {

        public ImageAdapter(List<BannerBean> mDatas) {
            super(mDatas);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
            // A null imageUrl means the page uses the local resource imageRes instead.
            if (data.imageUrl == null) {
                Glide.with(holder.imageView.getContext()).load(data.imageRes).into(holder.imageView);
            } else {
                Glide.with(holder.imageView.getContext()).load(data.imageUrl).into(holder.imageView);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a page only shows a toast with its position.
                    Toast.makeText(v.getContext(), "点击了" + position, Toast.LENGTH_SHORT).show();
                }
            });
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_station_native;
    }

    private TextView tvOrganization;
    private TextView tvUsedApp;
    private RecyclerView recyclerView;
    private CorpCache corpCache;
    private CorpModel corp;
    private List<CorpModel> corpList;

    private void initCorpList() {
        Kalle.get(EldabexDomain.DOMAIN + "/corp/join_corp")
                .param("userId", user.getsId())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            Type listType = new TypeToken<List<CorpModel>>() {
                            }.getType();
                            List<CorpModel> mList = new Gson().fromJson(response.succeed(), listType);
                            // A null or empty list leaves corp and corpList unchanged, so the
                            // picker stays closed.
                            if (mList == null || mList.size() == 0) return;
                            int index = -1;
                            // With no cached organisation, the first entry is chosen. The
                            // placeholder only carries its id, because the list entry itself is
                            // what gets activated below.
                            if (corp == null) {
                                corp = new CorpModel();
                                corp.setId(mList.get(0).getId());
                                index = 0;
                            }

                            // Otherwise the cached id is matched; for example, if the cache holds
                            // the third entry's id, index becomes 2. If the cached organisation is
                            // no longer in the list, the first one is used.
                            if (index == -1) {
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getId().equals(corp.getId())) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                            if (index == -1) {
                                index = 0;
                            }

                            // The list entry, not the cached object, is activated, so its name,
                            // portal and rotation come fresh from the server. corpList is assigned
                            // only after this.
                            setActiveCorp(mList.get(index));
                            corpList = mList;
                        } else
                            ToastUtils.showToast(response.failed());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarCompat.setStatusBarColor(requireActivity(), Color.WHITE);
        // Refetching on every resume picks up membership and portal changes, and each call runs
        // setActiveCorp again, which reloads the apps or the portal.
        initCorpList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the status bar to 0xff0195ff while this fragment is paused.
        StatusBarCompat.setStatusBarColor(requireActivity(), 0xff0195ff);
    }

    private CustomPopWindow mCustomPopWindow;

    private void showPop(View view, List<CorpModel> list) {
        // No list before the organisations load, or when there are none: nothing to pick.
        if (list == null) return;
        // The popup content is inflated fresh on every open and shown at the top of the window,
        // anchored to the given view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_organization_list, null);
        //处理popWindow 显示内容
        handleLogic(contentView, list);
        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(view, Gravity.TOP, 0, 0);
    }

    private void handleLogic(View contentView, List<CorpModel> list) {
        ListView listView = contentView.findViewById(R.id.lv_organization);
        Adapter_ListView_Organization adapter;
        // The adapter also receives the current organisation's id; corp is set by then, because
        // corpList is only filled after setActiveCorp has run.
        adapter = new Adapter_ListView_Organization(getActivity(), list, corp.getId());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before switching organisations.
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                setActiveCorp(list.get(position));
            }
        });
    }

    /**
     * Updates the label, the shared corp field and the saved cache, then picks native or portal
     * mode from the organisation's portal value.
     */
    private void setActiveCorp(CorpModel org) {
        tvOrganization.setText(org.getName());
        corp = org;
        corpCache.saveCorp(org);

        String portal = corp.getPortal();
        // With no portal, the native list is shown and its banner, common apps and app classes are
        // all requested again.
        if (TextUtils.isEmpty(portal)) {
            webView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            getUsedApp();
            getAllApp();
            initBanner(corp.getRotation());
        } else {
            recyclerView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String targetUrl;
            // For example, portal "home?a=1" with user code u1 and id c1 gives
            // "home?a=1&userid=u1&corpid=c1"; without a "?" the query starts with "?userid=".
            if (corp.getPortal().contains("?"))
                targetUrl = portal + "&userid=" + user.getUserCode() + "&corpid=" + corp.getId();
            else
                targetUrl = portal + "?userid=" + user.getUserCode() + "&corpid=" + corp.getId();
            // url is non-null once a portal page has been loaded; after that, switching is done
            // with script instead of loadUrl, and an unchanged target does nothing.
            if (url != null) {
                if (!url.equals(targetUrl)) {
                    url = targetUrl;
                    // location.replace navigates without adding a history entry, so Back does not
                    // return to the previous organisation's portal.
                    webView.evaluateJavascript("location.replace('" + targetUrl + "')", value -> {
                        // A reload now would cancel another page still loading and load the old one;
                        // only a change after '#' stays on the page, and that one is reloaded.
                        webView.evaluateJavascript("if (location.href == '" + targetUrl + "') location.reload()", value1 -> {
                        });
                    });
                }
            } else {
                url = targetUrl;
                webView.loadUrl(targetUrl);
            }
        }
    }


    /**
     * Reloads the current page; webView must already have been created in onInitView.
     */
    public void reloadEntry() {
        webView.reload();
    }

    /**
     * These two request codes tell apart the array-based chooser and the older single-Uri chooser
     * in onActivityResult.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 31;
    public static final int FILE_CHOOSER_RESULT_CODE = 32;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Old path: the result is null when the pick was cancelled or returned no data. A content
        // Uri is turned into a file Uri when ImageFilePathUtil resolves a path.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                String path = ImageFilePathUtil.getPath(getContext(), result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback after one delivery means the next chooser starts fresh.
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            // results stays null on cancel, which tells the page that no file was chosen.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    // A successful pick is passed on as a single Uri built from the intent's data
                    // string.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            // Cleared so that onShowFileChooser does not later answer this callback a second time.
            mFilePathCallback = null;
        }
    }
}
