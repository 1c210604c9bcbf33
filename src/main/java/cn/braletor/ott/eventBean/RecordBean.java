/*
 * Holds one play record as a mutable value with equality over all nine fields, so two records for
 * the same programme differ as soon as the play position moves by one millisecond. toString prints
 * every field, and hashCode agrees with equals.
 */
package cn.braletor.ott.eventBean;

import java.util.Objects;

/**
 * The latest play record of the user: programme {@code vid}/{@code vname}, its EPG id and action,
 * play position and duration (ms), and {@code childType} (0 shows the position, 1 the episode
 * {@code sid}, other values the {@code period}).
 */
public class RecordBean {

    /**
     * duration and currentPos are longs in milliseconds; for example currentPos 90000 of duration
     * 1800000 is 5 percent played, though nothing here checks currentPos against duration.
     */
    private long duration;
    private long currentPos;
    private int childType;
    private String sid;
    private String period;
    private String vid;
    private String vname;
    /**
     * epgId is a String here, while NavigationInfoItemBean keeps epgId as an int, so passing one
     * to the other needs a conversion.
     */
    private String epgId;
    private String action;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getEpgId() {
        return epgId;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecordBean that = (RecordBean) o;
        // Compares the three primitive fields with == first, then the six strings through
        // Objects.equals, where two nulls count as equal.
        return duration == that.duration &&
                currentPos == that.currentPos &&
                childType == that.childType &&
                Objects.equals(sid, that.sid) &&
                Objects.equals(period, that.period) &&
                Objects.equals(vid, that.vid) &&
                Objects.equals(vname, that.vname) &&
                Objects.equals(epgId, that.epgId) &&
                Objects.equals(action, that.action);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal records hash alike.
        return Objects.hash(duration, currentPos, childType, sid, period, vid, vname, epgId, action);
    }

    @Override
    public String toString() {
        // Null strings print as the text null, since string concatenation turns a null reference
        // into that word.
        return "RecordBean{duration=" + duration +
                ", currentPos=" + currentPos +
                ", childType=" + childType +
                ", sid=" + sid +
                ", period=" + period +
                ", vid=" + vid +
                ", vname=" + vname +
                ", epgId=" + epgId +
                ", action=" + action + "}";
    }
}
