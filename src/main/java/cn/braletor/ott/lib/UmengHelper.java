/*
 * Each method writes one info-level line through Lg under the tag UmengHelper. The line names the
 * event and joins its arguments as space-separated key=value pairs, for example utermMessageClick
 * id=7 title=News showtype=1 priority=2 cateid=3.
 */
package cn.braletor.ott.lib;

import android.content.Context;

import cn.braletor.ott.lib.utils.Lg;

/**
 * Analytics events. No analytics SDK is part of the build, so each event is only logged.
 */
public class UmengHelper {
    private static final String TAG = "UmengHelper";

    /**
     * String concatenation turns a null id or title into the text null instead of failing.
     */
    public static void clickUtermMessageReport(String id, String title, int showtype, int priority, int cateid) {
        Lg.i(TAG, "utermMessageClick id=" + id + " title=" + title + " showtype=" + showtype
                + " priority=" + priority + " cateid=" + cateid);
    }

    public static void homePageClick(Context context, String navName, String navPos, String itemName,
                                     String contentId, String action) {
        Lg.i(TAG, "homePageClick nav=" + navName + " pos=" + navPos + " item=" + itemName
                + " contentId=" + contentId + " action=" + action);
    }

    public static void onExitBtnClick(Context context) {
        Lg.i(TAG, "exitBtnClick");
    }

    public static void onGoonBtnClick(Context context) {
        Lg.i(TAG, "goonBtnClick");
    }

    public static void toNewsApp(Context context) {
        Lg.i(TAG, "toNewsApp");
    }
}
