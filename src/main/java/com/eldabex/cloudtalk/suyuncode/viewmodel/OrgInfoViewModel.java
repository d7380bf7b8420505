/*
 * Sends organization and application records to EldabexCorpService, choosing between multipart
 * uploads and plain JSON bodies. Each uploaded image becomes a form part named files, with a fixed
 * label plus the source file's extension as its filename, and the model travels alongside as a
 * Gson JSON string. Reads return LiveData, while add and update return Retrofit Calls that do
 * nothing until the caller enqueues or executes them.
 */
package com.eldabex.cloudtalk.suyuncode.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class OrgInfoViewModel extends AndroidViewModel {
    private EldabexCorpService service;
    private MutableLiveData<CorpModel> corp;

    public OrgInfoViewModel(@NonNull Application application) {
        super(application);
        service = HttpClientManager.getInstance(application).getClient().createService(EldabexCorpService.class);
    }


    /**
     * Expects files to hold at least four entries in fixed slots: logo, banner1, banner2, banner3.
     * The logo slot is read without a null check, so it is required here, while the three banner
     * slots are optional.
     */
    public Call<CorpModel> add(CorpModel corpModel, File[] files) {
        Gson gson = new Gson();

        // The suffix keeps the dot, so a logo at /sdcard/pic/a.png is uploaded as logo.png; a path
        // with no dot makes lastIndexOf return -1, and substring then throws.
        String suffix = files[0].getPath().substring(files[0].getPath().lastIndexOf("."));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), files[0]);
        builder.addFormDataPart("files", "logo" + suffix, body1);
        if (files[1] != null) {
            RequestBody body2 = RequestBody.create(MediaType.parse("multipart/form-data"), files[1]);
            builder.addFormDataPart("files", "banner1" + files[1].getPath().substring(files[1].getPath().lastIndexOf(".")), body2);
        }
        if (files[2] != null) {
            RequestBody body2 = RequestBody.create(MediaType.parse("multipart/form-data"), files[2]);
            builder.addFormDataPart("files", "banner2" + files[2].getPath().substring(files[2].getPath().lastIndexOf(".")), body2);
        }
        if (files[3] != null) {
            RequestBody body2 = RequestBody.create(MediaType.parse("multipart/form-data"), files[3]);
            builder.addFormDataPart("files", "banner3" + files[3].getPath().substring(files[3].getPath().lastIndexOf(".")), body2);
        }
        // The logo part is always present, so build() always has at least one part to assemble.
        List<MultipartBody.Part> parts = builder.build().parts();
        String json = gson.toJson(corpModel);
        return service.addCorp(parts, json);
    }

    public LiveData<CorpModel> getById(String corpId) {
        return service.getCorpInfo(corpId);
    }


    public LiveData<String> dismiss(CorpModel corpModel) {
        return service.dismissCorp(RetrofitUtil.createJsonRequest(corpModel));
    }

    /**
     * Uses the same four slots as add, but every slot is optional, the logo included.
     */
    public Call<CorpModel> update(CorpModel corpModel, File[] files) {
        Gson gson = new Gson();
        Call<CorpModel> call;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files[0] != null) {
            RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), files[0]);
            builder.addFormDataPart("files", "logo" + files[0].getPath().substring(files[0].getPath().lastIndexOf(".")), body1);
        }
        if (files[1] != null) {
            RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), files[1]);
            builder.addFormDataPart("files", "banner1" + files[1].getPath().substring(files[1].getPath().lastIndexOf(".")), body1);
        }
        if (files[2] != null) {
            RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), files[2]);
            builder.addFormDataPart("files", "banner2" + files[2].getPath().substring(files[2].getPath().lastIndexOf(".")), body1);
        }
        if (files[3] != null) {
            RequestBody body2 = RequestBody.create(MediaType.parse("multipart/form-data"), files[3]);

            builder.addFormDataPart("files", "banner3" + files[3].getPath().substring(files[3].getPath().lastIndexOf(".")), body2);
        }
        // With no files the builder is never built, because OkHttp's MultipartBody.Builder.build()
        // throws when no part was added; the model is then sent as a plain JSON body through
        // setCorp instead.
        if (files[0] == null && files[1] == null && files[2] == null && files[3] == null) {
            call = service.setCorp(RetrofitUtil.createJsonRequest(corpModel));
        } else {
            // Reached when at least one slot is filled; for example, only files[2] set gives a
            // single part named banner2 plus its extension.
            List<MultipartBody.Part> parts = builder.build().parts();
            String json = gson.toJson(corpModel);
            call = service.setCorpLogoAndBanner(parts, json);
        }
        return call;
    }


    /**
     * Treats the model's logo string as a local file path and always uploads that file under its
     * own name.
     */
    public Call<ApplyModel> addApply(ApplyModel applyModel) {
        Gson gson = new Gson();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File tempFile = new File(applyModel.getLogo());
        RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
        builder.addFormDataPart("file", tempFile.getName(), body1);
        // The file is the only part added, so part(0) is it, and it goes to the service together
        // with the model's JSON.
        MultipartBody.Part part = builder.build().part(0);
        String json = gson.toJson(applyModel);
        return service.addApply(part, json);
    }

    public Call<ApplyModel> updateApply(ApplyModel applyModel) {
        Call<ApplyModel> call;
        // A logo counts as a new local upload only when it is non-null, non-empty and contains no
        // http; a logo already held as a web URL, or no logo at all, takes the JSON-only setApply
        // path.
        if (applyModel.getLogo() != null && !applyModel.getLogo().equals("") && !applyModel.getLogo().contains("http")) {
            Gson gson = new Gson();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File tempFile = new File(applyModel.getLogo());
            RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
            builder.addFormDataPart("file", tempFile.getName(), body1);
            MultipartBody.Part part = builder.build().part(0);

            String json = gson.toJson(applyModel);

            call = service.setApplyAndLogo(part, json);
        } else {
            call = service.setApply(RetrofitUtil.createJsonRequest(applyModel));
        }
        return call;
    }

    /**
     * Only the model's id is sent; its other fields are ignored.
     */
    public LiveData<ApplyModel> getApply(ApplyModel applyModel) {
        return service.getApply(applyModel.getId());
    }
}
