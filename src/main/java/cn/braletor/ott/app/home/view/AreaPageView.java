/*
 * Declares the screen operations an area page presenter drives: the navigation bar, the content of
 * each navigation entry, the user avatar, VIP and message icons, the background, the logo, and
 * time and recording refreshes. It adds these to the loading-state contract inherited from
 * LoadDataView. Unlike HomePageView in this package, its showNavInfoUI takes a scrollEnable flag,
 * and it has no marquee, disable, error-dialog, EPG or splash-ad calls.
 */
package cn.braletor.ott.app.home.view;

import android.support.v4.app.FragmentActivity;

import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.lib.base.LoadDataView;

import java.util.List;

public interface AreaPageView extends LoadDataView {

	/**
	 * Reports that loading the content for the navigation entry at this position failed, with the
	 * error text to show.
	 */
	public void showNavInfoError(int position, String error);

	public void showEmptyNav();

	public void showUserVipIcon();

	public void hideUserPic();

	public void hideUserVipIcon();

	/**
	 * Shows the user's avatar from the given picture address. hideUserPic is the matching call
	 * that removes it.
	 */
	public void showUserPic(String picUrl);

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
	 * 更新界面导航条
	 * @param resId			app资源Id
	 * @param navItems		导航数据
	 * @param firstIndex	首项索引
	 * @param scrollEnable	导航是否能够滚动
	 */
	public void showHomeNav(String resId, List<NavigationItemBean> navItems, int firstIndex, boolean scrollEnable);

	/**
	 * 显示指定导航区域的内容
	 */
	public void showNavInfoUI(int lastPosition, String resId, HomeNavInfoViewModel.NavInfo navInfo, boolean scrollEnable);

	/**
	 * 恢复ViewPager相关ui
	 */
	public void recoverViewPagerUI(int position);

	/**
	 * 更新时间(转场)
	 */
	public void updateTimeUI(String timeCode);

	/**
	 * 定时更新录播时间
	 */
	public void updateRecordUI();

}
