/*
 * Checks a server for newer plugin builds and installs them through the Small plugin framework.
 * The constructor snapshots the installed versions. checkPluginUpgrade requests the upgrade data,
 * and handlePluginUpgradeInfo keeps only plugins that are missing or older and posts the result to
 * a main-looper handler. The handler starts a background thread that applies the optional manifest
 * first, then downloads each plugin into its bundle's patch file. Each finished download is
 * checked against its MD5 on the main looper before the bundle is upgraded; checkPluginUpgrade
 * must run first because it creates the handler every later step uses.
 */
package cn.braletor.ott.app.home.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.download.DownloadCallback;
import cn.braletor.ott.lib.download.Downloader;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.MD5FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.wequick.small.Bundle;
import net.wequick.small.Small;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：升级管理器
 */
public class PluginUpgradeManager {

    private static final String TAG = "PluginUpgradeManager";
    private Context context;
    /**
     * Created by checkPluginUpgrade and used both for the parsed-result message and by every
     * download callback.
     */
    private UpgradeHandler upgradeHandler;
    /**
     * Maps package name to installed version code; taken once in the constructor and used to
     * filter updates.
     */
    private Map<String, Integer> bundleVersions;//插件版本信息

    public PluginUpgradeManager(Context context) {
        this.context = context;
        bundleVersions = Small.getBundleVersions();//获取插件的版本信息
        Lg.d(TAG,"versions : " + bundleVersions.toString());
    }

