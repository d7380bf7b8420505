/*
 * Forwards debug messages to android.util.Log with the caller's tag unchanged.
 */
package com.eldabex.cloudtalk.utils.log;

import android.util.Log;

/**
 * The app's log.
 */
public class SLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
