/*
 * Drives both lists of the navigation manager: in sort_type it shows the chosen items with a
 * main-navigation mark, lock icons and a move mode with bouncing arrows, and in all_type it shows
 * the full grid with badges and forwards clicks. The main navigation item, userPosition, is
 * restored from the cache, first "nav_user_position" and then "nav_default_position".
 * currentPosition holds its index in items and is recomputed after each change to the list. Move
 * mode is only recorded here; callers read getMovingIndex and getSelectedView, toggle the arrows
 * and call moveItem. Items up to lastLockedIndex cannot enter move mode.
 */
package cn.braletor.ott.app.home.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.holder.NavItemHolder;
import cn.braletor.ott.app.home.holder2.ManageHolder;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.SpringInterpolator;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class ManageAdapter extends RecyclerView.Adapter<ManageHolder> {
	private static final String					TAG						= "ManageAdapter";

	public static final int	sort_type	= 0;
	public static final int	all_type	= 1;
	final SpringSystem						springSystem			= SpringSystem.create();
	private Context							context;
	/**
	 * Index of the last locked item; -1 means none. Only the sort adapter is given a value.
	 */
	private int								lastLockedIndex			= -1;
	private int								mode					= sort_type;
	/**
	 * Index of userPosition in items, or -1 when it is null or absent. Found with indexOf, so it
	 * depends on NavigationItemBean's equals.
	 */
	private int								currentPosition			= -1;
	private NavigationItemBean				movingItem				= null;
	/**
	 * The main navigation item. It is matched by name when binding and by equals when indexing.
	 */
	private NavigationItemBean				userPosition;
	private OnFocusChange					focusListener;
	private OnItemClickListener				itemClickListener;
	private boolean							moveMode;
	private View							selectedView, leftArrow, rightArrow;
	List<NavigationItemBean>				items;
	/**
	 * Kept by reference, and only bound rows read it, so a change shows after a rebind or a direct
	 * visibility change.
	 */
	List<NavigationItemBean>				checkedItems;

	@Override
	public void onBindViewHolder(ManageHolder holder, int position) {
		bindItem(holder, position);
	}

	@Override
	public ManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	private Handler			handler;

	public ManageAdapter(List<NavigationItemBean> items, Context context, int type) {
		this.items = items;
		this.context = context;
		this.handler = new Handler();
		this.mode = type;
		restorePosition();
		// For example, if the cached main item is the third entry, currentPosition starts at 2.
		currentPosition = items.indexOf(userPosition);//初始化主导航位置
	}

	public void setFocusChangeListener(OnFocusChange focusListener) {
		this.focusListener = focusListener;
	}

	private void restorePosition() {
		String localPosition = BaseApplication.getCache().getAsString("nav_user_position");
		// A user entry that cannot be parsed is deleted from the cache, and the default entry is
		// tried next.
		if (!TextUtils.isEmpty(localPosition)) {
			try {
				userPosition = JSON.parseObject(localPosition, NavigationItemBean.class);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				BaseApplication.getCache().remove("nav_user_position");
			}
		}

		localPosition = BaseApplication.getCache().getAsString("nav_default_position");
		if (!TextUtils.isEmpty(localPosition)) {
			try {
				userPosition = JSON.parseObject(localPosition, NavigationItemBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				BaseApplication.getCache().remove("nav_default_position");
			}
		}
	}

	/**
	 * Takes an index into items and stores that item as the new main navigation. Every row is
	 * rebound because the home mark is set at bind time, so the old mark must be cleared too.
	 */
	public void setUserPosition(int userPosition) {
		if (userPosition == currentPosition)
			return;
		this.userPosition = items.get(userPosition);
		BaseApplication.getCache().put("nav_user_position", JSON.toJSONString(this.userPosition));
		for (int i = 0; i < items.size(); i++) {//刷新所有主导航位置
			notifyItemChanged(i);
		}
		currentPosition = userPosition;
		NavItemHolder holder = new NavItemHolder(this.userPosition);
		EventBus.getDefault().post(holder);
	}

	/**
	 * Does not notify the view; the caller must call notifyDataSetChanged.
	 */
	public void setItems(List<NavigationItemBean> items) {
		this.items = items;
		currentPosition = items.indexOf(userPosition);
	}

	public void setLastLockedIndex(int index) {
		this.lastLockedIndex = index;
	}

	public int getLastLockedIndex() {
		return this.lastLockedIndex;
	}

	public void setCheckedItems(List<NavigationItemBean> checkedItems) {
		this.checkedItems = checkedItems;
	}

	public List<NavigationItemBean> getItems() {
		return this.items;
	}

	public boolean containsItem(NavigationItemBean item) {
		return items.contains(item);
	}

	public ManageHolder createItemHolder(ViewGroup parent, int viewType) {
		return new ManageHolder(parent);
	}

	public void bindItem(final ManageHolder manageHolder, final int position) {
		final View itemView = manageHolder.itemView;
		final ImageView background = manageHolder.background;
		final ImageView badge = manageHolder.badge;
		final ImageView lock = manageHolder.lock;
		final ImageView left = manageHolder.left;
		final ImageView right = manageHolder.right;
		final ImageView homeMark = manageHolder.icon;
		// Views are recycled, so every overlay is hidden and the title cleared before this item's
		// state is applied.
		badge.setVisibility(View.GONE);
		lock.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		homeMark.setVisibility(View.GONE);
		manageHolder.title.setText("");

		// Each bind creates a fresh spring that scales the item view between 1 and 1.1 on focus;
		// the spring of the view's previous bind is destroyed first.
		if (itemView.getTag(R.id.scaleSpring) != null)
			((Spring) itemView.getTag(R.id.scaleSpring)).destroy();
		final Spring spring = springSystem.createSpring();
		itemView.setTag(R.id.scaleSpring, spring);

		final NavigationItemBean bean = items.get(position);

		manageHolder.title.setText(bean.getName());
		// Only the sort list shows the home mark, and only on the row whose name equals the main
		// item's name.
		if (mode == sort_type && userPosition != null) { //因为主导航与其他复选导航共用一套Adapter，其他复选导航不需要设置主导航
			if (bean.getName().equals(userPosition.getName()))
				homeMark.setVisibility(View.VISIBLE);
		}

		spring.addListener(new Performer(itemView, View.SCALE_X));
		spring.addListener(new Performer(itemView, View.SCALE_Y));

		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
		// Every cell gets a fixed 220 by 80 size, scaled by DisplayUtils.
		params.width = DisplayUtils.getPxOnHDpi(220);
		params.height = DisplayUtils.getPxOnHDpi(80);
		itemView.setLayoutParams(params);

		if (checkedItems != null && checkedItems.contains(bean))
			badge.setVisibility(View.VISIBLE);

		// In all_type lastLockedIndex stays -1, so no lock icon appears there.
		if (position <= lastLockedIndex)
			lock.setVisibility(View.VISIBLE);

		itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					background.setImageResource(R.drawable.mange_item_focus);
					// The spring is reset to 1 with no velocity before easing to 1.1, so each
					// focus starts from normal size.
					spring.setVelocity(0);
					spring.setCurrentValue(1);
					spring.setEndValue(1.1);
					// Passes the bean's current index rather than the bound position, which can be
					// stale after moves.
					if (focusListener != null)
						focusListener.onFocus(items.indexOf(bean));
				} else {
					background.setImageResource(R.drawable.manage_item_unfcos);
					spring.setEndValue(1);
				}
			}

		});

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mode == sort_type) {
					int itemPosition = items.indexOf(bean);
					// Clicking an unlocked item toggles move mode; clicking a locked one always
					// leaves it.
					if (itemPosition > lastLockedIndex)
						moveMode = !moveMode;
					else
						moveMode = false;
					if (moveMode) {
						movingItem = bean;
						// The left arrow is hidden on the first unlocked item and the right arrow
						// on the last item, since no move is possible that way.
						if (itemPosition != lastLockedIndex + 1) {
							left.setVisibility(View.VISIBLE);
							bounceLeft(left);
						}
						if (itemPosition != getItemCount() - 1) {
							right.setVisibility(View.VISIBLE);
							bounceRight(right);
						}
						// Keeps the arrows and the view of the moving item so later calls can
						// update them without a rebind.
						leftArrow = left;
						rightArrow = right;
						selectedView = itemView;
					} else {
						left.clearAnimation();
						right.clearAnimation();
						left.setVisibility(View.GONE);
						right.setVisibility(View.GONE);
						leftArrow = null;
						rightArrow = null;
						selectedView = null;
					}
				}
				// In the grid, the click passes the position captured at bind time and the badge
				// view.
				if (mode == all_type && itemClickListener != null)
					itemClickListener.onItemClick(position, bean, badge);

			}
		});

	}

	public View getSelectedView() {
		return selectedView;
	}

	public void setLeftArrowVisible(boolean visible) {
		// Returns early when the arrow is already visible, so its running bounce is not restarted.
		if (leftArrow != null && leftArrow.getVisibility() == View.VISIBLE && visible)
			return;
		if (leftArrow != null) {
			leftArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (visible) {
				bounceLeft(leftArrow);
			} else {
				leftArrow.clearAnimation();
			}
		}
	}

	public void setRightArrowVisible(boolean visible) {
		if (rightArrow != null && rightArrow.getVisibility() == View.VISIBLE && visible)
			return;
		if (rightArrow != null) {
			rightArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (visible) {
				bounceRight(rightArrow);
			} else {
				rightArrow.clearAnimation();
			}
		}
	}

	/** @des 左右移动图标动画 */
	private void bounceLeft(View target) {
		// Moves 5 px left and back each second, repeating until clearAnimation is called.
		TranslateAnimation animation = new TranslateAnimation(0, -5, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(false);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		SpringInterpolator interpolator = new SpringInterpolator();
		animation.setInterpolator(interpolator);
		target.startAnimation(animation);
	}

	private void bounceRight(View target) {
		TranslateAnimation animation = new TranslateAnimation(0, 5, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(false);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		SpringInterpolator interpolator = new SpringInterpolator();
		animation.setInterpolator(interpolator);
		target.startAnimation(animation);
	}

	public int getMovingIndex() {
		// Returns 0 when nothing is moving, and -1 if the moving item is no longer in the list.
		return movingItem != null && items != null ? items.indexOf(movingItem) : 0;
	}

	public boolean isInMoveMode() {
		return moveMode;
	}

	public void setMoveMode(boolean moveMode) {
		this.moveMode = moveMode;
	}

	/**
	 * Collections.swap exchanges only the two entries, so this acts as a move only between
	 * neighbours, for example moveItem(3, 4). currentPosition is recomputed because the main item
	 * may be one of the pair.
	 */
	public void moveItem(int fromPosition, int toPosition) {
		notifyItemMoved(fromPosition, toPosition);
		Collections.swap(items, fromPosition, toPosition);
		currentPosition = items.indexOf(userPosition);
		Lg.i(TAG, "data.toString --> " + items.toString());
	}

	public void removeItem(int position) {
		// Removing the main item clears the saved user choice and falls back to the cached
		// default. If no default is cached, userPosition keeps the removed item and
		// currentPosition ends at -1.
		if (position == currentPosition) {
			BaseApplication.getCache().remove("nav_user_position");
			String defaultNavStr = BaseApplication.getCache().getAsString("nav_default_position");
			if (!TextUtils.isEmpty(defaultNavStr)) {
				try {
					userPosition = JSON.parseObject(defaultNavStr, NavigationItemBean.class);
					NavItemHolder holder = new NavItemHolder(userPosition);
					EventBus.getDefault().post(holder);
				} catch (Exception e) {
					e.printStackTrace();
					BaseApplication.getCache().remove("nav_default_position");
				}
			}
			currentPosition = items.indexOf(userPosition);
			notifyItemChanged(currentPosition);
		}
		notifyItemRemoved(position);
		items.remove(position);
		// Indexes after the removed one shift down by one, so the main item's index is looked up
		// again.
		currentPosition = items.indexOf(userPosition);
	}

	public void addItem(NavigationItemBean item) {
		// The size before the add is the new item's index; for example, with 5 items it is
		// inserted at 5.
		notifyItemInserted(items.size());
		items.add(item);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnItemClickListener {

		public void onItemClick(int clickPos, NavigationItemBean bean, View view);

	}

	public interface OnFocusChange {
		public void onFocus(int focusedPosition);
	}
}
