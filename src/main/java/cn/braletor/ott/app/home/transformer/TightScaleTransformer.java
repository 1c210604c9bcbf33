package cn.braletor.ott.app.home.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 相邻位置缩放
 */
public class TightScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float BASE_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if(position<-1){ //[-Infinity,-1)
            //This page is way off-screen to the left.
            page.setAlpha(0);
        } else if(position<=1){ //[-1,1]
            // Clamped at 0.9 once |position| reaches 0.1. It only drives translation and alpha,
            // because this transformer never scales the page.
            float scaleFactor = Math.max(MIN_SCALE,1-Math.abs(position));
            float vertMargin = pageHeight*(1-scaleFactor)/2;
            float horzMargin = pageWidth*(1-scaleFactor)/2;
            // Left pages move right and right pages move left, each by horzMargin minus half of
            // vertMargin.
            if(position<0){
                page.setTranslationX(horzMargin-vertMargin/2);
            }else{
                page.setTranslationX(-horzMargin+vertMargin/2);
            }

            // Fade the page relative to its size.
            page.setAlpha(BASE_ALPHA+(scaleFactor-MIN_SCALE)/(1-MIN_SCALE)*(1-BASE_ALPHA));
        } else{ //(1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }

    }
}
