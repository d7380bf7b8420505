/*
 * Shows a social feed of posts from the signed-in user and their friends, and lets them like,
 * comment on, delete and open each author's own feed. getMomentList builds a user-id list from the
 * cached user plus the friend list, posts it to the server, then enriches each returned post's
 * author with a portrait and name from a second user lookup before handing the list to the
 * adapter. Liking, commenting, deleting and returning from the post-creation screen each re-run
 * getMomentList, so the list is always fully reloaded, not patched. The header image can be
 * replaced by picking one photo, which is uploaded and saved into the cached user.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.db.model.FriendShipInfo;
import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.model.Status;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.MomentModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.MomentAdapter;
import com.eldabex.cloudtalk.suyuncode.utils.PicUtils;
import com.eldabex.cloudtalk.suyuncode.viewmodel.DepartmentViewModel;
import com.eldabex.cloudtalk.task.FriendTask;
import com.eldabex.cloudtalk.ui.BaseActivity;
import com.eldabex.cloudtalk.ui.dialog.CommonDialog;
import com.eldabex.cloudtalk.utils.RongGenerate;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.viewmodel.UserInfoViewModel;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Popups for actions and comments share the single mCustomPopWindow field, so a click handler
 * always dismisses whichever popup was shown last.
 */
public class MomentListActivity extends BaseActivity {

    private ImageView ivBack, ivCamera,ivBackground;
    private RecyclerView recyclerView;
    MomentAdapter momentAdapter;
    DepartmentViewModel orgViewModel;
    LinearLayout noData;

    /**
     * Holds the operate popup or the comment popup, whichever was created most recently; showPop
     * and showCommentPop overwrite it.
     */
    private CustomPopWindow mCustomPopWindow;

    /**
     * Read once in onCreate, so later edits such as a new header background are made on this
     * object and then persisted through userCache.
     */
    private UserCacheInfo user;
    private UserCache userCache;
    private FriendTask friendTask;
    /**
     * Serves both as the request code for the post-creation screen and as the permission request
     * code for the photo picker; onActivityResult treats a RESULT_OK under this code as a reason
     * to reload the feed.
     */
    private static final int PRC_PHOTO_PICKER = 100;

    private RelativeLayout layoutTitle;
    private TextView ivTextView;

