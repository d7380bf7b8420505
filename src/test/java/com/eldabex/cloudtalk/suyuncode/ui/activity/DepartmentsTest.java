/*
 * Drives the department screens of an organisation under Robolectric with native graphics. The
 * tests add a sub-department and members to it, including moving a member who is already in the
 * organisation. They rename and delete a department, and edit members or remove them from a
 * department or from the organisation. Each screen is built from the intent the previous one
 * started, and results go back to the opener through OrgDriver.returnResult. Organisations, joins,
 * friendships and departments are set up through Organisations, AppDriver, OrgDriver and the
 * services. Outcomes are checked both on screen rows and by querying the server.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static com.eldabex.cloudtalk.standin.AppDriver.befriend;
import static com.eldabex.cloudtalk.standin.AppDriver.text;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.confirm;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.departments;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.join;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.orgs;
import static com.eldabex.cloudtalk.suyuncode.ui.activity.OrgDriver.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentModel;
import com.eldabex.cloudtalk.suyuncode.model.system.OrganizeUserModel;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.MoveMemberDialog;
import com.eldabex.cloudtalk.suyuncode.utils.commonUtil;
import com.eldabex.cloudtalk.ui.activity.SelectCreateGroupActivity;
import com.eldabex.cloudtalk.ui.activity.UserDetailActivity;
import com.eldabex.cloudtalk.ui.widget.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Departments and their members. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepartmentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test first obtains the test server through AppDriver, before any screen is built.
        AppDriver.server();
    }

    @Test
    public void subDepartmentGetsFriendsAsMembersAndOneAlreadyInTheOrganisationIsMoved() throws IOException {
        UserCacheInfo friend = AppDriver.signIn(app, "乙");
        UserCacheInfo colleague = AppDriver.signIn(app, "丙");
        // 甲 signs in last, so the screens act as 甲.
        UserCacheInfo me = AppDriver.signIn(app, "甲");
        new Organisations(app, me).create("甲的公司", null, 0);
        // 丙 joins the organisation, so adding 丙 to the sub-department later brings up the move
        // dialog.
        join(me, colleague);
        // The member picker lists friends, and befriending both makes two rows appear there.
        befriend(me, friend);
        befriend(me, colleague);
        OrgStructureActivity list = Robolectric.buildActivity(OrgStructureActivity.class).setup().get();
        RecyclerView orgRows = list.findViewById(R.id.org_list);
        // One organisation row: the one just created.
        AppDriver.await(() -> orgRows.getChildCount() == 1);
        orgRows.getChildAt(0).findViewById(R.id.manage_btn).performClick();
        DepartmentActivity root = Robolectric.buildActivity(DepartmentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rootRows = root.findViewById(R.id.org_member_list);
        // Two member rows at the root: the creator and the colleague who joined.
        AppDriver.await(() -> rootRows.getChildCount() == 2);

        root.findViewById(R.id.add_sub_department).performClick();
        ShadowActivity.IntentForResult open = shadowOf(root).getNextStartedActivityForResult();
        AddSubDepartmentActivity add = Robolectric.buildActivity(AddSubDepartmentActivity.class, open.intent).setup().get();
        AppDriver.await(() -> add.findViewById(R.id.ui_title_bar_right).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.department_input)).setText("销售部");
        // Saving creates the department; returnResult then hands the result to the root screen,
        // which reloads its rows.
        add.findViewById(R.id.ui_title_bar_right).performClick();
        returnResult(add, root, open.intent);
        // Three rows now: the new department plus the two members.
        AppDriver.await(() -> rootRows.getChildCount() == 3);
        // The count shows zero members in brackets.
        assertEquals("(0)", text(rowNamed(rootRows, "销售部"), R.id.count));

        rowNamed(rootRows, "销售部").findViewById(R.id.item_container).performClick();
        DepartmentActivity sales = Robolectric.buildActivity(DepartmentActivity.class, shadowOf(root).getNextStartedActivityForResult().intent).setup().get();
        // The heading joins the organisation and department names with a slash.
        assertEquals("甲的公司/销售部", text(sales.getWindow().getDecorView(), R.id.org_name));
        sales.findViewById(R.id.add_member).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sales).getNextStartedActivityForResult();
        SelectCreateGroupActivity select = Robolectric.buildActivity(SelectCreateGroupActivity.class, pick.intent).setup().get();
        // The shared contact picker is reused under a department-member title.
        assertEquals("选择部门成员", text(select.getWindow().getDecorView(), R.id.ui_title_bar_title));
        ListView friends = select.findViewById(R.id.select_contact_list);
        // Exactly the two friends are listed.
        AppDriver.await(() -> friends.getCount() == 2);
        friends.setItemChecked(0, true);
        friends.setItemChecked(1, true);
        select.findViewById(R.id.ui_title_bar_right).performClick();
        returnResult(select, sales, pick.intent);

        // The dialog appears only after the picked members are checked against the organisation.
        // Idling the looper then lets the fragment create its view.
        AppDriver.await(() -> sales.getSupportFragmentManager().findFragmentByTag("move_member_dialog") != null);
        ShadowLooper.idleMainLooper();
        View dialog = sales.getSupportFragmentManager().findFragmentByTag("move_member_dialog").requireView();
        // The message names the member already in the organisation.
        assertEquals("丙已存在于该组织的通讯录中，请选择要进行的操作", text(dialog, R.id.dialog_tv_content));
        // Move takes 丙 out of the root department into 销售部.
        dialog.findViewById(R.id.move).performClick();
        RecyclerView salesRows = sales.findViewById(R.id.org_member_list);
        // Two rows in 销售部 now: the friend added and the colleague moved. The toast confirms the
        // move.
        AppDriver.await(() -> salesRows.getChildCount() == 2 && "移动成功".equals(ShadowToast.getTextOfLatestToast()));
        // The "id" extra of the intent that opened the add screen is the root department's id.
        // Only the creator is left in its user list after the move.
        List<?> rootMembers = (List<?>) AppDriver.value(departments().findDeptInfo(null, id(open.intent), 0)).get("user");
        assertEquals(1, rootMembers.size());

        rowNamed(salesRows, "乙").findViewById(R.id.item_container).performClick();
        // A member row opens UserDetailActivity for that user.
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(sales).getNextStartedActivity()).setup().get();
        AppDriver.await(() -> text(detail.getWindow().getDecorView(), R.id.user_detail_name).equals("乙"));
        detail.findViewById(R.id.user_detail_complaint).performClick();
        Intent complaint = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComplaintUserActivity.class.getName(), complaint.getComponent().getClassName());
        // The complaint action passes the member's talk id.
        assertEquals(friend.getId(), complaint.getStringExtra("talkId"));
    }

    @Test
    public void aMoveDialogMadeAnewByTheSystemClosesOnCopy() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Shown with a builder message under the same tag the department screen uses.
        new MoveMemberDialog.Builder().setContentMessage("丙已存在").build().show(host.get().getSupportFragmentManager(), "move_member_dialog");
        ShadowLooper.idleMainLooper();
        // Turning the screen makes the dialog anew, without what its builder set.
        host.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("move_member_dialog");
        // Copy must still dismiss the recreated dialog, which lacks what the builder set.
        dialog.requireView().findViewById(R.id.copy).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog no longer being in the fragment manager means it was dismissed.
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("move_member_dialog"));
    }

    @Test
    public void renameADepartmentNotToAnEmptyNameThenDeleteIt() throws IOException {
        UserCacheInfo me = AppDriver.signIn(app, "丁");
        new Organisations(app, me).create("丁的公司", null, 0);
        // orgs gives maps decoded from JSON; the first is the organisation just made.
        Map<String, Object> org = orgs(me).get(0);
        // The sub-department is added through the service directly, so the test starts from an
        // existing department.
        DepartmentModel research = new DepartmentModel();
        research.setName("研发部");
        research.setNameDepth("丁的公司/研发部");
        research.setParentId(id(org.get("id")));
        research.setOrder(1);
        // A department's userCode holds the organisation's corpId.
        research.setUserCode(org.get("corpId").toString());
        // The new id is kept to read the renamed department back later.
        int researchId = AppDriver.value(departments().addDepartment(RetrofitUtil.createJsonRequest(research))).getId();
        DepartmentActivity root = openRoot(org);
        RecyclerView rows = root.findViewById(R.id.org_member_list);
        // The root shows the creator and 研发部.
        AppDriver.await(() -> rows.getChildCount() == 2);
        rowNamed(rows, "研发部").findViewById(R.id.item_container).performClick();
        ShadowActivity.IntentForResult openSub = shadowOf(root).getNextStartedActivityForResult();
        DepartmentActivity sub = Robolectric.buildActivity(DepartmentActivity.class, openSub.intent).setup().get();

        sub.findViewById(R.id.edit_department).performClick();
        ShadowActivity.IntentForResult open = shadowOf(sub).getNextStartedActivityForResult();
        AddSubDepartmentActivity edit = Robolectric.buildActivity(AddSubDepartmentActivity.class, open.intent).setup().get();
        EditText name = edit.findViewById(R.id.department_input);
        // The edit screen fills in the current name asynchronously, so the test waits for it
        // before clearing the field.
        AppDriver.await(() -> name.getText().toString().equals("研发部"));
        name.setText("");
        edit.findViewById(R.id.ui_title_bar_right).performClick();
        // An empty name is refused with a toast, and the screen stays open so the name can be
        // retyped.
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());
        name.setText("研发中心");
        edit.findViewById(R.id.ui_title_bar_right).performClick();
        returnResult(edit, sub, open.intent);
        // Reading the department back by id shows the rename was stored.
        assertEquals("研发中心", AppDriver.value(departments().getDepartment(researchId)).getName());

        sub.findViewById(R.id.edit_department).performClick();
        open = shadowOf(sub).getNextStartedActivityForResult();
        AddSubDepartmentActivity delete = Robolectric.buildActivity(AddSubDepartmentActivity.class, open.intent).setup().get();
        // The test waits until delete is enabled before tapping it.
        AppDriver.await(() -> delete.findViewById(R.id.delete_department).isEnabled());
        delete.findViewById(R.id.delete_department).performClick();
        returnResult(delete, sub, open.intent);
        // The toast names the department by its new name.
        assertEquals("已删除研发中心", ShadowToast.getTextOfLatestToast());
        // Deleting also closes the department's own screen, whose result is then passed to the
        // root.
        assertTrue(sub.isFinishing());
        returnResult(sub, root, openSub.intent);
        // Only the creator remains at the root.
        AppDriver.await(() -> rows.getChildCount() == 1);
    }

    @Test
    public void editAMemberThenRemoveOneFromTheDepartmentAndOneFromTheOrganisation() throws IOException {
        UserCacheInfo member = AppDriver.signIn(app, "庚");
        UserCacheInfo other = AppDriver.signIn(app, "辛");
        // 戊 signs in last, so the screens act as 戊.
        UserCacheInfo me = AppDriver.signIn(app, "戊");
        new Organisations(app, me).create("戊的公司", null, 0);
        join(me, member);
        join(me, other);
        Map<String, Object> org = orgs(me).get(0);
        String corpId = org.get("corpId").toString();
        DepartmentActivity root = openRoot(org);
        RecyclerView rows = root.findViewById(R.id.org_member_list);
        // Three members: the creator and the two who joined.
        AppDriver.await(() -> rows.getChildCount() == 3);

        // The edit button on a member row opens EditMemberInfoActivity for a result.
        rowNamed(rows, "庚").findViewById(R.id.edit_btn).performClick();
        ShadowActivity.IntentForResult open = shadowOf(root).getNextStartedActivityForResult();
        EditMemberInfoActivity edit = Robolectric.buildActivity(EditMemberInfoActivity.class, open.intent).setup().get();
        View screen = edit.getWindow().getDecorView();
        // The member's details load asynchronously.
        AppDriver.await(() -> text(screen, R.id.iv_eldabex_username).equals("庚"));
        ((EditText) edit.findViewById(R.id.iv_position)).setText("经理");
        edit.findViewById(R.id.iv_hiredDate).performClick();
        // The hired-date field opens a dialog. Its five NumberPicker wheels are found by walking
        // the dialog's views.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        assertEquals(5, wheels.size());
        // The five values fill the wheels in the order collect found them and come back as the
        // yyyy-MM-dd HH:mm text checked below.
        int[] chosen = {2020, 5, 6, 9, 30};
        for (int i = 0; i < chosen.length; i++) {
            wheels.get(i).setValue(chosen[i]);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // startsWith allows the field to show more after the minutes.
        assertTrue(text(screen, R.id.iv_hiredDate).startsWith("2020-05-06 09:30"));
        ((SwitchButton) edit.findViewById(R.id.iv_isAdmin)).setChecked(true);
        edit.findViewById(R.id.ui_title_bar_right).performClick();
        returnResult(edit, root, open.intent);
        int memberId = Integer.parseInt(member.getsId());
        // findOrganizeUser gives the member's organisation records; the first holds the saved
        // fields.
        OrganizeUserModel saved = AppDriver.value(departments().findOrganizeUser(memberId, corpId)).get(0);
        assertEquals("经理", saved.getPosition());
        assertEquals(1, (int) saved.getIsAdmin());
        // The stored hiredDate is a timestamp; formatted with the same pattern, it must match what
        // was picked.
        assertEquals("2020-05-06 09:30", commonUtil.stampToTime(saved.getHiredDate(), "yyyy-MM-dd HH:mm"));

        // 辛 leaves the department at once but stays in the organisation.
        rowNamed(rows, "辛").findViewById(R.id.edit_btn).performClick();
        open = shadowOf(root).getNextStartedActivityForResult();
        EditMemberInfoActivity leave = Robolectric.buildActivity(EditMemberInfoActivity.class, open.intent).setup().get();
        AppDriver.await(() -> leave.findViewById(R.id.iv_danger_btn).isEnabled());
        // iv_danger_btn takes the member out of this department only.
        leave.findViewById(R.id.iv_danger_btn).performClick();
        returnResult(leave, root, open.intent);
        AppDriver.await(() -> rows.getChildCount() == 2);
        // 辛 still has one organisation record.
        assertEquals(1, AppDriver.value(departments().findOrganizeUser(Integer.parseInt(other.getsId()), corpId)).size());

        rowNamed(rows, "庚").findViewById(R.id.edit_btn).performClick();
        open = shadowOf(root).getNextStartedActivityForResult();
        EditMemberInfoActivity remove = Robolectric.buildActivity(EditMemberInfoActivity.class, open.intent).setup().get();
        AppDriver.await(() -> remove.findViewById(R.id.iv_stroke_btn).isEnabled());
        // iv_stroke_btn removes the member from the organisation, and confirm() accepts the dialog
        // that asks first.
        remove.findViewById(R.id.iv_stroke_btn).performClick();
        confirm();
        returnResult(remove, root, open.intent);
        AppDriver.await(() -> rows.getChildCount() == 1);
        // No organisation record is left for 庚.
        assertTrue(AppDriver.value(departments().findOrganizeUser(memberId, corpId)).isEmpty());
    }

    /** The root department, as the organisation list's manage button opens it. */
    private DepartmentActivity openRoot(Map<String, Object> org) {
        // The organisation's own id and corpId become the department id and userCode extras, and
        // parentId is 0.
        Intent intent = new Intent(app, DepartmentActivity.class).putExtra("isManager", true)
                .putExtra("currentName", org.get("name").toString()).putExtra("nav", org.get("name").toString())
                .putExtra("userCode", org.get("corpId").toString()).putExtra("id", org.get("id").toString())
                .putExtra("parentId", 0);
        return Robolectric.buildActivity(DepartmentActivity.class, intent).setup().get();
    }

    private static int id(Object id) {
        // Ids in JSON-decoded maps can arrive as doubles, as Gson gives for untyped numbers, so
        // the text is parsed as a double and truncated; for example 12.0 becomes 12. An Intent
        // gives its "id" extra instead.
        return (int) Double.parseDouble(id instanceof Intent ? ((Intent) id).getStringExtra("id") : id.toString());
    }

    /**
     * Searches only the rows currently laid out, matching the display_name text; a missing name
     * fails the test.
     */
    private static View rowNamed(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.display_name))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first walk that collects every NumberPicker in view order; the hired-date test relies
     * on that order to match wheels to values.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
