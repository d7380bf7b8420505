package com.eldabex.cloudtalk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.service.UserService;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ComplaintUserActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ImageLoaderUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's page, opened with "target_id" (the user's talk id): name and portrait from the chat
 * server, and the way to the complaint screens about this user (their "talkId" extra).
 */
public class UserDetailActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.user_detail_title);
        setContentView(R.layout.activity_user_detail);
        String targetId = getIntent().getStringExtra("target_id");
        TextView name = findViewById(R.id.user_detail_name);
        ImageView portrait = findViewById(R.id.user_detail_portrait);

        HttpClientManager.getInstance(this).getClient().createService(UserService.class)
                .getUserBatch(new Object[]{targetId}).enqueue(new Callback<Result<List<UserInfo>>>() {
                    @Override
                    public void onResponse(@NonNull Call<Result<List<UserInfo>>> call, @NonNull Response<Result<List<UserInfo>>> response) {
                        if (response.body() != null && !response.body().result.isEmpty()) {
                            UserInfo user = response.body().result.get(0);
                            name.setText(user.getName());
                            ImageLoaderUtils.displayUserPortraitImage(user.getPortraitUri(), portrait);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Result<List<UserInfo>>> call, @NonNull Throwable t) {
                    }
                });

        findViewById(R.id.user_detail_complaint).setOnClickListener(v ->
                startActivity(new Intent(this, ComplaintUserActivity.class).putExtra("talkId", targetId)));
    }
}
