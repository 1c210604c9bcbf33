/*
 * Two lists that must keep the same order, because entry i of blocks goes with entry i of content;
 * either list stays null until its setter runs.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * One tab's page: block layouts, paired by index with block contents.
 */
public class NavigationInfoBean {

    private List<NavigationBlock> blocks;
    private List<NavigationInfoBlockBean> content;

    public List<NavigationBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<NavigationBlock> blocks) {
        this.blocks = blocks;
    }

    public List<NavigationInfoBlockBean> getContent() {
        return content;
    }

    public void setContent(List<NavigationInfoBlockBean> content) {
        this.content = content;
    }
}
