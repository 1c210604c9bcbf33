/*
 * Holds a scroll_horizontal cell, a horizontal CTVRecyclerView backed by ScrollHorizontalAdapter.
 * The focus handler stores the adapter position of each focused child in focusPos. requestFocus
 * later selects that stored position, so coming back to the row restores the last recorded item.
 * setNavName forwards the name straight to the adapter.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.ScrollHorizontalAdapter;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

public class ScrollHorizontalViewHolder extends RecyclerView.ViewHolder {

    public ScrollHorizontalViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scroll_horizontal, parent, false));
    }

    public CTVRecyclerView ctvRecyclerView;
    public ScrollHorizontalAdapter adapter;
    /**
     * Starts at 0, so calling requestFocus before any focus event selects the first item.
     * getChildAdapterPosition returns -1 for a view that is not tied to an adapter item, and that
     * value is stored as it is.
     */
    public int focusPos = 0;
    public ScrollHorizontalViewHolder(View view) {
        super(view);
        ctvRecyclerView = (CTVRecyclerView) view.findViewById(R.id.scrollHorizontal);

        ListLayoutManager layoutManager = new ListLayoutManager(view.getContext(),TwoWayLayoutManager.Orientation.HORIZONTAL);
        ctvRecyclerView.setLayoutManager(layoutManager);
        ctvRecyclerView.setSelectFirstVisiblePosition(false);
        ctvRecyclerView.setSelectedItemAtCentered(true);
        ctvRecyclerView.setInterceptKeyEvent(true);
        // Pulls the content outward horizontally by 12 and insets it vertically by 12, each value
        // scaled through DisplayUtils.getPxOnHDpi.
        ctvRecyclerView.setPadding(DisplayUtils.getPxOnHDpi(-12),DisplayUtils.getPxOnHDpi(12),DisplayUtils.getPxOnHDpi(-12),DisplayUtils.getPxOnHDpi(12));
        // Item spacing of 0 on one axis and 24 scaled units on the other.
        ctvRecyclerView.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(24));
        adapter = new ScrollHorizontalAdapter(view.getContext());
        ctvRecyclerView.setAdapter(adapter);
        ctvRecyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View focus, int direction) {
                if(focus != null){
                    focusPos = ctvRecyclerView.getChildAdapterPosition(focus);
                }

                // Returning false leaves focus movement to the list, so this handler only records
                // the position.
                return false;
            }
        });
        // Tags the list with true under list_tag_top.
        ctvRecyclerView.setTag(R.id.list_tag_top,true);
    }

    public void setNavName(String navName){
        adapter.setNavName(navName);
    }

    public void requestFocus(){
        ctvRecyclerView.setSelection(focusPos);
    }


}
