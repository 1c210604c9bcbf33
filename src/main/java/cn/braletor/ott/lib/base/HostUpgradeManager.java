/*
 * Asks the uterm service whether the host app has an upgrade and offers it. checkUpgrade sends a
 * GET with the current version name, and a reply whose "data" object is present is posted to the
 * main thread. There showDialog puts a dialog over the activity on top of the AppManager stack.
 * Its upgrade button starts a Downloader and installs the file when its MD5 matches the reply. Its
 * postpone button, offered only when "force" is 0, saves the time of that choice. The dialog field
 * lets at most one offer show at a time, and dismissDialog clears it.
 */
package cn.braletor.ott.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.download.DownloadCallback;
import cn.braletor.ott.lib.download.Downloader;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.MD5FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Asks the service whether a newer host app exists and offers it in a dialog: upgrading
 * downloads and installs it, postponing stores the time of that choice.
 */
public class HostUpgradeManager {
    private static final String TAG = "HostUpgradeManager";
    /**
     * Bound to the main looper so showDialog, which builds views, runs on the UI thread whatever
     * thread the request listener is called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The offer last shown; showDialog skips a new one while this is still on screen, and
     * dismissDialog sets it back to null.
     */
    private AlertDialog dialog;

    /**
     * @param reason what started the check: 1 after the home page loaded, 2 hourly, 4 daily,
     *               16 on the hour
     */
    public void checkUpgrade(final int reason) {
        String url = BaseUrl.utermUrl + "/hostUpgrade?versionName=" + BaseApplication.versionName;
        JNIRequest.getInstance().get(url, 0, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Only the "data" object is used; when the reply has none, the check ends after
                // the log line and nothing is shown.
                final JSONObject data = JSON.parseObject(result).getJSONObject("data");
                Lg.d(TAG, "checkUpgrade(" + reason + ") : " + data);
                if (data != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(data);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                Lg.e(TAG, "checkUpgrade(" + reason + ") failed : " + error);
            }
        });
    }

    private void showDialog(final JSONObject data) {
        final Activity activity = AppManager.getAppManager().currentActivity();
        // Nothing is shown when no activity is on the stack, when it is finishing, or while an
        // earlier offer is visible; such an offer is dropped until a later checkUpgrade.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        // Not cancelable, so Back cannot close it and the user must press a button; the title and
        // message come from the reply's versionName and intro.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.getString("versionName"))
                .setMessage(data.getString("intro"))
                .setCancelable(false)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The activity captured when the dialog was built is the one later used to
                        // install the file.
                        download(activity, data);
                    }
                });
        // With fastjson's getIntValue a missing "force" also reads 0, so only a non-zero value
        // removes the postpone button and makes the upgrade mandatory.
        if (data.getIntValue("force") == 0) {
            builder.setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The time is kept on a whole minute: the hourly check compares whole hours from it.
                    BaseApplication.userOptionNoUpradeTime = System.currentTimeMillis() / 60000 * 60000;
                    // For a click at 12:34:56.789 the integer division keeps 12:34:00.000; the
                    // value goes to shared preferences as well, so it outlasts the process.
                    SharePrefUtils.saveLong("user_option_upgrade_time", BaseApplication.userOptionNoUpradeTime);
                }
            });
        }
        // show() returns the dialog, which is kept so the next check and dismissDialog can tell
        // whether it is on screen.
        dialog = builder.show();
    }

    private void download(final Activity activity, final JSONObject data) {
        // One file per offered version, named host-<versionName>.apk under the download directory.
        final String path = Constant.DOWNLOADPATH + "/host-" + data.getString("versionName") + ".apk";
        // overwrite is true, so a file already at the path is fetched again instead of counting as
        // done; the md5 is passed as the Downloader's file id, which it only logs.
        new Downloader(true, data.getString("url"), data.getString("md5"), path, new DownloadCallback() {
            // Progress reports are ignored; no progress is shown to the user.
            @Override
            public void onProgress(long downloaded, long total) {
            }

            @Override
            public void onSuccess() {
                // The Downloader does not check the hash, so the finished file's MD5 is compared
                // case-insensitively with the reply's before installing; this callback runs on the
                // download worker thread.
                if (MD5FileUtil.getMD5(new File(path)).equalsIgnoreCase(data.getString("md5"))) {
                    Util.installApk(activity, path);
                } else {
                    Lg.e(TAG, "host apk md5 mismatch : " + path);
                }
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                // Failures are only logged; the offer comes back only at a later checkUpgrade.
                Lg.e(TAG, "host apk download failed : " + errorMsg);
            }
        }).start();
    }

    /**
     * Closes the offer if it is visible and forgets it, so the next check may show a new one.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
