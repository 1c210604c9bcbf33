/*
 * Runs the home screen of the TV app by turning view-model results, broadcasts and bus events into
 * calls on a HomePageView. Startup is a chain: a device-authentication result that allows the app
 * requests the entry data. Entry data then sets the epg id before it loads the navigation list,
 * and it also requests splash, advert, about-us, profile, VIP and message data. When about-us data
 * is saved, a nav-info prefetch is queued. Each tab's content is kept in memory by subject id,
 * with a load timestamp that gives a 30-minute freshness window, and a main-looper Handler runs
 * the delayed jobs. Bus events reach handleEventBus, which sends each one to its handler by type.
 */
package cn.braletor.ott.app.home.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.braletor.ott.AppExitEvent;
import cn.braletor.ott.app.home.bean.AppInitState;
import cn.braletor.ott.app.home.bean.MarqueeTask;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.app.home.holder.NavItemHolder;
import cn.braletor.ott.app.home.holder.NavSortHolder;
import cn.braletor.ott.app.home.holder.PlaceholderHolder;
import cn.braletor.ott.app.home.reserve.ReserveManager;
import cn.braletor.ott.app.home.dialog.SplashUtils;
import cn.braletor.ott.app.home.plugin.PluginUpgradeManager;
import cn.braletor.ott.app.home.view.HomePageView;
import cn.braletor.ott.app.home.viewmodel.AboutUsViewModel;
import cn.braletor.ott.app.home.viewmodel.AdvertViewModel;
import cn.braletor.ott.app.home.viewmodel.DeviceAuthenViewModel;
import cn.braletor.ott.app.home.viewmodel.EntryUrlViewModel;
import cn.braletor.ott.app.home.viewmodel.EpgIdViewModel;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.app.home.viewmodel.HomeNavViewModel;
import cn.braletor.ott.app.home.viewmodel.RecordViewModel;
import cn.braletor.ott.app.home.viewmodel.SplashViewModel;
import cn.braletor.ott.app.home.viewmodel.UserViewModel;
import cn.braletor.ott.bean.AboutUsDataBean;
import cn.braletor.ott.bean.BlockContentEntity;
import cn.braletor.ott.bean.DeviceAuthenBean;
import cn.braletor.ott.bean.DeviceAuthenResultBean;
import cn.braletor.ott.app.home.bean.EntryDataBean;
import cn.braletor.ott.bean.NavContentBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.bean.NavigationItemDataBean;
import cn.braletor.ott.bean.UtermMessageEntity;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.eventBean.DisableAppEventBean;
import cn.braletor.ott.app.home.bean.RefreshHomeEvent;
import cn.braletor.ott.eventBean.UpdateRecordEvent;
import cn.braletor.ott.eventBean.UtermMessageFlagEvent;
import cn.braletor.ott.eventBean.UtermNotifyMessageShowEvent;
import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.JNIInterface;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.jni.UserHelper;
import cn.braletor.ott.lib.CommonErrorDialog;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.base.BasePresenter;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.ErrorModel;
import cn.braletor.ott.lib.utils.IPv4Utils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.NetWorkUtils;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.livebean.AddDetailReserveBeanEvent;
import cn.braletor.ott.livebean.AddUserReserveEvent;
import cn.braletor.ott.livebean.ReserveBean;
import cn.braletor.ott.livebean.UserStateEvent;
import cn.braletor.ott.livedb.DbQueryListener;
import cn.braletor.ott.livedb.UserReserveHelper;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Keeps the screen's state in LiveData fields observed against the view's lifecycle owner, and in
 * two SparseArrays keyed by subject id. The three public constants are the values getAppInitState
 * returns.
 */
public class HomePresenter extends BasePresenter {

    //首页数据未初始化
    public static final int app_init_not_finish = 0;

    //首页初始化数据成功
    public static final int app_init_finish_success = 1;

    //首页初始化数据失败
    public static final int app_init_finish_failed = 2;

    private static final String TAG = "HomePresenter";

    /**
     * Queues a prefetch of the user's nav info; sent 5 s after about-us data is saved.
     */
    private static final int MSG_LOAD_NAV_INFO = 100;

    /**
     * Queues the installed-app report; sent 5 minutes after entry data arrives.
     */
    private static final int MSG_REPORT_APP_INFO = 101;

    /**
     * Starts the reserve check; sent from the reserve DB query callback so the check runs after
     * BaseApplication's reserved list has been refilled.
     */
    private static final int MSG_RESERVE_QUERY = 102;

    /**
     * Queues the one-time upgrade check; sent 2 s after a PlaceholderHolder event.
     */
    private static final int MSG_CHECK_UPGRADE = 103;

    /**
     * Recovers the view pager at the position in arg1; scheduleViewPagerRecover removes any
     * pending one first, so only the latest position runs.
     */
    private static final int MSG_RECOVER_VIEWPAGER = 104;

    /**
     * Target of every UI call, and source of the context and lifecycle owner used for view models,
     * receivers and observers.
     */
    private HomePageView homeView;

    /**
     * Index of the focused nav tab, set from findDefaultNavPosition or a nav select event;
     * getFocusPosition reads it as 0 while unset.
     */
    private MutableLiveData<Integer> focusPosition = new MutableLiveData<>();

    /**
     * Clock string; set when observation starts, on every time tick, and when the screen comes
     * back on while connected.
     */
    private MutableLiveData<String> timeText = new MutableLiveData<>();

    /**
     * Set true in init; set false by an authentication code of 2011 or by a disable event.
     * checkUpgradeOnce requires true.
     */
    private MutableLiveData<Boolean> appAllowed = new MutableLiveData<>();

    /**
     * One-shot flag: false from init until checkUpgradeOnce passes its checks once, then true for
     * the rest of the presenter's life.
     */
    MutableLiveData<Boolean> upgradeChecked = new MutableLiveData<>();

    /**
     * The running keep-time countdown, if any; replaced, after cancelling the old one, each time a
     * new marquee task is shown.
     */
    private MarqueeTimerTask marqueeTimer;

    /**
     * Current marquee; a null value hides the marquee, and the countdown posts null when the keep
     * time runs out.
     */
    private MutableLiveData<MarqueeTask> marqueeTaskLiveData = new MutableLiveData<>();

    /**
     * Message entity behind the current marquee, used only to report a marquee click.
     */
    private MutableLiveData<UtermMessageEntity> marqueeMessage = new MutableLiveData<>();

    /**
     * Null until the entry-data callback posts a state, which always has finishInit true;
     * initResult tells success from failure.
     */
    private MutableLiveData<AppInitState> appInitState = new MutableLiveData<>();

    /**
     * Created only in init when handleId is non-zero; it is handed the same navInfos array and is
     * written only when a tab's info changes.
     */
    private NavInfoCacheManager navInfoCache;

    /**
     * -1 until the first connected Ethernet (0) or Wi-Fi (1) state is seen.
     */
    private int networkType = -1;

    /**
     * 0 idle, 1 after screen off, 2 after screen on following an off; a connected network change
     * while at 2 calls refreshUserCheckTime, which resets it to 0.
     */
    private int screenState = 0;

