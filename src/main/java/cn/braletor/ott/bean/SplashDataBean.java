package cn.braletor.ott.bean;

/**
 * One splash medium: {@code mediatype} "image" or "video", its URL and duration in seconds.
 */
public class SplashDataBean {

    private String mediatype;
    private String url;
    private int duration;

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
