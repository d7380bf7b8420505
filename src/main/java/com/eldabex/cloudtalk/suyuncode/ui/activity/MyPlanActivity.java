/*
 * Lists the user's plans under four tabs (day, week, month and year), which map to type 1 to 4.
 * Tapping a tab resets all headers through resetTop, highlights the tapped one, rewrites the date
 * labels from activeDate and asks PlanViewModel for that type. The view model's LiveData observer
 * wraps each PlanModel for the adapter. The add button opens AddPlanDialog, whose cycle picker
 * stores its choice in the shared plan field; submitting posts through Retrofit and reloads the
 * current tab. onCreate must call initView before initDateAndPlan, because the latter writes
 * TextViews that initView finds, and the click handlers need the activeDate and plan values it
 * sets.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.AddPlanDialog;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.SelectPlanCycleDialog;
import com.eldabex.cloudtalk.suyuncode.utils.TimeUtil;
import com.eldabex.cloudtalk.suyuncode.viewmodel.PlanViewModel;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPlanActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvYear;
    private TextView tvDate;
    private TextView tvDateDetail;

    private ImageView addButton;

    private Date now;
    /**
     * Date behind every header label. It is set once to the current time in initDateAndPlan and
     * never moved here.
     */
    private Calendar activeDate;
    /**
     * Selected tab: 1 day, 2 week, 3 month, 4 year. It is sent with every list request, including
     * the refreshes after adding a plan and after returning from another activity.
     */
    private Integer type;
    /**
     * Only its cycle type is used: it starts at 1, takes each cycle chosen in
     * SelectPlanCycleDialog, and preselects that cycle the next time the picker opens.
     */
    PlanModel plan;
    PlanViewModel viewModel;

    private CommonOrgAdapter adapter;

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_activity_my_plan);
        initView();
        initDateAndPlan();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        setContentView(R.layout.eldabex_activity_my_plan);
        // Scoped to this activity, so the same PlanViewModel and its LiveData survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(PlanViewModel.class);
        adapter = new CommonOrgAdapter(this , MyPlanActivity.this);
        userId = new UserCache(getApplication()).getUserCache().getsId();
        // Day is the default tab, matching the "month/day" labels written by initDateAndPlan.
        type = 1;
        viewModel.requestPlanList(userId,type);
        // A null list leaves the adapter untouched. Otherwise each plan is wrapped with the plan
        // row layout and the whole list goes to updateData.
        viewModel.getPlanList().observe(MyPlanActivity.this, plans -> {
            List<OrgItemModel> list = new ArrayList<>();
            if (plans == null){
                return;
            }
            for (PlanModel planModel:plans){
                list.add(new OrgItemModel(planModel,R.layout.eldabex_plan_list_item));
            }
            adapter.updateData(list);
        });
        recyclerView = findViewById(R.id.plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ImageView backButton = findViewById(R.id.iv_back);
        //添加屏幕顶部titleBar的点击事件
        backButton.setOnClickListener(v -> finish());
        tvDay = findViewById(R.id.textView1);
        tvWeek = findViewById(R.id.textView2);
        tvMonth = findViewById(R.id.textView3);
        tvYear = findViewById(R.id.textView4);
        tvDate = findViewById(R.id.textView5);
        tvDateDetail = findViewById(R.id.textView6);
        addButton = findViewById(R.id.add_button);

        tvDay.setOnClickListener(v -> {
            resetTop();
            tvDay.setText("我的一天");
            tvDay.setTextSize(23f);
            tvDay.setTextColor(getResources().getColor(R.color.color_black_text));
            // Calendar.MONTH counts from zero, hence the +1. For March 5 this gives "3/5", with
            // the weekday below from DAY_OF_WEEK.
            tvDate.setText((activeDate.get(Calendar.MONTH)+1)+"/"+activeDate.get(Calendar.DAY_OF_MONTH));
            tvDateDetail.setText(TimeUtil.toWeek(activeDate.get(Calendar.DAY_OF_WEEK)));
            type = 1;
            viewModel.requestPlanList(userId,type);
        });
        tvWeek.setOnClickListener(v -> {
            resetTop();
            tvWeek.setText("我的一周");
            tvWeek.setTextSize(23f);
            tvWeek.setTextColor(getResources().getColor(R.color.color_black_text));
            tvDate.setText((activeDate.get(Calendar.MONTH)+1)+"月");
            // The detail line shows the week number within the month, formatted by TimeUtil.
            tvDateDetail.setText(TimeUtil.toWeekOfMonth(activeDate.get(Calendar.WEEK_OF_MONTH)));
            type = 2;
            viewModel.requestPlanList(userId,type);
        });
        tvMonth.setOnClickListener(v -> {
            resetTop();
            tvMonth.setText("我的一月");
            tvMonth.setTextSize(23f);
            tvMonth.setTextColor(getResources().getColor(R.color.color_black_text));
            tvDate.setText((activeDate.get(Calendar.MONTH)+1)+"月");
            // Month and year have no second detail line, so it is cleared.
            tvDateDetail.setText("");
            type = 3;
            viewModel.requestPlanList(userId,type);
        });
        tvYear.setOnClickListener(v -> {
            resetTop();
            tvYear.setText("我的一年");
            tvYear.setTextSize(23f);
            tvYear.setTextColor(getResources().getColor(R.color.color_black_text));
            tvDate.setText(activeDate.get(Calendar.YEAR)+"年");
            tvDateDetail.setText("");
            type = 4;
            viewModel.requestPlanList(userId,type);
        });
        addButton.setOnClickListener(v -> {
            AddPlanDialog.Builder planBuilder = new AddPlanDialog.Builder();
            // The built dialog is captured by the listener below, so the cycle picker and submit
            // handler both act on this instance.
            AddPlanDialog dialog = planBuilder.build();
            planBuilder.setOnClickCycleListener(new AddPlanDialog.OnClickCycleListener() {
                @Override
                public void onClickCycle() {
                    SelectPlanCycleDialog.Builder cycleBuilder = new SelectPlanCycleDialog.Builder();
                    cycleBuilder.setOnSelectCycleListener((cycle, cycleText) -> {
                        // Writes the choice to plan, so it is preselected next time, and to the
                        // dialog for display. The plan that gets submitted comes from the dialog
                        // itself.
                        plan.setCycleType(cycle);
                        dialog.setCycle(cycle, cycleText);
                    });
                    cycleBuilder.build(plan.getCycleType()).show(getSupportFragmentManager(),null);
                }

                @Override
                public void onSubmit(PlanModel planModel) {
                    dialog.dismiss();
                    // Retrofit runs the call asynchronously and delivers callbacks on Android's
                    // main thread, so the toasts and the reload are safe here.
                    viewModel.addPlan(planModel).enqueue(new Callback<PlanModel>() {
                        @Override
                        public void onResponse(Call<PlanModel> call, Response<PlanModel> response) {
                            // A non-2xx reply shows the same network toast as a transport failure.
                            if (!response.isSuccessful()) {
                                ToastUtils.showToast("请检查网络设置");
                                return;
                            }
                            // The shown tab's list, whatever cycle the new plan has.
                            viewModel.requestPlanList(userId,type);
                            ToastUtils.showToast("添加成功");
                        }

                        @Override
                        public void onFailure(Call<PlanModel> call, Throwable t) {
                            ToastUtils.showToast("请检查网络设置");
                        }
                    });
                }
            });
            dialog.show(getSupportFragmentManager(),null);
        });
    }

    /**
     * Returns all four tabs to their one-character label at 18sp in gray. The tapped tab is then
     * enlarged to 23sp in black.
     */
    private void resetTop(){
        tvDay.setText("天");
        tvDay.setTextSize(18f);
        tvDay.setTextColor(getResources().getColor(R.color.color_gray_text));
        tvWeek.setText("周");
        tvWeek.setTextSize(18f);
        tvWeek.setTextColor(getResources().getColor(R.color.color_gray_text));
        tvMonth.setText("月");
        tvMonth.setTextSize(18f);
        tvMonth.setTextColor(getResources().getColor(R.color.color_gray_text));
        tvYear.setText("年");
        tvYear.setTextSize(18f);
        tvYear.setTextColor(getResources().getColor(R.color.color_gray_text));
    }

    @SuppressLint("SetTextI18n")
    private void initDateAndPlan(){
        now = new Date();
        activeDate = Calendar.getInstance();
        activeDate.setTime(now);
        // Initial labels for the day tab, for example "3/5" plus the weekday. These must be set
        // after initView has looked up the TextViews.
        tvDate.setText((activeDate.get(Calendar.MONTH)+1)+"/"+activeDate.get(Calendar.DAY_OF_MONTH));
        tvDateDetail.setText(TimeUtil.toWeek(activeDate.get(Calendar.DAY_OF_WEEK)));
        plan = new PlanModel();
        // Seeds the cycle picker's first preselection with cycle 1.
        plan.setCycleType(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, reloads the list for the tab
        // shown now.
        viewModel.requestPlanList(userId,type);
    }

}
