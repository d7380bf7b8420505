package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexDepartmentService;
import com.eldabex.cloudtalk.ui.view.SettingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

/** Jobs 13 to 17: organisations, their apps, and membership. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void createdOrganisationIsListedBeforeTheOthers() {
        UserCacheInfo other = AppDriver.signIn(app, "乙");
        createOrg("乙的组织");
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        join(other, me);
        OrgStructureActivity list = Robolectric.buildActivity(OrgStructureActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.org_list);

        list.findViewById(R.id.ui_title_bar_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        CreateOrgActivity create = Robolectric.buildActivity(CreateOrgActivity.class, add.intent).setup().get();
        ((SettingItemView) create.findViewById(R.id.add_org_name)).setEditValue("甲的组织");
        ((SettingItemView) create.findViewById(R.id.add_org_short_name)).setEditValue("甲");
        pickPicture(create, R.id.add_org_logo);
        pickPicture(create, R.id.add_org_banner_1);
        create.findViewById(R.id.edit_org_btn).performClick();
        AppDriver.await(create::isFinishing);
        shadowOf(list).receiveResult(add.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        AppDriver.await(() -> rows.getAdapter().getItemCount() == 2);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("甲的组织", text(rows.getChildAt(0), R.id.display_name));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.edit_btn).getVisibility());
        assertEquals("乙的组织", text(rows.getChildAt(1), R.id.display_name));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.manage_btn).getVisibility());
        Map<String, Object> mine = orgs(me).get(0);
        assertTrue(mine.get("logo").toString().startsWith(AppDriver.server().url() + "/files/"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<Map<String, Object>> orgs(UserCacheInfo user) {
        return AppDriver.value(departments().findInfoOrgByUserId(user.getsId(), null));
    }

    private EldabexDepartmentService departments() {
        return HttpClientManager.getInstance(app).getClient().createService(EldabexDepartmentService.class);
    }

    /** Puts the user in the root department of the owner's first organisation. */
    private void join(UserCacheInfo owner, UserCacheInfo user) {
        String root = orgs(owner).get(0).get("id").toString();
        DepartmentUserModel place = new DepartmentUserModel((int) Double.parseDouble(root), user.getId());
        try {
            departments().addUser(RetrofitUtil.createJsonRequest(place)).execute();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Creates an organisation for the signed-in user through the create screen. */
    private void createOrg(String name) {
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
}
