/*
 * Holds one push message as parsed fields; block and layoutdata stay as raw JSON text here, to be
 * parsed by whoever reads them, while adInfoBeans carries the ads of an ad message as objects.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * A push (uterm) message. {@code showtype} 2 is a marquee, {@code cateid} 4 an ad message;
 * {@code block} is BlockContentEntity JSON text, {@code layoutdata} a widget layout, {@code keeptime} seconds.
 */
public class UtermMessageEntity {

    private String id;
    private String title;
    /**
     * priority is an int with no range check; nothing in this class orders messages by it.
     */
    private int priority;
    private int showtype;
    private int cateid;
    private String block;
    /**
     * keeptime and the int codes default to 0 when unset, and 0 matches neither showtype 2 nor
     * cateid 4.
     */
    private int keeptime;
    /**
     * Null until set; the setter stores the list reference as given, not a copy.
     */
    private List<AdInfoBean> adInfoBeans;
    private String layoutdata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public int getKeeptime() {
        return keeptime;
    }

    public void setKeeptime(int keeptime) {
        this.keeptime = keeptime;
    }

    public List<AdInfoBean> getAdInfoBeans() {
        return adInfoBeans;
    }

    public void setAdInfoBeans(List<AdInfoBean> adInfoBeans) {
        this.adInfoBeans = adInfoBeans;
    }

    public String getLayoutdata() {
        return layoutdata;
    }

    public void setLayoutdata(String layoutdata) {
        this.layoutdata = layoutdata;
    }
}
