/*
 * Wraps a single NavigationItemBean supplied at construction and returned by its getter.
 */
package cn.braletor.ott.app.home.eventBean;

import cn.braletor.ott.bean.NavigationItemBean;

/**
 * 首页顺序改变时通知首页刷新
 */

public class UpdateHomePositionEvent {

    private NavigationItemBean navigationItemBean;

    /**
     * The reference is stored as passed, with no null check and no copy.
     */
    public UpdateHomePositionEvent(NavigationItemBean navigationItemBean) {
        this.navigationItemBean = navigationItemBean;
    }

    public NavigationItemBean getNavigationItemBean() {
        return navigationItemBean;
    }
}
