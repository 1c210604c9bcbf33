/*
 * Builds device identifiers from the Android id, the build serial or a MAC address, each falling
 * back to the next source when its value is empty. getDeviceIdFeiXun falls back to getDeviceId,
 * which in turn falls back to the LAN MAC. Every MAC lookup ends in readMac, which tries the sysfs
 * address file first, then the interface's hardware address, and otherwise returns NO_MAC.
 */
package cn.braletor.ott.lib.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Device identity: ids, model and MAC addresses.
 */
public class DeviceUtils {
    /**
     * Returned by readMac when no address can be read, so callers always get a non-null,
     * colon-separated string.
     */
    private static final String NO_MAC = "00:00:00:00:00:00";

    /**
     * The Android id, or the LAN MAC without colons when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // On the fallback the colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
        return TextUtils.isEmpty(id) ? getLanMac().replace(":", "") : id;
    }

    /**
     * FeiXun boxes carry their id in the build serial.
     */
    public static String getDeviceIdFeiXun(Context context) {
        String serial = Build.SERIAL;
        // Build.UNKNOWN counts as having no serial, the same as an empty one.
        return TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial) ? getDeviceId(context) : serial;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getLanMac() {
        return readMac("eth0");
    }

    public static String getWlanMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // When the Wi-Fi service or its connection info gives no MAC, the wlan0 interface is read
        // directly instead.
        return TextUtils.isEmpty(mac) ? readMac("wlan0") : mac;
    }

    private static String readMac(String name) {
        try {
            File address = new File("/sys/class/net/" + name + "/address");
            if (address.exists()) {
                // The sysfs file already holds the text form, and trim drops its trailing newline.
                return new String(Files.readAllBytes(address.toPath()), StandardCharsets.US_ASCII).trim();
            }
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] bytes = nif == null ? null : nif.getHardwareAddress();
            if (bytes != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two lower-case hex digits, with colons only between bytes,
                    // so {0x0A, 0x1B} gives 0a:1b.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (IOException e) {
            Lg.e("DeviceUtils", "read mac of " + name + ": " + e);
        }
        return NO_MAC;
    }
}
