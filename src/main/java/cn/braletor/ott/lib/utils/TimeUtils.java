package cn.braletor.ott.lib.utils;

import cn.braletor.ott.lib.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the home screen.
 */
public class TimeUtils {

    /**
     * A play position in ms as "HH:mm:ss", or "mm:ss" under one hour (e.g. 754000 → "12:34").
     */
    public static String getCurTime3(long positionMs) {
        long seconds = Math.max(0, positionMs / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * The clock of the home screen, "HH:mm", corrected to the server time by
     * {@link BaseApplication#timeDvalue}.
     */
    public static String getHomeTimeInString() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(new Date(System.currentTimeMillis() + BaseApplication.timeDvalue));
    }
}
