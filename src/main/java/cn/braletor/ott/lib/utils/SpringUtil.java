package cn.braletor.ott.lib.utils;

import android.util.Property;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

/**
 * "Edge bounce" when focus cannot move further: the focused view is pushed 5 px towards the edge
 * and springs back. One spring is shared; it is moved to a new view or axis when needed. Call on
 * the main thread.
 */
public class SpringUtil {
    private static Spring spring;
    private static Performer performer;
    private static View springView;

    public static void handleLeftEdge(View view) {
        bounce(view, View.TRANSLATION_X, -5);
    }

    public static void handleRightEdge(View view) {
        bounce(view, View.TRANSLATION_X, 5);
    }

    public static void handleDownEdge(View view) {
        bounce(view, View.TRANSLATION_Y, 5);
    }

    private static synchronized void bounce(View view, Property<View, Float> property, int start) {
        if (view == null) {
            return;
        }
        if (spring == null) {
            spring = SpringSystem.create().createSpring();
            spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));
        }
        if (performer == null || springView != view
                || !performer.getProperty().getName().equals(property.getName())) {
            // New view or axis: settle the old one where it belongs, then rebind.
            spring.setCurrentValue(spring.getEndValue());
            spring.removeAllListeners();
            spring.setAtRest();
            if (performer == null) {
                performer = new Performer(view, property);
            } else {
                performer.setTarget(view);
                performer.setProperty(property);
            }
            spring.addListener(performer);
            spring.setCurrentValue(start);
            spring.setEndValue(0);
            springView = view;
        } else if (spring.isAtRest()
                || (spring.getCurrentValue() <= 0 && Math.abs(spring.getCurrentValue()) < 1.5)) {
            // Same view and axis: restart only once the running bounce has settled.
            spring.setCurrentValue(start);
            spring.setEndValue(0);
        }
    }
}
