/*
 * Fills a horizontally scrolling row of recommendation tiles, either from a static in-memory cache
 * shared by every instance or from a "getAIRecommend" HTTP request. bindData clears the cleared
 * flag and calls setResources. setResources reads view type and tile size from the bean's
 * action-params JSON, then shows cached items less than 30 minutes old, or shows six loading
 * placeholders and starts the request. The response is applied and cached on the main thread only
 * while cleared is still false. reset, called from ViewHolderRecycler, empties the row so the next
 * bind loads again, and scrollTo with AIScrollListener lines a tile up with the left padding.
 */
package cn.braletor.ott.app.home.holder2;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.HomeScrollAdapter;
import cn.braletor.ott.bean.AIRecommendResultBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.SimpleHttpResponseListener;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.ListLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * AI智能推荐viewholder
 */
public class AIRecommendViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ScrollHorizontalViewHol";

    public  CTVRecyclerView recyclerView;

    public HomeScrollAdapter adapter;

    /**
     * Adapter position of the child that last got focus, written by the focus handler set in the
     * constructor, re-applied by restoreFocusPosition and set back to 0 by reset.
     */
    public  int focusPosition = 0;

    /**
     * True from reset until the next bindData; the request callback checks it twice so a response
     * arriving after the holder was recycled is neither shown nor cached.
     */
    private boolean cleared = false;

    /**
     * Becomes true only once real items are shown, from cache or from the response, and while true
     * setResources does nothing. The placeholder path leaves it false, so a second bind before the
     * response arrives starts another request.
     */
    private boolean hasResource = false;

    /**
     * Field initializers run after super(itemView), so itemView is already set here; scrollTo and
     * AIScrollListener read visible positions from this manager.
     */
    final ListLayoutManager layoutManager = new ListLayoutManager(itemView.getContext(), TwoWayLayoutManager.Orientation.HORIZONTAL);

    private String epgId = "";

    private List<NavigationInfoItemBean> items;

    //数据缓存处理
    private static SimpleArrayMap<String,List<NavigationInfoItemBean>> listCache = new SimpleArrayMap<>();
    /**
     * Both maps are static, so entries outlive this holder and are shared by every instance. They
     * use one key, "getAIRecommend" + epgId + BaseApplication.publicTID, e.g. "getAIRecommend73"
     * for epgId "7" and publicTID "3"; timeCache holds the millisecond time the list was stored.
     */
    private static SimpleArrayMap<String,Long> timeCache = new SimpleArrayMap<>();

    public void setAdapterTitle(String keyWords) {
        adapter.setNavName(keyWords);
    }

    public void setAdapterFlag(boolean imageShow) {
        adapter.setImageShow(imageShow);
    }

    public void restoreFocusPosition(){

        recyclerView.setSelection(focusPosition);
    }

    /**
     * Guarded by cleared so repeated calls do nothing until bindData runs; clearing hasResource
     * makes the next setResources load again. The static caches are kept, so a rebind within 30
     * minutes reuses them.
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

    /**
     * cleared must be false before setResources, or the response to the request it may start would
     * be dropped by the callback checks.
     */
    public void bindData(NavigationInfoItemBean data) {
        cleared = false;
        setResources(data);
    }



    public void setResources(final NavigationInfoItemBean resourceBean) {



        if (hasResource) {

            Lg.i(TAG, "----has set resource already-----");

        } else {

            // "p1" holds a view type number and "p2" a size "W*H" in units passed to
            // DisplayUtils.getPxOnHDpi; without them the defaults are 260 by 431 and
            // ViewHolderHelper.commonList_viewType.
            String paramsJson = resourceBean.getActionParams();

            int itemWidth = DisplayUtils.getPxOnHDpi(260);

            int itemHeight = DisplayUtils.getPxOnHDpi(431);

            int viewType = ViewHolderHelper.commonList_viewType;

            if (!TextUtils.isEmpty(paramsJson)) {

                try {
                    // The outer catch covers text that is not a JSON object; the two inner try
                    // blocks let a missing or bad "p1" still allow "p2" to be read, and the other
                    // way round.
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
                        // split takes a regex, hence the escaped star: "300*400" gives ["300",
                        // "400"] and a size of getPxOnHDpi(300) by getPxOnHDpi(400). A value with
                        // no star yields one part and keeps both defaults; a non-numeric height
                        // throws after the width was already replaced.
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
            adapter.setItemSize(itemWidth, itemHeight);

            List<NavigationInfoItemBean> listCaches = listCache.get("getAIRecommend"+epgId+ BaseApplication.publicTID);

            // A hit needs an entry plus a timestamp younger than 60*30*1000 = 1,800,000 ms; an
            // entry stored 31 minutes ago falls through to a fresh request.
            if(listCaches != null && timeCache.get("getAIRecommend"+epgId+BaseApplication.publicTID) != null
                && System.currentTimeMillis() - timeCache.get("getAIRecommend"+epgId+BaseApplication.publicTID) < 60*30*1000){

                items = new ArrayList<>();

                items.addAll(listCaches);

                adapter.setItems(items);

                adapter.notifyDataSetChanged();

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(0);
                    }
                });

                hasResource = true;

                Lg.d(TAG,"---------使用内存缓存的 getAIRecommend"+epgId+BaseApplication.publicTID+" 数据直接展示，不重启请求接口------size = "+listCaches.size());
            }else {
                // This local list shadows the items field, which stays unchanged; the placeholders
                // carry the parsed view type so the row keeps its tile layout while the request is
                // out.
                List<NavigationInfoItemBean> items = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    NavigationInfoItemBean bean = new NavigationInfoItemBean();
                    bean.setViewtype(viewType);
                    bean.setImg("");
                    bean.setDisplayName("加载中...");
                    items.add(bean);
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                requestAIRecommend();
            }



        }

    }


    private void requestAIRecommend(){


        HttpRequest.getInstance().excute("getAIRecommend",new Object[]{BaseApplication.epgUrl, epgId, BaseApplication.publicTID, "", 0, 50, 60*60, new SimpleHttpResponseListener<AIRecommendResultBean>(){
            @Override
            public void onSuccess(Object msg) {
                onResult((AIRecommendResultBean) msg);
            }

            public void onResult(final AIRecommendResultBean bean) {
                if(cleared){
                    Lg.i(TAG, "------viewholder has detached from recyclerview ---------");
                }else {
                    // A null bean, null data or an empty list is only logged, so the placeholders
                    // stay and hasResource stays false.
                    if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {

                        final List<NavigationInfoItemBean> data = bean.getData();
                        for(NavigationInfoItemBean infoItemBean : data){
                            infoItemBean.setEpgId(Integer.valueOf(epgId));
                        }
                        // Adapter and view updates are posted to the main looper so they run on
                        // the UI thread whichever thread delivers the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(!cleared){
                                    items = new ArrayList<>();

                                    items.addAll(data);

                                    listCache.put("getAIRecommend"+epgId+BaseApplication.publicTID, items);
                                    timeCache.put("getAIRecommend"+epgId+BaseApplication.publicTID, System.currentTimeMillis());

                                    adapter.setItems(data);

                                    adapter.notifyDataSetChanged();

                                    hasResource = true;

                                    // With focus in the row, setSelection moves the selection to
                                    // the first tile; otherwise the row is only scrolled back to
                                    // the start.
                                    if(recyclerView.hasFocus()) {
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                recyclerView.setSelection(0);
                                            }
                                        });
                                    }else {
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollTo(0);
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    } else {
                        Lg.e(TAG, "-----------requestAIRecommendData onSuccess is null or empty-------------");
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Errors are only logged; placeholders remain, so the next bind without a fresh
                // cache entry requests again.
                Lg.e(TAG, "----requestAIRecommendData-------onError : "+(error==null?"":error));
            }
        }});

    }

    /**
     * Shared with AIScrollListener: scrollTo sets them and the next onScrolled call consumes them
     * for a second alignment pass.
     */
    private boolean pendingScroll = false;
    private int targetPosition;

    /**
     * At or before the first visible position, or past the last, the tile may not be laid out, so
     * scrollToPosition brings it in and the listener aligns it. In between the child exists: with
     * firstVisible 2 and position 4 it is child 2, and with its left at 500 px and a padding of
     * 107 px, scrollBy(393, 0) moves it to the padded edge.
     */
    public void scrollTo(int position) {
        pendingScroll = true;
        targetPosition = position;
        int firstVisible = layoutManager.getFirstVisiblePosition();
        int lastVisible = layoutManager.getLastVisiblePosition();

        if (position <= firstVisible) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisible) {
            int left = recyclerView.getChildAt(position - firstVisible).getLeft() - DisplayUtils.getPxOnHDpi(107);
            recyclerView.scrollBy(left, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    // Completes a pending scrollTo once the target child has been laid out
    class AIScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll) {
                pendingScroll = false;
                // The flag is cleared first, so the onScrolled caused by this scrollBy does not
                // align again; a target not among laid-out children is skipped.
                int childIndex = targetPosition - layoutManager.getFirstVisiblePosition();
                if (childIndex >= 0 && childIndex < AIRecommendViewHolder.this.recyclerView.getChildCount()) {
                    int left = AIRecommendViewHolder.this.recyclerView.getChildAt(childIndex).getLeft() - DisplayUtils.getPxOnHDpi(107);
                    AIRecommendViewHolder.this.recyclerView.scrollBy(left, 0);

                }
            }
        }
    }

    public AIRecommendViewHolder(ViewGroup parent, String epgId) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.scroll_horizontal_new, parent, false),epgId);
    }

    public AIRecommendViewHolder(View itemView, String epgId) {
        super(itemView);
        this.epgId = epgId;
        recyclerView = (CTVRecyclerView) itemView.findViewById(R.id.scrollHorizontal);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSelectFirstVisiblePosition(false);
        recyclerView.setSelectedItemAtCentered(true);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setPadding(DisplayUtils.getPxOnHDpi(107), DisplayUtils.getPxOnHDpi(12), DisplayUtils.getPxOnHDpi(107), DisplayUtils.getPxOnHDpi(12));
        recyclerView.setSpacingWithMargins(0, DisplayUtils.getPxOnHDpi(24));
        adapter = new HomeScrollAdapter(itemView.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setIsAChildView(true);
        recyclerView.setSlowDownScrollSpeed(60);
        recyclerView.setTag(R.id.ismoreRecyclerView, true);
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

        recyclerView.addOnScrollListener(new AIScrollListener());
    }



    //隐藏状态下禁止加载图片
    public void pauseChildren(){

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
