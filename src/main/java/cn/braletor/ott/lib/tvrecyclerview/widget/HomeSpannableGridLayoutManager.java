/*
 * Packs grid items into square lanes by keeping a skyline, the current fill height of each stretch
 * of lanes. computeCell reads an item's spans, tries each segment start as the item's leading
 * edge, and takes the lowest spot, or the leftmost among equally low ones. It then raises that
 * stretch of the outline, appends the spans and turns lane units into pixels. resetCells returns
 * the outline to one flat segment and empties the span record, which is read back by position in
 * hasCellChanged. layoutChild fits each child into its cell less the spacing, and getNextCellStart
 * reports the lowest outline point in pixels.
 */
package cn.braletor.ott.lib.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;

/**
 * Grid of square lanes with fractional spans. For VERTICAL the width inside the padding is split
 * into numColumns lanes of width/numColumns px (a double); an item is colSpan lanes wide and
 * rowSpan lanes high, so its cell is colSpan*lane x rowSpan*lane px and the child is the cell less
 * the spacing. Items are packed in adapter order at the first free place: the lowest one, the
 * leftmost among equally low ones. HORIZONTAL is the same with rows and columns swapped.
 */
public class HomeSpannableGridLayoutManager extends BaseLayoutManager {

    /**
     * Tolerance for comparing fractional lane values, so sums such as 0.1 + 0.2 still count as
     * equal to 0.3 or as touching it.
     */
    private static final double EPSILON = 1e-6;

    private final int laneCount;
    /** Packing outline: segments {start, end, height} in lanes, left to right, covering all lanes. */
    private final List<double[]> skyline = new ArrayList<>();
    /** {colSpan, rowSpan} of every position whose cell is computed. */
    private final List<double[]> spans = new ArrayList<>();
    private final Rect insets = new Rect();

    public HomeSpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        // Only one of numColumns and numRows is kept: numColumns for VERTICAL, numRows for
        // HORIZONTAL.
        laneCount = orientation == Orientation.VERTICAL ? numColumns : numRows;
        resetCells();
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    protected void resetCells() {
        skyline.clear();
        // One segment over every lane at height 0, so the first item after a reset lands at lane
        // 0, height 0.
        skyline.add(new double[]{0, laneCount, 0});
        spans.clear();
    }

    @Override
    protected void computeCell(RecyclerView.Recycler recycler, int position, Rect out) {
        LayoutParams lp = (LayoutParams) fetchView(recycler, position).getLayoutParams();
        // The width across is clamped to 0..laneCount, so an item wider than the grid still fits
        // at lane 0; the length along is only floored at 0.
        double across = Math.max(0, Math.min(isVertical() ? lp.colSpan : lp.rowSpan, laneCount));
        double along = Math.max(0, isVertical() ? lp.rowSpan : lp.colSpan);
        double bestX = 0;
        // Starts at MAX_VALUE so the first candidate that fits always wins.
        double bestY = Double.MAX_VALUE;
        // Example: 4 lanes, skyline {0,2,2},{2,4,1}, item 2 lanes across: x=0 gives y=2, x=2 gives
        // y=1, so the item goes to x=2, y=1. The strict test below keeps the earlier, leftmost
        // start when heights tie.
        for (double[] segment : skyline) {
            double x = segment[0];
            // Later segments start further right, so once one overhangs the right edge, none after
            // it can fit.
            if (x + across > laneCount + EPSILON) {
                break;
            }
            double y = heightOver(x, x + across);
            if (y < bestY - EPSILON) {
                bestY = y;
                bestX = x;
            }
        }
        // The item's stretch now reaches its far edge; raise splits and merges segments to match.
        raise(bestX, bestX + across, bestY + along);
        // Appended in call order, so index i equals adapter position i only when cells are
        // computed from position 0 upward after a reset.
        spans.add(new double[]{lp.colSpan, lp.rowSpan});
        double lane = laneSize();
        // Each edge is rounded from its own lane coordinate, so neighbouring cells share the same
        // pixel edge with no gap. Example: 1000 px over 3 lanes, lane 333.33; the cell at lane 1,
        // one lane wide, spans 333 to 667.
        int acrossStart = (int) Math.round(bestX * lane);
        int acrossEnd = (int) Math.round((bestX + across) * lane);
        int alongStart = (int) Math.round(bestY * lane);
        int alongEnd = (int) Math.round((bestY + along) * lane);
        if (isVertical()) {
            out.set(acrossStart, alongStart, acrossEnd, alongEnd);
        } else {
            // HORIZONTAL swaps axes: the length along the scroll becomes x, the width across
            // becomes y.
            out.set(alongStart, acrossStart, alongEnd, acrossEnd);
        }
    }

