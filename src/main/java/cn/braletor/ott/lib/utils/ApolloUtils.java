package cn.braletor.ott.lib.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage figures for the native layer's configuration.
 */
public class ApolloUtils {

    /**
     * Free space of the external storage, in MB.
     */
    public static long getSDFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
