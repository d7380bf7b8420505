/*
 * Shows one department of an organization as a list of its sub-departments and members, with
 * manager-only actions to edit the department, add members and add sub-departments. onCreate reads
 * the department from the launching intent and asks DepartmentViewModel for its info. Each time
 * that info is emitted, child maps become sub-department rows, and members are looked up by talkId
 * to fetch their profiles before all rows go to CommonOrgAdapter. Results from the edit, picker
 * and add screens return through onActivityResult, which flags the caller's result as changed and
 * requests the info again. Adding picked members may return entries that need a move-or-copy
 * choice, which showEditMemberDialog offers.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.db.model.UserInfo;
import com.eldabex.cloudtalk.model.Result;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentUserModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.MoveMemberDialog;
import com.eldabex.cloudtalk.suyuncode.viewmodel.DepartmentViewModel;
import com.eldabex.cloudtalk.ui.activity.SelectCreateGroupActivity;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.RongGenerate;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.utils.log.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepartmentActivity extends TitleBaseActivity {
    private RecyclerView recyclerView;
    private String parentName, currentName;
    /**
     * Breadcrumb path shown at the top; each sub-department row extends it with "/" plus the
     * child's name.
     */
    private String nav;
    /**
     * True when opened as a sub-department, which switches the title and shows the edit button.
     */
    private Boolean isSub;
    /**
     * Controls whether the add-member and add-sub-department bar is shown; it is also passed into
     * every row model.
     */
    Boolean isManager;
    CommonOrgAdapter commonOrgAdapter;
    private DepartmentViewModel orgViewModel;
    private String userCode;
    /**
     * Department id and its parent's id; parentId stays -1 when the intent lacks it, and then
     * nothing is loaded or refreshed.
     */
    int id, parentId;
/**
 * TalkIds of the members currently listed, refilled on every load and sent to the picker as JSON.
 */
