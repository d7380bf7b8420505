/*
 * Lets the user pick a picture, uploads it for card recognition, and opens CardInfoActivity with
 * the result. onCreate creates the file helper and the Retrofit service before setting up the
 * title bar and layout. A tap on the start button opens the picture dialog. Its callback works out
 * the picture's file path, wraps the file as a multipart part and enqueues the upload. The loading
 * dialog shown before the upload is dismissed on both the success and the failure path.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.file.FileManager;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.suyuncode.utils.MessageHandler;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanCardActivity extends TitleBaseActivity {

    private FileManager fileManager;
    private EldabexCorpService service;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileManager = new FileManager(getApplicationContext());

        service = HttpClientManager.getInstance(getApplication()).getClient().createService(EldabexCorpService.class);

        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.find_scan_card);
        setContentView(R.layout.eldabex_scan_card);

        findViewById(R.id.start_scan).setOnClickListener(view -> {
            MessageHandler.showSelectPictureDialog(this,uri -> {
                showLoadingDialog(null);
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                String path;
                // A path that already contains a dot is used as it stands; any other path goes
                // through the file helper to get a real file path.
                if(uri.getPath().contains(".")){
                    path = uri.getPath();
                }else {
                    path = fileManager.getRealPathFromUri(uri);
                }
                File file = new File(path);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("file", file.getName(), requestBody);
                // The form builder only serves to produce a single part named "file"; part(0) is
                // that one part, and it is what ocrCard receives.
                MultipartBody.Part part = builder.build().part(0);
                service.ocrCard(part).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A non-success response goes down the failure path with a null throwable,
                        // so the user gets the same toast and the loading dialog still closes.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        Intent intent = new Intent(ScanCardActivity.this, CardInfoActivity.class);
                        // The response body is turned back into JSON so the next screen receives
                        // it as a string extra under "data".
                        intent.putExtra("data",new Gson().toJson(response.body()));
                        startActivity(intent);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        ToastUtils.showToast("解析失败");
                        dismissLoadingDialog();
                    }
                });
            });
        });
    }

}
