/*
 * Shows a modal notice whose two bracketed document titles open the service agreement and privacy
 * policy screens, and makes the user either agree or quit. onCreateView builds the styled text,
 * wires the two buttons and locks the dialog, while onStart clears the window background. Agreeing
 * records a flag in shared preferences and closes the dialog. Quitting ends the process. Outside
 * taps and the back key do not close it.
 */
package com.eldabex.cloudtalk.suyuncode.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ServiceAgreementActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ServicePrivacyActivity;

public class PrivacyPolicyDialog extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, after the dialog window exists; a transparent window background lets
        // the inflated layout supply the visible shape and edges.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout size attributes are not resolved against
        // a container.
        View view = View.inflate(getContext(), R.layout.eldabex_privacy_policy_dialog, null);
        TextView quit = view.findViewById(R.id.quit);
        TextView agree = view.findViewById(R.id.agree);
        TextView tvHint = view.findViewById(R.id.dialog_tv_content);

        String notice = "请你务必审慎阅读，充分理解“服务协议”和“隐私政策”个条款，包括但不限于；为了向你提供即时通讯、内容分享等服务，我们需要手机你的设备信息、操作日志等个人信息。你可以再“设置中查看、变更、删除个人信息并管理你的授权。\n" +
                "\n" +
                "你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意“开始接受我们的服务。";
        // Each bracketed title is 6 characters long, including the brackets
        int serviceAgreementStart = notice.indexOf("《服务协议》");
        // Both titles must appear verbatim in notice. If one were missing, indexOf would give -1 and
        // the span range would become -1..5, which setSpan rejects.
        int serviceAgreementEnd = notice.indexOf("《服务协议》") + 6;
        ClickableSpan serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getContext(), ServiceAgreementActivity.class));

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link styling without calling super, so neither the link
                // color nor an underline is applied; the visible color comes from the
                // ForegroundColorSpan set over the same range.
                ds.setUnderlineText(false);
            }

        };
        int startPrivacy = notice.indexOf("《隐私政策》");
        int endPrivacy = notice.indexOf("《隐私政策》") + 6;
        // Same pattern as the agreement span, but opens the privacy policy screen.
        ClickableSpan servicePrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getContext(), ServicePrivacyActivity.class));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Each title range gets two spans, one for the tap and one for the color, both exclusive
        // at each end so text inserted at an edge would not inherit them.
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(notice);
        spannableString.setSpan(serviceAgreementSpan, serviceAgreementStart, serviceAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9abfd5")), serviceAgreementStart, serviceAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(servicePrivacySpan, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9abfd5")), startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route touches to
        // ClickableSpan.onClick, and the titles would be colored but inert.
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        agree.setOnClickListener(v -> {
            // Stores privacy_noticed as true in the private self_noti_cache file; apply writes in
            // the background, so the dialog closes without waiting for the disk.
            SharedPreferences config = requireActivity().getSharedPreferences("self_noti_cache", Context.MODE_PRIVATE);
            config.edit().putBoolean("privacy_noticed",true).apply();
            this.dismiss();
        });
        // Ends the whole process without writing the flag, so nothing records that the notice was
        // seen.
        quit.setOnClickListener(v -> System.exit(0));
        Dialog dialog = getDialog();
        // getDialog() is checked for null; when a dialog is present, its title bar is removed and
        // outside taps are ignored.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            // Swallow the back key so the dialog cannot be dismissed without a choice
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returns true for back key events, both press and release, so they are
                    // consumed; every other key returns false and is handled normally.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        return view;
    }
}
