/*
 * Lists the organizations in the org list published by OrgStructureViewModel, placing those whose
 * user_code matches the cached user's code first. The title bar's right "添加" button opens
 * CreateOrgActivity for a result. A CommonOrgAdapter is bound, and its rows are rebuilt each time
 * the view model publishes the org list. When a returning screen reports changed=true, the list is
 * requested again and the same result is passed on to this activity's own caller.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgStructureViewModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.log.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrgStructureActivity extends TitleBaseActivity {
    private CommonOrgAdapter commonOrgAdapter;
    private RecyclerView recyclerView;
    private MutableLiveData<List<OrgItemModel>> orgList;
    private OrgStructureViewModel orgViewModel;
    private UserCacheInfo user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.org_tag);
        getTitleBar().setOnBtnRightClickListener("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CreateOrgActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        setContentView(R.layout.activity_org_structure);
        commonOrgAdapter =new CommonOrgAdapter(this,this);
        recyclerView=findViewById(R.id.org_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commonOrgAdapter);
        orgViewModel = ViewModelProviders.of(this).get(OrgStructureViewModel.class);
        UserCache userCache = new UserCache(getApplicationContext());
        // user is read once here, and later observer calls and onActivityResult reuse its user
        // code and sId.
        user= userCache.getUserCache();
        orgViewModel.getOrgList().observe(this, new Observer<List<Map<String, Object>>>() {
            @Override
            public void onChanged(List<Map<String, Object>> orgs) {
                // A null or empty list yields no rows. The adapter is still updated, so the old
                // rows are cleared.
                List<OrgItemModel> newData = new ArrayList<>();
                if (orgs != null && orgs.size() > 0) {

                    // The first pass adds orgs whose user_code equals the cached user's code, with
                    // the flags true, false, true. The second pass adds the rest with false,
                    // false, and a third flag that is true only when isAdmin's text is exactly
                    // 1.0. Using two passes keeps the server's order within each group.
                    for (Map<String, Object> org : orgs) {

                        if(org.get("user_code").toString().equals(user.getUserCode())){
                            newData.add(new OrgItemModel(org.get("id").toString(),
                                    org.get("name").toString(), org.get("corpId").toString(),
                                    org.get("logo").toString(),"", R.layout.item_org_name, 0, true,false,true,org.get("corpId").toString(),org.get("createdUserName").toString()));
                        }

                    }
                    for (Map<String, Object> org : orgs) {

                        if(!org.get("user_code").toString().equals(user.getUserCode())){
                            newData.add(new OrgItemModel(org.get("id").toString(),
                                    org.get("name").toString(), org.get("corpId").toString(),
                                    org.get("logo").toString(),"", R.layout.item_org_name, 0, false,false,"1.0".equals(org.get("isAdmin").toString()),org.get("corpId").toString(),org.get("createdUserName").toString()));
                        }

                    }
                }
                commonOrgAdapter.updateData(newData);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        SLog.d("有返回值","ss");
        if(data!=null){
            if ( data.getBooleanExtra("changed",false)) {
                setResult(RESULT_OK, data);
                orgViewModel.requestOrgList(user.getsId());
            }
        }
    }
}
