/*
 * Each call builds and shows one toast. The message and single-resource overloads use
 * LENGTH_SHORT.
 */
package com.eldabex.cloudtalk.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Toasts shown on the application's context, from anywhere.
 */
public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * duration goes straight to Toast.makeText, so it takes LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(int resId, int duration) {
        Toast.makeText(Utils.getApp(), resId, duration).show();
    }
}
