/*
 * Runs a full-screen dialog for arranging the home navigation bar, with a horizontal list of the
 * chosen items above a 7-column grid of every available item. The builder reads the chosen,
 * default and full item lists as JSON from the app cache. Both adapters share one list, navItems,
 * so adding or removing in the grid edits the chosen row directly. A key listener adds the
 * menu-key reset to defaults and row wrapping in the grid. When the dialog is dismissed, a changed
 * list is written back under "nav_user_sort" and announced on EventBus as a NavSortHolder.
 */
package cn.braletor.ott.app.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.SpaceItemDecoration;
import cn.braletor.ott.app.home.holder.NavSortHolder;
import cn.braletor.ott.bean.NavSortBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CRecyclerView;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.SpringSystem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed KeyEventListener sees every key event before the dialog does, and the
 * DismissListener runs only after the window has been dismissed; the builder sets both.
 */
public class HomeManageDialog extends Dialog {

	private static final String TAG = "HomeManageDialog";
	private KeyEventListener	keyEventListener;
	private DismissListener		dismissListener;
	/**
	 * The highlight spans in build() are found by searching for the 「 and 」 brackets, so any new
	 * text must keep that bracket pair around each key name.
	 */
	public static final String	title_string1	= "按「确定」键调整导航顺序，按「上」键设置默认主导航";
	public static final String	title_string2	= "按「确定」键添加或移除导航";

	public HomeManageDialog(Context context) {
		super(context);
	}

