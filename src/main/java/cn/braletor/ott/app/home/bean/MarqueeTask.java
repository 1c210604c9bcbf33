/*
 * Pairs a navigation info item with an integer keep time, both replaceable through setters;
 * nothing here fixes the keep time's unit or range.
 */
package cn.braletor.ott.app.home.bean;

import cn.braletor.ott.bean.NavigationInfoItemBean;

public class MarqueeTask {

	private NavigationInfoItemBean bean;
	private int keepTime;
	
	public MarqueeTask(NavigationInfoItemBean bean , int keepTime) {
		this.bean = bean;
		this.keepTime = keepTime;
	}

	public NavigationInfoItemBean getBean() {
		return bean;
	}

	public void setBean(NavigationInfoItemBean bean) {
		this.bean = bean;
	}

	public int getKeepTime() {
		return keepTime;
	}

	public void setKeepTime(int keepTime) {
		this.keepTime = keepTime;
	}
}
