package cn.braletor.ott.app.home.reserve;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.livebean.AddDetailReserveBeanEvent;
import cn.braletor.ott.livebean.AddUserReserveEvent;
import cn.braletor.ott.livebean.ReserveBean;
import cn.braletor.ott.livebean.UserStateEvent;
import cn.braletor.ott.livedb.DbQueryListener;
import cn.braletor.ott.livedb.UserReserveHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reminds the user of the reserved programs in BaseApplication.userReservedList: when one starts
 * within a minute (server time), a toast names it and its page is opened, once per reservation.
 * Runs on the main thread.
 */
public class ReserveManager {
    private static final String TAG = "ReserveManager";
    /** A program is announced from this long before its start until this long after it, ms. */
    private static final long REMIND_AHEAD = 60 * 1000;
    /** The list is checked this often while it is not empty, ms. */
    private static final long CHECK_INTERVAL = 30 * 1000;
    private static ReserveManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Reservations already announced: program id + "@" + start time. */
    private final Set<String> reminded = new HashSet<>();

    public static synchronized ReserveManager getInstance() {
        if (instance == null) {
            instance = new ReserveManager();
        }
        return instance;
    }

    /**
     * Checks the reservations now, then every CHECK_INTERVAL while there are any.
     */
    public void startReserveCheck() {
        handler.removeCallbacks(checkRunnable);
        checkRunnable.run();
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis() + BaseApplication.timeDvalue;
            for (ReserveBean bean : BaseApplication.userReservedList) {
                long left = bean.getStartTime() - now;
                if (left <= REMIND_AHEAD && left > -REMIND_AHEAD
                        && reminded.add(bean.getProgramId() + "@" + bean.getStartTime())) {
                    remind(bean);
                }
            }
            if (!BaseApplication.userReservedList.isEmpty()) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    private void remind(ReserveBean bean) {
        Lg.i(TAG, "reserved program starts : " + bean.getProgramName() + " at " + bean.getStartTime());
        Context context = BaseApplication.getInstance();
        ToastUtils.show_style1(context, "您预约的节目《" + bean.getProgramName() + "》即将开始");
        if (!TextUtils.isEmpty(bean.getAction())) {
            BaseActivity.openAction(context, bean.getAction(), Utils.getUrlParameter("programId", bean.getProgramId()));
        }
    }

    /** A reservation was added in the user centre. */
    public void onEvent(AddUserReserveEvent event) {
        reload();
    }

    /** A reservation was added on a detail page. */
    public void onEvent(AddDetailReserveBeanEvent event) {
        reload();
    }

    /** The user changed: his reservations replace the list. */
    public void onEvent(UserStateEvent event) {
        reload();
    }

    /**
     * Reads the current user's reservations into BaseApplication.userReservedList again and
     * restarts the check.
     */
    private void reload() {
        UserReserveHelper.query(0, 100, new DbQueryListener() {
            @Override
            public void query(final List<ReserveBean> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.userReservedList.clear();
                        BaseApplication.addAllList(list);
                        startReserveCheck();
                    }
                });
            }
        });
    }
}
