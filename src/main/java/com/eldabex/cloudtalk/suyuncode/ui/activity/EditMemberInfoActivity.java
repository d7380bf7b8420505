/*
 * Shows one organization member's details for editing and sends edits, removal from a department
 * or removal from the organization through EditMemberInfoViewModel. The member is looked up by the
 * id and user code in the intent. onCreate disables the title bar, both action buttons and the
 * admin switch until the first non-empty lookup result replaces organizeUserModel. Every later
 * handler reads and changes that same model: the admin switch, the date picker and the text fields
 * all write into it, and the title-bar button posts it. Each handled response sets RESULT_OK with
 * a "changed" extra and finishes the page, except a false organization-removal result.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.bigkoo.pickerview.TimePickerView;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.model.system.OrganizeUserModel;
import com.eldabex.cloudtalk.suyuncode.utils.commonUtil;
import com.eldabex.cloudtalk.suyuncode.viewmodel.EditMemberInfoViewModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.dialog.CommonDialog;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.ui.widget.switchbutton.SwitchButton;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.util.Date;
import java.util.List;

public class EditMemberInfoActivity extends TitleBaseActivity {

    private EditText username;
    private EditText phone;
    private EditText position;
    private EditText jobNumber;
    private SwitchButton isAdmin;

    private TextView deptName;
    /**
     * Starts as an empty placeholder so the field is non-null before the lookup returns. It is
     * then replaced by the first member found, and all edits collect in it until save.
     */
    OrganizeUserModel organizeUserModel = new OrganizeUserModel();
    EditMemberInfoViewModel editMemberInfoViewModel;
    TextView hiredDate;
    private TextView dangerBtn;
    private TextView strokeBtn;
    /**
     * Logged-in user read once from the cache. Its id is compared with the member's talk id to
     * tell whether managers are editing themselves.
     */
    private UserCacheInfo user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar titleBar = getTitleBar();
        titleBar.setType(SealTitleBar.Type.NORMAL);
        titleBar.setTitle(R.string.edit_member_info_page_title);

        setContentView(R.layout.eldabex_activity_edit_member_info);

        user = new UserCache(getApplicationContext()).getUserCache();


        username = findViewById(R.id.iv_eldabex_username);
        phone = findViewById(R.id.iv_phone);
        position = findViewById(R.id.iv_position);
        deptName = findViewById(R.id.iv_deptName);
        jobNumber = findViewById(R.id.iv_jobNumber);
        isAdmin = findViewById(R.id.iv_isAdmin);
        hiredDate = findViewById(R.id.iv_hiredDate);
        dangerBtn = findViewById(R.id.iv_danger_btn);
        strokeBtn = findViewById(R.id.iv_stroke_btn);

        Intent intent = getIntent();
        // The id may arrive in decimal form, so each use parses it as a double and truncates it to
        // int; for example "12.0" becomes 12. A missing extra makes parseDouble throw.
        String userId = intent.getStringExtra("id");
        // Both default to -1 when absent. deptId picks the department to leave, and a parentId of
        // 0 keeps the department-removal button hidden for managers editing themselves.
        int deptId = intent.getIntExtra("deptId", -1);
        int parentId = intent.getIntExtra("parentId", -1);

        editMemberInfoViewModel = ViewModelProviders.of(this).get(EditMemberInfoViewModel.class);
        // The switch stays inert until data arrives; only the manager branch below makes it
        // clickable and attaches a listener.
        isAdmin.setEnabled(false);
        isAdmin.setClickable(false);
        isAdmin.setFocusable(false);

        // Save and both action buttons are disabled so nothing is sent with the empty placeholder
        // model before the lookup completes.
        titleBar.setEnabled(false);
        dangerBtn.setEnabled(false);
        strokeBtn.setEnabled(false);

        EditMemberInfoActivity activity = this;

        // Only the first returned member is used; an empty list leaves every control disabled.
        editMemberInfoViewModel.findOrganizeUser((int)Double.parseDouble(userId),intent.getStringExtra("userCode")).observe(this, members -> {
            System.out.println(members.size());
            if (members.size() > 0) {
                activity.organizeUserModel = members.get(0);
                String talkId = activity.organizeUserModel.getUserModel().getTalkId();
                // Managers editing someone else get both removal buttons and an editable admin
                // switch. Managers editing themselves get only the department-removal button, and
                // only when they belong to more than one department and parentId is not 0.
                if (intent.getBooleanExtra("isManager", false)) {
                    if (talkId.equals(user.getId()) == false) {
                        activity.dangerBtn.setVisibility(View.VISIBLE);
                        activity.strokeBtn.setVisibility(View.VISIBLE);
                        isAdmin.setEnabled(true);
                        isAdmin.setClickable(true);
                        isAdmin.setFocusable(true);
                        // The listener only sets the model's isAdmin to 1 or 0; nothing is sent
                        // until the title-bar button is pressed.
                        isAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    activity.organizeUserModel.setIsAdmin(1);
                                } else {
                                    activity.organizeUserModel.setIsAdmin(0);
                                }
                            }
                        });

                    } else {
                        if (activity.organizeUserModel.getChildList().size() > 1) {
                            if (parentId != 0) {
                                activity.dangerBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }


                username.setText(activity.organizeUserModel.getUserModel().getNickname());
                // A non-empty organization-specific nickname takes precedence; otherwise the
                // account nickname is shown.
                if (activity.organizeUserModel.getNickname() != null && !activity.organizeUserModel.getNickname().equals("")) {
                    username.setText(activity.organizeUserModel.getNickname());
                } else {
                    username.setText(activity.organizeUserModel.getUserModel().getNickname());
                }

                phone.setText(activity.organizeUserModel.getUserModel().getPhone());
                position.setText(activity.organizeUserModel.getPosition());
                List<DepartmentUserModel> childList = activity.organizeUserModel.getChildList();
                String depStr = "";
                // Builds one line per department. With several departments, a name longer than 10
                // characters is cut to its first 9 plus "..", and every line but the last ends in
                // a newline. For example ["Sales", "International Operations"] gives
                // "Sales\nInternati..". A single department is shown in full.
                for (int i = 0; i < childList.size(); i++) {
                    if (childList.size() == 1) {
                        depStr += childList.get(i).getDeptName();
                    } else {
                        if (i == childList.size() - 1) {
                            if (childList.get(i).getDeptName().length() > 10) {
                                depStr += childList.get(i).getDeptName().substring(0, 9) + "..";
                            } else {
                                depStr += childList.get(i).getDeptName();
                            }
                        } else {
                            if (childList.get(i).getDeptName().length() > 10) {
                                depStr += childList.get(i).getDeptName().substring(0, 9) + "..\n";
                            } else {
                                depStr += childList.get(i).getDeptName() + "\n";
                            }
                        }
                    }
                }
                deptName.setText(depStr);
                jobNumber.setText(activity.organizeUserModel.getJobNumber());
                // Setting the checked state here also fires the listener if the manager branch
                // attached one, which writes the same value back.
                if (activity.organizeUserModel.getIsAdmin() == 1) {
                    isAdmin.setChecked(true);
                } else {
                    isAdmin.setChecked(false);
                }
                // The hired date is held as the millisecond timestamp that onTimeSelect stores
                // from the picker.
                String s = commonUtil.stampToTime(activity.organizeUserModel.getHiredDate(), "yyyy-MM-dd HH:mm:ss");
                hiredDate.setText(s);

                // Controls unlock only once a member has been loaded into the model.
                isAdmin.setEnabled(true);
                titleBar.setEnabled(true);
                dangerBtn.setEnabled(true);
                strokeBtn.setEnabled(true);
            }
        });

        // Copies the three text fields into the shared model and posts the whole model as JSON,
        // including any isAdmin and hiredDate changes. Any emitted response shows the success
        // toast and closes the page.
        titleBar.setOnBtnRightClickListener("完成", v -> {
            activity.organizeUserModel.setNickname(username.getText().toString());
            activity.organizeUserModel.setPosition(position.getText().toString());
            activity.organizeUserModel.setJobNumber(jobNumber.getText().toString());
            activity.editMemberInfoViewModel.updateOrganizeUserModel(RetrofitUtil.createJsonRequest(activity.organizeUserModel)).observe(activity, o -> {
                ToastUtils.showToast("保存成功");
                Intent result = new Intent();
                result.putExtra("changed",true);
                // The "changed" extra tells the caller to reload.
                setResult(RESULT_OK,result);
                activity.finish();
            });
        });


        // Removes the member from the department named by the intent's deptId (-1 if absent), with
        // no confirmation step. Like save, it finishes on any response.
        dangerBtn.setOnClickListener(v -> {
            DepartmentUserModel departmentUserModel = new DepartmentUserModel();
            departmentUserModel.setUserId((int)Double.parseDouble(userId));
            departmentUserModel.setDeptId(deptId);
            editMemberInfoViewModel.deleteDepartmentUserModel(RetrofitUtil.createJsonRequest(departmentUserModel)).observe(activity, o -> {
                ToastUtils.showToast("移除成功");
                Intent result = new Intent();
                result.putExtra("changed",true);
                setResult(RESULT_OK,result);
                activity.finish();
            });
        });
        // Removal from the whole organization goes through a confirmation dialog first.
        strokeBtn.setOnClickListener(v -> activity.showExitDialog(intent, activity));


        hiredDate.setOnClickListener(v -> {
            // A picked date updates both the model and the label; it reaches the server only when
            // the title-bar button saves.
            TimePickerView pvTime = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    activity.organizeUserModel.setHiredDate(date.getTime());
                    String s = commonUtil.stampToTime(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                    hiredDate.setText(s);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .build();
            pvTime.show();
        });


    }

    /**
     * Asks before removing the member from the whole organization, reading the id and user code
     * from the intent again. A false result keeps the page open.
     */
    private void showExitDialog(Intent intent, EditMemberInfoActivity activity) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("删除该员工将会丢失该员工在组织中的所有数据，您考虑好了吗？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View v, Bundle bundle) {
                // The LiveData is observed with the activity as owner, so the callback is dropped
                // if the page is destroyed first.
                LiveData removal = editMemberInfoViewModel.deleteOrgUserModel((int)Double.parseDouble(intent.getStringExtra("id")),intent.getStringExtra("userCode"));
                removal.observe(activity, userResult -> {
                    // The server answers false when it did not remove the member.
                    if (Boolean.FALSE.equals(userResult)) {
                        ToastUtils.showToast("删除失败");
                        return;
                    }
                    ToastUtils.showToast("删除成功");
                    Intent result = new Intent();
                    result.putExtra("changed",true);
                    setResult(RESULT_OK,result);
                    activity.finish();
                });
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {

            }
        });
        builder.build().show(getSupportFragmentManager(), "logout_dialog");
    }
    /**
     * Confirmation version of the department removal, building the same request from the intent's
     * id and deptId and finishing on any response.
     */
    private void showExitDepDialog(Intent intent, EditMemberInfoActivity activity) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("删除该员工将会丢失该员工在部门中的所有数据，您考虑好了吗？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View v, Bundle bundle) {
                DepartmentUserModel departmentUserModel = new DepartmentUserModel();
                departmentUserModel.setUserId((int)Double.parseDouble(intent.getStringExtra("id")));
                departmentUserModel.setDeptId(intent.getIntExtra("deptId", -1));
                LiveData removal = editMemberInfoViewModel.deleteDepartmentUserModel(RetrofitUtil.createJsonRequest(departmentUserModel));
                removal.observe(activity, userResult -> {
                    ToastUtils.showToast("删除成功");
                    Intent result = new Intent();
                    result.putExtra("changed",true);
                    setResult(RESULT_OK,result);
                    activity.finish();
                });
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {

            }
        });
        builder.build().show(getSupportFragmentManager(), "logout_dialog");
    }
}
