/*
 * Pairs an enabled flag with a navigation sort bean, both fixed at construction since only getters
 * are provided.
 */
package cn.braletor.ott.app.home.holder;

import cn.braletor.ott.bean.NavSortBean;

public class NavSortHolder {

    private boolean enabled;

    private NavSortBean navSort;

    public NavSortHolder(boolean enabled, NavSortBean navSort){
        this.enabled = enabled;
        this.navSort = navSort;
    }

    public boolean getEnabled(){
        return enabled;
    }

    public NavSortBean getNavSort() {
        return navSort;
    }
}
