/*
 * Opens the target described by a navigation item's JSON action parameters. If the package is
 * installed, it starts an activity either by component (an explicit class or the package's
 * launcher activity) or by a URL view intent. If the package is missing, it downloads the APK,
 * verifies it and installs it. launchApp parses the parameters and routes to launchInstalledApp,
 * startActivityByUrl or downloadAndInstall. The shared static downloadStates map is keyed by file
 * id and turns away repeated requests while a download is running or finished but not yet
 * installed. On success, installDownloadedFile runs on a ThreadExecutor worker, checks the MD5
 * before installing, and clears the entry. User feedback goes through sendDownloadMessage to
 * messageHandler, which shows one toast per message code.
 */
package cn.braletor.ott.app.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.download.DownloadCallback;
import cn.braletor.ott.lib.download.Downloader;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.MD5FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.wequick.small.Small;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLaunchUtils {

    private static final String TAG = "AppLaunchUtils";

    //下载状态
    public static final int download_start = 0;
    /**
     * Values stored in downloadStates. Start and loading make downloadAndInstall return with a
     * "please wait" toast, and success makes it return until installDownloadedFile removes the
     * entry. Failed lets a new download begin after a reload toast.
     */
    public static final int download_loading = 1;
    public static final int download_success = 2;
    public static final int download_failed = 3;

    /**
     * Message codes for messageHandler. Each selects one toast string resource, which is formatted
     * with the item's display name.
     */
    private static final int MSG_DOWNLOAD_START = 100;
    private static final int MSG_DOWNLOAD_SUCCESS = 101;
    private static final int MSG_DOWNLOAD_LOADING = 102;
    private static final int MSG_DOWNLOAD_FAILED = 103;
    private static final int MSG_DOWNLOAD_RELOAD = 104;
    private static final int MSG_DOWNLOAD_VALIDATE = 105;

    //记录下载状态的集合
    public static Map<String, Integer> downloadStates = new ConcurrentHashMap<>();

    //通知下载状态进度
    public static Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // msg.obj must be the NavigationInfoItemBean passed to sendDownloadMessage. The name
            // shown falls back from the display name, to the name, to the literal "应用".
            NavigationInfoItemBean navigationInfoBean = (NavigationInfoItemBean) msg.obj;
            String displayName;
            if (!TextUtils.isEmpty(navigationInfoBean.getDisplayName())) {
                displayName = navigationInfoBean.getDisplayName();
            } else if (!TextUtils.isEmpty(navigationInfoBean.getName())) {
                displayName = navigationInfoBean.getName();
            } else {
                displayName = "应用";
            }

            switch (msg.what) {
                case MSG_DOWNLOAD_START:
                    ToastUtils.show_common_style2(Small.getContext(), String.format(BaseApplication.getInstance().getResources()
                            .getString(R.string.home_download_app_start), displayName));
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    ToastUtils.show_common_style2(Small.getContext(), String.format(BaseApplication.getInstance().getResources()
                            .getString(R.string.home_download_app_success), displayName));
                    break;
                case MSG_DOWNLOAD_LOADING:
                    ToastUtils.show_common_style2(Small.getContext(), String.format(BaseApplication.getInstance().getResources()
                            .getString(R.string.home_download_app_loading), displayName));
                    break;
                case MSG_DOWNLOAD_FAILED:
                    ToastUtils.show_common_style2(Small.getContext(), String.format(BaseApplication.getInstance().getResources()
                            .getString(R.string.home_download_app_failed), displayName));
                    break;
                case MSG_DOWNLOAD_RELOAD:
                    ToastUtils.show_common_style2(Small.getContext(), String.format(BaseApplication.getInstance().getResources()
                            .getString(R.string.home_download_app_reload), displayName));
                    break;
                case MSG_DOWNLOAD_VALIDATE:
                    ToastUtils.show_common_style2(Small.getContext(), String.format(BaseApplication.getInstance().getResources()
                            .getString(R.string.home_download_app_validate), displayName));
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too. Since this Handler is
            // not subclassed, that does nothing further.
            return false;
        }
    });

    //处理通知窗口中点击的启动应用事件
    public static void launchApp(Context context, NavigationInfoItemBean navigationInfoBean) {

        // p1 is the package name, p2 an optional activity class, p3 the expected MD5, and p4/p5 an
        // optional launch mode and URL. Invalid JSON or any other exception is printed and
        // swallowed, so the caller sees no result.
        try {
            String actionParams = navigationInfoBean.getActionParams();
            JSONObject json = new JSONObject(actionParams);
            String pkgName = json.optString("p1", "");
            String clsName = json.optString("p2", "");
            String md5 = json.optString("p3", "");
            String jump_mode = json.optString("p4", "");
            String direct_url = json.optString("p5", "");
            if (TextUtils.isEmpty(pkgName)) {
                Lg.e(TAG, "open_local_app pkg name empty ,can't launch . ");
                ToastUtils.show_common_style2(context, context.getResources().getString(R.string.home_launch_app_data_error));
            } else if (AppLaunchUtils.isPackageInstalled(context, pkgName)) {
                // Both p4 and p5 must be non-empty for them to be used. Example:
                // {"p1":"a.b","p4":"0","p5":"{\"id\":\"9\"}"} launches a.b by component, with
                // extras bundle_extra (the raw p5 string) and id="9". Any p4 other than "0" opens
                // p5 through startActivityByUrl instead, and p2 is ignored.
                if (!TextUtils.isEmpty(jump_mode) && !TextUtils.isEmpty(direct_url)) {
                    if (jump_mode.equals("0")) {
                        Lg.d(TAG, "launch the apk named " + pkgName + " successfully.");
                        //0 apk启动模式
                        launchInstalledApp(context, pkgName, clsName, createExtrasBundle(direct_url));
                    } else {
                        //其他值按scheme地址启动
                        Lg.i(TAG, "----startActivityBySchemeUrl : url = " + direct_url);
                        startActivityByUrl(context, direct_url);
                    }
                } else {
                    Lg.d(TAG, "launch the apk named " + pkgName + " successfully.");
                    launchInstalledApp(context, pkgName, clsName, null);
                }
            } else {//未安装应用需要下载
                // A missing package without p3 cannot be verified after download, so only an error
                // toast is shown and nothing is fetched.
                if (TextUtils.isEmpty(md5)) {
                    Lg.d(TAG, "actionparams is invalid , md5 can't be empty .");
                    ToastUtils.show_common_style2(context, context.getResources().getString(R.string.home_download_app_md5_error));
                } else {
                    // The MD5 doubles as the file id: it names the local file under RECOMMENDPATH,
                    // keys downloadStates, and is the value checkFileMd5 compares against.
                    downloadAndInstall(context, navigationInfoBean, pkgName, md5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        下载应用，校验md5后安装
     */
    public static void downloadAndInstall(final Context context, final NavigationInfoItemBean navigationInfoBean, final String packageName, final String fileId) {
        try {
            // Start, loading and success return early with a toast, so one id is never downloaded
            // twice at once. Failed, or any unknown value, falls through to start a fresh
            // download.
            if (downloadStates.containsKey(fileId)) {
                switch (downloadStates.get(fileId)) {
                    case download_start:
                    case download_loading:
                        //提示：下载中，请等待
                        sendDownloadMessage(MSG_DOWNLOAD_LOADING,navigationInfoBean);
                        return;
                    case download_failed:
                        //提示：下载失败,重新下载
                        sendDownloadMessage(MSG_DOWNLOAD_RELOAD,navigationInfoBean);
                        break;
                    case download_success:
                        //提示：已下载,等待安装
                        sendDownloadMessage(MSG_DOWNLOAD_SUCCESS,navigationInfoBean);
                        return;
                    default:
                        break;
                }
            }
            final String downloadPath = Constant.RECOMMENDPATH + "/" + fileId;
            final File downloadFile = new File(downloadPath);
            // fileId is used as a file name, so the resolved path must stay inside RECOMMENDPATH
            // before anything is deleted or written. A path outside it gives the failed toast and
            // no download.
            if (!isInsideFolder(new File(Constant.RECOMMENDPATH), downloadFile)) {
                Lg.e(TAG, "download file path is invalid , fid:" + fileId);
                sendDownloadMessage(MSG_DOWNLOAD_FAILED, navigationInfoBean);
                return;
            }
            if (downloadFile.exists()) {
                //删除下载文件，重新下载
                File deleteFile = new File(Constant.RECOMMENDPATH + "/" + fileId + "_r");
                // The stale file is renamed to the "_r" name first, which frees the download path.
                // The deleteQuietly call that follows throws nothing if removal fails.
                downloadFile.renameTo(deleteFile);
                FileUtils.deleteQuietly(deleteFile);
            }
            Lg.d(TAG, "downloadAPK : url = " + navigationInfoBean.getActionUrl() + " , filePath = " + downloadPath);
            // Each callback below updates the downloadStates entry for fileId. onProgress only
            // marks it loading and shows no toast.
            Downloader downloader = new Downloader(true, navigationInfoBean.getActionUrl(),
                    fileId, downloadPath, new DownloadCallback() {
                @Override
                public void onProgress(long receivedLength, long totalLength) {
                    downloadStates.put(fileId, download_loading);
                }

                @Override
                public void onSuccess() {
                    downloadStates.put(fileId, download_success);
                    sendDownloadMessage(MSG_DOWNLOAD_SUCCESS,navigationInfoBean);
                    Lg.d(TAG, "--------download success-----fid:" + fileId + "--------");
                    // The install step is posted to messageHandler and then handed to a
                    // ThreadExecutor worker, so MD5 hashing of the whole file and the install call
                    // stay off the handler's thread.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ThreadExecutor.getInstance().excute(new Runnable() {
                                @Override
                                public void run() {
                                    installDownloadedFile(context, downloadFile, fileId,navigationInfoBean);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailed(String errorMsg, int errorCode) {
                    //提示：下载失败
                    downloadStates.put(fileId, download_failed);
                    sendDownloadMessage(MSG_DOWNLOAD_FAILED,navigationInfoBean);
                    Lg.e(TAG, "--------download failed-----fid:" + fileId + ",errorMsg : "
                            + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                    // The failed state is stored only long enough for the toast to be queued and
                    // is then removed. A later request therefore starts as new, without the reload
                    // toast, and a partial file is cleared the same way as a stale one.
                    downloadStates.remove(fileId);
                    if (downloadFile.exists()) {
                        File deleteFile = new File(Constant.RECOMMENDPATH + "/" + fileId + "_r");
                        downloadFile.renameTo(deleteFile);
                        FileUtils.deleteQuietly(deleteFile);
                    }
                }
            });
            // Recorded before start(), so a download that ends at once is not overwritten by it. A
            // throw removes the entry in the catch, so the id does not stay blocked.
            downloadStates.put(fileId, download_start);
            downloader.start();
            //提示：开始下载
            sendDownloadMessage(MSG_DOWNLOAD_START,navigationInfoBean);
            Lg.d(TAG, "--------download start-----fid:" + fileId + "--------");
        } catch (Exception e) {
            e.printStackTrace();
            downloadStates.remove(fileId);
        }
    }

    /**
     * Runs on a worker thread after a successful download. The file is installed only when its MD5
     * matches fileId; paths under /data go to Util.appInstall and others to Util.installApk.
     */
    private static void installDownloadedFile(Context context, File downloadFile, String fileId,NavigationInfoItemBean navigationInfoBean) {

        if (checkFileMd5(fileId, downloadFile)) {
            Lg.d(TAG, "下载文件md5值比对结果一致,开始安装 ，fid:" + fileId);
            if (downloadFile.getAbsolutePath().startsWith("/data")) {
                Util.appInstall(context, downloadFile.getAbsolutePath());
            } else {
                Util.installApk(context, downloadFile.getAbsolutePath());
            }
        } else {
            // On a mismatch the validate toast is shown and the file is removed through the same
            // rename-then-delete step, so a retry downloads again.
            Lg.e(TAG, "下载文件md5值比对结果不一致.");
            //提示：md5值验证失败
            sendDownloadMessage(MSG_DOWNLOAD_VALIDATE,navigationInfoBean);
            //删除安装包
            if (downloadFile.exists()) {
                File deleteFile = new File(Constant.RECOMMENDPATH + "/" + fileId + "_r");
                downloadFile.renameTo(deleteFile);
                FileUtils.deleteQuietly(deleteFile);
            }

        }
        // The entry is removed on both outcomes, which lets a later request start a new download
        // instead of getting the "already downloaded" toast.
        downloadStates.remove(fileId);
    }

    /**
     * fileId is the expected hash. A null file, an empty id, or an empty computed hash all give
     * false.
     */
    public static boolean checkFileMd5(String fileId, File downloadFile) {

        if (downloadFile == null
                || TextUtils.isEmpty(fileId)) {
            return false;
        }

        String localMd5 = MD5FileUtil.getMD5(downloadFile);
        Lg.d(TAG, "local file md5 : " + localMd5 + " , remoute md5 : " + fileId);
        if (!TextUtils.isEmpty(localMd5)) {
            // The comparison ignores case, so an upper-case expected hash matches the computed one
            // whatever letter case MD5FileUtil returns.
            return fileId.equalsIgnoreCase(localMd5);
        }
        return false;
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symbolic links, and the base gets a
     * trailing separator before the prefix test. Example: base /a/rec and file /a/rec/../recX/f
     * canonicalize to /a/rec/ and /a/recX/f, which fails, though a plain "/a/rec" prefix test
     * would pass. An IOException propagates to downloadAndInstall's catch, which clears the state
     * entry.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Can be called from any thread; the toast appears on the handler's thread. navigationInfoBean
     * must be non-null, because handleMessage reads its names without a check.
     */
    private static void sendDownloadMessage(int code,NavigationInfoItemBean navigationInfoBean ){
        Message message = new Message();
        message.what = code;
        message.obj =navigationInfoBean;
        messageHandler.sendMessage(message);
    }

    //判断行为参数中的apk是否已经安装
    public static boolean isLocalAppInstalled(Context context, String actionParams) {

        // Only p1 is read. An empty p1 or invalid JSON gives false, the same as "not installed".
        try {
            JSONObject json = new JSONObject(actionParams);
            String pkgName = json.optString("p1", "");
            if (TextUtils.isEmpty(pkgName)) {
                Lg.e(TAG, "open_local_app pkg name empty . ");
            } else {
                return isPackageInstalled(context, pkgName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    //参数为空判断
    public static boolean isEmptyActionParams(String actionParams) {
        // True only when p1, p2 and p3 are all empty or absent; p4 and p5 are not considered.
        // Invalid JSON returns false, so an unparseable string counts as not empty.
        try {
            JSONObject json = new JSONObject(actionParams);
            String pkgName = json.optString("p1", "");
            String clsName = json.optString("p2", "");
            String md5 = json.optString("p3", "");
            if (TextUtils.isEmpty(pkgName)
                    && TextUtils.isEmpty(clsName)
                    && TextUtils.isEmpty(md5)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查该包名的apk是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Linear scan of every installed package with a case-insensitive name match. Cost grows
        // with the number of packages, and launchApp followed by launchInstalledApp performs the
        // scan twice.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(pkgName)) {
                Lg.d(TAG, "isAvilible : " + pkgName + " , true");
                return true;
            }
        }
        Lg.d(TAG, "isAvilible : " + pkgName + " , false");
        return false;
    }

    /**
     *
     * @param context:上下文环境
     * @param packageName ：packageName包名为必传
     * @param clsName：启动界面的activity路径
     * @param bundle ：启动时传递的参数
     * @return 启动成功：true，否则：false
     */
    public static boolean launchInstalledApp(Context context, String packageName, String clsName, Bundle bundle) {
        // Returns false for an empty or uninstalled package, without starting anything.
        try {
            ComponentName componentName = null;
            Lg.d(TAG, "packageName : " + packageName + " , clsName : " + clsName);
            if (TextUtils.isEmpty(packageName)) {
                Lg.e(TAG, "packageName can't be null .");
                return false;
            } else if (!isPackageInstalled(context, packageName)) {
                Lg.e(TAG, "the apk named " + packageName + " hasn't installed .");
                return false;
            } else {
                // With clsName set, the component is built directly and the class is not checked.
                // Otherwise every launcher activity on the device is queried, and the last one
                // whose package matches case-insensitively is kept.
                if (!TextUtils.isEmpty(clsName)) {
                    componentName = new ComponentName(packageName, clsName);
                    Lg.d(TAG, "pkg : " + packageName + " , cls : " + clsName);
                } else {
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> resolveinfoList = context.getPackageManager()
                            .queryIntentActivities(resolveIntent, 0);
                    Iterator<ResolveInfo> it = resolveinfoList.iterator();
                    while (it.hasNext()) {
                        ResolveInfo resolveinfo = it.next();
                        String pkgName = resolveinfo.activityInfo.packageName;
                        if (pkgName.equalsIgnoreCase(packageName)) {
                            String className = resolveinfo.activityInfo.name;
                            componentName = new ComponentName(pkgName, className);
                            Lg.d(TAG, "pkg : " + packageName + " , cls : " + className);
                        }
                    }
                }
                // A package with no launcher activity and no clsName leaves componentName null, so
                // false is returned.
                if (componentName == null) {
                    Lg.e(TAG, " the apk named " + packageName + " hasn't installed .");
                    return false;
                } else {
                    Intent intent = new Intent();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    intent.setComponent(componentName);
                    // Only FLAG_ACTIVITY_CLEAR_TOP is set here, whereas startActivityByUrl sets
                    // FLAG_ACTIVITY_NEW_TASK. An exception from startActivity is caught below and
                    // yields false.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Lg.d(TAG, "start the third party apk : " + componentName.toString());
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据scheme连接启动Activity(使用隐式意图）
     *
     * @param context 上下文
     * @param url     连接地址
     */
    public static boolean startActivityByUrl(Context context, String url) {
        // Implicit ACTION_VIEW intent for the parsed URI. When no activity handles it, the
        // ActivityNotFoundException is caught and false is returned.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建启动参数：原始字符串存入"bundle_extra"，JSON中的每个键按字符串存入
     *
     * @param extras : JSON格式的参数字符串
     * @return Bundle
     */
    private static Bundle createExtrasBundle(String extras) {
        // The raw string is always kept under "bundle_extra". When it is a JSON object, each
        // top-level key is also added as a string, so {"id":9,"t":"a"} gives id="9" and t="a", and
        // non-JSON input leaves only bundle_extra.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_extra", extras);

        JSONObject json;
        try {
            json = new JSONObject(extras);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and nested objects into strings. A top-level key named
                // bundle_extra would replace the raw copy stored above.
                bundle.putString(key, json.optString(key, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Lg.i(TAG, "----------createBundle : " + bundle.toString());
        return bundle;
    }
}
