/*
 * Both queries read the active NetworkInfo through activeInfo. They treat a missing service, no
 * active network and a network that is not connected alike.
 */
package cn.braletor.ott.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network.
 */
public class NetWorkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null, which callers read as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_* of the connected active network (1 Wi-Fi, 9 Ethernet), -1 when none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            // A network that exists but is not connected also gives -1.
            return -1;
        }
        return info.getType();
    }
}
