/*
 * Dialog offering copy, move and skip choices, configured through a Builder. The Builder fills a
 * ControllerParams object with title, content, move-button visibility and a listener, and build
 * hands it to a new dialog. Copy and move dismiss the dialog and give a subclass hook the first
 * chance to handle the click. Otherwise they call the listener with a Bundle from getCopyData or
 * getMoveData.
 */
package com.eldabex.cloudtalk.suyuncode.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.eldabex.cloudtalk.R;

public class MoveMemberDialog extends DialogFragment {


    /**
     * Null unless the dialog came from Builder.build; onCreateView then leaves the layout's own
     * texts and visibility.
     */
    private ControllerParams params;

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // With the window background fully transparent, only the inflated layout's own background
        // shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.eldabex_move_member_dialog, null);
        final Button copy = view.findViewById(R.id.copy);
        final Button move = view.findViewById(R.id.move);
        final Button skip = view.findViewById(R.id.skip);
        final TextView title = view.findViewById(R.id.dialog_tv_title);
        TextView content = view.findViewById(R.id.dialog_tv_content);


        skip.setOnClickListener(v -> {
            dismiss();
        });

        // Dismissal happens before the hook and callback, so the dialog closes even if a subclass
        // consumes the click.
        copy.setOnClickListener(v -> {
            dismiss();
            if (onCopyClick()) return;
            if (null != params && null != params.listener) {           //按钮点击回调
                params.listener.onCopyClick(v, getCopyData());
            }
        });


        move.setOnClickListener(v -> {
            dismiss();
            if (onMoveClick()) return;
            if (null != params && null != params.listener) {           //按钮点击回调
                params.listener.onMoveClick(v, getMoveData());
            }
        });

        if (null != params) {                       //设置参数
            // visible is passed straight to setVisibility; an unset Builder value is 0, which is
            // View.VISIBLE.
            move.setVisibility(params.visible);
            title.setText(params.title);
            content.setText(params.content);
        }
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Removes the dialog's title bar so only the inflated layout's title view shows a
            // title.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }


    public interface OnDialogButtonClickListener {
        void onCopyClick(View view, Bundle data);                                //复制按钮点击回调

        void onMoveClick(View view, Bundle data);                               //移动按钮点击回调
    }


    private void setParams(ControllerParams params) {
        this.params = params;
    }

    private static class ControllerParams {             //参数设置
        public String title;
        public String content;
        public int visible;

        public OnDialogButtonClickListener listener;                 //按钮点击回调
    }

    /**
     * Each build hands the same params object to the new dialog, so setter calls made on the
     * Builder afterwards also change dialogs it already built.
     */
    public static class Builder {
        private ControllerParams params;

        public Builder() {
            params = new ControllerParams();
        }

        public Builder setTitleMessage(String message) {         //提示信息
            params.title = message;
            return this;
        }

        public Builder setContentMessage(String message) {         //提示信息
            params.content = message;
            return this;
        }

        public Builder setDialogButtonClickListener(
                OnDialogButtonClickListener listener) {    //设置按钮点击回调
            params.listener = listener;
            return this;
        }


        public Builder setMoveVisible(int visible) {    //设置移动按钮可见性
            params.visible = visible;
            return this;
        }

        public MoveMemberDialog build() {
            MoveMemberDialog dialog = getCurrentDialog();
            dialog.setParams(params);
            return dialog;
        }

        protected MoveMemberDialog getCurrentDialog() {
            return new MoveMemberDialog();
        }
    }

    /**
     * Subclass hooks supplying the Bundle passed to the listener; both return null here.
     */
    protected Bundle getCopyData() {
        return null;
    }

    protected Bundle getMoveData() {
        return null;
    }

    /**
     * Subclass hooks run before the listener and return true to stop its call; both return false
     * here, so the listener is always called when present.
     */
    protected boolean onCopyClick() {
        return false;
    }

    protected boolean onMoveClick() {
        return false;
    }


}
