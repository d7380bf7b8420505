/*
 * Binds moment items in a RecyclerView: author name, avatar, text, relative time, location,
 * comma-joined likers, a nine-photo grid and a nested comment list. Each bind rebuilds the photo
 * paths and the comment adapter from the item, so a recycled holder shows only the current item.
 * Tapping a photo goes through photoPreviewWrapper, which opens the preview screen when storage
 * write permission is held and otherwise asks for it through EasyPermissions; a denial reported
 * under PRC_PHOTO_PREVIEW shows a toast. Tapping a comment hands the moment id and that comment's
 * sender code to the host activity's comment popup.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.MomentModel;
import com.eldabex.cloudtalk.suyuncode.ui.activity.MomentListActivity;
import com.eldabex.cloudtalk.suyuncode.ui.custom.MyListView;
import com.eldabex.cloudtalk.suyuncode.utils.PicUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MomentAdapter extends BaseQuickAdapter<MomentModel, BaseViewHolder> implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code that ties the permission request in photoPreviewWrapper to the denial check in
     * onPermissionsDenied.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;
    /**
     * Host screen that receives comment taps through showCommentPop.
     */
    private MomentListActivity activity;

    public MomentAdapter(MomentListActivity activity, List<MomentModel> data) {
        super(R.layout.recycle_item_moment, data);
        this.activity = activity;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull MomentModel item) {

        // Joins liker names with a comma and no space; likers A, B and C give "A,B,C", and the
        // first name gets no leading comma.
        StringBuilder likeName = new StringBuilder();
        for (int i = 0; i < item.getLikeList().size(); i++) {
            if (i == 0) {
                likeName.append(item.getLikeList().get(i).getUserName());
            } else {
                likeName.append(",");
                likeName.append(item.getLikeList().get(i).getUserName());
            }
        }

        // Read on every bind so the logged-in user's code can be compared with the author's.
        UserCacheInfo cacheInfo = new UserCache(getContext()).getUserCache();
        // Location is hidden when null or empty, the like and comment blocks when their lists are
        // null or empty, and the delete button is shown only when the logged-in user wrote this
        // moment.
        helper.setText(R.id.tv_nick_name, item.getUserModel().getNickname())
                .setText(R.id.tv_content, item.getTitle())
                .setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreatedAt()))
                .setText(R.id.tv_like_list,likeName.toString())
                .setText(R.id.tv_location,item.getLocation())
                .setGone(R.id.tv_location,item.getLocation() == null || item.getLocation().equals(""))
                .setGone(R.id.ll_like, item.getLikeList() == null || item.getLikeList().size() == 0)
                .setGone(R.id.ll_comment, item.getCommentsList() == null || item.getCommentsList().size() == 0 )
                .setVisible(R.id.tv_delete,cacheInfo.getUserCode().equals(item.getUserModel().getUserCode()));
        ImageView imgHead = helper.getView(R.id.iv_head);
        PicUtils.loadHead(getContext(), imgHead, item.getUserModel().getPortrait());

        // Only file paths go to the grid and to the preview, in file-list order, so a grid
        // position is also a preview index.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < item.getFileList().size(); i++) {
            list.add(item.getFileList().get(i).getFilePath());
        }

        BGANinePhotoLayout photoLayout = helper.getView(R.id.npl_item_moment_photos);
        photoLayout.setData(list);
        photoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
            @Override
            public void onClickNinePhotoItem(BGANinePhotoLayout bgaNinePhotoLayout, View view, int position, String model, List<String> models) {
                // The grid's clicked position picks the starting photo when the preview holds more
                // than one.
                photoPreviewWrapper(list, bgaNinePhotoLayout.getCurrentClickItemPosition());
            }

            @Override
            public void onClickExpand(BGANinePhotoLayout bgaNinePhotoLayout, View view, int position, String model, List<String> models) {

            }
        });

        MyListView lv = helper.getView(R.id.lv_comment);
        // A fresh comment adapter on each bind replaces whatever the recycled holder showed
        // before.
        lv.setAdapter(new Adapter_ListView_Comment(getContext(), item.getCommentsList()));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same comments list the nested adapter was built from, so
                // the tapped row and the reply target stay in step.
                activity.showCommentPop(view, item.getId(), item.getCommentsList().get(position).getUserCodeSend());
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
        // Forwards results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this adapter; results reach here only if the receiver of the
        // request passes them on.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
