package cn.braletor.ott.lib.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.braletor.ott.app.home.AreaActivity;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.UtermNotifyMessageActivity;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.bean.UtermMessageEntity;
import cn.braletor.ott.eventBean.UtermNotifyMessageShowEvent;
import cn.braletor.ott.lib.AppManager;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.net.URLDecoder;

import de.greenrobot.event.EventBus;

/**
 * Base of the module's activities: keeps them in the AppManager stack and on the EventBus, reads
 * the launch parameters (epgId, push message), shows the user-chosen background and opens pages by
 * action name.
 */
public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /** Intent action of a page of another module: this prefix + the action name. */
    public static final String ACTION_PREFIX = "cn.braletor.ott.action.";
    /** Intent extra: the push message (UtermMessageEntity JSON) the page is started for. */
    public static final String EXTRA_UTERM_MESSAGE = "utermMessageEntity";

    /** The "epgId" parameter of the launching Intent; may be null. */
    protected String epgIdParam;
    /** The push message this page was started for; null if none. */
    protected UtermMessageEntity utermMessageEntity;
    private volatile boolean finished;
    private int bgResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        epgIdParam = intent.getStringExtra("epgId");
        String message = intent.getStringExtra(EXTRA_UTERM_MESSAGE);
        if (message != null) {
            utermMessageEntity = JSON.parseObject(message, UtermMessageEntity.class);
        }
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        finished = true;
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
        if (bgResId != 0) {
            ImageFetcher.getInstance().removeReference(bgResId);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    /**
     * True once finish() was called or the activity was destroyed; may be read from any thread.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Shows the background the user chose in the settings (SharePref SETTING_IMG_BG, an index into
     * BaseApplication.bgResources) in the view "activity_bg"; call it after setContentView.
     */
    protected void initBackGround() {
        ImageView bg = findViewById(R.id.activity_bg);
        if (bg == null) {
            Lg.e(TAG, "initBackGround: the layout has no view \"activity_bg\".");
            return;
        }
        int index = SharePrefUtils.getInt("SETTING_IMG_BG", -1);
        int resId = index > -1 && index < BaseApplication.bgResources.length
                ? BaseApplication.bgResources[index] : R.drawable.bg_test;
        if (bgResId != 0) {
            ImageFetcher.getInstance().removeReference(bgResId);
        }
        bgResId = resId;
        ImageFetcher.getInstance().loadLocalBigImage(bgResId, bg);
    }

    /**
     * Opens the page of an action, see {@link #openAction}.
     */
    public void startActivity(String action, String... params) {
        openAction(this, action, params);
    }

    /**
     * Opens the page of an action name ({@link Action}) with the given "key=value" parameters
     * (values URL-encoded), which the page gets as String extras (decoded). The area page is in
     * this module; the pages of other modules are asked for by the Intent action
     * {@link #ACTION_PREFIX} + action. Logs instead of throwing when no page answers.
     */
    public static void openAction(Context context, String action, String... params) {
        Intent intent = new Intent();
        if (Action.createAction(action) == Action.OPEN_AREA_HOME_PAGE) {
            intent.setClass(context, AreaActivity.class);
        } else {
            intent.setAction(ACTION_PREFIX + action);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (params != null) {
            for (String param : params) {
                int eq = param == null ? -1 : param.indexOf('=');
                if (eq > 0 && eq < param.length() - 1) {
                    String value = param.substring(eq + 1);
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (Exception e) {
                        // not encoded: kept as it is
                    }
                    intent.putExtra(param.substring(0, eq), value);
                }
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Lg.e(TAG, "no page for action " + action + " : " + e.getMessage());
        }
    }

    /**
     * A page may show a push message itself and return true; by default it does not.
     */
    protected boolean interceptUtermNotifyMessageShowEvent(UtermNotifyMessageShowEvent event) {
        return false;
    }

    /**
     * A push message to show: the page in front shows it itself or opens
     * UtermNotifyMessageActivity for it; pages behind it ignore it.
     */
    public void onEventMainThread(UtermNotifyMessageShowEvent event) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                || interceptUtermNotifyMessageShowEvent(event)) {
            return;
        }
        Intent intent = new Intent(this, UtermNotifyMessageActivity.class);
        intent.putExtra(EXTRA_UTERM_MESSAGE, JSON.toJSONString(event.getMessageEntity()));
        startActivity(intent);
    }
}
