/*
 * Plain stand-in for the vendor's ad SDK (com.evvidor.advert.sdk), which no registry serves. It
 * fetches and pays for nothing: it keeps the settings it is given and records, in a list and in
 * the log, the splash ad impressions it is told about.
 */
package com.evvidor.advert.sdk;

import android.content.Context;
import android.util.Log;

import cn.braletor.ott.app.home.bean.SplashPicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CIBNAd {
    private static final String TAG = "CIBNAd";
    private static final CIBNAd instance = new CIBNAd();

    public static String appId, appName, channelId, projId, tid, hid;

    /**
     * What the app reported, in order: "start <fid>", "end <fid>", "finish".
     */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void init(String appId, String appName, String channelId, String projId, String tid, String hid) {
        CIBNAd.appId = appId;
        CIBNAd.appName = appName;
        CIBNAd.channelId = channelId;
        CIBNAd.projId = projId;
        CIBNAd.tid = tid;
        CIBNAd.hid = hid;
        Log.i(TAG, "init appId=" + appId + " chnId=" + channelId + " projId=" + projId + " tid=" + tid + " hid=" + hid);
    }

    public static CIBNAd getInstance(Context context) {
        return instance;
    }

    public void splashImageStart(SplashPicItem item) {
        report("start " + (item == null ? null : item.getFid()));
    }

    public void splashImageEnd(SplashPicItem item) {
        report("end " + (item == null ? null : item.getFid()));
    }

    public void splashImageFinish() {
        report("finish");
    }

    private void report(String what) {
        reports.add(what);
        Log.i(TAG, what);
    }
}
