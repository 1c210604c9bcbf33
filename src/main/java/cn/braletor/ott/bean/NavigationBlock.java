package cn.braletor.ott.bean;

import cn.braletor.ott.app.home.bean.AppExitLayout;

/**
 * The layout of one page block. {@code layout.layoutJson} is the JSON text
 * {@code {"layout":[{"c":60,"r":40},...]}}; {@code nameType} 0 adds a title row.
 */
public class NavigationBlock {

    private int blockId;
    private int blockType;
    private int nameType;
    private AppExitLayout layout;

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public int getNameType() {
        return nameType;
    }

    public void setNameType(int nameType) {
        this.nameType = nameType;
    }

    public AppExitLayout getLayout() {
        return layout;
    }

    public void setLayout(AppExitLayout layout) {
        this.layout = layout;
    }
}