    public void checkPluginUpgrade() {
        // The handler is built before the request so the parsed result always has a target.
        // Download callbacks read this field when they fire, so they use whichever handler is
        // current.
        upgradeHandler = new UpgradeHandler(new OnResponseListener() {
            @Override
            public void onResponse(UpgradeInfo upgradeInfo) {
                startPluginUpgrades(upgradeInfo);
            }
        });
        HttpRequest.getInstance().excute("getPluginUpgradeInfo", new Object[]{BaseUrl.utermUrl, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)){
                    Lg.e(TAG,"getPluginUpgradeInfo onSuccess response is null or empty !!!");
                    return;
                }
                Lg.d(TAG,"response : " + result);
                JSONObject response;
                try {
                    response = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Lg.e(TAG,"getPluginUpgradeInfo onSuccess response parse failed !!!");
                    return;
                }
                if(response == null){
                    Lg.e(TAG,"getPluginUpgradeInfo onSuccess response parse jsonObject is null !!!");
                    return;
                }
                try {
                    // A missing "code" counts as -1 and only 200 proceeds; a value getInt cannot
                    // convert throws and is logged by the catch below.
                    int code = response.has("code") ? response.getInt("code") : -1;
                    if(code == 200){
                        if(response.has("data")){
                            JSONObject data = response.getJSONObject("data");
                            handlePluginUpgradeInfo(data);
                        }else{
                            Lg.e(TAG,"getPluginUpgradeInfo has't 'data' field !!!");
                        }
                    }else{
                        Lg.e(TAG,"getPluginUpgradeInfo has't plugin upgrade info !!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Lg.e(TAG,"getPluginUpgradeInfo onSuccess response 'code' field is invalid !!!");
                }
            }

            @Override
            public void onError(String error) {
                Lg.e(TAG,"getPluginUpgradeInfo , "+ (error == null ? "" : error));
            }
        }});
    }

    /**
     * 1 ,解析jsonObject
     * 2 ,根据版本号过滤出需要升级的插件信息
     * 3 ， 回调处理器 ，接收到data中的升级数据之后，进行数据分发
     * 4 , 分别开始下载的工作
     */
    private void handlePluginUpgradeInfo(JSONObject data) {
        if(data == null){
            Lg.e(TAG,"handlePluginUpgradeInfo jsonObject is null");
            return;
        }
        try {
            // The manifest is optional, but a missing "updates" array throws, and then no message
            // is sent and nothing is upgraded.
            JSONObject manifest = data.has("manifest") ? data.getJSONObject("manifest") : null;
            JSONArray updates = data.getJSONArray("updates");
            //过滤版本
            int length = updates.length();
            List<PluginInfo> upgradeInfos = new ArrayList<>();
            for (int i = 0; i <length ; i++) {
                JSONObject jsonObject = updates.getJSONObject(i);
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.packageName = jsonObject.optString("package","");
                pluginInfo.url = jsonObject.optString("url","");
                pluginInfo.fid = jsonObject.optString("fid","");//md5值
                pluginInfo.pluginName = jsonObject.optString("pluginname","");
                // A missing version becomes -1, so such an entry is picked only when its package
                // is not installed.
                pluginInfo.versionCode = jsonObject.optInt("pluginverno",-1);
                pluginInfo.intro = jsonObject.optString("intro","");
                // Both are required: the url is the download source and the fid is later compared
                // with the downloaded file's MD5.
                if(TextUtils.isEmpty(pluginInfo.url) || TextUtils.isEmpty(pluginInfo.fid)){
                    Lg.d(TAG,  " plugin : " + pluginInfo.pluginName + " , url or fid is empty , 无法进行升级");
                    continue;
                }
                // Picked when the package is not installed or its installed version is lower. For
                // example, installed 3 with pluginverno 4 is picked, but 4 with 4 is not.
                if(!bundleVersions.containsKey(pluginInfo.packageName) ||
                        bundleVersions.get(pluginInfo.packageName) < pluginInfo.versionCode) {
                    Lg.d(TAG, " plugin : " + pluginInfo.pluginName + " , 此插件检测到升级!");
                    upgradeInfos.add(pluginInfo);
                }
            }
            //发送信息
            UpgradeInfo upgradeInfo = new UpgradeInfo();
            upgradeInfo.manifest = manifest;
            upgradeInfo.updates = upgradeInfos;
            // Sent with what = 1, the only code UpgradeHandler acts on. It is sent even when no
            // plugin qualified, which still lets a manifest update run.
            Message.obtain(upgradeHandler, 1, upgradeInfo).sendToTarget();
        } catch (JSONException e) {
            Lg.e(TAG,"handlePluginUpgradeInfo 解析失败 , 接口数据非法 ！无法执行插件升级 ! ");
            e.printStackTrace();
        }
    }

    private void startPluginUpgrades(final UpgradeInfo upgradeInfo) {
        // The manifest update and downloads run off the main thread; the handler only starts this
        // thread.
        new Thread(){
            @Override
            public void run() {
                try {
                    //manifest,先处理manifest，一步到位，直接进行更新manifest
                    if(upgradeInfo.manifest != null){
                        // A failed manifest update stops the whole pass before any download
                        // starts.
                        if(!Small.updateManifest(upgradeInfo.manifest, false)){
                            Lg.e(TAG,"插件manifest更新失败 ，停止插件升级流程!");
                            return;
                        }
                    }

                    for(PluginInfo pluginInfo : upgradeInfo.updates){
                        //遍历进行下载
                        try {
                            // Each plugin has its own catch, so a throw for one is printed and the
                            // loop moves on to the next.
                            Bundle bundle = Small.getBundle(pluginInfo.packageName);
                            File patchFile = bundle.getPatchFile();
                            // The download target is the bundle's patch file. The callback keeps
                            // the same bundle so it verifies and upgrades exactly that file.
                            Downloader downloader = new Downloader(true,pluginInfo.url, pluginInfo.fid
                                    , patchFile.getAbsolutePath(), new PluginDownloadCallback(pluginInfo ,bundle));
                            if(downloader == null){
                                Lg.e(TAG, " plugin url is invalid !!!  pluginname : " + pluginInfo.pluginName);
                                continue;
                            }
                            downloader.start();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    class PluginDownloadCallback implements DownloadCallback{

        private PluginInfo pluginInfo;
        private Bundle bundle;

        public PluginDownloadCallback(PluginInfo pluginInfo ,Bundle bundle){
            this.pluginInfo = pluginInfo;
            this.bundle = bundle;
        }

        @Override
        public void onProgress(long total, long current) {
        }

        @Override
        public void onSuccess() {
            // Verification is posted to the main-looper handler rather than done in this callback.
            Lg.d(TAG, " plugin : " + pluginInfo.pluginName + ", 下载成功 ， 开始升级此插件!");
            //先进行md5校验,校验通过之后再进行插件升级
            upgradeHandler.post(new Runnable() {
                @Override
                public void run() {
                    String localMd5 = MD5FileUtil.getMD5(bundle.getPatchFile());
                    Lg.d(TAG," plugin : " + pluginInfo.pluginName + " , md5值校验 ， localMd5: "+localMd5 + " , remouteMd5:"+pluginInfo.fid);
                    // Only a checksum match, ignoring case, upgrades the bundle; a mismatch only
                    // logs and leaves the downloaded patch file as it is.
                    if (localMd5.equalsIgnoreCase(pluginInfo.fid)) {
                        bundle.upgrade();
                        Lg.i(TAG," plugin : " + pluginInfo.pluginName + " , md5值校验通过，此插件升级成功!");
                    } else {
                        Lg.e(TAG," plugin : " + pluginInfo.pluginName + " , md5值校验未通过，此插件升级失败!");
                    }
                }
            });
        }

        @Override
        public void onFailed(String error, int errorCode) {
            // Failed downloads are only logged; nothing here retries them.
            Lg.e(TAG," plugin : " + pluginInfo.pluginName + " , 此插件下载失败! error = " + (error == null ? "" : error));
        }
    } // end PluginDownloadCallback :


    /**
     * Carries the parsed result from UpgradeHandler back to startPluginUpgrades.
     */
    private interface OnResponseListener {
        void onResponse(UpgradeInfo upgradeInfo);
    }

    /**
     * Bound to the main looper, so results sent from the network listener are handled on the main
     * thread.
     */
    private static class UpgradeHandler extends Handler{

        private OnResponseListener listener;

        public UpgradeHandler(OnResponseListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what = 1 is handled; other messages are ignored.
            switch (msg.what){
                case 1:
                    //解析完毕之后，如果需要升级的升级，则在handler中进行具体逻辑处理
                    listener.onResponse((UpgradeInfo) msg.obj);
                    break;
            }
        }
    } //end ：UpgradeHandler

}