private ArrayList<String> ids =new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        Intent intent = getIntent();
        isSub = intent.getBooleanExtra("isSub", false);
        isManager = intent.getBooleanExtra("isManager", false);
        parentName = intent.getStringExtra("parentName");
        currentName = intent.getStringExtra("currentName");
        nav = intent.getStringExtra("nav");
        // The title must be set before setContentView, and the search box is hidden because this
        // screen only browses.
        getTitleBar().setTitle(isSub ? R.string.sub_department_page_title : R.string.department_page_title);
        setContentView(R.layout.eldabex_activity_department);
        findViewById(R.id.search_container).setVisibility(View.GONE);
        TextView orgNameView = findViewById(R.id.org_name);
        orgNameView.setText(nav);
        // Tapping the path label goes back one level by closing this screen.
        orgNameView.setOnClickListener(v -> finish());
        findViewById(R.id.func_container).setVisibility(isManager ? View.VISIBLE : View.GONE);
        TextView editDepartmentView = findViewById(R.id.edit_department);
        editDepartmentView.setVisibility(isSub ? View.VISIBLE : View.GONE);
        // Request code 0; onActivityResult treats it like code 2 and finishes here too if the
        // editor reports a deletion.
        editDepartmentView.setOnClickListener(v -> {//编辑部门
            Intent editIntent = new Intent(this, AddSubDepartmentActivity.class);
            editIntent.putExtra("canEdit", true);
            editIntent.putExtra("parentName", parentName);
            editIntent.putExtra("id", intent.getStringExtra("id"));
            startActivityForResult(editIntent, 0);
        });
        findViewById(R.id.add_member).setOnClickListener(v -> {//添加员工
            Intent pickMembersIntent = new Intent(this, SelectCreateGroupActivity.class);
            pickMembersIntent.putExtra("hasCustomTitle", true);
            // A string resource id is passed, not the text itself.
            pickMembersIntent.putExtra("customTitle", R.string.select_department_member_page_title);
            pickMembersIntent.putExtra("ids", new Gson().toJson(ids));
            startActivityForResult(pickMembersIntent, 1);
        });
        findViewById(R.id.add_sub_department).setOnClickListener(v -> {//添加子部门
            Intent addSubIntent = new Intent(this, AddSubDepartmentActivity.class);
            // The new department's parent is this department, so its own name and id are passed.
            addSubIntent.putExtra("parentName", currentName);
            addSubIntent.putExtra("id", intent.getStringExtra("id"));
            startActivityForResult(addSubIntent, 2);
        });
        commonOrgAdapter = new CommonOrgAdapter(this, this);
        recyclerView = findViewById(R.id.org_member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commonOrgAdapter);
        orgViewModel = ViewModelProviders.of(this).get(DepartmentViewModel.class);
        userCode = intent.getStringExtra("userCode");
        // The id arrives as a numeric string and may carry a fraction, e.g. "12.0" parses to 12.0
        // and is cast to 12.
        id = (int) Double.parseDouble(intent.getStringExtra("id"));
        parentId = intent.getIntExtra("parentId", -1);
        if (parentId != -1) {
            // The observer below rebuilds the whole row list from scratch on every emission, so
            // later refreshes only need to call requestDeptInfo again.
            orgViewModel.requestDeptInfo(userCode, id, parentId);
            orgViewModel.getDeptInfo().observe(this, deptInfo -> {
                List<OrgItemModel> orgItemModelArrayList = new ArrayList<>();
                Map<String, Map> membersByTalkId = new HashMap<>();
                List<Map> childMaps = (List<Map>) deptInfo.get("child");
                // Sub-department rows are added first, so they appear above the members.
                for (Map m : childMaps) {
                    orgItemModelArrayList.add(new OrgItemModel(m.get("id").toString(),
                            m.get("name").toString(), null, (nav +"/"+ m.get("name").toString()), R.layout.eldabex_sub_department_item,
                            (int) Double.parseDouble(m.get("userTotal").toString()), false, true, isManager, m.get("userCode").toString(), currentName, id));
                }
                List<Map> userMaps = (List<Map>) deptInfo.get("user");
                for (Map m : userMaps) {
                    Map organizeUser = (Map) m.get("organizeUserModel");
                    Map userModel = (Map) m.get("userModel");
                    // An organization-specific nickname, when present and non-empty, replaces the
                    // user's own nickname for display.
                    if (userModel != null && organizeUser.get("nickname") != null && !organizeUser.get("nickname").toString().equals("")) {
                        userModel.put("nickname", organizeUser.get("nickname").toString());
                    }
                    // Members are keyed by talkId; a talkId that repeats keeps only its last
                    // entry, so each member is listed once.
                    if(userModel!=null)
                    membersByTalkId.put(userModel.get("talkId").toString(), userModel);

                }
                ids.clear();
                ids.addAll(membersByTalkId.keySet());
                // Profiles are fetched for all collected talkIds in one request; the rows are
                // added inside the callback, after the sub-department rows.
                orgViewModel.getUserList(membersByTalkId.keySet().toArray()).enqueue(new Callback<Result<List<UserInfo>>>() {
                    @Override
                    public void onResponse(Call<Result<List<UserInfo>>> call, Response<Result<List<UserInfo>>> response) {
                        // An error status has no body: reported as onFailure does.
                        if (!response.isSuccessful()) {
                            ToastUtils.showToast("fail");
                            return;
                        }
                        List<UserInfo> users = response.body().result;
                        for (UserInfo userInfo : users) {
                            // Users without a portrait get a generated default avatar from their
                            // id and name.
                            if (TextUtils.isEmpty(userInfo.getPortraitUri())) {
                                userInfo.setPortraitUri(RongGenerate.generateDefaultAvatar(DepartmentActivity.this.getApplicationContext(), userInfo.getId(), userInfo.getName()));
                            }
                            // Each returned profile is matched back to its department entry by id,
                            // which supplies the member record id and the nickname.
                            orgItemModelArrayList.add(new OrgItemModel(membersByTalkId.get(userInfo.getId()).get("id").toString(), id, membersByTalkId.get(userInfo.getId()).get("nickname").toString(), userInfo.getPortraitUri(), userInfo.getId(), R.layout.eldabex_member_list_item, 0, false, true, isManager, intent.getStringExtra("userCode"), parentId));
                        }
                        commonOrgAdapter.updateData(orgItemModelArrayList);
                    }

                    @Override
                    public void onFailure(Call<Result<List<UserInfo>>> call, Throwable t) {
                        ToastUtils.showToast("fail");
                    }
                });
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens when the launched screen returned no data.
        if (data != null) {
            // Codes 0 (edit) and 2 (add sub-department) mark this screen's result as changed so
            // the caller can reload.
            if (1 != requestCode) {
                Intent result = new Intent();
                result.putExtra("changed", true);
                setResult(RESULT_OK, result);
                // If the department was deleted, this screen closes instead of reloading.
                if (data.getBooleanExtra("delete", false)) {
                    finish();
                    return;
                }
                if (-1 != parentId) {
                    orgViewModel.requestDeptInfo(userCode, id, parentId);
                }
            }
            if (1 == requestCode) {
                Gson gson = new Gson();
                // The picker returns the chosen user ids; each becomes one membership entry for
                // this department.
                ArrayList<String> ids = data.getStringArrayListExtra("id_list");
                SLog.d("已选择的用户id", gson.toJson(ids));
                Map<String, String> hashMap = new HashMap<>();
                // The body carries the department id and the entries serialized as a JSON string
                // under "model".
                hashMap.put("deptId", String.valueOf(id));
                List<DepartmentUserModel> departmentUserModels = new ArrayList<>();
                for (String userId : ids) {
                    departmentUserModels.add(new DepartmentUserModel(id, userId));
                }
                hashMap.put("model", gson.toJson(departmentUserModels));
                orgViewModel.addUserList(RetrofitUtil.createJsonRequest(hashMap)).enqueue(new Callback<List<DepartmentUserModel>>() {
                    @Override
                    public void onResponse(Call<List<DepartmentUserModel>> call, Response<List<DepartmentUserModel>> response) {
                        ToastUtils.showToast(response.isSuccessful() ? "成功" : "失败");
                        SLog.d("返回信息", gson.toJson(response.body()));
                        // Each returned entry gets its own dialog; an entry with an id can also be
                        // moved, while one without can only be copied.
                        if (response.body() != null) {
                            for (DepartmentUserModel d : response.body()) {
                                showEditMemberDialog(d, id, d.getId() == null ? false : true);
                            }
                        }
                        // The list is reloaded whether or not the add succeeded.
                        orgViewModel.requestDeptInfo(userCode, id, parentId);

                    }

                    @Override
                    public void onFailure(Call<List<DepartmentUserModel>> call, Throwable t) {
                        ToastUtils.showToast("失败");
                        orgViewModel.requestDeptInfo(userCode, id, parentId);

                    }
                });

            }
        }


    }

    /**
     * Offers a choice for a user who already exists in the organization: moving updates the
     * existing record, while copying creates a new one in this department. Either way the caller's
     * result is marked changed and the list is reloaded, even when the request fails.
     */
    private void showEditMemberDialog(DepartmentUserModel departmentUserModel, Integer deptId, Boolean isUpdate) {
        MoveMemberDialog.Builder builder = new MoveMemberDialog.Builder();
        final Gson gson = new Gson();
        // The entry is pointed at this department before either action, so both move and copy
        // target it.
        departmentUserModel.setDeptId(deptId);
        builder.setTitleMessage("手机号已存在");
        builder.setContentMessage(departmentUserModel.getUserName() + "已存在于该组织的通讯录中，请选择要进行的操作");
        // The move button is shown only when isUpdate is set, that is, when the returned entry had
        // an id.
        builder.setMoveVisible(isUpdate ? View.VISIBLE : View.GONE);
        builder.setDialogButtonClickListener(new MoveMemberDialog.OnDialogButtonClickListener() {
            @Override
            public void onMoveClick(View v, Bundle bundle) {
                orgViewModel.updateUserModel(RetrofitUtil.createJsonRequest(departmentUserModel)).enqueue(new Callback<DepartmentUserModel>() {
                    @Override
                    public void onResponse(Call<DepartmentUserModel> call, Response<DepartmentUserModel> response) {
                        Intent result = new Intent();
                        result.putExtra("changed", true);
                        setResult(RESULT_OK, result);
                        orgViewModel.requestDeptInfo(userCode, id, parentId);
                        SLog.d("移动返回", gson.toJson(response.body()));
                        ToastUtils.showToast(response.isSuccessful() ? "移动成功" : "移动失败");
                    }

                    @Override
                    public void onFailure(Call<DepartmentUserModel> call, Throwable t) {
                        Intent result = new Intent();
                        result.putExtra("changed", true);
                        setResult(RESULT_OK, result);
                        orgViewModel.requestDeptInfo(userCode, id, parentId);
                        ToastUtils.showToast("移动失败");
                    }
                });
            }

            @Override
            public void onCopyClick(View v, Bundle bundle) {
                // Clearing the id makes addUser create a new record instead of referring to the
                // existing one.
                departmentUserModel.setId(null);
                orgViewModel.addUser(RetrofitUtil.createJsonRequest(departmentUserModel)).enqueue(new Callback<DepartmentUserModel>() {
                    @Override
                    public void onResponse(Call<DepartmentUserModel> call, Response<DepartmentUserModel> response) {
                        Intent result = new Intent();
                        result.putExtra("changed", true);
                        setResult(RESULT_OK, result);
                        orgViewModel.requestDeptInfo(userCode, id, parentId);
                        SLog.d("复制返回", gson.toJson(response.body()));
                        ToastUtils.showToast(response.isSuccessful() ? "复制成功" : "复制失败");
                    }

                    @Override
                    public void onFailure(Call<DepartmentUserModel> call, Throwable t) {
                        Intent result = new Intent();
                        result.putExtra("changed", true);
                        setResult(RESULT_OK, result);
                        orgViewModel.requestDeptInfo(userCode, id, parentId);
                        ToastUtils.showToast("复制失败");
                    }
                });
            }
        });
        MoveMemberDialog moveMemberDialog = builder.build();
        // The tag names this dialog in the fragment manager.
        moveMemberDialog.show(getSupportFragmentManager(), "move_member_dialog");

    }


}
