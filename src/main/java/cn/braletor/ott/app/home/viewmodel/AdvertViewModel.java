/*
 * Fetches advert info and turns it into a cached splash picture list. refresh pushes a timestamp
 * into refreshTrigger, so each call makes a new request through DataRepository. Each resulting
 * list goes to requestSplash, which works on a ThreadExecutor worker and posts into a fresh
 * LiveData. getAdvert emits the JSON of the splash list, either newly cached or the identical
 * cached copy. It emits null when there are no adverts or no pictures, and in that case the
 * "splash_advert_new" entry is removed. In both non-null cases, missing splash files are
 * downloaded.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.braletor.ott.app.home.bean.SplashPicList;
import cn.braletor.ott.app.home.dialog.SplashUtils;
import cn.braletor.ott.bean.AdInfoBean;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AdvertViewModel extends ViewModel {

    private static final String TAG = "AdvertViewModel";
    private final LiveData<String> advertLiveData;
    private final MutableLiveData<Long> refreshTrigger = new MutableLiveData<>();

    public AdvertViewModel() {
        LiveData<List<AdInfoBean>> advertData = Transformations.switchMap(refreshTrigger,
                new Function<Long, LiveData<List<AdInfoBean>>>() {
                    @Override
                    public LiveData<List<AdInfoBean>> apply(Long input) {
                        return DataRepository.getInstance().getAdvertInfo();
                    }
                });

        advertLiveData = Transformations.switchMap(advertData,
                new Function<List<AdInfoBean>, LiveData<String>>() {
                    @Override
                    public LiveData<String> apply(List<AdInfoBean> input) {
                        return requestSplash(input);
                    }
                });
    }

    public LiveData<String> getAdvert() {
        return advertLiveData;
    }

    public void refresh() {
        // Uses setValue, so it must run on the main thread; the request only happens while
        // getAdvert is observed.
        refreshTrigger.setValue(System.currentTimeMillis());
    }

    private MutableLiveData<String> requestSplash(final List<AdInfoBean> advertList) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                // A null list is handled the same way as an empty one.
                if (advertList != null && !advertList.isEmpty()) {
                    Lg.i(TAG, "requestAdSplash : " + advertList.toString());
                    saveSplash(advertList, result);
                } else {
                    Lg.i(TAG, "requestAdSplash : clear advert ");
                    //如果没有广告则清空缓存的广告数据
                    BaseApplication.getCache().remove("splash_advert_new");
                    result.postValue(null);
                }
            }
        });
        return result;
    }


    private void saveSplash(List<AdInfoBean> advertList, MutableLiveData<String> result) {
        // The conversion can yield no pictures even from a non-empty advert list; that case also
        // clears the cache and emits null.
        SplashPicList splashPicList = SplashUtils.toSplashPicList(advertList);
        if (splashPicList != null && splashPicList.getPics() != null && !splashPicList.getPics().isEmpty()) {
            final String jsonString = JSON.toJSONString(splashPicList);
            //比较新数据与缓存的数据
            String splashInfo = BaseApplication.getCache().getAsString("splash_advert_new");
            // Data that differs replaces the cache before downloads start.
            if (TextUtils.isEmpty(splashInfo) || !splashInfo.equals(jsonString)) {
                BaseApplication.getCache().remove("splash_advert_new");
                BaseApplication.getCache().put("splash_advert_new", jsonString);
                SplashUtils.downloadMissingAdvertSplashes(splashPicList);
                Lg.d(TAG, " 开始下载广告系统的开屏广告");
                result.postValue(jsonString);
            } else {
                //缓存中有此广告数据
                Lg.i(TAG, "本地已经有此广告数据!!!");
                Lg.d(TAG, " 继续下载广告系统开屏广告");
                // Downloads are requested again for unchanged data, so pictures not yet on disk
                // are still fetched.
                SplashUtils.downloadMissingAdvertSplashes(splashPicList);
                // Emits the cached string, which equals the new JSON in this branch.
                result.postValue(splashInfo);
            }
        } else {
            BaseApplication.getCache().remove("splash_advert_new");
            result.postValue(null);
        }
    }

}
