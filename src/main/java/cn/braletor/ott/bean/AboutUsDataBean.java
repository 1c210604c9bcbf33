package cn.braletor.ott.bean;

/**
 * Client configuration: the user's navigation id and the device lists ({@code ;}-separated)
 * for software decoding and WebKit problems. Cached as JSON under config_about_us.
 */
public class AboutUsDataBean {

    private String userNavigationId;
    private String softDecodeDevice;
    private String decodeDevice;
    private String webkitErrorDevices;

    public String getUserNavigationId() {
        return userNavigationId;
    }

    public void setUserNavigationId(String userNavigationId) {
        this.userNavigationId = userNavigationId;
    }

    public String getSoftDecodeDevice() {
        return softDecodeDevice;
    }

    public void setSoftDecodeDevice(String softDecodeDevice) {
        this.softDecodeDevice = softDecodeDevice;
    }

    public String getDecodeDevice() {
        return decodeDevice;
    }

    public void setDecodeDevice(String decodeDevice) {
        this.decodeDevice = decodeDevice;
    }

    public String getWebkitErrorDevices() {
        return webkitErrorDevices;
    }

    public void setWebkitErrorDevices(String webkitErrorDevices) {
        this.webkitErrorDevices = webkitErrorDevices;
    }
}
