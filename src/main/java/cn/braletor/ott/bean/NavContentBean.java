package cn.braletor.ott.bean;

import java.util.List;

/**
 * What a tab opens when clicked: its first item is the target.
 */
public class NavContentBean {

    private List<NavigationInfoItemBean> indexContents;

    public List<NavigationInfoItemBean> getIndexContents() {
        return indexContents;
    }

    public void setIndexContents(List<NavigationInfoItemBean> indexContents) {
        this.indexContents = indexContents;
    }
}
