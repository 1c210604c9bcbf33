/*
 * Wraps a row that holds its own nested vertical CTVRecyclerView of record entries, driven by a
 * RecordAdapter over the items list. The constructor wires the layout manager, adapter, tags and
 * an in-border key listener. refreshChildren and refreshChildrenByIndex then let outside code
 * re-run the adapter's per-holder update on each attached child view.
 */
package cn.braletor.ott.app.home.holder2;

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

public class RecordHolder extends RecyclerView.ViewHolder{
    public CTVRecyclerView recyclerView;
    /**
     * The adapter receives this same list instance. Reassigning the field later would not change
     * the list the adapter was given, so entries must be changed in place.
     */
    public List<RecordItemBean> items = new ArrayList<>();
    RecordAdapter adapter;
    public RecordHolder(Context mContext,View itemView){
        super(itemView);
        recyclerView = (CTVRecyclerView) itemView.findViewById(R.id.record_recyclerview);
        // Declares that adapter changes do not alter the nested list's own size, so RecyclerView
        // can skip a full relayout of itself on item updates.
        recyclerView.setHasFixedSize(true);

        ListLayoutManager manager = new ListLayoutManager(mContext, TwoWayLayoutManager.Orientation.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setInterceptKeyEvent(true);

        adapter = new RecordAdapter(mContext,items);
        recyclerView.setAdapter(adapter);
        // Boolean tags on the nested list and on the row itself let other code identify them by
        // key rather than by reference.
        recyclerView.setTag(R.id.home_record_rv_listener,true);
        // The listener returns false for every key, so it consumes no in-border key event.
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                return false;
            }
        });
        itemView.setTag(R.id.home_record_layout,true);
    }

    public RecordHolder(ViewGroup viewGroup) {
        this(viewGroup.getContext(),LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_item, viewGroup, false));
    }
    
    /**
     * getChildCount counts only attached child views, so only those holders are reset. The cast
     * assumes every child holder is a RecordAdapter.RecordViewHolder.
     */
    public void refreshChildren(){
        for(int i=0;i<recyclerView.getChildCount();i++){
            adapter.resetHolder((RecordAdapter.RecordViewHolder)recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
        }
    }

    /**
     * Passes i, the index among attached child views, not the adapter position. Once the list has
     * scrolled, child 0 may show item 5 and still receive index 0.
     */
    public void refreshChildrenByIndex(){
        for(int i=0;i<recyclerView.getChildCount();i++){
            adapter.updateRecordView(i,(RecordAdapter.RecordViewHolder)recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
        }
    }
}
