package cn.braletor.ott.lib.base;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.braletor.ott.eventBean.RecordBean;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.livebean.ReserveBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application of the launcher: process-wide state shared by the bundles, the string cache
 * shared with the host, the activity stack and the host upgrade checker.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static ACache cache;
    private static HostUpgradeManager hostUpgradeManager;

    // Host identity, set from the host's cache by the bundle's application.
    public static long channelId, projId, appId;
    public static String versionName;
    // Service bases from the entry data.
    public static String epgUrl, cdnUrl, cdnPicUrl, detailWebViewUrl, wxBindUrl, msBindUrl, bmsurl, payViewUrl, carouselUrl;
    public static String hostEpgId, publicHID, publicTID, userId, userNavId, userPic, currentapiVersion_name;
    public static long handleId, timeDvalue, userOptionNoUpradeTime;
    public static boolean defaultMediaDecode, isWebKitErrorDevices, is_network_connected, is_xiaomi_channel;
    public static int isYoukuBuy;
    // Screen size and how far focus borders reach outside a tile, in px.
    public static int ScreenWidth, ScreenHeight, focus_width, circle_width, circle_width2;
    // Selectable backgrounds; none besides the bundled default.
    public static int[] bgResources = new int[0];
    public static final List<ReserveBean> userReservedList = new CopyOnWriteArrayList<>();
    public static RecordBean newRecordBean;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;
        focus_width = DisplayUtils.getPxOnHDpi(6);
        circle_width = DisplayUtils.getPxOnHDpi(8);
        circle_width2 = DisplayUtils.getPxOnHDpi(5);
        cache = new ACache(new File(getCacheDir(), "ACache"));
        hostUpgradeManager = new HostUpgradeManager();
        currentapiVersion_name = Build.VERSION.RELEASE;
        defaultMediaDecode = true;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static ACache getCache() {
        return cache;
    }

    public static AppManager getAppManager() {
        return AppManager.getAppManager();
    }

    public static HostUpgradeManager getHostUpgradeMaganer() {
        return hostUpgradeManager;
    }

    public static void addAllList(List<ReserveBean> list) {
        if (list != null) {
            userReservedList.addAll(list);
        }
    }
}