	public HomeManageDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (keyEventListener != null) {
			if (keyEventListener.dispatchKeyEvent(event))
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Call build() before any key event arrives, because keyListener uses sortAdapter,
	 * allRecycler, sortRecycler and dialog, which are only assigned there.
	 */
	public static class ManageDialogBuilder {

		private Context																context;
		private HomeManageDialog													dialog;
		private ManageRecyclerView													sortRecycler;
		private ManageAdapter														sortAdapter;
		private CRecyclerView														allRecycler;
		private ManageAdapter														allAdapter;

		private ImageView															bgImage;
		private int																	bgResId	= 0;
		private TextView															title1View, title2View;
		private SpannableString														title1Text, title2Text;
		/**
		 * Number of leading chosen items whose isSolidShow is 1; these form a locked prefix that
		 * cannot be moved, added or removed.
		 */
		private int																	solidCount = 0;
		private NavSortBean															allSort, userSort, defaultSort;
		/**
		 * The one list that the sort adapter holds and the grid adapter reads as its checked set,
		 * so a change through either adapter shows in both.
		 */
		private List<NavigationItemBean>											navItems = new ArrayList<NavigationItemBean>();

		/**
		 * Returning true consumes the key; returning false lets the dialog's normal focus handling
		 * run.
		 */
		private KeyEventListener	keyListener	= new KeyEventListener() {

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean isDispatched = true;
				// The menu key offers the reset-to-default dialog only when no item is being moved
				// and defaults were cached.
				if (!sortAdapter.isInMoveMode() && defaultSort != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					final RecoverDefaultNavDialog recoverDialog = new RecoverDefaultNavDialog.Builder().create(context, dialog, new RecoverDefaultNavDialog.RecoverNavListener() {
						@Override
						public void recovery() {
							if (defaultSort != null) {
								// navItems is refilled in place rather than replaced, so both
								// adapters keep pointing at the same list.
								navItems.clear();
								navItems.addAll(defaultSort.getData());
								sortAdapter.setItems(navItems);
								sortAdapter.notifyDataSetChanged();
								allAdapter.setCheckedItems(navItems);
								allAdapter.notifyDataSetChanged();
								// With userSort cleared, the dismiss listener will save the
								// default order under "nav_user_sort".
								userSort = null;
								sortRecycler.requestFocus();
								// The focus request is delayed 300 ms so that the list has laid
								// out its rebuilt children before the first one takes focus.
								handler.sendEmptyMessageDelayed(101, 300);
								BaseApplication.getCache().remove("nav_user_sort");
							}
						}
					});
					recoverDialog.show();
				} else {
					try {
						if (allRecycler.hasFocus()) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
								// Pressing left on the first column jumps to the end of the row
								// above. For example, with adapter position 7 focused and the
								// first visible child at position 0, child index 7-1-0=6 gets
								// focus. This works because child indexes follow adapter order
								// from the first visible item.
								int position = allRecycler.getChildAdapterPosition(allRecycler.findFocus());
								// At position 0 the key is consumed, so focus cannot leave the
								// grid to the left.
								if (isFirstPosition(position))
									return isDispatched;

								if (isRowStart(position)) {
									int firstVisiblePosition = allRecycler.getChildAdapterPosition(allRecycler.getChildAt(0));
									allRecycler.getChildAt(position - 1 - firstVisiblePosition).requestFocus();
									return isDispatched;
								}
							} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
								int position = allRecycler.getChildAdapterPosition(allRecycler.findFocus());
								// At the last item the key is consumed, so focus stays on it.
								if (isLastPosition(position))
									return isDispatched;

								if (isRowEnd(position)) { //跳行，并向右移位
									int firstVisiblePosition = allRecycler.getChildAdapterPosition(allRecycler.getChildAt(0));
									// Pressing right on the last column jumps to the start of the
									// next row. For example, position 6 with first visible 0
									// focuses child 7.
									allRecycler.getChildAt(position + 1 - firstVisiblePosition).requestFocus();
									return isDispatched;
								}
							}
						}
					} catch (Exception e) {
						// If a lookup fails, for example because the focused view has no adapter
						// position, the error is only logged and the key is passed on.
						e.printStackTrace();
					}
					isDispatched = false;
				}
				return isDispatched;
			}

		};
		final SpringSystem		springSystem		= SpringSystem.create();
		/**
		 * Message 101 is posted by the reset action to refocus the chosen row once it has been
		 * redrawn.
		 */
		private Handler			handler	= new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 101://主导航恢复默认时需要重新获取焦点
					if (sortRecycler.getChildCount() > 0)
						sortRecycler.getChildAt(0).requestFocus();
					break;

				default:
					break;
				}
				return false;
			}
		});

		public ManageDialogBuilder(Context context) {
			this.context = context;
			initData();
		}

		private boolean isFirstPosition(int position) {
			return position == 0;
		}

		private boolean isRowStart(int position) {
			// The 7 must match the span count of the grid's GridLayoutManager in build().
			return position % 7 == 0;
		}

		private boolean isRowEnd(int position) {
			return position % 7 == 6;
		}
		
		private boolean isLastPosition(int position) {
			return position == allAdapter.getItemCount() - 1;
		}

		/** @des 读取本地数据 */
		private void initData() {
			// Missing or empty cache entries leave the matching sort null.
			String s_default = BaseApplication.getCache().getAsString("nav_default_sort");
			String s_user = BaseApplication.getCache().getAsString("nav_user_sort");
			String s_all = BaseApplication.getCache().getAsString("nav_all_sort");
			if (!TextUtils.isEmpty(s_all))
				allSort = JSON.parseObject(s_all, NavSortBean.class);

			if (!TextUtils.isEmpty(s_default))
				defaultSort = JSON.parseObject(s_default, NavSortBean.class);

			if (!TextUtils.isEmpty(s_user))
				userSort = JSON.parseObject(s_user, NavSortBean.class);

			// A saved user order takes priority over the default. If neither is cached, navItems
			// stays empty and nothing is locked.
			if (userSort != null) {
				navItems.addAll(userSort.getData());
			} else if (defaultSort != null) {
				navItems.addAll(defaultSort.getData());
			}

			// Only the unbroken run at the head of the list counts. For example, flags 1,1,0,1
			// give solidCount 2.
			for (NavigationItemBean bean : navItems) {
				if (bean.getIsSolidShow() == 1) {
					solidCount++;
				} else {
					break;
				}
			}

		}

		public HomeManageDialog build() {

			View layout = LayoutInflater.from(context).inflate(R.layout.manage_layout, null);
			// The dialog is a local here and is copied into the dialog field only at the end,
			// after every listener is wired.
			HomeManageDialog dialog = new HomeManageDialog(context, R.style.manageDialogStyle);
			dialog.getWindow().setWindowAnimations(R.style.style_dialogWindowAnim_right_50);
			dialog.setContentView(layout);
			bgImage = (ImageView) layout.findViewById(R.id.bg);
			loadBackground();
			title1View = (TextView) layout.findViewById(R.id.t1);
			title2View = (TextView) layout.findViewById(R.id.t2);

			title1Text = new SpannableString(title_string1);
			// Two spans cover the first and the last bracketed key name; the +1 makes the end
			// index include the closing 」.
			title1Text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), title_string1.indexOf("「"), title_string1.indexOf("」") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			title1Text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), title_string1.lastIndexOf("「"), title_string1.lastIndexOf("」") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			title1View.setText(title1Text);

			title2Text = new SpannableString(title_string2);
			title2Text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), title_string2.indexOf("「"), title_string2.indexOf("」") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			title2View.setText(title2Text);

			sortRecycler = (ManageRecyclerView) layout.findViewById(R.id.recyclerview1);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			sortRecycler.setLayoutManager(layoutManager);
			sortRecycler.setHasFixedSize(true);
			sortAdapter = new ManageAdapter(navItems, context, ManageAdapter.sort_type);
			// Marks indexes 0..solidCount-1 as locked. With solidCount 0 this is -1, so no item is
			// locked.
			sortAdapter.setLastLockedIndex(solidCount - 1);
			sortRecycler.setAdapter(sortAdapter);
			sortRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.getPxOnHDpi(14)));

			allRecycler = (CRecyclerView) layout.findViewById(R.id.recyclerview2);
			GridLayoutManager mLayoutManager = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false);
			allRecycler.setLayoutManager(mLayoutManager);
			// Without a cached full list the grid starts empty but still works.
			if (allSort != null && allSort.getData() != null)
				allAdapter = new ManageAdapter(allSort.getData(), context, ManageAdapter.all_type);
			else
				allAdapter = new ManageAdapter(new ArrayList<NavigationItemBean>(), context, ManageAdapter.all_type);
			// The grid's badge marks are read from navItems at bind time.
			allAdapter.setCheckedItems(navItems);
			allAdapter.setOnItemClickListener(new ManageAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int clickPos, NavigationItemBean bean, View view) {
					// The grid position is compared with the chosen row's locked count, so the
					// first solidCount grid cells are treated as locked too.
					if (clickPos < solidCount) {
						Lg.i(TAG, "加锁的导航不能增加或删除! clickPos = " + clickPos);
						return;
					}
					if (sortAdapter.containsItem(bean)) {//如果选中集合中已经存在选中的项目，则移除选中项目
						// removeItem is given this index so it can check whether the removed item
						// is the main navigation.
						int index = sortAdapter.getItems().indexOf(bean);
						sortAdapter.removeItem(index);
						allAdapter.setCheckedItems(sortAdapter.getItems());
						// view is the badge the adapter passed in, so it is hidden at once instead
						// of waiting for a rebind.
						view.setVisibility(View.GONE);
					} else {
						// The chosen row is capped at 25 items.
						if (sortAdapter.getItemCount() >= 25) {
							ToastUtils.show_style1(context, "已达到导航数量上限");
							return;
						}
						sortAdapter.addItem(bean);
						allAdapter.setCheckedItems(sortAdapter.getItems());
						view.setVisibility(View.VISIBLE);
						// Scrolls so the newly appended item, now the last index, comes into view.
						sortRecycler.smoothScrollToPosition(sortAdapter.getItemCount() - 1);
					}
				}
			});
			allRecycler.setAdapter(allAdapter);
		    allRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.getPxOnHDpi(15)));
			
		
			dialog.setDismissListener(new DismissListener() {
				@Override
				public void dismiss() {
					// Releases the background image that loadBackground asked ImageFetcher to
					// load.
					ImageFetcher.getInstance().removeReference(bgResId);
					// Uses list equality, so saving is skipped only when a saved user order exists
					// and matches navItems in content and order.
					if (userSort == null || !userSort.getData().equals(navItems)) {
						if (userSort != null) {
							userSort.setData(navItems);
							String jsonStr = JSON.toJSONString(userSort);
							BaseApplication.getCache().put("nav_user_sort", jsonStr);
							NavSortHolder holder = new NavSortHolder(true, userSort);
							EventBus.getDefault().post(holder);
						} else if (defaultSort != null) {
							// With no user order yet, the default sort object carries the new
							// items and is stored under the user key.
							defaultSort.setData(navItems);
							String jsonStr = JSON.toJSONString(defaultSort);
							BaseApplication.getCache().put("nav_user_sort", jsonStr);
							NavSortHolder holder = new NavSortHolder(true, defaultSort);
							EventBus.getDefault().post(holder);
						}
						Runtime.getRuntime().gc();
					} else {
						Lg.d(TAG, "-----------用户没有更改顺序，不用刷新");
						Runtime.getRuntime().gc();
					}
				}
			});
			dialog.setKeyEventListener(keyListener);
			// keyListener reads this field, for example as the parent of the reset dialog.
			this.dialog = dialog;
			return dialog;
		}

		/** @des 加载背景 */
		protected void loadBackground() {
			if (bgImage != null) {
				if (bgImage == null) {
					Lg.e(TAG, "initBackGround bg_lay is null , layout bg's id must be \"activity_bg\".");
				} else {
					// The saved background index picks from BaseApplication.bgResources; -1 or an
					// index out of range falls back to R.drawable.bg_test.
					int index = SharePrefUtils.getInt("SETTING_IMG_BG", -1);
					if (index > -1 && index < BaseApplication.bgResources.length)
						bgResId = BaseApplication.bgResources[index];
					else
						bgResId = R.drawable.bg_test;
					ImageFetcher.getInstance().loadLocalBigImage(bgResId, bgImage);
				}
			}
		}

	}

	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public void setKeyEventListener(KeyEventListener keyEventListener) {
		this.keyEventListener = keyEventListener;
	}

	@Override
	public void dismiss() {
		// The listener runs after the window has closed.
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.dismiss();
		}
	}

	public interface DismissListener {
		public void dismiss();
	}
	public interface KeyEventListener {
		public boolean dispatchKeyEvent(KeyEvent e);
	}
}
