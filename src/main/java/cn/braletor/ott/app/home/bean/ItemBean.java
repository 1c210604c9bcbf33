/*
 * Describes one grid cell: its index in the data source, how many columns and rows it spans
 * (fractions allowed), a view type, a data string and optional image and reflection image URLs.
 * The eight constructors differ only in which of these they take. Six of them derive data from the
 * position. Forms without a view type argument use 0, except the one taking explicit data, which
 * uses 1. All values stay mutable through setters afterwards.
 */
package cn.braletor.ott.app.home.bean;

public class ItemBean
{
    /**
     * 模块在数据源中的下标
     */
    private int position;
    /**
     * 水平方向张开区间数量,可以为小数
     */
    private double colSpan;
    /**
     * 垂直方向张开区间数量,可以为小数
     */
    private double rolSpan;
    /**
     * 样式类型
     */
    private int viewType;

    /**
     * 所要获得的数据
     */
    private String data;
    /**
     * Stays null unless passed to a constructor that takes it or set later.
     */
    private String imageUrl;
    private String reflectionImageUrl;

    public ItemBean(int position, int colSpan, int rolSpan)
    {
        this.position = position;
        // Integer spans widen to double here, so 2 becomes 2.0 and the getters always return
        // double.
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        // The derived name is one-based: position 0 gives "movie_1" and position 4 gives
        // "movie_5".
        this.data = "movie_"+(position+1);
        this.viewType = 0;
    }

    /**
     * Same as the integer form but keeps fractional spans, for example 1.5 columns.
     */
    public ItemBean(int position, double colSpan, double rolSpan)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        this.data = "movie_"+(position+1);
        this.viewType = 0;
    }

    public ItemBean(int position, String imageUrl, int colSpan, int rolSpan)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        this.data = "movie_"+(position+1);
        this.viewType = 0;
        this.imageUrl = imageUrl;
    }

    public ItemBean(int position, double colSpan, double rolSpan, int viewType)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        this.data = "movie_"+(position+1);
        this.viewType = viewType;
    }

    public ItemBean(int position, String imageUrl, int colSpan, int rolSpan, int viewType)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        this.data = "movie_"+(position+1);
        this.viewType = viewType;
        this.imageUrl = imageUrl;
    }

    public ItemBean(int position, String imageUrl, double colSpan, double rolSpan, int viewType)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        this.data = "movie_"+(position+1);
        this.viewType = viewType;
        this.imageUrl = imageUrl;
    }

    /**
     * This is the only constructor that sets the reflection URL.
     */
    public ItemBean(int position, String imageUrl, String reflectionImageUrl, int colSpan, int rolSpan, int viewType)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        // Unlike the other image forms, data is left empty here rather than derived from the
        // position.
        this.data = "";
        this.viewType = viewType;
        this.imageUrl = imageUrl;
        this.reflectionImageUrl = reflectionImageUrl;
    }

    public ItemBean(int position, int colSpan, int rolSpan, String data)
    {
        this.position = position;
        this.colSpan = colSpan;
        this.rolSpan = rolSpan;
        this.data = data;
        // Passing explicit data switches the view type to 1; imageUrl stays null in this form.
        this.viewType = 1;
    }

    public int getViewType()
    {
        return viewType;
    }

    public void setViewType(int viewType)
    {
        this.viewType = viewType;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public double getColSpan()
    {
        return colSpan;
    }

    public void setColSpan(double colSpan)
    {
        this.colSpan = colSpan;
    }

    public double getRolSpan()
    {
        return rolSpan;
    }

    public void setRolSpan(double rolSpan)
    {
        this.rolSpan = rolSpan;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getReflectionImageUrl() {
        return reflectionImageUrl;
    }

    public void setReflectionImageUrl(String reflectionImageUrl) {
        this.reflectionImageUrl = reflectionImageUrl;
    }
}
