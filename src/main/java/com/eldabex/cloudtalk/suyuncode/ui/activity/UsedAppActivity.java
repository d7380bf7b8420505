/*
 * Lists every application across the server's application classes and lets the user toggle which
 * ones count as used, for the organisation code passed in the "corpId" extra. Loading is chained:
 * the used list is fetched first, and only after it succeeds is the full list fetched, flattened
 * and bound to the adapter together with the used list. A tap posts the toggled state, and on
 * success both lists are reloaded the same way, so the screen follows the server rather than local
 * edits.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.AllAppModel;
import com.eldabex.cloudtalk.suyuncode.model.UsedAppModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.Adapter_ListView_All_App;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedAppActivity extends TitleBaseActivity {

    private ListView lv;
    /**
     * Filled by the first request; the tap handler checks membership against it, so it has to be
     * loaded before the list shows items.
     */
    private List<UsedAppModel> usedAppModels;
    private List<AllAppModel> allAppModels;
    /**
     * Flat list of all applications in class order; list positions index into it directly.
     */
    private List<AllAppModel.ApplysBean> applysBeans;
    private Adapter_ListView_All_App mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_app);
        initView();
        this.setTitle("应用列表");
    }

    private void initView() {
        lv = findViewById(R.id.lv);
        getUsedApp();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Linear search by id: an app already in the used list is sent with false
                // (removal), any other with true (addition). For example, tapping id 7 when the
                // used ids are 3 and 7 stops at the second entry and sends 7 with "0".
                for (int j = 0;j<usedAppModels.size();j++){
                    if (applysBeans.get(position).getId()==usedAppModels.get(j).getId()){
                        operate(applysBeans.get(position).getId(),false);
                        return;
                    }
                }
                operate(applysBeans.get(position).getId(),true);
                // The OK result is set only on the adding path, because the removal branch returns
                // before reaching this line.
                setResult(RESULT_OK);
            }
        });
    }

    private void getUsedApp() {
        Kalle.get(EldabexDomain.DOMAIN + "/apply/currency")
                .param("code", getIntent().getStringExtra("corpId"))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            Type usedAppModelType = new TypeToken<List<UsedAppModel>>() {}.getType();
                            usedAppModels = new Gson().fromJson(response.succeed(),usedAppModelType);
                            // The full list is requested only once the used list has arrived, so
                            // the adapter is always built with both.
                            getAllApp();
                        } else {
                            ToastUtils.showToast(response.failed());
                        }
                    }
                });
    }

    private void getAllApp() {
        Kalle.get(EldabexDomain.DOMAIN + "/apply_class/isp/apply")
                .param("code", getIntent().getStringExtra("corpId"))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            Type allAppModelType = new TypeToken<List<AllAppModel>>() {}.getType();
                            allAppModels = new Gson().fromJson(response.succeed(),allAppModelType);

                            applysBeans = new ArrayList<>();
                            // Concatenates each class's applications; for example, classes holding
                            // 2 and 3 apps give a 5-item list, with positions 0 to 1 from the
                            // first class.
                            for (int i = 0;i<allAppModels.size();i++){
                                applysBeans.addAll(allAppModels.get(i).getApplys());
                            }
                            mAdapter = new Adapter_ListView_All_App(UsedAppActivity.this,applysBeans,usedAppModels);
                            lv.setAdapter(mAdapter);
                        } else {
                            ToastUtils.showToast(response.failed());
                        }
                    }
                });

    }

    private void operate(int id,boolean isCurrency) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            // The flag goes to the server as the string "1" or "0", not as a JSON boolean.
            jsonObj.put("isCurrency", isCurrency?"1":"0");
            JsonBody requestBody = new JsonBody(jsonObj.toString());
            Kalle.post(EldabexDomain.DOMAIN + "/apply/modify/currency")
                    .body(requestBody)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                // Reloading starts again from the used list, which in turn
                                // rebuilds the adapter with fresh data.
                                getUsedApp();
                            } else {
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
