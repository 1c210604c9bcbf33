/*
 * Wraps one navigation item bean set at construction and exposes it through a getter, with no
 * setter.
 */
package cn.braletor.ott.app.home.holder;

import cn.braletor.ott.bean.NavigationItemBean;

public class NavItemHolder {

    private NavigationItemBean navItem;

    public NavItemHolder(NavigationItemBean navItem){
        this.navItem = navItem;
    }

    public NavigationItemBean getNavItem() {
        return navItem;
    }
}
