/*
 * Starting the core parses the JSON configuration and keeps it, gives out a non-zero handle once,
 * and starts one daemon thread that polls the push queue. Every two seconds that thread issues a
 * GET for pending messages, unless the previous poll is still waiting for its answer. Each message
 * in the answer is turned back into text and passed to messageCallback, which maps its type to an
 * event posted on the default EventBus. getUserCheckTime runs separately and updates the login
 * fields of BaseApplication. The configuration is shared with JNIRequest and is read and written
 * under this object's lock.
 */
package cn.braletor.ott.jni;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.braletor.ott.app.home.bean.RefreshHomeEvent;
import cn.braletor.ott.bean.UtermMessageEntity;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.eventBean.DisableAppEventBean;
import cn.braletor.ott.eventBean.UtermMessageFlagEvent;
import cn.braletor.ott.eventBean.UtermNotifyMessageShowEvent;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.livebean.UserStateEvent;
import de.greenrobot.event.EventBus;

/**
 * The network core of the launcher, in Java (no native library exists): it keeps the
 * configuration it is started with and hands out a handle. Once started it polls the terminal
 * service's push queue and turns each message into its event ({@link #messageCallback}).
 */
public class JNIInterface {
    private static final String TAG = "JNIInterface";
    /**
     * Sleep between poll checks. When a poll is still outstanding at the end of a sleep, that tick
     * is skipped, so polls never overlap.
     */
    private static final long POLL_INTERVAL_MS = 2000;
    private static final JNIInterface instance = new JNIInterface();
    private JNIConfig2 config;
    /**
     * 0 means not started. It is set on the first successful start and kept across later starts.
     */
    private long handle;
    private Thread pollThread;
    /**
     * Volatile because the OkHttp worker thread clears it and the poll thread reads it. It is true
     * from the moment a poll is issued until its listener runs.
     */
    private volatile boolean polling;

    public static JNIInterface getInstance() {
        return instance;
    }

    /**
     * Starts the core with a JSON configuration; returns its handle, 0 when the configuration
     * cannot be read.
     */
    public synchronized long InitJNI(int mode, String configJson, int length) {
        try {
            // When parsing throws, the previous configuration is kept and 0 is returned.
            config = JSON.parseObject(configJson, JNIConfig2.class);
        } catch (RuntimeException e) {
            return 0;
        }
        if (config == null) {
            // Here config has already been overwritten with null, so getConfig and devId give null
            // until the next successful start.
            return 0;
        }
        if (handle == 0) {
            // Setting the low bit keeps the handle non-zero whatever the hash is. For example, a
            // hash of 0x1A2B4 gives 0x1A2B5.
            handle = System.identityHashCode(config) | 1L;
        }
        // Called under this method's lock, so two concurrent starts cannot create two poll
        // threads.
        startPushPolling();
        return handle;
    }

    public synchronized JNIConfig2 getConfig() {
        return config;
    }

    /**
     * Re-checks the user with the terminal service; when the login state differs from the known
     * one, updates it and posts a {@link UserStateEvent}. The answer also refreshes the server time.
     */
    public void getUserCheckTime(long handleId) {
        // Cache time 0 means this check always goes to the network. A missing configuration sends
        // an empty devId.
        JNIRequest.getInstance().get(BaseUrl.utermUrl + "/user?devId=" + JNIRequest.enc(devId()), 0,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject data;
                        try {
                            data = JSON.parseObject(result).getJSONObject("data");
                        } catch (RuntimeException e) {
                            Lg.e(TAG, "getUserCheckTime bad answer : " + result);
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        // A logged-out answer yields a null user even if the data also carries a
                        // userId.
                        String userId = data.getBooleanValue("login") ? data.getString("userId") : null;
                        String known = BaseApplication.userId;
                        // An empty and a null id count as the same state. Examples: known null
                        // with answer "" is unchanged; known "u1" with answer "u1" is unchanged;
                        // known "u1" with answer "u2" is a change.
                        boolean same = isEmpty(userId) ? isEmpty(known) : userId.equals(known);
                        if (!same) {
                            BaseApplication.userId = userId;
                            // The picture is cleared on logout and replaced on login.
                            BaseApplication.userPic = userId == null ? null : data.getString("userPic");
                            Lg.i(TAG, "user changed : " + known + " -> " + userId);
                            // Posted from the OkHttp worker thread that delivered the answer.
                            EventBus.getDefault().post(new UserStateEvent());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Lg.e(TAG, "getUserCheckTime failed : " + error);
                    }
                });
    }

    /**
     * A push message {"type":..,"msg":..} from the terminal service, posted as its event.
     */
    public void messageCallback(String message) {
        Lg.d(TAG, "messageCallback " + message);
        JSONObject m;
        try {
            m = JSON.parseObject(message);
        } catch (RuntimeException e) {
            Lg.e(TAG, "bad push message : " + message);
            return;
        }
        // A parse that yields no object is dropped silently.
        if (m == null) {
            return;
        }
        String type = m.getString("type");
        String msg = m.getString("msg");
        Object event;
        if ("disable".equals(type)) {
            event = new DisableAppEventBean(msg);
        } else if ("refresh".equals(type)) {
            event = new RefreshHomeEvent(true, msg);
        } else if ("clearCache".equals(type)) {
            event = new ClearHomeCacheEvent();
        } else if ("messageFlag".equals(type)) {
            event = new UtermMessageFlagEvent();
        } else if ("notify".equals(type)) {
            UtermMessageEntity entity;
            try {
                entity = JSON.parseObject(msg, UtermMessageEntity.class);
            } catch (RuntimeException e) {
                Lg.e(TAG, "bad notify message : " + msg);
                return;
            }
            event = new UtermNotifyMessageShowEvent(entity);
        } else {
            // A missing or unknown type is logged and dropped without posting anything.
            Lg.w(TAG, "unknown push message type " + type);
            return;
        }
        // Each message gives exactly one post, on the thread that called this method.
        EventBus.getDefault().post(event);
    }

    private void startPushPolling() {
        // The thread is started at most once; later starts reuse it.
        if (pollThread != null) {
            return;
        }
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when the thread is interrupted during its sleep.
                while (true) {
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!polling) {
                        poll();
                    }
                }
            }
        }, "push-poll");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    private void poll() {
        // Set before the request is made, so the ticks that come while it is outstanding skip
        // polling. If get reports an invalid URL right away, onError clears the flag at once.
        polling = true;
        JNIRequest.getInstance().get(BaseUrl.utermUrl + "/push/poll?devId=" + JNIRequest.enc(devId()), 0,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Cleared before parsing, so a malformed answer does not stop later polls.
                        polling = false;
                        JSONArray messages;
                        try {
                            messages = JSON.parseObject(result).getJSONArray("data");
                        } catch (RuntimeException e) {
                            Lg.e(TAG, "bad poll answer : " + result);
                            return;
                        }
                        if (messages == null) {
                            return;
                        }
                        for (int i = 0; i < messages.size(); i++) {
                            // Each element is written back to JSON text because messageCallback
                            // parses from a string. The messages are handled in array order on the
                            // OkHttp thread.
                            messageCallback(JSON.toJSONString(messages.get(i)));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        polling = false;
                    }
                });
    }

    /**
     * Shares the lock with InitJNI, so it never sees a configuration half replaced.
     */
    private synchronized String devId() {
        return config == null ? null : config.getDevId();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
