/*
 * Turns the entry-address response from DataRepository into an EntryDataBean and, along the way,
 * writes the addresses it carries into static fields of BaseApplication and RequestUrl, then
 * initialises CIBNAd. Calling refresh() changes refreshTrigger, switchMap asks the repository for
 * a new response, and map passes each response through parseEntryResult. Both transformations are
 * lazy LiveData, so nothing is fetched or parsed until getEntryData() has an active observer.
 * Until then the globals keep whatever values they had.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import cn.braletor.ott.app.home.bean.EntryDataBean;
import cn.braletor.ott.bean.EntryResultBean;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.base.BaseViewModel;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.Utils;

import com.evvidor.advert.sdk.CIBNAd;
import com.evvidor.advert.sdk.config.RequestUrl;

public class EntryUrlViewModel extends BaseViewModel<EntryResultBean> {

    private static final String TAG = "EntryUrlViewModel";

    /**
     * Counter used only to start a fetch; its value reaches the switchMap function but is never
     * read there.
     */
    private final MutableLiveData<Integer> refreshTrigger = new MutableLiveData<>();

    /**
     * Built in the constructor from responseEntityLiveData, which is assigned just before it, so
     * the two assignments must stay in that order.
     */
    private LiveData<EntryDataBean> entryDataLiveData;

    public EntryUrlViewModel() {

        responseEntityLiveData = Transformations.switchMap(refreshTrigger, new Function<Integer, LiveData<ResponseEntity<EntryResultBean>>>() {
            @Override
            public LiveData<ResponseEntity<EntryResultBean>> apply(Integer input) {
                return fetchEntryUrl(input);
            }

            // input is ignored, so every trigger value requests the same entry data.
            public LiveData<ResponseEntity<EntryResultBean>> fetchEntryUrl(Integer input) {
                return DataRepository.getInstance().getEntryUrl();
            }
        });

        entryDataLiveData = Transformations.map(responseEntityLiveData, new Function<ResponseEntity<EntryResultBean>, EntryDataBean>() {
            @Override
            public EntryDataBean apply(ResponseEntity<EntryResultBean> response) {
                return mapEntry(response);
            }

            public EntryDataBean mapEntry(ResponseEntity<EntryResultBean> response) {
                return parseEntryResult(response);
            }
        });
    }

    public LiveData<EntryDataBean> getEntryData() {
        return entryDataLiveData;
    }

    /**
     * Uses setValue, so it must run on the main thread. The first call sets 1 and later calls add
     * one (1, 2, 3…); each call makes switchMap start a new repository request and drop the
     * previous source.
     */
    public void refresh() {
        refreshTrigger.setValue(refreshTrigger.getValue() == null ? 1 : refreshTrigger.getValue() + 1);
    }

    /**
     * Returns null when the entity, its data or the inner data is missing, and then touches no
     * global, so earlier values are kept. Otherwise every field below is overwritten, and each
     * helper call is given a fallback address next to the value from the response.
     */
    public EntryDataBean parseEntryResult(ResponseEntity<EntryResultBean> entryResultBeanResponseEntity) {

        EntryDataBean entryDataBean = null;

        if (entryResultBeanResponseEntity != null && entryResultBeanResponseEntity.getData() != null) {
            EntryResultBean entryResultBean = entryResultBeanResponseEntity.getData();
            if (entryResultBean.getData() != null) {
                entryDataBean = entryResultBean.getData();

                BaseApplication.epgUrl = Utils.getValidHttpUrl(entryDataBean.getEpgurl(), "http://epg.example");
                BaseApplication.cdnUrl = Utils.getValidHttpUrl(entryDataBean.getCdn(), "http://cdn.example");
                // Takes the cdnUrl assigned on the line above as an extra fallback, so this line
                // has to stay after that assignment.
                BaseApplication.cdnPicUrl = Utils.getValidHttpUrl2(entryDataBean.getCdnpic(), BaseApplication.cdnUrl, "http://img.cdn.example");
                BaseApplication.detailWebViewUrl = Utils.getValidHttpUrl(entryDataBean.getDetailWebViewUrl(), "http://detail.example");
                BaseApplication.wxBindUrl = Utils.getValidHttpUrl(entryDataBean.getWxBind(), "http://user.example/Login/Index/index");
                BaseApplication.msBindUrl = Utils.getValidHttpUrl(entryDataBean.getMsBindUrl(), "http://bind.example/Control/tvbind");
                BaseApplication.bmsurl = Utils.getValidHttpUrl(entryDataBean.getBmsurl(), "http://boss.example/api_02");
                BaseApplication.payViewUrl = Utils.getValidHttpUrl(entryDataBean.getPayViewUrl(), "http://pay.example/tvPayView");
                BaseApplication.carouselUrl = Utils.getValidHttpUrl(entryDataBean.getCarouselUrl(), "http://epg.example");
                Lg.i(TAG, "---------ini entry url success---------");
                RequestUrl.AD_BASE_URL = Utils.getValidHttpUrl(entryDataBean.getAdsUrl(), "http://203.0.113.1:8184/ads/api");
                RequestUrl.AD_IPINFO = Utils.getValidHttpUrl(entryDataBean.getAdIpInfo(), "http://203.0.113.2:8087/httplogen");
                RequestUrl.AD_LOGREPORT = Utils.getValidHttpUrl(entryDataBean.getAdLogUrl(), "http://adlog.example:8189/advertimentip");
                // Called only after the three ad addresses above have been assigned.
                RequestUrl.iniApiUrls();
                BaseApplication.isYoukuBuy = entryDataBean.getIsYoukuBuy();
                // appId, channelId and projId are joined with an empty string to pass them as
                // strings. This runs on every successful parse, so each refresh repeats the
                // initialisation.
                CIBNAd.init(BaseApplication.appId + "", "CIBN", BaseApplication.channelId + "", BaseApplication.projId + "", BaseApplication.publicTID,
                        BaseApplication.publicHID);
            }
        }

        return entryDataBean;
    }
}
