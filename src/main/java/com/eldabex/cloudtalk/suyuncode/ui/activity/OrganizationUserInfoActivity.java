/*
 * Shows one organization membership: the organization's name and logo, the cached user's name and
 * phone, the member's departments and the main administrator's name. It also offers buttons to
 * leave the organization or open its department tree. The launch extras drive everything: userCode
 * and the cached sId load the department-and-organization data, and several extras are forwarded
 * to DepartmentActivity. Both buttons stay disabled until that data arrives. Leaving goes through
 * a confirmation dialog, and once the view model reports success it returns changed=true with
 * RESULT_OK so the caller can reload.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.viewmodel.DepartmentViewModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.EditMemberInfoViewModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.dialog.CommonDialog;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationUserInfoActivity extends TitleBaseActivity {


    private TextView exitButton;
    private ImageView organizationImage;
    private TextView organizationName;
    private TextView userName;
    private TextView phone;
    private TextView departmentName;
    private TextView enteredOrg;
    private DepartmentViewModel orgViewModel;
    UserCacheInfo user;
    EditMemberInfoViewModel editMemberInfoViewModel;
    /**
     * Holds the organization entry from the last loaded data and is replaced on each update.
     */
    private Map<String, Object> corpModel=new HashMap<>();
    private TextView isAdminName;


    /**
     * Marked for API level 26 and above, as is initInfo, which it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle("个人信息");

        setContentView(R.layout.eldabex_activity_organization_user);
        UserCache userCache = new UserCache(getApplicationContext());
        user= userCache.getUserCache();
        orgViewModel =ViewModelProviders.of(this).get(DepartmentViewModel.class);
        editMemberInfoViewModel = ViewModelProviders.of(this).get(EditMemberInfoViewModel.class);
        initView();
        // Both buttons are disabled here and enabled only in the observer in initInfo, so neither
        // action can run before the organization data has loaded.
        exitButton.setEnabled(false);
        enteredOrg.setEnabled(false);
        initInfo(intent);

        exitButton.setOnClickListener(view -> {
            showExitDialog(intent,this);
        });

        enteredOrg.setOnClickListener(view -> {
            Intent departmentIntent=new Intent(this, DepartmentActivity.class);
            // Forwards the launch extras unchanged and opens DepartmentActivity at parentId 0.
            departmentIntent.putExtra("isManager",intent.getBooleanExtra("isManager",false));
            departmentIntent.putExtra("currentName",intent.getStringExtra("currentName"));
            departmentIntent.putExtra("nav",intent.getStringExtra("nav"));
            departmentIntent.putExtra("userCode",intent.getStringExtra("userCode"));
            departmentIntent.putExtra("id",intent.getStringExtra("id"));
            departmentIntent.putExtra("parentId",0);
            startActivity(departmentIntent);
        });



    }

    private void showExitDialog(Intent intent ,OrganizationUserInfoActivity activity) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("退出该团队将会丢失在组织中的所有数据，您考虑好了吗？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View v, Bundle bundle) {
                // sId goes through Integer.parseInt, so a non-numeric sId throws here. The removal
                // targets the userCode from the launch extras.
                LiveData<Object> booleanLiveData = editMemberInfoViewModel.deleteOrgUserModel(Integer.parseInt(user.getsId()), intent.getStringExtra("userCode"));
                // Observed on the activity's lifecycle. Any value other than Boolean false,
                // including null, counts as success.
                booleanLiveData.observe(activity,isOk -> {
                    // The server answers false when it did not remove the membership.
                    if (Boolean.FALSE.equals(isOk)) {
                        ToastUtils.showToast("退出失败");
                        return;
                    }
                    ToastUtils.showToast("退出成功");
                    Intent resultIntent=new Intent();
                    // changed=true is the flag OrgStructureActivity's onActivityResult checks
                    // before reloading its list.
                    resultIntent.putExtra("changed",true);
                    setResult(RESULT_OK,resultIntent);
                    activity.finish();
                });
            }

            @Override
            public void onNegativeClick(View v, Bundle bundle) {
            }
        });
        CommonDialog commonDialog = builder.build();
        commonDialog.show(getSupportFragmentManager(), "logout_dialog");

    }

    public void initView(){
        exitButton =findViewById(R.id.iv_exit_botton);
        organizationImage=findViewById(R.id.iv_sunyun_iamgeview);
        organizationName=findViewById(R.id.iv_sunyun_name);
        userName=findViewById(R.id.iv_eldabex_username);
        phone=findViewById(R.id.iv_eldabex_phone);
        departmentName=findViewById(R.id.iv_eldabex_department);
        enteredOrg=findViewById(R.id.iv_entered_org);
        isAdminName=findViewById(R.id.is_admin_name);



    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void initInfo(Intent intent){
        // isMine only hides the exit button. INVISIBLE keeps its space in the layout, and the
        // button is still enabled once the data loads.
        boolean isMine = intent.getBooleanExtra("isMine", false);

        if(isMine){
            //自己的信息，不能退出
            exitButton.setVisibility(View.INVISIBLE);
        }

        String userCode = intent.getStringExtra("userCode");
        // createdUserName comes from the extras, not the loaded data, and is shown as the main
        // administrator's name.
        String createdUserName= intent.getStringExtra("createdUserName");

        LiveData<Map<String, Object>> deptAndOrg = orgViewModel.getDeptAndOrg(userCode,Integer.parseInt(user.getsId()));
        deptAndOrg.observe(this,new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(Map<String, Object> deptAndOrgModels) {
                // Expects corp to be a map holding name and logo, and depName to be a list of
                // strings. The name and phone shown are the cached user's, not values from the
                // loaded data.
                isAdminName.setText("主管理员："+createdUserName);
                corpModel=(Map<String, Object>) deptAndOrgModels.get("corp");
                organizationName.setText(corpModel.get("name").toString());
                // The logo is loaded with its corners rounded by 16 pixels.
                Glide.with(OrganizationUserInfoActivity.this).load(corpModel.get("logo").toString()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into(organizationImage);
                userName.setText(user.getName());
                phone.setText(user.getPhoneNumber());

                List<String> deptList=(List<String>) deptAndOrgModels.get("depName");

                // A single department is shown whole. With several, each name longer than 10
                // characters is cut to its first 9 plus "..", and names are joined by line breaks
                // with none after the last. For example, ["Sales", "ABCDEFGHIJKL"] gives "Sales",
                // a line break and "ABCDEFGHI..". An empty list gives an empty string.
                String deptName ="";
                for (int i = 0; i < deptList.size(); i++) {
                    if(deptList.size()==1){
                        deptName+=deptList.get(i);
                    }
                    else if(i==deptList.size()-1){
                        if(deptList.get(i).length()>10){
                            deptName+=deptList.get(i).substring(0,9)+"..";
                        }else {
                            deptName+=deptList.get(i);
                        }

                    }
                    else if (deptList.get(i).length()>10){
                        deptName+=deptList.get(i).substring(0,9)+"..\n";
                    }
                    else {
                        deptName+=deptList.get(i)+"\n";
                    }
                }

                departmentName.setText(deptName);

                // The buttons are enabled on the first update and stay enabled on later ones.
                exitButton.setEnabled(true);
                enteredOrg.setEnabled(true);
            }
        });

    }



}
