/*
 * Offers a bottom sheet with four cycle options (day, week, month, year), highlights one, and
 * reports the chosen option's number and label to a listener. All state is static: the Builder
 * stores the initial cycle and the listener, and getCurrentDialog returns one shared dialog
 * object. onCreateView paints the preselected option from the stored cycle. Each tap on an option
 * overwrites the stored cycle and label, and the select button passes them to the listener before
 * dismissing.
 */
package com.eldabex.cloudtalk.suyuncode.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.utils.ShapeUtil;
import com.eldabex.cloudtalk.ui.dialog.BaseBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectPlanCycleDialog extends BaseBottomDialog {
    /**
     * Selected cycle, 1 to 4 for day, week, month and year; static, so it persists across showings
     * and is shared by every instance.
     */
    private static int cycleValue;
    private static String cycleValueContent;
    private static SelectPlanCycleDialog instance;
    /**
     * Set only through Builder.setOnSelectCycleListener and called without a null check, so it
     * must be set before the select button is pressed.
     */
    private static OnSelectCycleListener onSelectCycleListener;

    @SuppressLint("NonConstantResourceId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eldabex_dialog_select_cycle, null);
        TextView cycleDay = view.findViewById(R.id.cycle_day);
        TextView cycleWeek = view.findViewById(R.id.cycle_week);
        TextView cycleMonth = view.findViewById(R.id.cycle_month);
        TextView cycleYear = view.findViewById(R.id.cycle_year);
        TextView cancel = view.findViewById(R.id.cancel_bottom);
        TextView selectbt = view.findViewById(R.id.select_bottom);
        cancel.setOnClickListener(v -> dismiss());
        // Reports whatever cycleValue and cycleValueContent hold at tap time: the preselected
        // option, or the last one tapped.
        selectbt.setOnClickListener(v -> {
            onSelectCycleListener.onSelectCycle(cycleValue, cycleValueContent);
            dismiss();
        });
        List<View> list = new ArrayList<>();
        list.add(cycleDay);
        list.add(cycleWeek);
        list.add(cycleMonth);
        list.add(cycleYear);
        // Starts every option in the gray unselected style; each click handler repeats that reset
        // on all four before highlighting the tapped one, so only one option looks selected.
        for (View option : list) {
            ((TextView) option).setTextColor(getResources().getColor(R.color.color_black_text));
            ShapeUtil.setShape(option,"#f8f8f8");
            option.setOnClickListener(v -> {
                for (View textView: list){
                    ((TextView) textView).setTextColor(getResources().getColor(R.color.color_black_text));
                    ShapeUtil.setShape(textView,"#f8f8f8");
                }
                ((TextView) option).setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(option,"#3094f1");
                switch (option.getId()) {
                case R.id.cycle_day:
                    cycleValue = 1;
                    break;
                case R.id.cycle_week:
                    cycleValue = 2;
                    break;
                case R.id.cycle_month:
                    cycleValue = 3;
                    break;
                case R.id.cycle_year:
                    cycleValue = 4;
                    break;
            }
                // The label is read from the tapped view, so it follows the displayed text; e.g.
                // tapping cycle_month stores 3 and that view's text.
                cycleValueContent = ((TextView) option).getText().toString();
            });
        }
        // Highlights the option matching the cycle stored by build; any value outside 1 to 4
        // highlights nothing and leaves cycleValueContent at its earlier value.
        switch (cycleValue){
            case 1:
                cycleDay.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(cycleDay,"#3094f1");
                cycleValueContent=cycleDay.getText().toString();
                break;
            case 2:
                cycleWeek.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(cycleWeek,"#3094f1");
                cycleValueContent=cycleWeek.getText().toString();
                break;
            case 3:
                cycleMonth.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(cycleMonth,"#3094f1");
                cycleValueContent=cycleMonth.getText().toString();
                break;
            case 4:
                cycleYear.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(cycleYear,"#3094f1");
                cycleValueContent=cycleYear.getText().toString();
                break;
        }
        return view;
    }

    public static class Builder {
        public void setOnSelectCycleListener(OnSelectCycleListener listener) {
            onSelectCycleListener = listener;
        }

        /**
         * Writes the initial cycle into the shared static field before returning the dialog, so it
         * takes effect when onCreateView next runs.
         */
        public SelectPlanCycleDialog build(int cycle) {
            cycleValue=cycle;
            return getCurrentDialog();
        }

        /**
         * Creates the dialog once and returns that same object on every later call.
         */
        protected SelectPlanCycleDialog getCurrentDialog() {
            if (instance == null) {
                instance = new SelectPlanCycleDialog();
            }
            return instance;
        }
    }

    public interface OnSelectCycleListener {
        void onSelectCycle(int cycle,String content);
    }

}
