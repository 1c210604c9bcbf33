package cn.braletor.ott.app.home.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 中心缩放
 */
public class CenterScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float BASE_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if(position<-1){ //[-Infinity,-1)
            //This page is way off-screen to the left.
            page.setAlpha(0);
        } else if(position<=1){ //[-1,1]
            //Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE,1-Math.abs(position));
            // The scale stops at MIN_SCALE once |position| reaches 0.15, so neighbour pages sit at
            // scale 0.85 and alpha 0.5; the centre page has alpha 1.
            float vertMargin = pageHeight*(1-scaleFactor)/2;
            float horzMargin = pageWidth*(1-scaleFactor)/2;
            // Pull the shrunken page back toward the centre. For a 1000x500 page at scale 0.85,
            // horzMargin is 75 and vertMargin is 37.5, so the shift is 75-18.75=56.25 px.
            if(position<0){
                page.setTranslationX(horzMargin-vertMargin/2);
            }else{
                page.setTranslationX(-horzMargin+vertMargin/2);
            }

            //Scale down the page(between MIN_SCALE and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            //Fade the page relative to its size.
            page.setAlpha(BASE_ALPHA+(scaleFactor-MIN_SCALE)/(1-MIN_SCALE)*(1-BASE_ALPHA));
        } else{ //(1,+Infinity]
            //This page is way off-screen to the right.
            page.setAlpha(0);
        }

    }

}
