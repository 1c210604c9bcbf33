/*
 * Both public methods build their toast through make, which uses a custom TextView as the toast's
 * view. They differ only in background colour and position. Text size, padding and corner radius
 * are design px scaled by DisplayUtils, so they keep their proportions on any screen width.
 */
package cn.braletor.ott.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with the launcher's own look: white text on a rounded dark box.
 */
public class ToastUtils {

    /**
     * Short message near the bottom of the screen (download states).
     */
    public static void show_common_style2(Context context, String msg) {
        Toast toast = make(context, msg, 0xCC1E1E1E);
        // The offset is 120 design px above the bottom edge; on a 1280-wide screen that is 80 px.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.getPxOnHDpi(120));
        toast.show();
    }

    /**
     * Short message in the middle of the screen.
     */
    public static void show_style1(Context context, String msg) {
        Toast toast = make(context, msg, 0xE0303030);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static Toast make(Context context, String msg, int bgColor) {
        // The application context keeps the toast from holding an activity that may close while it
        // shows; the fallback covers a context whose application context is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TextView text = new TextView(app);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(30));
        int padH = DisplayUtils.getPxOnHDpi(40);
        int padV = DisplayUtils.getPxOnHDpi(20);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(DisplayUtils.getPxOnHDpi(12));
        text.setBackground(bg);
        Toast toast = new Toast(app);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        return toast;
    }
}
