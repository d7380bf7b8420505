package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.Store;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.MomentAdapter;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 5, 6 and 7: the moments list, one user's moments, posting a moment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MomentsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void listsOwnAndFriendsMomentsNewestFirstThenLikeAndComment() throws IOException {
        UserCacheInfo friend = AppDriver.signIn(app, "乙");
        post(friend, "乙的动态");
        UserCacheInfo stranger = AppDriver.signIn(app, "丙");
        post(stranger, "丙的动态");
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        befriend(me, friend);
        post(me, "甲的动态");

        MomentListActivity activity = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        MomentAdapter adapter = awaitMoments(activity, 2);
        assertEquals("甲的动态", adapter.getData().get(0).getTitle());
        assertEquals("乙", text(row(activity, 1), R.id.tv_nick_name));
        assertEquals("乙的动态", text(row(activity, 1), R.id.tv_content));

        row(activity, 1).findViewById(R.id.tv_operate).performClick();
        popup().findViewById(R.id.tv_zan).performClick();
        AppDriver.await(() -> text(row(activity, 1), R.id.tv_like_list).equals("甲"));

        row(activity, 1).findViewById(R.id.tv_operate).performClick();
        popup().findViewById(R.id.tv_comment).performClick();
        View commentPop = popup();
        ((EditText) commentPop.findViewById(R.id.et_content)).setText("不错");
        commentPop.findViewById(R.id.tv_send).performClick();
        AppDriver.await(() -> adapter.getData().get(1).getCommentsList().size() == 1);
        AppDriver.await(() -> row(activity, 1).findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        assertEquals("甲", adapter.getData().get(1).getCommentsList().get(0).getUserNameSend());
    }

    @Test
    public void deletesOwnMomentAfterConfirmingAndKeepsTheNewCover() throws IOException {
        UserCacheInfo me = AppDriver.signIn(app, "丁");
        post(me, "要删的");
        MomentListActivity activity = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        awaitMoments(activity, 1);

        row(activity, 0).findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.await(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(AppDriver.server().store.where("friends_circle", c -> Store.is(c, "userCode", me.getUserCode())).isEmpty());

        activity.findViewById(R.id.iv_background).performClick();
        choosePictures(activity, picture("cover.png"));
        AppDriver.await(() -> new UserCache(app).getUserCache().getCircleBack() != null);
        assertTrue(new UserCache(app).getUserCache().getCircleBack().startsWith(AppDriver.server().url() + "/files/"));
    }

    @Test
    public void userListShowsOnlyTheirMomentsAndOnlyOwnCoverChanges() throws IOException {
        UserCacheInfo friend = AppDriver.signIn(app, "戊");
        post(friend, "戊的动态");
        UserCacheInfo me = AppDriver.signIn(app, "己");
        befriend(me, friend);
        post(me, "己的动态一");
        post(me, "己的动态二");
        MomentListActivity list = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        awaitMoments(list, 3);

        // Tapping a portrait opens that user's moments, as the list passes them.
        row(list, 0).findViewById(R.id.iv_head).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(me.getUserCode(), opened.getStringExtra("userCode"));
        MomentListOfUserActivity mine = Robolectric.buildActivity(MomentListOfUserActivity.class, opened).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recyclerView);
        AppDriver.await(() -> recycler.getAdapter().getItemCount() == 3);
        assertEquals("己的动态二", text(recycler.findViewHolderForAdapterPosition(1).itemView, R.id.tv_content));
        mine.findViewById(R.id.iv_background).performClick();
        choosePictures(mine, picture("mine.png"));
        JsonObject stored = AppDriver.server().store.first("user", u -> Store.is(u, "userCode", me.getUserCode()));
        AppDriver.await(() -> stored.has("circleBack") && !stored.get("circleBack").isJsonNull());

        Intent theirs = new Intent(app, MomentListOfUserActivity.class).putExtra("userCode", friend.getUserCode());
        MomentListOfUserActivity other = Robolectric.buildActivity(MomentListOfUserActivity.class, theirs).setup().get();
        other.findViewById(R.id.iv_background).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void postsMomentWithTwoPhotosShownOnTop() throws IOException {
        UserCacheInfo me = AppDriver.signIn(app, "庚");
        post(me, "旧的");
        MomentListActivity list = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        awaitMoments(list, 1);

        list.findViewById(R.id.iv_camera).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        MomentAddActivity add = Robolectric.buildActivity(MomentAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("新的");
        BGASortableNinePhotoLayout photos = add.findViewById(R.id.snpl_moment_add_photos);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        choosePictures(add, picture("a.png"), picture("b.png"));
        assertEquals(2, photos.getItemCount());
        add.findViewById(R.id.ui_title_bar_right).performClick();
        AppDriver.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        MomentAdapter adapter = awaitMoments(list, 2);
        AppDriver.await(() -> "新的".equals(adapter.getData().get(0).getTitle()));
        assertEquals(2, adapter.getData().get(0).getFileList().size());
        AppDriver.await(() -> ((ViewGroup) row(list, 0).findViewById(R.id.npl_item_moment_photos)).getChildCount() == 2);
    }

    /** Chooses the pictures in the photo picker the activity has just opened and hands them back. */
    private static void choosePictures(Activity activity, File... pictures) {
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGAPhotoPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pickerIntent).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        for (File picture : pictures) {
            int position = -1;
            for (int i = 0; i < grid.getCount(); i++) {
                if (grid.getItemAtPosition(i).equals(picture.getAbsolutePath())) {
                    position = i;
                }
            }
            grid.performItemClick(null, position, position);
        }
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static File picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MomentAdapter awaitMoments(MomentListActivity activity, int count) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        MomentAdapter adapter = (MomentAdapter) recycler.getAdapter();
        AppDriver.await(() -> adapter.getData().size() == count && recycler.findViewHolderForAdapterPosition(count) != null);
        return adapter;
    }

    /** The moment's row; the head is above the first. */
    private static View row(MomentListActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        return recycler.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A moment the user posted earlier, straight to the stand-in. */
    private static void post(UserCacheInfo user, String title) throws IOException {
        JsonObject model = new JsonObject();
        model.addProperty("title", title);
        model.addProperty("userCode", user.getUserCode());
        send(AppDriver.server().url() + "/friends_circle/addFriendsCircle", new FormBody.Builder().add("model", model.toString()).build());
    }

    /** A friendship on the chat server, as the app's chat part would make it. */
    private static void befriend(UserCacheInfo user, UserCacheInfo friend) throws IOException {
        JsonObject invite = new JsonObject();
        invite.addProperty("userId", user.getId());
        invite.addProperty("friendId", friend.getId());
        send(AppDriver.server().chatUrl() + "/friendship/invite", RequestBody.create(MediaType.parse("application/json"), invite.toString()));
    }

    private static void send(String url, RequestBody body) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            assertTrue(response.isSuccessful());
        }
    }
}
