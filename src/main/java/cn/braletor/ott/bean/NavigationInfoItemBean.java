/*
 * Describes one page tile as a serializable, mutable bean whose equality covers its displayed
 * content and its target but not where an adapter placed it. equals and hashCode use the same
 * seventeen fields, so two tiles from different tabs or positions with the same content compare
 * equal and hash alike. The contents list makes the type recursive: a banner tile's equality walks
 * all its children. Because the fields are mutable, a tile changed after being put in a HashSet or
 * used as a HashMap key may no longer be found there.
 */
package cn.braletor.ott.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One tile of a page. {@code viewtype} selects the holder (12 is the spacer); {@code actionParams} is
 * JSON text with keys p1..p5; {@code contents} holds the children of banner and scroll rows.
 * {@code navName} and {@code navPos} are set by the adapters and are not part of equality.
 * Field names equal the property names: push layouts read them by name.
 */
public class NavigationInfoItemBean implements Serializable {

    /**
     * An int, so a tile built with the no-argument constructor has viewtype 0.
     */
    private int viewtype;
    private String name;
    private String displayName;
    private String slogan;
    private String img;
    private String imgBack;
    private String topLeftCorner;
    private String topRightCorner;
    private String bottomLeftCorner;
    private String bottomRightCorner;
    private String contentId;
    /**
     * Carries an Action name such as OPEN_AREA_HOME_PAGE; Action.createAction turns any other
     * string, including null, into UNKNOWN.
     */
    private String action;
    private String actionParams;
    private String actionUrl;
    private int epgId;
    private String sid;
    /**
     * Children of the same type; null and an empty list differ in equals, so a tile without
     * children is not equal to one with an empty list.
     */
    private List<NavigationInfoItemBean> contents;
    /**
     * Left out of equals and hashCode, so setting navName or navPos does not change a tile's hash
     * while it sits in a hash-based collection.
     */
    private String navName;
    private int navPos;

    public NavigationInfoItemBean() {
    }

    /**
     * Sets only viewtype and leaves every other field null or 0, so two tiles built this way with
     * the same viewtype are equal.
     */
    public NavigationInfoItemBean(int viewtype) {
        this.viewtype = viewtype;
    }

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgBack() {
        return imgBack;
    }

    public void setImgBack(String imgBack) {
        this.imgBack = imgBack;
    }

    public String getTopLeftCorner() {
        return topLeftCorner;
    }

    public void setTopLeftCorner(String topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
    }

    public String getTopRightCorner() {
        return topRightCorner;
    }

    public void setTopRightCorner(String topRightCorner) {
        this.topRightCorner = topRightCorner;
    }

    public String getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public void setBottomLeftCorner(String bottomLeftCorner) {
        this.bottomLeftCorner = bottomLeftCorner;
    }

    public String getBottomRightCorner() {
        return bottomRightCorner;
    }

    public void setBottomRightCorner(String bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getEpgId() {
        return epgId;
    }

    public void setEpgId(int epgId) {
        this.epgId = epgId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<NavigationInfoItemBean> getContents() {
        return contents;
    }

    public void setContents(List<NavigationInfoItemBean> contents) {
        this.contents = contents;
    }

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public int getNavPos() {
        return navPos;
    }

    public void setNavPos(int navPos) {
        this.navPos = navPos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof: a subclass instance never equals a plain
        // NavigationInfoItemBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        NavigationInfoItemBean that = (NavigationInfoItemBean) o;
        // Compares primitives with == and references through Objects.equals, which treats two
        // nulls as equal; contents is compared with List.equals, element by element in order,
        // recursing into each child's equals.
        return viewtype == that.viewtype &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(slogan, that.slogan) &&
                Objects.equals(img, that.img) &&
                Objects.equals(imgBack, that.imgBack) &&
                Objects.equals(topLeftCorner, that.topLeftCorner) &&
                Objects.equals(topRightCorner, that.topRightCorner) &&
                Objects.equals(bottomLeftCorner, that.bottomLeftCorner) &&
                Objects.equals(bottomRightCorner, that.bottomRightCorner) &&
                Objects.equals(contentId, that.contentId) &&
                Objects.equals(action, that.action) &&
                Objects.equals(actionParams, that.actionParams) &&
                Objects.equals(actionUrl, that.actionUrl) &&
                epgId == that.epgId &&
                Objects.equals(sid, that.sid) &&
                Objects.equals(contents, that.contents);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the seventeen equals fields into an array; for a deep contents tree
        // each call recomputes every child's hash through List.hashCode, as nothing is cached.
        return Objects.hash(viewtype, name, displayName, slogan, img, imgBack, topLeftCorner,
                topRightCorner, bottomLeftCorner, bottomRightCorner, contentId, action, actionParams,
                actionUrl, epgId, sid, contents);
    }
}
