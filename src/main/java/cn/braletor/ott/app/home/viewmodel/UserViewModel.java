/*
 * Holds two independent pipelines, each a trigger MutableLiveData feeding a switchMap that starts
 * one repository request per trigger and maps its answer to a Boolean. checkUserState queries the
 * user server with this device's id, and saveUser writes the shared statics BaseApplication.userId
 * and userPic and posts a UserStateEvent when the user changed. refreshUnread queries unread
 * messages for BaseApplication.userId as it stands when the request starts. Calling it after
 * userReady has emitted therefore uses the user that saveUser last stored. Both trigger methods
 * use setValue and so belong on the main thread.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.braletor.ott.jni.JNIInterface;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.livebean.UserStateEvent;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Asks the user server who is logged in on this device (setting BaseApplication.userId and
 * userPic) and whether that user has unread messages.
 */
public class UserViewModel extends ViewModel {

    private final MutableLiveData<Long> userTrigger = new MutableLiveData<>();
    private final MutableLiveData<Long> unreadTrigger = new MutableLiveData<>();
    private final LiveData<Boolean> userReady;
    private final LiveData<Boolean> hasUnread;

    public UserViewModel() {
        userReady = Transformations.switchMap(userTrigger, new Function<Long, LiveData<Boolean>>() {
            @Override
            public LiveData<Boolean> apply(Long input) {
                // The device id is read anew for each trigger, inside apply.
                return Transformations.map(DataRepository.getInstance().getUserInfo(JNIInterface.getInstance().getConfig().getDevId()),
                        new Function<ResponseEntity<JSONObject>, Boolean>() {
                            @Override
                            public Boolean apply(ResponseEntity<JSONObject> response) {
                                return saveUser(response);
                            }
                        });
            }
        });

        hasUnread = Transformations.switchMap(unreadTrigger, new Function<Long, LiveData<Boolean>>() {
            @Override
            public LiveData<Boolean> apply(Long input) {
                return Transformations.map(DataRepository.getInstance().getUnread(BaseApplication.userId),
                        new Function<ResponseEntity<JSONObject>, Boolean>() {
                            @Override
                            public Boolean apply(ResponseEntity<JSONObject> response) {
                                // A missing body or a missing "data" object gives false, and so
                                // does a missing count, which getIntValue reads as 0.
                                JSONObject data = response.getData() == null ? null : response.getData().getJSONObject("data");
                                return data != null && data.getIntValue("count") > 0;
                            }
                        });
            }
        });
    }

    /**
     * True when a user is logged in and has a picture to show.
     */
    public LiveData<Boolean> getUserReady() {
        return userReady;
    }

    public LiveData<Boolean> getHasUnread() {
        return hasUnread;
    }

    public void checkUserState() {
        // The current time serves only as a fresh trigger value; its number is never read.
        userTrigger.setValue(System.currentTimeMillis());
    }

    public void refreshUnread() {
        unreadTrigger.setValue(System.currentTimeMillis());
    }

    /**
     * A failed request keeps the current user; another user than the known one is posted as a
     * UserStateEvent.
     */
    private Boolean saveUser(ResponseEntity<JSONObject> response) {
        JSONObject data = response.getData() == null ? null : response.getData().getJSONObject("data");
        if (data != null) {
            boolean login = data.getBooleanValue("login");
            // A null userId is read as "", so a first logged-out answer ("" after null) counts as
            // no change. For example, known "a" and an answer logged in as "b" posts the event,
            // while known null and login false does not.
            String known = TextUtils.isEmpty(BaseApplication.userId) ? "" : BaseApplication.userId;
            // When logged out, both fields are set to "", not null, so later comparisons and
            // isEmpty checks see a defined value.
            BaseApplication.userId = login ? data.getString("userId") : "";
            BaseApplication.userPic = login ? data.getString("userPic") : "";
            if (!known.equals(BaseApplication.userId)) {
                // The event is posted from the map function, so subscribers learn of the change
                // before userReady emits.
                EventBus.getDefault().post(new UserStateEvent());
            }
        }
        // The answer reflects the statics even when data was null, so a failed request reports the
        // previous user's state.
        return !TextUtils.isEmpty(BaseApplication.userId) && !TextUtils.isEmpty(BaseApplication.userPic);
    }
}
