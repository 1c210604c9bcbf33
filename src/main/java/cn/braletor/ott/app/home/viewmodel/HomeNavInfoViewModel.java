/*
 * Loads a navigation page and merges each block's JSON layout with its content into two parallel
 * lists for the home screen. load() stores a NavRequest, the first switchMap fetches the page from
 * DataRepository with its sourceId, navId and cacheSeconds, and the second switchMap hands each
 * response to mergeLayout. mergeLayout does the merge in a runnable given to ThreadExecutor and
 * posts a NavInfo to a fresh LiveData. Failed merges still post a NavInfo, but with null lists.
 * mergeLayout tags the result from the current value of requestLiveData, which load() has set
 * before any response can arrive.
 */
package cn.braletor.ott.app.home.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.bean.BlockType;
import cn.braletor.ott.bean.NavigationBlock;
import cn.braletor.ott.bean.NavigationInfoBean;
import cn.braletor.ott.bean.NavigationInfoBlockBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.NavigationInfoResultBean;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseViewModel;
import cn.braletor.ott.lib.repository.DataRepository;
import cn.braletor.ott.lib.repository.ResponseEntity;
import cn.braletor.ott.lib.utils.Lg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNavInfoViewModel extends BaseViewModel<NavigationInfoResultBean> {

    private static final String TAG = "HomeNavInfoViewModel";

    /**
     * Each new value replaces the repository source in the first switchMap, so only the latest
     * load's response goes on to be merged.
     */
    private final MutableLiveData<NavRequest> requestLiveData = new MutableLiveData<>();
    private LiveData<NavInfo> navInfoLiveData;

    /**
     * Uses setValue, so call it on the main thread; pageTitle becomes NavInfo.title and position
     * is copied into every NavInfo posted for this request.
     */
    public void load(String pageTitle, String sourceId, String navId, int cacheSeconds, int position) {

        requestLiveData.setValue(new NavRequest(pageTitle, sourceId, navId, cacheSeconds, position));
    }

    public HomeNavInfoViewModel() {

        responseEntityLiveData = Transformations.switchMap(requestLiveData, new Function<NavRequest, LiveData<ResponseEntity<NavigationInfoResultBean>>>() {

            @Override
            public LiveData<ResponseEntity<NavigationInfoResultBean>> apply(NavRequest input) {
                return fetchNavInfo(input);
            }

            public LiveData<ResponseEntity<NavigationInfoResultBean>> fetchNavInfo(NavRequest input) {

                return DataRepository.getInstance().getHomeNavInfo(input.sourceId, input.navId, input.cacheSeconds);
            }
        });

        // switchMap rather than map because the merge finishes asynchronously; a newer response
        // drops the LiveData of the older merge, so a late result from it is not delivered.
        navInfoLiveData = Transformations.switchMap(responseEntityLiveData, new Function<ResponseEntity<NavigationInfoResultBean>, LiveData<NavInfo>>() {
            @Override
            public LiveData<NavInfo> apply(ResponseEntity<NavigationInfoResultBean> input) {

                return toNavInfo(input);
            }

            public LiveData<NavInfo> toNavInfo(ResponseEntity<NavigationInfoResultBean> responseEntity) {

                return mergeLayout(responseEntity);
            }
        });
    }

    public LiveData<NavInfo> getNavInfo() {
        return navInfoLiveData;
    }

    /**
     * Pushes a NavInfo straight into the switchMap output on the main thread; the next merged
     * response replaces it.
     */
    public void setNavInfo(NavInfo navInfo) {
        ((MutableLiveData<NavInfo>) navInfoLiveData).setValue(navInfo);
    }

    /**
     * Blocks and content are paired by index up to the shorter list. Every layout item added gets
     * exactly one info item, so layoutItemList and infoItemBeanList stay the same length and line
     * up by index. An empty layout JSON, an unsupported block type or a layout that is not a JSON
     * object with a "layout" array skips only that block. A block with no layout, or any later
     * parse error, ends the whole merge with an unfilled NavInfo.
     */
    private LiveData<NavInfo> mergeLayout(final ResponseEntity<NavigationInfoResultBean> responseEntity) {

        final MutableLiveData<NavInfo> result = new MutableLiveData<>();
        // The request this response answers; a later load must not retag it.
        final NavRequest request = requestLiveData.getValue();

        // The result is delivered with postValue, which may be called from any thread; the caller
        // gets the empty result LiveData at once and the NavInfo later.
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                NavigationInfoResultBean navigationInfoResultBean = responseEntity.getData();
                NavInfo navInfo = new NavInfo();
                // Set before any check, so even a failed NavInfo carries the requesting position.
                navInfo.position = request.position;
                boolean mergeSuccess = false;
                if (navigationInfoResultBean != null && navigationInfoResultBean.getData() != null) {

                    NavigationInfoBean navigationInfoBean = navigationInfoResultBean.getData();
                    if (navigationInfoBean.getBlocks() != null && !navigationInfoBean.getBlocks().isEmpty()
                            && navigationInfoBean.getContent() != null && !navigationInfoBean.getContent().isEmpty()) {

                        //获取最小集合的内容
                        int listSize = Math.min(navigationInfoBean.getBlocks().size(), navigationInfoBean.getContent().size());
                        // Accumulates c values only until the first row is found, and is shared
                        // across all blocks.
                        double totalC = 0;
                        List<NavigationInfoItemBean> totalInfoItems = new ArrayList<>();
                        List<LayoutItem> totalLayoutItems = new ArrayList<>();

                        // n indexes both blocks and content; continue moves on to the next pair
                        // without adding anything.
                        for (int n = 0; n < listSize; n++) {

                            NavigationBlock block = navigationInfoBean.getBlocks().get(n);
                            NavigationInfoBlockBean content = navigationInfoBean.getContent().get(n);

                            JSONArray layouts = null;
                            // A missing layout object aborts everything, including blocks already
                            // merged. The posted NavInfo keeps null lists, though
                            // firstLineItemCount may already have been set by earlier blocks.
                            if (block.getLayout() == null) {
                                Lg.e(TAG, "mergeLayout : navId = " + request.navId + " , blockId = " + block.getBlockId() + " , layout is invalid , layout is null or layoutJson is null !");
                                result.postValue(navInfo);
                                return;
                            }
                            String layoutJson = block.getLayout().getLayoutJson();
                            // An empty layoutJson adds nothing for this block and logs nothing.
                            if (!TextUtils.isEmpty(layoutJson)) {

                                if (!BlockType.isSupportedBlockType(block.getBlockType())) {
                                    Lg.e(TAG, "------blockType = " + block.getBlockType() + " is not supported in this version , do not show this block !!!----");
                                    continue;
                                }

                                try {
                                    JSONObject layoutObj = null;
                                    try {
                                        layoutObj = new JSONObject(layoutJson);
                                        // getJSONArray throws if the key is missing or not an
                                        // array; that is caught here and only this block is
                                        // skipped.
                                        layouts = layoutObj.getJSONArray("layout");
                                    } catch (JSONException e) {
                                        Lg.e(TAG, "mergeLayout : navId = " + request.navId + " , blockId = " + block.getBlockId() + " , 布局不合法，布局为空或者不是jsonArray , layout json is : " + layoutJson + " , 不展示此布局!");
                                        continue;
                                    }

                                    //如果NameType为0时，说明需要独占一排
                                    if (block.getNameType() == 0 && content.getNameType() == 0) {
                                        // This extra row comes before the block's own items and
                                        // counts toward totalLayoutItems.size(), but its c of 120
                                        // is not added to totalC. If it leads the first block, c
                                        // values 40, 40 and 38 give a first-row count of 4 instead
                                        // of 3.
                                        LayoutItem layoutItem = new LayoutItem();
                                        layoutItem.setC(120);
                                        layoutItem.setR(6);
                                        totalLayoutItems.add(layoutItem);

                                        NavigationInfoItemBean navigationInfoItemBean = new NavigationInfoItemBean();
                                        // Paired with the layout item above, it holds only the
                                        // content name and viewtype 1.
                                        navigationInfoItemBean.setViewtype(1);
                                        navigationInfoItemBean.setName(content.getName());
                                        totalInfoItems.add(navigationInfoItemBean);
                                    }

                                    // Each entry of the layout array yields one layout item and
                                    // one info item, in array order.
                                    for (int i = 0; i < layouts.length(); i++) {
                                        JSONObject elementObj = layouts.getJSONObject(i);
                                        LayoutItem layoutItem = new LayoutItem();
                                        // The lowercase key wins when both keys are present; if
                                        // neither is present the setter is not called. getDouble
                                        // throws on a non-numeric value, which reaches the outer
                                        // catch and aborts the whole merge.
                                        if (elementObj.has("c")) {
                                            layoutItem.setC(elementObj.getDouble("c"));
                                        } else if (elementObj.has("C")) {
                                            layoutItem.setC(elementObj.getDouble("C"));
                                        }

                                        if (elementObj.has("r")) {
                                            layoutItem.setR(elementObj.getDouble("r"));
                                        } else if (elementObj.has("R")) {
                                            layoutItem.setR(elementObj.getDouble("R"));
                                        }

                                        totalLayoutItems.add(layoutItem);

                                        //获取第一排的数量
                                        if (navInfo.firstLineItemCount == -1) {
                                            // The first row ends when the accumulated width is
                                            // within 3 below 120. For example, widths 40, 40 and
                                            // 38 leave a gap of 2, giving a count of 3. If the sum
                                            // jumps past 120, the count stays -1 and accumulation
                                            // continues into later blocks. The count is the
                                            // number of items so far, earlier blocks included.
                                            totalC += layoutItem.getC();
                                            double gap = 120 - totalC;
                                            if (gap < 3 && gap >= 0) {
                                                navInfo.firstLineItemCount = totalLayoutItems.size();
                                                Lg.i(TAG, "导航-> " + request.title + " 第一排的item数量是 : " + navInfo.firstLineItemCount);
                                            }
                                        }

                                        // Content beyond the number of layout entries is dropped;
                                        // short content is padded so both lists keep the same
                                        // length.
                                        if (content.getIndexContents() != null && i < content.getIndexContents().size()) {
                                            totalInfoItems.add(content.getIndexContents().get(i));
                                        } else {
                                            //内容不足时用空白项占位
                                            totalInfoItems.add(new NavigationInfoItemBean(12));
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any exception here, such as a layout entry that is not an
                                    // object, abandons all blocks, not just this one.
                                    e.printStackTrace();
                                    Lg.e(TAG, "mergeLayout : navId = " + request.navId + " , blockId = " + block.getBlockId() + " , parse layout failed , layout json is : " + layoutJson);
                                    result.postValue(navInfo);
                                    return;
                                }
                            }
                        }

                        Lg.d(TAG, "------merge layout result --> " + totalLayoutItems.toString());

                        // Both lists grow together, so this only happens when no block produced
                        // items, for example when every block was skipped.
                        if (totalInfoItems.isEmpty() || totalLayoutItems.isEmpty()) {
                            //说明拼接失败了
                            result.postValue(navInfo);
                            return;
                        }

                        navInfo.layoutItemList = totalLayoutItems;
                        navInfo.infoItemBeanList = totalInfoItems;
                        navInfo.title = request.title;
                        // position was already set at the start; this writes the same value again.
                        navInfo.position = request.position;

                        try {
                            // Integer.valueOf throws NumberFormatException for a null or
                            // non-numeric navId; navId then stays 0 while the lists are still
                            // delivered.
                            navInfo.navId = Integer.valueOf(request.navId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Marks the post as done, so the fallback post below does not send a
                        // second value.
                        mergeSuccess = true;
                        result.postValue(navInfo);
                    } else {
                        Lg.e(TAG, "mergeData failed , navId = " + request.navId);
                    }
                }

                // Reached when the response data, its page data, the blocks or the content is
                // missing or empty; the posted NavInfo has only position set.
                if (!mergeSuccess) {
                    result.postValue(navInfo);
                }
            }
        });

        return result;
    }

    /**
     * Parameters of one load call. cacheSeconds is passed to the repository, and title and position
     * are copied into the result.
     */
    public static class NavRequest {

        public String title;
        public String sourceId;
        public String navId;
        public int cacheSeconds;
        public int position;

        public NavRequest(String title, String sourceId, String navId, int cacheSeconds, int position) {

            this.title = title;
            this.sourceId = sourceId;
            this.navId = navId;
            this.cacheSeconds = cacheSeconds;
            this.position = position;
        }
    }

    /**
     * Result of one merge: two index-aligned lists, plus the request's title, position and parsed
     * navId.
     */
    public static class NavInfo implements Serializable {

        public int position;
        public int navId;
        public String title;
        public List<LayoutItem> layoutItemList;
        public List<NavigationInfoItemBean> infoItemBeanList;
        /**
         * Stays -1 when no running sum of c values lands within 3 below 120.
         */
        public int firstLineItemCount = -1;//第一排item的数量

        /**
         * Compares only the two lists and firstLineItemCount; position, navId and title are
         * ignored, so the same layout under another title counts as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NavInfo navInfo = (NavInfo) o;

            if (firstLineItemCount != navInfo.firstLineItemCount) return false;
            if (layoutItemList != null ? !layoutItemList.equals(navInfo.layoutItemList) : navInfo.layoutItemList != null)
                return false;
            return infoItemBeanList != null ? infoItemBeanList.equals(navInfo.infoItemBeanList) : navInfo.infoItemBeanList == null;

        }

        /**
         * Uses the same three fields as equals, so equal objects get equal hashes.
         */
        @Override
        public int hashCode() {
            int result = layoutItemList != null ? layoutItemList.hashCode() : 0;
            result = 31 * result + (infoItemBeanList != null ? infoItemBeanList.hashCode() : 0);
            result = 31 * result + firstLineItemCount;
            return result;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getNavId() {
            return navId;
        }

        public void setNavId(int navId) {
            this.navId = navId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<LayoutItem> getLayoutItemList() {
            return layoutItemList;
        }

        public void setLayoutItemList(List<LayoutItem> layoutItemList) {
            this.layoutItemList = layoutItemList;
        }

        public List<NavigationInfoItemBean> getInfoItemBeanList() {
            return infoItemBeanList;
        }

        public void setInfoItemBeanList(List<NavigationInfoItemBean> infoItemBeanList) {
            this.infoItemBeanList = infoItemBeanList;
        }

        public int getFirstLineItemCount() {
            return firstLineItemCount;
        }

        public void setFirstLineItemCount(int firstLineItemCount) {
            this.firstLineItemCount = firstLineItemCount;
        }
    }
}
