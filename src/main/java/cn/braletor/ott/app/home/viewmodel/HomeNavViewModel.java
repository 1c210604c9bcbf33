package cn.braletor.ott.app.home.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import cn.braletor.ott.bean.NavSortBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.bean.NavigationItemDataBean;
import cn.braletor.ott.bean.NavigationResultBean;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's navigation list: the list of an EPG id as AreaNavViewModel loads it, which this
 * also saves for the manage dialog (the full list "nav_all_sort", the default list
 * "nav_default_sort" and the default tab "nav_default_position") and shows in the user's order
 * ("nav_user_sort") when there is one.
 */
public class HomeNavViewModel extends AreaNavViewModel {
    private static final String TAG = "HomeNavViewModel";
    /**
     * True while the list comes from a server load, false after setNavItems.
     */
    private volatile boolean loading;

    /**
     * Must be called on the main thread.
     */
    public void loadNavList(String epgId) {
        loading = true;
        setAreaCode(epgId);
    }

    /**
     * Re-publishes the list in the user's order; must be called on the main thread. The cast works
     * because switchMap returns a MediatorLiveData.
     */
    public void setNavItems(List<NavigationItemBean> items) {
        loading = false;
        ((MutableLiveData<List<NavigationItemBean>>) getNavList()).setValue(items);
    }

    public boolean isLoading() {
        return loading;
    }

    public LiveData<List<NavigationItemBean>> getNavItems() {
        return getNavList();
    }

    public LiveData<NavigationItemDataBean> getNavItemData() {
        return getNavData();
    }

    @Override
    protected LiveData<List<NavigationItemBean>> toNavList(final ResponseEntity<NavigationResultBean> responseEntity) {
        final MutableLiveData<List<NavigationItemBean>> liveData = new MutableLiveData<>();
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                NavigationResultBean navigationResultBean = responseEntity.getData();
                if (navigationResultBean == null || navigationResultBean.getData() == null ||
                        navigationResultBean.getData().getContent() == null) {
                    liveData.postValue(null);
                    return;
                }
                List<NavigationItemBean> all = navigationResultBean.getData().getContent();
                if (all.isEmpty()) {
                    Lg.i(TAG, "-----get nav list is empty !----");
                    liveData.postValue(all);
                    return;
                }
                List<NavigationItemBean> defaults = filterItems(all);
                saveSort("nav_all_sort", all);
                saveSort("nav_default_sort", defaults);
                if (!defaults.isEmpty()) {
                    BaseApplication.getCache().put("nav_default_position", JSON.toJSONString(defaults.get(0)));
                }
                liveData.postValue(applyUserSort(all, defaults));
            }
        });
        return liveData;
    }

    private void saveSort(String key, List<NavigationItemBean> items) {
        NavSortBean sortBean = new NavSortBean();
        sortBean.setData(items);
        BaseApplication.getCache().put(key, JSON.toJSONString(sortBean));
    }

    /**
     * The user's order from "nav_user_sort", keeping only the items the server still lists (in
     * their fresh form); the default list when there is no usable user order.
     */
    private List<NavigationItemBean> applyUserSort(List<NavigationItemBean> all, List<NavigationItemBean> defaults) {
        String userSortString = BaseApplication.getCache().getAsString("nav_user_sort");
        if (TextUtils.isEmpty(userSortString)) {
            return defaults;
        }
        List<NavigationItemBean> sorted = new ArrayList<>();
        try {
            NavSortBean userSort = JSON.parseObject(userSortString, NavSortBean.class);
            if (userSort != null && userSort.getData() != null) {
                for (NavigationItemBean item : userSort.getData()) {
                    int index = all.indexOf(item);
                    if (index >= 0 && !sorted.contains(all.get(index))) {
                        sorted.add(all.get(index));
                    }
                }
            }
        } catch (Exception e) {
            Lg.e(TAG, "nav_user_sort is invalid , removed");
            BaseApplication.getCache().remove("nav_user_sort");
        }
        return sorted.isEmpty() ? defaults : sorted;
    }
}
