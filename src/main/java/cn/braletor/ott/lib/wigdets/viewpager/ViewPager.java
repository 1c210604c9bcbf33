/*
 * Both constructors only forward to the support ViewPager, so this type behaves exactly like it.
 */
package cn.braletor.ott.lib.wigdets.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager under the library's name.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
