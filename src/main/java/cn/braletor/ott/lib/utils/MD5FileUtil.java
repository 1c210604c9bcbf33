/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and hex-encoding the
 * 16-byte result. Any exception is logged and yields an empty string.
 */
package cn.braletor.ott.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of files.
 */
public class MD5FileUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex MD5 of the file's bytes; "" when the file cannot be read.
     */
    public static String getMD5(File file) {
        // Null, a directory or a missing file gives "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            byte[] md5 = digest.digest();
            char[] out = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++) {
                // The high nibble goes first, masked after the shift because bytes are signed, so
                // 0xAB gives "ab".
                out[i * 2] = HEX[(md5[i] >> 4) & 0xF];
                out[i * 2 + 1] = HEX[md5[i] & 0xF];
            }
            return new String(out);
        } catch (Exception e) {
            Lg.e("MD5FileUtil", "md5 of " + file + " failed : " + e);
            return "";
        }
    }
}
