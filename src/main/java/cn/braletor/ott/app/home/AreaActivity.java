/*
 * Runs the home area screen, where a row of navigation tabs drives a paging view of content pages.
 * The activity builds its views and hands all loading to AreaPresenter, which calls back through
 * the AreaPageView methods (showHomeNav, showEmptyNav, showNavInfoUI and others) to fill the tab
 * indicator and pager. Lifecycle calls and event-bus events are passed on to the presenter.
 * messageHandler runs on the main thread and does two jobs: it starts the first nav load and it
 * applies decoded background bitmaps. onKeyDown moves D-pad focus between the top buttons, the
 * tabs and the pager.
 */
package cn.braletor.ott.app.home;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.presenter.AreaPresenter;
import cn.braletor.ott.app.home.view.AreaPageView;
import cn.braletor.ott.app.home.view.HomeViewPager;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.eventBean.UpdateRecordEvent;
import cn.braletor.ott.eventBean.VipStateEvent;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.HomeTabPageIndicatorArch;
import cn.braletor.ott.livebean.UserStateEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 分页 viewpager
 */
public class AreaActivity extends HomeBaseAct implements View.OnClickListener,View.OnFocusChangeListener,AreaPageView{
    private static final String TAG = "AreaActivity";


    /**
     * Message codes that messageHandler switches on: one starts the first nav load, the other sets
     * the background bitmap carried in msg.obj.
     */
    private static final int MSG_LOAD_NAV = 100;
    private static final int MSG_UPDATE_BG = 101;

    /**
     * Created in onCreate after initViews, and told about resume, pause and destroy. The listeners
     * registered in initViews read this field only when they fire.
     */
    private AreaPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

        // Views are looked up before the presenter is built, so every view field is set before any
        // presenter callback can touch it.
        initViews();
        initBackGround();
        presenter = new AreaPresenter(this);

