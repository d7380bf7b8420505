/*
 * Bottom dialog that builds a PlanModel from a name, a cycle and a description and passes it to a
 * listener. The host chooses the cycle: a click on the cycle row calls onClickCycle, and the host
 * reports back through setCycle. Name changes and setCycle both call verification, which gates the
 * submit button.
 */
package com.eldabex.cloudtalk.suyuncode.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.plan.PlanModel;
import com.eldabex.cloudtalk.suyuncode.utils.ShapeUtil;
import com.eldabex.cloudtalk.ui.dialog.BaseBottomDialog;

public class AddPlanDialog extends BaseBottomDialog {

    private TextView planCycleView;
    private EditText planDescribeView;//描述

    private TextView submitBottom;
    private TextView cancelBottom;

    private EditText planNameView;

    private boolean readySubmit = false;
    /**
     * Created anew in each onCreateView, so setCycle is only valid after the view exists.
     */
    private PlanModel plan;

    /**
     * Static, so the listener set on any Builder is shared by every instance.
     */
    private static OnClickCycleListener listener;

    public interface OnClickCycleListener {
        void onClickCycle();

        void onSubmit(PlanModel plan);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.eldabex_dialog_add_plan, null);
        plan = new PlanModel();

        LinearLayout planIco = view.findViewById(R.id.select_ico);

        //设置形状
        ShapeUtil.setShape(planIco, 3);

        planNameView = view.findViewById(R.id.plan_name);
        planCycleView = view.findViewById(R.id.plan_cycle);
        planDescribeView = view.findViewById(R.id.plan_describe);

        submitBottom = view.findViewById(R.id.submit_bottom);
        cancelBottom = view.findViewById(R.id.cancel_bottom);


        //循环频率
        View cycleBottom = view.findViewById(R.id.select_cycle_bottom);
        cycleBottom.setOnClickListener(v -> listener.onClickCycle());

        planNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                plan.setName(planNameView.getText().toString());
                verification();
            }
        });

        // Cancel just dismisses; nothing is reported to the listener.
        cancelBottom.setOnClickListener(v -> dismiss());

        // The description and creating user are read only at submit; the user id string from
        // UserCache is parsed as an int.
        submitBottom.setOnClickListener(v -> {
            if (readySubmit) {
                plan.setDescribe(planDescribeView.getText().toString());
                plan.setCreatedUser(Integer.parseInt(new UserCache(getContext()).getUserCache().getsId()));
                listener.onSubmit(plan);
            }

        });


        return view;
    }


    /**
     * type goes into the model; value is only the label shown on the cycle row.
     */
    public void setCycle(int type, String value) {
        plan.setCycleType(type);
        planCycleView.setText(value);
        verification();
    }

    /**
     * Submit is ready only when the name is non-empty and a cycle type has been set; the
     * description is optional. Blue text marks the ready state, gray the other.
     */
    private void verification() {
        if (plan.getName() == null || plan.getName().length() <= 0 || plan.getCycleType() == null) {
            readySubmit = false;
            submitBottom.setTextColor(getResources().getColor(R.color.color_gray_text));
            return;
        } else {
            readySubmit = true;
            submitBottom.setTextColor(Color.parseColor("#3094f1"));
        }

    }

    public static class Builder {


        public void setOnClickCycleListener(OnClickCycleListener listener) {
            AddPlanDialog.listener = listener;
        }

        public AddPlanDialog build() {
            return getCurrentDialog();
        }

        protected AddPlanDialog getCurrentDialog() {
            return new AddPlanDialog();
        }
    }
}
