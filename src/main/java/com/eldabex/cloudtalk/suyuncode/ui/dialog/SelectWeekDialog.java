/*
 * Offers a bottom sheet with seven options, numbered 1 to 7 in layout order, highlights one, and
 * reports the chosen number and its label to a listener. All state is static: the Builder stores
 * the initial number and the listener, and getCurrentDialog returns one shared dialog object.
 * onCreateView builds the option list and paints the preselected option. Each tap replaces the
 * stored number and label, and the select button passes them on before dismissing.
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

public class SelectWeekDialog extends BaseBottomDialog {
    /**
     * 1..7 maps to week1..week7. It is null until build() runs (as in a dialog the system makes
     * anew in a new process), and then nothing is preselected.
     */
    private static Integer weekValue;
    /**
     * Label of the current selection, taken from the option's displayed text; it is refreshed only
     * by preselection or a tap, so it can still hold a label from an earlier showing.
     */
    private static String weekValueContent;
    private static SelectWeekDialog instance;
    /**
     * Set through Builder.setOnSelectWeekListener and called without a null check, so it has to be
     * set before the select button is pressed.
     */
    private static OnSelectWeekListener onSelectWeekListener;

    @SuppressLint("NonConstantResourceId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eldabex_dialog_select_week, null);
        TextView week1 = view.findViewById(R.id.week1);
        TextView week2 = view.findViewById(R.id.week2);
        TextView week3 = view.findViewById(R.id.week3);
        TextView week4 = view.findViewById(R.id.week4);
        TextView week5 = view.findViewById(R.id.week5);
        TextView week6 = view.findViewById(R.id.week6);
        TextView week7 = view.findViewById(R.id.week7);
        TextView cancel = view.findViewById(R.id.cancel_bottom);
        TextView selectbt = view.findViewById(R.id.select_bottom);
        cancel.setOnClickListener(v -> dismiss());
        // Passes on the stored number and label as they stand at tap time; if weekValue is still
        // null, the unboxing throws a NullPointerException.
        selectbt.setOnClickListener(v -> {
            // weekValue is unboxed to int here.
            onSelectWeekListener.onSelectWeek(weekValue, weekValueContent);
            dismiss();
        });
        List<View> list = new ArrayList<>();
        list.add(week1);
        list.add(week2);
        list.add(week3);
        list.add(week4);
        list.add(week5);
        list.add(week6);
        list.add(week7);
        // Resets every option to the gray unselected style up front; each click handler does the
        // same reset over all seven before highlighting the tapped one, keeping at most one
        // highlighted.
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
                // Maps the view id to its number; e.g. tapping week5 stores 5, and the label on
                // the next line comes from the same view.
                switch (option.getId()) {
                case R.id.week1:
                    weekValue = 1;
                    break;
                case R.id.week2:
                    weekValue = 2;
                    break;
                case R.id.week3:
                    weekValue = 3;
                    break;
                case R.id.week4:
                    weekValue = 4;
                    break;
                case R.id.week5:
                    weekValue = 5;
                    break;
                case R.id.week6:
                    weekValue = 6;
                    break;
                case R.id.week7:
                    weekValue = 7;
                    break;
            }
                weekValueContent = ((TextView) option).getText().toString();
            });
        }
        // A null weekValue becomes 0, which matches no case, so nothing is highlighted and no
        // label is set; values outside 1 to 7 behave the same way.
        switch (weekValue == null ? 0 : weekValue){
            case 1:
                week1.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week1,"#3094f1");
                weekValueContent=week1.getText().toString();
                break;
            case 2:
                week2.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week2,"#3094f1");
                weekValueContent=week2.getText().toString();
                break;
            case 3:
                week3.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week3,"#3094f1");
                weekValueContent=week3.getText().toString();
                break;
            case 4:
                week4.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week4,"#3094f1");
                weekValueContent=week4.getText().toString();
                break;
            case 5:
                week5.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week5,"#3094f1");
                weekValueContent=week5.getText().toString();
                break;
            case 6:
                week6.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week6,"#3094f1");
                weekValueContent=week6.getText().toString();
                break;
            case 7:
                week7.setTextColor(getResources().getColor(R.color.white));
                ShapeUtil.setShape(week7,"#3094f1");
                weekValueContent=week7.getText().toString();
                break;
        }
        return view;
    }

    public static class Builder {
        public void setOnSelectWeekListener(OnSelectWeekListener listener) {
            onSelectWeekListener = listener;
        }

        /**
         * Autoboxes the given number into the static field; build must run before the dialog is
         * shown for a preselection to appear.
         */
        public SelectWeekDialog build(int week) {
            weekValue=week;
            return getCurrentDialog();
        }

        /**
         * Lazily creates one dialog and returns that same object on every call, so a later build
         * only changes the static values it will read.
         */
        protected SelectWeekDialog getCurrentDialog() {
            if (instance == null) {
                instance = new SelectWeekDialog();
            }
            return instance;
        }
    }

    public interface OnSelectWeekListener {
        /**
         * week is the 1..7 index of the chosen option, and weekText is that option's displayed
         * text.
         */
        void onSelectWeek(int week,String weekText);
    }

}
