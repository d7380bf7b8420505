/*
 * Shows one user's moments feed, identified by the "userCode" intent extra, with a header row for
 * avatar, nickname and cover image. onCreate reads the logged-in user from UserCache before
 * initView builds the list and header, hooks a scroll listener that tints the title bar, and
 * starts the first fetch. The cover can be replaced only when the viewed user code matches the
 * logged-in user's: choicePhotoWrapper checks permissions and opens a one-photo picker, and
 * onActivityResult uploads the chosen file and shows it at once. The like, comment and list
 * requests all go through Kalle, and a successful like or comment triggers a full refetch of the
 * list, so counts always come from the server.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.MomentModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.MomentOfUserAdapter;
import com.eldabex.cloudtalk.suyuncode.utils.PicUtils;
import com.eldabex.cloudtalk.task.FriendTask;
import com.eldabex.cloudtalk.ui.BaseActivity;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MomentListOfUserActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView ivBack;
    private RelativeLayout layoutTitle;

    private LinearLayout noData;

    private CustomPopWindow mCustomPopWindow;

    private MomentOfUserAdapter momentAdapter;

    private FriendTask friendTask;

    /**
     * Logged-in user from UserCache. Its user code gates cover editing and is sent as the sender
     * in like and comment posts, and its sId identifies the account in the cover upload.
     */
    private UserCacheInfo user;
    private ImageView ivBackground;

    // 列表累计滚动距离
    private int scrollY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_list_of_user);
        UserCache userCache = new UserCache(getApplicationContext());
        // Must be set before initView, because initAdapter may fall back to user.getName() and
        // later handlers read the user code.
        user = userCache.getUserCache();
        friendTask = new FriendTask(getApplicationContext());
        BarUtils.transparentStatusBar(this);
        initView();
        setTitle("应用列表");

    }

    private void initView() {
        noData = findViewById(R.id.no_data);
        recyclerView =findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.iv_back);
        layoutTitle = findViewById(R.id.layout_title);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(MomentListOfUserActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Creates momentAdapter, so it must run before setAdapter below, or the RecyclerView would
        // get a null adapter.
        initAdapter();

        recyclerView.setAdapter(momentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the
                // running sum is the offset from the top. At 3x density the 200dp threshold is
                // 600px: after scrolling 650px down the bar turns light gray, and scrolling 100px
                // back to 550px makes it transparent again.
                scrollY += dy;
                if (scrollY >= SizeUtils.dp2px(200)) {
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.light_gray));
                }else{
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.zxing_transparent));
                }
            }
        });

        // The list stays empty, with only the header showing, until this asynchronous request
        // answers.
        getMomentList();
    }

    private void initAdapter()
    {
        // Starts with an empty list. getMomentList later replaces it through setNewData.
        momentAdapter = new MomentOfUserAdapter(new ArrayList<MomentModel>());
        // The cover, avatar and nickname live in a header view so they scroll along with the
        // moments.
        View headView = LayoutInflater.from(this).inflate(R.layout.recycle_item_head,null);
        ivBackground = headView.findViewById(R.id.iv_background);
        // Every tap goes through choicePhotoWrapper, which returns at once unless this page
        // belongs to the logged-in user.
        ivBackground.setOnClickListener(v -> choicePhotoWrapper());
        momentAdapter.addHeaderView(headView);
        momentAdapter.setEmptyView(R.layout.eldabex_no_data_view);

        TextView tvNickName = headView.findViewById(R.id.tv_nick_name);
        ImageView ivHead = headView.findViewById(R.id.iv_head);
        // Both absent and empty "portrait" extras skip avatar loading and leave the layout's
        // default image.
        if(getIntent().getStringExtra("portrait") != null && !getIntent().getStringExtra("portrait").equals("")){
            PicUtils.loadHead(MomentListOfUserActivity.this,ivHead,getIntent().getStringExtra("portrait"));
            tvNickName.setText(getIntent().getStringExtra("name"));
        }else{
            // Without a portrait the viewed user's name still shows; one's own when none is given.
            tvNickName.setText(getIntent().getStringExtra("name") != null ? getIntent().getStringExtra("name") : user.getName());
        }

        // Loads the cover from the "circleBack" URL with Glide. An absent or empty value falls
        // back to the bundled banner drawable.
        if(getIntent().getStringExtra("circleBack") != null && !getIntent().getStringExtra("circleBack").equals("")){
            Glide.with(this).load(getIntent().getStringExtra("circleBack")).into(ivBackground);
        }else{
            ivBackground.setImageResource(R.drawable.banner_1);
        }
    }

    private static final int PRC_PHOTO_PICKER = 100;

    /**
     * EasyPermissions calls this method again once every permission requested under
     * PRC_PHOTO_PICKER is granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // Only the owner may change the cover. On another user's page this returns before any
        // permission prompt.
        if (!getIntent().getStringExtra("userCode").equals(user.getUserCode())) {
            return;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Camera shots are saved in an "eldabex" folder at the root of external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "eldabex");

            Intent intent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir) // 拍照所存放的目录
                    .maxChooseCount(1) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            // The picked path comes back to onActivityResult under REQUEST_CODE_CHOOSE_PHOTO.
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // Shows the rationale text and asks for storage and camera together. On a grant, the
            // annotation above re-enters this method.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", PRC_PHOTO_PICKER, perms);
        }
    }

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PRC_PHOTO_PICKER) {
            getMomentList();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // maxChooseCount(1) limits the selection to one path, so index 0 is the chosen photo.
            // The same path is uploaded and decoded locally, so the header shows the new cover
            // whatever the upload outcome.
            updateCircle(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
            ivBackground.setImageBitmap(ImageUtils.getBitmap(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0)));
        }
    }

    /**
     * GETs the moments of the user in the "userCode" extra. On success the JSON array replaces the
     * adapter's data, and on failure the server's failure message is toasted.
     */
    private void getMomentList(){
        Kalle.get(EldabexDomain.DOMAIN + "/friends_circle/findMyFriendsCircle")
                .param("userCode",getIntent().getStringExtra("userCode"))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if(response.isSucceed())
                        {
                            // TypeToken keeps the generic element type, so Gson builds MomentModel
                            // objects instead of plain maps.
                            Type type = new TypeToken<List<MomentModel>>() {
                            }.getType();
                            List<MomentModel> list =(new Gson()).fromJson(response.succeed(),type);
                            momentAdapter.setNewData(list);
                            // An empty result shows the noData layout. A non-empty one hides it.
                            noData.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        }else{
                            ToastUtils.showToast(response.failed());
                        }
                    }
                });
    }

    /**
     * Sends the like as a JSON body of circle id and the logged-in user's code. On success it
     * refetches the whole list rather than updating one item.
     */
    private void addLike(int circleId)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("circleId",circleId);
            jsonObject.put("userCode",user.getUserCode());
            JsonBody jsonBody = new JsonBody(jsonObject.toString());
            Kalle.post(EldabexDomain.DOMAIN + "/friends_circle/addLike")
                    .body(jsonBody)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if(response.isSucceed())
                            {
                                getMomentList();
                            }else{
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            // JSONObject.put declares the checked JSONException. If it is thrown, no request is
            // sent and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * The logged-in user is the sender and userCodeAccept is the recipient passed by the caller.
     * On success the whole list is refetched.
     */
    private void addComment(int circleId,String content,String userCodeAccept)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("circleId",circleId);
            jsonObject.put("userCodeSend",user.getUserCode());
            jsonObject.put("userCodeAccept",userCodeAccept);
            jsonObject.put("content",content);
            JsonBody jsonBody = new JsonBody(jsonObject.toString());
            Kalle.post(EldabexDomain.DOMAIN + "/friends_circle/addComments")
                    .body(jsonBody)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if(response.isSucceed())
                            {
                                getMomentList();
                            }else{
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a multipart post: the "model" form field holds JSON with the user's sId, and "file"
     * holds the picked image. Only a toast reports the outcome, since the header was already
     * updated in onActivityResult.
     */
    private void updateCircle(String path)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",user.getsId());
            File file = new File(path);
            Kalle.post(EldabexDomain.DOMAIN + "/user/updateCircle")
                    .param("model",jsonObject.toString())
                    .file("file",file)
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if(response.isSucceed()){
                                showToast("更换成功");
                            }else{
                                ToastUtils.showToast(response.failed());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
