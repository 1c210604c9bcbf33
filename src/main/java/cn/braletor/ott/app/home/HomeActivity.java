/*
 * Runs the home screen of a TV app. onCreate shows a splash dialog, looks up the views and builds
 * a HomePresenter, then queues MSG_SHOW_NAV so that device authentication starts on a later pass
 * of the main loop. The activity acts as the presenter's HomePageView: the presenter calls back
 * into showHomeNav, showEmptyNav, showNavInfoUI and the other view methods to rebuild the tab
 * indicator and pager. onKeyDown steers D-pad focus between the top buttons, the tab indicator,
 * the manage button and the pager. Back presses first reset the current page, then move to the
 * presenter's focus tab, then open an exit dialog. Lifecycle calls and event-bus events are
 * forwarded to the presenter.
 */
package cn.braletor.ott.app.home;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.dialog.AppDisableDialog;
import cn.braletor.ott.app.home.dialog.HomeExitDialog;
import cn.braletor.ott.app.home.dialog.HomeManageDialog;
import cn.braletor.ott.app.home.dialog.SplashDialog;
import cn.braletor.ott.app.home.holder.NavItemHolder;
import cn.braletor.ott.app.home.holder.NavSortHolder;
import cn.braletor.ott.app.home.holder.PlaceholderHolder;
import cn.braletor.ott.app.home.presenter.HomePresenter;
import cn.braletor.ott.app.home.view.HomePageView;
import cn.braletor.ott.app.home.view.HomeViewPager;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel.NavInfo;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.bean.DeviceAuthenDataBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.eventBean.DisableAppEventBean;
import cn.braletor.ott.app.home.bean.RefreshHomeEvent;
import cn.braletor.ott.eventBean.UpdateRecordEvent;
import cn.braletor.ott.eventBean.UtermMessageFlagEvent;
import cn.braletor.ott.eventBean.UtermNotifyMessageShowEvent;
import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.lib.CommonErrorDialog;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;
import cn.braletor.ott.lib.wigdets.HomeTabPageIndicatorArch;
import cn.braletor.ott.livebean.AddDetailReserveBeanEvent;
import cn.braletor.ott.livebean.AddUserReserveEvent;
import cn.braletor.ott.livebean.UserStateEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

/**
 * home页面，该页面将各个子界面包含在viewPager中
 */
public class HomeActivity extends HomeBaseAct implements View.OnClickListener, View.OnFocusChangeListener, HomePageView {

	private static final String TAG = "HomeActivity";
	/**
	 * The two message codes handled by messageHandler: MSG_SHOW_NAV is sent once from onCreate,
	 * and MSG_SHOW_BACKGROUND is sent from updateBackground's worker with the decoded Bitmap in
	 * msg.obj.
	 */
	private static final int MSG_SHOW_NAV = 100;
	private static final int MSG_SHOW_BACKGROUND = 101;
	/**
	 * Built in onCreate after the views exist; lifecycle, click, key and event callbacks all call
	 * it.
	 */
	private HomePresenter presenter;  

	//管理视图
	private Drawable manageIcon, manageIconFocus, manageIconUnfocus;
	/**
	 * Its left drawable is swapped between manageIconFocus and manageIconUnfocus by onFocusChange.
	 */
	private Button manageButton;
	private RelativeLayout marqueeLayout;// 滚动消息布局
	private TextView marqueeBg;
	private AlwaysMarqueeTextView marqueeText;
	private SplashDialog splashDialog;
	private HomeExitDialog exitDialog;

	
	//子线程加载的数据通过Handler回到主线程
	private Handler messageHandler = new Handler(new Handler.Callback() {
		// The Handler is created while the activity is constructed, so it is bound to the main
		// looper, and both cases touch views safely.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the content area and starts device authentication; the presenter's result
			// later arrives as showHomeNav or showEmptyNav.
			case MSG_SHOW_NAV:
			    //显示内容布局
				contentLayout.setVisibility(View.VISIBLE);
				//发送设备认证网络请求
				presenter.reportDeviceAuthen();
				break;
			case MSG_SHOW_BACKGROUND://显示背景图
				// The cast and setImageBitmap sit in a try block; any Throwable, such as a wrong
				// obj type, leaves the background hidden instead of crashing the handler.
				try {
					Bitmap b = (Bitmap) msg.obj;
					areaBg.setImageBitmap(b);
					areaBg.setVisibility(View.VISIBLE);
				} catch (Throwable e) {
					areaBg.setImageResource(1007091878);
					areaBg.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run too, which does nothing for a plain
			// Handler.
			return false;
		}
	});

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews, or every findViewById there would return
		// null.
		setContentView(R.layout.activity_home_arch);
		//广告	
		splashDialog = new SplashDialog(this, false);
		// The splash is shown before views are wired, so it covers the screen while navigation
		// loads; handleSplashAdClick and onDestroy later use this instance.
		splashDialog.show();
		//初始化view
		initViews();								
		// All views are looked up before the presenter is built and before MSG_SHOW_NAV is queued.
		// The handler uses contentLayout and presenter when that message runs on a later pass of
		// the main loop.
		initBackGround();
		//初始化presenter
		presenter = new HomePresenter(this);
		//发送消息
		messageHandler.sendEmptyMessage(MSG_SHOW_NAV);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with onPause: the presenter resumes first, then the pager restarts whatever
		// holder is on the current page.
		presenter.resume();
		
