package cn.braletor.ott.bean;

import java.util.List;

/**
 * One navigation tab. Equal when the {@code subjectId} is equal: lists compare tabs freshly parsed
 * from cached JSON with the loaded ones. {@code isDefaultShow} 1 shows the tab; {@code isSolidShow} 1
 * locks its place in the manage dialog.
 */
public class NavigationItemBean {

    private int subjectId;
    private String name;
    private int isDefaultShow;
    private int isSolidShow;
    private List<NavContentBean> content;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsDefaultShow() {
        return isDefaultShow;
    }

    public void setIsDefaultShow(int isDefaultShow) {
        this.isDefaultShow = isDefaultShow;
    }

    public int getIsSolidShow() {
        return isSolidShow;
    }

    public void setIsSolidShow(int isSolidShow) {
        this.isSolidShow = isSolidShow;
    }

    public List<NavContentBean> getContent() {
        return content;
    }

    public void setContent(List<NavContentBean> content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return subjectId == ((NavigationItemBean) o).subjectId;
    }

    @Override
    public int hashCode() {
        return subjectId;
    }
}
