package cn.braletor.ott.lib.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import cn.braletor.ott.bean.AboutUsResultBean;
import cn.braletor.ott.bean.AdInfoBean;
import cn.braletor.ott.bean.DeviceAuthenResultBean;
import cn.braletor.ott.bean.EntryResultBean;
import cn.braletor.ott.bean.NavigationInfoResultBean;
import cn.braletor.ott.bean.NavigationResultBean;
import cn.braletor.ott.bean.SplashResultBean;
import cn.braletor.ott.eventBean.RecordBean;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ErrorModel;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvidor.advert.sdk.config.RequestUrl;

import java.util.List;

/**
 * Data source of the view models. Every request goes through JNIRequest (answers cached by full
 * URL) and every returned LiveData gets exactly one value, posted from a worker thread: a
 * ResponseEntity whose data is null when the request failed.
 */
public class DataRepository {

    private static final String TAG = "DataRepository";
    /**
     * Version number the entry server expects.
     */
    private static final String VERNO = "360290169229672448";

    /**
     * errorCode values: the server did not answer, or its answer could not be used. An HTTP error
     * gives its status code.
     */
    public static final int ERROR_CONNECT = 0;
    public static final int ERROR_DATA = 1;

    /**
     * handleCode values: which request failed.
     */
    public static final int HANDLE_ENTRY = 1;
    public static final int HANDLE_AUTHEN = 2;
    public static final int HANDLE_NAV_LIST = 3;
    public static final int HANDLE_NAV_INFO = 4;
    public static final int HANDLE_ABOUT_US = 5;
    public static final int HANDLE_SPLASH = 6;
    public static final int HANDLE_USER = 7;
    public static final int HANDLE_UNREAD = 8;
    public static final int HANDLE_RECORD = 9;

    private static final DataRepository instance = new DataRepository();

    private DataRepository() {
    }

    public static DataRepository getInstance() {
        return instance;
    }

    /**
     * Service entry; also takes BaseUrl.utermUrl from the answer's "utermUrl".
     */
    public LiveData<ResponseEntity<EntryResultBean>> getEntryUrl() {
        String url = BaseUrl.entryUrl + "?projid=" + BaseApplication.projId + "&appid=" + BaseApplication.appId
                + "&chnid=" + BaseApplication.channelId + "&verno=" + VERNO;
        BeanListener<EntryResultBean> listener = new BeanListener<EntryResultBean>(EntryResultBean.class, HANDLE_ENTRY) {
            @Override
            EntryResultBean parse(JSONObject body) {
                JSONObject data = body.getJSONObject("data");
                if (data != null && !TextUtils.isEmpty(data.getString("utermUrl"))) {
                    BaseUrl.utermUrl = data.getString("utermUrl");
                }
                return super.parse(body);
            }
        };
        JNIRequest.getInstance().get(url, 0, listener);
        return listener.result;
    }

    /**
     * Device authentication; paramsJson is the DeviceAuthenBean JSON.
     */
    public LiveData<ResponseEntity<DeviceAuthenResultBean>> getAuthenResult(String paramsJson) {
        BeanListener<DeviceAuthenResultBean> listener = new BeanListener<>(DeviceAuthenResultBean.class, HANDLE_AUTHEN);
        JNIRequest.getInstance().post(BaseUrl.authUrl, paramsJson, listener);
        return listener.result;
    }

    /**
     * Navigation list of an EPG id. The cache key is the URL HomePresenter deletes when the list is
     * empty.
     */
    public LiveData<ResponseEntity<NavigationResultBean>> getHomeNavList(int cacheSeconds, String epgId) {
        return get(BaseApplication.epgUrl + "/navigation?epgId=" + epgId, cacheSeconds,
                NavigationResultBean.class, HANDLE_NAV_LIST);
    }

    /**
     * One tab's page. cacheSeconds -2 is a prefetch: the answer is only kept in the cache, for 30
     * minutes, so a later load of the tab is served from it.
     */
    public LiveData<ResponseEntity<NavigationInfoResultBean>> getHomeNavInfo(String epgId, String navId, int cacheSeconds) {
        return get(BaseApplication.epgUrl + "/navContent?epgId=" + epgId + "&subjectId=" + navId,
                cacheSeconds == -2 ? 30 * 60 : cacheSeconds, NavigationInfoResultBean.class, HANDLE_NAV_INFO);
    }

    public LiveData<ResponseEntity<AboutUsResultBean>> getAboutUs() {
        return get(BaseApplication.epgUrl + "/aboutUs", 0, AboutUsResultBean.class, HANDLE_ABOUT_US);
    }

