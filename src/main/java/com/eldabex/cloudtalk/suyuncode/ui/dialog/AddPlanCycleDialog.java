/*
 * Bottom dialog that collects a named plan cycle into a PlanCycleModel and hands it to a listener
 * on submit. Builder.build stores the cycle type and a fresh model in static fields. onCreateView
 * then shows only the inputs for that type: a start and end time, a weekday, a day of the month,
 * or a month and day. Each edit writes into the model and calls verification, which enables submit
 * once the name and the field for the type are set. The host picks the weekday after onSelectWeek
 * and returns it through setWeekValue.
 */
package com.eldabex.cloudtalk.suyuncode.ui.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.QuietHours;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanCycleModel;
import com.eldabex.cloudtalk.suyuncode.utils.TimeUtil;
import com.eldabex.cloudtalk.ui.dialog.BaseBottomDialog;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.Date;

public class AddPlanCycleDialog extends BaseBottomDialog {

    private View view;
    private TextView startTimeValue;//开始时间
    private TextView endTimeValue;//结束时间
    private TextView weekValueView;//周

    private TextView submitBottom;//确定按钮

    /**
     * Static, so it is shared by every instance and set through the Builder; it must be set before
     * the week row or submit button is clicked.
     */
    private static OnClickCycleListener listener;

    private EditText nameView;
    private EditText dayView;//几号
    private TextView dateView;//几月几日

    /**
     * Set only by verification; the submit click does nothing while it is false.
     */
    private boolean readySubmit = false;

    /**
     * Both fields are static and replaced on each build call, so every instance reads the type and
     * model of the most recently built dialog. build must run before onCreateView, since the
     * switch below unboxes cycleType.
     */
    private static Integer cycleType;
    private static PlanCycleModel planCycle;

    public interface OnClickCycleListener {
        void onSelectWeek();

        void onSelectDay();

        void onSelectDate();

        void onSubmit(PlanCycleModel planCycle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eldabex_dialog_add_plan_cycle, null);

        //打开时间
        LinearLayout start = view.findViewById(R.id.select_start);
        LinearLayout end = view.findViewById(R.id.select_end);
        LinearLayout week = view.findViewById(R.id.select_week);
        LinearLayout day = view.findViewById(R.id.day_content);
        LinearLayout date = view.findViewById(R.id.select_date);

        nameView = view.findViewById(R.id.plan_cycle_name);
        dayView = view.findViewById(R.id.day_value);
        dateView = view.findViewById(R.id.date_value);
        startTimeValue = view.findViewById(R.id.start_time_value);
        endTimeValue = view.findViewById(R.id.end_time_value);
        weekValueView = view.findViewById(R.id.week_value);

        submitBottom = view.findViewById(R.id.submit_bottom);


        // Both time rows share one picker; showSelectTime tells start from end by the id of the
        // view it receives.
        start.setOnClickListener(v -> showSelectTime(startTimeValue));
        end.setOnClickListener(v -> showSelectTime(endTimeValue));
        week.setOnClickListener(v -> listener.onSelectWeek());
        date.setOnClickListener(v -> showSelectDate());


