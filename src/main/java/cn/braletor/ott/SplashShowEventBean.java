package cn.braletor.ott;

/**
 * Posted when the splash is done ({@code show} true once the splash dialog is dismissed).
 */
public class SplashShowEventBean {

    private boolean show;

    public SplashShowEventBean(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
