package cn.braletor.ott.app.home.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The sort row of the manage dialog (id recyclerview1 of manage_layout). In move mode LEFT and
 * RIGHT move the moving item one place, never into the locked leading items nor past the end, the
 * focus staying on it; UP makes the focused item the main navigation.
 */
public class ManageRecyclerView extends RecyclerView {

    public ManageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ManageAdapter adapter = (ManageAdapter) getAdapter();
        int keyCode = event.getKeyCode();
        if (adapter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (adapter.isInMoveMode() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                int from = adapter.getMovingIndex();
                int to = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? from - 1 : from + 1;
                if (to > adapter.getLastLockedIndex() && to < adapter.getItemCount()) {
                    adapter.moveItem(from, to);
                    adapter.setLeftArrowVisible(to != adapter.getLastLockedIndex() + 1);
                    adapter.setRightArrowVisible(to != adapter.getItemCount() - 1);
                    smoothScrollToPosition(to);
                    adapter.getSelectedView().requestFocus();
                }
                // The focus stays on the moving item, at the row's ends too.
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && getFocusedChild() != null) {
                adapter.setUserPosition(getChildAdapterPosition(getFocusedChild()));
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
