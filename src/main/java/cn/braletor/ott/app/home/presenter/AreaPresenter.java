/*
 * Presenter for an area page that keeps an AreaPageView in step with five view models and the
 * system clock. The constructor fetches the view models from the view's context and observes their
 * LiveData. Each observer turns nav lists, logo and background, page contents, play records, login
 * and unread state into view calls. Tab changes go through loadNavPage, which posts either
 * RecoverViewPagerRunnable or NavLoadRunnable on the main-thread handler. Two SparseArrays keyed
 * by subject id, requestStamps and navInfoCache, are shared by the observers, the runnables and
 * the event handlers. destroy must be called to unregister the broadcast receiver registered
 * during construction.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.app.home.reserve.ReserveManager;
import cn.braletor.ott.app.home.view.AreaPageView;
import cn.braletor.ott.app.home.viewmodel.AreaNavViewModel;
import cn.braletor.ott.app.home.viewmodel.EpgIdViewModel;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.app.home.viewmodel.RecordViewModel;
import cn.braletor.ott.app.home.viewmodel.UserViewModel;
import cn.braletor.ott.bean.NavContentBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.bean.NavigationItemDataBean;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.eventBean.UpdateRecordEvent;
import cn.braletor.ott.eventBean.UtermMessageFlagEvent;
import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.jni.UserHelper;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.base.BasePresenter;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.livebean.UserStateEvent;

import java.util.List;

public class AreaPresenter extends BasePresenter {

	private static final String TAG = "AreaPresenter";

	/**
	 * Message id for redrawing a page; every sender removes pending copies first, so at most one
	 * is queued.
	 */
	private static final int MSG_RECOVER_VIEWPAGER = 104;

	private AreaPageView view;

	private EpgIdViewModel epgIdViewModel;
	private AreaNavViewModel areaNavViewModel;
	private HomeNavInfoViewModel homeNavInfoViewModel;
	private RecordViewModel recordViewModel;
	private UserViewModel userViewModel;

	private MutableLiveData<String> timeLiveData = new MutableLiveData<>();
	/**
	 * Runs on the main looper; besides this message it also runs the two page runnables, which is
	 * why loadNavPage can cancel them through removeCallbacks.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RECOVER_VIEWPAGER:
					view.recoverViewPagerUI(msg.arg1);
					break;
			}
			// Returning false lets Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private IntentFilter timeFilter = new IntentFilter();
	/**
	 * The filter also lists connectivity, Wi-Fi and screen actions, but only ACTION_TIME_TICK,
	 * sent once a minute, changes anything: it pushes a new clock string and stores the server
	 * time in BaseApplication.timeDvalue.
	 */
	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				timeLiveData.setValue(TimeUtils.getHomeTimeInString());
				BaseApplication.timeDvalue = JNIRequest.getInstance().getServeTime();
			}
		}
	};

	private NavLoadRunnable navLoadRunnable = new NavLoadRunnable();
	private RecoverViewPagerRunnable recoverRunnable = new RecoverViewPagerRunnable();

	/**
	 * Subject id to the millis when its page contents were last shown; cleared when a new nav list
	 * arrives or on ClearHomeCacheEvent.
	 */
	private SparseArray<Long> requestStamps = new SparseArray<>();

	/**
	 * Subject id to the last valid NavInfo, so NavLoadRunnable can show a page without requesting
	 * it again.
	 */
	private SparseArray<HomeNavInfoViewModel.NavInfo> navInfoCache = new SparseArray<>();

	/**
	 * Order matters: the view models must exist before observeViewModels subscribes to them, and
	 * initData then starts loads whose results reach those observers.
	 */
	public AreaPresenter(AreaPageView view) {
		this.view = view;
		epgIdViewModel = ViewModelProviders.of(view.getContext()).get(EpgIdViewModel.class);
		areaNavViewModel = ViewModelProviders.of(view.getContext()).get(AreaNavViewModel.class);
		homeNavInfoViewModel = ViewModelProviders.of(view.getContext()).get(HomeNavInfoViewModel.class);
		recordViewModel = ViewModelProviders.of(view.getContext()).get(RecordViewModel.class);
		userViewModel = ViewModelProviders.of(view.getContext()).get(UserViewModel.class);
		observeViewModels();
		initData();
	}

	private void observeViewModels() {
		areaNavViewModel.getNavList().observe(view.getLifecyleOwner(), new Observer<List<NavigationItemBean>>() {
			@Override
			public void onChanged(@Nullable List<NavigationItemBean> list) {
				// A null list counts as an error and an empty list shows the empty state; a real
				// list clears requestStamps so every tab is loaded afresh when first opened,
				// starting at index 0.
				if (list == null) {
					onNavError();
				} else if (list.isEmpty()) {
					view.showEmptyNav();
				} else {
					requestStamps.clear();
					view.showHomeNav(epgIdViewModel.getEpgId(), list, 0,
							areaNavViewModel.isTitleVisible());
				}
			}
		});
		areaNavViewModel.getNavData().observe(view.getLifecyleOwner(), new Observer<NavigationItemDataBean>() {
			@Override
			public void onChanged(@Nullable NavigationItemDataBean bean) {
				if (bean != null) {
					if (!TextUtils.isEmpty(bean.getLogoimg())) {
						view.updateLogo(bean.getLogoimg());
					}
					if (!TextUtils.isEmpty(bean.getBackimg())) {
						view.updateBackground(bean.getBackimg());
					}
				}
			}
		});
		homeNavInfoViewModel.getNavInfo().observe(view.getLifecyleOwner(), new Observer<HomeNavInfoViewModel.NavInfo>() {
			@Override
			public void onChanged(@Nullable HomeNavInfoViewModel.NavInfo info) {
				// Contents are accepted only when both the item list and the layout list are
				// non-empty. The stamp written here makes a return to this tab within 30 minutes
				// restore the page instead of loading it.
				if (info != null && info.getInfoItemBeanList() != null && info.getLayoutItemList() != null &&
						!info.getLayoutItemList().isEmpty() && !info.getInfoItemBeanList().isEmpty()) {
					int subjectId = areaNavViewModel.getSubjectIdAt(info.position);
					requestStamps.put(subjectId, System.currentTimeMillis());
					view.showNavInfoUI(info.position, info.title,info, !areaNavViewModel.isTitleVisible());
					// The cached entry is replaced only when it is missing or not equal to the new
					// info.
					if (navInfoCache.get(subjectId) == null || !navInfoCache.get(subjectId).equals(info))
						navInfoCache.put(subjectId, info);
				} else {
					view.showNavInfoError(info.position, "获取数据失败");
				}
			}
		});
		recordViewModel.getRecordState().observe(view.getLifecyleOwner(), new Observer<RecordViewModel.RecordState>() {
			@Override
			public void onChanged(@Nullable RecordViewModel.RecordState s) {
				if (s.refresh) {
					view.updateRecordUI();
				}
			}
		});
		userViewModel.getUserReady().observe(view.getLifecyleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean b) {
				// true shows the picture held in BaseApplication.userPic; false hides both the
				// picture and the VIP icon.
				if (b) {
					view.showUserPic(BaseApplication.userPic);
				} else {
					view.hideUserPic();
					view.hideUserVipIcon();
				}
			}
		});
		userViewModel.getHasUnread().observe(view.getLifecyleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean b) {
				if (b)
					view.showUserMessageIcon();
				else
					view.hideUserMessageIcon();
			}
		});
		// Last, because the clock observer also needs the view's lifecycle owner.
		observeTime();
	}

	private void initData() {
		registerActions();
		registerTimeReceiver();
		loadUserState();
		checkVipState();
		refreshUserMessages();
		refreshRecord(false);
	}

	private void registerActions() {
		// registerTimeReceiver uses this filter, so these actions must be added before it runs, as
		// initData does.
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		timeFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		timeFilter.addAction(Intent.ACTION_SCREEN_ON);
		timeFilter.addAction(Intent.ACTION_SCREEN_OFF);
	}


	private void observeTime() {
		timeLiveData.observe(view.getLifecyleOwner(), new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				view.updateTimeUI(s);
			}
		});
		// Sets a first value at once, so the clock shows before the first minute tick arrives.
		timeLiveData.setValue(TimeUtils.getHomeTimeInString());
	}

	private void registerTimeReceiver() {
		view.getContext().registerReceiver(timeReceiver, timeFilter);
	}

	private void unregisterTimeReceiver() {
		view.getContext().unregisterReceiver(timeReceiver);
	}

	public void resume() {
		refreshUserMessages();
	}

	public void pause() {
	}

	/**
	 * Undoes the registration made in initData; Android throws if a receiver is unregistered
	 * twice.
	 */
	public void destroy() {
		unregisterTimeReceiver();
	}

	/**
	 * Dropping a queued message first means only the most recent position is redrawn.
	 */
	public void sendRecoverMessage(int position) {
		handler.removeMessages(MSG_RECOVER_VIEWPAGER);
		Message message = Message.obtain();
		message.what = MSG_RECOVER_VIEWPAGER;
		message.arg1 = position;
		handler.sendMessage(message);
	}

	/**
	 * Every pending redraw or load is cancelled first, so quick tab switching acts only on the
	 * last position. Example: a stamp 10 minutes old gives 600,000 ms, below 1,800,000, so the
	 * page is redrawn after 500 ms. A stamp 40 minutes old, or none, starts NavLoadRunnable after
	 * 300 ms.
	 */
	public void loadNavPage(int position) {
		handler.removeMessages(MSG_RECOVER_VIEWPAGER);
		handler.removeCallbacks(recoverRunnable);
		handler.removeCallbacks(navLoadRunnable);
		// Null when this subject has not been shown since the stamps were last cleared.
		lastRequestTime = requestStamps.get(areaNavViewModel.getSubjectIdAt(position));
		// a page requested within the last 30 minutes is only restored, not reloaded
		if (lastRequestTime != null && (System.currentTimeMillis() - lastRequestTime < 30 * 60 * 1000)) {
			recoverRunnable.setPosition(position);
			handler.postDelayed(recoverRunnable, 500);
		} else {
			navLoadRunnable.setPosition(position);
			handler.postDelayed(navLoadRunnable, 300);
		}
	}

	/**
	 * Opens the target of the first index content in the tab's first content entry. A missing item
	 * or any empty list does nothing, and any exception is printed and swallowed.
	 */
	public void onTabClick(int position) {
		NavigationInfoItemBean bean;
		try {
			NavigationItemBean item = areaNavViewModel.getItemAt(position);
			if (item != null && item.getContent() != null && !item.getContent().isEmpty()) {
				NavContentBean navContentBean = item.getContent().get(0);
				if (navContentBean != null && navContentBean.getIndexContents() != null && !navContentBean.getIndexContents().isEmpty()) {
					bean = navContentBean.getIndexContents().get(0);
					Lg.d(TAG, "---------tab onclick : " + bean.getAction() + " , " + bean.getContentId());
					ViewHolderHelper.openNavigationTarget(view.getContext(), bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void loadNavInfo(String name, String epgId, String navId, int position) {
		// position travels with the request so the nav info observer knows which page to fill; 30
		// * 60 is 1800.
		homeNavInfoViewModel.load(name, epgId, navId, 30 * 60, position);
	}


	public void setEpgId(String epgId) {
		// A null or empty id is ignored with an error log, so the previous id stays in effect.
		if (!TextUtils.isEmpty(epgId)) {
			epgIdViewModel.setEpgId(epgId);
		} else {
			Lg.e(TAG, "-------AreaActivity init epgId failed !-------");
		}
	}

	public void refreshNav() {
		// The current epg id is passed as the area code; the resulting nav list arrives through
		// the nav list observer.
		areaNavViewModel.setAreaCode(epgIdViewModel.getEpgId());
	}

	private void onNavError() {

	}

	Long lastRequestTime;

	/**
	 * One reused instance; setPosition must be called before each post, and run redraws a page
	 * from data already shown.
	 */
	class RecoverViewPagerRunnable implements Runnable {

		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			view.recoverViewPagerUI(position);
		}
	}

	class NavLoadRunnable implements Runnable {

		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * With no stamp but a cached NavInfo, for example after a new nav list cleared the stamps,
		 * the cached info is handed to homeNavInfoViewModel.setNavInfo. With a stamp present,
		 * which after loadNavPage means one older than 30 minutes, or with nothing cached, the
		 * page is requested again.
		 */
		@Override
		public void run() {
			NavigationItemBean itemBean = areaNavViewModel.getItemAt(position);
			if (itemBean == null) {
				Lg.e(TAG, "---------position = " + position + "---getNavItemByPosition is null!!!");
				return;
			}
			Long lastTime = requestStamps.get(itemBean.getSubjectId());
			HomeNavInfoViewModel.NavInfo navInfo = navInfoCache.get(itemBean.getSubjectId());
			if (lastTime == null && navInfo != null) {
				// The cached info may have been stored while the tab sat at another index, so the
				// position is set to the current one.
				navInfo.position = position;
				homeNavInfoViewModel.setNavInfo(navInfo);
				Lg.d(TAG, "-----------navId = " + itemBean.getSubjectId() + " , 直接使用内存缓存加载----");
			} else {
				loadNavInfo(itemBean.getName(), epgIdViewModel.getEpgId(), String.valueOf(itemBean.getSubjectId()), position);
			}
		}
	}

	private void refreshRecord(boolean force) {
		// Clearing the stored record makes the next UpdateRecordEvent pass the check in
		// onUpdateRecordEvent and refresh the view.
		BaseApplication.newRecordBean = null;
		recordViewModel.loadRecord(force);
	}

	private void checkVipState() {
		// A logged-out user only has the VIP icon hidden; for a logged-in user the result comes
		// back as a VipStateEvent handled by onVipStateEvent.
		if (!Util.isUserLogin()) {
			Lg.i(TAG, "用户未登录，不用检测是否是vip会员!");
			view.hideUserVipIcon();
		} else {
			UserHelper.checkVipStatus();
		}

	}
	private void refreshUserMessages() {
		userViewModel.refreshUnread();
	}
	private void loadUserState() {
		userViewModel.checkUserState();
	}


	/**
	 * Dispatches by event type; null and unknown objects are ignored, and the result is true in
	 * every case.
	 */
	public boolean handleEventBus(Object object) {
		if (object != null) {
			if (object instanceof UserStateEvent) {
				onUserStateEvent((UserStateEvent) object);
			} else if (object instanceof UpdateRecordEvent) {
				onUpdateRecordEvent((UpdateRecordEvent) object);
			} else if (object instanceof ClearHomeCacheEvent) {
				onClearCacheEvent((ClearHomeCacheEvent) object);
			} else if (object instanceof UtermMessageFlagEvent) {
				onMessageFlagEvent((UtermMessageFlagEvent) object);
			} else if (object instanceof VipStateEvent) {
				onVipStateEvent((VipStateEvent) object);
			}
		}
		return true;
	}

	private void onVipStateEvent(VipStateEvent event) {
		if (event != null) {
			if (event.isVip()) {
				Lg.i(TAG, "---getUserVipState successful--- user is vip---");
				view.showUserVipIcon();
			} else {
				Lg.i(TAG, "---getUserVipState successful---user isn't vip---");
				view.hideUserVipIcon();
			}
		}
	}

	private void onMessageFlagEvent(UtermMessageFlagEvent event) {
		if (event != null) {
			refreshUserMessages();
		}
	}

	private void onClearCacheEvent(ClearHomeCacheEvent event) {
		if (event != null) {
			// With both maps empty, the next loadNavPage for any tab falls through to
			// NavLoadRunnable and requests the page again.
			requestStamps.clear();
			Lg.i(TAG, "----------home requestStamps clear---------");
			navInfoCache.clear();
			Lg.i(TAG, "----------home navInfoCache clear---------");
		}
	}

	private void onUserStateEvent(UserStateEvent event) {
		// A change in user state forces a record reload, passes the event to ReserveManager and
		// rechecks login and unread state.
		refreshRecord(true);
		ReserveManager.getInstance().onEvent(event);
		loadUserState();
		refreshUserMessages();
	}

	private void onUpdateRecordEvent(UpdateRecordEvent event) {
		try {
			// The view is updated only when the new record differs or either record is null.
			// Example: the same bean sent twice updates the view once, while an event carrying a
			// null bean always updates it.
			if (event != null && (BaseApplication.newRecordBean == null || event.getRecordBean() == null || !BaseApplication.newRecordBean.equals(event.getRecordBean()))) {
				BaseApplication.newRecordBean = event.getRecordBean();
				if (event.getRecordBean() != null) {
					Lg.d(TAG,"最新播放记录刷新，最新记录为:" + event.getRecordBean().toString());
				}else{
					Lg.d(TAG,"最新播放记录刷新，播放记录为空");
				}
				view.updateRecordUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HomeNavInfoViewModel.NavInfo getNavInfo(int position) {
		// Never returns null; a tab not cached yields a fresh empty NavInfo.
		return navInfoCache.get(areaNavViewModel.getSubjectIdAt(position),new HomeNavInfoViewModel.NavInfo());
	}
}
