/*
 * Provides a RelativeLayout holding a single stretched ImageView. Instances come from obtain and
 * go back through recycle into a small static pool. The imageShow flag decides what loadImage
 * does: when false it shows a fixed resource, and when true it fetches the URL through
 * ImageFetcher. clearImage turns the flag off and resets the image; recoveryImage turns it on and
 * reloads.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;

public class SpringViewGroup extends RelativeLayout {
    private ImageView img;
    private boolean imageShow = false;
    /**
     * The static pool keeps at most two released instances across all callers. A release into a
     * full pool is dropped.
     */
    private static Pools.Pool<SpringViewGroup> pool = new Pools.SimplePool<SpringViewGroup>(2);

    private SpringViewGroup(Context context) {
        super(context);
        init();
    }

    /**
     * A pooled instance is returned with the Context it was built with; only imageShow is set from
     * the arguments.
     */
    public static SpringViewGroup obtain(Context context, boolean show_image) {
        SpringViewGroup springViewGroup = pool.acquire();
        if (springViewGroup == null) {
            springViewGroup = new SpringViewGroup(context);
        }
        springViewGroup.setImageShow(show_image);
        return springViewGroup;
    }

    /**
     * The image is cleared and the view detached before it is pooled, so the next obtain gets an
     * empty view that can be added to a new parent.
     */
    public void recycle() {
        clearImage();
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        pool.release(this);
    }

    public void setImageShow(boolean imageShow) {
        this.imageShow = imageShow;
    }

    /**
     * Neither the group nor the image takes focus; the image fills the group and is stretched with
     * FIT_XY.
     */
    private void init() {
        setFocusable(false);
        img = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        img.setFocusable(false);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setBackgroundResource(1006764086);
        img.setImageResource(1007091878);
        addView(img, params);
    }

    public void loadImage(String url) {
        if (!imageShow) {
            img.setImageResource(1007091878);
        } else {
            ImageFetcher.getInstance().loadImage(url, img);
        }
    }

    public void clearImage() {
        imageShow = false;
        img.setImageResource(1007091878);
        Util.setDefaultBackgroundDrawable(img);
    }

    /**
     * Sets imageShow even when url is empty, so a later loadImage fetches.
     */
    public void recoveryImage(String url) {
        imageShow = true;
        if (!TextUtils.isEmpty(url)) {
            ImageFetcher.getInstance().loadImage(url, img);
        }
    }
}
