/*
 * Builds a yes/no alert dialog. The message travels in the fragment's arguments, while the Builder
 * puts the click listener straight into a field of the instance. onCreateDialog reads the message
 * back and wires both buttons to one handler. That handler picks the listener method by which
 * button was tapped, and the AlertDialog closes itself after the handler returns.
 */
package com.eldabex.cloudtalk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eldabex.cloudtalk.R;

/**
 * Confirmation dialog: a message with "确定" and "取消". Either button closes it after calling the
 * listener.
 */
public class CommonDialog extends DialogFragment {

    /**
     * Key under which the Builder stores the message and onCreateDialog reads it back.
     */
    private static final String KEY_CONTENT_MESSAGE = "content_message";

    private OnDialogButtonClickListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // One handler serves both buttons, and which is the button constant; any value other than
        // BUTTON_POSITIVE is sent to onNegativeClick.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            // Looks up the tapped button's view on the shown AlertDialog, so the listener receives
            // the actual button.
            View button = ((AlertDialog) dialog).getButton(which);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listener.onPositiveClick(button, null);
            } else {
                listener.onNegativeClick(button, null);
            }
        };
        // The message is read from the arguments, so requireArguments throws if the dialog was
        // made without them rather than through the Builder.
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(KEY_CONTENT_MESSAGE))
                .setPositiveButton(R.string.ui_confirm, onClick)
                .setNegativeButton(R.string.ui_cancel, onClick)
                .create();
    }

    public interface OnDialogButtonClickListener {
        /**
         * view is the button tapped; bundle carries no data (null).
         */
        void onPositiveClick(View view, Bundle bundle);

        void onNegativeClick(View view, Bundle bundle);
    }

    public static class Builder {
        private String contentMessage;
        private OnDialogButtonClickListener listener;

        public void setContentMessage(String contentMessage) {
            this.contentMessage = contentMessage;
        }

        public void setDialogButtonClickListener(OnDialogButtonClickListener listener) {
            this.listener = listener;
        }

        /**
         * Puts the message in the arguments and the listener in the field; a message that was
         * never set goes in as null.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            Bundle args = new Bundle();
            args.putString(KEY_CONTENT_MESSAGE, contentMessage);
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }
}
