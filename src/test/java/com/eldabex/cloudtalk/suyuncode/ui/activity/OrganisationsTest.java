/*
 * Robolectric tests that drive the organisation screens against the back end: creating an
 * organisation, editing it and its app classes, adding and editing apps, viewing and leaving a
 * membership, and requests that fail. Each test signs users in and seeds data through
 * Organisations and OrgDriver, builds activities with Robolectric, clicks their views, and checks
 * both what the screen shows and what the server holds afterwards. Screens opened for a result are
 * built from the intent their parent started, and their result is handed back with returnResult.
 * Asynchronous work is waited for with AppDriver.await, and failures are staged with
 * pointAtMissingPath and undone with AppDriver.server.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static com.eldabex.cloudtalk.standin.AppDriver.text;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.confirm;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.corps;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.join;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.orgs;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.OrgApplicationTypeAdapter;
import com.eldabex.cloudtalk.ui.view.SettingItemView;
import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Organisations, their apps, and membership. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganisationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before every test, so each one starts from the server set-up AppDriver.server()
        // makes rather than from whatever an earlier test changed.
        AppDriver.server();
    }

    @Test
    public void createdOrganisationIsListedBeforeTheOthers() throws IOException {
        // 乙 creates an organisation and 甲 signs in last and joins it, so 甲 already belongs to one
        // organisation before creating another.
        UserCacheInfo other = AppDriver.signIn(app, "乙");
        new Organisations(app, other).create("乙的组织", null, 0);
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        join(other, me);
        // setup() runs the activity through create, start and resume, so the list screen starts
        // loading straight away.
        OrgStructureActivity list = Robolectric.buildActivity(OrgStructureActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.org_list);

        list.findViewById(R.id.ui_title_bar_right).performClick();
        // The intent is kept because the result of the create screen must be handed back for
        // exactly this request.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<CreateOrgActivity> screen = Robolectric.buildActivity(CreateOrgActivity.class, add.intent).setup();
        // The type dialog open when the screen is made anew closes: no listener came with it.
        screen.get().findViewById(R.id.add_org_type).performClick();
        // Lets the type dialog come up before the screen is recreated, so recreation has an open
        // dialog fragment to restore.
        ShadowLooper.idleMainLooper();
        // recreate() destroys and rebuilds the activity as a configuration change would.
        CreateOrgActivity create = screen.recreate().get();
        // Lets the fragment work posted during recreation finish before the fragment list is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(create.getSupportFragmentManager().getFragments().isEmpty());
        ((SettingItemView) create.findViewById(R.id.add_org_name)).setEditValue("甲的组织");
        ((SettingItemView) create.findViewById(R.id.add_org_short_name)).setEditValue("甲");
        SettingItemView type = create.findViewById(R.id.add_org_type);
        type.performClick();
        // After this tap the picker is the only fragment, which is why index 0 below is the type
        // dialog.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) create.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.btn_type_default).performClick();
        assertEquals("默认", type.getValue());
        create.findViewById(R.id.add_org_logo).performClick();
        // Only the logo and one banner get a picture; the rotation check at the end relies on
        // exactly one banner.
        AppDriver.takePicture(create);
        create.findViewById(R.id.add_org_banner_1).performClick();
        AppDriver.takePicture(create);
        // The first save is refused and must leave the screen open; the second one creates the
        // organisation.
        tapRefusedThenAgain(create, R.id.edit_org_btn);
        // Handing the result back is what makes the list screen reload its rows.
        returnResult(create, list, add.intent);

        // Two rows: the organisation just created and the one joined earlier.
        AppDriver.await(() -> rows.getChildCount() == 2);
        // The user's own organisation is listed first and shows its edit button, while the joined
        // one hides manage.
        assertEquals("甲的组织", text(rows.getChildAt(0), R.id.display_name));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.edit_btn).getVisibility());
        assertEquals("乙的组织", text(rows.getChildAt(1), R.id.display_name));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.manage_btn).getVisibility());
        // The server keeps memberships in joining order: 乙's first.
        CorpModel mine = AppDriver.value(corps().getCorpInfo(orgs(me).get(1).get("corpId").toString()));
        assertEquals("甲的组织", mine.getName());
        // Uploaded pictures are served from the server's /files/ path.
        String files = AppDriver.server().url() + "/files/";
        assertTrue(mine.getLogo().startsWith(files));
        // One banner was uploaded, so the rotation holds a single file address with no comma
        // joining several.
        assertTrue(mine.getRotation().startsWith(files) && !mine.getRotation().contains(","));
        // No portal was entered, so none is stored.
        assertNull(mine.getPortal());
    }

    @Test
    public void editShortNameAddAndSortClassesThenDismiss() throws IOException {
        UserCacheInfo me = AppDriver.signIn(app, "丙");
        // create returns the new organisation's id, used below to read the server's copy.
        String corpId = new Organisations(app, me).create("丙的组织", null, 0);
        OrgStructureActivity list = Robolectric.buildActivity(OrgStructureActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.org_list);
        // Only one row, because 丙 belongs to no other organisation.
        AppDriver.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.edit_btn).performClick();
        // Made anew (as on rotation), the tabs still refresh one another.
        EditOrgActivity edit = Robolectric.buildActivity(EditOrgActivity.class, shadowOf(list).getNextStartedActivity()).setup().recreate().get();

        SettingItemView shortName = edit.findViewById(R.id.add_org_short_name);
        // Waits until the loaded name is shown, so the new short name is typed over loaded data.
        AppDriver.await(() -> ((SettingItemView) edit.findViewById(R.id.add_org_name)).getEditValue().equals("丙的组织"));
        shortName.setEditValue("丙");
        edit.findViewById(R.id.edit_org_btn).performClick();
        AppDriver.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone is not enough; the short name is also read back from the server.
        assertEquals("丙", AppDriver.value(corps().getCorpInfo(corpId)).getShortName());

        EditText className = edit.findViewById(R.id.app_type_name);
        DragListView classes = edit.findViewById(R.id.app_type_list);
        className.setText("行");
        edit.findViewById(R.id.app_type_add).performClick();
        // Class names must be 2 to 10 characters long, so the single character "行" is turned down.
        assertEquals("类型名称为2至10位", ShadowToast.getTextOfLatestToast());
        // Each round waits for the list to grow by one from the count read before its click, say
        // from n to n + 1, then from n + 1 to n + 2.
        for (String name : new String[]{"行政", "财务"}) {
            int count = classes.getAdapter().getItemCount();
            className.setText(name);
            edit.findViewById(R.id.app_type_add).performClick();
            AppDriver.await(() -> classes.getAdapter().getItemCount() == count + 1);
        }
        RecyclerView details = edit.findViewById(R.id.app_list);
        // Each class also gets a section in the app list, so two classes give two items.
        AppDriver.await(() -> details.getAdapter().getItemCount() == 2);
        // Dragging the first class onto the second swaps them; the wait below passes once the
        // server's list starts with "财务".
        drag(classes, 0, 1);
        AppDriver.await(() -> "财务".equals(AppDriver.value(corps().getApplyList(corpId)).get(0).getName()));

        edit.findViewById(R.id.delete_org_btn).performClick();
        // Deleting asks first; only confirming dismisses the organisation.
        confirm();
        AppDriver.await(edit::isFinishing);
        // With its only organisation dismissed, 丙 belongs to none.
        assertTrue(orgs(me).isEmpty());
    }

    @Test
    public void addAnAppToAClassThenEditIt() throws IOException {
        Organisations organisations = new Organisations(app, AppDriver.signIn(app, "丁"));
        String corpId = organisations.create("丁的组织", null, 0);
        // One class is seeded directly, so the edit screen shows a single class section.
        organisations.addClass(corpId, "办公");
        // The edit screen is started with only the organisation id as its "id" extra.
        EditOrgActivity edit = Robolectric.buildActivity(EditOrgActivity.class, new Intent(app, EditOrgActivity.class).putExtra("id", corpId)).setup().get();
        RecyclerView classes = edit.findViewById(R.id.app_list);
        AppDriver.await(() -> classes.getChildCount() == 1);

        classes.getChildAt(0).findViewById(R.id.add_app).performClick();
        // The add screen is opened for a result, which is handed back to refresh the class
        // section.
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, open.intent).setup().get();
        add.findViewById(R.id.add_app_confirm).performClick();
        // The logo is checked before the name: with nothing filled in, the logo message comes
        // first.
        assertEquals("请先上传logo", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_app_logo).performClick();
        AppDriver.takePicture(add);
        add.findViewById(R.id.add_app_confirm).performClick();
        // Once a picture is taken, the missing name is reported next.
        assertEquals("应用名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_app_name)).setText("考勤");
        ((EditText) add.findViewById(R.id.app_enter_address)).setText("http://app.example/kq");
        ((EditText) add.findViewById(R.id.app_pc_enter_address)).setText("http://app.example/kq/pc");
        tapRefusedThenAgain(add, R.id.add_app_confirm);
        returnResult(add, edit, open.intent);

        // The new app appears in the inner list of its class row.
        RecyclerView apps = classes.getChildAt(0).findViewById(R.id.inner_list);
        AppDriver.await(() -> apps.getChildCount() == 1);
        assertEquals("考勤", text(apps.getChildAt(0), R.id.display_name));
        // Tapping the app's picture reopens the add screen, this time loaded with the saved app.
        apps.getChildAt(0).findViewById(R.id.portrait).performClick();
        AddAppActivity change = Robolectric.buildActivity(AddAppActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        EditText name = change.findViewById(R.id.add_app_name);
        // Waits until the saved app is loaded into the form before anything is changed.
        AppDriver.await(() -> name.getText().toString().equals("考勤"));
        // The app was created without choosing a type and loads with type 1 checked.
        assertTrue(((RadioButton) change.findViewById(R.id.add_app_type_1)).isChecked());
        String id = text(change.getWindow().getDecorView(), R.id.add_apply_id);
        // A long press on the shown id copies it, which the clipboard check below reads back.
        change.findViewById(R.id.add_apply_id).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        name.setText("考勤打卡");
        ((RadioButton) change.findViewById(R.id.add_app_type_3)).setChecked(true);
        tapRefusedThenAgain(change, R.id.add_app_confirm);
        // The edit is checked on the server once the screen finishes; no result is handed back
        // here.
        AppDriver.await(change::isFinishing);
        // The id shown on screen is the key used to read the saved app.
        ApplyModel saved = AppDriver.value(corps().getApply(Integer.valueOf(id)));
        assertEquals("考勤打卡", saved.getName());
        assertEquals(3, (int) saved.getType());
        // The logo uploaded when the app was made is kept through the edit.
        assertTrue(saved.getLogo().startsWith(AppDriver.server().url() + "/files/"));
    }

    @Test
    public void membershipShowsTheDetailsAndLeavingAfterConfirmingReloadsTheList() throws IOException {
        UserCacheInfo owner = AppDriver.signIn(app, "戊");
        new Organisations(app, owner).create("戊的组织", null, 0);
        UserCacheInfo me = AppDriver.signIn(app, "己");
        // 己 joins 戊's organisation and owns none, so the list has exactly one row.
        join(owner, me);
        OrgStructureActivity list = Robolectric.buildActivity(OrgStructureActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.org_list);
        AppDriver.await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.item_container).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The details screen is built from the intent the list started, so its result can be
        // handed back.
        OrganizationUserInfoActivity info = Robolectric.buildActivity(OrganizationUserInfoActivity.class, open.intent).setup().get();

        View screen = info.getWindow().getDecorView();
        // Waits for the details to load before reading them.
        AppDriver.await(() -> text(screen, R.id.iv_sunyun_name).equals("戊的组织"));
        assertEquals("主管理员：戊", text(screen, R.id.is_admin_name));
        assertEquals("己", text(screen, R.id.iv_eldabex_username));
        // join put 己 in the root department, which carries the organisation's own name.
        assertEquals("戊的组织", text(screen, R.id.iv_eldabex_department));
        info.findViewById(R.id.iv_entered_org).performClick();
        Intent enter = shadowOf(info).getNextStartedActivity();
        assertEquals(DepartmentActivity.class.getName(), enter.getComponent().getClassName());
        // The department screen is opened for the same organisation id.
        assertEquals(open.intent.getStringExtra("id"), enter.getStringExtra("id"));

        info.findViewById(R.id.iv_exit_botton).performClick();
        // Leaving asks first; only confirming removes the membership.
        confirm();
        returnResult(info, list, open.intent);
        // Handing back the result reloads the list, which ends up empty, and the server agrees
        // below.
        AppDriver.await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(orgs(me).isEmpty());
    }

    @Test
    public void aRowReboundFromOwnToAnotherOrganisationHidesEditAndManage() throws IOException {
        UserCacheInfo other = AppDriver.signIn(app, "庚");
        // Both users own an organisation, and 辛 also joins 庚's, so 辛's list has two rows.
        new Organisations(app, other).create("庚的组织", null, 0);
        UserCacheInfo me = AppDriver.signIn(app, "辛");
        new Organisations(app, me).create("辛的组织", null, 0);
        join(other, me);
        OrgStructureActivity list = Robolectric.buildActivity(OrgStructureActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.org_list);
        AppDriver.await(() -> rows.getChildCount() == 2);
        // Row 0 is 辛's own organisation, since own organisations are listed first.
        RecyclerView.ViewHolder own = rows.getChildViewHolder(rows.getChildAt(0));
        ((CommonOrgAdapter) rows.getAdapter()).bindViewHolder(own, 1);
        assertEquals(View.GONE, own.itemView.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.GONE, own.itemView.findViewById(R.id.manage_btn).getVisibility());
    }

    @Test
    public void editsTheServerRefusesOrNeverGetsAreNotShownAsDone() throws IOException {
        Organisations organisations = new Organisations(app, AppDriver.signIn(app, "壬"));
        String corpId = organisations.create("壬的组织", null, 0);
        organisations.addClass(corpId, "行政");
        organisations.addClass(corpId, "财务");
        EditOrgActivity edit = Robolectric.buildActivity(EditOrgActivity.class, new Intent(app, EditOrgActivity.class).putExtra("id", corpId)).setup().get();
        DragListView classes = edit.findViewById(R.id.app_type_list);
        OrgApplicationTypeAdapter adapter = (OrgApplicationTypeAdapter) classes.getAdapter();
        // Both waits make sure classes and details have loaded, so later changes are not
        // overwritten by a late load.
        AppDriver.await(() -> adapter.getItemCount() == 2);
        AppDriver.await(() -> ((SettingItemView) edit.findViewById(R.id.add_org_name)).getEditValue().equals("壬的组织"));

        // Out of reach of the server: the new order is not kept.
        System.setProperty(HttpClientManager.SERVER, "http://127.0.0.1:1");
        drag(classes, 0, 1);
        AppDriver.await(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter's own list is checked, not just the server: 行政 is still first.
        assertEquals("行政", adapter.getItemList().get(0).getDisplayName());

        // An error status for the new class: nothing is added.
        AppDriver.pointAtMissingPath();
        // The toast is cleared, so the wait below can only be met by a toast this click causes.
        ShadowToast.reset();
        EditText className = edit.findViewById(R.id.app_type_name);
        className.setText("人事");
        edit.findViewById(R.id.app_type_add).performClick();
        // Waiting for any toast, then checking its text, makes a different message fail here
        // instead of waiting in vain.
        AppDriver.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // The typed name stays in the field, so nothing was cleared as if the add had worked.
        assertEquals("人事", className.getText().toString());

        // Back at the stand-in, where another device dismissed it meanwhile: the edit is refused.
        AppDriver.server();
        // The organisation is dismissed directly on the server, behind the open screen.
        AppDriver.post("/corp/dismiss", Map.of("id", corpId));
        ((SettingItemView) edit.findViewById(R.id.add_org_short_name)).setEditValue("壬");
        ShadowToast.reset();
        edit.findViewById(R.id.edit_org_btn).performClick();
        AppDriver.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED is also what an activity reports when setResult was never called, so no
        // OK result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    /** Taps the button while the back end answers 404, which the screen reports and stays open; then again. */
    private static void tapRefusedThenAgain(Activity screen, int button) {
        // Cleared first, so a toast left with the same text by an earlier step cannot end the wait
        // below.
        ShadowToast.reset();
        AppDriver.pointAtMissingPath();
        screen.findViewById(button).performClick();
        AppDriver.await(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request must leave the screen open.
        assertFalse(screen.isFinishing());
        // The working server is restored before the second tap; callers then wait for the screen
        // to finish or hand back its result.
        AppDriver.server();
        screen.findViewById(button).performClick();
    }

    /** Drags a row of the list by its handle onto another row. */
    private static void drag(DragListView list, int from, int to) {
        RecyclerView rows = list.getRecyclerView();
        View row = rows.getChildAt(from);
        View handle = row.findViewById(R.id.drag_btn);
        // The handle's centre in list coordinates: row left plus the handle's left inside the row
        // plus half its width, e.g. 0 + 600 + 80 / 2 = 640.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        // Vertical middle of the dragged row, e.g. 50 for a row 100 high at top 0.
        float y = row.getTop() + row.getHeight() / 2f;
        // 90% of a row height into the destination row, well past its middle; with rows 100 high
        // at tops 0 and 100 this gives 190.
        float target = rows.getChildAt(to).getTop() + row.getHeight() * 0.9f;
        // One timestamp is reused as down time and event time for the whole gesture.
        long time = SystemClock.uptimeMillis();
        // Pressing on the handle is what starts the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Each move covers a fifth of the distance: from 50 to 190 that is 78, 106, 134, 162
            // and 190.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 5, 0));
            // Idling 100 ms between moves lets the list run the scrolling and animation work each
            // move schedules.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Releasing at the target drops the row there.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, target, 0));
        // A further second lets the drop settle before callers check the new order.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
