/*
 * Robolectric tests of the plan screens: MyPlanActivity lists plans by cycle type, and
 * MyPlanCycleActivity lists and adds a plan's stages. Dialog fragments are found with shown; the
 * native time and date pickers are taken from ShadowDialog right after the click that opens them.
 * openPlan creates a plan through PlanViewModel, opens it from its row, and waits for the stage
 * list because a new stage is checked against the loaded ones. row measures and lays out the list
 * at 1080x1920 before asking the layout manager for a child. Cycle type 1 goes with textView1, 2
 * with textView2, and any other value with textView4.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static com.eldabex.cloudtalk.standin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanCycleModel;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.AddPlanCycleDialog;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.AddPlanDialog;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.SelectPlanCycleDialog;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.SelectWeekDialog;
import com.eldabex.cloudtalk.suyuncode.viewmodel.PlanViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Plans by cycle, and a plan's stages. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanActivityTest {

    @Test
    public void dailyPlanShowsUnderDayButNotUnderWeek() {
        // A fresh signed-in user, so the plan list starts empty and one added plan gives a count
        // of 1.
        AppDriver.signIn(RuntimeEnvironment.getApplication(), "晨练者");
        MyPlanActivity activity = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.plan_list);

        // Refused by the server: said so, not reported added.
        AppDriver.pointAtMissingPath();
        addDailyPlan(activity, "午睡");
        AppDriver.await(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.server();
        addDailyPlan(activity, "晨跑");

        AppDriver.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("晨跑", text(row(list, 0), R.id.plan_title));
        // A plan with no stages shows 暂无计划 as its time.
        assertEquals("暂无计划", text(row(list, 0), R.id.plan_time));

        // Switching to textView2 changes the header to 我的一周 and reloads the list for that cycle,
        // where the daily plan does not appear, so the list empties.
        activity.findViewById(R.id.textView2).performClick();
        assertEquals("我的一周", text(activity.getWindow().getDecorView(), R.id.textView2));
        AppDriver.await(() -> activity.viewModel.getPlanList().getValue().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void stagesKeepTheirOrderAndARunningStageCompletes() throws Exception {
        // Cycle type 1 is daily, so stages are picked as start and end times.
        MyPlanCycleActivity activity = openPlan("作息", 1);
        RecyclerView list = activity.findViewById(R.id.plan_cycle_list);
        assertEquals("计划名称：作息", text(activity.getWindow().getDecorView(), R.id.plan_name));

        // Between them the two stages cover the whole day, so one of them is always running.
        addDailyStage(activity, "白天", 0, 0, 23, 58);
        AppDriver.await(() -> list.getAdapter().getItemCount() == 1);
        addDailyStage(activity, "夜里", 23, 58, 23, 59);
        AppDriver.await(() -> list.getAdapter().getItemCount() == 2);
        // Times are shown as HH:mm ~ HH:mm, zero-padded.
        assertEquals("00:00 ~ 23:58", text(row(list, 0), R.id.tvAcceptTime));
        assertEquals("夜里", text(row(list, 1), R.id.tvAcceptStation));

        // The stage would start at 00:00, before the last stage's end at 23:59, so it is refused
        // at once with a toast; no await is needed, and the list stays at two.
        addDailyStage(activity, "早起", 0, 0, 0, 1);
        assertEquals("开始时间不得小于上个阶段结束时间", ShadowToast.getTextOfLatestToast());

        // Which row shows plan_ing depends on the clock when the test runs; the other row is used
        // only if row 0 is not running. Clicking the running stage's rlCenter marks it done, shown
        // by plan_success.
        int running = visible(row(list, 0), R.id.plan_ing) ? 0 : 1;
        assertTrue(visible(row(list, running), R.id.plan_ing));
        row(list, running).findViewById(R.id.rlCenter).performClick();
        AppDriver.await(() -> visible(row(list, running), R.id.plan_success));
    }

    @Test
    public void aStageOfAPlanTheServerNoLongerHasIsNotReportedAdded() {
        // Id 999999 names a plan the server has none of, passed as JSON in the "param" extra;
        // adding a stage to it must end in the network toast.
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(app, "计划者");
        PlanModel gone = new PlanModel();
        gone.setId(999999);
        gone.setName("已删");
        gone.setCycleType(1);
        Intent open = new Intent(app, MyPlanCycleActivity.class).putExtra("param", JSON.toJSONString(gone));
        MyPlanCycleActivity activity = Robolectric.buildActivity(MyPlanCycleActivity.class, open).setup().get();

        addDailyStage(activity, "白天", 8, 0, 9, 0);
        AppDriver.await(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weeklyStagesNeverGoBackButSundayClosesTheWeek() throws Exception {
        // Cycle type 2 is weekly. The week ids start with week1 for 周日, so week2 is 周一, week3 is
        // 周二 and week6 is 周五.
        MyPlanCycleActivity activity = openPlan("周练", 2);
        RecyclerView list = activity.findViewById(R.id.plan_cycle_list);
        addWeeklyStage(activity, "周五课", R.id.week6);
        AppDriver.await(() -> list.getAdapter().getItemCount() == 1);

        // 周二 comes before the earlier 周五, so it is refused; 周日 is then accepted even though week1
        // is the lowest id, because it closes the week.
        addWeeklyStage(activity, "周二课", R.id.week3);
        assertEquals("周期不得小于上个阶段", ShadowToast.getTextOfLatestToast());
        addWeeklyStage(activity, "周日休", R.id.week1);
        AppDriver.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("周日", text(row(list, 1), R.id.tvAcceptTime));
    }

    @Test
    public void aStageNamedBeforeItsWeekOrDateIsPickedCanBeAdded() throws Exception {
        // Unlike addWeeklyStage, the name is typed before the week is picked; the stage must still
        // be added.
        MyPlanCycleActivity weekly = openPlan("周课", 2);
        weekly.findViewById(R.id.add_button).performClick();
        View dialog = shown(weekly, AddPlanCycleDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.plan_cycle_name)).setText("周三课");
        dialog.findViewById(R.id.select_week).performClick();
        View week = shown(weekly, SelectWeekDialog.class).getView();
        week.findViewById(R.id.week4).performClick();
        week.findViewById(R.id.select_bottom).performClick();
        dialog.findViewById(R.id.submit_bottom).performClick();
        RecyclerView weeks = weekly.findViewById(R.id.plan_cycle_list);
        AppDriver.await(() -> weeks.getAdapter().getItemCount() == 1);

        MyPlanCycleActivity yearly = openPlan("年检", 4);
        yearly.findViewById(R.id.add_button).performClick();
        View yearDialog = shown(yearly, AddPlanCycleDialog.class).getView();
        ((EditText) yearDialog.findViewById(R.id.plan_cycle_name)).setText("体检");
        yearDialog.findViewById(R.id.select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 2 with day 5 is the third month's
        // fifth day, and the row reads 3-5.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback reach the dialog before submit is clicked.
        ShadowLooper.idleMainLooper();
        yearDialog.findViewById(R.id.submit_bottom).performClick();
        RecyclerView years = yearly.findViewById(R.id.plan_cycle_list);
        AppDriver.await(() -> years.getAdapter().getItemCount() == 1);
        assertEquals("3-5", text(row(years, 0), R.id.tvAcceptTime));
    }

    @Test
    public void aWeekPickerRestoredInANewProcessAndAStageWithoutStatusDoNotCrash() throws Exception {
        AppDriver.signIn(RuntimeEnvironment.getApplication(), "计划者");
        MyPlanActivity activity = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        // A new process starts with the picker's preset unset; the system makes the picker anew.
        Field preset = SelectWeekDialog.class.getDeclaredField("weekValue");
        preset.setAccessible(true);
        preset.set(null, null);
        new SelectWeekDialog().show(activity.getSupportFragmentManager(), null);
        assertEquals("周一", text(shown(activity, SelectWeekDialog.class).getView(), R.id.week2));

        // The list shows a stage without a status with no status mark; a tap on it does nothing.
        RecyclerView list = activity.findViewById(R.id.plan_list);
        // The adapter is built by hand around an empty PlanCycleModel, which has no status. The
        // test binds one row and checks that tapping rlCenter shows no toast.
        CommonOrgAdapter adapter = new CommonOrgAdapter(activity, List.of(new OrgItemModel(true, new PlanCycleModel(), R.layout.eldabex_plan_cycle_list_item)), activity);
        RecyclerView.ViewHolder stage = adapter.createViewHolder(list, R.layout.eldabex_plan_cycle_list_item);
        adapter.bindViewHolder(stage, 0);
        stage.itemView.findViewById(R.id.rlCenter).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    /** A new plan of that cycle type, opened from its row on the plan screen. */
    private static MyPlanCycleActivity openPlan(String name, int cycleType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call signs in again, so the plan belongs to whoever is signed in when the screens
        // are built.
        UserCacheInfo user = AppDriver.signIn(app, "计划者");
        PlanModel plan = new PlanModel();
        plan.setName(name);
        plan.setCycleType(cycleType);
        // createdUser comes from the user's sId parsed as an int; a non-numeric sId makes parseInt
        // throw.
        plan.setCreatedUser(Integer.parseInt(user.getsId()));
        // The plan is added before MyPlanActivity is built, so the screen's load can list it as
        // the one row awaited below.
        new PlanViewModel(app).addPlan(plan).execute();

        MyPlanActivity plans = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        plans.findViewById(cycleType == 1 ? R.id.textView1 : cycleType == 2 ? R.id.textView2 : R.id.textView4).performClick();
        RecyclerView list = plans.findViewById(R.id.plan_list);
        AppDriver.await(() -> list.getAdapter().getItemCount() == 1);
        // Clicking the row's item_container starts MyPlanCycleActivity; its intent is captured and
        // used to build that activity.
        row(list, 0).findViewById(R.id.item_container).performClick();
        Intent started = shadowOf(plans).getNextStartedActivity();
        MyPlanCycleActivity activity = Robolectric.buildActivity(MyPlanCycleActivity.class, started).setup().get();
        // A new stage is checked against the loaded ones.
        AppDriver.await(() -> activity.viewModel.getPlanCycleList().getValue() != null);
        return activity;
    }

    /**
     * Names the plan, picks the daily cycle in SelectPlanCycleDialog and checks that 每天 is shown
     * before submitting. It does not wait, so callers await the outcome.
     */
    private static void addDailyPlan(MyPlanActivity activity, String name) {
        activity.findViewById(R.id.add_button).performClick();
        View add = shown(activity, AddPlanDialog.class).getView();
        ((EditText) add.findViewById(R.id.plan_name)).setText(name);
        add.findViewById(R.id.select_cycle_bottom).performClick();
        View cycle = shown(activity, SelectPlanCycleDialog.class).getView();
        cycle.findViewById(R.id.cycle_day).performClick();
        cycle.findViewById(R.id.select_bottom).performClick();
        assertEquals("每天", text(add, R.id.plan_cycle));
        add.findViewById(R.id.submit_bottom).performClick();
    }

    /**
     * Each pickTime follows the click that opens its TimePickerDialog, because pickTime takes the
     * latest dialog; swapping the steps would set the wrong picker.
     */
    private static void addDailyStage(MyPlanCycleActivity activity, String name, int fromHour, int fromMinute, int toHour, int toMinute) {
        activity.findViewById(R.id.add_button).performClick();
        View dialog = shown(activity, AddPlanCycleDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.plan_cycle_name)).setText(name);
        dialog.findViewById(R.id.select_start).performClick();
        pickTime(fromHour, fromMinute);
        dialog.findViewById(R.id.select_end).performClick();
        pickTime(toHour, toMinute);
        dialog.findViewById(R.id.submit_bottom).performClick();
    }

    /**
     * The week is picked before the name is typed; the other order is covered by
     * aStageNamedBeforeItsWeekOrDateIsPickedCanBeAdded.
     */
    private static void addWeeklyStage(MyPlanCycleActivity activity, String name, int weekId) {
        activity.findViewById(R.id.add_button).performClick();
        View dialog = shown(activity, AddPlanCycleDialog.class).getView();
        dialog.findViewById(R.id.select_week).performClick();
        View week = shown(activity, SelectWeekDialog.class).getView();
        week.findViewById(weekId).performClick();
        week.findViewById(R.id.select_bottom).performClick();
        ((EditText) dialog.findViewById(R.id.plan_cycle_name)).setText(name);
        dialog.findViewById(R.id.submit_bottom).performClick();
    }

    private static void pickTime(int hour, int minute) {
        // The cast fails if the latest dialog is not a time picker, for example when the click
        // opened nothing new.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The newest dialog fragment of that type on the screen. */
    private static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        // Idling commits pending fragment transactions, and the backwards scan returns the newest
        // match; if there is none, an AssertionError names the missing type.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The row at that position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Exact measure and layout at 1080x1920 make the list create its rows, so
        // findViewByPosition can return them; a position outside that area gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static boolean visible(View parent, int id) {
        // Throws a NullPointerException if the parent has no view with that id.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
