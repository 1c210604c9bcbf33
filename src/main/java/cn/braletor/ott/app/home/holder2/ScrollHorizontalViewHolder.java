/*
 * Shows a horizontally scrolling row of tiles taken straight from the bound bean's contents, with
 * no request or cache. bindData clears the cleared flag and calls setResources. setResources reads
 * view type and tile size from the action-params JSON as AIRecommendViewHolder does, fills the
 * adapter with the contents or with six placeholders when there are none, then posts a scroll back
 * to the start. reset, called from ViewHolderRecycler, empties the adapter. scrollTo and
 * ScrollListener align a tile with the RecyclerView's own left edge, with no padding offset.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.HomeScrollAdapter;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联动滑动横栏viewholder
 */
public class ScrollHorizontalViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ScrollHorizontalViewHol";


    public  CTVRecyclerView recyclerView;

    public HomeScrollAdapter adapter;

    /**
     * Last focused adapter position, written by the focus handler, re-applied by
     * restoreFocusPosition and zeroed by reset.
     */
    public  int focusPosition = 0;

    /**
     * Set by reset and cleared by bindData; in this class it only keeps reset from running twice
     * in a row.
     */
    private boolean cleared = false;

    private boolean hasResource = false;

    /**
     * Built in a field initializer, which runs after super(itemView) has set itemView; scrollTo
     * and ScrollListener read visible positions from it.
     */
    final ListLayoutManager layoutManager = new ListLayoutManager(itemView.getContext(), TwoWayLayoutManager.Orientation.HORIZONTAL);
    private String sourceId;

    public void setAdapterTitle(String keyWords) {
        adapter.setNavName(keyWords);
    }

    public void setAdapterFlag(boolean imageShow) {
        adapter.setImageShow(imageShow);
    }

    public void restoreFocusPosition(){
        Lg.d("----------curFocusPos : ------"+ focusPosition);
        recyclerView.setSelection(focusPosition);
    }

    /**
     * Empties the row once per bind cycle and clears hasResource so the next setResources fills it
     * again.
     */
    public void reset(){
        if(cleared == false){
            cleared = true;
            focusPosition = 0;
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            hasResource = false;
        }
    }

    public void bindData(NavigationInfoItemBean data) {
        cleared = false;
        setResources(data);
    }

    public void setResources(NavigationInfoItemBean resourceBean) {

        if (hasResource) {

            Lg.i(TAG, "----has set resource already-----");

        } else {

            // "p1" sets the view type and "p2" a "W*H" size, so "300*400" gives getPxOnHDpi(300)
            // by getPxOnHDpi(400); a missing key or a size without a star keeps the defaults, each
            // key in its own try block.
            String paramsJson = resourceBean.getActionParams();

            int itemWidth = DisplayUtils.getPxOnHDpi(260);

            int itemHeight = DisplayUtils.getPxOnHDpi(431);

            int viewType = ViewHolderHelper.commonList_viewType;

            if (!TextUtils.isEmpty(paramsJson)) {

                try {
                    JSONObject jsonObject = new JSONObject(paramsJson);
                    try {
                        if (!TextUtils.isEmpty(jsonObject.getString("p1"))) {
                            viewType = jsonObject.getInt("p1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String imgSize = jsonObject.getString("p2");
                        String[] sizes = imgSize.split("\\*");
                        if(sizes != null && sizes.length >= 2) {
                            String w = sizes[0];
                            String h = sizes[1];
                            Lg.i(TAG, "----------接口中 w : " + w + " , h : " + h);
                            itemWidth = DisplayUtils.getPxOnHDpi(Integer.valueOf(w));
                            itemHeight = DisplayUtils.getPxOnHDpi(Integer.valueOf(h));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The size goes to the adapter before the items so the newly bound tiles use it.
            adapter.setItemSize(itemWidth, itemHeight);

            List<NavigationInfoItemBean> items = new ArrayList<>();

            // Null or empty contents give six placeholders with the parsed view type and an empty
            // image, so the row still has tiles to lay out.
            if (resourceBean.getContents() == null || resourceBean.getContents().isEmpty()) {
                Lg.e(TAG, "---------------无数据，使用占位数据展现，否则会出现空白区域---------------");
                for (int i = 0; i < 6; i++) {
                    NavigationInfoItemBean bean = new NavigationInfoItemBean();
                    bean.setViewtype(viewType);
                    bean.setImg("");
                    items.add(bean);
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else {
                // Contents are copied into a new list before the adapter gets them.
                items.addAll(resourceBean.getContents());
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            // Posted so the scroll to the start runs after the layout pass that
            // notifyDataSetChanged schedules.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0);
                }
            });
        }

    }

    /**
     * Shared with ScrollListener: scrollTo sets them and the next onScrolled consumes them for a
     * second alignment pass.
     */
    private boolean pendingScroll = false;
    private int targetPosition;

    /**
     * No padding is subtracted here, so the target's left edge moves to x 0 of the RecyclerView:
     * with firstVisible 1 and position 3, child 2 is used, and a left of 540 px gives
     * scrollBy(540, 0). At or before the first visible position, or past the last,
     * scrollToPosition brings the tile in and ScrollListener finishes the alignment.
     */
    public void scrollTo(int position) {
        pendingScroll = true;
        targetPosition = position;
        int firstVisible = layoutManager.getFirstVisiblePosition();
        int lastVisible = layoutManager.getLastVisiblePosition();

        if (position <= firstVisible) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisible) {
            int left = recyclerView.getChildAt(position - firstVisible).getLeft();
            recyclerView.scrollBy(left, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    // Completes a pending scrollTo once the target child has been laid out
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll) {
                pendingScroll = false;
                // The flag is cleared before scrolling, so the onScrolled caused by its own
                // scrollBy does not align again; a target not among laid-out children is skipped.
                int childIndex = targetPosition - layoutManager.getFirstVisiblePosition();
                if (childIndex >= 0 && childIndex < ScrollHorizontalViewHolder.this.recyclerView.getChildCount()) {
                    int left = ScrollHorizontalViewHolder.this.recyclerView.getChildAt(childIndex).getLeft();
                    ScrollHorizontalViewHolder.this.recyclerView.scrollBy(left, 0);

                }
            }
        }
    }

    public ScrollHorizontalViewHolder(ViewGroup parent,String sourceId) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_horizontal_new, parent, false),sourceId);
    }

    public ScrollHorizontalViewHolder(View itemView,String sourceId) {
        super(itemView);
        this.sourceId = sourceId;
        recyclerView = (CTVRecyclerView) itemView.findViewById(R.id.scrollHorizontal);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setPadding(DisplayUtils.getPxOnHDpi(107), DisplayUtils.getPxOnHDpi(107), DisplayUtils.getPxOnHDpi(-12), DisplayUtils.getPxOnHDpi(12));
        recyclerView.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(24));
        adapter = new HomeScrollAdapter(itemView.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setIsAChildView(true);
        recyclerView.setSlowDownScrollSpeed(60);
        recyclerView.setTag(R.id.isHomeGridRecyclerview, true);
        // Stores the focused adapter position; it returns false in every case.
        recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
            @Override
            public boolean handle(View view, int direction) {
                if (view != null) {
                    focusPosition = recyclerView.getChildAdapterPosition(view);
                }
                return false;
            }
        });
        recyclerView.setTag(R.id.hasHandlerLongPress, true);

        recyclerView.addOnScrollListener(new ScrollListener());
    }


    //隐藏状态下禁止加载图片
    public void pauseChildren(){

        // Child index i, not an adapter position, is passed with each laid-out child's holder.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            adapter.stopImageLoad(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)),i);
        }
    }

    //显示状态下开启加载图片
    public void resumeChildren(){

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            adapter.startImageLoad(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)),i);
        }
    }

}
