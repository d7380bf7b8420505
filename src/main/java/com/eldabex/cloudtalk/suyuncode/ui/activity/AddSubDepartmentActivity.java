/*
 * Screen that adds a child department under the department given by the "id" extra, or, when
 * "canEdit" is true, renames or deletes that department. It first loads the department through
 * `AddSubDepartmentViewModel`. Only after that load does it attach the "完成" title-bar action and
 * enable delete, so every request uses server data. Each successful action returns `RESULT_OK`
 * with "changed", and delete also sets "delete".
 */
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

public class AddSubDepartmentActivity extends TitleBaseActivity {

    private EditText departname;
    private TextView parentDepName;
    private TextView deleteDepartment;
    /**
     * Taken from the "canEdit" extra, defaulting to false; it chooses edit mode over add mode.
     */
    private Boolean canEdit;
    private AddSubDepartmentViewModel addSubDepartmentViewModel;
    private String parentName;
    /**
     * Replaced by the loaded department. In add mode that department is the parent of the new one.
     */
    private DepartmentModel department = new DepartmentModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar sealTitleBar = getTitleBar();
        sealTitleBar.setType(SealTitleBar.Type.NORMAL);
        setContentView(R.layout.eldabex_activity_add_sub_department);
        Intent intent = getIntent();
        canEdit = intent.getBooleanExtra("canEdit", false);
        parentName = intent.getStringExtra("parentName");
        departname = findViewById(R.id.department_input);
        parentDepName = findViewById(R.id.parent_department);
        deleteDepartment = findViewById(R.id.delete_department);
        parentDepName.setText(parentName);
        addSubDepartmentViewModel = ViewModelProviders.of(this).get(AddSubDepartmentViewModel.class);
        if (canEdit) {
            sealTitleBar.setTitle(getString(R.string.edit_department_page_title));
            findViewById(R.id.delete_department).setVisibility(View.VISIBLE);
        } else {
            sealTitleBar.setTitle(getString(R.string.add_sub_department_page_title));
        }

        // Delete stays disabled, and the "完成" button is attached, only after the department loads.
        // So no action runs before department holds server data.
        deleteDepartment.setEnabled(false);
        // The "id" extra is parsed as a double and truncated, so "12.0" becomes 12.
        addSubDepartmentViewModel.getDepartment((int) Double.parseDouble(intent.getStringExtra("id"))).observe(this, loaded -> {
            department = loaded;
            if (canEdit) {
                // Only edit mode pre-fills the input with the current name.
                departname.setText(department.getName());
            }
            sealTitleBar.setOnBtnRightClickListener("完成", (btn) -> {
                if (canEdit) {
                    DepartmentModel request = new DepartmentModel();
                    // An empty name shows the "please enter a department name" toast and sends
                    // nothing.
                    if (!"".equals(departname.getText().toString()) && departname.getText().toString() != null) {
                        // An edit request carries only the id and the new name.
                        request.setId((int) Double.parseDouble(intent.getStringExtra("id")));
                        request.setName(departname.getText().toString());
                        addSubDepartmentViewModel.updateDepartment(RetrofitUtil.createJsonRequest(request)).observe(this, departmentModel -> {
                            Intent result = new Intent();
                            result.putExtra("changed", true);
                            setResult(Activity.RESULT_OK, result);
                            ToastUtils.showToast("保存成功");
                            finish();
                        });
                    } else {
                        ToastUtils.showToast("请输入部门名称");
                    }
                } else {
                    DepartmentModel request = new DepartmentModel();
                    if (!"".equals(departname.getText().toString()) && departname.getText().toString() != null) {
                        // The new department's depth path is the parent's path plus "/" and the
                        // new name. For example, parent "HQ/Sales" and input "East" give
                        // "HQ/Sales/East". Its order is the parent's order plus one, and the three
                        // group/hiding flags start at 0.
                        request.setNameDepth(department.getNameDepth() + "/" + departname.getText().toString());
                        request.setName(departname.getText().toString());
                        request.setParentId(department.getId());
                        request.setUserCode(department.getUserCode());
                        request.setOrder(department.getOrder() + 1);
                        request.setCreateDeptGroup(0);
                        request.setDeptHiding(0);
                        request.setGroupContainSubDept(0);
                        addSubDepartmentViewModel.addDepartment(RetrofitUtil.createJsonRequest(request)).observe(this, added -> {
                            Intent result = new Intent();
                            result.putExtra("changed", true);
                            setResult(Activity.RESULT_OK, result);
                            ToastUtils.showToast("保存成功");
                            finish();
                        });
                    } else {
                        ToastUtils.showToast("请输入部门名称");
                    }
                }
            });
            deleteDepartment.setEnabled(true);
        });
        // The listener is attached in both modes, although the button is only made visible in edit
        // mode. It sends only the id and toasts the response's "info" value.
        deleteDepartment.setOnClickListener((v) -> {
            DepartmentModel request = new DepartmentModel();
            request.setId((int) Double.parseDouble(intent.getStringExtra("id")));
            addSubDepartmentViewModel.deleteItem(RetrofitUtil.createJsonRequest(request)).observe(this, data -> {
                Intent result = new Intent();
                result.putExtra("changed", true);
                result.putExtra("delete", true);
                setResult(Activity.RESULT_OK, result);
                ToastUtils.showToast(data.get("info").toString());
                finish();
            });
        });
    }
}
