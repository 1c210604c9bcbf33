/*
 * Leaves a page at or left of center at full size and opacity, while a page to its right fades and
 * shrinks as it approaches; pages beyond one width away are hidden.
 */
package cn.braletor.ott.app.home.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 渐隐渐缩动画
 */
public class FadeScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.15f;

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
        }else if (position <= 0) { // [-1,0]
            // Resets every property so a page that was previously on the right loses any leftover
            // fade, offset and scale.
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }else if (position <= 1) { // (0,1]
            page.setAlpha(1 - position);
            // Shifting by -position widths cancels the pager's slide, so the page stays in place
            // while it fades and scales.
            page.setTranslationX(pageWidth * -position);
            // Scale runs from 1 at position 0 down to MIN_SCALE at 1; at 0.5 it is 0.15 + 0.85 *
            // 0.5 = 0.575, with alpha 0.5.
            float scaleFactor = MIN_SCALE + (1-MIN_SCALE)*(1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }else { // (1,+Infinity]
            page.setAlpha(0);
        }
    }
}
