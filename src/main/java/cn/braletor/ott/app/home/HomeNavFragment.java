/*
 * Shows one home-screen navigation page as a vertical grid of blocks, loading its layout and
 * content over HTTP only when the page is visible, its view exists and it is the activity's
 * current page. A delayed message on the Handler starts the request. The response is checked and
 * merged into staging lists, then another message copies them into the lists the adapter shows,
 * building the grid on first use. Hiding the page after its grid exists empties all four lists and
 * drops the grid, so showing it again fetches anew. D-pad presses at the grid's edges either move
 * focus across rows by hand or play a short spring nudge on the focused block.
 */
package cn.braletor.ott.app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.holder2.AIRecommendViewHolder;
import cn.braletor.ott.app.home.holder2.RecordHolder;
import cn.braletor.ott.app.home.holder2.ScrollHorizontalViewHolder;
import cn.braletor.ott.app.home.holder2.TitleViewHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderRecycler;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.app.home.holder2.ViewPagerViewHolder;
import cn.braletor.ott.app.home.view.SwitcherAdapter;
import cn.braletor.ott.bean.NavigationBlock;
import cn.braletor.ott.bean.NavigationInfoBean;
import cn.braletor.ott.bean.NavigationInfoBlockBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.NavigationInfoResultBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.lib.wigdets.viewpager.ScrollerViewPager;

