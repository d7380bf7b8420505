/*
 * Robolectric tests that drive the moments screens against the server AppDriver runs. Each test
 * seeds users and moments through AppDriver, signing in the viewing user last. It then builds
 * MomentListActivity, MomentListOfUserActivity or MomentAddActivity, clicks real views and waits
 * with AppDriver.await until the asynchronous load reaches the adapter or the views. The helpers
 * row and awaitMoments both count the recycler's first holder as a header above the moments. popup
 * reads whichever PopupWindow was opened most recently, so each call must come after the click
 * that opens its window.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static com.eldabex.cloudtalk.standin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.Map;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The moments list, one user's moments, posting a moment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MomentsTest {

    /**
     * Application of the current test, fetched again in setUp before every test and passed to each
     * sign-in.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage and camera are granted up front, so the picture-choosing steps run with those
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void listsOwnAndFriendsMomentsNewestFirstThenLikeAndComment() {
        // 乙 and 丙 post before 甲 signs in, and only 甲 and 乙 become friends, so 甲's list should hold
        // two moments: 甲's own and 乙's, but not 丙's.
        UserCacheInfo friend = AppDriver.signIn(app, "乙");
        post(friend, "乙的动态");
        UserCacheInfo stranger = AppDriver.signIn(app, "丙");
        post(stranger, "丙的动态");
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        AppDriver.befriend(me, friend);
        post(me, "甲的动态");

        MomentListActivity activity = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        // A count of 2 also checks that the stranger's moment is left out; newest first puts 甲's
        // own moment at data index 0.
        MomentAdapter adapter = awaitMoments(activity, 2);
        assertEquals("甲的动态", adapter.getData().get(0).getTitle());
        // row(activity, 1) is data index 1, recycler position 2, because the header sits at
        // position 0.
        assertEquals("乙", text(row(activity, 1), R.id.tv_nick_name));
        assertEquals("乙的动态", text(row(activity, 1), R.id.tv_content));

        // tv_operate opens the action popup; liking through tv_zan should put the liker's
        // nickname, 甲, in the like list.
        row(activity, 1).findViewById(R.id.tv_operate).performClick();
        popup().findViewById(R.id.tv_zan).performClick();
        AppDriver.await(() -> text(row(activity, 1), R.id.tv_like_list).equals("甲"));

        // The action popup is opened again, and tv_comment then shows the input popup, so popup()
        // is read once more after that click to get the newest window.
        row(activity, 1).findViewById(R.id.tv_operate).performClick();
        popup().findViewById(R.id.tv_comment).performClick();
        View commentPop = popup();
        ((EditText) commentPop.findViewById(R.id.et_content)).setText("不错");
        commentPop.findViewById(R.id.tv_send).performClick();
        // The test waits on the data first and then on ll_comment becoming visible, since the row
        // is redrawn after the data changes.
        AppDriver.await(() -> adapter.getData().get(1).getCommentsList().size() == 1);
        AppDriver.await(() -> row(activity, 1).findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        assertEquals("甲", adapter.getData().get(1).getCommentsList().get(0).getUserNameSend());
    }

    @Test
    public void aReplyToACommentNamesTheReplierFirst() {
        UserCacheInfo friend = AppDriver.signIn(app, "乙");
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        AppDriver.befriend(me, friend);
        post(me, "甲的动态");
        // Looks up the id of 甲's moment in the server store, so that 乙's comment can be attached
        // to it directly; an empty userCodeAccept makes it a plain comment, not a reply.
        int circleId = AppDriver.server().store.first("friends_circle", c -> Store.is(c, "userCode", me.getUserCode())).get("id").getAsInt();
        AppDriver.post("/friends_circle/addComments", Map.of("circleId", circleId, "content", "好", "userCodeSend", friend.getUserCode(), "userCodeAccept", ""));
        MomentListActivity activity = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        MomentAdapter adapter = awaitMoments(activity, 1);

        // Tapping 乙's comment answers 乙.
        ListView comments = row(activity, 0).findViewById(R.id.lv_comment);
        // Clicking the first item of the comment list opens the reply popup aimed at that
        // comment's author, 乙.
        comments.performItemClick(comments, 0, 0);
        ((EditText) popup().findViewById(R.id.et_content)).setText("谢谢");
        popup().findViewById(R.id.tv_send).performClick();
        AppDriver.await(() -> adapter.getData().get(0).getCommentsList().size() == 2);
        ListView shown = row(activity, 0).findViewById(R.id.lv_comment);
        // getView(1, …) builds the second comment's view straight from the list adapter, whose
        // label puts the replier before 回复 and then the person replied to.
        assertEquals("甲 回复 乙", text(shown.getAdapter().getView(1, null, shown), R.id.tv_nick_name));
    }

    @Test
    public void deletesOwnMomentAfterConfirmingAndKeepsTheNewCover() {
        UserCacheInfo me = AppDriver.signIn(app, "丁");
        post(me, "要删的");
        MomentListActivity activity = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        awaitMoments(activity, 1);

        // tv_delete shows a confirmation DialogFragment; idling the main looper commits its
        // transaction, so findFragmentByTag can find it under the tag "logout_dialog".
        row(activity, 0).findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the only moment is deleted, the list shows no_data, and the server store holds
        // nothing more for this user.
        AppDriver.await(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(AppDriver.server().store.where("friends_circle", c -> Store.is(c, "userCode", me.getUserCode())).isEmpty());

        // Tapping the cover on the user's own list opens the picker. The cached circleBack must
        // then hold the uploaded file's server URL under /files/.
        activity.findViewById(R.id.iv_background).performClick();
        AppDriver.choosePictures(activity, AppDriver.picture("cover.png"));
        AppDriver.await(() -> new UserCache(app).getUserCache().getCircleBack() != null);
        assertTrue(new UserCache(app).getUserCache().getCircleBack().startsWith(AppDriver.server().url() + "/files/"));
    }

    @Test
    public void userListShowsOnlyTheirMomentsAndOnlyOwnCoverChanges() {
        UserCacheInfo friend = AppDriver.signIn(app, "戊");
        post(friend, "戊的动态");
        UserCacheInfo me = AppDriver.signIn(app, "己");
        AppDriver.befriend(me, friend);
        post(me, "己的动态一");
        post(me, "己的动态二");
        // Three moments: 己's two plus friend 戊's.
        MomentListActivity list = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        awaitMoments(list, 3);

        // Tapping a portrait opens that user's moments, as the list passes them.
        row(list, 0).findViewById(R.id.iv_head).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(me.getUserCode(), opened.getStringExtra("userCode"));
        // Built from the very intent the list started, so the extras are the ones the list sent.
        MomentListOfUserActivity mine = Robolectric.buildActivity(MomentListOfUserActivity.class, opened).setup().get();
        RecyclerView recycler = mine.findViewById(R.id.recyclerView);
        // Three items are the header plus 己's two moments, with 戊's left out; position 1 is the
        // newest, 己的动态二.
        AppDriver.await(() -> recycler.getAdapter().getItemCount() == 3);
        assertEquals("己的动态二", text(recycler.findViewHolderForAdapterPosition(1).itemView, R.id.tv_content));
        mine.findViewById(R.id.iv_background).performClick();
        AppDriver.choosePictures(mine, AppDriver.picture("mine.png"));
        // The cover change is checked on the server's user record, where circleBack must become a
        // non-null value.
        JsonObject stored = AppDriver.server().store.first("user", u -> Store.is(u, "userCode", me.getUserCode()));
        AppDriver.await(() -> stored.has("circleBack") && !stored.get("circleBack").isJsonNull());

        // Another user's list takes its title from the "name" extra, which is shown in
        // tv_nick_name.
        Intent theirs = new Intent(app, MomentListOfUserActivity.class).putExtra("userCode", friend.getUserCode()).putExtra("name", "戊");
        MomentListOfUserActivity other = Robolectric.buildActivity(MomentListOfUserActivity.class, theirs).setup().get();
        assertEquals("戊", ((TextView) other.findViewById(R.id.tv_nick_name)).getText().toString());
        other.findViewById(R.id.iv_background).performClick();
        // On someone else's list the cover tap starts nothing, so no picker opens.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void postsMomentWithTwoPhotosShownOnTop() {
        UserCacheInfo me = AppDriver.signIn(app, "庚");
        post(me, "旧的");
        MomentListActivity list = Robolectric.buildActivity(MomentListActivity.class).setup().get();
        awaitMoments(list, 1);

        // iv_camera starts MomentAddActivity; addIntent is kept so the result can later be
        // delivered back to the list.
        list.findViewById(R.id.iv_camera).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        MomentAddActivity add = Robolectric.buildActivity(MomentAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("新的");
        BGASortableNinePhotoLayout photos = add.findViewById(R.id.snpl_moment_add_photos);
        // The last child of the nine-photo layout is clicked to open the picker, and
        // choosePictures answers it with two pictures.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        AppDriver.choosePictures(add, AppDriver.picture("a.png"), AppDriver.picture("b.png"));
        assertEquals(2, photos.getItemCount());
        // The title bar's right button submits the moment; the activity must finish with
        // RESULT_OK.
        add.findViewById(R.id.ui_title_bar_right).performClick();
        AppDriver.await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Delivering the result to the list makes it reload, which now yields two moments with the
        // new one first.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        MomentAdapter adapter = awaitMoments(list, 2);
        AppDriver.await(() -> "新的".equals(adapter.getData().get(0).getTitle()));
        assertEquals(2, adapter.getData().get(0).getFileList().size());
        // Both photos must appear as children of the row's photo grid.
        AppDriver.await(() -> ((ViewGroup) row(list, 0).findViewById(R.id.npl_item_moment_photos)).getChildCount() == 2);
    }

    /**
     * Waits until the adapter holds count moments and a holder exists at position count. With the
     * header at 0, that is the last moment's row; for count 2 the holders are 0, 1 and 2, so
     * row(activity, 1) is ready afterwards.
     */
    private static MomentAdapter awaitMoments(MomentListActivity activity, int count) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        MomentAdapter adapter = (MomentAdapter) recycler.getAdapter();
        AppDriver.await(() -> adapter.getData().size() == count && recycler.findViewHolderForAdapterPosition(count) != null);
        return adapter;
    }

    /** The moment's row; the head is above the first. */
    private static View row(MomentListActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        // Adds one for the header; returns null's itemView and throws if that position has no
        // holder yet.
        return recycler.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    private static View popup() {
        // Fails the test when no popup has been shown yet, instead of returning null to the
        // caller.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    /** A moment the user posted earlier, straight to the stand-in. */
    private static void post(UserCacheInfo user, String title) {
        // Posts straight to the addFriendsCircle endpoint with only title and userCode, bypassing
        // the add screen; calls made later are treated as newer in the list.
        AppDriver.post("/friends_circle/addFriendsCircle", Map.of("title", title, "userCode", user.getUserCode()));
    }
}
