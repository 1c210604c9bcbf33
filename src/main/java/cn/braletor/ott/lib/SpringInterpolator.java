package cn.braletor.ott.lib;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots the end value, swings back and settles.
 */
public class SpringInterpolator implements Interpolator {
    private static final float FACTOR = 0.4f;

    public SpringInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input)
                * Math.sin((input - FACTOR / 4) * (2 * Math.PI) / FACTOR) + 1);
    }
}
