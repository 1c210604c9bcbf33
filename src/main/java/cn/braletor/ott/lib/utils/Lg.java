/*
 * Forwards to android.util.Log only while the public enabled flag is true; the one-argument
 * overloads use the default tag "ott".
 */
package cn.braletor.ott.lib.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log with a global switch and a default tag.
 */
public class Lg {
    public static boolean enabled = true;
    private static final String TAG = "ott";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" rather than handing null to Log.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }
}
