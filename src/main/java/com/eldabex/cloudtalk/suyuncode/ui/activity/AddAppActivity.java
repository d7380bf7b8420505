/*
 * Form for creating a new app entry or editing an existing one, all held in one shared
 * `ApplyModel`. `onCreate` finds the views first, then `initViewModel` reads the intent. A
 * "classId" extra prepares a new entry, and an "id" extra loads an existing record into the form.
 * The confirm button validates the inputs, copies them into `apply`, and calls `addApply` when
 * `apply` has no id or `updateApply` otherwise. On success it returns `RESULT_OK` with a "changed"
 * extra. The `isSend` flag blocks repeated submissions while a request is in flight.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgInfoViewModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.dialog.SelectPictureBottomDialog;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAppActivity extends TitleBaseActivity {

    private OrgInfoViewModel orgInfoViewModel;
    private UserCacheInfo user;
    /**
     * The single model the screen edits. It is seeded from intent extras, filled from the loaded
     * record, updated by the logo picker and by confirm, and its id decides between add and
     * update.
     */
    private ApplyModel apply;
    private EditText nameView;
    private EditText addressView;
    private EditText pcAddressView;
    private EditText descriptionView;
    private ImageView logoView;
    private TextView applyId;
    private TextView confirmView;


    private RadioGroup typeView;
    /**
     * True from the moment validation passes until a request fails. A successful add also clears
     * it; a successful update leaves it set because the activity finishes.
     */
    boolean isSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_activity_add_app);
        // `initView` must run first because `initViewModel` calls `typeView.check` and fills text
        // views that are only looked up in `initView`.
        initView();
        initViewModel();
    }

    private void initView() {
        applyId = findViewById(R.id.add_apply_id);
        typeView = findViewById(R.id.add_app_type);
        nameView = findViewById(R.id.add_app_name);
        addressView = findViewById(R.id.app_enter_address);
        pcAddressView = findViewById(R.id.app_pc_enter_address);
        descriptionView = findViewById(R.id.add_app_description);
        logoView = findViewById(R.id.add_app_logo);
        // A long press copies the entry id to the clipboard. The id row is only made visible once
        // an existing record has loaded.
        applyId.setOnLongClickListener(v -> {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData =

                    ClipData.newPlainText("Label", String.valueOf(apply.getId()));
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            ToastUtils.showToast("复制成功");
            return true;
        });
        logoView.setOnClickListener((v) -> {
            showSelectPortraitDialog();
        });
        confirmView = findViewById(R.id.add_app_confirm);
        confirmView.setOnClickListener((v) -> {
            // Taps are ignored while an add or update request is pending.
            if (isSend) {
                return;
            }
            // Checks run in order: logo, name, entry address, then PC address. The first empty one
            // shows a toast and stops; the description may be empty.
            if (apply.getLogo() == null || "".equals(apply.getLogo())) {
                ToastUtils.showToast("请先上传logo");
                return;
            }
            if (nameView.getText().toString().equals("")) {
                ToastUtils.showToast("应用名称不能为空");
                return;
            }
            if (addressView.getText().toString().equals("")) {
                ToastUtils.showToast("入口地址不能为空");
                return;
            }
            if (pcAddressView.getText().toString().equals("")) {
                ToastUtils.showToast("PC入口地址不能为空");
                return;
            }
            // The flag is set before the request is built, so any tap arriving before the callback
            // is dropped.
            isSend = true;
            // Maps the checked radio button to type 1, 2 or 3. If none matches, `apply` keeps
            // whatever type it already had.
            if (typeView.getCheckedRadioButtonId() == R.id.add_app_type_1) {
                apply.setType(1);
            }
            if (typeView.getCheckedRadioButtonId() == R.id.add_app_type_2) {
                apply.setType(2);
            }
            if (typeView.getCheckedRadioButtonId() == R.id.add_app_type_3) {
                apply.setType(3);
            }
            apply.setName(nameView.getText().toString());
            apply.setUrl(addressView.getText().toString());
            apply.setPcUrl(pcAddressView.getText().toString());
            apply.setSynopsis(descriptionView.getText().toString());
            // The id is only set from the "id" extra, so a null id means a new entry.
            if (apply.getId() == null) {
                orgInfoViewModel.addApply(apply).enqueue(new Callback<ApplyModel>() {
                    @Override
                    public void onResponse(Call<ApplyModel> call, Response<ApplyModel> response) {
                        // Retrofit calls onResponse for any HTTP status, so an error status is
                        // reported like a network failure.
                        isSend = false;
                        if (!response.isSuccessful()) {
                            ToastUtils.showToast(R.string.common_network_check);
                            return;
                        }
                        ToastUtils.showToast(R.string.seal_add_success);
                        Intent intent = new Intent();
                        intent.putExtra("changed", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ApplyModel> call, Throwable t) {
                        isSend = false;
                        ToastUtils.showToast(R.string.common_network_check);
                    }
                });
            } else {
                orgInfoViewModel.updateApply(apply).enqueue(new Callback<ApplyModel>() {
                    @Override
                    public void onResponse(Call<ApplyModel> call, Response<ApplyModel> response) {
                        // Here `isSend` is reset only on failure, since success finishes the
                        // activity.
                        if (!response.isSuccessful()) {
                            isSend = false;
                            ToastUtils.showToast(R.string.common_network_check);
                            return;
                        }
                        ToastUtils.showToast(R.string.seal_group_user_info_des_confirm_success);
                        Intent intent = new Intent();
                        intent.putExtra("changed", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ApplyModel> call, Throwable t) {
                        isSend = false;
                        ToastUtils.showToast(R.string.common_network_check);
                    }
                });
            }
        });
    }


    private void initViewModel() {
        orgInfoViewModel = ViewModelProviders.of(this).get(OrgInfoViewModel.class);
        user = new UserCache(getApplicationContext()).getUserCache();
        apply = new ApplyModel();
        // A "classId" extra means add mode: default type 1, class id and corp id taken from the
        // extras. `Integer.valueOf` throws `NumberFormatException` if the extra is not numeric.
        if (getIntent().getStringExtra("classId") != null) {
            getTitleBar().setType(SealTitleBar.Type.NORMAL);
            getTitleBar().setTitle(R.string.add_app);
            typeView.check(R.id.add_app_type_1);
            apply.setClassId(Integer.valueOf(getIntent().getStringExtra("classId")));
            apply.setIspId(getIntent().getStringExtra("corpId"));
        }
        // An "id" extra means edit mode. If both extras are present, both blocks run and the edit
        // title, set last, is the one shown.
        if (getIntent().getStringExtra("id") != null) {
            getTitleBar().setType(SealTitleBar.Type.NORMAL);
            getTitleBar().setTitle(R.string.edit_app);
            apply.setId(Integer.valueOf(getIntent().getStringExtra("id")));
            // Fills the form from the loaded record. Copying the logo into `apply` lets validation
            // pass without picking a new image. A type outside 1–3 leaves the radio selection
            // unchanged.
            orgInfoViewModel.getApply(apply).observe(this, applyModel -> {
                if (applyModel != null) {
                    apply.setLogo(applyModel.getLogo());
                    if (applyModel.getType() == 1) {
                        typeView.check(R.id.add_app_type_1);
                    }
                    if (applyModel.getType() == 2) {
                        typeView.check(R.id.add_app_type_2);
                    }
                    if (applyModel.getType() == 3) {
                        typeView.check(R.id.add_app_type_3);
                    }
                    // The id row is shown only after an existing record has loaded.
                    LinearLayout linearLayout = findViewById(R.id.add_apply_id_lable);
                    applyId.setText(String.valueOf(apply.getId()));
                    linearLayout.setVisibility(View.VISIBLE);
                    nameView.setText(applyModel.getName());
                    addressView.setText(applyModel.getUrl());
                    pcAddressView.setText(applyModel.getPcUrl());
                    descriptionView.setText(applyModel.getSynopsis());
                    Glide.with(getApplicationContext()).load(applyModel.getLogo()).into(logoView);
                }
            });
        }
    }

    private void showSelectPortraitDialog() {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(uri -> {
            logoView.setPadding(0, 0, 0, 0);
            logoView.setBackground(null);
            // Clearing the image first makes `ImageView` reload even when the same URI is picked
            // again, because `setImageURI` skips a URI equal to the current one.
            logoView.setImageURI(null);
            logoView.setImageURI(uri);
            // Only the URI's path string is kept as the logo, and that is what later goes out in
            // the add or update request.
            apply.setLogo(uri.getPath());
        });
        SelectPictureBottomDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), null);
    }
}