        // 1: 时间段, 2: 每周, 3: 每月几号, 4: 每年几月几日
        switch (cycleType) {
            case 1:
                start.setVisibility(View.VISIBLE);
                end.setVisibility(View.VISIBLE);
                break;
            case 2:
                week.setVisibility(View.VISIBLE);
                break;
            case 3:
                day.setVisibility(View.VISIBLE);
                break;
            case 4:
                date.setVisibility(View.VISIBLE);
                break;
        }


        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke copies the whole name into the model and rechecks readiness.
                planCycle.setName(nameView.getText().toString());
                verification();
            }
        });

        dayView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty field clears the day, so verification disables submit.
                if (dayView.getText() == null || dayView.getText().toString().equals("")) {
                    planCycle.setDay(null);
                } else {
                    int day = Integer.parseInt(dayView.getText().toString());
                    // Out-of-range days are clamped into 1 to 31. setText rewrites the field,
                    // which runs this watcher again with the clamped text: typing 45 stores 31 on
                    // the second pass, and that pass leaves the text alone, so the loop ends.
                    if (day <= 0) {
                        day = 1;
                        dayView.setText(String.valueOf(day));
                    }
                    if (day > 31) {
                        day = 31;
                        dayView.setText(String.valueOf(day));
                    }
                    planCycle.setDay(day);
                }
                verification();
            }
        });

        // Clicks made before the form is complete are ignored rather than reported.
        submitBottom.setOnClickListener(v -> {
            if (readySubmit) {
                listener.onSubmit(planCycle);
            }
        });

        return view;
    }

    /**
     * Called by the host after onSelectWeek, with the weekday as a number for the model and as
     * text for display.
     */
    public void setWeekValue(int week, String weekValue) {
        planCycle.setWeek(week);
        weekValueView.setText(weekValue);
        verification();
    }


    //选择时间
    private void showSelectTime(TextView timeView) {
        new TimePickerDialog(
                getContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // The last three characters of the formatted time are dropped before the
                        // value is shown and stored.
                        String time = QuietHours.getFormatTime(hour, minute);
                        time = time.substring(0, time.length() - 3);
                        if (timeView.getId() == R.id.start_time_value) {
                            //开始时间视图选择
                            if (planCycle.getEndTime() != null && Integer.parseInt(time.replace(":", "")) >= Integer.parseInt(planCycle.getEndTime().replace(":", ""))
                            ) {
                                ToastUtils.showToast("开始时间需小于结束时间");
                                return;
                            }
                            planCycle.setStartTime(time);
                        } else {
                            if (planCycle.getStartTime() != null && Integer.parseInt(time.replace(":", "")) <= Integer.parseInt(planCycle.getStartTime().replace(":", ""))
                            ) {
                                ToastUtils.showToast("结束时间需大于开始时间");
                                return;
                            }
                            planCycle.setEndTime(time);
                        }
                        timeView.setText(time);
                        verification();
                    }

                },
                QuietHours.getHours(new Date().getTime()),
                QuietHours.getMinutes(new Date().getTime()),
                true
        ).show();
    }


    //选择日期
    private void showSelectDate() {
        DatePickerDialog ymdDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so January 5 arrives as month 0 and is stored
                // as 1-5; the year is not kept.
                String date = (month + 1) + "-" + dayOfMonth;
                dateView.setText(date);
                planCycle.setDate(date);
                verification();
            }
        }, TimeUtil.getYear(), TimeUtil.getMonth(), TimeUtil.getDay());
        // Looks up a field named YEAR declared on the dialog's runtime class and hides the view it
        // holds. If no field has that name nothing changes, and any exception is printed while the
        // dialog still opens.
        try {
            Class<?> clazz = ymdDialog.getClass(); //获取类
            Field[] fields = clazz.getDeclaredFields();//获取属性
            for (Field field : fields) {
                if (field.getName().equals("YEAR")) {//判断属性名
                    field.setAccessible(true); //设置些属性是可以访问的
                    View yearView = (View) field.get(ymdDialog);
                    yearView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        ymdDialog.show();
    }

    /**
     * Resets readySubmit, then sets it only when the name is non-empty and the field that
     * cycleType requires is non-null; type 1 needs both start and end times. The submit text is
     * blue when ready and gray otherwise.
     */
    private void verification() {
        readySubmit = false;
        if (planCycle.getName() == null || planCycle.getName().equals("")
        ) {
            readySubmit = false;
        } else {
            if (cycleType == 1 && planCycle.getStartTime() != null && planCycle.getEndTime() != null) {
                readySubmit = true;
            }
            if (cycleType == 2 && planCycle.getWeek() != null) {
                readySubmit = true;
            }
            if (cycleType == 3 && planCycle.getDay() != null) {
                readySubmit = true;
            }
            if (cycleType == 4 && planCycle.getDate() != null) {
                readySubmit = true;
            }
        }

        if (readySubmit) {
            submitBottom.setTextColor(Color.parseColor("#3094f1"));
        } else {
            submitBottom.setTextColor(getResources().getColor(R.color.color_gray_text));
        }
    }


    public static class Builder {


        public void setOnClickCycleListener(OnClickCycleListener listener) {
            AddPlanCycleDialog.listener = listener;
        }


        public AddPlanCycleDialog build(Integer cycleTypeValue) {
            // A new model per build, so values from an earlier dialog are not carried over.
            cycleType = cycleTypeValue;
            planCycle = new PlanCycleModel();
            return getCurrentDialog();
        }

        protected AddPlanCycleDialog getCurrentDialog() {
            return new AddPlanCycleDialog();
        }
    }
}
