/*
 * Confirms a login request carried by scanned data for a given app. The "data" extra's query
 * string supplies a login code and an app id. The app is loaded to show its logo and name beside
 * the cached user, and `scanSuccess` reports the scan. Confirm sends the code and user id through
 * `managerPollingScan`; close sends `loginCancel`. `onDestroy` also calls `cancel`, so
 * `loginCancel` is sent whenever the activity is destroyed, including after a confirm.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.suyuncode.utils.commonUtil;
import com.eldabex.cloudtalk.suyuncode.viewmodel.ManagerViewModel;

import java.util.HashMap;
import java.util.Map;

public class AuthLoginActivity extends AppCompatActivity {

    private ImageView logoView;
    private TextView nameView;
    private ImageView portrait;
    private TextView userNameView;
    private Button submit;
    private Button close;
    /**
     * The login code parsed from the scan data; every server call on this screen sends it.
     */
    private String code;
    private ManagerViewModel managerViewModel;
    private UserCacheInfo user;
    private ApplyModel apply = new ApplyModel();
    private EldabexCorpService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_activity_auth_login);
        // The app lookup goes straight through the corp service from `HttpClientManager`; the
        // other calls go through `ManagerViewModel`.
        service = HttpClientManager.getInstance(this.getApplication()).getClient().createService(EldabexCorpService.class);
        initView();
        initViewModel();
    }

    private void initView() {
        logoView = findViewById(R.id.iv_1);
        nameView = findViewById(R.id.tv_2);
        portrait = findViewById(R.id.iv_2);
        userNameView = findViewById(R.id.tv_5);
        submit = findViewById(R.id.button1);
        close = findViewById(R.id.button2);
        submit.setOnClickListener((l) -> {
            // Taps for which `commonUtil.isDoubleClick` returns true are ignored.
            if (!commonUtil.isDoubleClick()) {
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("userId", user.getsId());
                managerViewModel.managerPollingScan(RetrofitUtil.createJsonRequest(map)).observe(this, data -> {
                    finish();
                });
            }
        });
        close.setOnClickListener((l) -> {
            if (!commonUtil.isDoubleClick()) {
                cancel();
            }
        });
    }

    private void initViewModel() {
        managerViewModel = ViewModelProviders.of(this).get(ManagerViewModel.class);
        user = new UserCache(getApplication()).getUserCache();
        String scanData = getIntent().getStringExtra("data");
        // Takes the query string after the last "?". The code is read from the first parameter
        // after "c=", and the app id from the second after "appId=". For "...?c=abc&appId=7",
        // params are ["?c=abc", "appId=7"], giving code "abc" and id 7. Any other parameter order
        // or count throws here.
        int queryStart = scanData.lastIndexOf("?");
        String[] params = scanData.substring(queryStart).split("&");
        String[] pair = params[0].split("c=");
        code = pair[1];
        pair = params[1].split("appId=");
        apply.setId(Integer.parseInt(pair[1]));
        service.getApply(apply.getId()).observe(this, new Observer<ApplyModel>() {
            @Override
            public void onChanged(ApplyModel applyModel) {
                // Replaces the placeholder model with the loaded app before showing its logo and
                // name.
                apply = applyModel;
                logoView.setPadding(0, 0, 0, 0);
                Glide.with(getApplicationContext()).load(apply.getLogo()).into(logoView);
                nameView.setText(applyModel.getName());
                portrait.setPadding(0, 0, 0, 0);
                Glide.with(getApplicationContext()).load(user.getPortraitUri()).into(portrait);
                userNameView.setText(user.getName());
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // Reports that the scan happened; the returned data is not used.
        managerViewModel.scanSuccess(RetrofitUtil.createJsonRequest(map)).observe(this, data -> {
        });
    }

    private void cancel() {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        managerViewModel.loginCancel(RetrofitUtil.createJsonRequest(map)).observe(this, data -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before `super.onDestroy()` while the activity is still the observer's owner.
        cancel();
        super.onDestroy();
    }
}
