package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose marquee, once started, runs without focus until stopped.
 */
public class AlwaysMarqueeTextView extends TextView {

    private boolean running;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marquee at the platform's speed, repeating forever.
     */
    public void setNormalMarqueeSpeed() {
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView's own marquee, which counts this view as focused from now on. TextView calls it
     * too, after each new layout.
     */
    @Override
    public void startMarquee() {
        running = true;
        super.startMarquee();
    }

    @Override
    public void stopMarquee() {
        running = false;
        super.stopMarquee();
    }

    @Override
    public boolean isFocused() {
        return running || super.isFocused();
    }
}