		// 回复显示
		viewPager.startCurrentHolder();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The reverse of onResume: the presenter pauses, then the current page holder is stopped.
		presenter.pause();
		
		// 暂停播放
		viewPager.stopCurrentHolder();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs after super.onDestroy; any later presenter callback would reach a destroyed
		// activity.
		presenter.destroy();
		
		// Showing dialogs are dismissed here so their windows do not outlive the activity; any
		// exception is swallowed so teardown always completes.
		try {
			//去除升级的dialog
			BaseApplication.getHostUpgradeMaganer().dismissDialog();
			//隐藏广告对话框
			if (splashDialog != null && splashDialog.isShowing()) {
				splashDialog.dismiss();
			}
			//隐藏退出对话框
			if(exitDialog != null && exitDialog.isShowing()){
				exitDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		//内容根布局
		contentLayout = findViewById(R.id.layout_content);
		// These three views plus errorLayout switch between the loading, loaded (showHomeNav) and
		// error (showEmptyNav) states.
		initLoadingLayout = findViewById(R.id.initLoadingLayout);//LOGO LAYOUT
		horizontalLine = findViewById(R.id.horizontal_line);//LOGO下面的横线
		indicatorLayout = findViewById(R.id.indicatorLayout); //导航布局	
		errorLayout = findViewById(R.id.errorLayout); //导航错误布局
		navTryBtn = findViewById(R.id.navTryBtn);//重试按钮，点击获取导航布局
		
		logoView = (ImageView) findViewById(R.id.horizontal_icon);//左上角LOGO
		areaBg = (ImageView) findViewById(R.id.area_bg); // 背景bitmap
		// Stays hidden until a bitmap arrives through MSG_SHOW_BACKGROUND.
		areaBg.setVisibility(View.GONE);
		marqueeLayout = (RelativeLayout) findViewById(R.id.marqueeLayout);
		marqueeBg = (TextView) findViewById(R.id.marqueeBg);
		marqueeText = (AlwaysMarqueeTextView) findViewById(R.id.marqueeText);
		//上面布局的引用
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);//搜索布局
		searchIcon = (ImageView) findViewById(R.id.searchIcon);//搜索按钮
		searchBg = (TextView) findViewById(R.id.searchBg);//搜索背景
		myLayout = (RelativeLayout) findViewById(R.id.myLayout);//我的布局
		myIcon = (ImageView) findViewById(R.id.myIcon);//我的按钮图片
		myBg = (TextView) findViewById(R.id.myBg);//我的按钮的背景
		vipLayout = (RelativeLayout) findViewById(R.id.vipLayout);//VIP布局
		vipIcon = (ImageView) findViewById(R.id.vipIcon);//VIP按钮图片
		vipBg = (TextView) findViewById(R.id.vipBg);//VIP按钮的背景
		//用户头像
		myPic = (ImageView) findViewById(R.id.myPic);//用户头像
		myVip = (ImageView) findViewById(R.id.myVip);//用户VIP图标 
		userMsg = (ImageView) findViewById(R.id.userMsg);
		//管理
		manageButton = (Button) findViewById(R.id.manageTextView);
		manageButton.setFocusable(true);
		//管理的图标
		manageIcon = getResources().getDrawable(1007091878);
		//通过给出的坐标区域，来确定将来要在屏幕上画的区域 
		manageIcon.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(35));
		//获取聚焦图标
		manageIconFocus = getResources().getDrawable(R.drawable.manage_icon_focus);
		// setCompoundDrawables uses each drawable's own bounds, so the focus and unfocus icons
		// need explicit bounds of 35 by 32 hdpi-scaled pixels, or they would draw with zero size.
		manageIconFocus.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(32));
		//获取非聚焦图标
		manageIconUnfocus = getResources().getDrawable(R.drawable.manage_icon_unfocus);
		manageIconUnfocus.setBounds(0, 0, DisplayUtils.getPxOnHDpi(35), DisplayUtils.getPxOnHDpi(32));
		//布局管理（搜索，我的，会员，滚动消息）
		searchLayout.setOnFocusChangeListener(this);
		myLayout.setOnFocusChangeListener(this);
		vipLayout.setOnFocusChangeListener(this);
		marqueeLayout.setOnFocusChangeListener(this);
		//点击事件(搜索，我的，会员，滚动消息)
		searchLayout.setOnClickListener(this);
		myLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		marqueeLayout.setOnClickListener(this);
		
		// The retry button's click is handled in onClick's navTryBtn case.
		navTryBtn.setOnClickListener(this);
		//管理按钮
		manageButton.setFocusable(true);
		//管理按钮点击
		manageButton.setOnClickListener(this);
		//管理按钮焦点改变监听
		manageButton.setOnFocusChangeListener(this);
		//管理按钮默认显示没有焦点的图标
		manageButton.setCompoundDrawables(manageIconUnfocus, null, null, null);
		
		//视图容器
		contentContainer = (ViewGroup) findViewById(R.id.viewpagerLayout);
		//管理viewPager
		viewPager = (HomeViewPager) findViewById(R.id.viewpager);
		//初始化空的导航栏的信息
		viewPager.setNavInfos(new ArrayList<HomeNavInfoViewModel.NavInfo>());
		//TAB(导航栏)
		tabIndicator = (HomeTabPageIndicatorArch) findViewById(R.id.indicator);
		//初始化数据
		tabIndicator.initData();
		//绑定viewPager
		tabIndicator.setViewPager(viewPager);
		//设置间距
		tabIndicator.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(36));
		//设置padding
		tabIndicator.setPadding(DisplayUtils.getPxOnHDpi(-18), 0, 0, 0);
		//导航栏点击事件
		tabIndicator.setTabOnclickListener(new HomeTabPageIndicatorArch.TabOnclickListener() {
			// A tab click is handed to the presenter with the tab index.
			@Override
			public void onClick(int position) {
				 presenter.onTabClick(position);
			}
		});
		// Each time a tab gains focus, the presenter loads that tab's nav info; the result returns
		// through showNavInfoUI or showNavInfoError.
		tabIndicator.addTabFocusListener(new HomeTabPageIndicatorArch.TabFocusListener() {
			@Override
			public void onFocus(int position) {
				 presenter.loadNavInfo(position);
			}
		});
		// 初始化字体
		initTimeFont();
	}

	/**
	 * Shared by the five views registered in initViews and dispatched by view id; any other id is
	 * ignored.
	 */
	@Override                
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.vipLayout:
			updateVipFocusUI(hasFocus);
			break;
		case R.id.myLayout:
			updateMyFocusUI(hasFocus);
			break;
		case R.id.searchLayout:
			updateSearchFocusUI(hasFocus);
			break;
		case R.id.marqueeLayout:

			updateMarqueeFocusUI(hasFocus);

			break;
		// The manage button has no separate background, so only its left icon changes.
		case R.id.manageTextView:

			if (hasFocus) {
				manageButton.setCompoundDrawables(manageIconFocus, null, null, null);
			} else {
				manageButton.setCompoundDrawables(manageIconUnfocus, null, null, null);
			}
			break;
		}
	}

	/**
	 * Each update method below toggles between a focus and an unfocus drawable set; they differ
	 * only in which views they touch.
	 */
	private void updateSearchFocusUI(boolean hasFocus) {
		if (hasFocus) {
			searchIcon.setImageResource(R.drawable.search_icon_focus);
			searchBg.setBackgroundResource(R.drawable.top_btn_focus);
		} else {
			searchIcon.setImageResource(R.drawable.search_icon_unfocus);
			searchBg.setBackgroundResource(R.drawable.top_btn_unfocus);
		}
	}

	/**
	 * The VIP badge beside the user icon is swapped as well, so it matches the button's focus
	 * state.
	 */
	private void updateMyFocusUI(boolean hasFocus) {
		if (hasFocus) {
			myIcon.setImageResource(R.drawable.user_icon_focus);
			myBg.setBackgroundResource(R.drawable.top_btn_focus);
			myVip.setImageResource(R.drawable.myvip_focus);
		} else {
			myIcon.setImageResource(R.drawable.user_icon_unfocus);
			myBg.setBackgroundResource(R.drawable.top_btn_unfocus);
			myVip.setImageResource(R.drawable.uncur_vip);
		}
	}

	/**
	 * The focused state uses its own vip_btn_focus background, while the unfocused state shares
	 * top_btn_unfocus with the other top buttons.
	 */
	private void updateVipFocusUI(boolean hasFocus) {
		if (hasFocus) {
			vipIcon.setImageResource(R.drawable.vip_icon_focus);
			vipBg.setBackgroundResource(R.drawable.vip_btn_focus);
		} else {
			vipIcon.setImageResource(R.drawable.vip_icon_unfocus);
			vipBg.setBackgroundResource(R.drawable.top_btn_unfocus);
		}
	}

	/**
	 * Only the background and text colour change; the marquee keeps scrolling either way.
	 */
	private void updateMarqueeFocusUI(boolean hasFocus) {
		if (hasFocus) {
			// 需要将此处文字更改为白色
			marqueeBg.setBackgroundResource(R.drawable.notice_focus);
			marqueeText.setTextColor(getResources().getColor(R.color.home_top_marquee_focus_color));
		} else {
			// 需要将此处文字更改为暗灰色
			marqueeBg.setBackgroundResource(R.drawable.notice_unfocus);
			marqueeText.setTextColor(getResources().getColor(R.color.home_top_marquee_unfocus_color));
		}
	}

	@Override
	public void onClick(View v) {

		// The three top buttons open their pages with an epgId URL parameter taken from
		// getNavId(), which setEgpId keeps current.
		switch (v.getId()) {
		case R.id.vipLayout:
			//vip页
			startActivity(Action.getActionName(Action.OPEN_USRE_VIP_PAGE),
					new String[] { Utils.getUrlParameter("epgId", getNavId()) });
			break;
		case R.id.myLayout:
			//个人中心
			startActivity(Action.getActionName(Action.OPEN_USER_CENTER_PAGE),
					new String[] { Utils.getUrlParameter("epgId", getNavId()) });
			break;
		case R.id.searchLayout:
			//搜索列表页
			startActivity(Action.getActionName(Action.OPEN_SEARCH_LIST_PAGE),
					new String[] { Utils.getUrlParameter("epgId", getNavId()) });
			break;
		// Puts the screen back into its loading state (hides error, tabs, manage button and line)
		// and repeats the device authentication that MSG_SHOW_NAV started.
		case R.id.navTryBtn:
			//重试按钮
			initLoadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.GONE);
			manageButton.setVisibility(View.GONE);
			horizontalLine.setVisibility(View.GONE);
			presenter.reportDeviceAuthen();
			break;
		case R.id.marqueeLayout:// 跳转到了滚动条消息
			presenter.onMarqueeClick();
			break;
		case R.id.manageTextView:
			// A new manage dialog is built on every click.
			new HomeManageDialog.ManageDialogBuilder(this).build().show();
			break;
		}
		
	}

	/**
	 * 时间显示的字体
	 */
	Typeface timeFont;

	private void initTimeFont() {
		timeText = (TextView) findViewById(R.id.timeText);
		// The font is loaded from assets on a worker thread and applied on the UI thread. timeText
		// is looked up first so the callback can use it.
		ThreadExecutor.getInstance().excute(new Runnable() {
			@Override
			public void run() {
				// timeFont is written on the worker and read only inside the runnable posted
				// afterwards, so the UI thread sees the loaded font.
				timeFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Light.ttf");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeText.setTypeface(timeFont);
					}
				});
			}
		});
	}
	
	//当前页面位置
	public int getCurrentPagePosition() {
		// The pager's current item is also the index of the matching tab.
		return viewPager.getCurrentItem();
	}
	
	//选中tab
	public void selectTab2(int position) {
		tabIndicator.setSelection(position);
	}
	
	// 响应返回键需要处理标签和界面焦点的同步
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The checks run in order and the first that matches consumes the key; anything unmatched,
		// or any Throwable, falls through to super.onKeyDown.
		try {
			// ESC键按返回键处理
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ESCAPE) {
				// ESC is treated exactly like the back button.
				handleBackPress();
				return true;
			}
			// 处理向下查找的情况
			if ((searchLayout.isFocused() || myLayout.isFocused() || vipLayout.isFocused()
					|| marqueeLayout.isFocused()) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Down from any top button goes to the retry button while the error state shows,
				// otherwise to the tab of the current page.
				if (errorLayout.getVisibility() == View.VISIBLE) {
					navTryBtn.requestFocus();
				} else {
					tabIndicator.setSelection(viewPager.getCurrentItem());
				}
				return true;
			}
			// Tab焦点，到最左侧拦截事件
			if ((tabIndicator.hasFocus() && tabIndicator.isFirstItem())
					&& (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Left on the first tab is consumed, so focus cannot leave the indicator on that
				// side.
				return true;
			}
			// Tab焦点，到最右侧拦截事件
			if ((tabIndicator.hasFocus() && tabIndicator.isLastItem())
					&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Right on the last tab hands focus to the manage button.
				manageButton.requestFocus();
				tabIndicator.setLastItemSelected(); // 避免最右侧管理按钮获取焦点后，再回来选中项错位的问题
				return true;
			}
			// Tab焦点，向上查找的情况
			if (tabIndicator.hasFocus() && (keyCode == KeyEvent.KEYCODE_DPAD_UP)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Up from the tabs prefers the marquee when it is visible, falling back to search;
				// the current tab stays marked as selected.
				if (marqueeLayout.getVisibility() == View.VISIBLE) {
					marqueeLayout.requestFocus();
				} else {
					searchLayout.requestFocus();
				}
				tabIndicator.setSelected(viewPager.getCurrentItem());
				return true;
			}
			// Tab焦点，向下查找的情况
			if (tabIndicator.hasFocus() && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Down from the tabs moves focus into the current page while keeping its tab
				// marked.
				viewPager.getFocus();
				tabIndicator.setSelected(viewPager.getCurrentItem());
				return true;
			}
			// 管理按钮，到最右侧拦截事件
			if ((manageButton.isFocused()) && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Right on the manage button is consumed because it is the rightmost control.
				return true;
			}
			// 处理向左查找的管理按钮
			if (manageButton.isFocused() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Left from the manage button goes back to the tab of the current page rather than
				// the tab focus last left.
				tabIndicator.setSelection(viewPager.getCurrentItem()); // 避免最右侧按钮获取焦点后，再回来选中项错位的问题
				return true;
			}
			// With search focused and the marquee hidden, a left press is consumed; with the
			// marquee visible it falls through to super.
			View currentFocusedView = getCurrentFocus();
			// 处理 在搜索焦点后，直接向右查找，再向左查找的情况
			if ((currentFocusedView == searchLayout)
					&& !(marqueeLayout.getVisibility() == View.VISIBLE)) {
				if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					return true;
				}
			}
		} catch (Throwable e) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back and ESC both go through handleBackPress.
		handleBackPress();
	}

	/**
	 * 从当前层不能返回，则回到主页 若主页有动画则走动画
	 *
	 * 逻辑： 响应返回键，如果当前层不能返回，当视图Viewpager在某个页签时，就返回第一个页签
	 *       如果视图viewpager切到第一个页签，再点击返回键，出现退出界面
	 */
	private void handleBackPress() {
		// 检测当前是否在视图pager中，若是则切到第一个页签
		if (viewPager != null && viewPager.hasFocus() && viewPager.getCurrentItem() <= tabIndicator.getChildTotal() - 1) {
			// First stage: if the pager holds focus and its index is within the tab count (for
			// example page 3 of 6 tabs, since 3 <= 5), the tab is reselected and the page scrolls
			// to its top, and the press is consumed; an exception falls through to the next stage.
			try {
				tabIndicator.setSelection(viewPager.getCurrentItem());
				viewPager.scrollCurrentToTop();
				return;
			} catch (Exception e) {
			}
		}
		// 回到第一项
		if (presenter.getFocusPosition() < 0) {
			// A negative focus position is treated as the first tab.
			presenter.setFocusPosition(0);
		}
		// Second stage: if the target tab exists and either the pager shows another page or the
		// indicator lacks focus, jump to that tab. For example, with focus position 0 and page 2
		// showing, it moves to tab 0; on page 0 with the tabs focused, the exit dialog opens
		// instead.
		if (tabIndicator.getChildTotal() > presenter.getFocusPosition() && //
				(viewPager.getCurrentItem() != presenter.getFocusPosition() || !tabIndicator.hasFocus())) {
			// The old tab's selection is cleared before the indicator scrolls, so two tabs are
			// never marked at once.
			tabIndicator.cancelSelected(viewPager.getCurrentItem());
			tabIndicator.MoveToPosition(presenter.getFocusPosition()); // 切换页签
			logoView.setFocusable(true); // (不可缺少)
			logoView.requestFocus(); // (不可缺少)
			// Posted so the page switch and the logo's focus release run on a later pass, after
			// MoveToPosition has been issued; the logo holds focus meanwhile.
			tabIndicator.post(new Runnable() { //
				@Override
				public void run() {
					tabIndicator.setSelection(presenter.getFocusPosition());
					viewPager.setCurrentItem(presenter.getFocusPosition()); // 切换页面
					logoView.setFocusable(false); // (不可缺少)
				}
			});

		} else {
			// 弹出退出框
			try {
				// The dialog is created once and refreshed on later presses.
				if(exitDialog == null){
					exitDialog = new HomeExitDialog(this);
				}else{
					exitDialog.refresh();
				}

				// Image memory is freed before Util.blur builds a bitmap of this screen for the
				// dialog's background.
				Glide.get(this).clearMemory();
				Runtime.getRuntime().gc();

				exitDialog.setBgBitmap(Util.blur(this));
				exitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				// If building or showing the exit dialog fails, the default back behaviour runs.
				super.onBackPressed();
			}
		}
	}

	/**
	 * Both return the activity itself for HomePageView callers that need a FragmentActivity or
	 * LifecycleOwner.
	 */
	@Override
	public FragmentActivity getContext() {
		return this;
	}

	@Override
	public LifecycleOwner getLifecyleOwner() {
		return this;
	}
	
	/**
	 * Switches from the loading or error state to the navigation bar and rebuilds the tabs and
	 * pages from navResult. epgId is stored as the pager's epg id.
	 */
	@Override
	public void showHomeNav(String epgId, List<NavigationItemBean> navResult, final int select, final boolean loadedFromServer) {
		// 1. 隐藏 initLoadingLayout 和 errorLayout
		initLoadingLayout.setVisibility(View.GONE);
		// Hiding errorLayout too lets this method also leave the error state after a successful
		// retry.
		errorLayout.setVisibility(View.GONE);
		// 2. 显示 indicatorLayout 和 manageButton 及 horizontalLine
		indicatorLayout.setVisibility(View.VISIBLE);
		manageButton.setVisibility(View.VISIBLE);
		horizontalLine.setVisibility(View.VISIBLE);
		//缓存最新导航栏的id
		viewPager.setEpgId(epgId);
		//设置导航数据
		tabIndicator.setData(navResult);
		// The tabs are rebuilt right after their data is replaced.
		tabIndicator.notifyDataSetChanged();
		
		//导航信息
		List<NavInfo> infos = new ArrayList<NavInfo>();
		// One NavInfo per item, keyed by subject id and indexed by list position; three items give
		// positions 0, 1 and 2, and an empty list gives no pages.
		for (int i = 0; i < navResult.size(); i++) {
			NavInfo navInfo = new NavInfo();
			navInfo.navId = navResult.get(i).getSubjectId();
			navInfo.position = i;
			infos.add(navInfo);
		}
		viewPager.setNavInfos(infos);
		// Both branches are posted to the indicator, so they run on a later pass of the main loop,
		// after notifyDataSetChanged has returned.
		if(loadedFromServer){
			tabIndicator.post(new Runnable() {
				@Override
				public void run() {
					// When loadedFromServer is true, select is applied only if it is within the tab count;
					// otherwise nothing more happens. Focus is parked on the logo during the
					// scroll and released in onFinish, after the tab and page have switched.
					if(select >= 0 && select < tabIndicator.getChildTotal()){
						logoView.setFocusable(true); // (不可缺少)
						logoView.requestFocus(); // (不可缺少)
						tabIndicator.moveToPosition(select, new HomeTabPageIndicatorArch.ScrollOverListener() {
							@Override
							public void onFinish() {
								tabIndicator.setSelection(select);
								viewPager.setCurrentItem(select); // 切换页面
								logoView.setFocusable(false); // (不可缺少)
							}
						});
					}
				}
			});
		}else{
			tabIndicator.post(new Runnable() {
				@Override
				public void run() {
					// When loadedFromServer is false, the current page is kept. The indicator scrolls back to it
					// and reloads its nav info once the scroll ends.
					tabIndicator.moveToPosition(viewPager.getCurrentItem(), new HomeTabPageIndicatorArch.ScrollOverListener() {
						@Override
						public void onFinish() {
							// The current page's nav info is reloaded here because no tab focus
							// change triggers it.
							tabIndicator.setSelected(viewPager.getCurrentItem());
							presenter.loadNavInfo(viewPager.getCurrentItem());
						}
					});
				}
			});
		}
	}

	@Override
	public void updateLogo(String url) {
		// The default logo resource is shown until the URL loads or if it fails.
		ImageFetcher.getInstance().loadImage(url, logoView, R.drawable.cibn_logo);
	}

	@Override
	public void updateBackground(String url) {
		// Glide downloads the image to a file, a worker decodes it, and the Bitmap reaches the
		// main thread as MSG_SHOW_BACKGROUND; a failed download hides the background, and a failed
		// decode sends nothing.
		try {
			Glide.with(Small.getContext()).load(url).downloadOnly(new SimpleTarget<File>() {
				@Override
				public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
					ThreadExecutor.getInstance().excute(new Runnable() {
						@Override
						public void run() {
							try {
								// Message.obtain reuses a pooled message instead of allocating one
								// each time.
								Message message = Message.obtain();
								message.what = MSG_SHOW_BACKGROUND;
								message.obj = ImageUtils.getDiskBitmap(resource.getAbsolutePath());
								messageHandler.sendMessage(message);
							} catch (Throwable e) {
							}
						}
					});
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					try {
						areaBg.setVisibility(View.GONE);
					} catch (Throwable ex) {
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateTimeUI(String time) {
		// Called by the presenter with an already formatted string.
		timeText.setText(time);
	}

	@Override
	public void showErrorUI(String type, String msg, String url,
			CommonErrorDialog.CommonDialogListener dialogListener) {
		//跳转到错误页
		CommonErrorDialog.Builder builder = new CommonErrorDialog.Builder(this,
				type, msg, url, dialogListener);
		// A new dialog is created for every error; dialogListener receives its button callbacks.
		CommonErrorDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public void showEmptyNav() {
		//只有导航出问题是走这里,隐藏导航
		initLoadingLayout.setVisibility(View.GONE);
		// Puts the screen into the error state, the opposite of showHomeNav; retry in onClick
		// returns it to loading.
		indicatorLayout.setVisibility(View.GONE);
		manageButton.setVisibility(View.GONE);
		horizontalLine.setVisibility(View.GONE);
		//导航为空
		errorLayout.setVisibility(View.VISIBLE);
		//重试按钮获取焦点
		errorLayout.post(new Runnable() {
			// Posted so the focus request runs after errorLayout has become visible.
			@Override
			public void run() {
				navTryBtn.requestFocus();
			}
		});
	}
	@Override
	public void disableApp(DeviceAuthenDataBean response) {
		// A null response or an empty disable URL both use the default dialog; only a non-empty
		// URL is passed to the builder.
		if(response != null){
			String disableUrl = response.getDisableUrl();
			if(TextUtils.isEmpty(disableUrl)){
				new AppDisableDialog.Builder(this).create().show();
			}else{
				new AppDisableDialog.Builder(disableUrl, this).create().show();
			}
		}else{
			new AppDisableDialog.Builder(this).create().show();
		}
	}

	/**
	 * The presenter is asked to schedule recovery of pos only after the pager has applied navInfo;
	 * that recovery comes back as recoverViewPagerUI.
	 */
	@Override
	public void showNavInfoUI(final int pos, String navId, NavInfo navInfo) {
		//更新缓存
		viewPager.updateNavInfoAndRun(pos, navInfo, new Runnable() {
			@Override
			public void run() {
				presenter.scheduleViewPagerRecover(pos);
			}
		});
	}
	
	@Override
	public void showNavInfoError(int pos, String navId) {
		// Shows the error only on page pos; other pages are untouched.
		viewPager.showErrorAt(pos);
	}
	
	@Override
	public void recoverViewPagerUI(int pos) {
		// After the page is rebuilt, Glide's memory cache is cleared and a collection is requested
		// to release old images.
		viewPager.recoverPage(pos);
		Glide.get(BaseApplication.getInstance()).clearMemory();
		System.gc();
	}
	@Override
	public void refreshSelectedTab() {
		// Guarded because the presenter may call this before initViews has run.
		if (viewPager != null && tabIndicator != null) {
			tabIndicator.setSelection(viewPager.getCurrentItem());
		}
	}
	@Override
	public void showUserPic(String imageUrl) {
		// The avatar replaces the default user icon; hideUserPic reverses both visibilities.
		myPic.setVisibility(View.VISIBLE);
		myIcon.setVisibility(View.GONE);
		ImageFetcher.getInstance().loadCircleImage(imageUrl,
				1007091878, myPic);
	}

	@Override
	public void hideUserPic() {
		myIcon.setVisibility(View.VISIBLE);
		myPic.setVisibility(View.GONE);
	}
	
	@Override
	public void showUserVipIcon() {
		myVip.setVisibility(View.VISIBLE);
	}
	@Override
	public void hideUserVipIcon() {
		myVip.setVisibility(View.GONE);
	}
	@Override
	public void updateRecordUI() {
		// Only the current page's record view is refreshed.
		viewPager.updateCurrentRecord();
	}
	
	/**
	 * Each overload is picked by the type of the posted event and forwards it unchanged to the
	 * presenter, which holds all the handling logic.
	 */
	public void onEventMainThread(PlaceholderHolder eventBean) {
		presenter.handleEventBus(eventBean);
	}

	/***禁用或者启用app**/
	public void onEventMainThread(DisableAppEventBean eventBean){
		presenter.handleEventBus(eventBean);
	}

	public void onEventMainThread(UserStateEvent eventBus) {
		 presenter.handleEventBus(eventBus);
	}

	public void onEventMainThread(UpdateRecordEvent eventBean) {
		presenter.handleEventBus(eventBean);
	}

	public void onEventMainThread(AddUserReserveEvent eventBean) {
		presenter.handleEventBus(eventBean);
	}

	public void onEventMainThread(AddDetailReserveBeanEvent eventBean) {
		presenter.handleEventBus(eventBean);
	}

	public void onEventMainThread(NavSortHolder eventBean) {
		presenter.handleEventBus(eventBean);
	}

	public void onEventMainThread(NavItemHolder eventBean) {
		presenter.handleEventBus(eventBean);
	}
	/** 是否有消息 , 用于显示用户icon的角标*/
	public void onEventMainThread(UtermMessageFlagEvent eventBean){
		presenter.handleEventBus(eventBean);
	}
	public void onEventMainThread(ClearHomeCacheEvent eventBus) {
		presenter.handleEventBus(eventBus);
	}
	public void onEventMainThread(RefreshHomeEvent eventBus) {
		presenter.handleEventBus(eventBus);
	}
	
	public void onEventMainThread(VipStateEvent eventBean) {
		presenter.handleEventBus(eventBean);
	}
	
	protected boolean interceptUtermNotifyMessageShowEvent(UtermNotifyMessageShowEvent messageEvent) {
		// Returns the presenter's answer for whether this notification event is handled here.
		return presenter.handleEventBus(messageEvent);
	}

	@Override
	public void showMarqueeUI(String msg) {
		// Text is set before the layout shows; the marquee's visibility also decides where
		// up-from-tabs and left-from-search go in onKeyDown.
		marqueeText.setText(msg);
		marqueeLayout.setVisibility(View.VISIBLE);
		marqueeText.setNormalMarqueeSpeed();
		marqueeText.startMarquee();
	}

	@Override
	public void hideMarqueeUI() {
		marqueeLayout.setVisibility(View.GONE);
		// Text is cleared and scrolling stopped so a hidden marquee keeps no work running.
		marqueeText.setText("");
		marqueeText.stopMarquee();
	}

	@Override
	public void showUserMessageIcon() {
		userMsg.setVisibility(View.VISIBLE);

	}

	@Override
	public void hideUserMessageIcon() {
		userMsg.setVisibility(View.GONE);
	}

	@Override
	public void setEgpId(String epgId) {
		// The stored id becomes the epgId parameter sent by onClick's page launches.
		setNavId(epgId);
	}

	@Override
	public void handleSplashAdClick() {
		try {
			// The link is followed only when the splash is still showing and has been clicked.
			if (splashDialog != null && splashDialog.isShowing() && splashDialog.isClicked()) {
				splashDialog.openLinkOrFinish();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// The countdown stopped at the click, so a link that fails to open still ends the splash.
			splashDialog.finishSplash();
		}
	}

	public boolean isMarqueeShowing() {
		// Also read by onKeyDown through marqueeLayout's visibility when routing focus.
		return marqueeLayout.getVisibility() == View.VISIBLE;
	}

	public int getCurrentTabState(){
		// Delegates to the presenter, which tracks the app's initialisation state.
		return presenter.getAppInitState();
	}
}
