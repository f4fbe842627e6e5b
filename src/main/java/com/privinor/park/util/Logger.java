/*
 * Thin wrapper over android.util.Log that writes only while the static enabled flag is true; as a
 * boolean field it starts false, so nothing is logged until it is set. Most methods use the fixed
 * tag; the Tagged variants take their own.
 */
package com.privinor.park.util;

import android.util.Log;

public class Logger {
    public static boolean enabled;
    public static final String TAG = "HQ_PARK";

    public static void debug(String message) {
        if (enabled) Log.d(TAG, message);
    }

    public static void error(String error) {
        // Prefixing with an empty string logs a null message as the text null.
        if (enabled)
            Log.e(TAG, "" + error);
    }

    public static void errorTagged(String tag, String error) {
        if (enabled) Log.e(tag, "" + error);
    }

    public static void infoValue(int value) {
        if (enabled)
            Log.i(TAG, value + "");
    }

    public static void info(String info) {
        if (enabled) Log.i(TAG, "" + info);
    }

    public static void infoTagged(String tag, String info) {
        if (enabled) Log.i(tag, info);
    }

    public static void verbose(String verbose) {
        if (enabled) Log.v(TAG, verbose);
    }

    public static void warn(String warn) {
        if (enabled) Log.w(TAG, warn);
    }
}
