/*
 * Base activity that holds the home screen's shared view references for subclasses. Page selection
 * is routed through the tab indicator. Clipping on the content container is switched through a
 * Handler, so that disabling it is delayed while enabling it happens at once.
 */
package cn.braletor.ott.app.home;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.view.HomeViewPager;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.wigdets.HomeTabPageIndicatorArch;

public class HomeBaseAct extends BaseActivity {

    HomeViewPager viewPager;
    HomeTabPageIndicatorArch tabIndicator;
    public NavDataLoad navDataLoad;
    /**
     * The nav id starts as "0" until setNavId changes it.
     */
    private String navId = "0";
    ViewGroup contentContainer;
    RelativeLayout searchLayout,myLayout, vipLayout;
    private Handler handler=new Handler();


    public void selectPage(int position,boolean smoothScroll) {
        // This only forwards to selectTab, so nothing happens while tabIndicator is null.
        selectTab(position);
    }

    public void refreshSelectedTab() {
        if(viewPager!=null){
            selectTab(viewPager.getCurrentItem());
        }
    }

    public void setClipEnabled(boolean enabled){
        if(contentContainer==null) return;
        // Any pending disable is cancelled first. If enable comes within 100 ms of a disable,
        // clipping stays on.
        handler.removeCallbacks(this.clipResetRunnable);
        if(!enabled) {
            // Clipping is turned off 100 ms later. Repeated calls reset that delay instead of
            // stacking.
            handler.postDelayed(this.clipResetRunnable,100);
        }else{
            contentContainer.setClipChildren(true);
            contentContainer.setClipToPadding(true);
        }
    }

    private Runnable clipResetRunnable = new Runnable() {

        @Override
        public void run() {
            contentContainer.setClipChildren(false);
            contentContainer.setClipToPadding(false);
        }
    };

    public void selectTab(int position) {
        if(tabIndicator!=null) {
            tabIndicator.setSelection(position);
        }
    }

    public int getCurrentPage() {
        // This requires viewPager to be set, as it has no null check like refreshSelectedTab.
        return viewPager.getCurrentItem();
    }

    public interface NavDataLoad {
        public void onLoad();
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }


    TextView searchBg, myBg, vipBg;
    ImageView searchIcon,myIcon,vipIcon,myPic,myVip,logoView,userMsg,areaBg;
    TextView timeText;
    View contentLayout,initLoadingLayout,horizontalLine,indicatorLayout,errorLayout,navTryBtn;
    /**
     * Subclasses may override this; the default shows tabs.
     */
    public boolean shouldShowTabs() {
        return true;
    }
}
