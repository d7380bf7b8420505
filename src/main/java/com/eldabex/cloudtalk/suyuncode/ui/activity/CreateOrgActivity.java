/*
 * Builds a form for creating an organization from a full name, short name, type, a logo and up to
 * three banner images, and sends it through OrgInfoViewModel.add. Each picked image is copied into
 * a temp file in the cache directory and kept in the files array by slot: index 0 for the logo, 1
 * to 3 for the banners. The submit handler validates the form, fills the CorpModel, and on success
 * returns RESULT_OK with "changed" true. Otherwise the result set in onCreate, code 2 with
 * "changed" false, stays in place, and the isSend flag keeps a second request from starting while
 * one is pending.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.huawei.hms.utils.IOUtils;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgInfoViewModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.dialog.SelectPictureBottomDialog;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.ui.view.SettingItemView;
import com.eldabex.cloudtalk.ui.view.UserInfoItemView;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateOrgActivity extends TitleBaseActivity {

    private TextView deleteButton;
    private TextView editButton;
    private SettingItemView corpNameView;
    private SettingItemView corpShortNameView;
    private SettingItemView typeView;
    private UserInfoItemView logoView;
    private UserInfoItemView bannerView1;
    private UserInfoItemView bannerView2;
    private UserInfoItemView bannerView3;
    /**
     * Filled in by the submit handler just before sending and reused across attempts, so fields
     * set during a rejected attempt stay until overwritten.
     */
    private CorpModel model = new CorpModel();
    private UserCacheInfo user;
    private OrgInfoViewModel orgInfoViewModel;
    /**
     * True from sending the request until either callback runs; taps in between are ignored.
     */
    boolean isSend = false;

    /**
     * Image slots sent with the model: 0 holds the logo, and 1 to 3 hold the banners in order. A
     * null slot means nothing was picked or the cache copy could not be created.
     */
    private File[] files = new File[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_org_info_fragment);
        // Default result for leaving without creating anything, replaced only after a successful
        // add.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("changed", false);
        setResult(2, resultIntent);

        initViewModel();
        initView();
    }

    private void initView() {
        SealTitleBar titleBar = getTitleBar();
        titleBar.setType(SealTitleBar.Type.NORMAL);
        titleBar.setTitle(R.string.create_org);

        corpNameView = findViewById(R.id.add_org_name);
        corpShortNameView = findViewById(R.id.add_org_short_name);
        typeView = findViewById(R.id.add_org_type);
        logoView = findViewById(R.id.add_org_logo);
        bannerView1 = findViewById(R.id.add_org_banner_1);
        bannerView2 = findViewById(R.id.add_org_banner_2);
        bannerView3 = findViewById(R.id.add_org_banner_3);
        editButton = findViewById(R.id.edit_org_btn);
        deleteButton = findViewById(R.id.delete_org_btn);
        bannerView1.setScaleType(1);
        bannerView2.setScaleType(1);
        bannerView3.setScaleType(1);

        typeView.setOnClickListener(v -> showSelectTypeDialog());

        // Each image row opens the picture dialog bound to itself, so the chosen file lands in
        // that row's slot.
        logoView.setOnClickListener(v -> showSelectPortraitDialog(logoView));

        bannerView1.setOnClickListener(v -> showSelectPortraitDialog(bannerView1));

        bannerView2.setOnClickListener(v -> showSelectPortraitDialog(bannerView2));

        bannerView3.setOnClickListener(v -> showSelectPortraitDialog(bannerView3));
        editButton.setOnClickListener((v) -> {
            // Checks run in this order: pending request, logo, full name, short name. The first
            // failure shows its toast and stops the tap.
            if (isSend)
                return;
            if (files[0] == null) {
                ToastUtils.showToast("请先上传组织logo");
                return;
            }
            if (corpNameView.getEditValue().equals("")) {
                ToastUtils.showToast("组织全称不能为空");
                return;
            }

            model.setName(corpNameView.getEditValue());

            if (corpShortNameView.getEditValue().equals("")) {
                ToastUtils.showToast("组织简称不能为空");
                return;
            }

            model.setShortName(corpShortNameView.getEditValue());

            // Only the type value compared here gets a portal address; any other type value clears
            // the portal to null.
            if (typeView.getValue().equals("自定义"))
                model.setPortal("http://portal.example/apphome/#/");
            else
                model.setPortal(null);
            model.setUserCode(user.getUserCode());
            // parseInt throws NumberFormatException if the cached id is not a decimal integer, and
            // the tap then ends before isSend is set.
            model.setCreatedUser(Integer.parseInt(user.getsId()));

            isSend = true;
            // Banner slots filled earlier are sent even if the type dialog later hid their rows.
            orgInfoViewModel.add(model, files)
                    .enqueue(new Callback<CorpModel>() {
                        @Override
                        public void onResponse(Call<CorpModel> call, Response<CorpModel> response) {
                            isSend = false;
                            // A non-2xx reply gets the same toast as a network failure, and the
                            // screen stays open with isSend cleared so the user can retry.
                            if (!response.isSuccessful()) {
                                ToastUtils.showToast(R.string.common_network_check);
                                return;
                            }
                            ToastUtils.showToast(R.string.seal_add_success);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("changed", true);
                            setResult(RESULT_OK, resultIntent);//带回参数
                            CreateOrgActivity.this.finish();
                        }

                        @Override
                        public void onFailure(Call<CorpModel> call, Throwable t) {
                            isSend = false;
                            ToastUtils.showToast(R.string.common_network_check);
                        }
                    });

        });
    }

    //show select organization type dialog fragment
    private void showSelectTypeDialog() {
        SelectOrgTypeDialog.Builder builder = new SelectOrgTypeDialog.Builder();
        // Index 0 shows the banner title and all three banner rows, and index 1 hides them; any
        // other index only updates the type text. Hiding does not clear files[1] to files[3].
        builder.setOnSelectTypeListener((index, value) -> {
            //show or hide poster
            TextView bannerTitle = findViewById(R.id.add_org_banner);
            typeView.setValue(value);
            if (index == 0) {
                bannerTitle.setVisibility(View.VISIBLE);
                bannerView1.setVisibility(View.VISIBLE);
                bannerView2.setVisibility(View.VISIBLE);
                bannerView3.setVisibility(View.VISIBLE);
            }
            if (index == 1) {
                bannerTitle.setVisibility(View.GONE);
                bannerView1.setVisibility(View.GONE);
                bannerView2.setVisibility(View.GONE);
                bannerView3.setVisibility(View.GONE);
            }
        });
        builder.build().show(getSupportFragmentManager(), null);
    }

    private void showSelectPortraitDialog(UserInfoItemView view) {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener((uri) -> {
            // Treats the returned Uri's path as a local file and copies it into the cache dir, so
            // the upload uses the copy. createTempFile with a null suffix adds random digits and
            // ".tmp" after the timestamped prefix.
            File file = new File(uri.getPath());
            File cachedCopy = null;
            try {
                cachedCopy = File.createTempFile(new Date().getTime() + "_corp_file.jpg", null, CreateOrgActivity.this.getCacheDir());

                try (FileOutputStream out = new FileOutputStream(cachedCopy); FileInputStream in = new FileInputStream(file)) {
                    IOUtils.copy(in, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            view.setPortraitUri(Uri.parse(file.getPath()), 1);
            // Filling banner 1 reveals banner 2 and filling banner 2 reveals banner 3, so banners
            // are added one after another.
            if (view.getId() == R.id.add_org_logo)
                files[0] = cachedCopy;
            if (view.getId() == R.id.add_org_banner_1) {
                bannerView2.setVisibility(View.VISIBLE);
                files[1] = cachedCopy;
            }
            if (view.getId() == R.id.add_org_banner_2) {
                bannerView3.setVisibility(View.VISIBLE);
                files[2] = cachedCopy;
            }
            if (view.getId() == R.id.add_org_banner_3)
                files[3] = cachedCopy;


        });
        SelectPictureBottomDialog dialog = builder.build();
        //set poster dialog type (square or rectangle)
        if (R.id.add_org_logo != view.getId())
            dialog.setType(1);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Looks up the path stored in the MediaStore DATA column for a content Uri and returns the
     * first row's value. The cursor is closed in every case; if the query yields null or no rows,
     * the calls after it throw instead of returning.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void initViewModel() {
        // Loads the cached user whose code and id the submit handler copies into the model, and an
        // activity-scoped OrgInfoViewModel that performs the add request.
        user = new UserCache(getApplicationContext()).getUserCache();
        orgInfoViewModel = ViewModelProviders.of(this).get(OrgInfoViewModel.class);
    }


}
