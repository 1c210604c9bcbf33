/*
 * Pages through the home screen's navigation content, one NavContentViewGroup per NavInfo, built
 * by the inner NavPagerAdapter. setNavInfos must run first because it creates the adapter, and
 * most other methods use the adapter without a null check. Page changes move the loading animation
 * to the new page and clear the images of pages scrolled away from. Left and right key presses
 * pause Glide requests, and only recoverGroupImage resumes them. Destroyed pages are kept in
 * cachedGroups by navId, so a later page with the same navId reuses its view instead of building a
 * new one.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel.NavInfo;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.wigdets.viewpager.PagerAdapter;
import cn.braletor.ott.lib.wigdets.viewpager.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPager extends ViewPager {

    /**
     * Stays null until the first setNavInfos call.
     */
    private NavPagerAdapter adapter;
    /**
     * When true, the adapter reports Integer.MAX_VALUE pages and the first call to setNavInfos
     * starts far into that range.
     */
    private boolean loop = false;
	/**
	 * Makes the layout scaling in onAttachedToWindow run at most once, on the first attach.
	 */
	private boolean adaptPending = true;
	/**
	 * Holds this pager's own copy of the caller's list. The adapter keeps a separate copy, so both
	 * are updated by updateNavInfo.
	 */
	private List<NavInfo> navInfos = new ArrayList<NavInfo>(1);
	private String epgId;
	/**
	 * Maps a navId to a page view that was destroyed, ready to be reused. destroyItem fills it for
	 * positive navIds, instantiateItem takes views out of it, and a data refresh clears it.
	 */
	private SparseArray<NavContentViewGroup> cachedGroups = new SparseArray<NavContentViewGroup>();
	/**
	 * -1 means no page has been selected yet, so there is no loading animation to stop.
	 */
	private int selectedPage = -1;
	/**
	 * -1 means no leftward scroll is in progress. Otherwise it holds the position first reported
	 * during the scroll.
	 */
	private int pendingScrollPage = -1;
	/**
	 * The page whose images were last kept. It is cleared once the scroll settles on another page.
	 */
	private int lastScrollPage = 0;

	public HomeViewPager(Context context) {
		super(context);
		setupPageListener();
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupPageListener();
	}

	private void setupPageListener() {
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The loading animation stops on the page being left before it starts on the newly
				// selected one.
				if(selectedPage >= 0){
					adapter.stopLoadingAt(selectedPage);
				}
				adapter.startLoadingAt(position);
				selectedPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				  // Moving right, getCurrentItem has already moved ahead while the reported
				  // position is the left page. The old page is cleared only when the position
				  // reaches a new page. For example, going from 2 to 3 clears page 2 when position
				  // becomes 3.
				  if (getCurrentItem() > lastScrollPage && position != lastScrollPage) {	// 右滑动
					  adapter.clearImageAt(lastScrollPage);
					  lastScrollPage = position;
				  }else if(getCurrentItem() < lastScrollPage){	// 向左边移
					  // Moving left from 3 to 2, position is 2 during the whole scroll. It is
					  // recorded here and page 3 is cleared once positionOffset reaches 0, after
					  // which pendingScrollPage goes back to -1.
					  if(pendingScrollPage == -1){
						  pendingScrollPage = position;
					  }
					  // 当移动完毕或者滑过了一页
					  if(positionOffset == 0 || (pendingScrollPage != -1 && pendingScrollPage != position)){
						  adapter.clearImageAt(lastScrollPage);
						  lastScrollPage = position;
						  pendingScrollPage = position;
						  // 移动完时
						  if(positionOffset == 0){
							  pendingScrollPage = -1;
						  }
					  }
				  }
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	public void setEpgId(String epgId){
		this.epgId = epgId;
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Each dimension is scaled through DisplayUtils.getAdaptValue according to the parent's
		// LayoutParams type. The AbsoluteLayout branch scales only width and height because those
		// params have no margins. Parent types not listed, and null params, are left alone, yet
		// adaptPending still becomes false, so there is no second try.
		if(adaptPending){	// 当前未适配布局的属性
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if(layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams adapParams = (FrameLayout.LayoutParams) layoutParams;
				adapParams.width = DisplayUtils.getAdaptValue(adapParams.width);
				adapParams.height = DisplayUtils.getAdaptValue(adapParams.height);
				adapParams.leftMargin = DisplayUtils.getAdaptValue(adapParams.leftMargin);
				adapParams.topMargin = DisplayUtils.getAdaptValue(adapParams.topMargin);
				adapParams.bottomMargin = DisplayUtils.getAdaptValue(adapParams.bottomMargin);
				adapParams.rightMargin = DisplayUtils.getAdaptValue(adapParams.rightMargin);
				setPadding(DisplayUtils.getAdaptValue(getPaddingLeft()), DisplayUtils.getAdaptValue(getPaddingTop()),
						DisplayUtils.getAdaptValue(getPaddingRight()), DisplayUtils.getAdaptValue(getPaddingBottom()));
				setLayoutParams(adapParams);
			}else if(layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams adapParams = (LinearLayout.LayoutParams) layoutParams;
				adapParams.width = DisplayUtils.getAdaptValue(adapParams.width);
				adapParams.height = DisplayUtils.getAdaptValue(adapParams.height);
				adapParams.leftMargin = DisplayUtils.getAdaptValue(adapParams.leftMargin);
				adapParams.topMargin = DisplayUtils.getAdaptValue(adapParams.topMargin);
				adapParams.bottomMargin = DisplayUtils.getAdaptValue(adapParams.bottomMargin);
				adapParams.rightMargin = DisplayUtils.getAdaptValue(adapParams.rightMargin);
				setPadding(DisplayUtils.getAdaptValue(getPaddingLeft()), DisplayUtils.getAdaptValue(getPaddingTop()),
						DisplayUtils.getAdaptValue(getPaddingRight()), DisplayUtils.getAdaptValue(getPaddingBottom()));
				setLayoutParams(adapParams);
			}else if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams){
				RelativeLayout.LayoutParams adapParams = (RelativeLayout.LayoutParams) layoutParams;
				adapParams.width = DisplayUtils.getAdaptValue(adapParams.width);
				adapParams.height = DisplayUtils.getAdaptValue(adapParams.height);
				adapParams.leftMargin = DisplayUtils.getAdaptValue(adapParams.leftMargin);
				adapParams.topMargin = DisplayUtils.getAdaptValue(adapParams.topMargin);
				adapParams.bottomMargin = DisplayUtils.getAdaptValue(adapParams.bottomMargin);
				adapParams.rightMargin = DisplayUtils.getAdaptValue(adapParams.rightMargin);
				setPadding(DisplayUtils.getAdaptValue(getPaddingLeft()), DisplayUtils.getAdaptValue(getPaddingTop()),
						DisplayUtils.getAdaptValue(getPaddingRight()), DisplayUtils.getAdaptValue(getPaddingBottom()));
				setLayoutParams(adapParams);
			}else if(layoutParams != null && layoutParams instanceof AbsoluteLayout.LayoutParams){
				AbsoluteLayout.LayoutParams adapParams = (AbsoluteLayout.LayoutParams) layoutParams;
				adapParams.width = DisplayUtils.getAdaptValue(adapParams.width);
				adapParams.height = DisplayUtils.getAdaptValue(adapParams.height);
				setPadding(DisplayUtils.getAdaptValue(getPaddingLeft()), DisplayUtils.getAdaptValue(getPaddingTop()),
						DisplayUtils.getAdaptValue(getPaddingRight()), DisplayUtils.getAdaptValue(getPaddingBottom()));
				setLayoutParams(adapParams);
			}else if(layoutParams != null && layoutParams instanceof TableLayout.LayoutParams){
				TableLayout.LayoutParams adapParams = (TableLayout.LayoutParams) layoutParams;
				adapParams.width = DisplayUtils.getAdaptValue(adapParams.width);
				adapParams.height = DisplayUtils.getAdaptValue(adapParams.height);
				adapParams.leftMargin = DisplayUtils.getAdaptValue(adapParams.leftMargin);
				adapParams.topMargin = DisplayUtils.getAdaptValue(adapParams.topMargin);
				adapParams.bottomMargin = DisplayUtils.getAdaptValue(adapParams.bottomMargin);
				adapParams.rightMargin = DisplayUtils.getAdaptValue(adapParams.rightMargin);
				setPadding(DisplayUtils.getAdaptValue(getPaddingLeft()), DisplayUtils.getAdaptValue(getPaddingTop()),
						DisplayUtils.getAdaptValue(getPaddingRight()), DisplayUtils.getAdaptValue(getPaddingBottom()));
				setLayoutParams(adapParams);
			}
			adaptPending = false;
		}
		super.onAttachedToWindow();
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
    
	/* 
	 * 控制图片加载
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// Image loading is paused as soon as a horizontal page key goes down. It stays
				// paused until recoverGroupImage resumes it, normally through recoverPage.
				Glide.with(BaseApplication.getInstance()).pauseRequests();
			}
		}
		return super.onKeyDown(keyCode, event);
	};
    
    /**
     * 设置导航信息
     */
	public void setNavInfos(List<NavInfo> navInfos) {
		
		this.navInfos.clear();
		this.navInfos.addAll(navInfos);
		// epgId must be set via setEpgId before this first call to reach the adapter. Later calls
		// push it to the adapter.
		if(adapter == null){ // 如果适配器为空表示首次调用
			// The adapter gets its own copy of the list. In loop mode with 5 items, the offscreen
			// limit is 5 >> 1 = 2 and the pager starts at item 50000. Otherwise all pages stay
			// alive, for example with a limit of 4 for 4 items and a minimum of 1 for none.
			adapter = new NavPagerAdapter(getContext(), this.navInfos, epgId, loop);
			setAdapter(adapter);
			int itemCount = navInfos.size();
			if(loop){
				setOffscreenPageLimit(itemCount >> 1);
				super.setCurrentItem(itemCount * 10000);
			}else{
				setOffscreenPageLimit(itemCount < 1 ? 1 : itemCount);
			}
		}else {// 适配器已存在时刷新数据
			// getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged every
			// page is rebuilt. The rebuild can take matching groups out of cachedGroups.
			this.removeAllViews();
			adapter.setEpgId(epgId);
			adapter.setNavInfos(this.navInfos);
			adapter.notifyDataSetChanged();
			
			// The cache is cleared on a later main-thread pass rather than right away, so groups
			// cached before then can still be reused until it runs.
			post(new Runnable() {
				@Override
				public void run() {
					cachedGroups.clear();		// 清空缓存数组
				}
			});
			
			int itemCount = navInfos.size();
			if(loop){
				setOffscreenPageLimit(itemCount >> 1);
			}else{
				setOffscreenPageLimit(itemCount >= 1 ? itemCount : 1);
			}
		}
	}
	
	/**
	 * 恢复指定页面的图片
	 */
	public void recoverPage(int position) {
		// Also resumes the Glide requests that onKeyDown paused.
		adapter.recoverGroupImage(position);
		
	}
	
	/**
	 * 更新导航下面的元素
	 */
	public void updateNavInfo(int position, NavInfo navInfo) {
		if(navInfo != null){
			// position must be inside navInfos or set throws. The adapter's own copy is updated
			// too, so a page built or rebuilt later shows this NavInfo.
			navInfos.set(position, navInfo);
			adapter.setNavInfo(position, navInfo);
			// The result is null when the page is not currently instantiated. In that case the new
			// NavInfo is applied only when the page is built again.
			NavContentViewGroup groupAt = adapter.groupAt(position);
			if(groupAt != null){
				// 更新内容
				groupAt.updateUI(navInfo);
			}
		}
	}
	
	/**
	 * 更新导航下面的元素并执行一个任务
	 */
	public void updateNavInfoAndRun(int position, NavInfo navInfo, Runnable runnable) {
		if(navInfo != null){
			navInfos.set(position, navInfo);
			adapter.setNavInfo(position, navInfo);
			NavContentViewGroup groupAt = adapter.groupAt(position);
			if(groupAt != null){
				// 更新内容
				groupAt.updateUI(navInfo);
				// The runnable is posted to the page view, so it runs only if that page currently
				// exists. Otherwise it is dropped.
				groupAt.post(runnable);
			}
		}
	}
	
	/**
	 * 更新当前界面的录播数据
	 */
	public void updateCurrentRecord() {
		// The current item is used as an index into the adapter's groups. A page with no view yet
		// does nothing.
		adapter.updateRecordAt(getCurrentItem());
	}
	
	/**
	 * 滚动当前页面的ListView到顶部
	 */
	public void scrollCurrentToTop() {
		adapter.scrollGroupToTop(getCurrentItem());
	}
	
	
	/**
	 * 指定页面展示异常
	 */
	public void showErrorAt(int index) {
		adapter.showErrorAt(index);
		
	}
	
	/**
	 * 开始加载指定界面的动画
	 */
	public void startLoadingAt(int index) {
		adapter.startLoadingAt(index);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	/**
	 * 获取当前页的焦点
	 */
	public void getFocus() {
		try {
			// groupAt returns null when the current page has no view, and the resulting exception
			// is caught here.
			adapter.groupAt(getCurrentItem()).setFirstFocus();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	public void startCurrentHolder(){
		adapter.startHolderAt(getCurrentItem());
	}

	public void stopCurrentHolder(){
		adapter.stopHolderAt(getCurrentItem());
	}

    /**
     * Creates, reuses and destroys the page views for the pager. groups is indexed by page
     * position and holds null for pages that were destroyed or never built. currentGroup is a
     * scratch reference that each per-page helper overwrites. Each helper bounds-checks the index
     * and skips null slots.
     */
    public class NavPagerAdapter extends PagerAdapter {

        private Context context;
		private ArrayList<ViewGroup> groups = new ArrayList<ViewGroup>();	// 各导航页对应的视图
        private boolean loop;	// 是否是轮播
        
		private String epgId;
        private NavContentViewGroup currentGroup;
		private int count;
		private final List<NavInfo> navInfos;

        private NavPagerAdapter(Context context, List<NavInfo> navInfos, String epgId, boolean loop) {
        	this.context = context;
        	
        	// Copies the list, so later changes to the caller's list do not reach the adapter
        	// until setNavInfos or setNavInfo is called.
        	this.navInfos = new ArrayList<NavInfo>(8);
        	this.navInfos.clear();
        	this.navInfos.addAll(navInfos);
        	this.loop = loop;
        	this.epgId = epgId;
        	this.count = navInfos.size();
        }
        
        public void setEpgId(String epgId){
        	this.epgId = epgId;
        }

        public void setNavInfos(List<NavInfo> navInfos) {
        	this.navInfos.clear();
        	this.navInfos.addAll(navInfos);
        	this.count = navInfos.size();
		}
        
        public void setNavInfo(int position, NavInfo navInfo) {
        	navInfos.set(position, navInfo);
		}

        @Override
        public int getCount() {
        	// In loop mode the count is effectively unbounded, while navInfos, used to build
        	// pages, is indexed directly by position.
        	return loop ? Integer.MAX_VALUE : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
        	return view == object;
        }
        
        @Override
        public int getItemPosition(Object object) {
        	return POSITION_NONE;	// 数据变化时所有页面重新创建
        }

		@Override
        public Object instantiateItem(ViewGroup container, int position) {
			NavInfo navInfo = navInfos.get(position);
			ViewGroup group;
			// Lookup order: the live group at this position, then a cached group with the same
			// navId, then a new group.
			if(groups.size() > position && (group = groups.get(position)) != null){
				// A View can only have one parent, so it is detached before being added to the
				// container again.
				ViewGroup gParent = (ViewGroup) group.getParent();
				if(gParent != null){
					gParent.removeView(group);
				}
				if(navInfo != null){	// 更新界面
					((NavContentViewGroup)group).updateUI(navInfo);
				}
				container.addView(group);
			}else {
				group = cachedGroups.get(navInfo.navId);
				if(group != null){
					cachedGroups.remove(navInfo.navId);
					ViewGroup gParent = (ViewGroup) group.getParent();
					if(gParent != null){
						gParent.removeView(group);
					}
					
					// Pads groups with nulls so set(position) is valid. For example, a size of 2
					// and a position of 4 adds three nulls.
					while (groups.size() <= position) {
						groups.add(null);
					}
					groups.set(position, group);
					((NavContentViewGroup)group).updateUI(navInfo);
					container.addView(group);
				}else{
					
					// The new view is created only from the context and epgId. Its content comes
					// from the updateUI call below.
					group = createGroup(position);
					ViewGroup gParent = (ViewGroup) group.getParent();
					if(gParent != null){
						gParent.removeView(group);
					}
					while (groups.size() <= position) {
						groups.add(null);
					}
					groups.set(position, group);
					if(navInfo != null){	// 更新界面
						((NavContentViewGroup)group).updateUI(navInfo);
					}
					container.addView(group);
				}
			}
			
			// The view itself is returned as the page key, which matches the identity check in
			// isViewFromObject.
			return group;
        }
        

		private ViewGroup createGroup(int position) {
			return NavContentViewGroup.obtain(context, 
			        epgId);
		}

		/**
		 * 清空背景图片
		 */
		public void clearImageAt(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.clearImage();
				}
			}
		}

		/**
		 * 更新界面，重新填充数据
		 */
		public void updateGroupUI(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.updateUI();
				}
			}
		}
		
		/**
		 * 跳转到顶部
		 */
		private void scrollGroupToTop(int current) {
			if (groups.size() > current) {
				currentGroup = (NavContentViewGroup) groups.get(current);
				if (currentGroup != null) {
					currentGroup.scrollToTop(false);
				}
			}
		}

		/**
		 * 恢复界面图片
		 */
		public void recoverGroupImage(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.recoveryImage();
				}
			}

			try {
				Glide.with(BaseApplication.getInstance()).resumeRequests();
			} catch (Throwable e) {
                e.printStackTrace();
			}
		}

		/**
		 * 获取项目并转化为对应布局类型
		 * 
		 * @param index
		 * @return
		 */
		public NavContentViewGroup groupAt(int index) {
			NavContentViewGroup group = null;
			if (groups.size() > index) {
				group = (NavContentViewGroup) groups.get(index);
			}
			return group;
		}

		/**
		 * 更新当前界面的书签
		 */
		public void updateRecordAt(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.updateRecordViewHolder();
				}
			}
		}

		/**
		 * 显示指定页面的错误布局
		 */
		public void showErrorAt(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.showError();
				}
			}
		}

		/**
		 * 开始播放指定index的界面的动画
		 */
		public void startLoadingAt(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.startLoadingAnimation();
				}
			}
		}

		/**
		 * 停止播放指定index的界面的动画
		 */
		public void stopLoadingAt(int index) {
			if (groups.size() > index) {
				currentGroup = (NavContentViewGroup) groups.get(index);
				if (currentGroup != null) {
					currentGroup.stopLoadingAnimation();
				}
			}
		}

		/**
		 * 开始轮播
		 */
		public void startHolderAt(int index){
		  // The per-page carousel starts only when the index has a built view. Otherwise the call
		  // does nothing.
		  if(groups != null && !groups.isEmpty()){
			  if(index < groups.size()){
				  currentGroup = (NavContentViewGroup) groups.get(index);	
				  if(currentGroup != null){
					  currentGroup.startViewPagerViewHolder();
				  }
			  }
		  }
		}
		
		/**
		 * 停止轮播
		 */
		public void stopHolderAt(int index){
			  if(groups != null && !groups.isEmpty()){
				  if(index < groups.size()){
					  currentGroup = (NavContentViewGroup) groups.get(index);	
					  if(currentGroup != null){
						  currentGroup.stopViewPagerViewHolder();
					  }
				  }
			  }
		}
		
		@Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
                // A destroyed page is kept in cachedGroups under its navId when that id is greater
                // than 0. Views with an id of 0 or less are dropped, and the position's slot is
                // emptied.
                NavContentViewGroup view = (NavContentViewGroup) groups.get(position);
                if(view != null){
                	int navId = view.getNavId();
                	if(navId > 0){
                		cachedGroups.put(navId, view);
                	}
                }
                groups.set(position, null);
            }
        }

    }

}
