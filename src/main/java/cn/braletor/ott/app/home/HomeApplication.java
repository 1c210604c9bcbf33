/*
 * Runs startup setup only in the app's main process. initHostConfig reads the channel, project and
 * app ids and the version name from the cache, falling back to fixed defaults. It builds a
 * JNIConfig2 from these and device details, serializes it to JSON, passes it to the native layer
 * and keeps the returned handle in handleId. Only then does checkXiaomiChannel read the channelId
 * that initHostConfig set, and it decides whether Mi statistics are started.
 */
package cn.braletor.ott.app.home;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.ott.jni.JNIConfig2;
import cn.braletor.ott.jni.JNIInterface;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ApolloUtils;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.Utils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import net.wequick.small.Small;

public class HomeApplication extends BaseApplication {

    private static final String logTag = "HomeApplication";


    @Override
    public void onCreate() {
        super.onCreate();
        String processName = Utils.getCurProcessName(Small.getContext());
        // The process name must equal the package name, so any other process of the app, or one
        // whose name can't be read, skips all of the setup below.
        if (!TextUtils.isEmpty(processName) && processName.equals(Small.getContext().getPackageName())) {
            initHostConfig();

            Lg.d("------------HomeApplication.onCreate()--------------");
            // This must run after initHostConfig, because channelId is only assigned there.
            checkXiaomiChannel();
            if (is_xiaomi_channel){
                initMiStat();
            }

        }

    }

    //初始化主程序的一些
    private void initHostConfig() {
        String host_channelId = getCache().getAsString("host_channelId");
        if (!TextUtils.isEmpty(host_channelId)) {
            // Long.valueOf throws NumberFormatException if the cached text is not a whole number,
            // which aborts onCreate.
            channelId = Long.valueOf(host_channelId);
            Lg.d(logTag, " host_channelId : " + host_channelId);
        } else {
            // The channel defaults to 10000 when nothing is cached, so channel 20011 and the Mi
            // statistics branch can only come from a cached value.
            channelId = 10000L;
        }

        String host_projId = getCache().getAsString("host_projId");
        if (!TextUtils.isEmpty(host_projId)) {
            projId = Long.valueOf(host_projId);
            Lg.d(logTag, " host_projId : " + host_projId);
        } else {
            projId = 100L;
        }

        String host_appId = getCache().getAsString("host_appId");
        if (!TextUtils.isEmpty(host_appId)) {
            appId = Long.valueOf(host_appId);
            Lg.d(logTag, " host_appId : " + host_appId);
        } else {
            appId = 1000L;
        }

        String host_versionName = getCache().getAsString("host_versionName");
        if (TextUtils.isEmpty(host_versionName)) {
            host_versionName = "5.2.2.1";
        }
        versionName = host_versionName;
        Lg.d(logTag, " host_versionName : " + host_versionName);

        //JNIConfig配置
        JNIConfig2 jniConfig2 = new JNIConfig2();
        jniConfig2.setVercode(host_versionName);
        jniConfig2.setCachepath(Constant.JNICACHEPATH);
        jniConfig2.setSldbpath(Constant.DATABASEPATH);
        jniConfig2.setAvailsize(ApolloUtils.getSDFreeSize());
        // Channel 20067 takes its device id from a separate method. The result is also kept in
        // publicHID, so both share the same value.
        String deviceId = channelId == 20067 ? DeviceUtils.getDeviceIdFeiXun(Small.getContext()) : DeviceUtils.getDeviceId(Small.getContext());
        publicHID = deviceId;
        Lg.d(logTag, "deviceId : " + deviceId);
        jniConfig2.setDevId(deviceId);
        jniConfig2.setChnId(String.valueOf(channelId));
        jniConfig2.setMac(DeviceUtils.getLanMac());
        jniConfig2.setMac2(DeviceUtils.getWlanMac(Small.getContext()));
        jniConfig2.setAppId(String.valueOf(appId));
        jniConfig2.setProjId(String.valueOf(projId));
        // These give the native side the Java class, in slash-separated JNI form, and the names of
        // the two methods it calls back on JNIInterface.
        jniConfig2.setCallback_class_path("cn/braletor/ott/jni/JNIInterface");
        jniConfig2.setChatmsg_method_name("messageCallback");
        jniConfig2.setPullscreen_method_name("byteMessageCallback");

        String jniConfigJson = JSON.toJSONString(jniConfig2);
        Log.d(logTag, "JNIConfig = " + jniConfigJson);
        long start = System.currentTimeMillis();
        // The length is taken from getBytes(), which uses the platform default charset, so it
        // counts bytes rather than characters. A non-ASCII name makes it larger than
        // jniConfigJson.length().
        handleId = JNIInterface.getInstance().InitJNI(0, jniConfigJson, jniConfigJson.getBytes().length);
        long stop = System.currentTimeMillis();
        System.out.println("--------initJNI takes : " + (stop - start));
        Log.d(logTag, "jni handleId = " + handleId);
    }

    private void checkXiaomiChannel() {
        // Only channel 20011 sets the flag, and nothing here resets it to false.
        if (channelId == 20011) {
            is_xiaomi_channel = true;
        }
    }

    private void initMiStat() {
        MiStatInterface.initialize(Small.getContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", String.valueOf(channelId));
        MiStatInterface.setUploadPolicy(0,0);
    }
}
