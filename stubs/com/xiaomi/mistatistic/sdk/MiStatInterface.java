/*
 * Plain stand-in for Xiaomi's statistics SDK (com.xiaomi.mistatistic), which no registry serves.
 * It only logs what it is told; it sends nothing anywhere.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {
    private static final String TAG = "MiStatInterface";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.i(TAG, "initialize channel " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.i(TAG, "upload policy " + policy + " every " + interval);
    }

    public static void recordPageStart(Context context, String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void recordPageEnd() {
        Log.i(TAG, "page end");
    }
}
