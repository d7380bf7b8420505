/*
 * Shows application categories, each as a title over a grid of its applications. Tapping an app
 * with no URL shows a toast and stops; otherwise the cached user id and corp id are posted as JSON
 * to the security-code endpoint, the returned code is appended to the app's URL as a query
 * parameter, and a new_page action with the app's name and that URL is serialized to JSON and
 * given to MessageHandler to open. A failed response shows its failure text as a toast.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.sp.CorpCache;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyClassModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.ui.custom.MyGridView;
import com.eldabex.cloudtalk.suyuncode.utils.MessageHandler;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgAdapter extends BaseQuickAdapter<ApplyClassModel, BaseViewHolder> {

    public OrgAdapter(List<ApplyClassModel> data) {
        super(R.layout.recycle_item_org, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull ApplyClassModel item) {

        helper.setText(R.id.tv_name, item.getName());

        MyGridView gv = helper.getView(R.id.my_grid);
        // Captured by the click listener below, so each grid's taps index its own category's apps.
        List<ApplyModel> applys = item.getApplys();
        gv.setAdapter(new Adapter_GridView_All_App(getContext(), applys));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TextUtils.isEmpty covers both null and "", so an app without a URL never
                // triggers the request.
                if (TextUtils.isEmpty(applys.get(position).getUrl())) {
                    ToastUtils.showToast("暂未部署");
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                // A JSONException is only printed; the request still goes out with whatever fields
                // were set before it.
                try {
                    jsonObject.put("userId", new UserCache(getContext()).getUserCache().getsId());
                    jsonObject.put("corpId", new CorpCache(getContext()).getCorpInfo().getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonBody jsonBody = new JsonBody(jsonObject.toString());

                Kalle.post(EldabexDomain.DOMAIN + "/apply/security/code")
                        .body(jsonBody)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {

                                    Map<String, String> map = new HashMap<>();
                                    map.put("action", "new_page");
                                    map.put("title", applys.get(position).getName());
                                    map.put("url", applys.get(position).getUrl());
                                    String url = applys.get(position).getUrl();
                                    // The separator depends on whether the URL already has a
                                    // query: "page?a=1" becomes "page?a=1&code=C", while "page"
                                    // becomes "page?code=C". This put replaces the plain url
                                    // stored just above.
                                    if (url.contains("?")) {
                                        map.put("url", url + "&code=" + response.succeed());
                                    } else {
                                        map.put("url", url + "?code=" + response.succeed());
                                    }
                                    // The map is turned into a JSON string and passed with the
                                    // context, with action set to new_page.
                                    MessageHandler.handle(OrgAdapter.this.getContext(), new Gson().toJson(map));

                                } else {
                                    // failed() carries the error text from the response.
                                    ToastUtils.showToast(response.failed());
                                }
                            }
                        });

            }
        });

    }
}
