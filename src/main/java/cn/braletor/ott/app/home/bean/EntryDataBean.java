/*
 * Holds a flat set of URL and identifier strings plus one int value, each read and written through
 * a plain getter and setter that store the value as given, with no checks, defaults or derived
 * values. Until a setter runs, each String field is null and the int field is 0. Implementing
 * Serializable lets an instance go through Java object serialization with all of these fields.
 */
package cn.braletor.ott.app.home.bean;

import java.io.Serializable;

/**
 * 自定义实体
 * 原支付地址等数据
 * */
public class EntryDataBean implements Serializable{
    /**
     * These four fields start with an uppercase letter, unlike most others. Their setters assign
     * without this. because each lowercase parameter name differs in case and so cannot shadow the
     * field.
     */
    private String PayViewUrl;
    private String WxPayUrl;
    private String WxBind;
    private String ShareDetail;
    private String carouselUrl;
    private String detailWebViewUrl;
    /**
     * Java's default serialized form records fields by name, so renaming any field here means data
     * serialized under the old name no longer restores into it.
     */
    private String bmsurl;
    private String epgid;

    public String getCdnpic() {
        return cdnpic;
    }

    public void setCdnpic(String cdnpic) {
        this.cdnpic = cdnpic;
    }

    /**
     * Field declarations are spread between the accessors. Instance field order in Java has no
     * effect on access or defaults, so where a field sits carries no meaning.
     */
    private String cdnpic;

    public String getEpgid() {
        return epgid;
    }

    public void setEpgid(String epgid) {
        this.epgid = epgid;
    }

    public String getMsg() {
        return Msg;
    }

    /**
     * Msg is assigned without this. because the parameter msg differs in case from the field.
     */
    public void setMsg(String msg) {
        Msg = msg;
    }

    private String Msg;

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    private String cdn;

    public String getCarouselUrl() {
        return carouselUrl;
    }

    public void setCarouselUrl(String carouselUrl) {
        this.carouselUrl = carouselUrl;
    }

    public String getPayViewUrl() {
        return PayViewUrl;
    }

    public void setPayViewUrl(String payViewUrl) {
        PayViewUrl = payViewUrl;
    }


    private String adsUrl;
    private String adIpInfo;


    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    public String getAdIpInfo() {
        return adIpInfo;
    }

    public void setAdIpInfo(String adIpInfo) {
        this.adIpInfo = adIpInfo;
    }

    public String getAdLogUrl() {
        return adLogUrl;
    }

    public void setAdLogUrl(String adLogUrl) {
        this.adLogUrl = adLogUrl;
    }

    private String adLogUrl;

    public String getEpgurl() {
        return Epgurl;
    }

    public void setEpgurl(String epgurl) {
        // Same bare assignment as the other uppercase fields. The parameter epgurl does not shadow
        // the field Epgurl.
        Epgurl = epgurl;
    }

    private String Epgurl;

    public String getJavaEpgurl() {
        return javaEpgurl;
    }

    public void setJavaEpgurl(String javaEpgurl) {
        this.javaEpgurl = javaEpgurl;
    }

    private String javaEpgurl;
    private String log;
    private String msBindUrl;
    /**
     * isYoukuBuy is the only non-String field. As an int it starts at 0 rather than null, so
     * reading it before any set returns 0 instead of an absent value.
     */
    private int isYoukuBuy;




    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getWxPayUrl() {
        return WxPayUrl;
    }

    public void setWxPayUrl(String wxPayUrl) {
        WxPayUrl = wxPayUrl;
    }

    public String getWxBind() {
        return WxBind;
    }

    public void setWxBind(String wxBind) {
        WxBind = wxBind;
    }

    public String getShareDetail() {
        return ShareDetail;
    }

    public void setShareDetail(String shareDetail) {
        ShareDetail = shareDetail;
    }

    public String getBmsurl() {
        return bmsurl;
    }

    public void setBmsurl(String bmsurl) {
        this.bmsurl = bmsurl;
    }

    public String getDetailWebViewUrl() {
        return detailWebViewUrl;
    }

    public void setDetailWebViewUrl(String detailWebViewUrl) {
        this.detailWebViewUrl = detailWebViewUrl;
    }

    public String getMsBindUrl() {
        return msBindUrl;
    }

    public void setMsBindUrl(String msBindUrl) {
        this.msBindUrl = msBindUrl;
    }

    /**
     * Returns the raw int as stored. Callers decide what each value means.
     */
    public int getIsYoukuBuy() {
        return isYoukuBuy;
    }

    public void setIsYoukuBuy(int isYoukuBuy) {
        this.isYoukuBuy = isYoukuBuy;
    }
}
