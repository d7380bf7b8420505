/*
 * Bottom dialog that offers two organisation types and reports the choice to a listener. The
 * Builder keeps the listener and attaches it to a new dialog in build(), so dialogs are meant to
 * be made through build(). Each type button calls the listener with a numeric code and a label,
 * then dismisses. The cancel button only dismisses.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.dialog.BaseBottomDialog;

public class SelectOrgTypeDialog extends BaseBottomDialog {
    private OnSelectTypeListener listener;

    /**
     * Receives the chosen type as code 0 or 1 together with the label shown for it.
     */
    public interface OnSelectTypeListener{
        void onSelectType(int type,String typeName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eldabex_dialog_select_org_type,null);
        // Restored after its screen was made anew, it has no listener to tell: it closes.
        if (listener == null) {
            dismiss();
        }
        view.findViewById(R.id.btn_type_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 goes with the first button and code 1 with the second, so callers can
                // switch on the number and display the label.
                listener.onSelectType(0,"默认");
                dismiss();
            }
        });
        view.findViewById(R.id.btn_type_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectType(1,"自定义");
                dismiss();
            }
        });
        view.findViewById(R.id.btn_type_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public static class Builder {
        private OnSelectTypeListener listener;

        public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener){
            this.listener = onSelectTypeListener;
        }

        public SelectOrgTypeDialog build(){
            SelectOrgTypeDialog dialog = getCurrentDialog();
            // The listener is copied onto the dialog here, which is the only place in this class
            // where a dialog gets one.
            dialog.listener = listener;
            return dialog;
        }

        /**
         * Protected so a Builder subclass can supply its own dialog instance while build() still
         * attaches the listener.
         */
        protected SelectOrgTypeDialog getCurrentDialog() {
            return new SelectOrgTypeDialog();
        }
    }
}
