package cn.braletor.ott.lib.wigdets.viewpager;

/**
 * The support PagerAdapter under the library's name.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

    public PagerAdapter() {
    }
}
