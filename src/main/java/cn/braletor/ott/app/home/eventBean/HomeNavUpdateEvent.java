/*
 * Immutable pair of an update flag and a NavSortBean, both set once in the constructor and exposed
 * only through getters.
 */
package cn.braletor.ott.app.home.eventBean;

import cn.braletor.ott.bean.NavSortBean;

/**
 * 通知主页更新导航栏数据
 */
public class HomeNavUpdateEvent {
    
    private boolean update; // 是否需要更新
    private NavSortBean userNavSortBean; // 用户排好序的导航栏项目

    /**
     * The bean reference is stored as passed, with no null check.
     */
    public HomeNavUpdateEvent(boolean update, NavSortBean userNavSortBean) {
        this.update = update;
        this.userNavSortBean = userNavSortBean;
    }

    public boolean isUpdate() {
        return update;
    }

    public NavSortBean getUserNavSortBean() {
        return userNavSortBean;
    }
}
