/*
 * Sends the VIP check to the terminal service and passes the result back as an EventBus post, not
 * as a return value.
 */
package cn.braletor.ott.jni;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import de.greenrobot.event.EventBus;

/**
 * User checks done by the terminal service.
 */
public class UserHelper {
    private static final String TAG = "UserHelper";

    /**
     * Asks the VIP state of the current user; the answer is posted as a {@link VipStateEvent}.
     */
    public static void checkVipStatus() {
        // A null user id is sent as an empty value.
        String url = BaseUrl.utermUrl + "/vip?userId=" + JNIRequest.enc(BaseApplication.userId);
        // Cache time 0, so every check reaches the server.
        JNIRequest.getInstance().get(url, 0, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                boolean isVip;
                try {
                    JSONObject data = JSON.parseObject(result).getJSONObject("data");
                    // A missing data object or vip flag counts as not VIP and is still posted.
                    isVip = data != null && data.getBooleanValue("vip");
                } catch (Exception e) {
                    Lg.e(TAG, "checkVipStatus bad answer : " + result);
                    // An unparseable answer or a failed request posts nothing, so anyone waiting
                    // for the event gets no answer.
                    return;
                }
                // Posted from the OkHttp worker thread.
                EventBus.getDefault().post(new VipStateEvent(isVip));
            }

            @Override
            public void onError(String error) {
                Lg.e(TAG, "checkVipStatus failed : " + error);
            }
        });
    }
}
