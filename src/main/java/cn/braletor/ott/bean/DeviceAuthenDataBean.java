package cn.braletor.ott.bean;

/**
 * Device ids handed out by authentication, and the page shown when disabled.
 */
public class DeviceAuthenDataBean {

    private String tid;
    private String hid;
    private String disableUrl;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getDisableUrl() {
        return disableUrl;
    }

    public void setDisableUrl(String disableUrl) {
        this.disableUrl = disableUrl;
    }
}
