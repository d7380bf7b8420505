/*
 * Binds a user's own moments: the text, a month-and-day date and a nine-photo grid. The date is
 * cut out of the formatted creation time and joined with the 月 and 日 characters. A photo tap runs
 * photoPreviewWrapper, which opens the preview screen when storage write permission is held and
 * otherwise asks for it, showing a toast if the request under PRC_PHOTO_PREVIEW is denied.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.MomentModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MomentOfUserAdapter extends BaseQuickAdapter<MomentModel, BaseViewHolder> implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code shared by the permission request and the denial check.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;

    public MomentOfUserAdapter(List<MomentModel> data) {
        super(R.layout.recycle_item_moment_of_user, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull MomentModel item) {
        StringBuilder time = new StringBuilder();
        // With the library's default "yyyy-MM-dd HH:mm:ss" pattern, characters 5–6 are the month
        // and 8–9 the day, so the text reads month, 月, day, 日, keeping any leading zero. The same
        // time is formatted twice, once per slice.
        time.append(TimeUtils.millis2String(item.getCreatedAt()).substring(5,7)).append("月").append(TimeUtils.millis2String(item.getCreatedAt()).substring(8,10)).append("日");

        helper.setText(R.id.tv_content, item.getTitle())
                .setText(R.id.tv_time, time);

        // Paths are collected in file-list order, so the grid position doubles as the preview
        // index.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < item.getFileList().size(); i++) {
            list.add(item.getFileList().get(i).getFilePath());
        }

        BGANinePhotoLayout photoLayout = helper.getView(R.id.npl_item_moment_photos);
        photoLayout.setData(list);
        photoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout bgaNinePhotoLayout, View view, int position, String model, List<String> models) {
                photoPreviewWrapper(list, bgaNinePhotoLayout.getCurrentClickItemPosition());
            }

            @Override
            public void onClickExpand(BGANinePhotoLayout bgaNinePhotoLayout, View view, int position, String model, List<String> models) {

            }
        });

    }


    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper(ArrayList<String> list, int position) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext());
            if (list.size() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(list.get(0));
            } else if (list.size() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(list)
                        .currentPosition(position);
            }
            getContext().startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions((Activity) getContext(), "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(getContext(), "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands raw results to EasyPermissions so a denial reaches onPermissionsDenied under the
        // matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
