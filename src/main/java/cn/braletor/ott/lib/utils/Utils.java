/*
 * Static helpers that find the current process name by pid, turn DataRepository error codes into
 * user texts, and pick the first http or https URL among candidates.
 */
package cn.braletor.ott.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import cn.braletor.ott.lib.repository.DataRepository;

import java.util.List;

/**
 * Process, URL and error-text helpers.
 */
public class Utils {

    /**
     * Name of the current process, or null when it is not listed.
     */
    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or a null list falls through to the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getErrorMsg(int errorCode) {
        switch (errorCode) {
            // ERROR_CONNECT and ERROR_DATA get fixed texts; any other code appears in parentheses
            // in the generic server-error text.
            case DataRepository.ERROR_CONNECT:
                return "连接服务器失败";
            case DataRepository.ERROR_DATA:
                return "服务器返回数据错误";
            default:
                return "服务器错误(" + errorCode + ")";
        }
    }

    public static String getHandleMsg(int errorCode, int handleCode) {
        // Only a connection failure asks the user to check the network; every other code gets the
        // retry text with handleCode in it.
        if (errorCode == DataRepository.ERROR_CONNECT) {
            return "请检查网络连接后重试。";
        }
        return "请稍后重试，或联系客服(" + handleCode + ")。";
    }

    /**
     * One key=value parameter; a null value gives an empty value.
     */
    public static String getUrlParameter(String key, String value) {
        // Nothing is URL-encoded, so the value goes in as given; for example ("id", null) gives
        // "id=".
        return key + "=" + (value == null ? "" : value);
    }

    public static String getValidHttpUrl(String url, String defaultUrl) {
        return isHttpUrl(url) ? url : defaultUrl;
    }

    public static String getValidHttpUrl2(String url, String url2, String defaultUrl) {
        // Tries url, then url2, then falls back to defaultUrl, which is returned without any
        // check.
        return isHttpUrl(url) ? url : getValidHttpUrl(url2, defaultUrl);
    }

    private static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
