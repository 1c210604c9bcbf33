/*
 * Plain stand-in for the vendor's ad SDK (com.evvidor.advert.sdk), which no registry serves. It
 * fetches and pays for nothing: it records, in a list and in the log, the ad impressions it is
 * told about.
 */
package com.evvidor.advert.sdk;

import android.content.Context;
import android.util.Log;

import cn.braletor.ott.bean.AdInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataReport {
    private static final String TAG = "DataReport";

    /**
     * What all DataReports were told, in order: "start <adId> <type>", "end <adId>", "finish".
     */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public DataReport(Context context) {
    }

    public void adStart(AdInfoBean bean, String type) {
        report("start " + (bean == null ? null : bean.getAdId()) + " " + type);
    }

    public void adEnd(AdInfoBean bean) {
        report("end " + (bean == null ? null : bean.getAdId()));
    }

    public void adFinish() {
        report("finish");
    }

    private static void report(String what) {
        reports.add(what);
        Log.i(TAG, what);
    }
}
