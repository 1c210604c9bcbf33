package cn.braletor.ott.bean;

import java.util.List;

/**
 * Answer of the AI recommendation request: the recommended tiles.
 */
public class AIRecommendResultBean {

    private List<NavigationInfoItemBean> data;

    public List<NavigationInfoItemBean> getData() {
        return data;
    }

    public void setData(List<NavigationInfoItemBean> data) {
        this.data = data;
    }
}
