/*
 * Shows a full-screen startup splash over the given activity. The content is a black loading
 * screen, a sequence of cached ad or splash pictures, a cached startup video, or a built-in
 * default image, falling back to pictures and then the default when cached data is missing or
 * fails to parse. show() picks the content and showCurrentPicture() or initVideo() displays it.
 * startCountdown() then starts a background thread that ticks once per second and posts messages
 * to the handler, which swaps pages and finally dismisses the dialog; that thread and the main
 * thread share countdown, pageIndex and pageDuration. A click on the picture stops the countdown
 * and either opens the page's link or finishes the splash, and dismiss() frees bitmaps and
 * announces the end over EventBus.
 */
package cn.braletor.ott.app.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.SplashShowEventBean;
import cn.braletor.ott.app.home.HomeActivity;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.holder.PlaceholderHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.SplashDataBean;
import cn.braletor.ott.app.home.bean.SplashPicItem;
import cn.braletor.ott.bean.SplashResultBean;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.ijk.NVideoView;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.RecycleBitmap;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvidor.advert.sdk.CIBNAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SplashDialog extends Dialog {

	private static final String LOG_TAG = "SplashDialog";
	private Activity activity;
	/**
	 * Index of the page on screen; only the countdown thread advances it, and the handler reads it
	 * when a page-switch tick arrives.
	 */
	private int pageIndex = 0;
	/**
	 * Pages shown in order; show() replaces it from the cache, useDefaultSplash() reduces it to
	 * one item, and dismiss() sets it to null.
	 */
	private List<SplashPicItem> picItems = new ArrayList<SplashPicItem>();
	/**
	 * 开机视频
	 */
	private String videoPath = null;
	/**
	 * When true, show() only blackens the picture and shows the progress bar; no countdown starts,
	 * so nothing here dismisses the dialog on a timer.
	 */
	private boolean loadingOnly = false;

	public SplashDialog(Activity activity) {
		super(activity, R.style.splashDialog);
		this.activity = activity;
	}

	public SplashDialog(Activity activity, boolean loadingOnly) {
		this(activity);
		this.loadingOnly = loadingOnly;
	}

	private ImageView splashView;
	/**
	 * Two-slot bitmap buffer: page n uses slot n % 2, so the previous page's bitmap sits in the
	 * other slot until the new one is on screen and is then recycled.
	 */
	private Bitmap[] bitmaps = new Bitmap[2];
	private View countLayout;
	private TextView countText;
	private TextView tipText;
	/**
	 * Seconds left, decremented by the countdown thread and shown padded to two digits; setting it
	 * to -1 ends the loop early.
	 */
	private int countdown;
	/**
	 * Sum of all page durations, or the video's duration, in the seconds the countdown counts.
	 */
	private int totalDuration;
	private NVideoView videoView;
	private ProgressBar loadingBar;
	private RelativeLayout videoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		// The counter font is set here synchronously; applyTypefaceAsync() creates it again on a
		// worker thread and sets it once more through the handler.
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Helvetica_Light.ttf");
		splashView = (ImageView) findViewById(R.id.splash);
		videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		countLayout = findViewById(R.id.count_layout);
		countText = (TextView) findViewById(R.id.count_text);
		countText.setTypeface(typeface);
		tipText = (TextView) findViewById(R.id.tip_text);

		applyTypefaceAsync();
		splashView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Ends the current page's ad before the click leaves the page. The countdown is
					// stopped by then, so any exception resets clicked and linkUrl and ends the
					// splash.
					if (adShowing && !TextUtils.isEmpty(picItems.get(pageIndex).getAdId())) {
						CIBNAd.getInstance(getContext()).splashImageEnd(picItems.get(pageIndex));
					}
					clicked = true;
					linkUrl = picItems.get(pageIndex).getLinkUrl();
					// A value of -1 makes the countdown loop exit at its next check, so no finish
					// message 10001 follows the click.
					countdown = -1;
					splashView.setImageResource(R.color.black);
					openLinkOrFinish();
				} catch (Exception e) {
					e.printStackTrace();
					clicked = false;
					linkUrl = null;
					finishSplash();
				}
			}
		});

	}

	private boolean clicked;
	private String linkUrl;
	private Message countMessage;

	public boolean isClicked() {
		return clicked;
	}

	/**
	 * Built in a field initializer, so messages run on the looper of the thread that constructs
	 * the dialog; 10000 is a one-second tick and 10001 the end of the countdown.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 10000:
						// Pads single digits: 5 shows as 05, 12 stays 12.
						if (countdown < 10 && countdown >= 0) {
							countText.setText("0" + countdown);
						} else {
							countText.setText(String.valueOf(countdown));
						}

						try {
							// arg1 is 1 only on the tick where the countdown thread advanced
							// pageIndex, so each page's bitmap is decoded once.
							if (pageReady && msg.arg1 == 1) {
								bitmaps[pageIndex % 2] = ImageUtils.getDiskBitmap(picItems.get(pageIndex).getDownloadPath());
								splashView.setImageBitmap(bitmaps[pageIndex % 2]);
								if (TextUtils.isEmpty(picItems.get(pageIndex).getLinkUrl())) {
									splashView.setFocusable(false);
									tipText.setVisibility(View.GONE);
								} else {
									splashView.setFocusable(true);
									tipText.setVisibility(View.VISIBLE);
								}
								restoreBackgroundAfterLayout(countLayout);
								// The previous page's ad impression is ended before the new page's
								// starts.
								if (adShowing) {
									if (pageIndex > 0 && !TextUtils.isEmpty(picItems.get(pageIndex - 1).getAdId())) {
										CIBNAd.getInstance(getContext()).splashImageEnd(picItems.get(pageIndex - 1));
									}
									if (!TextUtils.isEmpty(picItems.get(pageIndex).getAdId())) {
										CIBNAd.getInstance(getContext()).splashImageStart(picItems.get(pageIndex));
									}
								}
								// With pageIndex 3 the new bitmap is in slot 1, so slot 0, holding
								// page 2's bitmap, is recycled.
								int next = pageIndex % 2 == 0 ? 1 : 0;
								if (bitmaps[next] != null) {
									try {
										bitmaps[next].recycle();
										bitmaps[next] = null;
									} catch (Exception e) {
									}
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}

						Lg.d("-------" + "countText:" + countdown + " , " + System.currentTimeMillis());
						break;
					case 10001:
						try {
							// After a click the link flow decides when the splash ends, so the
							// timed finish does nothing.
							if (!clicked) {
								if (adShowing) {
									if (!TextUtils.isEmpty(picItems.get(pageIndex).getAdId())) {
										CIBNAd.getInstance(getContext()).splashImageEnd(picItems.get(pageIndex));
									}
									CIBNAd.getInstance(getContext()).splashImageFinish();
								}
								splashView.setFocusable(false);
								countLayout.setVisibility(View.GONE);
								if (videoView != null) {
									videoView.stop();
									videoView.release();
									videoView = null;
								}
								dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
				}
			} catch (Throwable e) {
			}

			return false;
		}
	});


	/**
	 * Acts on the linkUrl saved by the click. With tab state 1 the link is parsed into a
	 * navigation target and opened; state 2 just finishes; any other state only logs, leaving
	 * clicked true so the timed finish stays blocked. An empty link clears clicked and finishes at
	 * once.
	 */
	public void openLinkOrFinish() {
		if (!TextUtils.isEmpty(linkUrl)) {
			if (((HomeActivity) activity).getCurrentTabState() == 1) {
				NavigationInfoItemBean infoItem = Util.parse(linkUrl);
				if (infoItem != null) {
					ViewHolderHelper.openNavigationTarget(activity, infoItem);
					CIBNAd.getInstance(getContext()).splashImageFinish();
					finishSplash();
				} else {
					Lg.e(LOG_TAG, "--------ad linkUrl is invalid , hasn't valid params------");
					finishSplash();
				}
			} else if (((HomeActivity) activity).getCurrentTabState() == 2) {
				finishSplash();
			} else {
				// app init has not finished
				Lg.i(LOG_TAG, "------app init has not finished , waiting-----");
			}
		} else {
			clicked = false;
			finishSplash();
		}
	}

	/**
	 * Hides the counter and releases the video immediately but dismisses one second later through
	 * the handler; clicked and linkUrl are cleared first.
	 */
	public void finishSplash() {
		splashView.setFocusable(false);
		countLayout.setVisibility(View.GONE);
		if (videoView != null) {
			videoView.stop();
			videoView.release();
			videoView = null;
		}
		clicked = false;
		linkUrl = null;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}

	/**
	 * Creates the font on ThreadExecutor's worker and posts the setter back through the handler so
	 * countText is changed on the handler's thread; skips the work if the dialog is not showing
	 * when the task runs.
	 */
	private void applyTypefaceAsync() {
		ThreadExecutor.getInstance().excute(new Runnable() {

			@Override
			public void run() {
				try {
					if (!isShowing()) {
						return;
					}

					final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Helvetica_Light.ttf");
					handler.post(new Runnable() {

						@Override
						public void run() {
							countText.setTypeface(typeface);

						}
					});

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private int pageDuration = 0;
	private boolean pageReady = false;
	private boolean adShowing;

	@Override
	public void show() {
		super.show();
		// Reset on each show; true only when cached ad pictures are used, which turns on ad start,
		// end and finish reporting.
		adShowing = false;
		try {
			if (loadingOnly) {
				splashView.setBackgroundColor(activity.getResources().getColor(R.color.black));
				loadingBar.setVisibility(View.VISIBLE);
			} else {
				countLayout.setVisibility(View.VISIBLE);
				String adsJson = BaseApplication.getCache().getAsString("splash_advert_new");
				if (!TextUtils.isEmpty(adsJson)) {
					picItems = SplashUtils.parseSplashPics(adsJson);// 广告页面
				}
				if (picItems != null && picItems.size() > 0) {
					adShowing = true;
					showCurrentPicture();
				} else {
					// Without ads, splash_screen_type selects the content: empty means the default
					// image, image means downloaded pictures, anything else means trying the video
					// described by splash_screen_image.
					String splashStr = BaseApplication.getCache().getAsString("splash_screen_type");
					if (TextUtils.isEmpty(splashStr)) {
						useDefaultSplash();
						showCurrentPicture();
					} else if (splashStr.equalsIgnoreCase("image")) {
						// Newest downloaded pictures first, then the older set, then the built-in
						// default.
						picItems = SplashUtils.getSplashPicsByKey("splash_screen_new");

						if (picItems == null || picItems.size() == 0) {
							Lg.i(LOG_TAG, "最新的开机图片都没有下载成功，尝试使用旧的开机图片展示");
							picItems = SplashUtils.getSplashPicsByKey("splash_screen_old");

						}

						if (picItems != null && picItems.size() > 0) {
							showCurrentPicture();
						} else {
							useDefaultSplash();
							showCurrentPicture();
						}
					} else {
						Lg.d(LOG_TAG, "splashStr --> " + splashStr);
						SplashResultBean splashResultBean = null;
						try {
							splashResultBean = JSON.parseObject(BaseApplication.getCache().getAsString("splash_screen_image"), SplashResultBean.class);
						} catch (Exception e1) {
							Lg.e(LOG_TAG, "splashStr parse into SplashBean failed.");
						}
						// If no usable video is found, the type is stored back as image, so later
						// shows go straight to pictures.
						if (splashResultBean == null || !initVideo(splashResultBean)) {// 获取是否有视频开机
							BaseApplication.getCache().put("splash_screen_type", "image");
							picItems = SplashUtils.getSplashPicsByKey("splash_screen_new");
							if (picItems == null || picItems.size() == 0) {
								Lg.i(LOG_TAG, "最新的开机图片都没有下载成功，尝试使用旧的开机图片展示");
								picItems = SplashUtils.getSplashPicsByKey("splash_screen_old");
							}
							if (picItems != null && picItems.size() > 0) {
								showCurrentPicture();
							} else {
								useDefaultSplash();
								showCurrentPicture();
							}
						}
					}
				}

			}

		} catch (Throwable e) {
			// Any failure while choosing content falls back to the built-in image, so a countdown
			// still runs and the dialog still closes.
			useDefaultSplash();
			showCurrentPicture();
		}
	}

	/**
	 * Takes the duration from the first data entry whose mediatype is video and the file path from
	 * the cache, and returns true only when the path is non-empty and the player setup did not
	 * throw. pageReady stays false on this path, so ticks only update the counter.
	 */
	private boolean initVideo(SplashResultBean splashResultBean) {
		try {
			for (SplashDataBean dataBean : splashResultBean.getData()) {
				if (dataBean != null && dataBean.getMediatype().equalsIgnoreCase("video")) {
					totalDuration = dataBean.getDuration();
					videoPath = BaseApplication.getCache().getAsString("splash_screen_video");
					break;
				}
			}
			if (!TextUtils.isEmpty(videoPath)) {
				Lg.d(LOG_TAG, "set splashVideo path --> " + videoPath);
				Glide.with(activity).load(Constant.DOWNLOADPATH + "/splashVideo.png").into(splashView);
				videoView = new NVideoView(activity);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				videoLayout.addView(videoView, layoutParams);
				videoView.initVideoView(0);
				videoView.setFocusable(false);
				videoView.setDataSource(videoPath);
				// The countdown starts now rather than on prepare, so the splash ends after the
				// stated duration even if the video never plays.
				startCountdown();
				videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(IMediaPlayer mp) {
						videoView.start();
					}
				});
				videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(IMediaPlayer mp) {
						// Only stops and hides the video; the countdown still decides when the
						// dialog closes.
						Lg.d(LOG_TAG, "-------play end.----------");
						videoView.stop();
						videoView.release();
						videoView.setVisibility(View.GONE);
					}
				});

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Recomputes totalDuration from all pages (pages of 3 and 2 seconds give 5), shows the page at
	 * pageIndex and starts the countdown. The default item is recognised by its name and drawn
	 * from resources instead of disk.
	 */
	private void showCurrentPicture() {
		try {
			totalDuration = 0;

			for (SplashPicItem item : picItems) {
				totalDuration += item.getDuration();
			}
			SplashPicItem firstItem = picItems.get(0);
			if (!TextUtils.isEmpty(firstItem.getName()) && firstItem.getName().equals("default_splash_image")) {

				splashView.setImageResource(R.drawable.default_splash);
				startCountdown();
			} else {
				bitmaps[pageIndex % 2] = ImageUtils.getDiskBitmap(picItems.get(pageIndex).getDownloadPath());
				splashView.setImageBitmap(bitmaps[pageIndex % 2]);
				if (TextUtils.isEmpty(picItems.get(pageIndex).getLinkUrl())) {
					splashView.setFocusable(false);
					tipText.setVisibility(View.GONE);
				} else {
					splashView.setFocusable(true);
					tipText.setVisibility(View.VISIBLE);
				}
				int next = pageIndex % 2 == 0 ? 1 : 0;
				try {
					if (bitmaps[next] != null) {
						bitmaps[next].recycle();
						bitmaps[next] = null;
					}
				} catch (Exception e) {
				}
				// pageReady lets later ticks swap pages; pageDuration holds the elapsed second at
				// which this page ends.
				pageReady = true;
				pageDuration = (int) picItems.get(pageIndex).getDuration();
				if (adShowing && !TextUtils.isEmpty(picItems.get(pageIndex).getAdId())) {
					CIBNAd.getInstance(getContext()).splashImageStart(picItems.get(pageIndex));
				}
				startCountdown();
			}
			restoreBackgroundAfterLayout(countLayout);

		} catch (Exception e) {
			// On failure the default item replaces the list and the method runs again; the default
			// branch decodes no bitmap from disk.
			e.printStackTrace();
			handler.removeCallbacks(countdownTask);
			useDefaultSplash();
			showCurrentPicture();
		}
	}

	/**
	 * Shows the full count at once and starts a new ticking thread after 1.5 seconds, so the first
	 * number stays up longer than the rest.
	 */
	private void startCountdown() {
		Lg.d("-------------startCountListen");
		countdown = totalDuration;
		if (countdown < 10 && countdown >= 0) {
			countText.setText("0" + countdown);
		} else {
			countText.setText(String.valueOf(countdown));
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new Thread(countdownTask).start();
			}
		}, 1500l);
	}

	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			while (countdown >= 0) {
				try {
					if (countdown > 0) {
						countdown--;
						countMessage = Message.obtain();
						countMessage.what = 10000;
						// Example with pages of 3 and 2 seconds (total 5, pageDuration 3): after
						// the third tick countdown is 2 and elapsed time 5 - 2 = 3 reaches 3, so
						// pageIndex becomes 1, pageDuration 5 and arg1 1. No later switch happens
						// because page 1 is last.
						if (totalDuration - countdown >= pageDuration && pageIndex < picItems.size() - 1) {
							pageIndex++;
							pageDuration += picItems.get(pageIndex).getDuration();
							countMessage.arg1 = 1;
						}
						handler.sendMessage(countMessage);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// At zero one finish message is sent and countdown drops to -1, ending the
						// loop one second after the last shown tick.
						handler.sendEmptyMessage(10001);
						countdown--;
					}
				} catch (Exception e) {
				}

			}
		}
	};

	/**
	 * Replaces the pages with one 3-second item named default_splash_image, the name
	 * showCurrentPicture() checks before drawing the built-in image; an existing list object is
	 * cleared and reused.
	 */
	private void useDefaultSplash() {
		if (picItems == null) {
			picItems = new ArrayList<SplashPicItem>();
		}
		picItems.clear();
		SplashPicItem spi = new SplashPicItem();
		spi.setDuration(3l);
		spi.setName("default_splash_image");
		spi.setFid(String.valueOf(R.drawable.default_splash));
		picItems.add(spi);
	}

	@Override
	public void dismiss() {
		// Closes the dialog, posts SplashShowEventBean(true), frees bitmaps, nulls view and page
		// references, posts a PlaceholderHolder event and requests garbage collection; any
		// exception is swallowed.
		try {
			super.dismiss();
			EventBus.getDefault().post(new SplashShowEventBean(true));
			try {
				RecycleBitmap.recycleImageView(splashView);
			} catch (Exception e) {
			}
			// Both slots are recycled because either may hold the last page shown.
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
				}
				bitmaps[i] = null;
			}

			splashView = null;
			picItems = null;
			countText = null;
			videoPath = null;
			videoView = null;
			loadingBar = null;
			countLayout = null;
			EventBus.getDefault().post(new PlaceholderHolder());
			Runtime.getRuntime().gc();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// back key is ignored while the splash is showing
	}

	// Removes the background until the view is laid out, then fixes its size and restores the background
	private static void restoreBackgroundAfterLayout(final View view) {
		final Drawable background = view.getBackground();

		// The posted runnable runs on a later turn of the view's queue, after the pending layout,
		// so width and height are the laid-out size; writing them into the existing layout params
		// pins the view to that size.
		view.setBackgroundDrawable(null);
		view.post(new Runnable() {
			@Override
			public void run() {
				final int width = view.getWidth();
				final int height = view.getHeight();
				view.setBackgroundDrawable(background);

				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = width;
				params.height = height;
			}
		});
	}
}
