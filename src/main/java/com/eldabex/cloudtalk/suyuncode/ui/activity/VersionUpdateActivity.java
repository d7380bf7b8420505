/*
 * Shows the latest app version's number, size and notes, a strip of preview images, and a button
 * that downloads and installs the package. onCreate builds the Retrofit service, binds the views
 * and wires the button, then initViewModel requests the version and fills the image container. The
 * button does nothing until a version response with a body has arrived. canDownload keeps a second
 * download from starting while one is running.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.ota.OTAUtils;
import com.eldabex.cloudtalk.suyuncode.model.system.VersionModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionUpdateActivity extends TitleBaseActivity {

    private GestureDetector gd;
    private LinearLayout imageContainer;
    private TextView versionNumView;
    private ImageView downloadView;
    private ProgressBar progressBar;
    private VersionModel version;
    private TextView textContent;
    private EldabexCorpService service;

    /**
     * Drawable resources, each added to the image container as its own view, in this order.
     */
    private int[] images = new int[]{
            R.drawable.update_1,R.drawable.update_2,R.drawable.update_3,R.drawable.update_4
    };

    /**
     * Cleared when a download starts and set again only when the progress callback reports 100.
     */
    private Boolean canDownload = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.version_update);

        service = HttpClientManager
                .getInstance(getApplication())
                .getClient()
                .createService(EldabexCorpService.class);

        setContentView(R.layout.activity_version_update);
        imageContainer = findViewById(R.id.vf_main_image);
        versionNumView = findViewById(R.id.tv_3);
        downloadView = findViewById(R.id.tv_1);
        progressBar = findViewById(R.id.pb_main_download);
        textContent = findViewById(R.id.text_content);

        downloadView.setOnClickListener(view -> {
            // the version info has to be loaded before a download can start
            if(canDownload && version != null){
                canDownload = false;
                // Swaps the button image to show that a download is under way.
                downloadView.setImageResource(R.drawable.download_2);
                OTAUtils.DownLoadConfig downLoadConfig = new OTAUtils.DownLoadConfig();
                downLoadConfig.url = version.getApkUrl();
                downLoadConfig.isShowNotification = true;
                downLoadConfig.notificationTitle = getString(R.string.seal_mine_about_notifi_title);
                downLoadConfig.notificationDescription = getString(R.string.seal_mine_about_notifi_loading);
                OTAUtils ota = new OTAUtils(getApplication().getApplicationContext(), downLoadConfig);
                ota.startDownloadAndInstall(progress -> {
                    // Any progress value other than 100 only moves the bar, and the flag stays
                    // cleared until completion.
                    if(progress == 100) canDownload = true;
                    progressBar.setProgress(progress);
                });
            }
        });

        initView();

        initViewModel();
    }

    private void initViewModel() {
        service.versionLatest().enqueue(new Callback<VersionModel>() {
            @Override
            public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                // A response without a body leaves version null, which keeps the download button
                // inactive; the failure branch only shows a network toast.
                version = response.body();
                if(version != null){
                    //设置版本号和大小
                    versionNumView.setText(String.format("版本号：%s 大小：%sM", version.getVersionNum(), version.getSize()));
                    textContent.setText(version.getContent());
                }
            }

            @Override
            public void onFailure(Call<VersionModel> call, Throwable t) {
                ToastUtils.showToast(R.string.common_network_check);
            }
        });

        for (int i = 0; i < images.length; i++) {
            ImageView view = new ImageView(this);
            // Each preview gets a fixed 750 by 1400 pixel size, whatever the screen.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(750, 1400);
            // The first image gets a left margin of 50 and the last a right margin of 50, giving
            // the strip outer padding. Between images, each one's right margin of 30 forms the
            // gap. With four images, index 0 has 50/30, indexes 1 and 2 have 0/30, and index 3 has
            // 0/50.
            if (i == 0){
                param.setMargins(50, 50, 30, 100);
            }else if (i == images.length - 1){
                param.setMargins(0, 50, 50, 100);
            }else {
                param.setMargins(0, 50, 30, 100);
            }
            view.setLayoutParams(param);
            view.setBackgroundResource(images[i]);
            imageContainer.addView(view);
        }
    }

    private void initView() {

    }
}
