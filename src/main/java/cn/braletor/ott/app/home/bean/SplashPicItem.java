package cn.braletor.ott.app.home.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can pass through Java serialization. A new item starts with fid as an
 * empty string, duration at zero and downloadOver false until set.
 */
public class SplashPicItem implements Serializable {

    private String downloadPath;

    private String name;

    private String fid = "";

    private long duration = 0;

    private boolean downloadOver = false;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDownloadOver() {
        return downloadOver;
    }

    public void setDownloadOver(boolean downloadOver) {
        this.downloadOver = downloadOver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}
