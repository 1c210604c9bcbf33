/*
 * Wraps the service entry data in a single data field, which stays null until setData is called.
 */
package cn.braletor.ott.bean;

import cn.braletor.ott.app.home.bean.EntryDataBean;

/**
 * Answer of the service entry request.
 */
public class EntryResultBean {

    private EntryDataBean data;

    public EntryDataBean getData() {
        return data;
    }

    public void setData(EntryDataBean data) {
        this.data = data;
    }
}
