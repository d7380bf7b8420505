/*
 * Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView), which is not served
 * here: only the members the app calls. A dialog with a number wheel for each of year, month,
 * day, hour, minute and second that setType keeps, each under its label and sharing the dialog's
 * width, calling back with the chosen Date.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        Calendar now = Calendar.getInstance();
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(RANGES[i][0]);
            pickers[i].setMaxValue(RANGES[i][1]);
            pickers[i].setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            pickers[i].setOnValueChangedListener((picker, oldValue, newValue) -> fitDays());
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            TextView label = new TextView(context);
            label.setText(builder.labels[i]);
            label.setGravity(Gravity.CENTER);
            // A vertical column lays each child out across its width.
            column.addView(label);
            column.addView(pickers[i]);
            // A year column needs room for four digits; the others share what is left.
            row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 1.4f : 1));
        }
        fitDays();
        new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, (dialog, which) -> builder.listener.onTimeSelect(chosen().getTime(), row))
                .show();
    }

    /** The picked fields over the current time. */
    private Calendar chosen() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                calendar.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        return calendar;
    }

    /** The day wheel ends at the picked month's last day. */
    private void fitDays() {
        if (pickers[2] != null) {
            Calendar calendar = chosen();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            pickers[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private String[] labels = {"", "", "", "", "", ""};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are shown; the last call wins. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Labels are drawn beside each wheel either way. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
