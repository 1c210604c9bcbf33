/*
 * Wraps a list of layout items and defines equality and hashing purely by that list, so two beans
 * match when their lists are equal or both null.
 */
package cn.braletor.ott.app.home.bean;

import java.util.List;

public class LocalNavLayoutBean {
    private List<LayoutItem> layoutItemList;

    public LocalNavLayoutBean(List<LayoutItem> layoutItemList)
    {
        this.layoutItemList = layoutItemList;
    }

    public LocalNavLayoutBean()
    {

    }

    public List<LayoutItem> getLayoutItemList()
    {
        return layoutItemList;
    }

    public void setLayoutItemList(List<LayoutItem> layoutItemList)
    {
        this.layoutItemList = layoutItemList;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        LocalNavLayoutBean that = (LocalNavLayoutBean) o;
        // The null check avoids calling equals on a missing list; a null list matches only another
        // null list.
        if (layoutItemList != null)
            return layoutItemList.equals(that.layoutItemList);
        else
            return that.layoutItemList == null ;
    }

    @Override
    public int hashCode()
    {
        // A null list hashes to 0, consistent with equals treating two null lists as equal.
        return layoutItemList != null ? layoutItemList.hashCode() : 0;
    }
}
