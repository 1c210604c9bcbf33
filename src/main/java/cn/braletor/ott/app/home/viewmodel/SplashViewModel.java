/*
 * Turns each requestSplash call into one splash request and, on a background thread, one cache
 * update. refreshTrigger feeds a switchMap to DataRepository.getSplash, and its answer feeds a
 * second switchMap to saveSplash, so a newer request replaces the one still observed. saveSplash
 * splits the entries into one video URL and the pictures, and rewrites the cached picture lists
 * only when the configuration text changed. It then starts the picture downloads and, when needed,
 * downloadVideo, which stores the local video path from its answer.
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
import cn.braletor.ott.bean.SplashDataBean;
import cn.braletor.ott.bean.SplashResultBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the splash configuration and caches what SplashDialog shows: "splash_screen_type",
 * "splash_screen_image" (the configuration), "splash_screen_new"/"_old" (the pictures) and, for a
 * video, "splash_screen_video" (its local file). Emits true when a configuration was saved.
 */
public class SplashViewModel extends ViewModel {

    private static final String TAG = "SplashViewModel";
    private final LiveData<Boolean> splashReady;
    /**
     * Holds a timestamp, so each request sets a new value and the switchMap runs again.
     */
    private final MutableLiveData<Long> refreshTrigger = new MutableLiveData<>();

    public SplashViewModel() {
        LiveData<ResponseEntity<SplashResultBean>> splashData = Transformations.switchMap(refreshTrigger,
                new Function<Long, LiveData<ResponseEntity<SplashResultBean>>>() {
                    @Override
                    public LiveData<ResponseEntity<SplashResultBean>> apply(Long input) {
                        return DataRepository.getInstance().getSplash();
                    }
                });

        // Only runs while getSplashReady() has an observer.
        splashReady = Transformations.switchMap(splashData,
                new Function<ResponseEntity<SplashResultBean>, LiveData<Boolean>>() {
                    @Override
                    public LiveData<Boolean> apply(ResponseEntity<SplashResultBean> input) {
                        // saveSplash gets the answer's data, which may be null; in that case it
                        // posts false.
                        return saveSplash(input.getData());
                    }
                });
    }

    public LiveData<Boolean> getSplashReady() {
        return splashReady;
    }

    /**
     * Must be called on the main thread, since it uses setValue.
     */
    public void requestSplash() {
        refreshTrigger.setValue(System.currentTimeMillis());
    }

    private LiveData<Boolean> saveSplash(final SplashResultBean resultBean) {
        // Returned at once and filled later with postValue from the executor thread, so observers
        // see false or true only after the work below ends.
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                if (resultBean == null || resultBean.getData() == null || resultBean.getData().isEmpty()) {
                    result.postValue(false);
                    return;
                }
                try {
                    String video = null;
                    List<SplashDataBean> images = new ArrayList<>();
                    for (SplashDataBean dataBean : resultBean.getData()) {
                        // Only the first video entry's URL is kept. Later video entries and null
                        // entries are skipped, and every other entry counts as a picture.
                        if (dataBean != null && "video".equalsIgnoreCase(dataBean.getMediatype())) {
                            if (video == null) {
                                video = dataBean.getUrl();
                            }
                        } else if (dataBean != null) {
                            images.add(dataBean);
                        }
                    }
                    // The whole answer is serialised and compared with the saved configuration
                    // text, so any change, not only one to the pictures, rebuilds the lists.
                    String jsonString = JSON.toJSONString(resultBean);
                    // The picture list is rebuilt only when the configuration changed, so the
                    // download state of the cached pictures is kept otherwise.
                    if (!jsonString.equals(BaseApplication.getCache().getAsString("splash_screen_image"))) {
                        SplashPicList picList = SplashUtils.parseSplashPicList(new JSONArray(JSON.toJSONString(images)));
                        // A list that cannot be parsed ends with false before anything is written,
                        // so the previous cache stays as it was.
                        if (picList == null) {
                            result.postValue(false);
                            return;
                        }
                        String newList = BaseApplication.getCache().getAsString("splash_screen_new");
                        // The current list moves to splash_screen_old before it is replaced, so
                        // both the previous and the fresh pictures stay in the cache.
                        if (!TextUtils.isEmpty(newList)) {
                            BaseApplication.getCache().put("splash_screen_old", newList);
                        }
                        BaseApplication.getCache().put("splash_screen_new", JSON.toJSONString(picList));
                        BaseApplication.getCache().put("splash_screen_image", jsonString);
                        // A changed configuration forgets the saved video path, which lets the
                        // check below download the video again.
                        BaseApplication.getCache().remove("splash_screen_video");
                        Lg.d(TAG, " 最新的开机配置保存到本地");
                    }
                    // Written for every answer, even an unchanged one, so the type always follows
                    // the latest configuration.
                    BaseApplication.getCache().put("splash_screen_type", video == null ? "image" : "video");
                    SplashUtils.downloadPendingSplashScreens();
                    // A video whose path is already cached is not fetched again. After a failed
                    // download the key stays empty, so the next request tries once more.
                    if (video != null && TextUtils.isEmpty(BaseApplication.getCache().getAsString("splash_screen_video"))) {
                        downloadVideo(video);
                    }
                    // Posted after downloadVideo returns; the listener's later answer does not
                    // change this value.
                    result.postValue(true);
                } catch (Exception e) {
                    Lg.e(TAG, "save splash failed : " + e);
                    result.postValue(false);
                }
            }
        });
        return result;
    }

    /**
     * Downloads the splash video and keeps its local path under "splash_screen_video".
     */
    private void downloadVideo(final String url) {
        HttpRequest.getInstance().excute("getImageByFid", url, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Only an answer whose FileExist field is "1" stores the path; any other
                    // answer leaves the key unchanged.
                    if ("1".equals(response.optString("FileExist"))) {
                        BaseApplication.getCache().put("splash_screen_video", response.optString("LocalFile"));
                        Lg.i(TAG, "splash video saved : " + response.optString("LocalFile"));
                    }
                } catch (Exception e) {
                    Lg.e(TAG, "getImageByFid answer is invalid : " + result);
                }
            }

            @Override
            public void onError(String error) {
                Lg.e(TAG, "download splash video failed : " + error);
            }
        });
    }
}
