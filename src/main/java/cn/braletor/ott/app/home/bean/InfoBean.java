/*
 * Groups a list of item beans with a visibility flag and a navigation id; each of the three
 * constructors sets only some of these fields.
 */
package cn.braletor.ott.app.home.bean;

import java.util.List;

public class InfoBean
{
    private List<ItemBean> itemBeanList;
    private boolean isVisible;
    private String navId;

    public InfoBean(List<ItemBean> itemBeanList, boolean isVisible)
    {
        this.itemBeanList = itemBeanList;
        this.isVisible = isVisible;
    }

    /**
     * Only the id is set here, so the item list stays null and the flag false until their setters
     * are called.
     */
    public InfoBean(String navId) {
        this.navId = navId;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    /**
     * Same defaults as the field initial values; the navigation id also stays null.
     */
    public InfoBean()
    {
        itemBeanList = null;
        isVisible = false;
    }

    public List<ItemBean> getItemBeanList()
    {
        return itemBeanList;
    }

    public void setItemBeanList(List<ItemBean> itemBeanList)
    {
        this.itemBeanList = itemBeanList;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setVisible(boolean isVisible)
    {
        this.isVisible = isVisible;
    }
}
