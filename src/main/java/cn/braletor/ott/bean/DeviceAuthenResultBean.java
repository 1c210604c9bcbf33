package cn.braletor.ott.bean;

/**
 * Answer of device authentication; {@code code} 2011 means the app is disabled.
 */
public class DeviceAuthenResultBean {

    private int code;
    private DeviceAuthenDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DeviceAuthenDataBean getData() {
        return data;
    }

    public void setData(DeviceAuthenDataBean data) {
        this.data = data;
    }
}