    public LiveData<ResponseEntity<SplashResultBean>> getSplash() {
        return get(BaseApplication.epgUrl + "/splash", 0, SplashResultBean.class, HANDLE_SPLASH);
    }

    /**
     * Login state of this device: the whole answer, {"data":{"login","userId","userPic"}}.
     */
    public LiveData<ResponseEntity<JSONObject>> getUserInfo(String devId) {
        return get(BaseUrl.utermUrl + "/user?devId=" + devId, 0, JSONObject.class, HANDLE_USER);
    }

    /**
     * Unread messages of a user: the whole answer, {"data":{"count"}}.
     */
    public LiveData<ResponseEntity<JSONObject>> getUnread(String userId) {
        return get(BaseUrl.utermUrl + "/unread?userId=" + userId, 0, JSONObject.class, HANDLE_UNREAD);
    }

    /**
     * Latest play record of a user (the answer's "data"); data null when there is none.
     */
    public LiveData<ResponseEntity<RecordBean>> getRecord(String userId) {
        BeanListener<RecordBean> listener = new BeanListener<RecordBean>(RecordBean.class, HANDLE_RECORD) {
            @Override
            RecordBean parse(JSONObject body) {
                JSONObject data = body.getJSONObject("data");
                return data == null ? null : data.toJavaObject(RecordBean.class);
            }
        };
        JNIRequest.getInstance().get(BaseUrl.utermUrl + "/record?userId=" + userId, 0, listener);
        return listener.result;
    }

    /**
     * Splash ads of the ad system; emits null when the request fails.
     */
    public LiveData<List<AdInfoBean>> getAdvertInfo() {
        final MutableLiveData<List<AdInfoBean>> result = new MutableLiveData<>();
        String url = RequestUrl.SPLASH_URL + "?appId=" + BaseApplication.appId + "&chnId=" + BaseApplication.channelId
                + "&tid=" + BaseApplication.publicTID + "&hid=" + BaseApplication.publicHID;
        JNIRequest.getInstance().get(url, 0, new HttpResponseListener() {
            @Override
            public void onSuccess(String body) {
                List<AdInfoBean> list = null;
                try {
                    list = JSON.parseArray(body, AdInfoBean.class);
                } catch (Exception e) {
                    Lg.e(TAG, "getAdvertInfo : bad answer " + e);
                }
                result.postValue(list);
            }

            @Override
            public void onError(String error) {
                Lg.e(TAG, "getAdvertInfo failed : " + error);
                result.postValue(null);
            }
        });
        return result;
    }

    private <T> LiveData<ResponseEntity<T>> get(String url, int cacheSeconds, Class<T> type, int handleCode) {
        BeanListener<T> listener = new BeanListener<>(type, handleCode);
        JNIRequest.getInstance().get(url, cacheSeconds, listener);
        return listener.result;
    }

    /**
     * Posts the parsed answer once. A body that is not a JSON object, or has no "data", also
     * carries ERROR_DATA (the bean is still delivered when it parsed).
     */
    private static class BeanListener<T> implements HttpResponseListener {
        final MutableLiveData<ResponseEntity<T>> result = new MutableLiveData<>();
        private final Class<T> type;
        private final int handleCode;

        BeanListener(Class<T> type, int handleCode) {
            this.type = type;
            this.handleCode = handleCode;
        }

        T parse(JSONObject body) {
            return body.toJavaObject(type);
        }

        @Override
        public void onSuccess(String body) {
            T bean = null;
            boolean hasData = false;
            try {
                JSONObject obj = JSON.parseObject(body);
                if (obj != null) {
                    hasData = obj.get("data") != null;
                    bean = parse(obj);
                }
            } catch (Exception e) {
                Lg.e(TAG, "bad answer (" + handleCode + ") : " + e);
            }
            ErrorModel error = bean != null && hasData ? null : new ErrorModel(ERROR_DATA, handleCode);
            result.postValue(new ResponseEntity<>(bean, error));
        }

        @Override
        public void onError(String message) {
            Lg.e(TAG, "request failed (" + handleCode + ") : " + message);
            int errorCode = ERROR_CONNECT;
            // JNIRequest reports an HTTP error as "HTTP <code> <url>".
            if (message != null && message.startsWith("HTTP ")) {
                try {
                    errorCode = Integer.parseInt(message.split(" ")[1]);
                } catch (Exception e) {
                    errorCode = ERROR_CONNECT;
                }
            }
            result.postValue(new ResponseEntity<T>(null, new ErrorModel(errorCode, handleCode)));
        }
    }
}
