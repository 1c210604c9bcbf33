package cn.braletor.ott.bean;

/**
 * Answer of the about-us (client configuration) request.
 */
public class AboutUsResultBean {

    private AboutUsDataBean data;

    public AboutUsDataBean getData() {
        return data;
    }

    public void setData(AboutUsDataBean data) {
        this.data = data;
    }
}
