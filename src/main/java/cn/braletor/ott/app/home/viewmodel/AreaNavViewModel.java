/*
 * Loads the navigation list for an area code and exposes it filtered for display. setAreaCode
 * feeds areaCodeTrigger, which requests getHomeNavList with 1800 and that code. Each response
 * drives two outputs: navData maps it directly to the inner data bean, and toNavList builds
 * navList on a ThreadExecutor worker. toNavList also sets titleVisible from the response and keeps
 * only default-shown items, at most 12 of them. The position lookups read navList's current value,
 * so they return null or -1 until a list has arrived or while navList is not observed.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.bean.NavigationItemDataBean;
import cn.braletor.ott.bean.NavigationResultBean;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseViewModel;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AreaNavViewModel extends BaseViewModel<NavigationResultBean> {
    private static final String TAG = "HomeNavViewModel";
    private final MutableLiveData<String> areaCodeTrigger = new MutableLiveData<>();
    private final LiveData<List<NavigationItemBean>> navList;
    private final LiveData<NavigationItemDataBean> navData;
    private final MutableLiveData<Boolean> titleVisible = new MutableLiveData<>();

    public AreaNavViewModel() {
        responseEntityLiveData = Transformations.switchMap(areaCodeTrigger,
                new Function<String, LiveData<ResponseEntity<NavigationResultBean>>>() {
                    @Override
                    public LiveData<ResponseEntity<NavigationResultBean>> apply(String input) {
                        return DataRepository.getInstance().getHomeNavList(1800, input);
                    }
                });

        navList = Transformations.switchMap(responseEntityLiveData,
                new Function<ResponseEntity<NavigationResultBean>, LiveData<List<NavigationItemBean>>>() {
                    @Override
                    public LiveData<List<NavigationItemBean>> apply(ResponseEntity<NavigationResultBean> input) {
                        return toNavList(input);
                    }
                });

        navData = Transformations.map(responseEntityLiveData,
                new Function<ResponseEntity<NavigationResultBean>, NavigationItemDataBean>() {
                    @Override
                    public NavigationItemDataBean apply(ResponseEntity<NavigationResultBean> input) {
                        // Yields null when the response carries no data bean.
                        return input.getData() == null ? null : input.getData().getData();
                    }
                });
    }

    public void setAreaCode(String areaCode) {
        // setValue requires the main thread. Setting the same code again still triggers a new
        // request, because MutableLiveData dispatches every setValue.
        areaCodeTrigger.setValue(areaCode);
    }

    public LiveData<List<NavigationItemBean>> getNavList() {
        return navList;
    }

    public boolean isTitleVisible() {
        // Unboxes the stored value, so it throws NullPointerException until toNavList has posted
        // one, which happens only for a non-empty list.
        return titleVisible.getValue();
    }

    public int getSubjectIdAt(int pos) {
        NavigationItemBean navItem = getItemAt(pos);
        // Returns -1 when there is no item at pos.
        return navItem == null ? -1 : navItem.getSubjectId();
    }

    public int indexOfItem(NavigationItemBean itemBean) {
        if (itemBean != null && navList != null && navList.getValue() != null) {
            // The lookup uses the bean's equals, so it finds the first equal item, not only the
            // same instance.
            return navList.getValue().indexOf(itemBean);
        }
        return -1;
    }

    public LiveData<NavigationItemDataBean> getNavData() {
        return navData;
    }

    public NavigationItemBean getItemAt(int index) {
        // Example: with 12 items, index 12 returns null.
        if (navList == null || navList.getValue() == null || navList.getValue().size() <= index) {
            return null;
        }
        return navList.getValue().get(index);
    }

    protected LiveData<List<NavigationItemBean>> toNavList(final ResponseEntity<NavigationResultBean> responseEntity) {
        final MutableLiveData<List<NavigationItemBean>> liveData = new MutableLiveData<>();
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                NavigationResultBean navigationResultBean = responseEntity.getData();
                if (navigationResultBean == null || navigationResultBean.getData() == null ||
                        navigationResultBean.getData().getContent() == null) {
                    // A missing data bean or content list yields null, and titleVisible keeps its
                    // previous value.
                    liveData.postValue(null);
                    return;
                }
                JSON.toJSONString(navigationResultBean);
                if (navigationResultBean.getData().getContent().isEmpty()) {
                    Lg.i(TAG, "-----get nav list is empty !----");
                    // An empty list is posted unfiltered and leaves titleVisible unchanged.
                    liveData.postValue(navigationResultBean.getData().getContent());
                } else {
                    //如果没有isTitileHidden字段就默认不隐藏
                    if (navigationResultBean.getData().getIsTitileHidden() == 1) {
                        titleVisible.postValue(false);
                    } else {
                        titleVisible.postValue(true);
                    }
                    liveData.postValue(filterItems(navigationResultBean.getData().getContent()));
                }
            }
        });
        return liveData;
    }

    /**
     * 过滤掉非默认项，并限定最多12项
     */
    protected List<NavigationItemBean> filterItems(List<NavigationItemBean> items) {
        // The copy lets the loop below remove items while iterating, because a
        // CopyOnWriteArrayList iterator walks a snapshot; the caller's list is left untouched.
        CopyOnWriteArrayList<NavigationItemBean> filterNavList = new CopyOnWriteArrayList<>();
        filterNavList.addAll(items);
        for (NavigationItemBean temp : filterNavList) {
            // Keeps only items whose isDefaultShow is 1.
            if (temp.getIsDefaultShow() != 1) {
                filterNavList.remove(temp);
            }
        }
        while (filterNavList.size() > 12) {
            // An int argument selects remove(int index), which drops items from the end: 15 kept
            // items become the first 12.
            filterNavList.remove(filterNavList.size() - 1);
        }
        return filterNavList;
    }

}
