/*
 * Keeps a banner pager, its dot indicator and an auto-turn timer in step. setContents builds a
 * fresh SpringPagerAdapter and one dot per item, then starts or stops turning. The page-change
 * listener recolours the dots on every page change, whether the timer or the remote caused it. All
 * timing goes through one main-looper Handler and the single switchRunnable, so start, stop,
 * pause, resume and resetScroll only ever add or remove that one callback.
 */
package cn.braletor.ott.app.home.holder2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.SpringPagerAdapter;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.wigdets.viewpager.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner row (type 6): one page per content item (SpringPagerAdapter), turned to the next page
 * every 5000 ms while started, from the last back to the first. The indicator (a LinearLayout)
 * holds one dot per page, the current one opaque.
 */
public class ViewPagerViewHolder extends RecyclerView.ViewHolder {
    private static final long SWITCH_DELAY = 5000;

    public ScrollerViewPager viewPager;
    public View indicator;
    public TextView titleText;
    private SpringPagerAdapter adapter;
    /**
     * Bound to the main looper, so switchRunnable and the page turns it makes run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ViewPagerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_layout, parent, false));
        viewPager = (ScrollerViewPager) itemView.findViewById(R.id.view_pager);
        indicator = itemView.findViewById(R.id.indicator);
        titleText = (TextView) itemView.findViewById(R.id.title);
        // Registered once per holder, it keeps the indicator right for user swipes as well as
        // timed turns, and stays valid when the holder is rebound.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Shows one page per item, starting at the first; idle pages load their images and turn.
     */
    public void setContents(List<NavigationInfoItemBean> contents, boolean idle) {
        adapter = new SpringPagerAdapter(itemView.getContext());
        // The adapter gets a copy of the list, not the caller's list itself.
        adapter.setItems(new ArrayList<>(contents));
        adapter.setImageShow(idle);
        viewPager.setAdapter(adapter);
        ViewGroup dots = (ViewGroup) indicator;
        // Old dots are dropped first, so a rebind with fewer items leaves no extra dots. The sizes
        // below are pixels: 12 x 12 with 8 to the left.
        dots.removeAllViews();
        for (int i = 0; i < contents.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            View dot = new View(itemView.getContext());
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 8;
            dots.addView(dot, params);
        }
        selectDot(viewPager.getCurrentItem());
        setAutoPlay(idle);
    }

    private void selectDot(int position) {
        ViewGroup dots = (ViewGroup) indicator;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // With three dots and position 1, the alphas become 0.4, 1 and 0.4.
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            startScroll();
        } else {
            stop();
        }
    }

    public void start() {
        startScroll();
    }

    public void stop() {
        handler.removeCallbacks(switchRunnable);
    }

    /**
     * Drops the page images and stops turning.
     */
    public void pause() {
        stop();
        if (adapter != null) {
            adapter.clearImages();
        }
    }

    /**
     * Loads the page images again and turns.
     */
    public void resume() {
        if (adapter != null) {
            adapter.recoverImages();
        }
        startScroll();
    }

    public void release() {
        stop();
    }

    /**
     * The next turn comes SWITCH_DELAY after this call.
     */
    public void startScroll() {
        handler.removeCallbacks(switchRunnable);
        // Removing before posting keeps at most one pending turn, so repeated calls only push the
        // next turn back to 5000 ms from now.
        handler.postDelayed(switchRunnable, SWITCH_DELAY);
    }

    public void resetScroll() {
        stop();
        startScroll();
    }

    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // The index wraps at the end: with 3 pages and page 2 shown, (2 + 1) % 3 gives
                // page 0. With one page or none the runnable does not repost itself, so turning
                // stops until startScroll is called again.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, SWITCH_DELAY);
            }
        }
    };
}
