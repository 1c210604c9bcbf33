package cn.braletor.ott.eventBean;

/**
 * The server disabled the app; {@code msg} is the JSON text of a DeviceAuthenResultBean.
 */
public class DisableAppEventBean {

    private String msg;

    public DisableAppEventBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
