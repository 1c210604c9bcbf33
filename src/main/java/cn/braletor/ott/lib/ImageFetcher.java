package cn.braletor.ott.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.utils.Lg;

/**
 * Image loading over Glide 3.7 with the application context. Every load goes into the ImageView
 * itself (a Glide view target), so {@code Glide.clear(view)} and Glide's pause/resume apply to
 * it. Empty URLs just show the placeholder. Call on the main thread.
 */
public class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    /** Default placeholder: the dark tile colour. */
    static final int DEFAULT_COLOR = 0xFF2A2D33;

    private static ImageFetcher instance;

    private final Context context;
    /** Big local images by resource id, shared by the screens that show them. */
    private final SparseArray<BigImage> bigImages = new SparseArray<>();

    private ImageFetcher(Context context) {
        this.context = context;
    }

    public static synchronized ImageFetcher getInstance() {
        if (instance == null) {
            instance = new ImageFetcher(BaseApplication.getInstance());
        }
        return instance;
    }

    public void loadImage(String url, ImageView view) {
        load(url, view, new ColorDrawable(DEFAULT_COLOR));
    }

    /**
     * Loads with {@code placeholderRes} as placeholder and error image (none if it does not exist).
     */
    public void loadImage(String url, ImageView view, int placeholderRes) {
        load(url, view, drawableOf(placeholderRes));
    }

    public void loadCircleImage(String url, ImageView view) {
        loadCircle(url, view, new ColorDrawable(DEFAULT_COLOR));
    }

    public void loadCircleImage(String url, int placeholderRes, ImageView view) {
        loadCircle(url, view, drawableOf(placeholderRes));
    }

    /**
     * Loads a badge at its own size and sizes the view to it (scaled from the 1920 design).
     */
    public void loadImageAndUpdateSize(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).asBitmap()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            if (lp != null) {
                                lp.width = DisplayUtils.getPxOnHDpi(resource.getWidth());
                                lp.height = DisplayUtils.getPxOnHDpi(resource.getHeight());
                                view.setLayoutParams(lp);
                            }
                        }
                        super.setResource(resource);
                    }
                });
    }

    /**
     * Shows a large drawable (a full-screen background) decoded once as RGB_565 and shared by
     * reference count; each call must be matched by {@link #removeReference(int)}.
     */
    public void loadLocalBigImage(int resId, ImageView view) {
        BigImage image = bigImages.get(resId);
        if (image == null || image.bitmap.isRecycled()) {
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtils.ReadBitmapById(context, resId);
            } catch (Throwable e) {
                Lg.e(TAG, "loadLocalBigImage " + resId + " failed : " + e);
            }
            if (bitmap == null) {
                return;
            }
            image = new BigImage(bitmap);
            bigImages.put(resId, image);
        }
        image.references++;
        Glide.clear(view);
        view.setImageBitmap(image.bitmap);
    }

    /**
     * Drops one reference taken by {@link #loadLocalBigImage}; the bitmap is recycled with the last.
     */
    public void removeReference(int resId) {
        BigImage image = bigImages.get(resId);
        if (image == null) {
            return;
        }
        image.references--;
        if (image.references <= 0) {
            bigImages.remove(resId);
            image.bitmap.recycle();
        }
    }

    private void load(String url, ImageView view, Drawable placeholder) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(view);
            view.setImageDrawable(placeholder);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    private void loadCircle(String url, ImageView view, Drawable placeholder) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(view);
            view.setImageDrawable(placeholder);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .bitmapTransform(new CircleTransformation(context));
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    /**
     * The drawable of a resource, or null when the resource does not exist.
     */
    private Drawable drawableOf(int resId) {
        try {
            return context.getResources().getDrawable(resId, null);
        } catch (Exception e) {
            Lg.w(TAG, "no placeholder resource " + Integer.toHexString(resId));
            return null;
        }
    }

    private static class BigImage {
        final Bitmap bitmap;
        int references;

        BigImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Centre-crops the image to a circle.
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "cn.braletor.ott.lib.ImageFetcher.CircleTransformation";
        }
    }
}