    private UserInfoViewModel userInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_list);
        user = new UserCache(getApplicationContext()).getUserCache();
        userCache = new UserCache(getApplicationContext());
        friendTask = new FriendTask(getApplicationContext());
        // Both view models must exist before initView, because initAdapter observes
        // userInfoViewModel and getMomentList calls orgViewModel.
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        orgViewModel = ViewModelProviders.of(this).get(DepartmentViewModel.class);
        BarUtils.transparentStatusBar(this);
        initView();
        setTitle("应用列表");
    }

    private void initView() {
        noData = findViewById(R.id.no_data);
        recyclerView = findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.iv_back);
        ivCamera = findViewById(R.id.iv_camera);
        layoutTitle = findViewById(R.id.layout_title);
        ivTextView = findViewById(R.id.iv_text);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The creation screen is started for a result so that a successful post comes back through
        // onActivityResult and triggers a reload.
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MomentListActivity.this, MomentAddActivity.class), PRC_PHOTO_PICKER);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        initAdapter();
        recyclerView.setAdapter(momentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollY is the running sum of vertical deltas, so it tracks how far the list has
                // moved from the top; scrolling back up subtracts.
                scrollY = scrollY + dy;
                // Once the list has moved 200dp (600px on a density-3 screen) the title bar turns
                // opaque and shows its text; below that it stays transparent over the header
                // image.
                if (scrollY >= SizeUtils.dp2px(200)) {
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.light_gray));
                    ivTextView.setVisibility(View.VISIBLE);
                }else {
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.zxing_transparent));
                    ivTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
        getMomentList();
    }

    /**
     * Starts at 0 and is only changed by the scroll listener above.
     */
    private int scrollY;

    private void initAdapter() {
        // The adapter starts empty; rows arrive only when getMomentList's second request finishes
        // and calls setNewData.
        momentAdapter = new MomentAdapter(this, new ArrayList<>());

        View headView = LayoutInflater.from(this).inflate(R.layout.recycle_item_head, null);

        ivBackground = headView.findViewById(R.id.iv_background);
        // A null or empty circleBack falls back to the bundled banner; any other value is loaded
        // as an image address.
        if (user.getCircleBack() == null || user.getCircleBack().equals("")) {
            ivBackground.setImageResource(R.drawable.banner_1);
        }else {
            Glide.with(this).load(user.getCircleBack()).into(ivBackground);
        }
        // Tapping the header image starts the background-change flow, which first checks storage
        // and camera permissions.
        ivBackground.setOnClickListener(v -> choicePhotoWrapper());

        momentAdapter.addHeaderView(headView);
        // Only these three child views report clicks; the listener below tells them apart by view
        // id.
        momentAdapter.addChildClickViewIds(R.id.tv_operate, R.id.iv_head, R.id.tv_delete);
        momentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_operate) {
                    // The post id is read from the adapter's current data at click time, so it
                    // reflects the latest reload.
                    showPop(view, momentAdapter.getData().get(position).getId());
                } else if (view.getId() == R.id.iv_head) {
                    Intent intent = new Intent(MomentListActivity.this, MomentListOfUserActivity.class);
                    // A null background becomes an empty string so the user-feed screen always
                    // receives a string extra.
                    String circleBack = momentAdapter.getData().get(position).getUserModel().getCircleBack()!=null ? momentAdapter.getData().get(position).getUserModel().getCircleBack().toString():"";
                    intent.putExtra("userCode", momentAdapter.getData().get(position).getUserModel().getUserCode());
                    intent.putExtra("portrait", momentAdapter.getData().get(position).getUserModel().getPortrait());
                    intent.putExtra("name", momentAdapter.getData().get(position).getUserModel().getFriendShipsName().toString());
                    intent.putExtra("circleBack", circleBack);
                    startActivity(intent);
                } else if (view.getId() == R.id.tv_delete) {
                    showDeleteDialog(position);
                }
            }
        });
        TextView tvNickName = headView.findViewById(R.id.tv_nick_name);
        ImageView ivHead = headView.findViewById(R.id.iv_head);
        tvNickName.setText(user.getName());
        userInfoViewModel.getUserInfo().observe(this, resource -> {
            if (resource.data != null) {
                PicUtils.loadHead(MomentListActivity.this, ivHead, resource.data.getPortraitUri());
            }
        });
    }

    /**
     * The position is resolved to a post id only when the positive button is pressed, not when the
     * dialog opens.
     */
    private void showDeleteDialog(int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("删除该朋友圈");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View view, Bundle bundle) {
                delete(momentAdapter.getData().get(position).getId());
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {

            }
        });
        builder.build().show(getSupportFragmentManager(), "logout_dialog");
    }


    /**
     * 展示点赞、评论Popupwindow
     */
    private void showPop(View v, int id) {
        // handleLogic wires the like and comment buttons before the popup is shown, so the id is
        // captured in their listener.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_operate, null);
        handleLogic(contentView, id);
        // The popup is 160dp by 30dp and drops below the tapped operate view, shifted down by 20
        // pixels.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(SizeUtils.dp2px(160), SizeUtils.dp2px(30))
                .create()
                .showAsDropDown(v, 0, 20);
    }

    /**
     * Both buttons share one listener that first dismisses the popup and then branches on the
     * clicked view id.
     */
    private void handleLogic(View contentView, int id) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.tv_comment:
                        // The pop-up just closed, so the list anchors the comment box.
                        showCommentPop(recyclerView, id, "");
                        break;
                    case R.id.tv_zan:
                        addLike(id);
                        break;
                }
            }
        };


        contentView.findViewById(R.id.tv_zan).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_comment).setOnClickListener(listener);
    }

    /**
     * An empty userCode means a top-level comment; a non-empty one makes the popup a reply to that
     * user, which changes the input hint and the userCodeAccept sent to the server.
     */
    public void showCommentPop(View v, int id, String userCode) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_comment, null);
        handleCommentLogic(contentView, id, userCode);
        // The popup is made focusable so its text field can take keyboard input; it spans the full
        // width and sits at the bottom of the window.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setFocusable(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)   //显示大小
                .create()            //创建PopupWindow
                .showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Raises the soft keyboard so the user can type straight away into the focused field.
        KeyboardUtils.showSoftInput();
    }

    /**
     * The send listener reads the text only when the button is pressed, so the submitted content
     * is whatever is in the field at that moment, including an empty string.
     */
    private void handleCommentLogic(View contentView, int id, String userCode) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.tv_send:
                        EditText editText = contentView.findViewById(R.id.et_content);
                        String content = editText.getText().toString();
                        addComment(id, content, userCode);
                        break;
                    default:
                        break;
                }
            }
        };
        ((EditText) contentView.findViewById(R.id.et_content)).setHint(StringUtils.isEmpty(userCode) ? "评论" : "回复：");
        contentView.findViewById(R.id.tv_send).setOnClickListener(listener);

        // Focus is requested on the field so the keyboard raised by showCommentPop types into it.
        contentView.findViewById(R.id.et_content).setFocusable(true);
        contentView.findViewById(R.id.et_content).setFocusableInTouchMode(true);
        contentView.findViewById(R.id.et_content).requestFocus();
        contentView.findViewById(R.id.et_content).findFocus();
    }


    /**
     * EasyPermissions calls this method again under the same request code once the requested
     * permissions are granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Photos taken with the camera are saved under an "eldabex" folder at the root of
            // external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "eldabex");
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir).maxChooseCount(1).selectedPhotos(null).pauseOnScroll(false).build();
            // Request code 101 routes the chosen photo to the background-update branch of
            // onActivityResult.
            startActivityForResult(photoPickerIntent, 101);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    /**
     * Cancelled or failed results match neither branch and are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PRC_PHOTO_PICKER) {
            getMomentList();
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            // The upload starts and the local image is swapped right away from the same file,
            // before the server replies; the cached user is updated only when updateCircle
            // succeeds.
            updateCircle(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
            ivBackground.setImageBitmap(ImageUtils.getBitmap(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0)));
        }
    }

    /**
     * Each call attaches a new observer to the LiveData returned by getAllFriends, and every
     * non-loading emission sends a fresh feed request.
     */
    private void getMomentList() {
        friendTask.getAllFriends().observe(this, resource -> {
            if (resource.status != Status.LOADING) {
                // The signed-in user's own id goes first, so their posts are requested even when
                // they have no friends; with three friends the list has four ids.
                List<String> uids = new ArrayList<>();
                uids.add(user.getId());
                System.out.println(new Gson().toJson(resource.data));
                for (FriendShipInfo friendShipInfo : resource.data) {
                    uids.add(friendShipInfo.getUser().getId());
                }
                // The body is a bare JSON array of id strings.
                JsonBody body = new JsonBody(new Gson().toJson(uids));
                Kalle.post(EldabexDomain.DOMAIN + "/friends_circle/findFriendsCircleRongyun")
                        .body(body)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    Type type = new TypeToken<List<MomentModel>>() {
                                    }.getType();
                                    List<MomentModel> result = new Gson().fromJson(response.succeed(), type);
                                    // Keying by the author's talk id removes duplicates: five
                                    // posts by two authors produce two keys, so each author is
                                    // looked up only once.
                                    Map<String, Object> userInfoHashMap = new HashMap<>();
                                    for (MomentModel momentModel : result) {
                                        userInfoHashMap.put(momentModel.getUserModel().getTalkId().toString(), momentModel.getUserModel());
                                    }
                                    // The author data that came with each post is then overwritten
                                    // with the portrait and name returned by this lookup.
                                    orgViewModel.getUserList(userInfoHashMap.keySet().toArray()).enqueue(new Callback<Result<List<UserInfo>>>() {
                                        @Override
                                        public void onResponse(Call<Result<List<UserInfo>>> call, Response<Result<List<UserInfo>>> response) {
                                            // An error status has no body: reported as onFailure does.
                                            if (!response.isSuccessful()) {
                                                ToastUtils.showToast("fail");
                                                return;
                                            }
                                            for (UserInfo talkUser : response.body().result) {
                                                // A user with no portrait gets a generated default
                                                // avatar, built from their id and name, before it is
                                                // copied into the posts.
                                                if (TextUtils.isEmpty(talkUser.getPortraitUri())) {
                                                    talkUser.setPortraitUri(RongGenerate.generateDefaultAvatar(getApplicationContext(), talkUser.getId(), talkUser.getName()));
                                                }
                                                // The inner scan compares the same talk-id strings
                                                // used as map keys, so every post by that author is
                                                // updated, not just the first.
                                                for (MomentModel momentModel : result) {
                                                    if (talkUser.getId().equals(momentModel.getUserModel().getTalkId().toString())) {
                                                        momentModel.getUserModel().setPortrait(talkUser.getPortraitUri());
                                                        momentModel.getUserModel().setNickname(talkUser.getName());
                                                    }
                                                }
                                            }
                                            // The list is replaced only after enrichment; if
                                            // either request fails the previous list stays on
                                            // screen.
                                            momentAdapter.setNewData(result);
                                            // An empty result hides the list and shows the
                                            // empty-state view.
                                            noData.setVisibility(result.size() > 0 ? View.GONE : View.VISIBLE);
                                        }

                                        @Override
                                        public void onFailure(Call<Result<List<UserInfo>>> call, Throwable t) {
                                            ToastUtils.showToast("fail");
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast(response.failed());
                                }
                            }
                        });
            }
        });
    }

    /**
     * The like is sent for the current user's code; on success the whole feed reloads so the new
     * like appears from server data.
     */
    private void addLike(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("circleId", id);
            jsonObject.put("userCode", user.getUserCode());
            JsonBody body = new JsonBody(jsonObject.toString());
            Kalle.post(EldabexDomain.DOMAIN + "/friends_circle/addLike")
                    .body(body)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                getMomentList();
                            } else {
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion is by post id only; a successful reply reloads the feed, a failure shows the
     * server's error text.
     */
    private void delete(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            JsonBody body = new JsonBody(jsonObject.toString());
            Kalle.post(EldabexDomain.DOMAIN + "/friends_circle/deleteByCircleId")
                    .body(body)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                getMomentList();
                            } else {
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * userCodeAccept is the empty string for a top-level comment and the replied-to user's code
     * for a reply.
     */
    private void addComment(int id, String content, String userCodeAccept) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("circleId", id);
            jsonObject.put("userCodeSend", user.getUserCode());
            jsonObject.put("userCodeAccept", userCodeAccept);
            jsonObject.put("content", content);
            JsonBody body = new JsonBody(jsonObject.toString());
            Kalle.post(EldabexDomain.DOMAIN + "/friends_circle/addComments")
                    .body(body)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                getMomentList();
                            } else {
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload is a multipart request: a "model" field holding the user's sId as JSON and the
     * image under "file".
     */
    private void updateCircle(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", user.getsId());
            File file = new File(path);
            Kalle.post(EldabexDomain.DOMAIN + "/user/updateCircle")
                    .param("model", jsonObject.toString())
                    .file("file", file)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                String result = response.succeed();
                                // Gson reads the reply into a generic map, and its circleBack
                                // entry becomes the new background address.
                                Map<String, Object> map = new Gson().fromJson(result, Map.class);
                                // The updated address is written back into the cached user and
                                // persisted, so the next initAdapter loads it instead of the
                                // banner.
                                user.setCircleBack(map.get("circleBack").toString());
                                userCache.saveUserCache(user);
                                showToast("更换成功");

                            } else {
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
