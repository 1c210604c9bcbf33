package cn.braletor.ott.bean;

import java.util.List;

/**
 * The splash configuration (cached as JSON under splash_screen_image).
 */
public class SplashResultBean {

    private List<SplashDataBean> data;

    public List<SplashDataBean> getData() {
        return data;
    }

    public void setData(List<SplashDataBean> data) {
        this.data = data;
    }
}
