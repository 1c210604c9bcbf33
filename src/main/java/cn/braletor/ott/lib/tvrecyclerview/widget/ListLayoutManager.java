/*
 * Stacks items in a single line. computeCell measures each item with its margins and gives it a
 * cell of that outer size plus the spacing at the running offset nextStart, which it then
 * advances. It records the size along the scroll by position, so hasCellChanged can compare a
 * fresh measure against it. resetCells sets the offset back to 0 and drops the record.
 */
package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;

/**
 * One lane: items one after the other along the orientation, each keeping the size its layout
 * params give, apart by the spacing.
 */
public class ListLayoutManager extends BaseLayoutManager {

    /**
     * Pixel offset, along the orientation, where the next cell begins.
     */
    private int nextStart;
    private int[] sizes = new int[0];

    public ListLayoutManager(Context context, Orientation orientation) {
        super(orientation);
    }

    @Override
    protected void resetCells() {
        nextStart = 0;
        sizes = new int[0];
    }

    @Override
    protected void computeCell(RecyclerView.Recycler recycler, int position, Rect out) {
        View view = fetchView(recycler, position);
        measureChildWithMargins(view, 0, 0);
        // The cell holds the full spacing, so the next cell begins after it; layoutChild places
        // the child half the spacing in.
        int width = outerWidth(view) + getHorizontalSpacing();
        int height = outerHeight(view) + getVerticalSpacing();
        if (isVertical()) {
            // Across the scroll, the cell is the item's own size, not the list's.
            out.set(0, nextStart, width, nextStart + height);
            nextStart += height;
        } else {
            out.set(nextStart, 0, nextStart + width, height);
            nextStart += width;
        }
        if (sizes.length <= position) {
            // Grows to at least position + 1, doubling otherwise. Example: length 4, position 4
            // gives 8; length 0, position 0 gives 1.
            int[] grown = new int[Math.max(position + 1, sizes.length * 2)];
            System.arraycopy(sizes, 0, grown, 0, sizes.length);
            sizes = grown;
        }
        // Stored without the spacing, to match what hasCellChanged measures.
        sizes[position] = isVertical() ? outerHeight(view) : outerWidth(view);
    }

    @Override
    protected int getNextCellStart() {
        return nextStart;
    }

    @Override
    protected void layoutChild(View child, Rect cell) {
        // Measured again so the bounds follow the view's current layout params.
        measureChildWithMargins(child, 0, 0);
        int left = cell.left + getHorizontalSpacing() / 2;
        int top = cell.top + getVerticalSpacing() / 2;
        layoutDecoratedWithMargins(child, left, top, left + outerWidth(child), top + outerHeight(child));
    }

    @Override
    protected boolean hasCellChanged(View child, int position) {
        // Positions outside the record count as unchanged.
        if (position < 0 || position >= sizes.length) {
            return false;
        }
        measureChildWithMargins(child, 0, 0);
        return sizes[position] != (isVertical() ? outerHeight(child) : outerWidth(child));
    }

    private int outerWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }
}
