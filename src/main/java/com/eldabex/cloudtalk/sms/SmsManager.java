/*
 * Opens the device's SMS composer addressed to a list of phone numbers, prefilled with an invite
 * text that embeds the current user's QR code content. If no app can handle the SMS intent, the
 * invite text is copied to the clipboard instead and an error toast is shown.
 */
package com.eldabex.cloudtalk.sms;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.qrcode.QRCodeManager;
import com.eldabex.cloudtalk.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.List;

public class SmsManager {

    public static void sendInviteSMS(Context context, List<String> numbers) {
        String content = "";
        try {
            StringBuilder builder = new StringBuilder();
            for (String number : numbers) {
                // Each number gets a trailing semicolon, so ["123","456"] becomes "123;456;". This
                // string is used both in the smsto URI and in the "address" extra; an empty list
                // gives just "smsto:".
                builder.append(number).append(";");
            }
            // content is set before startActivity, the only call here expected to throw
            // ActivityNotFoundException, so the fallback always copies the full invite text.
            content = context.getString(R.string.sms_share_invite_friend_content_format,
                    new QRCodeManager(context).generateUserQRCodeContent(RongIM.getInstance().getCurrentUserId()));
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:" + Uri.encode(builder.toString())));
            sendIntent.putExtra("address", builder.toString());
            sendIntent.putExtra("sms_body", content);
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            try {
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("sms", content);
                clipboard.setPrimaryClip(clip);
            } catch (Exception ex) {
                //do nothing
            }

            // Any clipboard failure is swallowed above so this toast still shows.
            ToastUtils.showToast(R.string.new_friend_invite_from_phone_contact_error, Toast.LENGTH_LONG);
        }
    }
}
