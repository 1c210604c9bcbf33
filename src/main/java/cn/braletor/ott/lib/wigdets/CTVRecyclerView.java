package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;

import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

/**
 * TvRecyclerView used as a row inside another TvRecyclerView.
 */
public class CTVRecyclerView extends TvRecyclerView {

    private boolean isAChildView;

    public CTVRecyclerView(Context context) {
        super(context);
    }

    public CTVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTVRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param child true: keys across the row's scrolling direction (UP/DOWN in a horizontal row)
     *              are not handled here but left to the outer list
     */
    public void setIsAChildView(boolean child) {
        isAChildView = child;
    }

    /**
     * @param millisPerInch smooth-scroll time per inch of distance (default 25; larger is slower)
     */
    public void setSlowDownScrollSpeed(int millisPerInch) {
        scrollMillisPerInch = millisPerInch;
    }

    @Override
    protected boolean isKeyForOuterList(int direction) {
        return isAChildView && isCrossDirection(direction);
    }
}
