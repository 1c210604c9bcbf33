/*
 * Persists page contents from the home screen in BaseApplication's cache, one JSON entry per nav
 * id plus an index entry listing the ids. Every operation runs on ThreadExecutor. cacheNavInfo
 * writes the index first and then the entry, and it rolls both back when a write fails. initCache
 * reads the index and fills the SparseArray passed to the constructor with the entries that hold
 * non-empty item and layout lists. clearCache deletes every indexed entry and then the index
 * itself.
 */
package cn.braletor.ott.app.home.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavInfoCacheManager {

    private static final String TAG = "NavCacheExcutor";
    private static final String CACHE_KEY_NAV_IDS = "home_cache_nav_ids_key";

    private SparseArray<HomeNavInfoViewModel.NavInfo> navInfoCache;

    public NavInfoCacheManager(SparseArray<HomeNavInfoViewModel.NavInfo> navInfoCache) {
        this.navInfoCache = navInfoCache;
    }

    public void cacheNavInfo(int navId, HomeNavInfoViewModel.NavInfo navInfo) {
        ThreadExecutor.getInstance().excute(new CacheNavInfoTask(navId, navInfo));
    }

    /**
     * In-memory copy of the index, wrapped so that each call on it is synchronized while the
     * executor tasks use it.
     */
    private List<Integer> navIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Wrapper that is filled with navIds and serialized as the index value.
     */
    private NavCacheId navCacheId = new NavCacheId();

    private class CacheNavInfoTask implements Runnable {

        public int navId;
        public HomeNavInfoViewModel.NavInfo navInfo;

        public CacheNavInfoTask(int navId, HomeNavInfoViewModel.NavInfo navInfo) {
            this.navId = navId;
            this.navInfo = navInfo;
        }

        @Override
        public void run() {
            if (!navIds.contains(navId)) {
                navIds.add(navId);
                try {
                    navCacheId.setIds(navIds);
                    BaseApplication.getCache().put(CACHE_KEY_NAV_IDS, JSON.toJSONString(navCacheId));
                    Lg.d(TAG, "-----------update navIds cache success !------");
                } catch (Exception e) {
                    e.printStackTrace();
                    navIds.clear();
                    BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS);
                    Lg.e(TAG, "-----------update navIds failed , remove navIds cache !------");
                }
            }
            if (navIds.contains(navId)) {
                try {
                    // Entries are keyed by the index key plus "_" and the id, so navId 12 is
                    // stored as "home_cache_nav_ids_key_12"; 30 * 24 * 60 * 60 is 2,592,000.
                    BaseApplication.getCache().put(CACHE_KEY_NAV_IDS + "_" + navId, JSON.toJSONString(navInfo), 30 * 24 * 60 * 60);
                    Lg.d(TAG, "-----------save navInfo cache success , navId = ------" + navId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the id is removed and the shorter index is rewritten. If that
                    // write also fails, the whole index is dropped, and the partial entry is
                    // removed in either case.
                    navIds.remove(Integer.valueOf(navId));
                    Lg.e(TAG, "-----------save navInfo cache failed , remove this navId ,  navId = ------" + navId);
                    try {
                        navCacheId.setIds(navIds);
                        BaseApplication.getCache().put(CACHE_KEY_NAV_IDS, JSON.toJSONString(navCacheId));
                        Lg.d(TAG, "-----------update navIds cache success , second------");
                    } catch (Exception e1) {
                        navIds.clear();
                        BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS);
                        Lg.e(TAG, "-----------update navIds failed , remove navIds cache , second ------");
                    }
                    BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS + "_" + navId);
                    Lg.e(TAG, "-----------save navInfo cache failed , remove this navInfo ,  navId = ------" + navId);
                }
            }
        }
    }

    public void clearCache() {
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                try {
                    String navIdString = BaseApplication.getCache().getAsString(CACHE_KEY_NAV_IDS);
                    navIds.clear();
                    if (!TextUtils.isEmpty(navIdString)) {
                        Lg.d(TAG, "----------navIds cache string : " + navIdString);
                        NavCacheId id = JSON.parseObject(navIdString, NavCacheId.class);
                        if (id != null && id.getIds() != null) {
                            navIds.addAll(id.getIds());
                            Lg.d(TAG, "------------clearCache-----get navCacheId list success!");
                            for (int i = 0; i < navIds.size(); i++) {
                                BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS + "_" + navIds.get(i));
                            }
                        }
                    }
                    BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS);
                    navIds.clear();
                    Lg.i(TAG, "------------home cache clear------");
                } catch (Exception e) {

                }
            }
        });
    }

    public void initCache() {
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                try {
                    String navIdString = BaseApplication.getCache().getAsString(CACHE_KEY_NAV_IDS);
                    if (!TextUtils.isEmpty(navIdString)) {
                        Lg.d(TAG, "----------navIds cache string : " + navIdString);
                        NavCacheId id = JSON.parseObject(navIdString, NavCacheId.class);
                        if (id != null && id.getIds() != null) {
                            // Ids already listed are not added twice.
                            navIds.removeAll(id.getIds());
                            navIds.addAll(id.getIds());
                            Lg.d(TAG, "------------initNavInfoCache-----init navCacheId list success!");
                            for (int i = 0; i < navIds.size(); i++) {
                                try {
                                    String cache = BaseApplication.getCache().getAsString(CACHE_KEY_NAV_IDS + "_" + navIds.get(i));
                                    if (!TextUtils.isEmpty(cache)) {
                                        Lg.d(TAG, "----------navInfo navId = " + navIds.get(i) + " , cache string : " + cache);
                                        HomeNavInfoViewModel.NavInfo info = JSON.parseObject(cache, HomeNavInfoViewModel.NavInfo.class);
                                        // An entry whose item list or layout list is missing or
                                        // empty is skipped and stays in the cache.
                                        if (info == null || info.getInfoItemBeanList() == null || info.getLayoutItemList() == null ||
                                                info.getLayoutItemList().isEmpty() || info.getInfoItemBeanList().isEmpty()) {
                                            Lg.e(TAG, "-----------get navInfo cache is invalid , remove this navInfo ,  navId = ------" + navIds.get(i));
                                        } else {
                                            navInfoCache.put(navIds.get(i), info);
                                            Lg.d(TAG, "---------get navInfo cache success , navId = " + navIds.get(i) + "-----");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Only an entry that fails to read or parse is deleted; the
                                    // loop then moves on to the next id.
                                    BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS + "_" + navIds.get(i));
                                    Lg.e(TAG, "-----------get navInfo cache failed , remove this navInfo ,  navId = ------" + navIds.get(i));
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Lg.e(TAG, "------------initNavInfoCache-----failed!");
                    // A failure outside the per-entry loop, such as an unparsable index, deletes
                    // the index key.
                    BaseApplication.getCache().remove(CACHE_KEY_NAV_IDS);
                    Lg.e(TAG, "-----------update navIds failed , remove navIds cache !------");
                }
            }
        });
    }

}