import com.bumptech.glide.Glide;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNavFragment extends Fragment {
	private static final String TAG = "HomeNavFragment";
	/**
	 * Shared by every instance of this fragment; each onCreateView empties it.
	 */
	public static SimpleArrayMap<String, List<NavigationInfoItemBean>> apiDataMap = new SimpleArrayMap<>();
	/**
	 * Index of the scroll target among the grid's attached children, worked out by
	 * MoveScrollListener.
	 */
	int scrollDelta;
	/**
	 * The single animator that writes commonSpring's value into a view's translation; the handle*
	 * methods move it between views and between the X and Y axes.
	 */
	Performer performer;
	private int position;
	private String title;
	/**
	 * Both defaults are replaced by newInstance.
	 */
	private String navId = "23";
	private String epgId = "1000";
	private RelativeLayout root;
	TvRecyclerView recyclerView;
	private TextView loadingText;
	View view;
	/**
	 * Scratch field reused by every loop below that walks the grid's children.
	 */
	RecyclerView.ViewHolder holder;
	HomeNavAdapter adapter;
	/**
	 * Set once in onCreateView; together with isVisibleToUser it gates loading, result handling
	 * and error text.
	 */
	private boolean isPrepared = false;
	private boolean isVisibleToUser = false;
	/**
	 * The two shown lists are the very objects handed to the adapter and are changed in place;
	 * entry i of the layout list sizes entry i of the content list.
	 */
	private List<LayoutItem> layoutItemList = new ArrayList<>();
	private List<NavigationInfoItemBean> infoItemBeanList = new ArrayList<>();
	/**
	 * Staging pair filled by mergeData and copied into the shown pair by updateUI; kept
	 * index-aligned the same way.
	 */
	private List<LayoutItem> newLaytItemList = new ArrayList<>();
	private List<NavigationInfoItemBean> newInfoItemBeanList = new ArrayList<>();
	SpringSystem springSystem = SpringSystem.create();
	/**
	 * View the spring last animated, used to tell a repeat nudge on the same block from a nudge on
	 * a new one.
	 */
	private View springFocusView = null;
	/**
	 * Message codes handled by mHandler below.
	 */
	private static final int msg_data_error = 1000;
	private static final int msg_record_focus = 2003;
	private static final int msg_request_data = 2002;
	private static final int msg_update_ui = 2001;
	/**
	 * Created without a Looper, so it runs on the looper of the thread that builds the fragment
	 * and handles these messages in the order they are sent.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case msg_update_ui:
					// The page may have been hidden or its view not yet made between sending and
					// handling; then nothing is built.
					if (!isVisibleToUser || !isPrepared)
						return false;
					// createRecyclerView returns at once when a grid already exists, so only the
					// first update after a clear builds one.
					createRecyclerView();
					updateUI();
					break;
				case msg_data_error:
					String error = (String) message.obj;
					updateErrorText(error);
					break;
				case msg_request_data:
					// navId is nulled in onDestroy, which stops a late request.
					if (getActivity() == null || navId == null)
						return false;
					// The activity's id goes out as the version id and this page's navId as the
					// navigation id, with 1800 as the device type.
					String navigationId = ((HomeBaseAct) getActivity()).getNavId();
					requestHomeNavContent(navigationId, HomeNavFragment.this.navId, 1800);
					break;
				case msg_record_focus:
					// Expects a TvRecyclerView in obj; it takes focus, and when it holds exactly
					// one child that child is selected.
					if (message.obj == null)
						return false;
					TvRecyclerView recyclerView = (TvRecyclerView) message.obj;
					if (recyclerView == null)
						return false;
					recyclerView.requestFocus();
					if (recyclerView.getChildCount() == 1) {
						recyclerView.setSelection(0);
					}
					break;
			}
			return false;
		}
	});
	private RecyclerView.RecycledViewPool recycledViewPool;
	private HomeNavViewPagerAdapter.LayoutLoadListener layoutLoadListener;

	/**
	 * Values are stored in fields, not in a Bundle, so they live only on the instance built here.
	 * A non-null pool is given to the grid and cleared in onDestroy.
	 */
	public static HomeNavFragment newInstance(int position, String navId, String title, String epgId, RecyclerView.RecycledViewPool recycledViewPool) {

		HomeNavFragment f = new HomeNavFragment();

		f.position = position;
		f.title = title;
		f.navId = navId;
		f.epgId = epgId;
		f.recycledViewPool = recycledViewPool;

		return f;
	}

	/**
	 * Called by mergeData after each parsed block with navId and the growing staging layout list.
	 */
	public void setLayoutLoadListener(HomeNavViewPagerAdapter.LayoutLoadListener listener) {
		this.layoutLoadListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Restarts any carousel rows the grid holds once the page is back in front.
	 */
	public void onResume() {
		super.onResume();

		startViewPagerViewHolder();
	}

	public void onPause() {
		super.onPause();
		clearCurrentItemAnimation();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;

		if (isVisibleToUser) {
			checkLoadData();
		} else {
			clearData();
		}
	}

	/**
	 * Loads only when the view exists, the page is visible and this page's index equals the
	 * activity's current page, so a neighbour page the pager keeps ready stays idle.
	 */
	private synchronized void checkLoadData() {

		if (isPrepared && isVisibleToUser) {
			if (getActivity() == null)
				return;

			int currentPage = ((HomeBaseAct) getActivity()).getCurrentPage();
			if (HomeNavFragment.this.position == currentPage) {
				loadData();
			}
		}
	}

	/**
	 * Three cases: data already shown does nothing; data staged but not shown is pushed to the
	 * grid now; otherwise a request is sent after 150 ms. Removing a queued request in clearData
	 * can cancel it within that window.
	 */
	private void loadData() {
		if (layoutItemList.size() > 0 && infoItemBeanList.size() > 0) {
			return;
		} else if (newLaytItemList.size() > 0 && newInfoItemBeanList.size() > 0) {
			mHandler.sendEmptyMessage(msg_update_ui);
		} else if (getActivity() != null && navId != null) {
			mHandler.sendEmptyMessageDelayed(msg_request_data, 150);
		}
	}


	/**
	 * Returns before clearing anything when no grid was built, so staged data from a request still
	 * in flight is kept.
	 */
	private void clearData() {

		if (recyclerView == null || adapter == null)
			return;

		// Drops queued requests and updates so a hidden page does not rebuild its grid.
		mHandler.removeMessages(msg_request_data);
		mHandler.removeMessages(msg_update_ui);
		stopViewPagerViewHolder();

		// Detaching the grid lets the next update add a new one; the loading text shows again in
		// its place.
		recyclerView.removeAllViews();
		root.removeView(recyclerView);

		if (loadingText != null) {
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("正在加载数据...");
		}
		if (newLaytItemList != null) {
			newLaytItemList.clear();
		}
		if (newInfoItemBeanList != null) {
			newInfoItemBeanList.clear();
		}
		if (layoutItemList != null) {
			layoutItemList.clear();
		}
		if (infoItemBeanList != null) {
			infoItemBeanList.clear();
		}
		clearCurrentItemAnimation();

		// With these nulled, createRecyclerView builds a fresh grid on the next update.
		recyclerView = null;
		adapter = null;
	}

	View currentChild;

	/**
	 * Reaches only holders of children now laid out; off-screen carousels are not started. Nothing
	 * runs when the activity says tabs are hidden, and any exception is swallowed.
	 */
	public void startViewPagerViewHolder() {
		try {
			if (recyclerView != null) {
				if (getActivity() == null)
					return;
				HomeBaseAct homeBaseAct = (HomeBaseAct) getActivity();
				if (!homeBaseAct.shouldShowTabs())
					return;
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					currentChild = recyclerView.getChildAt(i);
					holder = recyclerView.getChildViewHolder(currentChild);
					if (holder instanceof ViewPagerViewHolder) {
						((ViewPagerViewHolder) holder).start();
					}
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Mirrors startViewPagerViewHolder without the activity checks.
	 */
	public void stopViewPagerViewHolder() {
		try {
			if (recyclerView != null) {
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					currentChild = recyclerView.getChildAt(i);
					holder = recyclerView.getChildViewHolder(currentChild);
					if (holder instanceof ViewPagerViewHolder) {
						((ViewPagerViewHolder) holder).stop();
					}
				}
			}
		} catch (Exception e) {

		}

	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * The lists are nulled, which is why mergeData and updateUI test them for null before use.
	 */
	public void onDestroy() {
		super.onDestroy();
		layoutItemList.clear();
		layoutItemList = null;
		infoItemBeanList.clear();
		infoItemBeanList = null;
		newLaytItemList.clear();
		newLaytItemList = null;
		newInfoItemBeanList.clear();
		newInfoItemBeanList = null;
		navId = null;
		title = null;
		springSystem = null;
		recyclerView = null;
		adapter = null;
		// Clears Glide's in-memory image cache while the fragment still has a context.
		Glide.get(getContext()).clearMemory();
		if(recycledViewPool!=null){
			recycledViewPool.clear();
		}
		System.gc();
	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The grid is not inflated here; createRecyclerView adds it to this root at run time.
		root = (RelativeLayout) inflater.inflate(R.layout.home_frag_layout, container,false);

		// Friction 1 against tension 100 gives a lightly damped spring that swings past its end
		// value several times before it rests.
		commonSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1));

		loadingText = (TextView) root.findViewById(R.id.loadingText);
		// Must be set before checkLoadData, or a page already visible would never start loading.
		isPrepared = true;
		loadingText.setVisibility(View.VISIBLE);
		checkLoadData();
		apiDataMap.clear();

		return root;
	}

	/**
	 * Field initializers run in source order, so springSystem already exists when this line runs.
	 */
	Spring commonSpring = springSystem.createSpring();


	/**
	 * Nudges a block 5 px to the left and lets it spring back to 0. A new view, a Y-axis performer
	 * or a first call resets the spring, moves the performer onto this view's X translation and
	 * starts the bounce. Repeat presses on the same view only restart it.
	 */
	private void handleLeftest(View childAt) {
		if (childAt != null) {
			if (performer == null || springFocusView == null || springFocusView != childAt || !performer.getProperty().getName().equals(View.TRANSLATION_X.getName())) {
				commonSpring.setCurrentValue(commonSpring.getEndValue());
				commonSpring.removeAllListeners();
				commonSpring.setAtRest();
				if (performer == null) {
					performer = new Performer(childAt, View.TRANSLATION_X);
				} else {
					performer.setTarget(childAt);
					performer.setProperty(View.TRANSLATION_X);
				}
				commonSpring.addListener(performer);
				commonSpring.setCurrentValue(-5);
				commonSpring.setEndValue(0);

				springFocusView = childAt;
			} else {
				synchronized (commonSpring) {
					// Restarts only when the spring rests or its value lies in (-1.5, 0]; a value
					// of -3 is mid-swing, so the press is ignored and bounces do not stack.
					if (commonSpring.isAtRest() || (commonSpring.getCurrentValue() <= 0 && Math.abs(commonSpring.getCurrentValue()) < 1.5)) {
						commonSpring.setCurrentValue(-5);
						commonSpring.setEndValue(0);
					}
				}
			}
		}
	}

	/**
	 * Same scheme as handleLeftest, starting 5 px to the right.
	 */
	private void handleRightest(View childAt) {
		if (childAt != null) {
			if (performer == null || springFocusView == null || springFocusView != childAt || !performer.getProperty().getName().equals(View.TRANSLATION_X.getName())) {
				commonSpring.setCurrentValue(commonSpring.getEndValue());
				commonSpring.removeAllListeners();
				commonSpring.setAtRest();
				if (performer == null) {
					performer = new Performer(childAt, View.TRANSLATION_X);
				} else {
					performer.setTarget(childAt);
					performer.setProperty(View.TRANSLATION_X);
				}
				commonSpring.addListener(performer);
				commonSpring.setCurrentValue(5);
				commonSpring.setEndValue(0);

				springFocusView = childAt;
			} else {
				synchronized (commonSpring) {
					// Same restart test as the left nudge: at rest, or a value in (-1.5, 0].
					if (commonSpring.isAtRest() || (commonSpring.getCurrentValue() <= 0 && Math.abs(commonSpring.getCurrentValue()) < 1.5)) {
						commonSpring.setCurrentValue(5);
						commonSpring.setEndValue(0);
					}
				}
			}
		}
	}

	/**
	 * Same scheme on the Y axis: the block starts 5 px lower and springs up to 0.
	 */
	private void handleDownest(View childAt) {
		if (childAt != null) {
			if (performer == null || springFocusView == null || springFocusView != childAt || !performer.getProperty().getName().equals(View.TRANSLATION_Y.getName())) {
				commonSpring.setCurrentValue(commonSpring.getEndValue());
				commonSpring.removeAllListeners();
				commonSpring.setAtRest();
				if (performer == null) {
					performer = new Performer(childAt, View.TRANSLATION_Y);
				} else {
					performer.setTarget(childAt);
					performer.setProperty(View.TRANSLATION_Y);
				}
				commonSpring.addListener(performer);
				commonSpring.setCurrentValue(5);
				commonSpring.setEndValue(0);
				springFocusView = childAt;
			} else {
				synchronized (commonSpring) {
					if (commonSpring.isAtRest() || (commonSpring.getCurrentValue() <= 0 && Math.abs(commonSpring.getCurrentValue()) < 1.5)) {
						commonSpring.setCurrentValue(5);
						commonSpring.setEndValue(0);
					}
				}
			}
		}
	}

	/**
	 * Builds the grid once and wires its key and focus handling. Width is 1740 HD-scaled px,
	 * centred, with 30 px padding and 24 px spacing. The title rows made by mergeData use a c of
	 * 120.
	 */
	private void createRecyclerView() {

		// The layout params are made before the context check, but nothing else happens without a
		// context.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getPxOnHDpi(1740),

				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		if (getContext() == null) {
			return;
		}

		if (recyclerView != null)
			return;

		recyclerView = new TvRecyclerView(getContext());



		// Clipping is off so blocks moved by the spring or drawn past their bounds are not cut off
		// at the grid's edge.
		recyclerView.setClipChildren(false);
		recyclerView.setClipToPadding(false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setPadding(DisplayUtils.getPxOnHDpi(30), DisplayUtils.getPxOnHDpi(30), DisplayUtils.getPxOnHDpi(30), DisplayUtils.getPxOnHDpi(30));
		recyclerView.setSelectedItemAtCentered(true);
		recyclerView.setSelectFirstVisiblePosition(false);
		recyclerView.setInterceptKeyEvent(true);
		HomeSpannableGridLayoutManager layoutManager = new HomeSpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 120, 120);

		recyclerView.setLayoutManager(layoutManager);
		if(recycledViewPool!=null) {
			recyclerView.setRecycledViewPool(recycledViewPool);
		}
		recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(24), DisplayUtils.getPxOnHDpi(24));
		recyclerView.addOnScrollListener(new MoveScrollListener());
		root.addView(recyclerView, params);

		// The adapter gets the same list objects that updateUI fills later, so
		// notifyDataSetChanged alone shows new data.
		adapter = new HomeNavAdapter(getContext(), epgId);
		adapter.setData(layoutItemList, infoItemBeanList, title);
		recyclerView.setAdapter(adapter);
		// 设置边界事件监听 onInBorderKeyEvent
		recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
			@Override
			public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {

				// Key-down presses only: DOWN nudges the focused view, UP asks the activity to
				// select this page, LEFT and RIGHT hand over to the border methods. Any other key
				// returns true and is consumed.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
					handleDownest(getActivity().getCurrentFocus());
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
					((HomeBaseAct) getActivity()).selectPage(position, true);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
					return handleBorderInLeft();

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
					return handleBorderInRight();
				}
				return true;
			}
		});

		// Returns true when it has placed focus itself and false to let the grid's normal search
		// go on. view is the proposed target, null when there is none.
		recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
			@Override
			public boolean handle(View view, int direction) {
				try {
					// Up with no target returns true either way, but the activity selects this
					// page only when item 0 is in view.
					if (view == null && direction == View.FOCUS_UP) {
						if (recyclerView.getFirstVisiblePosition() == 0)
							((HomeBaseAct) getActivity()).selectPage(position, true);
						return true;
					}
					// An inner row tagged with last_index gets its last child selected when focus
					// enters it moving up.
					if (view != null && view instanceof CTVRecyclerView && view.getTag(R.id.recyclerView_last_index) != null) {
						CTVRecyclerView mRecyclerView = (CTVRecyclerView) view;

						if (mRecyclerView.getChildCount() > 0 && direction == View.FOCUS_UP) {
							mRecyclerView.setSelection(mRecyclerView.getChildCount() - 1);

							return true;
						}
					}
					// An inner row tagged with marked_index gets back the item it last had
					// focused, when its holder is a recommend or horizontal row.
					if (view != null && view instanceof CTVRecyclerView && view.getTag(R.id.recyclerView_marked_index) != null) {
						RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
						if (holder instanceof AIRecommendViewHolder) {
							AIRecommendViewHolder aiHolder = (AIRecommendViewHolder) holder;
							aiHolder.restoreFocusPosition();
							return true;
						} else if (holder instanceof ScrollHorizontalViewHolder) {
							ScrollHorizontalViewHolder shHolder = (ScrollHorizontalViewHolder) holder;
							shHolder.restoreFocusPosition();
							return true;
						}
					}
					try {
						// Target inside a horizontal row: any move other than right restores that
						// row's remembered item. A right move does so only when the row's top is
						// at or below the focused block's top, so it does not pull focus up to a
						// row above.
						if (view != null && view.getParent() instanceof CTVRecyclerView) {
							 CTVRecyclerView parent = (CTVRecyclerView) view.getParent();
							if (recyclerView.getChildViewHolder(parent) instanceof AIRecommendViewHolder) {
								AIRecommendViewHolder holder = (AIRecommendViewHolder) recyclerView.getChildViewHolder(parent);

								if (direction != View.FOCUS_RIGHT) {
									holder.restoreFocusPosition();
									return true;
								}
								if (holder.itemView.getTop() >= recyclerView.getFocusedChild().getTop()) {
									holder.restoreFocusPosition();
									return true;
								}
							} else if (recyclerView.getChildViewHolder(parent) instanceof ScrollHorizontalViewHolder) {
								ScrollHorizontalViewHolder horizontalViewHolder = (ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(parent);
								if (direction != View.FOCUS_RIGHT) {
									horizontalViewHolder.restoreFocusPosition();
									return true;
								}
								if (horizontalViewHolder.itemView.getTop() >= recyclerView.getFocusedChild().getTop()) {
									horizontalViewHolder.restoreFocusPosition();
									return true;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A target tagged with recycler_next_focus_id sits in a TvRecyclerView whose
					// adapter is a SwitcherAdapter; focus goes to that adapter's selected position
					// instead.
					if (view != null && view.getTag(R.id.recycler_next_focus_id) != null) {
						TvRecyclerView recyclerView = (TvRecyclerView) view.getParent();
						SwitcherAdapter adapter = (SwitcherAdapter) recyclerView.getAdapter();
						recyclerView.setSelection(adapter.getSelectedPosition());
						return true;
					}
					// Down with no target while the last item is in view means the bottom was
					// reached, so the focused view gets the downward nudge.
					if (view == null && direction == View.FOCUS_DOWN && recyclerView.getLastVisiblePosition() == adapter.getItemCount() - 1) {

						handleDownest(getActivity().getCurrentFocus());
						return true;
					}
					if (view != null && direction == View.FOCUS_RIGHT) {

						// A right move whose target ends above the focused view is treated as a
						// right border. Focus at y 600 and a target at y 300 with height 200 give
						// 600 > 500, so the border logic runs.
						if (getYCoordinate(getActivity().getCurrentFocus()) > getYCoordinate(view) + view.getHeight()) {
							return handleBorderInRight();
						}
					}


				} catch (Throwable e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/**
	 * Screen y of the view's top edge.
	 */
	private int getYCoordinate(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * Always returns true so the key is consumed. When a carousel has focus, the grid child
	 * holding it gets the nudge. Otherwise it walks back from the focused block's adapter position
	 * and stops at the first child that can take focus. If none is found, or the block is at
	 * position 0, the focused view is nudged left.
	 */
	private boolean handleBorderInLeft() {
		try {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus == null) return true;
			if (currentFocus instanceof ScrollerViewPager) {
				for (int i = 0; i < recyclerView.getChildCount(); i++) {

					currentChild = recyclerView.getChildAt(i);
					if (currentChild != null && currentChild.hasFocus()) {
						handleLeftest(currentChild);
						return true;
					}
				}
				return true;
			}
			View focusView = null;
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				currentChild = recyclerView.getChildAt(i);
				if (currentChild != null && currentChild.hasFocus()) {
					focusView = currentChild;
					break;
				}
			}

			if (focusView != null) {
				int position = recyclerView.getChildAdapterPosition(focusView);
				int firstPosition = recyclerView.getFirstVisiblePosition();
				if (position > 0) {
					for (int i = position - 1; i >= 0; i--) {

						// Adapter position to child index: with item 4 first in view, position 6
						// is child 2. Positions scrolled off give an out-of-range index, for which
						// getChildAt returns null.
						View beforeContainView = recyclerView.getChildAt(i - firstPosition);

						// A record row gets its first item selected, horizontal rows get back
						// their remembered item, and any other focusable child is selected as a
						// whole.
						if (beforeContainView != null && recyclerView.getChildViewHolder(beforeContainView) instanceof RecordHolder) {
							RecordHolder holder = (RecordHolder) recyclerView.getChildViewHolder(beforeContainView);
							holder.recyclerView.setSelection(0);
							return true;
						} else if (beforeContainView != null && recyclerView.getChildViewHolder(beforeContainView) instanceof AIRecommendViewHolder) {
							AIRecommendViewHolder holder = (AIRecommendViewHolder) recyclerView.getChildViewHolder(beforeContainView);

							holder.restoreFocusPosition();
							return true;
						} else if (beforeContainView != null && recyclerView.getChildViewHolder(beforeContainView) instanceof ScrollHorizontalViewHolder) {
							ScrollHorizontalViewHolder holder = (ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(beforeContainView);

							holder.restoreFocusPosition();
							return true;
						} else if (beforeContainView != null && beforeContainView.isFocusable()) {
							recyclerView.setSelection(i);
							return true;
						}
					}
					handleLeftest(getActivity().getCurrentFocus());
				} else {
					handleLeftest(getActivity().getCurrentFocus());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Mirror of handleBorderInLeft walking forward. Horizontal rows are taken only when their top
	 * is at or below the focused block's top; otherwise the walk falls through to the focusable
	 * check.
	 */
	private boolean handleBorderInRight() {

		try {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus == null) return true;
			if (currentFocus instanceof ScrollerViewPager) {
				for (int i = 0; i < recyclerView.getChildCount(); i++) {

					currentChild = recyclerView.getChildAt(i);
					if (currentChild != null && currentChild.hasFocus()) {
						handleRightest(currentChild);
						return true;
					}
				}
				return true;
			}
			View focusView = null;
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				currentChild = recyclerView.getChildAt(i);
				if (currentChild != null && currentChild.hasFocus()) {
					focusView = currentChild;
					break;
				}
			}

			if (focusView != null) {
				int position = recyclerView.getChildAdapterPosition(focusView);
				int firstPosition = recyclerView.getFirstVisiblePosition();
				if (position < adapter.getItemCount()) {
					for (int i = position + 1; i < adapter.getItemCount(); i++) {
						View containView = recyclerView.getChildAt(i - firstPosition);
						if (containView != null && recyclerView.getChildViewHolder(containView) instanceof RecordHolder) {
							RecordHolder holder = (RecordHolder) recyclerView.getChildViewHolder(containView);
							holder.recyclerView.setSelection(0);
							return true;
						} else if (containView != null && recyclerView.getChildViewHolder(containView) instanceof AIRecommendViewHolder) {
							AIRecommendViewHolder holder = (AIRecommendViewHolder) recyclerView.getChildViewHolder(containView);
							System.out.println("--------holder.itemView.getTop() : " + holder.itemView.getTop() + " , containView.getTop() : " + focusView.getTop());
							if (holder.itemView.getTop() >= focusView.getTop()) {
								holder.restoreFocusPosition();
								return true;
							}
						} else if (containView != null && recyclerView.getChildViewHolder(containView) instanceof ScrollHorizontalViewHolder) {
							ScrollHorizontalViewHolder holder = (ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(containView);
							System.out.println("--------holder.itemView.getTop() : " + holder.itemView.getTop() + " , containView.getTop() : " + focusView.getTop());
							if (holder.itemView.getTop() >= focusView.getTop()) {
								holder.restoreFocusPosition();
								return true;
							}
						}
						if (containView != null && containView.isFocusable()) {
							recyclerView.setSelection(i);
							return true;
						}
					}
					handleRightest(getActivity().getCurrentFocus());
				} else {
					handleRightest(getActivity().getCurrentFocus());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Shows the loading text and starts the request named getHomeNavContent with the EPG url, both
	 * ids, the device type and a listener as its arguments.
	 */
	private void requestHomeNavContent(String versionId, String navId, int deviceType) {
		loadingText.setText("正在加载数据...");
		loadingText.setVisibility(View.VISIBLE);
		HttpRequest.getInstance().excute("getHomeNavContent"
				, new Object[]{BaseApplication.epgUrl, versionId, navId, deviceType, new SimpleHttpResponseListener<NavigationInfoResultBean>() {
					@Override
					public void onSuccess(Object o) {
						deliverResult((NavigationInfoResultBean) o);
					}

					@Override
					public void deliverResult(NavigationInfoResultBean navInfoResultBean) {
						// Results that come back after the page was hidden or lost its view are
						// dropped.
						if (!isPrepared || !isVisibleToUser)
							return;
						handleRequestContentSuccess(navInfoResultBean);
					}

					@Override
					public void onError(String error) {
						Lg.e(TAG, "getHomeNavContent onError , " + (error == null ? "" : error));
						if (!isPrepared || !isVisibleToUser)
							return;
						// Network failure shows a fixed error text, but only while the page is
						// visible.
						sendContentError("获取数据失败");
					}
				}});
	}

	/**
	 * Checks the response in order: null bean, code other than "1000", null data. Each shows the
	 * error text. A null code throws inside the try, which ends in the same error text.
	 */
	private void handleRequestContentSuccess(NavigationInfoResultBean navInfoResultBean) {
		try {
			if (navInfoResultBean == null) {
				Lg.e(TAG, "getHomeNavContent response parse to entity failed , data is invalid !!!");
				sendContentError("数据异常");
				return;
			}
			if (!navInfoResultBean.getCode().equalsIgnoreCase(String.valueOf(1000))) {
				Lg.e(TAG, "getHomeNavContent result code isn't 1000 , code is " + navInfoResultBean.getCode());
				sendContentError("数据异常");
				return;
			}
			NavigationInfoBean data = navInfoResultBean.getData();
			if (data == null) {
				Lg.e(TAG, "getHomeNavContent result's data is null or empty !!!");
				sendContentError("数据异常");
				return;
			}

			// A successful merge updates the grid after 150 ms on the Handler.
			if (mergeData(data)) {
				mHandler.sendEmptyMessageDelayed(msg_update_ui, 150);
			}

		} catch (Exception e) {
			e.printStackTrace();
			sendContentError("数据异常");
		}
	}

	/**
	 * Sent through the Handler so the text is set on the Handler's thread, in order with other
	 * messages.
	 */
	private void sendContentError(String error) {

		if (!isPrepared || !isVisibleToUser)
			return;

		Message message = Message.obtain();
		message.what = msg_data_error;
		message.obj = error;
		mHandler.sendMessage(message);
	}

	private void updateErrorText(String error) {
		if (!isPrepared || !isVisibleToUser)
			return;
		if (loadingText != null) {
			loadingText.setText(error);
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * -1 means the first row has not been measured yet; once found it keeps its value for later
	 * merges and goes to the adapter through setFirstRowCount.
	 */
	private int firstLineItemCount = -1;

	/**
	 * Pairs blocks[j] with content[j] up to the shorter list: 5 blocks and 3 contents give 3
	 * pairs. A block with a null layout aborts the whole merge. An empty layout string or one
	 * without a "layout" array skips just that block. Each layout cell adds one layout entry and
	 * one content entry. Returns true only when at least one content entry was made.
	 */
	private boolean mergeData(NavigationInfoBean data) {
		if (!isPrepared || !isVisibleToUser)
			return false;
		if ((data.getBlocks() == null || data.getBlocks().isEmpty())
				|| (data.getContent() == null || data.getContent().isEmpty())) {
			Lg.e(TAG, "mergeData failed , navId = " + navId);
			sendContentError("数据异常");
			return false;
		}

		int size = Math.min(data.getBlocks().size(), data.getContent().size());


		// Null only after onDestroy.
		if (newLaytItemList == null || newInfoItemBeanList == null) {
			return false;
		}
		// Cleared first so a second merge replaces the staged data rather than adding to it.
		newLaytItemList.clear();
		newInfoItemBeanList.clear();
		double lineItemWidth = 0.0;

		for (int j = 0; j < size; j++) {
			NavigationBlock block = data.getBlocks().get(j);
			NavigationInfoBlockBean content = data.getContent().get(j);

			if (block.getLayout() == null) {
				sendContentError("数据异常");
				Lg.e(TAG, "mergeLayout : navId = " + navId + " , blockId = "
						+ block.getBlockId() + " , layout is invalid , layout is null or layoutJson is null !");
				return false;
			}

			String layoutJson = block.getLayout().getLayoutJson();
			if (TextUtils.isEmpty(layoutJson))
				continue;

			try {
				JSONArray jsonArray;
				try {
					JSONObject jsonObject = new JSONObject(layoutJson);
					jsonArray = jsonObject.getJSONArray("layout");
				} catch (JSONException e) {
					Lg.e(TAG, "mergeLayout : navId = " + navId + " , blockId = "
							+ block.getBlockId() + " , 布局不合法，布局为空或者不是jsonArray , layout json is : " + layoutJson
							+ " , 不展示此布局!");
					continue;
				}
				// When both name types are 0 a title row goes first: full width 120, height 6,
				// view type 1, carrying the content's name.
				if (block.getNameType() == 0 && content.getNameType() == 0) {
					LayoutItem layoutItem = new LayoutItem();
					layoutItem.setC(120.0);
					layoutItem.setR(6.0);
					newLaytItemList.add(layoutItem);

					NavigationInfoItemBean navigationInfoItemBean = new NavigationInfoItemBean();
					navigationInfoItemBean.setViewtype(1);
					navigationInfoItemBean.setName(content.getName());


					newInfoItemBeanList.add(navigationInfoItemBean);
				}

				for (int k = 0; k < jsonArray.length(); k++) {


					JSONObject blockJsonObject = jsonArray.getJSONObject(k);
					LayoutItem layoutItem = new LayoutItem();
					// Lower-case keys win over upper-case ones; a cell with neither keeps
					// LayoutItem's default.
					if (blockJsonObject.has("c")) {
						layoutItem.setC(blockJsonObject.getDouble("c"));
					} else if (blockJsonObject.has("C")) {
						layoutItem.setC(blockJsonObject.getDouble("C"));
					}

					if (blockJsonObject.has("r")) {
						layoutItem.setR(blockJsonObject.getDouble("r"));
					} else if (blockJsonObject.has("R")) {
						layoutItem.setR(blockJsonObject.getDouble("R"));
					}

					newLaytItemList.add(layoutItem);

					// firstLineItemCount is worked out once per fragment and kept across later
					// merges. Widths add up across blocks until the row total lands within 3 of
					// 120. For example, 30, 30 and 58 give 118, leaving 2, so the count is 3. If
					// the total jumps past 120, as 50, 50 and 30 do, it stays -1. The count is
					// of all entries so far, the adapter's positions, title rows included.
					if (firstLineItemCount == -1) {
						lineItemWidth += layoutItem.getC();
						if (120.0 - lineItemWidth < 3 && 120.0 - lineItemWidth >= 0) {
							firstLineItemCount = newLaytItemList.size();
							Lg.i(TAG, "导航-> " + title + " 第一排的item数量是 : " + firstLineItemCount);
						}
					}
					// Cells beyond the content's items get a placeholder of type 12: a layout of 4
					// cells with 3 items makes cell 3 a placeholder.
					if (content.getIndexContents() != null && k < content.getIndexContents().size()) {
						NavigationInfoItemBean navigationInfoItemBean = content.getIndexContents().get(k);
						newInfoItemBeanList.add(navigationInfoItemBean);

					} else {
						newInfoItemBeanList.add(new NavigationInfoItemBean(12));
					}

				}
				// Runs after each block, so the listener sees the staging list grow block by
				// block.
				if (layoutLoadListener != null) {
					layoutLoadListener.OnLayoutLoad(navId, newLaytItemList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendContentError("数据异常");
				Lg.e(TAG, "mergeLayout : navId = " + navId + " , blockId = "
						+ block.getBlockId() + " , parse layout failed , layout json is : " + layoutJson);
				return false;
			}
		}

		Lg.d(TAG, "------merge layout result --> " + newLaytItemList.toString());
		// Empty when every block was skipped, for example when all layout strings were empty.
		if (newInfoItemBeanList.isEmpty()) {
			sendContentError("数据异常");
			return false;
		}
		return true;
	}

	/**
	 * Copies staged data into the adapter's lists, refreshes the grid and tells the activity the
	 * page has loaded. The staging lists are kept, so loadData can tell the page is already shown.
	 */
	private void updateUI() {

		if (layoutItemList != null)
			layoutItemList.clear();
		if (infoItemBeanList != null)
			infoItemBeanList.clear();


		if (layoutItemList != null) {
			layoutItemList.addAll(newLaytItemList);
		}
		if (infoItemBeanList != null) {
			infoItemBeanList.addAll(newInfoItemBeanList);
		}

		if (adapter != null) {

			adapter.setFirstRowCount(firstLineItemCount);
			adapter.notifyDataSetChanged();

			// Posted so the carousels start after the refresh has laid out and bound the new
			// children.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					startViewPagerViewHolder();
				}
			});
			if (getContext() != null && (((HomeBaseAct) getContext()).navDataLoad != null)) {
				((HomeBaseAct) getContext()).navDataLoad.onLoad();
			}


			// The loading text stays up when the merge produced no items.
			if (adapter.getItemCount() > 0 && loadingText != null) {
				loadingText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Recycles only the first carousel holder found among the attached children, then stops.
	 * Exceptions are swallowed.
	 */
	private void clearCurrentItemAnimation() {
		try {
			if (recyclerView != null) {
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					currentChild = recyclerView.getChildAt(i);
					holder = recyclerView.getChildViewHolder(currentChild);
					if (holder instanceof ViewPagerViewHolder) {
						ViewHolderRecycler.recycle(holder);
						return;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * With more than one child, selects item 1 when item 0 is a title row and item 0 otherwise.
	 * With one child or none the grid only asks for focus.
	 */
	public void setFirstFocus() {

		try {
			if (recyclerView != null) {
				recyclerView.requestFocus();
				if (recyclerView.getChildCount() > 1) {
					currentChild = recyclerView.getChildAt(0);
					holder = recyclerView.getChildViewHolder(currentChild);
					if (holder instanceof TitleViewHolder) {
						recyclerView.setSelection(1);
					} else {
						recyclerView.setSelection(0);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Refreshes only record rows that are attached now; rows scrolled off are not touched.
	 */
	public void updateRecordViewHolder() {
		if (recyclerView != null) {
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				currentChild = recyclerView.getChildAt(i);
				holder = recyclerView.getChildViewHolder(currentChild);
				if (holder instanceof RecordHolder) {
					RecordHolder recordHolder = (RecordHolder) holder;
					ViewHolderHelper.refreshRecordItem(recordHolder);
				}
			}
		}
	}

	/**
	 * 滑动到顶部
	 *
	 * @param isSmoothScroll
	 */
	public void scrollToTop(boolean isSmoothScroll) {
		move(0, isSmoothScroll);
	}

	/**
	 * Target and mode of the last move, read by MoveScrollListener to finish the scroll.
	 */
	private int mIndex;
	private boolean smoothScroll = false;

	/**
	 * Out-of-range targets and calls before the grid exists do nothing. stopScroll cancels a
	 * scroll in flight so its callbacks do not finish an old move.
	 */
	private void move(int n, boolean isSmoothScroll) {

		if (adapter == null
				|| recyclerView == null
				|| n < 0 || n >= adapter.getItemCount()) {
			return;
		}
		smoothScroll = isSmoothScroll;
		mIndex = n;
		recyclerView.stopScroll();
		if (!isSmoothScroll) {
			moveToPosition(n);
		} else {
			smoothMoveToPosition(n);
		}
	}

	/**
	 * Set when the target was off-screen and a second alignment step is still due from
	 * MoveScrollListener.
	 */
	private boolean move = false;
	int top;

	/**
	 * A target in view is scrolled so its top sits 50 HD px below the grid's top: top 400 with a
	 * 50 px offset scrolls by 350. A target out of view is scrolled into view first, and the
	 * listener aligns it once scrolling is idle.
	 */
	private void smoothMoveToPosition(int n) {
		int firstItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
		int lastItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getLastVisiblePosition();
		if (n < firstItem) {
			recyclerView.smoothScrollToPosition(n);
			move = true;
		} else if (n <= lastItem) {
			int top = recyclerView.getChildAt(n - firstItem).getTop();
			recyclerView.smoothScrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
		} else {
			recyclerView.smoothScrollToPosition(n);
			move = true;
		}
	}

	/**
	 * Same three cases as smoothMoveToPosition, but instant; the listener's onScrolled does the
	 * alignment step.
	 */
	private void moveToPosition(int n) {
		try {
			int firstItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
			int lastItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getLastVisiblePosition();
			if (n < firstItem) {
				recyclerView.scrollToPosition(n);
				move = true;
			} else if (n <= lastItem) {
				int i = n - firstItem;
				view = recyclerView.getChildAt(i);
				if (view != null) {
					int top = view.getTop();
					recyclerView.scrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
				}
			} else {
				recyclerView.scrollToPosition(n);
				move = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Second step of a move to an off-screen target: once it is in view, its top is aligned 50 HD
	 * px below the grid's top. Smooth moves finish when scrolling goes idle, instant ones on the
	 * first onScrolled call.
	 */
	class MoveScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (move && newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
				move = false;


				// Target's child index: mIndex 12 with item 10 first in view gives child 2.
				scrollDelta = mIndex - ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();

				// A target still outside the attached children is left where the first scroll put
				// it.
				if (scrollDelta < 0 || scrollDelta >= recyclerView.getChildCount()) {
					return;
				}

				top = recyclerView.getChildAt(scrollDelta).getTop();

				recyclerView.smoothScrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			if (move && !smoothScroll) {
				move = false;

				scrollDelta = mIndex - ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();

				if (scrollDelta < 0 || scrollDelta >= recyclerView.getChildCount()) {
					return;
				}

				int top = recyclerView.getChildAt(scrollDelta).getTop();

				recyclerView.scrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
			}
		}
	}
}