    /**
     * Runs on the main looper so the view calls in these cases happen on the UI thread; returning
     * false lets the Handler's own handleMessage run too, which does nothing for a plain Handler.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOAD_NAV_INFO:
                    // The prefetch is skipped when there is no user nav id; the last argument is
                    // passed as is.
                    if(!TextUtils.isEmpty(BaseApplication.userNavId)){
                        DataRepository.getInstance().getHomeNavInfo(BaseApplication.hostEpgId,BaseApplication.userNavId,-2);
                    }
                    break;

                case MSG_REPORT_APP_INFO:
                    Util.reportInstalledAppInfo(BaseApplication.getInstance());
                    break;
                case MSG_RESERVE_QUERY:
                    ReserveManager.getInstance().startReserveCheck();
                    break;

                case MSG_CHECK_UPGRADE:
                    checkUpgradeOnce();
                    break;

                case MSG_RECOVER_VIEWPAGER:
                    // arg1 is the position stored by scheduleViewPagerRecover.
                    homeView.recoverViewPagerUI(message.arg1);
                    break;
            }
            return false;
        }
    });

    /**
     * Load time of the tab last passed to loadNavInfo; null means that subject has no entry in
     * navLoadTimes.
     */
    Long lastNavLoadTime;

    /**
     * Both receivers are registered with this one filter, so each one gets all five actions and
     * must check the action itself.
     */
    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Runs once a minute: checks the upgrade schedule, refreshes the clock, and resyncs the server
     * time offset.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared filter also delivers network and screen actions here, so only time ticks
            // get past this check.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                Lg.d(TAG, "time refresh.");
                checkUpgradeTime();
                timeText.setValue(TimeUtils.getHomeTimeInString());
                // The log computes server time as System.currentTimeMillis() plus timeDvalue, so
                // the value is an offset from local time.
                BaseApplication.timeDvalue = JNIRequest.getInstance().getServeTime();
                Lg.d(TAG, "------timeDvalue : " + BaseApplication.timeDvalue+" , servertime : "+(System.currentTimeMillis()+BaseApplication.timeDvalue));
            }
        }
    };

    /**
     * Handles connectivity and Wi-Fi changes plus screen on and off; screen state here decides
     * whether the next network change refreshes the user check time.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Lg.d(TAG, "internet changed.");
                onNetworkChanged(true);

            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                Lg.d(TAG, "wifi state changed.");
                onNetworkChanged(false);

            }else if(action.equals(Intent.ACTION_SCREEN_ON)){
                // A screen-on only counts after a screen-off; moving to state 2 arms
                // refreshUserCheckTime for the next connected network change.
                if(screenState==1){
                    screenState=2;
                    if(BaseApplication.is_network_connected){
                        //重新显示时间
                        timeText.setValue(TimeUtils.getHomeTimeInString());
                    }
                }

            }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                screenState=1;
            }
        }
    };

    /**
     * A single reusable Runnable, so removeCallbacks in loadNavInfo can cancel the pending load
     * before the task is posted again.
     */
    private NavLoadTask navLoadTask = new NavLoadTask();

    /**
     * Reused the same way as navLoadTask; loadNavInfo posts exactly one of the two per call.
     */
    private ViewPagerRecoverTask viewPagerRecoverTask = new ViewPagerRecoverTask();

    //key -> subjectId ; value -> last load time
    private SparseArray<Long> navLoadTimes = new SparseArray<>();

    //key -> subjectId ; value -> NavInfo
    private SparseArray<HomeNavInfoViewModel.NavInfo> navInfos = new SparseArray<>();

    /**
     * Every view model is fetched from the view's context in the constructor, so they share that
     * owner's scope.
     */
    private EpgIdViewModel epgIdViewModel;

    private DeviceAuthenViewModel deviceAuthViewModel;

    private EntryUrlViewModel entryUrlViewModel;

    private HomeNavViewModel homeNavViewModel;

    private HomeNavInfoViewModel homeNavInfoViewModel;

    private RecordViewModel recordViewModel;

    private SplashViewModel splashViewModel;

    private AboutUsViewModel aboutUsViewModel;

    private UserViewModel userViewModel;

    private AdvertViewModel advertViewModel;

    /**
     * Order matters: view models must exist before observeViewModels, and observers are attached
     * before init so values that init sets, such as the record load, reach them.
     */
    public HomePresenter(HomePageView view) {
        homeView = view;
        epgIdViewModel = ViewModelProviders.of(view.getContext()).get(EpgIdViewModel.class);
        deviceAuthViewModel = ViewModelProviders.of(view.getContext()).get(DeviceAuthenViewModel.class);
        entryUrlViewModel = ViewModelProviders.of(view.getContext()).get(EntryUrlViewModel.class);
        homeNavViewModel = ViewModelProviders.of(view.getContext()).get(HomeNavViewModel.class);
        homeNavInfoViewModel = ViewModelProviders.of(view.getContext()).get(HomeNavInfoViewModel.class);
        recordViewModel = ViewModelProviders.of(view.getContext()).get(RecordViewModel.class);
        splashViewModel = ViewModelProviders.of(view.getContext()).get(SplashViewModel.class);
        aboutUsViewModel = ViewModelProviders.of(view.getContext()).get(AboutUsViewModel.class);
        userViewModel = ViewModelProviders.of(view.getContext()).get(UserViewModel.class);
        advertViewModel = ViewModelProviders.of(view.getContext()).get(AdvertViewModel.class);
        observeViewModels();
        init();
    }

    /**
     * Binds every observer to the view's lifecycle owner, so LiveData delivers only while that
     * owner is active and drops the observer when it is destroyed.
     */
    private void observeViewModels() {

        deviceAuthViewModel.getAuthenResult().observe(homeView.getLifecyleOwner(), new Observer<DeviceAuthenResultBean>() {
            @Override
            public void onChanged(@Nullable DeviceAuthenResultBean data) {
                handleDeviceAuthen(data);
            }

            public void handleDeviceAuthen(@Nullable DeviceAuthenResultBean data) {
                // Only code 2011 disables the app; null data or any other code allows it. For
                // example, null data gives allowed=true, leaves TID and HID unchanged, and still
                // requests the entry URL.
                if (data != null && data.getCode() == 2011) {
                    Lg.e(TAG, "-----禁用----");

                    //禁用
                    homeView.disableApp(data.getData());
                    appAllowed.setValue(false);

                } else {
                    Lg.i(TAG, "----允许使用----");
                    appAllowed.setValue(true);
                    if (data != null && data.getData() != null) {
                        BaseApplication.publicTID = data.getData().getTid();
                        BaseApplication.publicHID = data.getData().getHid();
                    }

                    //请求首页入口
                    loadEntryUrl();
                }

            }
        });

        // Entry data drives the rest of startup; a null bean means the request failed and shows
        // the error dialog.
        entryUrlViewModel.getEntryData().observe(homeView.getLifecyleOwner(), new Observer<EntryDataBean>() {
            @Override
            public void onChanged(@Nullable EntryDataBean entryDataBean) {
                handleEntryData(entryDataBean);
            }

            public void handleEntryData(@Nullable EntryDataBean entryDataBean) {

                // finishInit is true on both paths, so after this callback getAppInitState returns
                // success or failed, never not-finished.
                AppInitState initState = new AppInitState();
                initState.finishInit = true;

                if (entryDataBean != null) {
                    initState.initResult = true;
                    // postValue hands delivery to the main thread, so the appInitState observer
                    // runs after this method returns.
                    appInitState.postValue(initState);

                    //上报用户信息
                    reportUserLogin();

                    //保存epgid
                    initEpgId(entryDataBean);

                    //请求首页导航
                    loadNavigation();

                    //检测插件更新
                    new PluginUpgradeManager(homeView.getContext()).checkPluginUpgrade();

                    //闪屏配置请求
                    initSplash();

                    //加载广告数据
                    loadAdvert();

                    // Reads whatever about-us config is in the cache now, before loadAboutUs
                    // requests new data.
                    applyAboutUsConfig();

                    //aboutus数据请求
                    loadAboutUs();

                    //获取用户头像
                    refreshUserProfile();

                    //检测是否vip用户
                    checkVipStatus();

                    checkVipStatus();

                    //刷新用户消息
                    refreshUserMessages();

                    BaseApplication.timeDvalue = JNIRequest.getInstance().getServeTime();
                    // 5分钟后再上报应用信息
                    handler.sendEmptyMessageDelayed(MSG_REPORT_APP_INFO, 5 * 60 * 1000L);

                } else {
                    // Failure is recorded before the error dialog shows, so getAppInitState
                    // reports failed while the dialog is up.
                    initState.initResult = false;
                    appInitState.postValue(initState);

                    //入口数据请求失败
                    showEntryError();
                }
            }
        });

        // A new navigation list resets focus and load times; an empty one shows the empty page and
        // drops the cached response.
        homeNavViewModel.getNavItems().observe(homeView.getLifecyleOwner(), new Observer<List<NavigationItemBean>>() {
            @Override
            public void onChanged(@Nullable List<NavigationItemBean> navigationItemBeanList) {
                handleNavItems(navigationItemBeanList);
            }

            public void handleNavItems(@Nullable List<NavigationItemBean> navigationItemBeanList) {
                if (navigationItemBeanList == null || navigationItemBeanList.isEmpty()) {
                    //空页面
                    homeView.showEmptyNav();

                    // The cache key is the request URL; with epgId "12" it ends in
                    // "/navigation?epgId=12".
                    String url = BaseApplication.epgUrl + "/navigation?epgId=" + epgIdViewModel.getEpgId();
                    JNIRequest.getInstance().delCacheByUrl(url, new HttpResponseListener.EmptyResponseListener());
                    Lg.i(TAG, "-----导航内容为空，删除本地导航缓存数据----- url = " + url);

                } else {

                    int position = findDefaultNavPosition(navigationItemBeanList);
                    Lg.d(TAG, "------default focus position : " + position+"-----");

                    // Focus is set before showHomeNav so the view can read getFocusPosition while
                    // it builds the tabs.
                    focusPosition.setValue(position);

                    // Clearing load times makes each tab load again on its next visit; NavLoadTask
                    // then takes the in-memory NavInfo if one exists and otherwise requests it.
                    navLoadTimes.clear();
                    homeView.showHomeNav(epgIdViewModel.getEpgId(), navigationItemBeanList,
                            position, homeNavViewModel.isLoading());
                }
            }
        });

        // Logo and background change only when their URLs are non-empty, so an item without them
        // keeps the current images.
        homeNavViewModel.getNavItemData().observe(homeView.getLifecyleOwner(), new Observer<NavigationItemDataBean>() {
            @Override
            public void onChanged(@Nullable NavigationItemDataBean item) {
                handleNavItemData(item);
            }

            public void handleNavItemData(@Nullable NavigationItemDataBean item) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getLogoimg())) {
                        homeView.updateLogo(item.getLogoimg());
                    }

                    if (!TextUtils.isEmpty(item.getBackimg())) {
                        homeView.updateBackground(item.getBackimg());
                    }
                }

            }
        });

        // Delivers one tab's content; a good result stamps the load time and updates the cache
        // only when the content changed.
        homeNavInfoViewModel.getNavInfo().observe(homeView.getLifecyleOwner(), new Observer<HomeNavInfoViewModel.NavInfo>() {
            @Override
            public void onChanged(@Nullable HomeNavInfoViewModel.NavInfo navInfo) {
                handleNavInfo(navInfo);
            }

            public void handleNavInfo(@Nullable HomeNavInfoViewModel.NavInfo navInfo) {
                // Missing or empty info or layout lists count as a failure for the tab at
                // navInfo.position.
                if (navInfo == null || navInfo.getInfoItemBeanList() == null || navInfo.getLayoutItemList() == null
                        || navInfo.getLayoutItemList().isEmpty() || navInfo.getInfoItemBeanList().isEmpty()) {
                    homeView.showNavInfoError(navInfo.position, "获取数据失败");
                } else {
                    // Stamping the load time starts the 30-minute window that loadNavInfo checks
                    // for this subject.
                    int subjectId = homeNavViewModel.getSubjectIdAt(navInfo.position);
                    navLoadTimes.put(subjectId, System.currentTimeMillis());

                    homeView.showNavInfoUI(navInfo.position, navInfo.title, navInfo);

                    // Content equal to what is stored is neither re-put nor re-written to
                    // navInfoCache, which avoids a cache write on each unchanged reload.
                    if (navInfos.get(subjectId) != null
                            && navInfos.get(subjectId).equals(navInfo)) {
                        //no change
                    } else {
                        navInfos.put(subjectId, navInfo);
                        navInfoCache.cacheNavInfo(subjectId, navInfo);
                    }

                }
            }
        });

        // Only a state with refresh set redraws the record UI.
        recordViewModel.getRecordState().observe(homeView.getLifecyleOwner(), new Observer<RecordViewModel.RecordState>() {
            @Override
            public void onChanged(@Nullable RecordViewModel.RecordState recordState) {
                handleRecordState(recordState);
            }

            public void handleRecordState(@Nullable RecordViewModel.RecordState recordState) {
                if (recordState.refresh) {
                    homeView.updateRecordUI();
                }
            }
        });

        // The splash result is only logged.
        splashViewModel.getSplashReady().observe(homeView.getLifecyleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean ready) {
                handleSplashResult(ready);
            }

            public void handleSplashResult(@Nullable Boolean ready) {
                if (ready) {
                    Lg.i(TAG, "---getSplashInfo successful---");

                } else {
                    Lg.e(TAG, "---getSplashInfo failed---");
                }
            }
        });

        // Saved about-us data queues the nav-info prefetch 5000 ms later; a failure only logs.
        aboutUsViewModel.getSaveResult().observe(homeView.getLifecyleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean saved) {
                handleAboutUsResult(saved);
            }

            public void handleAboutUsResult(@Nullable Boolean saved) {
                if (saved) {
                    Lg.i(TAG, "---getAboutUs successful---");
                    //延迟预取导航信息
                    handler.sendEmptyMessageDelayed(MSG_LOAD_NAV_INFO, 5000);

                } else {
                    Lg.i(TAG, "---getAboutUs failed---");
                }
            }
        });

        // When the user is not ready, the VIP icon is hidden along with the picture.
        userViewModel.getUserReady().observe(homeView.getLifecyleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean userReady) {
                handleUserPic(userReady);
            }

            public void handleUserPic(@Nullable Boolean userReady) {
                if (userReady) {
                    homeView.showUserPic(BaseApplication.userPic);

                } else {
                    homeView.hideUserPic();
                    homeView.hideUserVipIcon();
                }
            }
        });

        // Shows or hides the unread-message icon; refreshUserMessages triggers this on resume and
        // on message flag and user state events.
        userViewModel.getHasUnread().observe(homeView.getLifecyleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasUnread) {
                handleUserMessage(hasUnread);
            }

            public void handleUserMessage(@Nullable Boolean hasUnread) {
                if (hasUnread) {
                    homeView.showUserMessageIcon();

                } else {
                    homeView.hideUserMessageIcon();
                }
            }

        });

        appAllowed.observe(homeView.getLifecyleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean allowed) {
                handleAppAllowed(allowed);
            }

            public void handleAppAllowed(@Nullable Boolean allowed) {
                if (!allowed) {

                } else {

                }
            }
        });

        // Advert data is only logged.
        advertViewModel.getAdvert().observe(homeView.getLifecyleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String advertData) {
                handleAdvertData(advertData);
            }

            public void handleAdvertData(@Nullable String advertData) {
                if (advertData != null) {
                    Lg.i(TAG, "--------advert system has ads , data is : " + advertData);

                } else {
                    Lg.i(TAG, "-------advert system hasn't ads data--------");
                }
            }
        });

        // Shows a marquee and starts its countdown; a null task, or one without a bean, hides it.
        marqueeTaskLiveData.observe(homeView.getLifecyleOwner(), new Observer<MarqueeTask>() {
            @Override
            public void onChanged(@Nullable MarqueeTask task) {
                handleMarqueeTask(task);
            }

            public void handleMarqueeTask(@Nullable MarqueeTask task) {
                // The slogan wins and the name is the fallback; slogan "" with name "News" shows
                // "News", and both empty hides the marquee.
                if (task != null && task.getBean() != null) {
                    String msg = task.getBean().getSlogan();
                    if (TextUtils.isEmpty(msg)) {
                        msg = task.getBean().getName();
                    }

                    if (!TextUtils.isEmpty(msg)) {
                        homeView.showMarqueeUI(msg);

                        // Cancelling first means only one countdown can clear the marquee;
                        // cancel(true) interrupts its sleep, and a cancelled task skips posting
                        // null.
                        if (marqueeTimer != null) {
                            marqueeTimer.cancel(true);
                        }
                        marqueeTimer = new MarqueeTimerTask();
                        // Keep time is in seconds, since runMarquee takes 30 off per 30 s sleep.
                        // For 90 there are three sleeps and the marquee clears after about 90 s;
                        // 45 gives two sleeps, about 60 s; 0 or less clears at once.
                        marqueeTimer.execute(task.getKeepTime());

                    } else {
                        Lg.e(TAG, "------marquee task msg is null or empty !!!------");
                        homeView.hideMarqueeUI();
                    }

                } else {
                    // Clearing marqueeMessage as well means a later click has no entity to report.
                    homeView.hideMarqueeUI();
                    marqueeMessage.setValue(null);
                }
            }
        });

        // Any non-null state, success or failure, calls handleSplashAdClick.
        appInitState.observe(homeView.getLifecyleOwner(), new Observer<AppInitState>() {
            @Override
            public void onChanged(@Nullable AppInitState initState) {
                handleAppInitState(initState);
            }

            public void handleAppInitState(@Nullable AppInitState initState) {
                if (initState != null) {
                    //处理广告点击事件
                    homeView.handleSplashAdClick();
                }
            }
        });

        // observeTimeText also sets the first clock value, so the clock shows before the first
        // tick.
        observeTimeText();
    }

    /**
     * With handleId 0, nothing is set up, no receivers are registered, and the app manager's
     * crashAppExit runs instead.
     */
    private void init() {
        if (BaseApplication.handleId != 0) {
            // The cache manager gets the same navInfos array this presenter reads and writes.
            navInfoCache = new NavInfoCacheManager(navInfos);
            navInfoCache.initCache();

            //默认情况下，用户权限是开启状态
            appAllowed.setValue(true);
            // Starts false so that checkUpgradeOnce runs the first time.
            upgradeChecked.setValue(false);

            //删除用户选择的升级时间戳
            SharePrefUtils.removePreferences(homeView.getContext(), "user_option_upgrade_time");

            // Actions are added to the filter before both receivers are registered with it.
            addIntentActions();
            registerReceivers();

            //发送用户上线信息
            reportUserLogin();

            //加载缓存播放记录信息
            loadRecords(false);

        } else {
            BaseApplication.getAppManager().crashAppExit(homeView.getContext());
            Lg.i(TAG, "-------------jni hasn't init , restart app --------");
        }
    }

    /**
     * Five actions, shared by both receivers.
     */
    private void addIntentActions() {
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    private void observeTimeText() {
        timeText.observe(homeView.getLifecyleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                handleTimeText(s);
            }

            public void handleTimeText(@Nullable String s) {
                homeView.updateTimeUI(s);
            }
        });

        // Sets the first value right after observing, so the clock is filled before any time tick.
        timeText.setValue(TimeUtils.getHomeTimeInString());
    }

    /**
     * Must be paired with unregisterReceivers; destroy does this only under the same handleId
     * check as init.
     */
    private void registerReceivers() {
        homeView.getContext().registerReceiver(timeTickReceiver, intentFilter);
        homeView.getContext().registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        homeView.getContext().unregisterReceiver(timeTickReceiver);
        homeView.getContext().unregisterReceiver(networkReceiver);
    }

    /**
     * Records the page start for statistics and refreshes unread messages on every resume.
     */
    public void resume() {
        onPageStart();

        refreshUserMessages();
    }

    public void pause() {
        onPageEnd();
    }

    private void onPageStart() {
        // Statistics are recorded only when the xiaomi channel flag is set; onPageEnd uses the
        // same check.
        if (BaseApplication.is_xiaomi_channel) {
            MiStatInterface.recordPageStart(homeView.getContext(), "HomeActivity-onResume");
        }
    }

    private void onPageEnd() {
        if (BaseApplication.is_xiaomi_channel) {
            MiStatInterface.recordPageEnd();
        }
    }

    public void destroy() {
        // Pairs with registerReceivers in init, which only registers them when handleId is not 0
        // (Context.unregisterReceiver throws for a receiver that was never registered).
        if (BaseApplication.handleId != 0) {
            unregisterReceivers();
        }
    }

    /**
     * Sends the userLoginSet command with the user id through the shared HttpRequest; called from
     * init, after entry data, and on user state changes.
     */
    private void reportUserLogin() {
        HttpRequest.getInstance().excute("userLoginSet", BaseApplication.userId);
    }

    /**
     * The request body is the JSON of a fresh DeviceAuthenBean; the result comes back through the
     * authentication observer.
     */
    public void reportDeviceAuthen() {
        DeviceAuthenBean bean = new DeviceAuthenBean();
        String params = JSON.toJSONString(bean);
        deviceAuthViewModel.requestAuthen(params);
    }

    /**
     * Refreshing the entry view model makes its result arrive in the entry-data observer; the
     * error dialog's retry calls this too.
     */
    public void loadEntryUrl() {
        entryUrlViewModel.refresh();
    }

    /**
     * Sent with no delay but still queued, so it runs after the current main-thread work finishes.
     */
    public void scheduleViewPagerRecover(int currentPosition) {
        handler.removeMessages(MSG_RECOVER_VIEWPAGER);
        Message msg = Message.obtain();
        msg.what = MSG_RECOVER_VIEWPAGER;
        msg.arg1 = currentPosition;
        handler.sendMessage(msg);
    }

    //初始化闪屏
    private void initSplash() {
        //下载pending splash
        SplashUtils.downloadPendingSplashScreens();

        //请求闪屏配置
        splashViewModel.requestSplash();
    }

    private void loadAdvert() {
        advertViewModel.refresh();
    }

    private void loadAboutUs() {
        aboutUsViewModel.refresh();
    }

    /**
     * Cancels every pending recover and load first, so quick tab switching leaves only the last
     * tab's work. A tab loaded 10 minutes ago only has its UI restored; one loaded 31 minutes ago,
     * or never, is loaded again. 30 * 60 * 1000 = 1800000 ms.
     */
    public void loadNavInfo(int position) {

        //去掉待执行的页面恢复任务
        handler.removeMessages(MSG_RECOVER_VIEWPAGER);
        handler.removeCallbacks(viewPagerRecoverTask);

        handler.removeCallbacks(navLoadTask);

        // Null when the subject was never stamped or load times were cleared; a stamp of 0 from
        // onRefreshHomeEvent also passes the 30-minute test.
        lastNavLoadTime = navLoadTimes.get(homeNavViewModel.getSubjectIdAt(position));

        if (lastNavLoadTime == null || System.currentTimeMillis() - lastNavLoadTime >= 30 * 60 * 1000L) {
            //重新请求后台接口
            //页面切换后再请求数据
            navLoadTask.setPosition(position);
            handler.postDelayed(navLoadTask, 300);

        } else {
            //直接刷新UI
            viewPagerRecoverTask.setPosition(position);
            handler.postDelayed(viewPagerRecoverTask, 300);
        }


    }

    /**
     * Opens the first index content of the tab's first content entry; a tab without one does
     * nothing, and any exception is printed and swallowed.
     */
    public void onTabClick(int position) {
        try {
            NavigationItemBean navigationItemBean = homeNavViewModel.getItemAt(position);
            if (navigationItemBean != null && navigationItemBean.getContent() != null && !navigationItemBean.getContent().isEmpty()) {
                NavContentBean contentBean = navigationItemBean.getContent().get(0);
                if (contentBean != null && contentBean.getIndexContents() != null && !contentBean.getIndexContents().isEmpty()) {
                    NavigationInfoItemBean itemBean = contentBean.getIndexContents().get(0);
                    Lg.d(TAG,"---------tab onclick : "+itemBean.getAction()+" , "+itemBean.getContentId());
                    ViewHolderHelper.openNavigationTarget(homeView.getContext(), itemBean);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes 30 * 60 = 1800 with the tab position to the view model's load.
     */
    public void requestNavInfo(String subjectName, String epgId, String subjectId, int position) {
        homeNavInfoViewModel.load(subjectName, epgId, subjectId, 30 * 60, position);
    }

    /**
     * The code string joins the two codes as text because it starts with "", so errorCode 5 and
     * handleCode 12 give "512". Retry asks for the entry URL again; exit and back both close the
     * app.
     */
    private void showEntryError() {
        ErrorModel errorModel = entryUrlViewModel.getErrorModel();
        String errorTxt = Utils.getErrorMsg(errorModel.errorCode);
        String handleMsg = Utils.getHandleMsg(errorModel.errorCode, errorModel.handleCode);
        String fullErrorCode = "" + errorModel.errorCode + errorModel.handleCode;

        homeView.showErrorUI(errorTxt, handleMsg, fullErrorCode, new ExitDialogListener() {
            @Override
            public void onRetry(CommonErrorDialog dialog) {
                //重新请求首页入口
                loadEntryUrl();
            }
        });

    }

    /**
     * Posts AppExitEvent before finishing, so subscribers see the exit, then the activity finishes
     * and the app manager exits.
     */
    private void exitApp() {
        EventBus.getDefault().post(new AppExitEvent());
        UmengHelper.onExitBtnClick(homeView.getContext());
        homeView.getContext().finish();
        BaseApplication.getAppManager().AppExit(homeView.getContext());
    }


    /**
     * An empty epgid falls back to "0" for both the view model and hostEpgId, and on that path the
     * view's setEgpId is not called.
     */
    public void initEpgId(EntryDataBean beanEntryData) {

        if (!TextUtils.isEmpty(beanEntryData.getEpgid())) {
            epgIdViewModel.setEpgId(beanEntryData.getEpgid());
            BaseApplication.hostEpgId = epgIdViewModel.getEpgId();
            homeView.setEgpId(epgIdViewModel.getEpgId());
            Lg.i(TAG, "---------ini epgId success--------- epgId = " + BaseApplication.hostEpgId);

        } else {
            Lg.e(TAG, "----------后台接口获取epgId为空！！！-----------");
            epgIdViewModel.setEpgId("0");
            BaseApplication.hostEpgId = "0";
        }
    }

    /**
     * Reads the epg id from the view model, so initEpgId must run first.
     */
    final void loadNavigation() {
        homeNavViewModel.loadNavList(epgIdViewModel.getEpgId());
    }

    /**
     * Order: the user's cached tab, then the cached default tab, then 0. Matching uses
     * NavigationItemBean equality via contains and indexOf. With list [A, B, C], a cached B gives
     * 1; a cached D drops the user key, and a default of C then gives 2.
     */
    private int findDefaultNavPosition(List<NavigationItemBean> navigationItemBeanList) {
        // -1 until the user's tab is found in the list.
        int defaultIndex = -1;

        //获取用户选择的导航频道位置信息
        String navString = BaseApplication.getCache().getAsString("nav_user_position");
        if (!TextUtils.isEmpty(navString)) {
            try {
                NavigationItemBean bean = JSON.parseObject(navString, NavigationItemBean.class);
                // indexOf alone would return -1 for a missing item; contains keeps defaultIndex at
                // -1 in that case too.
                if (navigationItemBeanList.contains(bean)) {
                    defaultIndex = navigationItemBeanList.indexOf(bean);
                }

                // A stale user entry is removed here so it is not parsed on later loads.
                if (defaultIndex >= 0) {
                    return defaultIndex;

                } else {
                    //用户选择的导航频道已从列表中移除，删除用户频道位置缓存
                    BaseApplication.getCache().remove("nav_user_position");
                }

            } catch (Exception e) {
                e.printStackTrace();
                BaseApplication.getCache().remove("nav_user_position");
            }
        }

        //获取默认频道cache
        defaultIndex = 0;
        String defaultString = BaseApplication.getCache().getAsString("nav_default_position");
        // defaultIndex is already 0 here, so a cached default that is not in the list still
        // returns 0.
        if (!TextUtils.isEmpty(defaultString)) {
            try {
                NavigationItemBean defaultNavBean = JSON.parseObject(defaultString, NavigationItemBean.class);

                if (navigationItemBeanList.contains(defaultNavBean)) {
                    defaultIndex = navigationItemBeanList.indexOf(defaultNavBean);
                }

                if (defaultIndex >= 0) {
                    return defaultIndex;

                } else {
                    BaseApplication.getCache().remove("nav_default_position");
                }

            } catch (Exception e) {
                e.printStackTrace();
                BaseApplication.getCache().remove("nav_default_position");
            }
        }


        return defaultIndex;
    }

    /**
     * Uses entryUrlViewModel's error model for text and codes like showEntryError, but retry runs
     * device authentication again.
     */
    private void showDeviceError() {
        ErrorModel errorModel = entryUrlViewModel.getErrorModel();
        String errorTxt = Utils.getErrorMsg(errorModel.errorCode);
        String handleMsg = Utils.getHandleMsg(errorModel.errorCode, errorModel.handleCode);
        String fullErrorCode = "" + errorModel.errorCode + errorModel.handleCode;

        homeView.showErrorUI(errorTxt, handleMsg, fullErrorCode, new ExitDialogListener() {
            @Override
            public void onRetry(CommonErrorDialog dialog) {
                //重新进行设备认证
                reportDeviceAuthen();
            }
        });
    }

    /**
     * Clearing newRecordBean first makes onUpdateRecordEvent treat the next record event as a
     * change.
     */
    private void loadRecords(boolean refresh) {
        BaseApplication.newRecordBean = null;
        recordViewModel.loadRecord(refresh);
    }

    /**
     * A logged-out user gets the VIP icon hidden with no request; otherwise UserHelper checks VIP
     * status.
     */
    private void checkVipStatus() {
        if (!Util.isUserLogin()) {
            Lg.i(TAG, "用户未登录，不用检测是否是vip会员!");
            homeView.hideUserVipIcon();

        } else {
            UserHelper.checkVipStatus();
        }

    }

    private void refreshUserMessages() {
        userViewModel.refreshUnread();
    }

    final void refreshUserProfile() {
        userViewModel.checkUserState();
    }

    /**
     * Refreshes the time offset and empties the shared reserved list before the query; the
     * callback refills it when rows come back and always sends MSG_RESERVE_QUERY, so the reserve
     * check runs even when the list is empty.
     */
    private void loadUserReserves() {
        BaseApplication.timeDvalue = JNIRequest.getInstance().getServeTime();
        BaseApplication.userReservedList.clear();
        UserReserveHelper.query(0, 100, new DbQueryListener() {
            @Override
            public void query(List<ReserveBean> list) {
                if (list != null && list.size() > 0) {
                    Lg.i(TAG, "user reserved list's size is " + list.size());
                    BaseApplication.addAllList(list);

                } else {
                    Lg.i(TAG, "user reserved list is empty .");
                }

                handler.sendEmptyMessage(MSG_RESERVE_QUERY);
            }
        });
    }

    /**
     * Dispatches by runtime type; returns false only for a message-show event whose showtype is
     * not 2, and true for everything else, including null and unknown events.
     */
    public boolean handleEventBus(Object event) {
        if (event != null) {
            if (event instanceof PlaceholderHolder) {
                onUpgradeCheckEvent((PlaceholderHolder) event);

            } else if (event instanceof DisableAppEventBean) {
                onDisableAppEvent((DisableAppEventBean) event);

            } else if (event instanceof UserStateEvent) {
                onUserStateEvent((UserStateEvent) event);

            } else if (event instanceof UpdateRecordEvent) {
                onUpdateRecordEvent((UpdateRecordEvent) event);

            } else if (event instanceof AddUserReserveEvent) {
                ReserveManager.getInstance().onEvent((AddUserReserveEvent) event);

            } else if (event instanceof AddDetailReserveBeanEvent) {
                ReserveManager.getInstance().onEvent((AddDetailReserveBeanEvent) event);

            } else if (event instanceof NavSortHolder) {
                onNavOrderChanged((NavSortHolder) event);

            } else if (event instanceof NavItemHolder) {
                onNavSelectEvent((NavItemHolder) event);

            } else if (event instanceof UtermNotifyMessageShowEvent) {
                return showMarqueeMessage((UtermNotifyMessageShowEvent) event);

            } else if (event instanceof UtermMessageFlagEvent) {
                onUtermMessageFlag((UtermMessageFlagEvent) event);

            } else if (event instanceof ClearHomeCacheEvent) {
                onClearHomeCache((ClearHomeCacheEvent) event);

            } else if (event instanceof RefreshHomeEvent) {
                onRefreshHomeEvent((RefreshHomeEvent) event);

            } else if (event instanceof VipStateEvent) {
                onVipStateEvent((VipStateEvent) event);
            }
        }

        return true;
    }

    /**
     * Shows or hides the VIP icon from the event's flag; a null event changes nothing.
     */
    private void onVipStateEvent(VipStateEvent event) {

        if (event != null) {
            if (event.isVip()) {
                Lg.i(TAG, "---getUserVipState successful--- user is vip---");
                homeView.showUserVipIcon();

            } else {
                Lg.i(TAG, "---getUserVipState successful---user isn't vip---");
                homeView.hideUserVipIcon();
            }
        }

    }

    /**
     * Only type 1 with a subjectid counts. For {"type":1,"subjectid":7} the stamp for 7 becomes 0,
     * so its next loadNavInfo sees more than 30 minutes passed, and NavLoadTask, finding a
     * non-null time, asks the server instead of the memory copy. Parse errors are printed and
     * ignored.
     */
    private void onRefreshHomeEvent(RefreshHomeEvent event) {

        //刷新首页数据
        if (event != null && !TextUtils.isEmpty(event.getResponse())) {
            try {
                JSONObject json = new JSONObject(event.getResponse());
                if (json != null && json.has("type")) {
                    if (json.getInt("type") == 1) {
                        if (json.has("subjectid")) {
                            int subjectId = json.getInt("subjectid");
                            navLoadTimes.put(subjectId, 0L);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears only the persisted cache; navInfos in memory and the load times are untouched.
     */
    private void onClearHomeCache(ClearHomeCacheEvent event) {
        //清除首页缓存数据
        if (event != null && navInfoCache != null) {
            navInfoCache.clearCache();
        }
    }

    private void onUtermMessageFlag(UtermMessageFlagEvent event) {
        if (event != null) {
            refreshUserMessages();
        }
    }

    /**
     * The delay gives other startup work time before checkUpgradeOnce, which is also retried this
     * way if its conditions are not yet met.
     */
    private void onUpgradeCheckEvent(PlaceholderHolder holder) {
        if (holder != null) {
            // Waits 2 s before running checkUpgradeOnce.
            handler.sendEmptyMessageDelayed(MSG_CHECK_UPGRADE, 2 * 1000L);
        }
    }

    /**
     * The app is marked disabled as soon as the message is non-empty, even if parsing it for the
     * view fails.
     */
    private void onDisableAppEvent(DisableAppEventBean disableAppEventBean) {
        try {
            if (disableAppEventBean != null && !TextUtils.isEmpty(disableAppEventBean.getMsg())) {
                appAllowed.setValue(false);
                try {
                    DeviceAuthenResultBean resultBean = JSON.parseObject(disableAppEventBean.getMsg(), DeviceAuthenResultBean.class);
                    homeView.disableApp(resultBean.getData());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserStateEvent(UserStateEvent event) {
        // A user state change reports the user, reloads records with refresh set, then re-reads the
        // profile, the VIP state and messages.
        reportUserLogin();

        loadRecords(true);

        ReserveManager.getInstance().onEvent(event);

        //更新用户头像
        refreshUserProfile();

        checkVipStatus();

        refreshUserMessages();
    }

    /**
     * Redraws when the new record differs or either side is null; equal records are skipped. A
     * null event record replacing a stored one sets null and redraws, and two nulls also redraw,
     * because the null stored value alone passes the check.
     */
    private void onUpdateRecordEvent(UpdateRecordEvent event) {
        try {
            if (event != null) {
                if (BaseApplication.newRecordBean == null
                        || event.getRecordBean() == null || !BaseApplication.newRecordBean.equals(event.getRecordBean())) {
                    BaseApplication.newRecordBean = event.getRecordBean();
                    if (event.getRecordBean() != null) {
                        Lg.d(TAG, "最新播放记录刷新，最新记录为:" + event.getRecordBean().toString());
                    } else {
                        Lg.d(TAG, "最新播放记录刷新，播放记录为空");
                    }
                    homeView.updateRecordUI();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a user's new tab order: drops the in-memory info of subjects no longer listed, logs
     * the order, then hands the list to the view model. Only holders with getEnabled true are
     * used, and any exception is printed.
     */
    private void onNavOrderChanged(NavSortHolder holder) {

        try {
            if (holder != null && holder.getEnabled()) {
                if (holder.getNavSort() != null && holder.getNavSort().getData() != null) {
                    List<NavigationItemBean> beanList = holder.getNavSort().getData();
                    // The keys are copied first because removing from navInfos while walking it by
                    // index would shift later keys to other indexes.
                    CopyOnWriteArrayList<Integer> oldSubjectIds = new CopyOnWriteArrayList<>();
                    for (int i = 0; i < navInfos.size(); i++) {
                        oldSubjectIds.add(navInfos.keyAt(i));
                    }

                    for (Integer removeId : oldSubjectIds) {
                        boolean exist = false;
                        for (NavigationItemBean tmp : beanList) {
                            if (tmp.getSubjectId() == removeId) {
                                exist = true;
                                break;
                            }
                        }

                        // Only navInfos loses the entry; navInfoCache and navLoadTimes keep
                        // theirs.
                        if (!exist) {
                            navInfos.remove(removeId);
                            Lg.d(TAG, "-----------navInfoCache navId = " + removeId + " has removed from cache ---------");
                        }

                    }

                    String order = "";
                    for (NavigationItemBean tmp : beanList) {
                        order += tmp.getName() + " , ";
                    }

                    Lg.d(TAG, "用户设置的导航顺序为 : " + order);

                    homeNavViewModel.setNavItems(beanList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An item not found in the current list focuses tab 0.
     */
    private void onNavSelectEvent(NavItemHolder holder) {
        try {
            if (holder != null && holder.getNavItem() != null) {
                int index = homeNavViewModel.indexOfItem(holder.getNavItem());
                if (index < 0) {
                    index = 0;
                }
                setFocusPosition(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only showtype 2 is a marquee. The message is stored even when no block or index content
     * exists, in which case no task is shown, and the method still returns true. The first index
     * content becomes the task, with the message's keep time.
     */
    private boolean showMarqueeMessage(UtermNotifyMessageShowEvent event) {

        //showtype 2 为跑马灯消息
        if (event.getMessageEntity().getShowtype() == 2) {
            marqueeMessage.setValue(event.getMessageEntity());

            Lg.i(TAG, "--------home activity receviced marquee message------");
            if (event.getMessageEntity().getBlock() != null) {
                BlockContentEntity blockContentEntity = JSON.parseObject(event.getMessageEntity().getBlock(), BlockContentEntity.class);
                if (blockContentEntity != null && blockContentEntity.getData() != null && blockContentEntity.getData().getIndexContents() != null) {
                    List<NavigationInfoItemBean> navigationInfoItemBeanList = blockContentEntity.getData().getIndexContents();
                    if (!navigationInfoItemBeanList.isEmpty()) {
                        NavigationInfoItemBean navigationInfoItemBean = navigationInfoItemBeanList.get(0);
                        if (navigationInfoItemBean != null) {
                            marqueeTaskLiveData.setValue(new MarqueeTask(navigationInfoItemBean, event.getMessageEntity().getKeeptime()));
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Opens the current marquee's target and reports the click; with no task, nothing happens.
     */
    public void onMarqueeClick() {
        if (marqueeTaskLiveData.getValue() != null) {
            ViewHolderHelper.openNavigationTarget(homeView.getContext(), marqueeTaskLiveData.getValue().getBean());
            reportMessageClick(marqueeMessage.getValue());
        }
    }

    private void reportMessageClick(UtermMessageEntity entity) {
        if (entity != null) {
            UmengHelper.clickUtermMessageReport(
                    entity.getId(),
                    entity.getTitle(),
                    entity.getShowtype(),
                    entity.getPriority(),
                    entity.getCateid()
            );
        }
    }

    /**
     * 0 while focus has never been set.
     */
    public int getFocusPosition() {
        return focusPosition.getValue() == null ? 0 : focusPosition.getValue();
    }

    public void setFocusPosition(int position) {
        focusPosition.setValue(position);
    }

    /**
     * The config's soft-decode list is split on ";", and the device model is matched without
     * regard to case. For "ModelA;ModelB" a device reporting "modela" switches to software
     * decoding and saves setting 1. A parse failure drops the cached config.
     */
    private void applyAboutUsConfig() {
        String jsonStr = BaseApplication.getCache().getAsString("config_about_us");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                AboutUsDataBean aboutusBean = JSON.parseObject(jsonStr, AboutUsDataBean.class);
                if (aboutusBean != null && !TextUtils.isEmpty(aboutusBean.getSoftDecodeDevice())) {
                    String[] blackArray = aboutusBean.getSoftDecodeDevice().split(";");
                    String deviceModel = DeviceUtils.getDeviceModel();
                    if (blackArray != null) {
                        for (String item : blackArray) {
                            if (deviceModel.equalsIgnoreCase(item)) {
                                //设置软件播放
                                BaseApplication.defaultMediaDecode = false;
                                SharePrefUtils.saveInt("SETTING_VIDEO_SWICH", 1);
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                BaseApplication.getCache().remove("config_about_us");
            }
        }
    }

    /**
     * Runs on every time tick outside the xiaomi channel. A value of 0 means not yet read, and a
     * missing pref reads as -1; init removes that pref. A negative value means no user choice, so
     * the check runs with argument 16 only at minute 0 of each hour.
     */
    private void checkUpgradeTime() {
        if (!BaseApplication.is_xiaomi_channel) {

            if (BaseApplication.userOptionNoUpradeTime == 0) {
                //获取用户时间戳
                BaseApplication.userOptionNoUpradeTime = SharePrefUtils.getLong("user_option_upgrade_time", -1L);
            }

            if (BaseApplication.userOptionNoUpradeTime < 0) {
                //不用判断时间
                Calendar calendar = Calendar.getInstance();
                if (calendar.get(Calendar.MINUTE) == 0) {
                    BaseApplication.getHostUpgradeMaganer().checkUpgrade(16);
                }

            } else {
                // Now is floored to the minute. Stored 10:00:00 and now 13:00:xx give a delta of
                // 10800000 ms, 10800 s, which is divisible by 3600, so checkUpgrade(2) runs; at
                // 13:01 it is 10860 s and nothing runs.
                long modifiedUserOptionTick = (System.currentTimeMillis() / 60000) * 60000;
                long deltaValue = modifiedUserOptionTick - BaseApplication.userOptionNoUpradeTime;
                if (deltaValue >= 0) {
                    //deltaValue 单位为毫秒
                    if (((deltaValue / 1000) / 60) / 60 / 24 >= 1) {
                        //一天检测一次
                        BaseApplication.getHostUpgradeMaganer().checkUpgrade(4);
                    } else {
                        //一小时一次
                        if ((deltaValue / 1000) % 3600 == 0) {
                            BaseApplication.getHostUpgradeMaganer().checkUpgrade(2);
                        }
                    }

                } else {
                    // A stored time later than now resets to -1 and removes the pref, so the next
                    // ticks use the hourly rule.
                    BaseApplication.userOptionNoUpradeTime = -1;
                    SharePrefUtils.removePreferences(homeView.getContext(), "user_option_upgrade_time");
                }
            }
        }
    }

    /**
     * Runs only when no check has passed yet, the nav list is non-empty and the app is allowed.
     * Then it checks upgrades outside the xiaomi channel, reloads reserves, and sets the flag.
     * Otherwise it only logs, leaving the flag false so a later event can retry.
     */
    private void checkUpgradeOnce() {
        if ((upgradeChecked != null && !upgradeChecked.getValue()) && homeNavViewModel.getNavItems().getValue() != null
                && !homeNavViewModel.getNavItems().getValue().isEmpty() && appAllowed.getValue()) {
            if (!BaseApplication.is_xiaomi_channel) {
                BaseApplication.getHostUpgradeMaganer().checkUpgrade(1);
            }

            loadUserReserves();

            upgradeChecked.setValue(true);

        } else {
            Lg.e("首页数据未加载，暂不检测升级");
        }

    }

    /**
     * Reads the current network state on every connectivity or Wi-Fi broadcast, reports it, and
     * updates the shared connected flag.
     */
    private void onNetworkChanged(boolean isChanged) {

        boolean isConnected = NetWorkUtils.isNetworkAvailable(BaseApplication.getInstance());
        int internetType = NetWorkUtils.getNetworkType(BaseApplication.getInstance());
        Lg.d(TAG,"internet type : "+internetType);

        // networkType keeps its last connected value (0 or 1) across calls. Ethernet is
        // reported as 5, Wi-Fi as 4, and any disconnected state as 0.
        if (isConnected && internetType == ConnectivityManager.TYPE_ETHERNET) {
            networkType = 0;
            reportNetInfo(5);
            BaseApplication.is_network_connected=true;

        } else if (isConnected && internetType == ConnectivityManager.TYPE_WIFI) {
            networkType = 1;
            reportNetInfo(4);
            BaseApplication.is_network_connected=true;

        } else if (!isConnected && networkType == 1) {
            reportNetInfo(0);
            BaseApplication.is_network_connected=false;

        } else {
            reportNetInfo(0);
            BaseApplication.is_network_connected=false;
        }
        // Runs only for a connected state after the screen came back on; refreshUserCheckTime
        // resets screenState, so it happens once per screen-on.
        if(BaseApplication.is_network_connected&&screenState==2){
            refreshUserCheckTime();
        }
    }

    /**
     * Asks the native layer for the user check time using the app's handleId.
     */
    private void refreshUserCheckTime() {
        Lg.d(TAG,"SCREEN更新时间");

        screenState=0;
        JNIInterface.getInstance().getUserCheckTime(BaseApplication.handleId);
    }

    /**
     * Null means startup has not reached the entry-data callback; a state posted there maps to
     * success or failed by initResult.
     */
    public int getAppInitState() {
        AppInitState initState = appInitState.getValue();
        if (initState == null) {
            return app_init_not_finish;
        } else if (initState.finishInit && initState.initResult) {
            return app_init_finish_success;
        } else if (initState.finishInit && !initState.initResult) {
            return app_init_finish_failed;
        } else if (!initState.finishInit) {
            return app_init_not_finish;
        }
        return app_init_not_finish;
    }

    /**
     * Sends the type code (5 Ethernet, 4 Wi-Fi, 0 none) with the local IPv4 address.
     */
    private void reportNetInfo(int netType) {
        HttpRequest.getInstance().excute("ReportNetInfo", netType, IPv4Utils.getLocalIP());
    }

    public HomeNavInfoViewModel.NavInfo getNavInfo(int position) {
        // Never returns null; a tab not cached yields a new empty NavInfo.
        return navInfos.get(homeNavViewModel.getSubjectIdAt(position), new HomeNavInfoViewModel.NavInfo());
    }

    /**
     * Restores a tab's UI without loading; loadNavInfo sets the position before posting this task,
     * and a later set overwrites it.
     */
    class ViewPagerRecoverTask implements Runnable {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            homeView.recoverViewPagerUI(position);
        }
    }

    /**
     * Loads the tab at the stored position when loadNavInfo finds no fresh stamp. A tab with no
     * stamp but a NavInfo in memory reuses it; any stamp here is stale, so the server is asked.
     */
    class NavLoadTask implements Runnable {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            NavigationItemBean bean = homeNavViewModel.getItemAt(position);
            if (bean != null) {
                Long lastTime = navLoadTimes.get(bean.getSubjectId());
                HomeNavInfoViewModel.NavInfo navInfoTmp = navInfos.get(bean.getSubjectId());
                if (lastTime == null && navInfoTmp != null) {
                    // Position is overwritten so handleNavInfo targets the tab index shown now,
                    // which can differ from when the info was stored if the order changed.
                    navInfoTmp.position = position;
                    homeNavInfoViewModel.setNavInfo(navInfoTmp);
                    Lg.d(TAG, "-----------navId = " + bean.getSubjectId() + " , 直接使用内存缓存加载----");

                } else {
                    requestNavInfo(bean.getName(), epgIdViewModel.getEpgId(), String.valueOf(bean.getSubjectId()), position);
                }

            } else {
                Lg.e(TAG, "---------position = " + position + "---getNavItemByPosition is null!!!");
            }
        }
    }

    /**
     * Counts down a marquee's keep time on a background thread and clears the marquee when it
     * ends, using postValue because it is off the main thread.
     */
    class MarqueeTimerTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            return runMarquee(params);
        }

        protected Boolean runMarquee(Integer... keeptime) {
            try {
                int time = keeptime[0];
                while (time > 0 && !isCancelled()) {

                    try {
                        // cancel(true) interrupts this sleep; the exception is caught, and the
                        // loop check on isCancelled ends the countdown.
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    time -= 30;
                    Lg.d(TAG, "------------keeptime = " + time + "---------");
                }

                //被新的跑马灯任务取消时不再清空
                if (!isCancelled()) {
                    marqueeTaskLiveData.postValue(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Exit and back both close the app; each subclass supplies only onRetry.
     */
    abstract class ExitDialogListener implements CommonErrorDialog.CommonDialogListener {

        @Override
        public void onExit(CommonErrorDialog dialog) {
            exitApp();
        }

        @Override
        public void onBack(CommonErrorDialog dialog) {
            exitApp();
        }
    }

}
