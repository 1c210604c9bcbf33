/*
 * A mutable holder for one ad: its media source, display length, several identifier strings and
 * link fields. The getters and setters only read and write the fields with no checks, so nulls and
 * any int value are kept exactly as given.
 */
package cn.braletor.ott.bean;

/**
 * One ad (splash ad or push message ad). Field names equal the property names: push layouts read
 * them by name. {@code timeLen} is in seconds.
 */
public class AdInfoBean {

    private String sourceUrl;
    /**
     * Stays 0 when never set, since an int field defaults to 0; a negative value is not rejected
     * here.
     */
    private int timeLen;
    private String name;
    /**
     * The identifiers from adSpaceId through adId are plain strings with no format checked; null
     * means the value was never set.
     */
    private String adSpaceId;
    private String advertiserId;
    private String activityId;
    private String dlyCode;
    private String adId;
    /**
     * linkType and linkUrl are stored separately and nothing here ties one to the other, so either
     * may be null on its own.
     */
    private String linkType;
    private String linkUrl;
    private String miaoZhenUrl;
    private String adMasterUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getTimeLen() {
        return timeLen;
    }

    /**
     * Takes the length in seconds as given, with no range check.
     */
    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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
