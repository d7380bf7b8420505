package com.eldabex.cloudtalk.qrcode;

import android.content.Context;

import com.eldabex.cloudtalk.R;

/**
 * What the app's QR codes hold.
 */
public class QRCodeManager {

    private final Context context;

    public QRCodeManager(Context context) {
        this.context = context;
    }

    /**
     * The link that opens the user's page in the app, e.g. in an invitation.
     */
    public String generateUserQRCodeContent(String userId) {
        return context.getString(R.string.qrcode_user_content_format, userId);
    }
}
