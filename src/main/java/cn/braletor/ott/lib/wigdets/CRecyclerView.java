/*
 * Reorders child drawing so the focused child is drawn last, with each child after it moved one
 * slot earlier. Children keep their normal order when nothing inside has focus.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that draws its focused child last, so a zoomed focused item is not covered by its
 * neighbours.
 */
public class CRecyclerView extends RecyclerView {

    public CRecyclerView(Context context) {
        this(context, null);
    }

    public CRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this flag the framework never consults getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        // For example, with 4 children and focus on index 1, the draw order is 0, 2, 3, 1.
        return i < focusedIndex ? i : i + 1;
    }
}
