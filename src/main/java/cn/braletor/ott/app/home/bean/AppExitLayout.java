/*
 * Holds one layout record as a serializable value object: an integer id, a name, an integer type,
 * the layout itself as a JSON string, a description and an integer state, each read and written
 * through a plain getter and setter pair with no checks.
 */
package cn.braletor.ott.app.home.bean;

import java.io.Serializable;

public class AppExitLayout implements Serializable {
    private int layoutId;
    private String name;
    private int layoutType;
    /**
     * The JSON text is stored exactly as given; nothing here parses or validates it, so a null or
     * malformed value reaches whoever reads it.
     */
    private String layoutJson;
    private String description;
    private int state;

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutJson(String layoutJson) {
        this.layoutJson = layoutJson;
    }

    public String getLayoutJson() {
        return layoutJson;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
