package cn.braletor.ott.lib;

import android.os.Environment;

/**
 * Directory paths shared with the host and the native layer (no trailing '/').
 */
public class Constant {
    public static final String ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/braletor";
    public static final String JNICACHEPATH = ROOTPATH + "/jnicache";
    public static final String DATABASEPATH = ROOTPATH + "/db";
    public static final String RECOMMENDPATH = ROOTPATH + "/recommend";
    public static final String DOWNLOADPATH = ROOTPATH + "/download";
}
