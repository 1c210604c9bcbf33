package cn.braletor.ott.bean;

/**
 * The content block a push message carries in its {@code block} JSON text.
 */
public class BlockContentEntity {

    private NavigationInfoBlockBean data;

    public NavigationInfoBlockBean getData() {
        return data;
    }

    public void setData(NavigationInfoBlockBean data) {
        this.data = data;
    }
}
