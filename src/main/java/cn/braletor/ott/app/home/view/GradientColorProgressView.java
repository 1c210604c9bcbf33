/*
 * Draws a rounded progress bar straight onto the canvas. The setters only store a value and
 * invalidate. onDraw works everything out from the current size, padding, seekHeight and the
 * currentCount / maxCount ratio.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar of seekHeight px, centred vertically: a faint track and, over it, the
 * part currentCount / maxCount filled with a gradient from left to right.
 */
public class GradientColorProgressView extends View {
    private static final int TRACK_COLOR = 0x33FFFFFF;
    private static final int START_COLOR = 0xFFFFC000;
    private static final int END_COLOR = 0xFFFF6600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int seekHeight = 3;
    private int maxCount = 100;
    private int currentCount;

    public GradientColorProgressView(Context context) {
        super(context);
    }

    public GradientColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekHeight(int seekHeight) {
        this.seekHeight = seekHeight;
        invalidate();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    /**
     * Values outside 0..maxCount are drawn as empty or full.
     */
    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = (getHeight() - seekHeight) / 2f;
        float radius = seekHeight / 2f;
        rect.set(left, top, left + width, top + seekHeight);
        // The shader is cleared first because the paint still holds the previous frame's gradient,
        // which would override the track colour.
        paint.setShader(null);
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The fraction is clamped to 0..1 and is 0 when maxCount is not positive. With width 200,
        // currentCount 30 and maxCount 100, the fill ends 60 px after the left padding; with
        // maxCount 0 only the track is drawn.
        float fraction = maxCount <= 0 ? 0 : Math.max(0, Math.min(1f, currentCount / (float) maxCount));
        if (fraction > 0) {
            rect.right = left + width * fraction;
            // The gradient spans only the filled part, so the bar always runs from START_COLOR to
            // END_COLOR however short it is.
            paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
