/*
 * Holds a record_item cell that embeds a vertical CTVRecyclerView driven by RecordAdapter. The
 * holder keeps the data list it passed to the adapter at construction. When the holder is
 * recycled, ViewRecyclerHelper empties that list in place and then notifies the adapter.
 */
package cn.braletor.ott.app.home.holderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.RecordItemBean;
import cn.braletor.ott.app.home.view.RecordAdapter;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecordViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passed to RecordAdapter when the holder is built, and emptied in place, not replaced, when
     * the holder is recycled.
     */
    public List<RecordItemBean> data = new ArrayList<>();
    public CTVRecyclerView recyclerView;
    /**
     * Package-private so that ViewRecyclerHelper, in the same package, can notify it after
     * clearing data.
     */
    RecordAdapter recordAdapter;

    public RecordViewHolder(ViewGroup parent) {
        this(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_item, parent, false));

    }

    public RecordViewHolder(final Context context, View view) {
        super(view);
        recyclerView = (CTVRecyclerView) view.findViewById(R.id.record_recyclerview);
        // Fixed size tells the inner list that adapter changes do not alter its own size, so it
        // can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        TwoWayLayoutManager twoWayLayoutManager = new ListLayoutManager(context, TwoWayLayoutManager.Orientation.VERTICAL);
        recyclerView.setLayoutManager(twoWayLayoutManager);
        recyclerView.setInterceptKeyEvent(true);
        recordAdapter = new RecordAdapter(context, data);

        recyclerView.setAdapter(recordAdapter);
        // Tags the inner list, and later the cell view, with Boolean true under fixed numeric
        // keys.
        recyclerView.setTag(1007222786, true);
        // The listener returns false for every border key event, so none is marked as handled
        // here.
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {

                return false;
            }
        });
        view.setTag(1007222787, true);

    }
}
