/*
 * Squashes each page horizontally toward its outer edge as it moves away from center.
 */
package cn.braletor.ott.app.home.transformer;

import android.view.View;

/**
 * 边缘缩放
 */
public class EdgeScaleTransformer extends BaseTransformer {
    @Override
    protected void transformView(View view, float position) {
        view.setPivotX(position < 0 ? 0f : view.getWidth());
        // At position -0.25 the pivot is the left edge and the scale is 0.75.
        view.setScaleX(position < 0f ? 1f + position : 1f - position);
    }

}
