package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.text.TextUtils;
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

    public void startMarquee() {
        running = true;
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    public void stopMarquee() {
        running = false;
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public boolean isFocused() {
        return running || super.isFocused();
    }
}
