package cn.braletor.ott.app.home.bean;

import cn.braletor.ott.bean.NavigationInfoItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The exit dialog's recommendations: a name, the grid layout and the tiles (never null when absent
 * from the JSON).
 */
public class AppExitDataBean {

    private String name;
    private AppExitLayout layout;
    private List<NavigationInfoItemBean> indexContents = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AppExitLayout getLayout() {
        return layout;
    }

    public void setLayout(AppExitLayout layout) {
        this.layout = layout;
    }

    public List<NavigationInfoItemBean> getIndexContents() {
        return indexContents;
    }

    public void setIndexContents(List<NavigationInfoItemBean> indexContents) {
        this.indexContents = indexContents;
    }
}
