package cn.braletor.ott.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.braletor.ott.lib.utils.Lg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities (pushed by BaseActivity.onCreate, removed by onDestroy) and the
 * ways out of the application.
 */
public class AppManager {
    private static final String TAG = "AppManager";
    private static final AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest live activity, or null.
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every tracked activity, newest first.
     */
    private void finishAllActivity() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Normal exit: finishes all activities and ends the process.
     */
    public void AppExit(Context context) {
        Lg.i(TAG, "AppExit");
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Exit after a fatal start-up failure: schedules a fresh start of the application's launch
     * activity in one second, then exits like {@link #AppExit}.
     */
    public void crashAppExit(Context context) {
        Lg.e(TAG, "crashAppExit, restart app");
        try {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent restart = PendingIntent.getActivity(app, 0, launch,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
            }
        } catch (Exception e) {
            Lg.e(TAG, "schedule restart failed : " + e);
        }
        AppExit(context);
    }
}
