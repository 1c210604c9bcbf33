package cn.braletor.ott.app.home.bean;

/**
 * One picture of the switcher row: the big image, its thumbnail and whether it is the one shown.
 */
public class SwitcherItemBean {

    private String imageUrl;
    private String smallImage;
    private boolean selected;

    public SwitcherItemBean(String imageUrl, String smallImage) {
        this.imageUrl = imageUrl;
        this.smallImage = smallImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
