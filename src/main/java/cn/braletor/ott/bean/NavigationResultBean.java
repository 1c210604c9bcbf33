package cn.braletor.ott.bean;

/**
 * Answer of the navigation (tab list) request: {@code {"data":{...}}}.
 */
public class NavigationResultBean {

    private NavigationItemDataBean data;

    public NavigationItemDataBean getData() {
        return data;
    }

    public void setData(NavigationItemDataBean data) {
        this.data = data;
    }
}
