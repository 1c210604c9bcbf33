/*
 * Builds the device authentication request body from static fields of BaseApplication, read once
 * when the object is made; the setters can then overwrite any value before the body is sent.
 */
package cn.braletor.ott.bean;

import cn.braletor.ott.lib.base.BaseApplication;

/**
 * The body of the device authentication request. A new instance carries this device's id
 * ({@code BaseApplication.publicHID}) and the host identity (channel, app, project, version).
 */
public class DeviceAuthenBean {

    private String devId;
    private long chnId;
    private long appId;
    private long projId;
    private String version;

    /**
     * Copies the static values current at this moment, so a later change in BaseApplication does
     * not reach an instance already built; create it only after those fields hold their values.
     */
    public DeviceAuthenBean() {
        devId = BaseApplication.publicHID;
        chnId = BaseApplication.channelId;
        appId = BaseApplication.appId;
        projId = BaseApplication.projId;
        version = BaseApplication.versionName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public long getChnId() {
        return chnId;
    }

    public void setChnId(long chnId) {
        this.chnId = chnId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getProjId() {
        return projId;
    }

    public void setProjId(long projId) {
        this.projId = projId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