    @Override
    protected int getNextCellStart() {
        // The lowest point matters because a later item can still fill a gap there.
        double min = Double.MAX_VALUE;
        for (double[] segment : skyline) {
            min = Math.min(min, segment[2]);
        }
        return (int) Math.round(min * laneSize());
    }

    @Override
    protected void layoutChild(View child, Rect cell) {
        // Half the spacing goes on each side. Example: spacing 10 places the child 5 px in and
        // makes it 10 px smaller.
        int left = cell.left + getHorizontalSpacing() / 2;
        int top = cell.top + getVerticalSpacing() / 2;
        int width = Math.max(0, cell.width() - getHorizontalSpacing());
        int height = Math.max(0, cell.height() - getVerticalSpacing());
        // Decoration insets are taken off the measured size only; layoutDecorated places the child
        // with its insets inside the cell.
        calculateItemDecorationsForChild(child, insets);
        child.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
        layoutDecorated(child, left, top, left + width, top + height);
    }

    @Override
    protected boolean hasCellChanged(View child, int position) {
        // A position with no recorded spans, or params of another type, counts as unchanged.
        if (position < 0 || position >= spans.size() || !(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        double[] known = spans.get(position);
        return known[0] != lp.colSpan || known[1] != lp.rowSpan;
    }

    private double laneSize() {
        int size = isVertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // A padding larger than the view clamps the size to 0, which makes every cell 0 px.
        return Math.max(0, size) / (double) laneCount;
    }

    private double heightOver(double from, double to) {
        // A zero-width item is widened to 0.001 lanes, so it still picks up the height of the
        // segment under its point.
        to = Math.max(to, from + 1e-3);
        double height = 0;
        for (double[] segment : skyline) {
            // Segments that only touch the range at an edge do not count toward its height.
            if (segment[0] < to - EPSILON && segment[1] > from + EPSILON) {
                height = Math.max(height, segment[2]);
            }
        }
        return height;
    }

    private void raise(double from, double to, double height) {
        // An empty range leaves the outline as it is.
        if (to - from < EPSILON) {
            return;
        }
        List<double[]> result = new ArrayList<>();
        boolean added = false;
        for (double[] segment : skyline) {
            // Segments wholly outside the range are kept; the new segment goes in before the first
            // one that starts at or after the range's end.
            if (segment[1] <= from + EPSILON || segment[0] >= to - EPSILON) {
                if (!added && segment[0] >= to - EPSILON) {
                    result.add(new double[]{from, to, height});
                    added = true;
                }
                result.add(segment);
                continue;
            }
            // A partly covered segment keeps its old height on the part left of the range and on
            // the part right of it.
            if (segment[0] < from - EPSILON) {
                result.add(new double[]{segment[0], from, segment[2]});
            }
            if (!added) {
                result.add(new double[]{from, to, height});
                added = true;
            }
            if (segment[1] > to + EPSILON) {
                result.add(new double[]{to, segment[1], segment[2]});
            }
        }
        if (!added) {
            result.add(new double[]{from, to, height});
        }
        // Example: {0,4,0} raised over 1..3 to height 2 becomes {0,1,0},{1,3,2},{3,4,0}.
        skyline.clear();
        for (double[] segment : result) {
            double[] last = skyline.isEmpty() ? null : skyline.get(skyline.size() - 1);
            // Neighbours of equal height are merged, so every segment start is a real step in
            // height and no extra candidates are tried.
            if (last != null && Math.abs(last[2] - segment[2]) < EPSILON) {
                last[1] = segment[1];
            } else {
                skyline.add(segment);
            }
        }
    }

    /**
     * Child layout params carrying the spans, in lanes (fractions allowed), 1 by default.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public double rowSpan = 1;
        public double colSpan = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Spans are copied only from params of this class; other sources keep the default of 1.
         */
        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            copySpans(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            copySpans(source);
        }

        private void copySpans(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }
}
