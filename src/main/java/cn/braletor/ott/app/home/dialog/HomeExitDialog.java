/*
 * Exit confirmation dialog that tries to show a grid of recommended items next to the OK and
 * cancel buttons. onCreate wires the buttons and starts requestRecommendData. The response goes
 * through handleResult and mergeLayout, which fill the staging lists newLayoutItems and
 * newNavItems. A handler message then either builds the grid and copies the staging lists into the
 * displayed ones, or falls back to the plain content. show registers with EventBus and dismiss
 * unregisters, so a FlagHolder event closes the dialog only while it is shown.
 */
package cn.braletor.ott.app.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.HomeNavAdapter;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.AppExitDataBean;
import cn.braletor.ott.app.home.bean.AppExitLayout;
import cn.braletor.ott.app.home.bean.AppExitResultBean;
import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.holder.FlagHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.RecycleBitmap;

import com.bumptech.glide.Glide;
import com.facebook.rebound.SpringSystem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeExitDialog extends Dialog {
	/**
	 * Message codes sent from the response path to the handler. READY means the staging lists hold
	 * at least one item.
	 */
	private static final int MSG_RECOMMEND_READY = 100;
	private static final int MSG_RECOMMEND_FAILED = 101;
	private static final String TAG = "HomeExitDialog";
	private View okButton;
	private View cancelButton;
	private ImageView coverView;
	private ImageView qrcodeView;
	private RelativeLayout normalContent;
	private RelativeLayout recommendLayout;
	private ImageView bgView;
	private TextView exitText;
	private TextView qrcodeText;
	private Bitmap bgBitmap;
	private Context context;
	private TvRecyclerView recyclerView;
	private HomeNavAdapter adapter;

	private String title = "";
	/**
	 * The displayed lists handed to adapter.setData. They are only ever cleared and refilled,
	 * never reassigned, so the field references stay the same objects.
	 */
	private List<LayoutItem> layoutItems = new ArrayList<LayoutItem>();
	private List<NavigationInfoItemBean> navItems = new ArrayList<NavigationInfoItemBean>();
	/**
	 * Staging lists rebuilt by mergeLayout for each response and compared against the displayed
	 * lists in updateUi.
	 */
	private List<LayoutItem> newLayoutItems = new ArrayList<LayoutItem>();
	private List<NavigationInfoItemBean> newNavItems = new ArrayList<NavigationInfoItemBean>();

	private SpringSystem springSystem = SpringSystem.create();

	public HomeExitDialog(Context context) {
		super(context, 1007026221);
		this.context = context;
	}

	/**
	 * May be called before or after onCreate. Before it, the bitmap is only stored, and onCreate
	 * applies it once bgView exists.
	 */
	public void setBgBitmap(Bitmap bgBitmap) {
		this.bgBitmap = bgBitmap;
		if (bgView != null && bgBitmap != null)
			bgView.setImageBitmap(bgBitmap);
	}
	/**
	 * Called when the dialog is starting.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(1007026222);
		setContentView(R.layout.home_exit_layout);
		normalContent = (RelativeLayout) findViewById(R.id.normal_exit_content);
		recommendLayout = (RelativeLayout) findViewById(R.id.recommend_exit_layout);
		coverView = (ImageView) findViewById(R.id.exit_cover);
		okButton = findViewById(R.id.exit_ok);
		cancelButton = findViewById(R.id.exit_cancel);
		qrcodeView = (ImageView) findViewById(R.id.exit_qrcode);
		bgView = (ImageView) findViewById(R.id.bg);
		exitText = (TextView) findViewById(R.id.exit_text);
		qrcodeText = (TextView) findViewById(R.id.exit_qrcode_text);
		if (bgBitmap != null)
			bgView.setImageBitmap(bgBitmap);
		qrcodeView
				.setImageBitmap(ImageUtils.ReadBitmapById(context, R.drawable.dialog_app_exit));

		// The host context must be a BaseActivity. The activity is finished first, then the whole
		// app is exited through the app manager.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Lg.i(TAG, "ExampleTV应用正常退出!");
				UmengHelper.onExitBtnClick(context);
				((BaseActivity) context).finish();
				//关闭应用
				HomeApplication.getAppManager().AppExit(getContext());
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengHelper.onGoonBtnClick(context);
				dismiss();
			}
		});
		// A request starts on every creation. Which content is visible is decided only when a
		// handler message arrives.
		requestRecommendData();
	}

	/**
	 * 初始化RecyclerView
	 */
	private void initRecyclerView() {
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		wrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (getContext() != null) {
			// The grid is built only once; later READY messages reuse it and only refresh the data
			// through updateUi.
			if (recyclerView == null) {
				recyclerView = new TvRecyclerView(getContext());
				recyclerView.setClipChildren(false);
				recyclerView.setClipToPadding(false);
				recyclerView.setHasFixedSize(true);
				recyclerView.setSelectedItemAtCentered(true);
				recyclerView.setSelectFirstVisiblePosition(false);
				recyclerView.setInterceptKeyEvent(true);
				recyclerView.setPadding(DisplayUtils.getPxOnHDpi(20),
						DisplayUtils.getPxOnHDpi(20),
						DisplayUtils.getPxOnHDpi(20),
						DisplayUtils.getPxOnHDpi(20));
				HomeSpannableGridLayoutManager layoutManager = new HomeSpannableGridLayoutManager(
						TwoWayLayoutManager.Orientation.VERTICAL, 120, 120);

				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(40),
						DisplayUtils.getPxOnHDpi(40));
				recommendLayout.addView(recyclerView, wrapParams);
				adapter = new HomeNavAdapter(context, BaseApplication.hostEpgId);
				// The displayed lists are still empty here, because updateUi is the only code that
				// fills them and it runs right after this method.
				adapter.setData(layoutItems, navItems, title);
				recyclerView.setAdapter(adapter);
				
				recyclerView
						.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
							@Override
							public boolean onInBorderKeyEvent(int direction,
									int keyCode, KeyEvent event) {
								// Stored in the shared focusedView field, which the focus handler
								// below also overwrites.
								focusedView = recyclerView.findFocus();
                                      
								// Up and down at the border do nothing. Because the method always
								// returns true, every border key event is reported as handled.
								if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
										&& event.getAction() == KeyEvent.ACTION_DOWN) {

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
										&& event.getAction() == KeyEvent.ACTION_DOWN) {

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
										&& event.getAction() == KeyEvent.ACTION_DOWN) {
									// Left on the cancel item moves focus to OK, and right on OK
									// moves it to cancel. Both targets are looked up by id among
									// the grid's descendant views.
									if (focusedView.getId() == R.id.exit_cancel) {
										recyclerView.findViewById(R.id.exit_ok)
												.requestFocus();
									}

								} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
										&& event.getAction() == KeyEvent.ACTION_DOWN) {
									if (focusedView.getId() == R.id.exit_ok) {
										recyclerView.findViewById(
												R.id.exit_cancel)
												.requestFocus();
									}
								}
								return true;
							}
						});
				recyclerView
						.setFocusHandler(new TvRecyclerView.FocusHandler() {
							@Override
							public boolean handle(View focusView, int direction) {
								// Applies the same left/right swap to focus searches. Any other
								// direction or focused view returns false, so the move is not
								// handled here.
								focusedView = recyclerView.findFocus();
								if (direction == View.FOCUS_RIGHT
										&& focusedView.getId() == R.id.exit_ok) {
									recyclerView.findViewById(R.id.exit_cancel)
											.requestFocus();
									return true;
								} else if (direction == View.FOCUS_LEFT
										&& focusedView.getId() == R.id.exit_cancel) {
									recyclerView.findViewById(R.id.exit_ok)
											.requestFocus();
									return true;
								}
								return false;
							}
						});
			}
		}
	}

	private void updateUi() {
		// Skips the refresh only when the grid is already visible and both staging lists equal the
		// displayed ones element by element, e.g. when refresh returns an identical response.
		if (recommendLayout.getVisibility() == View.VISIBLE
				&& newNavItems.equals(navItems)
				&& newLayoutItems.equals(layoutItems)) {
			Lg.d(TAG, "----数据没有变化，无须刷新UI----");
		} else {
			// Refilling in place keeps the staging and displayed lists separate objects, so the
			// next mergeLayout can clear the staging lists without emptying what is shown.
			if (layoutItems != null) {
				layoutItems.clear();
			}
			if (navItems != null) {
				navItems.clear();
			}
			if (layoutItems != null) {
				layoutItems.addAll(newLayoutItems);
			}
			if (navItems != null) {
				navItems.addAll(newNavItems);
			}
			if (adapter != null) {
				adapter.setNavName(title);
				adapter.notifyDataSetChanged();
				// Posted so it runs after the data change is processed. The loop does not stop at
				// the first app_exit_solid item, so the last one ends up selected: with such items
				// at positions 2 and 5, position 5 is selected, whereas focusFirstRecommend picks
				// 2.
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < adapter.getItemCount(); i++) {
							adapter.resumeHolder(recyclerView
									.findViewHolderForAdapterPosition(i), i);
							if (adapter.getItemViewType(i) == ViewHolderHelper.app_exit_solid_viewType) {
								recyclerView.setSelection(i);
							}
						}
					}
				});
			}

			// An empty adapter hides the grid and shows the plain exit content instead.
			if (adapter.getItemCount() > 0) {
				recommendLayout.setVisibility(View.VISIBLE);
				normalContent.setVisibility(View.GONE);
			} else {
				recommendLayout.setVisibility(View.GONE);
				normalContent.setVisibility(View.VISIBLE);
			}
		}
	}

	private void requestRecommendData() {
		// Sends the EPG address, the host EPG id and the value 2 to the named request. onSuccess
		// casts the result to AppExitResultBean and routes it through onResult into handleResult.
		HttpRequest.getInstance().excute("getAppExitRecommandData",
				new Object[] { BaseApplication.epgUrl,
						BaseApplication.hostEpgId, 2,
						new SimpleHttpResponseListener<AppExitResultBean>() {

							@Override
							public void onSuccess(Object obj) {
								onResult((AppExitResultBean) obj);
							}

							@Override
							public void onResult(AppExitResultBean obj) {
								handleResult(obj);
							}

							@Override
							public void onError(String err) {
								Lg.e("TAG", "requestYouLike onError , "
										+ (err == null ? "" : err));
								handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
							}

						} });
	}

	private void handleResult(AppExitResultBean bean) {
		try {
			// Success needs a non-null bean, a code equal to "1000" ignoring case, non-null data,
			// and at least one item built by mergeLayout. Every other outcome, including any
			// exception thrown on the way, ends in MSG_RECOMMEND_FAILED.
			if (null != bean && null != bean.getCode()) {
				int code = 1000;
				if (!bean.getCode().equalsIgnoreCase(String.valueOf(code))) {
					Lg.e(TAG,
							"requestAppExitRecommendData result code isn't "
									+ code + " , code is " + bean.getCode());
					handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
				} else {
					if (null == bean.getData()) {
						Lg.e(TAG,
								"requestAppExitRecommendData result's data is null or empty !!!");
						handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
					} else {
						if (mergeLayout(bean.getData())) {
							handler.sendEmptyMessage(MSG_RECOMMEND_READY);
						} else {
							handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
						}
					}
				}
			} else {
				Lg.e(TAG,
						"requestAppExitRecommendData response parse to entity failed , data is invalid !!!");
				handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
		}
	}

	private boolean mergeLayout(AppExitDataBean exitData) {
		// A null index contents list throws here, and handleResult catches that as a failure.
		if (exitData.getLayout() == null || exitData.getIndexContents().isEmpty()) {
			return false;
		}

		if (newLayoutItems != null && newNavItems != null) {
			newLayoutItems.clear();
			newNavItems.clear();
		} else {
			return false;
		}
		title = exitData.getName();
		// Runs exactly once. layoutJson must be an object whose "layout" array gives one grid cell
		// per entry.
		for (int j = 0; j < 1; j++) {
			AppExitLayout layout = exitData.getLayout();
			if (layout == null) {
				return false;
			}
			String layoutJson = layout.getLayoutJson();
			if (TextUtils.isEmpty(layoutJson)) {
				return false;
			}
			JSONArray array;
			try {
				JSONObject jso = new JSONObject(layoutJson);
				array = jso.getJSONArray("layout");
			} catch (JSONException e) {
				return false;
			}
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					LayoutItem layoutItem = new LayoutItem();
					// Lowercase keys win over uppercase ones. A cell missing both keys leaves that
					// LayoutItem field at its default.
					if (json.has("c")) {
						layoutItem.setC(json.getDouble("c"));
					} else if (json.has("C")) {
						layoutItem.setC(json.getDouble("C"));
					}
					if (json.has("r")) {
						layoutItem.setR(json.getDouble("r"));
					} else if (json.has("R")) {
						layoutItem.setR(json.getDouble("R"));
					}

					
					newLayoutItems.add(layoutItem);

					// Cells are paired with index contents by position, and extra cells get a
					// space placeholder. So 5 cells with 3 contents give 3 items followed by 2
					// spaces, and contents beyond the cell count are dropped.
					if (exitData.getIndexContents() != null
							&& i < exitData.getIndexContents().size()) {
						NavigationInfoItemBean data = exitData
								.getIndexContents().get(i);
						newNavItems.add(data);

					} else {
						newNavItems.add(new NavigationInfoItemBean(ViewHolderHelper.space_viewType));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		Lg.d(TAG, "------merge layout result --> " + newLayoutItems.toString());

		// True whenever the layout array had at least one entry, since each entry adds exactly one
		// nav item.
		return !newNavItems.isEmpty();
	}

	/**
	 * Created without a looper argument, so messages are handled on the thread that constructed
	 * the dialog. Views are therefore touched there, whatever thread the listener calls back on.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECOMMEND_READY:
				// initRecyclerView must run first so that updateUi finds the adapter and the
				// recycler.
				initRecyclerView();
				updateUi();
				break;
			case MSG_RECOMMEND_FAILED:
				// Also hides a grid that an earlier successful request had shown.
				normalContent.setVisibility(View.VISIBLE);
				recommendLayout.setVisibility(View.GONE);
				okButton.requestFocus();
				break;
			}
			return false;
		}
	});

	/**
	 * Repeats the request through the same path; an unchanged result leaves the visible grid
	 * untouched.
	 */
	public void refresh() {
		requestRecommendData();
	}

	@Override
	public void show() {
		// On first display super.show runs onCreate, so the views used below already exist. Any
		// exception, such as registering an already registered subscriber, is swallowed.
		super.show();
		try {
			EventBus.getDefault().register(this);
			if (normalContent.getVisibility() == View.VISIBLE) {
				okButton.requestFocus();
			} else {
				focusFirstRecommend();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 默认选中第一个推荐项
	 */
	private void focusFirstRecommend() {
		if (recyclerView != null) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < adapter.getItemCount(); i++) {
						if (adapter.getItemViewType(i) == ViewHolderHelper.app_exit_solid_viewType) {
							recyclerView.setSelection(i);
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Besides closing, this unregisters from EventBus, recycles the background image and drops
	 * image references. It also clears Glide's memory cache and asks the runtime for a garbage
	 * collection.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		EventBus.getDefault().unregister(this);
		try {
			RecycleBitmap.recycleImageView(bgView);
		} catch (Exception e) {
		}
		qrcodeView = null;
		qrcodeText = null;
		coverView = null;
		Glide.get(getContext()).clearMemory();
		Runtime.getRuntime().gc();
	}

	/**
	 * 系统的返回键处理
	 */
	@Override
	public void onBackPressed() {
		// Back only closes the dialog. It behaves like cancel but skips that button's click
		// report.
		this.dismiss();
	}

	/**********************
	 * 按键事件处理
	 *********************/
	View focusedView;

	/**
	 * 接收事件，标志为真时关闭对话框
	 * 
	 * @param holder
	 */
	public void onEventMainThread(FlagHolder holder) {
		// A null holder or a false flag is ignored.
		if (holder != null && holder.getEnabled()) {
			dismiss();
		}
	}

}
