/*
 * Clips the image to a rounded rectangle of the view's size when a positive radius is set;
 * otherwise it draws like a plain ImageView.
 */
package cn.braletor.ott.lib.wigdets.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RoundedImageView1 extends ImageView {

    private float cornerRadius;
    /**
     * The path and the rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView1(Context context) {
        super(context);
    }

    public RoundedImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param radius corner radius in px, the same for all four corners
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less skips clipping entirely.
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The bounds cover the whole view, padding included.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving before clipPath and restoring afterwards keeps the clip from affecting anything
        // drawn later on this canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
