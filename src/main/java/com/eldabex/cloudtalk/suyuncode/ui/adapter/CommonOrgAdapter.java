/*
 * Binds a mixed list of OrgItemModel rows to a RecyclerView, one row layout per item type: section
 * titles, organizations, sub-departments, members, app categories and apps, plans and plan cycles.
 * Each item's view type is a layout resource id, so onCreateViewHolder picks the holder class from
 * that id and onBindViewHolder fills it by checking the holder's class. Clicks on rows start
 * activities with the row's fields as Intent extras, mostly for a result through the host
 * activity. A plan-cycle click can post a completion to the server and then reload the cycle list
 * into this same adapter through updateData.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanCycleModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.ui.activity.AddAppActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.CreateOrgActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.DepartmentActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.EditMemberInfoActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.EditOrgActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.MyPlanCycleActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.OrganizationUserInfoActivity;
import com.eldabex.cloudtalk.suyuncode.utils.ShapeUtil;
import com.eldabex.cloudtalk.suyuncode.utils.TimeUtil;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.activity.UserDetailActivity;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.suyuncode.net.EldabexDomain;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonOrgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Rows in display order; each row's getViewType value must be a layout resource id that
     * onCreateViewHolder can inflate.
     */
    private List<OrgItemModel> data;
    private LayoutInflater layoutInflater;
    /**
     * Host that receives activity results for row clicks; it stays null with the two constructors
     * that take no activity, so those clicks only work with the other two.
     */
    private AppCompatActivity appCompatActivity;

    /**
     * Cached current user, read once at construction; its sId decides whether a member row's edit
     * icon shows and is sent as userId in the plan-cycle requests.
     */
    UserCacheInfo user;

    /**
     * Starts with an empty list and no host activity; rows arrive later through updateData.
     */
    public CommonOrgAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        user = new UserCache(mContext).getUserCache();
    }

    public CommonOrgAdapter(Context context, AppCompatActivity activity) {
        mContext = context;
        appCompatActivity = activity;
        data = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        user = new UserCache(mContext).getUserCache();
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show up only after
     * a notify call.
     */
    public CommonOrgAdapter(Context context, List<OrgItemModel> data, AppCompatActivity appCompatActivity) {
        this.mContext = context;
        this.data = data;
        this.appCompatActivity = appCompatActivity;
        this.layoutInflater = LayoutInflater.from(mContext);
        user = new UserCache(mContext).getUserCache();
    }

    public CommonOrgAdapter(Context context, List<OrgItemModel> data) {
        this.mContext = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(mContext);
        user = new UserCache(mContext).getUserCache();
    }

    /**
     * Swaps in a new list and redraws every row; a null list gives an item count of 0.
     */
    public void updateData(List<OrgItemModel> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type is the layout id itself, so the listed layouts map to their own holders;
        // any other id is inflated as a title row, which therefore needs display_name, right_text
        // and item_container views.
        switch (viewType) {
            case R.layout.item_org_name:
                return new OrgViewHolder(layoutInflater.inflate(R.layout.item_org_name, viewGroup, false));
            case R.layout.eldabex_sub_department_item:
                return new DepartmentViewHolder(layoutInflater.inflate(R.layout.eldabex_sub_department_item, viewGroup, false));
            case R.layout.eldabex_member_list_item:
                return new MemberViewHolder(layoutInflater.inflate(R.layout.eldabex_member_list_item, viewGroup, false));
            case R.layout.eldabex_app_type_list_item:
                return new AppTypeViewHolder(layoutInflater.inflate(R.layout.eldabex_app_type_list_item, viewGroup, false));
            case R.layout.eldabex_app_detail_list_item:
                return new AppDetailViewHolder(layoutInflater.inflate(R.layout.eldabex_app_detail_list_item, viewGroup, false));
            case R.layout.eldabex_app_item:
                return new AppItemViewHolder(layoutInflater.inflate(R.layout.eldabex_app_item, viewGroup, false));
            case R.layout.eldabex_plan_list_item:
                return new PlanViewHolder(layoutInflater.inflate(R.layout.eldabex_plan_list_item, viewGroup, false));
            case R.layout.eldabex_plan_cycle_list_item:
                return new PlanCycleViewHolder(layoutInflater.inflate(R.layout.eldabex_plan_cycle_list_item, viewGroup, false));
            default:
                return new TitleViewHolder(layoutInflater.inflate(viewType, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Title row: a positive titleIndex adds a 30-pixel top margin to separate sections;
        // otherwise a row flagged as title opens CreateOrgActivity with request code 0.
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            titleViewHolder.displayName.setText(data.get(position).getDisplayName());
            titleViewHolder.rightText.setText(data.get(position).getRightText());
            if (data.get(position).getTitleIndex() > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 30, 0, 0);
                titleViewHolder.linearLayout.setLayoutParams(layoutParams);
            } else if(data.get(position).isTitle()) {
                titleViewHolder.linearLayout.setOnClickListener((view) -> {
                    Intent intent = new Intent(appCompatActivity, CreateOrgActivity.class);
                    appCompatActivity.startActivityForResult(intent, 0);
                });
            }
        } else if (viewHolder instanceof OrgViewHolder) {
            OrgViewHolder orgViewHolder = (OrgViewHolder) viewHolder;
            orgViewHolder.displayName.setText(data.get(position).getDisplayName());

            Glide.with(viewHolder.itemView).load(data.get(position).getPortraitUrl())
                    .error(R.drawable.rc_default_group_portrait)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(orgViewHolder.portrait);
            // Owner rows (isMine) get both the edit and manage buttons; manager-only rows get
            // manage; all others get neither. Each branch sets visibility explicitly because
            // holders are recycled between rows.
            if(data.get(position).isMine()) {
                // edit_btn
                orgViewHolder.edit.setVisibility(View.VISIBLE);
                // Edit passes the corp id, while manage and the row click pass the row id.
                orgViewHolder.edit.setOnClickListener(view -> {
                    Intent intent = new Intent(appCompatActivity, EditOrgActivity.class);
                    intent.putExtra("id", data.get(position).getCorpId());
                    appCompatActivity.startActivityForResult(intent, 0);
                });
                // manage_btn
                orgViewHolder.manage.setVisibility(View.VISIBLE);
                // Manage opens the department screen at the top level, so parentId is 0 and both
                // the current name and the navigation text are the organization name.
                orgViewHolder.manage.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, DepartmentActivity.class);
                    intent.putExtra("isManager", true);
                    intent.putExtra("currentName", data.get(position).getDisplayName());
                    intent.putExtra("nav", data.get(position).getDisplayName());
                    intent.putExtra("userCode", data.get(position).getUserCode());
                    intent.putExtra("id", data.get(position).getId());
                    intent.putExtra("parentId", 0);
                    mContext.startActivity(intent);
                });
            } else if(data.get(position).isManager()) {
                orgViewHolder.edit.setVisibility(View.GONE);
                // manage_btn
                orgViewHolder.manage.setVisibility(View.VISIBLE);
                orgViewHolder.manage.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, DepartmentActivity.class);
                    intent.putExtra("isManager", true);
                    intent.putExtra("currentName", data.get(position).getDisplayName());
                    intent.putExtra("nav", data.get(position).getDisplayName());
                    intent.putExtra("userCode", data.get(position).getUserCode());
                    intent.putExtra("id", data.get(position).getId());
                    intent.putExtra("parentId", 0);
                    mContext.startActivity(intent);
                });
            } else {
                orgViewHolder.edit.setVisibility(View.GONE);
                orgViewHolder.manage.setVisibility(View.GONE);
            }

            // The host passed as the Context must be a TitleBaseActivity, otherwise the cast
            // throws ClassCastException; the result comes back with request code 4.
            orgViewHolder.itemContainer.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, OrganizationUserInfoActivity.class);
                intent.putExtra("isMine", data.get(position).isMine());
                intent.putExtra("userCode", data.get(position).getUserCode());
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("parentId", 0);
                // Owners are treated as managers on the info screen, so the extra is true when
                // either flag is set.
                intent.putExtra("isManager", data.get(position).isMine() || data.get(position).isManager());
                intent.putExtra("currentName", data.get(position).getDisplayName());
                intent.putExtra("nav", data.get(position).getDisplayName());
                intent.putExtra("createdUserName", data.get(position).getCreatedUserName());
                ((TitleBaseActivity)mContext).startActivityForResult(intent, 4);
            });
        } else if (viewHolder instanceof DepartmentViewHolder) {
            DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) viewHolder;
            departmentViewHolder.displayName.setText(data.get(position).getDisplayName());
            // The department row reuses titleIndex as its count, e.g. 5 shows as "(5)", and sends
            // the same value as the count extra.
            departmentViewHolder.count.setText("(" + data.get(position).getTitleIndex() + ")");
            departmentViewHolder.itemContainer.setOnClickListener(view -> {
                Intent intent = new Intent(appCompatActivity, DepartmentActivity.class);
                intent.putExtra("isSub", true);
                intent.putExtra("isManager", data.get(position).isManager());
                intent.putExtra("currentName", data.get(position).getDisplayName());
                // The navigation text for a sub-department comes from rightText, not from the
                // display name as on the organization row.
                intent.putExtra("nav", data.get(position).getRightText());
                intent.putExtra("count", data.get(position).getTitleIndex());
                intent.putExtra("userCode", data.get(position).getUserCode());
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("parentName", data.get(position).getOrgName());
                intent.putExtra("parentId", data.get(position).getParentId());
                // Results from the sub-department screen return with request code 3.
                appCompatActivity.startActivityForResult(intent, 3);
            });
        } else if (viewHolder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) viewHolder;
            memberViewHolder.displayName.setText(data.get(position).getDisplayName());
            Glide.with(viewHolder.itemView).load(data.get(position).getPortraitUrl())
                    .error(R.drawable.rc_default_portrait)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                    .into(memberViewHolder.portrait);
            memberViewHolder.itemContainer.setOnClickListener((view) -> {
                Intent intent = new Intent(appCompatActivity, UserDetailActivity.class);
                // For member rows rightText holds the user id passed to the detail screen as
                // target_id.
                intent.putExtra("target_id", data.get(position).getRightText());
                appCompatActivity.startActivity(intent);
            });

            // The edit icon shows for managers or for the member's own row; the id may be a
            // decimal string, so it is parsed, cut to int and compared as text, e.g. "42.0"
            // becomes 42.0, then 42, then "42". A non-numeric id makes parseDouble throw
            // NumberFormatException.
            memberViewHolder.edit.setVisibility(data.get(position).isManager() || user.getsId().equals("" + (int) Double.parseDouble(data.get(position).getId())) ? View.VISIBLE : View.GONE);
            memberViewHolder.edit.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, EditMemberInfoActivity.class);
                intent.putExtra("isManager", data.get(position).isManager());
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("userCode", data.get(position).getUserCode());
                intent.putExtra("username", data.get(position).getDisplayName());
                intent.putExtra("deptId", data.get(position).getDeptId());
                intent.putExtra("parentId", data.get(position).getParentId());
                appCompatActivity.startActivityForResult(intent, 4);
            });
        } else if (viewHolder instanceof AppTypeViewHolder) {
            AppTypeViewHolder appTypeViewHolder = (AppTypeViewHolder) viewHolder;
            appTypeViewHolder.displayName.setText(data.get(position).getDisplayName());
        } else if (viewHolder instanceof AppDetailViewHolder) {
            AppDetailViewHolder appDetailViewHolder = (AppDetailViewHolder) viewHolder;
            appDetailViewHolder.displayName.setText(data.get(position).getDisplayName());
            // For app-category detail rows rightText holds a JSON array of OrgItemModel, parsed on
            // every bind; a null string gives a null list, which the child adapter counts as 0
            // rows.
            List<OrgItemModel> itemModel = new Gson().fromJson(data.get(position).getRightText(),
                    new TypeToken<List<OrgItemModel>>(){}.getType());
            // Adding an app sends the category id as classId together with the corp id, with
            // request code 1.
            appDetailViewHolder.addApp.setOnClickListener((view) -> {
                Intent intent = new Intent(appCompatActivity, AddAppActivity.class);
                intent.putExtra("classId", data.get(position).getId());
                intent.putExtra("corpId", data.get(position).getCorpId());
                appCompatActivity.startActivityForResult(intent, 1);
            });
            // A child adapter of this same class fills the four-column inner grid and shares the
            // host activity, so its app items start AddAppActivity for results on that same host.
            appDetailViewHolder.recyclerView.setAdapter(new CommonOrgAdapter(viewHolder.itemView.getContext(), itemModel, appCompatActivity));
        } else if (viewHolder instanceof AppItemViewHolder) {
            AppItemViewHolder appItemViewHolder = (AppItemViewHolder) viewHolder;
            appItemViewHolder.displayName.setText(data.get(position).getDisplayName());
            // No error image is set here, unlike the portrait and member rows.
            Glide.with(mContext).load(data.get(position).getPortraitUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(6))).into(appItemViewHolder.portrait);
            appItemViewHolder.portrait.setOnClickListener((view) -> {
                Intent intent = new Intent(appCompatActivity, AddAppActivity.class);
                intent.putExtra("id", data.get(position).getId());
                appCompatActivity.startActivityForResult(intent, 1);
            });
        } else if(viewHolder instanceof PlanViewHolder) {
            PlanViewHolder planViewHolder = (PlanViewHolder) viewHolder;

            // Plan rows carry a PlanModel in param; the cast fails for any other object.
            PlanModel planModel = (PlanModel) data.get(position).getParam();

            planViewHolder.planTitleView.setText(planModel.getName());
            if(planModel.getIco() != null && !planModel.getIco().equals("")) {
                Glide.with(mContext)
                        .load(planModel.getIco())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                        .into(planViewHolder.imageView1);
            } else {
                planViewHolder.imageView1.setImageResource(R.drawable.plan_default_1);
            }
            // All three status views are hidden first so that a recycled holder shows only the one
            // chosen below.
            planViewHolder.planTimeView.setVisibility(View.GONE);
            planViewHolder.view.findViewById(R.id.plan_ing).setVisibility(View.GONE);
            planViewHolder.view.findViewById(R.id.plan_success).setVisibility(View.GONE);
            // Status text is chosen by priority: failed items win, then running or not started,
            // then completed, else a no-plan message. E.g. error 0, running 1, not started 2 shows
            // the in-progress icon.
            if(planModel.getPlanError() > 0) {
                planViewHolder.planTimeView.setText(planModel.getPlanError() + "项未完成");
                planViewHolder.planTimeView.setVisibility(View.VISIBLE);
            } else if(planModel.getPlanIng() + planModel.getPlanNoStart() > 0) {
                planViewHolder.view.findViewById(R.id.plan_ing).setVisibility(View.VISIBLE);
            } else if(planModel.getPlanComplete() > 0) {
                planViewHolder.view.findViewById(R.id.plan_success).setVisibility(View.VISIBLE);
            } else {
                planViewHolder.planTimeView.setText("暂无计划");
                planViewHolder.planTimeView.setVisibility(View.VISIBLE);
            }
            // The description line is shown only for a non-empty description and hidden otherwise,
            // again because holders are reused.
            if(planModel.getDescribe() != null && !planModel.getDescribe().equals("")) {
                planViewHolder.planDescribeView.setText(planModel.getDescribe());
                planViewHolder.planDescribeView.setVisibility(View.VISIBLE);
            } else {
                planViewHolder.planDescribeView.setVisibility(View.GONE);
            }

            planViewHolder.itemContainer.setOnClickListener((view) -> {
                Intent intent = new Intent(appCompatActivity, MyPlanCycleActivity.class);
                // The whole plan is passed as a fastjson string, to be parsed back by the cycle
                // screen.
                intent.putExtra("param", JSON.toJSONString(planModel));
                appCompatActivity.startActivityForResult(intent, 1);
            });
        } else if (viewHolder instanceof PlanCycleViewHolder) {
            // Cycle rows carry a PlanCycleModel in param; isMine on the row marks the first cycle
            // of the list, as the reload below sets it.
            final PlanCycleModel planCycleModel = (PlanCycleModel) data.get(position).getParam();
            final PlanCycleViewHolder planCycleViewHolder = (PlanCycleViewHolder) viewHolder;
            if (planCycleModel.getName() != null)
                planCycleViewHolder.tvAcceptStation.setText(planCycleModel.getName());
            //设置进入节点
            if (data.get(position).isMine()) {
                planCycleViewHolder.tvTopLineView.setVisibility(View.INVISIBLE);
            } else {
                planCycleViewHolder.tvTopLineView.setVisibility(View.VISIBLE);
            }
            //设置状态
            if (planCycleModel.getStatus() != null) {
                //都结束其余状态
                planCycleViewHolder.planNoStart.setVisibility(View.GONE);
                planCycleViewHolder.planIng.setVisibility(View.GONE);
                planCycleViewHolder.planSuccess.setVisibility(View.GONE);
                planCycleViewHolder.planError.setVisibility(View.GONE);
                // Status 0 to 3 each select one color for the top line, dot and bottom line and
                // show one status icon; any other value leaves all four icons hidden.
                switch (planCycleModel.getStatus()) {
                    case 0:
                        //设置背景
                        planCycleViewHolder.tvTopLineView.setBackgroundColor(Color.parseColor("#97969b"));
                        ShapeUtil.setShape(planCycleViewHolder.tvDot, "#97969b");
                        planCycleViewHolder.tvBottomLine.setBackgroundColor(Color.parseColor("#97969b"));
                        planCycleViewHolder.planNoStart.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        //设置背景
                        planCycleViewHolder.tvTopLineView.setBackgroundColor(Color.parseColor("#3296fa"));
                        ShapeUtil.setShape(planCycleViewHolder.tvDot, "#3296fa");
                        planCycleViewHolder.tvBottomLine.setBackgroundColor(Color.parseColor("#3296fa"));
                        planCycleViewHolder.planIng.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        //设置背景
                        planCycleViewHolder.tvTopLineView.setBackgroundColor(Color.parseColor("#1ed76d"));
                        ShapeUtil.setShape(planCycleViewHolder.tvDot, "#1ed76d");
                        planCycleViewHolder.tvBottomLine.setBackgroundColor(Color.parseColor("#1ed76d"));
                        planCycleViewHolder.planSuccess.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        //设置背景
                        planCycleViewHolder.tvTopLineView.setBackgroundColor(Color.parseColor("#dd5246"));
                        ShapeUtil.setShape(planCycleViewHolder.tvDot, "#dd5246");
                        planCycleViewHolder.tvBottomLine.setBackgroundColor(Color.parseColor("#dd5246"));
                        planCycleViewHolder.planError.setVisibility(View.VISIBLE);
                        break;
                }
            }
            //设置时间
            if (planCycleModel.getStartTime() != null)
                planCycleViewHolder.tvAcceptTime.setText(planCycleModel.getStartTime() + " ~ " + planCycleModel.getEndTime());
            // These checks run in order and each non-null field overwrites the text: a date wins
            // over a day-of-month value, which wins over a weekday value, which wins over the
            // start-to-end range.
            if (planCycleModel.getWeek() != null)
                planCycleViewHolder.tvAcceptTime.setText(TimeUtil.toWeek(planCycleModel.getWeek()));
            if (planCycleModel.getDay() != null)
                planCycleViewHolder.tvAcceptTime.setText(TimeUtil.joinMonth(planCycleModel.getDay()));
            if (planCycleModel.getDate() != null)
                planCycleViewHolder.tvAcceptTime.setText(planCycleModel.getDate());

            planCycleViewHolder.rlCenter.setOnClickListener((view) -> {
                // Rows without a status ignore clicks.
                if (planCycleModel.getStatus() == null)
                    return;
                // Java matches cases 2 and 3 by value wherever default stands, so default covers
                // status 1 and any value outside 0 to 3.
                switch (planCycleModel.getStatus()) {
                    case 0:
                        ToastUtils.showToast("尚未开始");
                        break;
                    default:
                        // mark the cycle complete, then reload the cycle list
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("cycleId", planCycleModel.getId());
                            jsonObject.put("userId", user.getsId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsonBody body = new JsonBody(jsonObject.toString());
                        // Posts the completion first; the list request is made only inside its
                        // callback, so it is sent after the completion call returns.
                        Kalle.post(EldabexDomain.DOMAIN + "/plan_cycle/complete")
                                .body(body)
                                .perform(new SimpleCallback<String>() {
                                    @Override
                                    public void onResponse(SimpleResponse<String, String> response) {

                                        // The list is reloaded whether or not the completion
                                        // succeeded, for the plan the cycle belongs to and the
                                        // current user.
                                        Kalle.get(EldabexDomain.DOMAIN + "/plan_cycle/list")
                                                .param("id", planCycleModel.getPlanId())
                                                .param("userId", user.getsId())
                                                .perform(new SimpleCallback<String>() {
                                                    @Override
                                                    public void onResponse(SimpleResponse<String, String> response) {
                                                        if (response.isSucceed()) {
                                                            Type type = new TypeToken<List<PlanCycleModel>>() {
                                                            }.getType();
                                                            List<PlanCycleModel> planCycleModels = new Gson().fromJson(response.succeed(), type);
                                                            if (planCycleModels != null) {
                                                                List<OrgItemModel> orgItemModels = new ArrayList<>();
                                                                for (int i = 0; i < planCycleModels.size(); i++) {
                                                                    if (i == 0)
                                                                        orgItemModels.add(new OrgItemModel(true, planCycleModels.get(i), R.layout.eldabex_plan_cycle_list_item));
                                                                    else
                                                                        orgItemModels.add(new OrgItemModel(false, planCycleModels.get(i), R.layout.eldabex_plan_cycle_list_item));
                                                                }
                                                                // Replaces this adapter's rows, so the list that was
                                                                // clicked redraws with the new statuses.
                                                                updateData(orgItemModels);
                                                            }
                                                        } else
                                                            ToastUtils.showToast(response.failed());

                                                    }
                                                });
                                        // This toast reports the completion response only and does
                                        // not depend on the list request that was just issued.
                                        ToastUtils.showToast(response.isSucceed() ? "计划完成" : response.failed());
                                    }
                                });
                        break;
                    case 2:
                        ToastUtils.showToast("这个任务已经完成啦~");
                        break;
                    case 3:
                        ToastUtils.showToast("你错过该任务啦~");
                        break;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as from a null JSON string in a nested grid, counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's layout id, which onCreateViewHolder uses directly as the layout to
        // inflate.
        return data.get(position).getViewType();
    }

    /**
     * Organization row: portrait, name, edit and manage buttons, and the clickable container.
     */
    static class OrgViewHolder extends RecyclerView.ViewHolder {

        ImageView portrait;
        TextView displayName;
        Button edit;
        Button manage;
        LinearLayout itemContainer;

        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            portrait = itemView.findViewById(R.id.portrait);
            edit = itemView.findViewById(R.id.edit_btn);
            manage = itemView.findViewById(R.id.manage_btn);
            itemContainer = itemView.findViewById(R.id.item_container);
        }
    }

    static class DepartmentViewHolder extends RecyclerView.ViewHolder {

        TextView displayName;
        TextView count;
        LinearLayout itemContainer;

        public DepartmentViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            count = itemView.findViewById(R.id.count);
            itemContainer = itemView.findViewById(R.id.item_container);
        }
    }


    /**
     * The member edit control is an ImageView even though its id matches the organization row's
     * button.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView displayName;
        ImageView portrait;
        LinearLayout itemContainer;
        ImageView edit;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            portrait = itemView.findViewById(R.id.portrait);
            edit = itemView.findViewById(R.id.edit_btn);
            itemContainer = itemView.findViewById(R.id.item_container);
        }
    }


    static class AppTypeViewHolder extends RecyclerView.ViewHolder {

        TextView displayName;

        public AppTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
        }
    }

    /**
     * The grid layout manager is set once here, four columns wide; each bind only swaps the inner
     * adapter.
     */
    static class AppDetailViewHolder extends RecyclerView.ViewHolder {

        TextView displayName;
        TextView addApp;
        private RecyclerView recyclerView;

        public AppDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            addApp = itemView.findViewById(R.id.add_app);
            recyclerView = itemView.findViewById(R.id.inner_list);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        }
    }

    static class AppItemViewHolder extends RecyclerView.ViewHolder {

        TextView displayName;
        ImageView portrait;

        public AppItemViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            portrait = itemView.findViewById(R.id.portrait);
        }
    }


    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView displayName;
        TextView rightText;
        LinearLayout linearLayout;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            rightText = itemView.findViewById(R.id.right_text);
            linearLayout = itemView.findViewById(R.id.item_container);
        }
    }

    static class PlanViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        ImageView imageView1;
        TextView planTitleView;
        TextView planDescribeView;
        TextView planTimeView;
        /**
         * Keeps the whole row so bind can look up the plan_ing and plan_success icons by id.
         */
        View view;

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            itemContainer = itemView.findViewById(R.id.item_container);
            imageView1 = itemView.findViewById(R.id.imageView1);
            planTitleView = itemView.findViewById(R.id.plan_title);
            planDescribeView = itemView.findViewById(R.id.plan_describe);
            planTimeView = itemView.findViewById(R.id.plan_time);
        }
    }

    /**
     * Timeline node of a plan cycle: the top line, dot and bottom line are colored by status, and
     * one of four icons marks that status.
     */
    static class PlanCycleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlCenter;      //选择

        private TextView tvTopLineView;     //头部

        private TextView tvDot;        //符号

        private TextView tvBottomLine;      //下线

        private ImageView planSuccess;      //符号

        private ImageView planIng;      //符号

        private ImageView planNoStart;      //符号

        private ImageView planError;      //符号

        private TextView tvAcceptTime;     //时间

        private TextView tvAcceptStation;      //节点名字


        public PlanCycleViewHolder(@NonNull View itemView) {
            super(itemView);
            rlCenter = itemView.findViewById(R.id.rlCenter);
            tvTopLineView = itemView.findViewById(R.id.tvTopLine);
            tvDot = itemView.findViewById(R.id.tvDot);
            tvBottomLine = itemView.findViewById(R.id.tvBottomLine);
            planSuccess = itemView.findViewById(R.id.plan_success);
            planIng = itemView.findViewById(R.id.plan_ing);
            planNoStart = itemView.findViewById(R.id.plan_no_start);
            planError = itemView.findViewById(R.id.plan_error);
            tvAcceptTime = itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStation = itemView.findViewById(R.id.tvAcceptStation);
        }
    }


}
