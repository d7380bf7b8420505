package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexCorpService;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;
import com.eldabex.cloudtalk.ui.view.SettingItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Steps the organisation and department tests share. */
class OrgDriver {

    /** Creates an organisation for the signed-in user through the create screen. */
    static void createOrg(String name) {
        CreateOrgActivity create = Robolectric.buildActivity(CreateOrgActivity.class).setup().get();
        ((SettingItemView) create.findViewById(R.id.add_org_name)).setEditValue(name);
        ((SettingItemView) create.findViewById(R.id.add_org_short_name)).setEditValue(name);
        pickPicture(create, R.id.add_org_logo);
        create.findViewById(R.id.edit_org_btn).performClick();
        AppDriver.await(create::isFinishing);
    }

    /** Taps the picture row and hands the picker a camera picture. */
    static void pickPicture(FragmentActivity activity, int row) {
        activity.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        DialogFragment picker = (DialogFragment) fragments.get(fragments.size() - 1);
        picker.getDialog().findViewById(R.id.ui_select_picture_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the open CommonDialog. */
    static void confirm() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Hands the activity's result to the activity that started it for that intent. */
    static void returnResult(Activity from, Activity to, Intent started) {
        AppDriver.await(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user's organisations as the back end lists them. */
    static List<Map<String, Object>> orgs(UserCacheInfo user) {
        return AppDriver.value(departments().findInfoOrgByUserId(user.getsId(), null));
    }

    static EldabexDepartmentService departments() {
        return service(EldabexDepartmentService.class);
    }

    static EldabexCorpService corps() {
        return service(EldabexCorpService.class);
    }

    /** Puts the user in the root department of the owner's first organisation. */
    static void join(UserCacheInfo owner, UserCacheInfo user) {
        int root = (int) Double.parseDouble(orgs(owner).get(0).get("id").toString());
        execute(departments().addUser(RetrofitUtil.createJsonRequest(new DepartmentUserModel(root, user.getId()))));
    }

    /** Makes the two users friends on the chat server. */
    static void befriend(UserCacheInfo one, UserCacheInfo other) {
        Map<String, String> invite = new HashMap<>();
        invite.put("userId", one.getId());
        invite.put("friendId", other.getId());
        execute(service(StandInChat.class).invite(RetrofitUtil.createJsonRequest(invite)));
    }

    /** The chat server's friend invitation, which the app's missing chat part would send. */
    interface StandInChat {
        @POST("friendship/invite")
        Call<ResponseBody> invite(@Body RequestBody body);
    }

    private static <T> T service(Class<T> service) {
        Application app = RuntimeEnvironment.getApplication();
        return HttpClientManager.getInstance(app).getClient().createService(service);
    }

    private static <T> T execute(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
