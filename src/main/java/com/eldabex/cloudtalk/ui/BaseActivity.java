package com.eldabex.cloudtalk.ui;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.utils.ToastUtils;

/**
 * Base of the app's screens: a loading dialog and toasts.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    /**
     * Shows a spinner with the message, or with "加载中…" when it is null. Calling it again while
     * it shows only changes the message.
     */
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(msg != null ? msg : getString(R.string.ui_loading));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
