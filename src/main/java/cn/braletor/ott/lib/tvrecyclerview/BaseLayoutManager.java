package cn.braletor.ott.lib.tvrecyclerview;

/**
 * Layout manager with item spacing: every child is inset in its cell by half the spacing on each
 * side, so neighbouring children are the spacing apart. {@code TvRecyclerView.setSpacingWithMargins}
 * sets it and takes half of it off the list padding, so the outer children keep the padding.
 */
public abstract class BaseLayoutManager extends TwoWayLayoutManager {

    private int verticalSpacing;
    private int horizontalSpacing;

    protected BaseLayoutManager(Orientation orientation) {
        super(orientation);
    }

    /**
     * @param verticalSpacing   space between rows
     * @param horizontalSpacing space between columns
     */
    public void setSpacingWithMargins(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        invalidateCells();
    }

    protected int getVerticalSpacing() {
        return verticalSpacing;
    }

    protected int getHorizontalSpacing() {
        return horizontalSpacing;
    }
}
