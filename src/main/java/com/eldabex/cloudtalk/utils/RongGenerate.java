package com.eldabex.cloudtalk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Default portraits for users who have none: the name's first letter on a colour picked by the
 * user's id, saved once as a PNG file.
 */
public class RongGenerate {

    private static final int[] COLORS = {0xFF6EA3D6, 0xFFE57C6E, 0xFF76C47C, 0xFFE2A93B, 0xFF9B7BD0};

    /**
     * A file Uri (as a string) of the user's default portrait.
     */
    public static String generateDefaultAvatar(Context context, String userId, String name) {
        String letter = TextUtils.isEmpty(name) ? "?" : name.substring(0, 1).toUpperCase();
        File file = new File(context.getCacheDir(), "avatar_" + userId + "_" + Integer.toHexString(letter.hashCode()) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(COLORS[Math.abs(String.valueOf(userId).hashCode()) % COLORS.length]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(60);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letter, 60, 60 - (paint.descent() + paint.ascent()) / 2, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return Uri.fromFile(file).toString();
    }
}
