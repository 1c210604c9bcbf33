package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.wigdets.viewpager.ViewPager;

/**
 * Horizontal strip of focusable text tabs, one per navigation item, bound to a ViewPager. A tab
 * gaining focus switches the pager to its page and tells the TabFocusListeners. Apart from focus a
 * tab has a selected state (the tab of the current page) that stays when focus leaves the strip.
 * Left/right between tabs is the normal focus search; the keys at the strip's ends are left to the
 * activity. Call {@link #initData()} once before anything else.
 */
public class HomeTabPageIndicatorArch extends HorizontalScrollView {

    public interface TabOnclickListener {
        void onClick(int position);
    }

    public interface TabFocusListener {
        void onFocus(int position);
    }

    public interface ScrollOverListener {
        void onFinish();
    }

    private static final int COLOR_NORMAL = 0xFFB4B4B4;
    private static final int COLOR_SELECTED = 0xFF35A6FF;
    private static final int COLOR_FOCUS_BG = 0xFF1E7FE0;

    private LinearLayout tabLayout;
    private List<NavigationItemBean> data = new ArrayList<>();
    private List<TabFocusListener> focusListeners;
    private TabOnclickListener onclickListener;
    private ViewPager viewPager;
    private int verticalSpacing;
    private int horizontalSpacing;

    public HomeTabPageIndicatorArch(Context context) {
        super(context);
    }

    public HomeTabPageIndicatorArch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabPageIndicatorArch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the tab container and the listener list.
     */
    public void initData() {
        focusListeners = new ArrayList<>();
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        removeAllViews();
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setData(List<NavigationItemBean> data) {
        this.data = data;
    }

    /**
     * Rebuilds the tabs from the data; the selected tab is kept when it still exists.
     */
    public void notifyDataSetChanged() {
        int selected = getSelectedIndex();
        tabLayout.removeAllViews();
        int count = data == null ? 0 : data.size();
        for (int i = 0; i < count; i++) {
            tabLayout.addView(createTab(i, data.get(i).getName()), tabParams());
        }
        if (selected >= 0 && selected < count) {
            setSelected(selected);
        }
    }

    public void setTabOnclickListener(TabOnclickListener listener) {
        onclickListener = listener;
    }

    public void addTabFocusListener(TabFocusListener listener) {
        focusListeners.add(listener);
    }

    /**
     * Space around every tab as margins: half of each spacing on each side.
     */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public int getChildTotal() {
        return tabLayout.getChildCount();
    }

    /** True when the focused tab is the first one. */
    public boolean isFirstItem() {
        return getFocusedIndex() == 0;
    }

    /** True when the focused tab is the last one. */
    public boolean isLastItem() {
        int index = getFocusedIndex();
        return index >= 0 && index == tabLayout.getChildCount() - 1;
    }

    /**
     * RIGHT on the last tab scrolls nothing, so the key reaches the activity (the strip's negative
     * left padding would otherwise always leave some scrolling to do).
     */
    @Override
    public boolean arrowScroll(int direction) {
        return !(direction == FOCUS_RIGHT && isLastItem()) && super.arrowScroll(direction);
    }

    /**
     * Moves focus to the tab (which selects it and switches the pager).
     */
    public void setSelection(int position) {
        View tab = tabLayout.getChildAt(position);
        if (tab != null) {
            setSelected(position);
            tab.requestFocus();
        }
    }

    /**
     * Marks the tab as the selected one without giving it focus.
     */
    public void setSelected(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    public void cancelSelected(int position) {
        View tab = tabLayout.getChildAt(position);
        if (tab != null) {
            tab.setSelected(false);
        }
    }

    public void setLastItemSelected() {
        setSelected(tabLayout.getChildCount() - 1);
    }

    /**
     * Scrolls the strip so the tab is visible, then calls the listener (posted; at once when no
     * scrolling is needed).
     */
    public void moveToPosition(int position, final ScrollOverListener listener) {
        int delta = getScrollDelta(position);
        if (delta == 0) {
            listener.onFinish();
            return;
        }
        scrollBy(delta, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    /**
     * Scrolls the strip so the tab is visible.
     */
    public void MoveToPosition(int position) {
        scrollBy(getScrollDelta(position), 0);
    }

    private int getScrollDelta(int position) {
        View tab = tabLayout.getChildAt(position);
        if (tab == null) {
            return 0;
        }
        Rect rect = new Rect();
        tab.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(tab, rect);
        return computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    private int getFocusedIndex() {
        View focused = tabLayout.getFocusedChild();
        return focused == null ? -1 : tabLayout.indexOfChild(focused);
    }

    private int getSelectedIndex() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (tabLayout.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private void onTabFocused(int position) {
        setSelected(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        for (TabFocusListener listener : focusListeners) {
            listener.onFocus(position);
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(horizontalSpacing / 2, verticalSpacing / 2,
                horizontalSpacing - horizontalSpacing / 2, verticalSpacing - verticalSpacing / 2);
        return params;
    }

    private TextView createTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setSingleLine(true);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(34));
        tab.setPadding(DisplayUtils.getPxOnHDpi(20), 0, DisplayUtils.getPxOnHDpi(20), 0);
        tab.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, COLOR_SELECTED, COLOR_NORMAL}));
        GradientDrawable focusBg = new GradientDrawable();
        focusBg.setColor(COLOR_FOCUS_BG);
        focusBg.setCornerRadius(DisplayUtils.getPxOnHDpi(8));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, focusBg);
        tab.setBackground(background);
        tab.setFocusable(true);
        tab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onTabFocused(position);
                }
            }
        });
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.onClick(position);
                }
            }
        });
        return tab;
    }
}
