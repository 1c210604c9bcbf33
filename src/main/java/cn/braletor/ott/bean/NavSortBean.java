package cn.braletor.ott.bean;

import java.util.List;

/**
 * The tab order kept by the manage dialog (cache keys nav_*_sort).
 */
public class NavSortBean {

    private List<NavigationItemBean> data;

    public List<NavigationItemBean> getData() {
        return data;
    }

    public void setData(List<NavigationItemBean> data) {
        this.data = data;
    }
}
