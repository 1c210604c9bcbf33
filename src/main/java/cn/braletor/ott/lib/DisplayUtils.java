package cn.braletor.ott.lib;

import android.content.res.Resources;
import android.view.ViewGroup;

import cn.braletor.ott.lib.base.BaseApplication;

/**
 * Scales lengths of the 1920x1080 design to the real screen, by the screen width.
 */
public class DisplayUtils {
    private static final float DESIGN_WIDTH = 1920f;

    private static int screenWidth() {
        if (BaseApplication.ScreenWidth > 0) {
            return BaseApplication.ScreenWidth;
        }
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * A length of the 1920-wide design in real pixels (negative lengths allowed).
     */
    public static int getPxOnHDpi(int designPx) {
        return Math.round(designPx * screenWidth() / DESIGN_WIDTH);
    }

    /**
     * Like {@link #getPxOnHDpi} but MATCH_PARENT and WRAP_CONTENT pass unchanged.
     */
    public static int getAdaptValue(int value) {
        if (value == ViewGroup.LayoutParams.MATCH_PARENT || value == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return value;
        }
        return getPxOnHDpi(value);
    }
}
