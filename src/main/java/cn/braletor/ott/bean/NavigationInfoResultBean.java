package cn.braletor.ott.bean;

/**
 * Answer of one tab's page request; {@code code} "1000" means success.
 */
public class NavigationInfoResultBean {

    private String code;
    private NavigationInfoBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NavigationInfoBean getData() {
        return data;
    }

    public void setData(NavigationInfoBean data) {
        this.data = data;
    }
}
