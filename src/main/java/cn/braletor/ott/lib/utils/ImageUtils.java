package cn.braletor.ott.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap decoding.
 */
public class ImageUtils {

    /**
     * Decodes a drawable resource as RGB_565 (half the memory of ARGB); null when it is missing.
     */
    public static Bitmap ReadBitmapById(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Decodes an image file; null when the file is missing or not an image.
     */
    public static Bitmap getDiskBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
