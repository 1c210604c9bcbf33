package cn.braletor.ott.lib.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Frees the bitmaps a view shows.
 */
public class RecycleBitmap {

    /**
     * Detaches the view's image and background and recycles them when they are plain
     * BitmapDrawables (Glide's drawables are left to Glide).
     */
    public static void recycleImageView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            recycle(drawable);
        }
        Drawable background = view.getBackground();
        if (background instanceof BitmapDrawable) {
            view.setBackground(null);
            recycle(background);
        }
    }

    private static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
