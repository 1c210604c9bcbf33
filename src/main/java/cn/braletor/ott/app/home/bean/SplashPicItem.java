/*
 * Serializable bean describing one splash picture: where it downloads from, its name, fid, display
 * duration and whether its download finished, plus optional ad fields. Every field is set and read
 * through plain getters and setters with no validation, so callers keep downloadPath, name and
 * downloadOver consistent with each other.
 */
package cn.braletor.ott.app.home.bean;

import java.io.Serializable;

public class SplashPicItem implements Serializable {

    /**
     * No default; null until setDownloadPath is called.
     */
    private String downloadPath;

    private String name;

    /**
     * Starts as an empty string, so getFid returns non-null until setFid is given null.
     */
    private String fid = "";

    /**
     * Zero until setDuration is called; the unit is whatever the caller stores.
     */
    private long duration = 0;

    /**
     * False on creation and changed only by setDownloadOver, so a new item reads as not yet
     * downloaded.
     */
    private boolean downloadOver = false;

    // Ad fields (an item with a non-empty adId is an ad; linkUrl is its click target).
    private String adId;
    /**
     * Unlike fid, these ad fields have no default and stay null until their setters run, so checks
     * on adId must handle null as well as empty.
     */
    private String linkUrl;
    private String adSpaceId;
    private String advertiserId;
    private String activityId;
    private String dlyCode;
    private String linkType;
    private String miaoZhenUrl;
    private String adMasterUrl;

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

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDlyCode() {
        return dlyCode;
    }

    public void setDlyCode(String dlyCode) {
        this.dlyCode = dlyCode;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getMiaoZhenUrl() {
        return miaoZhenUrl;
    }

    public void setMiaoZhenUrl(String miaoZhenUrl) {
        this.miaoZhenUrl = miaoZhenUrl;
    }

    public String getAdMasterUrl() {
        return adMasterUrl;
    }

    public void setAdMasterUrl(String adMasterUrl) {
        this.adMasterUrl = adMasterUrl;
    }
}
