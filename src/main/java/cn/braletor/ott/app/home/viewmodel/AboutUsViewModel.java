/*
 * Fetches the about-us configuration, caches it as JSON and applies device-specific settings from
 * it. refresh pushes a new timestamp into queryTrigger, which makes responseEntityLiveData request
 * the data again. Each response then runs processResponse on a ThreadExecutor worker, and
 * saveResult emits true when the response carried data and false otherwise. processResponse writes
 * the user navigation id to BaseApplication and stores the JSON under "config_about_us" only when
 * it differs from the cached copy; only then does it re-apply the soft-decode setting. It
 * recomputes isWebKitErrorDevices on every successful response. The chain is built from
 * Transformations, so nothing is requested unless saveResult or responseEntityLiveData is
 * observed.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import cn.braletor.ott.bean.AboutUsDataBean;
import cn.braletor.ott.bean.AboutUsResultBean;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.base.BaseViewModel;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

public class AboutUsViewModel extends BaseViewModel<AboutUsResultBean> {

    private static final String TAG = "AboutUsViewModel";
    private final LiveData<Boolean> saveResult;
    private final MutableLiveData<String> queryTrigger = new MutableLiveData<>();

    public AboutUsViewModel() {
        responseEntityLiveData = Transformations.switchMap(queryTrigger,
                new Function<String, LiveData<ResponseEntity<AboutUsResultBean>>>() {
                    @Override
                    public LiveData<ResponseEntity<AboutUsResultBean>> apply(String input) {
                        return DataRepository.getInstance().getAboutUs();
                    }
                });

        saveResult = Transformations.switchMap(responseEntityLiveData,
                new Function<ResponseEntity<AboutUsResultBean>, LiveData<Boolean>>() {
                    @Override
                    public LiveData<Boolean> apply(ResponseEntity<AboutUsResultBean> input) {
                        return processResponse(input);
                    }
                });

    }

    public LiveData<Boolean> getSaveResult() {
        return saveResult;
    }

    public void refresh() {
        // A fresh timestamp makes each call a new value, so every call triggers a new request;
        // setValue requires the main thread.
        queryTrigger.setValue(String.valueOf(System.currentTimeMillis()));
    }


    private LiveData<Boolean> processResponse(final ResponseEntity<AboutUsResultBean> responseEntity) {
        // Starts empty and is filled by postValue from the worker, so observers see the outcome
        // only after the background work finishes.
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                AboutUsResultBean resultBean = responseEntity.getData();
                if (resultBean != null && resultBean.getData() != null) {
                    AboutUsDataBean data = resultBean.getData();
                    //保存用户导航id
                    BaseApplication.userNavId = data.getUserNavigationId();

                    // Comparing serialized JSON means an unchanged response leaves both the cache
                    // and the decode setting untouched.
                    final String jsonString = JSON.toJSONString(data);
                    String localJsonString = BaseApplication.getCache().getAsString("config_about_us");

                    if (localJsonString == null || (!localJsonString.equals(jsonString))) {
                        Lg.d(TAG, " 最新的关于我们数据保存到本地!");
                        BaseApplication.getCache().put("config_about_us", jsonString);
                        applyDecodeSetting();
                    } else {
                        Lg.d(TAG, " 本地已有最新的关于我们数据，无须更新");
                    }
                    // Evaluated after the put above, so it reads this response's config.
                    BaseApplication.isWebKitErrorDevices = isWebKitErrorDevice();
                    result.postValue(true);
                } else {
                    result.postValue(false);
                }
            }
        });
        return result;
    }


    private void applyDecodeSetting() {
        // Reads back the string just stored rather than the response object, so the setting comes
        // from the cached form.
        String localJsonString = BaseApplication.getCache().getAsString("config_about_us");
        if (!TextUtils.isEmpty(localJsonString)) {
            try {
                AboutUsDataBean dataBean = JSON.parseObject(localJsonString, AboutUsDataBean.class);
                if (dataBean != null && !TextUtils.isEmpty(dataBean.getSoftDecodeDevice())) {
                    String softDevices = dataBean.getSoftDecodeDevice();
                    // The list is separated by ';' and each entry is compared case-insensitively
                    // with the whole model name: for "ModelA;ModelB", a device reporting "modelb"
                    // matches the second entry.
                    String[] deviceArray = softDevices.split(";");
                    String deviceModel = DeviceUtils.getDeviceModel();
                    if (deviceArray != null) {
                        for (String temp : deviceArray) {
                            if (deviceModel.equalsIgnoreCase(temp)) {
                                // A match turns off the default media decode and saves 1 under
                                // SETTING_VIDEO_SWICH; the loop stops at the first match.
                                BaseApplication.defaultMediaDecode = false;
                                SharePrefUtils.saveInt("SETTING_VIDEO_SWICH", 1);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A cached string that fails to parse is dropped, so the next response is treated
                // as new and stored again.
                BaseApplication.getCache().remove("config_about_us");
            }
        }
    }

    /**
     * 判断是否为WebKit错误的设备
     */
    private boolean isWebKitErrorDevice() {
        // Without currentapiVersion_name the result is false. Otherwise the method checks whether
        // any ';'-separated entry is a case-sensitive prefix of that name: entry "AB" matches
        // "ABC" but not "abc".
        if (!TextUtils.isEmpty(BaseApplication.currentapiVersion_name)) {
            String localJsonString = BaseApplication.getCache().getAsString("config_about_us");
            if (!TextUtils.isEmpty(localJsonString)) {
                AboutUsDataBean about = JSON.parseObject(localJsonString, AboutUsDataBean.class);
                if (about != null && !TextUtils.isEmpty(about.getWebkitErrorDevices())) {
                    String[] devices = about.getWebkitErrorDevices().split(";");
                    for (int i = 0; i < devices.length; i++) {
                        if (BaseApplication.currentapiVersion_name.startsWith(devices[i])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
