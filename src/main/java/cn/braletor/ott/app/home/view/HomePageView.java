/*
 * Declares every UI update the home screen presenter can request, on top of LoadDataView's loading
 * states. These cover the navigation bar and the content of each entry, the user icons,
 * background, logo, marquee message, time and recording refreshes, error dialogs, the disabled-app
 * screen, the EPG id and splash-ad clicks. Compared with AreaPageView, showNavInfoUI here has no
 * scrollEnable flag.
 */
package cn.braletor.ott.app.home.view;

import android.support.v4.app.FragmentActivity;

import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.bean.DeviceAuthenDataBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.lib.CommonErrorDialog;
import cn.braletor.ott.lib.base.LoadDataView;

import java.util.List;

/**
 * 主页视图，所以更新UI操作都在此执行操作
 */
public interface HomePageView extends LoadDataView {
	
	/**
	 * Fills the navigation bar. firstIndex is the entry selected first and scrollEnable says
	 * whether the bar may scroll.
	 */
	public void showHomeNav(String resId, List<NavigationItemBean> navItems, int firstIndex, boolean scrollEnable);
	
	public void showUserVipIcon();

	public void hideUserPic();

	public void hideUserVipIcon();

	public void showUserPic(String picUrl);

	/**
	 * Asks the view to refresh the recording display of the current page.
	 * HomeViewPager.updateCurrentRecord does this for the visible page.
	 */
	public void updateRecordUI();

	/**
	 * 获取界面context
	 */
	public FragmentActivity getContext();

	/**
	 * 更新界面背景
	 */
	public void updateBackground(String backgroundUrl);

	/**
	 * 显示用户消息Icon
	 */
	public void showUserMessageIcon();

	/**
	 * 隐藏用户消息Icon
	 */
	public void hideUserMessageIcon();


	/**
	 * 更新首页LOGO
	 */
	public void updateLogo(String url);

	/**
	 * 跑马灯显示
	 */
	public void showMarqueeUI(String msg);

	/**
	 * 隐藏跑马灯ui
	 */
	public void hideMarqueeUI();

	/**
	 * 显示指定导航区域的内容
	 */
	public void showNavInfoUI(int lastPosition, String resId, HomeNavInfoViewModel.NavInfo navInfo);

	/**
	 * 更新时间(转场)
	 */
	public void updateTimeUI(String timeCode);

	/**
	 * 恢复ViewPager相关ui
	 */
	public void recoverViewPagerUI(int position);

	/**
	 * 应用停用，显示禁用界面
	 */
	public void disableApp(DeviceAuthenDataBean deviceAuthenDataBean);

	/**
	 * 显示错误UI
	 *
	 */
	public void showErrorUI(String title, String message, String positiveButton, CommonErrorDialog.CommonDialogListener listener);

	/**
	 * 设置EPGID
	 */
	public void setEgpId(String epgId);


	/**
	 * 处理开机广告的事件
	 */
	public void handleSplashAdClick();

	/**
	 * Called when there are no navigation entries to show.
	 */
	public void showEmptyNav();

	/**
	 * Marks loading as failed for the navigation entry at this position, with the error text to
	 * show.
	 */
	public void showNavInfoError(int position, String error);

}
