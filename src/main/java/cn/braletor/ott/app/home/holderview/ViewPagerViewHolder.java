/*
 * Holds a carousel cell made of a ScrollerViewPager of fragment pages, a SpringIndicator and a
 * title. It needs a FragmentActivity context, because the pager adapter is built on that
 * activity's support FragmentManager. Page changes go through the indicator's listener, which sets
 * the title from the current bean, picks the next scroll direction and posts a 5 second Handler
 * callback that advances one page. The pages bounce between the two ends instead of wrapping.
 * stopSwitch and startSwitch gate the loop through isStop, and notifyData swaps in new pages with
 * a fresh adapter.
 */
package cn.braletor.ott.app.home.holderview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.ViewHolderViewPagerAdapter;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.wigdets.SpringIndicator;
import cn.braletor.ott.lib.wigdets.viewpager.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerViewHolder extends RecyclerView.ViewHolder {
    public ImageView focus;
    public ScrollerViewPager viewPager;
    public SpringIndicator springIndicator;
    public TextView title;
    /**
     * Bean of the currently selected page, refreshed in onPageSelected.
     */
    NavigationInfoItemBean bean;
    /**
     * Starts with three empty beans; notifyData clears and refills this same list.
     */
    public List<NavigationInfoItemBean> data;
    public ViewHolderViewPagerAdapter viewPagerAdapter;

    public ViewPagerViewHolder(ViewGroup parent) {
        this(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewpager_layout, parent, false));


    }


    private Context context;
    /**
     * Direction passed to arrowScroll on the next timed step: FOCUS_RIGHT moves to the next page
     * and FOCUS_LEFT to the previous one.
     */
    private int curDirection = View.FOCUS_RIGHT;
    /**
     * Bound to the Looper of the thread that builds the holder; every timed page advance is posted
     * through it.
     */
    public Handler handler = new Handler();
    private int prePos = 0; //上一次页面位置
    /**
     * While true, onPageSelected cancels the pending advance but does not post a new one.
     */
    private boolean isStop = false;

    public ViewPagerViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        focus = (ImageView) view.findViewById(R.id.focus);
        viewPager = (ScrollerViewPager) view.findViewById(R.id.view_pager);
        viewPager.fixScrollSpeed();
        springIndicator = (SpringIndicator) view.findViewById(R.id.indicator);
        title = (TextView) view.findViewById(R.id.title);

        // Same outward frame as in the other holders, here offset by HomeApplication.focus_width
        // on every side.
        RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        focusLp.leftMargin = -HomeApplication.focus_width;
        focusLp.rightMargin = -HomeApplication.focus_width;
        focusLp.topMargin = -HomeApplication.focus_width;
        focusLp.bottomMargin = -HomeApplication.focus_width;
        focus.setLayoutParams(focusLp);

        // The three empty beans give the pager pages before notifyData supplies real ones.
        data = new ArrayList<>();
        data.add(new NavigationInfoItemBean());
        data.add(new NavigationInfoItemBean());
        data.add(new NavigationInfoItemBean());
        // This cast throws ClassCastException if the context is not a FragmentActivity.
        viewPagerAdapter = new ViewHolderViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        viewPagerAdapter.setData(data);
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        springIndicator.setViewPager(viewPager);
        springIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bean is read only when the current index lies inside data. The title shows
                // only when the bean has a display name; otherwise it is hidden and cleared.
                if (data != null && viewPager.getCurrentItem() < data.size()) {
                    bean = data.get(viewPager.getCurrentItem());
                    if(bean != null && bean.getDisplayName() != null){
                        title.setVisibility(View.VISIBLE);
                        title.setText(bean.getDisplayName());
                    }else{
                        title.setVisibility(View.GONE);
                        title.setText("");
                    }
                }
                // Example with 4 pages: moving from 1 to 2 sets RIGHT, and landing on 3, the last
                // page, forces LEFT. The timer then goes 3, 2, 1, 0, and position 0 forces RIGHT
                // again. An equal position counts as LEFT unless it is an end page.
                if (position > prePos) {//说明是后一个
                    curDirection = View.FOCUS_RIGHT;
                } else {//前一个
                    curDirection = View.FOCUS_LEFT;
                }
                if (position == viewPagerAdapter.getCount() - 1) {//最后一个了
                    curDirection = View.FOCUS_LEFT;
                } else if (position == 0) { //第一个
                    curDirection = View.FOCUS_RIGHT;
                }
                // Removing the callback first makes each selection restart the 5 second countdown
                // rather than add a second pending advance.
                handler.removeCallbacks(runnable);
                if (!isStop) {
                    handler.postDelayed(runnable, 5000);
                }
                // prePos is updated only after the comparison, so the next selection is compared
                // against this one.
                prePos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Copies the caller's list into the existing data list, then sets a new adapter so the pager
     * rebuilds its pages. The argument must be a different list from data: passing data itself
     * empties it at clear before addAll copies anything.
     */
    public void notifyData(List<NavigationInfoItemBean> data) {
        this.data.clear();
        this.data.addAll(data);
        viewPagerAdapter = new ViewHolderViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        viewPagerAdapter.setData(this.data);
        viewPager.setAdapter(viewPagerAdapter);
        springIndicator.notifyDataSetChanged();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) springIndicator.getLayoutParams();
        // The indicator gets 75 scaled units of width per page, so 3 pages give getPxOnHDpi(75) *
        // 3.
        layoutParams.width = (DisplayUtils.getPxOnHDpi(75) * viewPagerAdapter.getCount());
        springIndicator.setLayoutParams(layoutParams);

    }

    /**
     * Also resets the direction to RIGHT, so the first timed step after a restart moves forward.
     */
    public void stopSwitch() {
        isStop = true;
        handler.removeCallbacks(runnable);
        curDirection = View.FOCUS_RIGHT;
    }

    /**
     * Posts without removing an earlier callback, so two calls before the first one fires queue
     * two advances.
     */
    public void startSwitch() {
        isStop = false;
        handler.postDelayed(runnable, 5000);
    }

    /**
     * The runnable does not post itself again. The scroll fires onPageSelected, which schedules
     * the next run unless the loop is stopped. With a single page, position 0 is also the last
     * page, so the direction becomes LEFT and arrowScroll cannot move. No selection then fires,
     * and the loop ends.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            viewPager.arrowScroll(curDirection);
        }
    };

}
