/*
 * Shows the stages of one plan and lets the user add a new one. The plan arrives as JSON in the
 * "param" extra. onCreate parses it and gets the PlanViewModel before building any views, because
 * initView reads both. initView observes the stage list, asks the view model to load it for this
 * plan and the cached user's sId, and wires the add button to AddPlanCycleDialog. On submit, the
 * new stage is checked against the last loaded stage by the plan's cycle type and then posted.
 * Once the server accepts it, the list is requested again, and the reply feeds the same observer.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanCycleModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.AddPlanCycleDialog;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.SelectWeekDialog;
import com.eldabex.cloudtalk.suyuncode.viewmodel.PlanViewModel;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPlanCycleActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private CommonOrgAdapter adapter;
    private ImageView addButton;
    private ImageView ivBack;
    PlanViewModel viewModel;
    PlanModel plan;
    /**
     * Holds the week choice shared by the add dialog and the week picker. It starts at 2 and keeps
     * the last picked week for later openings of the picker on this screen.
     */
    PlanCycleModel planCycle;
    List<PlanCycleModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_activity_my_plan_cycle);
        initViewModel();
        initView();
    }

    private void initView() {
        // The adapter is created first so the observer below has something to update. It is
        // attached to the RecyclerView only after the load request is sent.
        adapter=new CommonOrgAdapter(this,this);
        TextView plan_name = findViewById(R.id.plan_name);
        plan_name.setText(String.format("计划名称：%s", plan.getName()));

        // Null updates are skipped, so list and the adapter keep the previous stages. list holds
        // the latest stages (none until they load) for the order check in onSubmit.
        viewModel.getPlanCycleList().observe(this, new Observer<List<PlanCycleModel>>() {
            @Override
            public void onChanged(List<PlanCycleModel> planCycleModels) {
                if (planCycleModels != null) {
                    list =planCycleModels;
                    List<OrgItemModel> newData = new ArrayList<>();
                    // Only the stage at index 0 gets true as the first OrgItemModel argument, and
                    // every row uses the same plan-cycle layout.
                    for (int i = 0; i < planCycleModels.size(); i++) {
                        if(i == 0){
                            newData.add(new OrgItemModel(true, planCycleModels.get(i), R.layout.eldabex_plan_cycle_list_item));

                        }else {
                            newData.add(new OrgItemModel(false,planCycleModels.get(i), R.layout.eldabex_plan_cycle_list_item));
                        }
                    }
                    adapter.updateData(newData);
                }
            }
        });
        // Loads this plan's stages for the cached user's sId, and the reply arrives through the
        // observer registered above.
        viewModel.requestPlanCycleList(plan.getId(),new UserCache(getApplication()).getUserCache().getsId());

        recyclerView=findViewById(R.id.plan_cycle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        ivBack= findViewById(R.id.iv_back);
        addButton=findViewById(R.id.add_button);

        ivBack.setOnClickListener(view -> {
            finish();

        });

        addButton.setOnClickListener(view -> {
            AddPlanCycleDialog.Builder builder =new AddPlanCycleDialog.Builder();
            // The dialog is built from the plan's cycle type, the same value onSubmit uses to
            // choose its order check.
            AddPlanCycleDialog addDialog = builder.build(plan.getCycleType());

            builder.setOnClickCycleListener(new AddPlanCycleDialog.OnClickCycleListener() {
                @Override
                public void onSelectWeek() {
                    SelectWeekDialog.Builder builder = new SelectWeekDialog.Builder();
                    // The picker opens on the week stored in planCycle, and a pick is written back
                    // there and also shown in the add dialog.
                    SelectWeekDialog dialog = builder.build(planCycle.getWeek());

                    builder.setOnSelectWeekListener(new SelectWeekDialog.OnSelectWeekListener() {

                        @Override
                        public void onSelectWeek(int week, String weekName) {
                            planCycle.setWeek(week);
                            addDialog.setWeekValue(week,weekName);
                        }
                    });

                    dialog.show(getSupportFragmentManager(), null);
                }

                @Override
                public void onSelectDay() {

                }

                @Override
                public void onSelectDate() {

                }

                // Runs when the add dialog submits. If list is empty, or the cycle type is not 1
                // to 4, no order check runs and the stage is sent as it is. A failed check shows a
                // toast and returns before dismiss, so the dialog stays open for correction.
                @Override
                public void onSubmit(PlanCycleModel planCycleModel) {
                    // A new stage must not come before the last existing stage
                    if(plan.getCycleType()==1){
                        if(list.size()>0){
                            // Times are compared as integers with the colons removed. A last end
                            // of 09:30 gives 930 and a new start of 10:00 gives 1000, which
                            // passes, while a start of 09:00 gives 900 and is rejected. Equal
                            // values pass.
                            int endTime=Integer.parseInt(list.get(list.size()-1).getEndTime().replace(":", ""))  ;
                            int startTime= Integer.parseInt(planCycleModel.getStartTime().replace(":", "")) ;
                            if(endTime>startTime){
                                ToastUtils.showToast("开始时间不得小于上个阶段结束时间");
                                return;
                            }
                        }
                    }
                    else if(plan.getCycleType()==2){
                        if(list.size()>0){
                            if(planCycleModel.getWeek()==1){
                                // week 1 is always accepted
                            }else  if(list.get(list.size()-1).getWeek()>planCycleModel.getWeek()){
                                ToastUtils.showToast("周期不得小于上个阶段");
                                return;
                            }
                        }
                    }
                    else if(plan.getCycleType()==3){
                        if(list.size()>0){
                            // Days are compared directly, and a day equal to the last stage's day
                            // passes.
                            if(list.get(list.size()-1).getDay()>planCycleModel.getDay()){
                                ToastUtils.showToast("日期不得早于上个阶段");
                                return;
                            }
                        }
                    }
                    else if(plan.getCycleType()==4){
                        if(list.size()>0){
                            // Both dates lose every dash and are compared as one integer each. The
                            // new stage is rejected only when the last stage's number is larger.
                            int currentDate= Integer.parseInt(list.get(list.size()-1).getDate().replace("-", "")) ;
                            int planCycleDate=Integer.parseInt(planCycleModel.getDate().replace("-", "")) ;
                            if(currentDate>planCycleDate){
                                ToastUtils.showToast("日期不得早于上个阶段");
                                return;
                            }
                        }
                    }
                    // The stage is tied to this plan only after validation. The dialog closes
                    // before the request is sent, so after a failure the user must open it again.
                    planCycleModel.setPlanId(plan.getId());
                    addDialog.dismiss();
                    viewModel.addPlanCycle(planCycleModel).enqueue(new Callback<PlanCycleModel>() {
                        @Override
                        public void onResponse(Call<PlanCycleModel> call, Response<PlanCycleModel> response) {
                            // An HTTP error status gets the same network toast as a transport
                            // failure, and the list is not reloaded.
                            if (!response.isSuccessful()) {
                                ToastUtils.showToast("请检查网络设置");
                                return;
                            }
                            // Reloading refreshes list through the observer, so the next submit is
                            // checked against the stage just added.
                            viewModel.requestPlanCycleList(plan.getId(),new UserCache(getApplication()).getUserCache().getsId());
                            ToastUtils.showToast("添加成功");
                        }

                        @Override
                        public void onFailure(Call<PlanCycleModel> call, Throwable t) {
                            ToastUtils.showToast("请检查网络设置");
                        }
                    });
                }
            });

            addDialog.show(getSupportFragmentManager(), null);
        });

    }

    private void initViewModel() {
        String param = getIntent().getStringExtra("param");
        // Must run before initView, which reads plan's name, id and cycle type.
        plan = JSON.parseObject(param, PlanModel.class);
        planCycle =new PlanCycleModel();
        planCycle.setWeek(2);

        // ViewModelProviders.of(this) scopes the PlanViewModel to this activity, so the same
        // instance is returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(PlanViewModel.class);
    }
}
