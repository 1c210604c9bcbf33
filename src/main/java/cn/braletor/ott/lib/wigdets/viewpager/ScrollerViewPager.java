/*
 * Adds nothing to ViewPager; it only gives the banner row's pager its own type, built like any
 * ViewPager.
 */
package cn.braletor.ott.lib.wigdets.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the banner row (holder2.ViewPagerViewHolder).
 */
public class ScrollerViewPager extends ViewPager {

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
