package cn.braletor.ott.lib.tvrecyclerview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

/**
 * Scrolling layout manager along one orientation. The subclass gives every item a cell, a
 * rectangle in content coordinates (0,0 = top left inside the padding), computed in adapter order
 * and kept until the data or the size changes. The attached children are the contiguous range of
 * positions whose cells meet the view, in position order, so child index = position - first
 * visible position. Scrolling moves one offset along the orientation.
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;
    private final List<Rect> cells = new ArrayList<>();
    /** Views fetched to compute cells; the ones not laid out are recycled at the end of a pass. */
    private final SparseArray<View> fetched = new SparseArray<>();
    private boolean cellsDirty = true;
    private int cellsWidth = -1;
    private int cellsHeight = -1;
    private int offset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    /** Extra pixels laid out before the start and after the end of the view (focus search). */
    private int extraBefore;
    private int extraAfter;

    protected TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    protected boolean isVertical() {
        return orientation == Orientation.VERTICAL;
    }

    /**
     * Adapter position of the first attached child, 0 when there is none.
     */
    public int getFirstVisiblePosition() {
        return getChildCount() == 0 ? 0 : getPosition(getChildAt(0));
    }

    /**
     * Adapter position of the last attached child, 0 when there is none.
     */
    public int getLastVisiblePosition() {
        return getChildCount() == 0 ? 0 : getPosition(getChildAt(getChildCount() - 1));
    }

    /** Forgets the packing state: the next cell computed is the one of position 0. */
    protected abstract void resetCells();

    /** Computes the cell of the next position (positions come in order, from 0). */
    protected abstract void computeCell(RecyclerView.Recycler recycler, int position, Rect out);

    /** Smallest start, along the orientation, that a cell not yet computed can have. */
    protected abstract int getNextCellStart();

    /** Measures the child and lays it out in its cell, given in view coordinates. */
    protected abstract void layoutChild(View child, Rect cell);

    /** True when an attached child's data no longer gives the cell it was laid out in. */
    protected boolean hasCellChanged(View child, int position) {
        return false;
    }

    /**
     * The view of a position, bound, for computing its cell. It is laid out later if its cell
     * is visible, otherwise recycled.
     */
    protected View fetchView(RecyclerView.Recycler recycler, int position) {
        View view = fetched.get(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            fetched.put(position, view);
        }
        return view;
    }

    /** Drops the cells; they are computed again on the next layout pass. */
    protected void invalidateCells() {
        cellsDirty = true;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            clearCells();
            offset = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean changed = cellsDirty || width != cellsWidth || height != cellsHeight || cells.size() > count;
        for (int i = 0; !changed && i < getChildCount(); i++) {
            View child = getChildAt(i);
            changed = hasCellChanged(child, getPosition(child));
        }
        detachAndScrapAttachedViews(recycler);
        if (changed) {
            clearCells();
            cellsWidth = width;
            cellsHeight = height;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            int position = Math.min(pendingPosition, count - 1);
            pendingPosition = RecyclerView.NO_POSITION;
            while (cells.size() <= position) {
                addCell(recycler);
            }
            offset = start(cells.get(position));
        }
        int viewport = viewportSize();
        ensureCells(recycler, count, offset + viewport);
        if (cells.size() == count) {
            offset = Math.min(offset, Math.max(0, contentEnd() - viewport));
        }
        offset = Math.max(0, offset);
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int direction = targetPosition < getFirstVisiblePosition() ? -1 : 1;
        return isVertical() ? new PointF(0, direction) : new PointF(direction, 0);
    }

    /**
     * A TvRecyclerView scrolls to its focused child itself (centred or not).
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return parent instanceof TvRecyclerView || super.onRequestChildFocus(parent, state, child, focused);
    }

    /**
     * Nothing focusable in that direction among the attached children: lay out one more view
     * length on that side and search again.
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        RecyclerView parent = findParent(focused);
        if (parent == null || getChildCount() == 0) {
            return null;
        }
        boolean alongScroll = isVertical()
                ? direction == View.FOCUS_UP || direction == View.FOCUS_DOWN
                : direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
        if (!alongScroll) {
            return null;
        }
        if (direction == View.FOCUS_UP || direction == View.FOCUS_LEFT) {
            extraBefore = viewportSize();
        } else {
            extraAfter = viewportSize();
        }
        fill(recycler, state);
        extraBefore = 0;
        extraAfter = 0;
        return FocusFinder.getInstance().findNextFocus(parent, focused, direction);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        offset = 0;
        cellsDirty = true;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        cellsDirty = true;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        cellsDirty = true;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        cellsDirty = true;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        cellsDirty = true;
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        cellsDirty = true;
    }

    private void clearCells() {
        cells.clear();
        resetCells();
        cellsDirty = false;
    }

    private RecyclerView findParent(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() == this) {
                return (RecyclerView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int count = state.getItemCount();
        int viewport = viewportSize();
        int target = Math.max(0, offset + delta);
        ensureCells(recycler, count, target + viewport);
        if (cells.size() >= count) {
            target = Math.min(target, Math.max(0, contentEnd() - viewport));
        }
        if ((delta > 0 && target < offset) || (delta < 0 && target > offset)) {
            target = offset;
        }
        int consumed = target - offset;
        if (consumed != 0) {
            offset = target;
            if (isVertical()) {
                offsetChildrenVertical(-consumed);
            } else {
                offsetChildrenHorizontal(-consumed);
            }
        }
        fill(recycler, state);
        return consumed;
    }

    /** Attaches exactly the positions whose cells meet the view (plus extra), in order. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        int from = offset - mainPaddingStart() - extraBefore;
        int to = offset - mainPaddingStart() + (isVertical() ? getHeight() : getWidth()) + extraAfter;
        ensureCells(recycler, count, to);
        int first = -1;
        int last = -1;
        for (int p = 0; p < cells.size() && p < count; p++) {
            Rect cell = cells.get(p);
            if (meets(cell, from, to)) {
                if (first < 0) {
                    first = p;
                }
                last = p;
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int p = getPosition(child);
            if (first < 0 || p < first || p > last) {
                removeAndRecycleView(child, recycler);
            }
        }
        if (first >= 0) {
            int attachedFirst = last + 1;
            int attachedLast = last;
            if (getChildCount() > 0) {
                attachedFirst = getPosition(getChildAt(0));
                attachedLast = getPosition(getChildAt(getChildCount() - 1));
            }
            for (int p = attachedFirst - 1; p >= first; p--) {
                addCellView(recycler, p, 0);
            }
            for (int p = attachedLast + 1; p <= last; p++) {
                addCellView(recycler, p, -1);
            }
        }
        for (int i = 0; i < fetched.size(); i++) {
            recycler.recycleView(fetched.valueAt(i));
        }
        fetched.clear();
    }

    private void addCellView(RecyclerView.Recycler recycler, int position, int index) {
        View view = fetched.get(position);
        if (view != null) {
            fetched.remove(position);
        } else {
            view = recycler.getViewForPosition(position);
        }
        addView(view, index);
        Rect cell = new Rect(cells.get(position));
        if (isVertical()) {
            cell.offset(getPaddingLeft(), getPaddingTop() - offset);
        } else {
            cell.offset(getPaddingLeft() - offset, getPaddingTop());
        }
        layoutChild(view, cell);
    }

    private void ensureCells(RecyclerView.Recycler recycler, int count, int limit) {
        while (cells.size() < count && getNextCellStart() <= limit) {
            addCell(recycler);
        }
    }

    private void addCell(RecyclerView.Recycler recycler) {
        Rect cell = new Rect();
        computeCell(recycler, cells.size(), cell);
        cells.add(cell);
    }

    private int contentEnd() {
        int max = 0;
        for (Rect cell : cells) {
            max = Math.max(max, end(cell));
        }
        return max;
    }

    private int viewportSize() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int mainPaddingStart() {
        return isVertical() ? getPaddingTop() : getPaddingLeft();
    }

    private boolean meets(Rect cell, int from, int to) {
        if (start(cell) == end(cell)) {
            return start(cell) >= from && start(cell) < to;
        }
        return start(cell) < to && end(cell) > from;
    }

    private int start(Rect cell) {
        return isVertical() ? cell.top : cell.left;
    }

    private int end(Rect cell) {
        return isVertical() ? cell.bottom : cell.right;
    }
}
