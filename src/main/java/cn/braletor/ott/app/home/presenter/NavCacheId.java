package cn.braletor.ott.app.home.presenter;

import java.util.List;

/**
 * The nav ids whose page is cached (JSON under home_cache_nav_ids_key).
 */
public class NavCacheId {

    private List<Integer> ids;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
