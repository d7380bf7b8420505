/*
 * Collects photo evidence and a text description for a complaint and uploads them in one multipart
 * POST. Photos live in the sortable nine-photo grid. Tapping the add cell checks storage and
 * camera permissions and opens the picker, and tapping a photo opens a preview. Both return
 * through onActivityResult, which appends to or replaces the grid data and refreshes the "n/9"
 * counter. The talkId and complaint type arrive as intent extras from the previous screen and go
 * into a JSON model with the typed text and the cached user's code; a successful upload returns
 * RESULT_OK and closes the screen.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ComplaintPictureEvidenceActivity extends TitleBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private EditText editText;
    private TextView imageSum;
    private TextView contentSum;
    private TextView submit;
    /**
     * RC_CHOOSE_PHOTO and RC_PHOTO_PREVIEW tell the two activity results apart. PRC_PHOTO_PICKER
     * is a permission request code, which arrives through onRequestPermissionsResult rather than
     * onActivityResult, so its sharing the value 1 with RC_CHOOSE_PHOTO does not mix the two up.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int PRC_PHOTO_PICKER = 1;
    /**
     * Read once in onCreate from the user cache; release() takes the user code from it when
     * building the upload model.
     */
    private UserCacheInfo user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SealTitleBar titleBar = getTitleBar();
        titleBar.setType(SealTitleBar.Type.NORMAL);
        titleBar.setTitle("投诉");

        user = new UserCache(this.getApplicationContext()).getUserCache();
        setContentView(R.layout.sunyun_complaint_picture_evidence);
        mPhotosSnpl = findViewById(R.id.snpl_moment_add_photos);
        submit = findViewById(R.id.submit);
        editText = findViewById(R.id.content);
        imageSum = findViewById(R.id.image_sum);
        contentSum = findViewById(R.id.content_sum);
        submit.setOnClickListener(this);
        mPhotosSnpl.setDelegate(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200 after each edit, e.g. 37 characters give
                // "37/200"; this watcher only updates the label.
                contentSum.setText(editText.getText().toString().length() + "/200");
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered with this listener, so any other id falls through
        // without action.
        switch (v.getId()) {
            case R.id.submit:
                release();
                break;
        }
    }


    /**
     * Blocks submission until at least one photo is chosen; the text itself is not checked and may
     * be empty. Each grid entry is a local file path, turned into a File for the "files" part,
     * while the other fields travel as one JSON string in the "model" parameter.
     */
    private void release() {
        if (mPhotosSnpl.getData() == null || mPhotosSnpl.getData().size() == 0) {
            ToastUtils.showToast("请选择图片!");
            return;
        }
        Intent intent = getIntent();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", editText.getText().toString());
            jsonObject.put("userCode", user.getUserCode());
            // talkId and type are whatever the launching screen put in the intent. A missing extra
            // makes getStringExtra return null, and JSONObject.put with a null value leaves the
            // key out.
            jsonObject.put("talkId", intent.getStringExtra("talkId"));
            String type = intent.getStringExtra("type");

            jsonObject.put("type", type);
            List<File> files = new ArrayList<>();
            File file;
            for (int i = 0; i < mPhotosSnpl.getData().size(); i++) {
                file = new File(mPhotosSnpl.getData().get(i));
                files.add(file);
            }

            Kalle.post(EldabexDomain.DOMAIN + "/complaint/addFile")
                    .param("model", jsonObject.toString())
                    .files("files", files)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            // On success the caller sees RESULT_OK; on failure the message from
                            // failed() is shown and the screen stays open, so the user can submit
                            // again.
                            if (response.isSucceed()) {
                                showToast("投诉成功!");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview on the tapped photo with every current photo both shown and selected.
        // Whatever stays selected there comes back under RC_PHOTO_PREVIEW and replaces the grid
        // data.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(ComplaintPictureEvidenceActivity.this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(mPhotosSnpl.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

        // Goes through the permission wrapper rather than straight to the picker, so a missing
        // permission is requested first.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the cell and refreshes the counter, e.g. 4 photos minus one shows "3/9".
        mPhotosSnpl.removeItem(position);
        imageSum.setText(mPhotosSnpl.getData().size() + "/9");

    }

    /**
     * No state here needs updating, since release() reads the paths from the grid at submit time.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }

    /**
     * Opens the picker when both permissions are held; otherwise it asks for them, and
     * EasyPermissions calls this method again once all are granted under PRC_PHOTO_PICKER.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Photos taken with the camera are stored in an "eldabex" folder at the external
            // storage root.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "eldabex");

            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied and the rerun of choicePhotoWrapper.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo-picker request is reported; the user gets a toast and can tap the add
        // cell again to be asked once more.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview leaves the grid and counter unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                // Picker results are appended to the existing photos, while preview results below
                // replace the whole list.
                mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
                imageSum.setText(mPhotosSnpl.getData().size() + "/9");
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
                imageSum.setText(mPhotosSnpl.getData().size() + "/9");
            }
        }
    }
}
