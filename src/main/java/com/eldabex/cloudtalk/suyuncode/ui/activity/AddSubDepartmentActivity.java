package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.suyuncode.model.system.DepartmentModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.AddSubDepartmentViewModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;

/**
 * Adds a child department under the department named by the "id" extra. When "canEdit" is true it
 * renames or deletes that department instead. The result carries "changed", plus "delete" after a
 * deletion.
 */
public class AddSubDepartmentActivity extends TitleBaseActivity {

    private EditText departname;
    private TextView parentDepName;
    private TextView deleteDepartment;
    private Boolean canEdit;
    private AddSubDepartmentViewModel addSubDepartmentViewModel;
    private String orgName;
    private DepartmentModel departMentMap = new DepartmentModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar sealTitleBar = getTitleBar();
        sealTitleBar.setType(SealTitleBar.Type.NORMAL);
        setContentView(R.layout.eldabex_activity_add_sub_department);
        Intent intent = getIntent();
        canEdit = intent.getBooleanExtra("canEdit", false);
        orgName = intent.getStringExtra("parentName");
        departname = findViewById(R.id.department_input);
        parentDepName = findViewById(R.id.parent_department);
        deleteDepartment = findViewById(R.id.delete_department);
        parentDepName.setText(orgName);
        addSubDepartmentViewModel = ViewModelProviders.of(this).get(AddSubDepartmentViewModel.class);
        if (canEdit) {
            sealTitleBar.setTitle(getString(R.string.edit_department_page_title));
            findViewById(R.id.delete_department).setVisibility(View.VISIBLE);
        } else {
            sealTitleBar.setTitle(getString(R.string.add_sub_department_page_title));
        }

        // Delete stays disabled, and the "完成" button is attached, only after the department loads.
        // So no action runs before departMentMap holds server data.
        deleteDepartment.setEnabled(false);
        final AddSubDepartmentActivity that = this;
        // The id extra is parsed through Double, so "12.0" gives 12. A missing or non-numeric
        // extra throws.
        addSubDepartmentViewModel.getDepartment((int) Double.parseDouble(intent.getStringExtra("id"))).observe(this, departMap -> {
            that.departMentMap = departMap;
            if (that.canEdit) {
                that.departname.setText(departMentMap.getName());
            }
            sealTitleBar.setOnBtnRightClickListener("完成", (btn) -> {
                if (that.canEdit) {
                    DepartmentModel map = new DepartmentModel();
                    // An empty name shows a prompt and sends nothing.
                    if (!"".equals(that.departname.getText().toString()) && that.departname.getText().toString() != null) {
                        // In edit mode only the id and the new name are sent.
                        map.setId((int) Double.parseDouble(intent.getStringExtra("id")));
                        map.setName(that.departname.getText().toString());
                        addSubDepartmentViewModel.updateDepartment(RetrofitUtil.createJsonRequest(map)).observe(this, departmentModel -> {
                            Intent component = new Intent();
                            component.putExtra("changed", true);
                            that.setResult(Activity.RESULT_OK, component);
                            ToastUtils.showToast("保存成功");
                            that.finish();
                        });
                    } else {
                        ToastUtils.showToast("请输入部门名称");
                    }
                } else {
                    DepartmentModel map = new DepartmentModel();
                    if (!"".equals(that.departname.getText().toString()) && that.departname.getText().toString() != null) {
                        // The new path extends the parent's. For example, parent "Sales/East" with
                        // name "Team A" gives "Sales/East/Team A".
                        map.setNameDepth(that.departMentMap.getNameDepth() + "/" + that.departname.getText().toString());
                        map.setName(that.departname.getText().toString());
                        map.setParentId(that.departMentMap.getId());
                        map.setUserCode(that.departMentMap.getUserCode());
                        // Order is one more than the parent's, e.g. parent order 3 gives 4.
                        map.setOrder(that.departMentMap.getOrder() + 1);
                        // A new department starts with these three flags set to 0.
                        map.setCreateDeptGroup(0);
                        map.setDeptHiding(0);
                        map.setGroupContainSubDept(0);
                        addSubDepartmentViewModel.addDepartment(RetrofitUtil.createJsonRequest(map)).observe(this, newMap -> {
                            Intent component = new Intent();
                            component.putExtra("changed", true);
                            that.setResult(Activity.RESULT_OK, component);
                            ToastUtils.showToast("保存成功");
                            that.finish();
                        });
                    } else {
                        ToastUtils.showToast("请输入部门名称");
                    }
                }
            });
            deleteDepartment.setEnabled(true);
        });
        // Deletes the department named by the id extra. The toast shows the server's "info" value,
        // so the reply must contain that key.
        deleteDepartment.setOnClickListener((v) -> {
            DepartmentModel map = new DepartmentModel();
            map.setId((int) Double.parseDouble(intent.getStringExtra("id")));
            addSubDepartmentViewModel.deleteItem(RetrofitUtil.createJsonRequest(map)).observe(this, data -> {
                Intent component = new Intent();
                component.putExtra("changed", true);
                component.putExtra("delete", true);
                that.setResult(Activity.RESULT_OK, component);
                ToastUtils.showToast(data.get("info").toString());
                that.finish();
            });
        });
    }
}