        Intent intent = getIntent();
        // An epgId passed in the intent wins over epgIdParam. Whichever is chosen is read back
        // through getNavId, so the presenter and the top-button links use the same id.
        if (intent.hasExtra("epgId")) {
            setNavId(intent.getStringExtra("epgId"));
        } else {
            setNavId(epgIdParam);
        }
        presenter.setEpgId(getNavId());
        // Nav loading is queued on messageHandler instead of called directly, so it runs only after
        // onCreate returns. contentLayout is shown first, then the nav refresh starts.
        messageHandler.sendEmptyMessage(MSG_LOAD_NAV);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are paired, so the pager's current holder runs only while the screen is
        // in the foreground.
        presenter.resume();
        viewPager.startCurrentHolder();

    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        viewPager.stopCurrentHolder();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, the
     * main thread, so both cases may touch views. Returning false means the message also reaches
     * Handler.handleMessage, which does nothing by default.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_NAV:
                    // 先显示,再加载
                    contentLayout.setVisibility(View.VISIBLE);
                    presenter.refreshNav();
                    break;
                case MSG_UPDATE_BG:
                    // A null bitmap simply clears the image. A failed cast or any other error sets
                    // a fixed resource and hides the background.
                    try {
                        areaBg.setImageBitmap((Bitmap) msg.obj);
                        areaBg.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                        areaBg.setImageResource(1007091878);
                        areaBg.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });


    private ViewGroup viewPagerLayout;

    private void initViews() {
        contentLayout = findViewById(R.id.contentLayout);
        initLoadingLayout = findViewById(R.id.initLoadingLayout);
        horizontalLine = (ImageView) findViewById(R.id.horizontal_line);
        indicatorLayout = findViewById(R.id.indicatorLayout);
        errorLayout = findViewById(R.id.errorLayout);
        navTryBtn = findViewById(R.id.navTryBtn);
        logoView = (ImageView) findViewById(R.id.logoView);
        // The logo holds focus as a parking spot while the nav loads. showHomeNav and
        // showNavInfoUI later make it unfocusable once real content can take focus.
        logoView.setFocusable(true);
        logoView.requestFocus();

        areaBg = (ImageView) findViewById(R.id.area_bg);
        areaBg.setVisibility(View.GONE);
        horizontalLine = (ImageView) findViewById(R.id.horizontal_line);
        horizontalLine.setVisibility(View.GONE);

        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        searchBg = (TextView) findViewById(R.id.searchBg);
        myLayout = (RelativeLayout) findViewById(R.id.myLayout);
        myIcon = (ImageView) findViewById(R.id.myIcon);
        myBg = (TextView) findViewById(R.id.myBg);
        vipLayout = (RelativeLayout) findViewById(R.id.vipLayout);
        vipIcon = (ImageView) findViewById(R.id.vipIcon);
        vipBg = (TextView) findViewById(R.id.vipBg);
        myPic = (ImageView) findViewById(R.id.myPic);
        myVip = (ImageView) findViewById(R.id.myVip);
        userMsg = (ImageView) findViewById(R.id.userMsg);

        searchLayout.setOnFocusChangeListener(this);
        myLayout.setOnFocusChangeListener(this);
        vipLayout.setOnFocusChangeListener(this);

        searchLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        navTryBtn.setOnClickListener(this);


        viewPagerLayout = (ViewGroup) findViewById(R.id.viewpagerLayout);
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // The pager starts with an empty nav list, so it has data before showHomeNav supplies the
        // real one.
        viewPager.setNavInfos(new ArrayList<HomeNavInfoViewModel.NavInfo>());
        tabIndicator = (HomeTabPageIndicatorArch) findViewById(R.id.indicator);
        tabIndicator.initData();
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(36));
        // The left padding of -18 is half of the 36 spacing, which pulls the first tab left by
        // half a gap.
        tabIndicator.setPadding(DisplayUtils.getPxOnHDpi(-18), 0, 0, 0);
        tabIndicator.setTabOnclickListener(new HomeTabPageIndicatorArch.TabOnclickListener() {
            @Override
            public void onClick(int position) {
                presenter.onTabClick(position);
            }
        });

        tabIndicator.addTabFocusListener(new HomeTabPageIndicatorArch.TabFocusListener() {
            @Override
            public void onFocus(int position) {
                // Focusing a tab loads that tab's page, so moving across the tabs loads pages as
                // it goes. A click goes to onTabClick instead.
                presenter.loadNavPage(position);
            }
        });
        loadTypeface();

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the three top buttons have this listener. Any other id falls through unchanged.
        switch (v.getId()) {
            case R.id.vipLayout:
                updateVipFocus(hasFocus);
                break;
            case R.id.myLayout:
                updateMyFocus(hasFocus);
                break;
            case R.id.searchLayout:
                updateSearchFocus(hasFocus);
                break;
        }
    }
    private void updateSearchFocus(boolean hasFocus) {
        if (hasFocus) {
            searchIcon.setImageResource(R.drawable.search_icon_focus);
            searchBg.setBackgroundResource(R.drawable.top_btn_focus);
        } else {
            searchIcon.setImageResource(R.drawable.search_icon_unfocus);
            searchBg.setBackgroundResource(R.drawable.top_btn_unfocus);
        }
    }

    private void updateMyFocus(boolean hasFocus) {
        if (hasFocus) {
            myIcon.setImageResource(R.drawable.user_icon_focus);
            myBg.setBackgroundResource(R.drawable.top_btn_focus);
            // The badge over the user button also changes with focus, between two fixed image
            // resources.
            myVip.setImageResource(1006764096);
        } else {
            myIcon.setImageResource(R.drawable.user_icon_unfocus);
            myBg.setBackgroundResource(R.drawable.top_btn_unfocus);
            myVip.setImageResource(1006764097);
        }
    }

    private void updateVipFocus(boolean hasFocus) {
        if (hasFocus) {
            vipIcon.setImageResource(R.drawable.vip_icon_focus);
            vipBg.setBackgroundResource(R.drawable.vip_btn_focus);
        } else {
            vipIcon.setImageResource(R.drawable.vip_icon_unfocus);
            vipBg.setBackgroundResource(R.drawable.top_btn_unfocus);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vipLayout:
                // Each top button opens its page with the current nav id attached as an epgId URL
                // parameter.
                startActivity(Action.getActionName(Action.OPEN_USRE_VIP_PAGE), Utils.getUrlParameter("epgId",getNavId()));
                break;
            case R.id.myLayout:
                startActivity(Action.getActionName(Action.OPEN_USER_CENTER_PAGE), Utils.getUrlParameter("epgId",getNavId()));
                break;
            case R.id.searchLayout:
                startActivity(Action.getActionName(Action.OPEN_SEARCH_LIST_PAGE),Utils.getUrlParameter("epgId",getNavId()));
                break;
            case R.id.navTryBtn:
                // Retry puts the screen back into its loading state before asking again.
                // showHomeNav or showEmptyNav then replaces that state.
                initLoadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                horizontalLine.setVisibility(View.GONE);
                presenter.refreshNav();
                break;
        }
    }

    Typeface typeface;

    private void loadTypeface() {
        timeText = (TextView) findViewById(R.id.timeText);
        // The font file is read on a worker thread, and only the setTypeface call is posted back
        // to the UI thread. timeText is looked up first, so it is set before either runnable runs.
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Light.ttf");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeText.setTypeface(typeface);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // With focus on a top button, DOWN goes to the retry button if the error is showing,
            // else to the selected tab if the tabs are visible, else to the pager. Example: focus
            // on myLayout, error hidden, tabs visible, pager at item 2: tab 2 gets the selection
            // and the key is consumed.
            if (searchLayout.isFocused() || myLayout.isFocused() || vipLayout.isFocused()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        navTryBtn.requestFocus();
                        return true;
                    }
                    if (tabIndicator.getVisibility() == View.VISIBLE) {
                        tabIndicator.setSelection(viewPager.getCurrentItem());
                        return true;
                    }
                    viewPager.getFocus();
                    return true;
                }

            } else if (tabIndicator.hasFocus() && tabIndicator.isFirstItem() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (tabIndicator.hasFocus() && tabIndicator.isLastItem() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (tabIndicator.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchLayout.requestFocus();
                tabIndicator.setSelected(viewPager.getCurrentItem());
                return true;
            } else if (tabIndicator.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                viewPager.getFocus();
                tabIndicator.setSelected(viewPager.getCurrentItem());
                return true;
            }
        } catch (Throwable throwable) {

        }
        // Keys not handled above reach the default handling. So do keys that made a branch throw,
        // because the catch swallows every Throwable.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecyleOwner() {
        return this;
    }


    @Override
    public void showHomeNav(String navId, List<NavigationItemBean> list, int position, boolean showTopNav) {
        // Switches from loading or error to content. Then one NavInfo is built per item, holding
        // its subject id and index; three items give positions 0, 1 and 2.
        initLoadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.VISIBLE);
        horizontalLine.setVisibility(View.VISIBLE);
        viewPager.setEpgId(navId);
        tabIndicator.setData(list);
        tabIndicator.notifyDataSetChanged();
        List<HomeNavInfoViewModel.NavInfo> navInfos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HomeNavInfoViewModel.NavInfo navInfo = new HomeNavInfoViewModel.NavInfo();
            navInfo.navId = list.get(i).getSubjectId();
            navInfo.position = i;
            navInfos.add(navInfo);
        }
        viewPager.setNavInfos(navInfos);
        // Without a top nav, the indicator is hidden and the pager moves up: 125 for its top
        // margin plus 30 of top padding. Page 0 is loaded in a post, after the new layout is
        // applied.
        if(!showTopNav){
            tabIndicator.setVisibility(View.GONE); // hide the topNavBar
            horizontalLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
            params.topMargin = DisplayUtils.getPxOnHDpi(125);
            viewPagerLayout.setLayoutParams(params);
            viewPager.setPadding(0,DisplayUtils.getPxOnHDpi(30),0,0);
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    logoView.setFocusable(true);
                    logoView.requestFocus();
                    presenter.loadNavPage(0);
                    viewPager.startLoadingAt(0);
                }
            });
        }else{
            horizontalLine.setVisibility(View.VISIBLE);
            tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    // The requested position is checked against the real tab count after layout.
                    // Asking for position 5 with 4 tabs returns at once, and no page is loaded.
                    if (position < 0 || position >= tabIndicator.getChildTotal()) {
                        return;
                    }
                    // The logo keeps focus while the indicator scrolls. Once the scroll ends, the
                    // tab is selected, the pager moves and loads there, and the logo gives up
                    // focusability.
                    logoView.setFocusable(true);
                    logoView.requestFocus();
                    tabIndicator.moveToPosition(position, new HomeTabPageIndicatorArch.ScrollOverListener() {
                        @Override
                        public void onFinish() {
                            tabIndicator.setSelection(position);
                            viewPager.setCurrentItem(position);
                            viewPager.startLoadingAt(position);
                            logoView.setFocusable(false);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void updateLogo(String logo) {
        // Falls back to the bundled logo drawable if the given logo does not load.
        ImageFetcher.getInstance().loadImage(logo, logoView, R.drawable.cibn_logo);
    }

    @Override
    public void updateBackground(String background) {
        // Glide only downloads the file. Decoding is done on a worker thread, and the bitmap
        // reaches the view through messageHandler on the main thread.
        Glide.with(this).load(background).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation glideAnimation) {
                decodeAndSendBitmap(resource, glideAnimation);
            }

            public void decodeAndSendBitmap(final File resource, GlideAnimation<? super File> glideAnimation) {
                ThreadExecutor.getInstance().excute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Message msg = Message.obtain();
                            msg.what = MSG_UPDATE_BG;
                            // If decoding throws, no message is sent, so the background keeps
                            // whatever it showed before.
                            msg.obj = ImageUtils.getDiskBitmap(resource.getAbsolutePath());
                            messageHandler.sendMessage(msg);
                        } catch (Throwable e) {
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                try {
                    // A failed download hides the background rather than leaving a stale image.
                    areaBg.setVisibility(View.GONE);
                } catch (Throwable e2) {

                }

            }
        });
    }

    @Override
    public void updateTimeUI(String timeString) {

        timeText.setText(timeString);
    }



    @Override
    public void showEmptyNav() {
        // Error state with no tabs. The focus request is posted so it runs after errorLayout has
        // become visible and been laid out.
        initLoadingLayout.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);
        horizontalLine.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.post(new Runnable() {
            @Override
            public void run() {
                navTryBtn.requestFocus();
            }
        });
    }

    @Override
    public void showNavInfoUI(final int position, final String navId, final HomeNavInfoViewModel.NavInfo navInfo, final boolean focus) {
        // Runs after the pager has applied the page data. The presenter is then told to send its
        // recover message for this position, and when focus is asked for, the pager takes it from
        // the logo.
        viewPager.updateNavInfoAndRun(position, navInfo, new Runnable() {
            @Override
            public void run() {
                presenter.sendRecoverMessage(position);
                if (focus) {
                    viewPager.getFocus();
                    logoView.setFocusable(false);
                }
            }
        });
    }

    @Override
    public void showNavInfoError(int position, String navId) {
        // Only the page at this position shows the error; other pages are not affected.
        viewPager.showErrorAt(position);
    }

    @Override
    public void recoverViewPagerUI(int position) {
        // After the page is restored, Glide's memory cache is cleared and a garbage collection is
        // requested.
        viewPager.recoverPage(position);
        Glide.get(BaseApplication.getInstance()).clearMemory();
        System.gc();
    }

    @Override
    public void refreshSelectedTab() {
        // With the tabs visible, the indicator re-selects the pager's current item. If the tabs
        // are hidden, or either view is null, focus goes to the search button instead.
        if (viewPager != null && tabIndicator != null && tabIndicator.getVisibility() == View.VISIBLE) {
            tabIndicator.setSelection(viewPager.getCurrentItem());
        } else{
            searchLayout.requestFocus();
        }
    }

    @Override
    public void showUserPic(String url) {
        // The avatar takes the place of the default user icon and is loaded as a circle, with a
        // fixed resource as fallback. hideUserPic reverses the swap.
        myPic.setVisibility(View.VISIBLE);
        myIcon.setVisibility(View.GONE);
        ImageFetcher.getInstance().loadCircleImage(url, 1007091878, myPic);
    }

    @Override
    public void hideUserPic() {
        myIcon.setVisibility(View.VISIBLE);
        myPic.setVisibility(View.GONE);
    }

    @Override
    public void showUserVipIcon() {
        // The badge and the message icon are only shown or hidden here. Their images are set
        // elsewhere: the badge in updateMyFocus, the message icon in layout.
        myVip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUserVipIcon() {
        myVip.setVisibility(View.GONE);
    }

    @Override
    public void updateRecordUI() {
        viewPager.updateCurrentRecord();
    }

    /**
     * Each of the four event types is passed on to the presenter as it arrives, and the presenter
     * decides what to do with it.
     */
    public void onEventMainThread(UserStateEvent event) {
        presenter.handleEventBus(event);
    }

    public void onEventMainThread(UpdateRecordEvent event) {
        presenter.handleEventBus(event);
    }
    public void onEventMainThread(ClearHomeCacheEvent event) {
        presenter.handleEventBus(event);
    }

    public void onEventMainThread(VipStateEvent event) {
        presenter.handleEventBus(event);
    }

    @Override
    public void showUserMessageIcon() {
        // Only visibility changes here; the icon's image comes from the layout.
        userMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUserMessageIcon() {
        userMsg.setVisibility(View.GONE);
    }
}
