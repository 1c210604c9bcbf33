package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;

/**
 * RecyclerView for DPAD use. With key interception on, it moves focus between its items itself:
 * a key with no target at the edge of the content goes to the {@link OnInBorderKeyEventListener};
 * otherwise the {@link FocusHandler} sees the target first. The focused item is scrolled into
 * view (to the centre if asked). Focus entering the list from outside lands on the last selected
 * item (or the first visible one). Inflated from XML it gets a {@link ListLayoutManager}, vertical
 * unless {@code android:orientation="horizontal"}.
 */
public class TvRecyclerView extends RecyclerView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Told about a DPAD key that would take focus out of the list (ACTION_DOWN and ACTION_UP).
     */
    public interface OnInBorderKeyEventListener {
        /**
         * @param direction View.FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT or FOCUS_RIGHT
         * @return true when the key is consumed
         */
        boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event);
    }

    /**
     * Sees a focus move inside the list before it happens.
     */
    public interface FocusHandler {
        /**
         * @param nextFocus the view focus search found in that direction, null when none
         * @param direction View.FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT or FOCUS_RIGHT
         * @return true when handled: the list then does not move focus
         */
        boolean handle(View nextFocus, int direction);
    }

    /** Smooth-scroll speed in milliseconds per inch (the support library's default is 25). */
    protected float scrollMillisPerInch = 25f;

    private OnInBorderKeyEventListener borderListener;
    private FocusHandler focusHandler;
    private boolean interceptKeyEvent;
    private boolean selectFirstVisiblePosition;
    private boolean selectedItemCentered;
    private int selectedPosition = NO_POSITION;
    private int pendingSelection = NO_POSITION;
    private int verticalSpacing;
    private int horizontalSpacing;
    private boolean lastKeyAtBorder;
    private boolean lastKeyConsumed;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            int orientation = attrs.getAttributeIntValue(ANDROID_NS, "orientation", VERTICAL);
            setLayoutManager(new ListLayoutManager(context, orientation == HORIZONTAL
                    ? TwoWayLayoutManager.Orientation.HORIZONTAL : TwoWayLayoutManager.Orientation.VERTICAL));
        }
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        borderListener = listener;
    }

    public void setFocusHandler(FocusHandler handler) {
        focusHandler = handler;
    }

    /**
     * @param intercept true: the list handles DPAD keys itself (see the class comment)
     */
    public void setInterceptKeyEvent(boolean intercept) {
        interceptKeyEvent = intercept;
    }

    /**
     * @param first true: focus entering the list goes to the first visible item; false: to the
     *              last selected one
     */
    public void setSelectFirstVisiblePosition(boolean first) {
        selectFirstVisiblePosition = first;
    }

    /**
     * @param centered true: the focused item is scrolled to the middle of the list
     */
    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemCentered = centered;
    }

    /**
     * Space between items, made of child margins (half on each side); the padding is reduced by
     * half the spacing so the outer items stay at the padding.
     */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        int dv = verticalSpacing / 2 - this.verticalSpacing / 2;
        int dh = horizontalSpacing / 2 - this.horizontalSpacing / 2;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        setPadding(getPaddingLeft() - dh, getPaddingTop() - dv, getPaddingRight() - dh, getPaddingBottom() - dv);
        if (getLayoutManager() instanceof BaseLayoutManager) {
            ((BaseLayoutManager) getLayoutManager()).setSpacingWithMargins(verticalSpacing, horizontalSpacing);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof BaseLayoutManager) {
            ((BaseLayoutManager) layout).setSpacingWithMargins(verticalSpacing, horizontalSpacing);
        }
    }

    public int getFirstVisiblePosition() {
        if (getLayoutManager() instanceof TwoWayLayoutManager) {
            return ((TwoWayLayoutManager) getLayoutManager()).getFirstVisiblePosition();
        }
        return getChildCount() == 0 ? 0 : getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        if (getLayoutManager() instanceof TwoWayLayoutManager) {
            return ((TwoWayLayoutManager) getLayoutManager()).getLastVisiblePosition();
        }
        return getChildCount() == 0 ? 0 : getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }

    /**
     * Gives focus to the item at the adapter position, scrolling it in first when it is not laid
     * out; an invalid position focuses the first attached item.
     */
    public void setSelection(int position) {
        if (getAdapter() == null || getLayoutManager() == null) {
            return;
        }
        View child = getLayoutManager().findViewByPosition(position);
        if (child != null) {
            focusItem(child);
        } else if (position >= 0 && position < getAdapter().getItemCount()) {
            pendingSelection = position;
            scrollToPosition(position);
        } else if (getChildCount() > 0) {
            focusItem(getChildAt(0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection != NO_POSITION && getLayoutManager() != null) {
            View child = getLayoutManager().findViewByPosition(pendingSelection);
            pendingSelection = NO_POSITION;
            if (child == null && getChildCount() > 0) {
                child = getChildAt(0);
            }
            if (child != null) {
                focusItem(child);
            }
        }
    }

    /**
     * Focus coming from outside goes to the selected (or first visible) item.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (!hasFocus() && getChildCount() > 0 && getLayoutManager() != null) {
            View target = null;
            if (!selectFirstVisiblePosition && selectedPosition != NO_POSITION) {
                target = getLayoutManager().findViewByPosition(selectedPosition);
            }
            if (target != null && target.requestFocus(direction)) {
                return true;
            }
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).requestFocus(direction)) {
                    return true;
                }
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * From outside the list is one focus target; the items are only searched once it has focus.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && isFocusable() && getChildCount() > 0
                && getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            views.add(this);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        selectedPosition = getChildAdapterPosition(child);
        scrollToChild(child);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (getLayoutManager() == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollMillisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int direction = toDirection(event.getKeyCode());
        if (!interceptKeyEvent || direction == 0 || getLayoutManager() == null || isKeyForOuterList(direction)) {
            return false;
        }
        View focused = findFocus();
        if (focused == null || focused == this) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (lastKeyAtBorder) {
                return borderListener != null && borderListener.onInBorderKeyEvent(direction, event.getKeyCode(), event);
            }
            return lastKeyConsumed;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View next = findNextFocusInside(focused, direction);
        lastKeyAtBorder = next == null && isAtBorder(direction);
        if (lastKeyAtBorder) {
            lastKeyConsumed = borderListener != null
                    && borderListener.onInBorderKeyEvent(direction, event.getKeyCode(), event);
            return lastKeyConsumed;
        }
        lastKeyConsumed = true;
        if (focusHandler != null && focusHandler.handle(next, direction)) {
            return true;
        }
        if (next != null) {
            next.requestFocus(direction);
        } else {
            int step = (isVerticalList() ? getHeight() : getWidth()) / 2;
            boolean forward = direction == FOCUS_DOWN || direction == FOCUS_RIGHT;
            if (isVerticalList()) {
                smoothScrollBy(0, forward ? step : -step);
            } else {
                smoothScrollBy(forward ? step : -step, 0);
            }
        }
        return true;
    }

    /**
     * True when the list must leave this key to the list it sits in (see CTVRecyclerView).
     */
    protected boolean isKeyForOuterList(int direction) {
        return false;
    }

    /**
     * True for a direction across the scrolling one (LEFT/RIGHT in a vertical list).
     */
    protected boolean isCrossDirection(int direction) {
        boolean vertical = direction == FOCUS_UP || direction == FOCUS_DOWN;
        return vertical != isVerticalList();
    }

    private boolean isVerticalList() {
        return getLayoutManager() != null && getLayoutManager().canScrollVertically();
    }

    private static int toDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    private View findNextFocusInside(View focused, int direction) {
        View next = focusSearch(focused, direction);
        if (next == null || next == this || next == focused) {
            return null;
        }
        ViewParent parent = next.getParent();
        while (parent instanceof View) {
            if (parent == this) {
                return next;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * No target in that direction is the border across the scrolling direction, and along it when
     * the first (or last) item is laid out.
     */
    private boolean isAtBorder(int direction) {
        if (isCrossDirection(direction)) {
            return true;
        }
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            return true;
        }
        boolean forward = direction == FOCUS_DOWN || direction == FOCUS_RIGHT;
        return getLayoutManager().findViewByPosition(forward ? count - 1 : 0) != null;
    }

    private void focusItem(View child) {
        if (child.requestFocus()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).requestFocus()) {
                return;
            }
        }
    }

    /**
     * Scrolls the item holding focus to the middle (centred mode) or just into the area inside
     * the padding.
     */
    private void scrollToChild(View child) {
        LayoutManager layout = getLayoutManager();
        // During a layout pass the focused item is only attached again: it needs no scroll.
        if (layout == null || isComputingLayout()) {
            return;
        }
        final boolean vertical = layout.canScrollVertically();
        int delta = distanceTo(child, vertical);
        if (delta == 0) {
            return;
        }
        if (!isLaidOut()) {
            scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
            return;
        }
        final int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            smoothScrollBy(vertical ? 0 : delta, vertical ? delta : 0);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollMillisPerInch / displayMetrics.densityDpi;
            }

            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                // Measured now: a scroll restarted for the same child must not add what has already run.
                int distance = distanceTo(targetView, vertical);
                action.update(vertical ? 0 : distance, vertical ? distance : 0,
                        calculateTimeForDeceleration(Math.abs(distance)), mDecelerateInterpolator);
            }
        };
        scroller.setTargetPosition(position);
        layout.startSmoothScroll(scroller);
    }

    /** How far the list must scroll to show the child (centred when asked to). */
    private int distanceTo(View child, boolean vertical) {
        LayoutManager layout = getLayoutManager();
        int start = vertical ? layout.getDecoratedTop(child) : layout.getDecoratedLeft(child);
        int end = vertical ? layout.getDecoratedBottom(child) : layout.getDecoratedRight(child);
        int boxStart = vertical ? getPaddingTop() : getPaddingLeft();
        int boxEnd = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int delta;
        if (selectedItemCentered) {
            delta = (start + end) / 2 - (boxStart + boxEnd) / 2;
        } else if (start < boxStart || end - start > boxEnd - boxStart) {
            delta = start - boxStart;
        } else if (end > boxEnd) {
            delta = end - boxEnd;
        } else {
            delta = 0;
        }
        return delta;
    }
}
