/*
 * A full-screen page for one home navigation tab, holding a centred vertical TvRecyclerView of
 * content rows, a spinning loading indicator and an error message. Content arrives through
 * updateUI, which hides the loader and fills HomeNavAdapter; showError swaps the loader for the
 * error message. D-pad moves at the list's edges go through the border listener and the focus
 * handler into handleBorderInLeft and handleBorderInRight, which search nearby rows for a place to
 * land focus and otherwise call a SpringUtil edge bounce. Scrolling to a position takes two steps:
 * move brings the target on screen and may set the move flag, then ScrollListener aligns the
 * target's top. Holders come from one static pool shared by every instance, and the fields v,
 * holder, view and childIndex are scratch values reused across methods.
 */
package cn.braletor.ott.app.home.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeBaseAct;
import cn.braletor.ott.app.home.HomeNavAdapter;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.holder2.AIRecommendViewHolder;
import cn.braletor.ott.app.home.holder2.RecordHolder;
import cn.braletor.ott.app.home.holder2.ScrollHorizontalViewHolder;
import cn.braletor.ott.app.home.holder2.TitleViewHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.app.home.holder2.ViewPagerViewHolder;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.tvrecyclerview.BaseLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.TwoWayLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;
import cn.braletor.ott.lib.utils.SpringUtil;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.lib.wigdets.viewpager.ScrollerViewPager;

import com.bumptech.glide.Glide;

/**
 * Callers get instances through obtain. Owners drive it with updateUI, start or stop the loader,
 * use clearImage and recoveryImage, and start or stop the view pager rows.
 */
public class NavContentViewGroup extends RelativeLayout {

    private TvRecyclerView recyclerView;
    private HomeNavAdapter adapter;
    /**
     * The last NavInfo passed to updateUI, kept so the no-argument updateUI can apply it again.
     */
    private HomeNavInfoViewModel.NavInfo info = null;
    private static final String TAG = NavContentViewGroup.class.getSimpleName();
    /**
     * Stays -1 until the first updateUI copies the navId from the NavInfo.
     */
    private int navId = -1;
    /**
     * Set by the move helpers when the target lies outside the visible range. ScrollListener
     * clears it after it has done the final alignment.
     */
    private boolean move = false;
    /**
     * Chooses which ScrollListener callback finishes a pending move: onScrollStateChanged at idle
     * when true, onScrolled when false.
     */
    private boolean smoothScroll = false;
    /**
     * Starts true, and updateUI resets it to true, so the next recoveryImage resumes every
     * attached holder; clearImage and recoveryImage each act only when the flag allows, then flip
     * it.
     */
    private Boolean isImageClear = true;

    private ObjectAnimator loadingAnim;
    private LinearLayout loadingLayout;

    /**
     * One static pool is shared by every NavContentViewGroup, so holders released by one instance
     * can be reused by another. Each line caps how many holders of a view type are kept. A cap of
     * 0 means holders of that type are never kept for reuse. It is emptied when a page of a
     * finishing or recreated activity leaves the window, so it keeps no views of that activity.
     */
    private static RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    static {
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.viewpager_viewType, 1);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.title_viewType, 1);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.record_viewType, 1);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.space_viewType, 1);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.commonList_viewType, 10);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.common_viewType, 10);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.layer_viewType, 0);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.person_viewType, 0);
        recycledViewPool.setMaxRecycledViews(ViewHolderHelper.bottom_viewType, 0);
    }

    private LinearLayout errorLayout;

    /**
     * Only this factory passes an epgId. The other constructors leave it null, so the adapter is
     * built with a null epgId.
     */
    public static NavContentViewGroup obtain(Context context, String epgId) {

        return new NavContentViewGroup(context, epgId);
    }

    private String epgId;

    private NavContentViewGroup(@NonNull Context context, String epgId) {
        super(context);
        // epgId has to be set before init, because createRecyclerView passes it to the
        // HomeNavAdapter constructor.
        this.epgId = epgId;
        init();
        // The page never takes focus itself, and its descendants get the first chance at focus.
        // Children may draw outside their bounds and padding without being clipped.
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private NavContentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavContentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are added in the order list, loader, error. RelativeLayout draws later children on
     * top, so the error view sits above the loader, which sits above the list. The loader starts
     * visible but does not spin until startLoadingAnimation is called.
     */
    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        createRecyclerView();
        addLoadingView();
        addErrorView();
        errorLayout.setVisibility(GONE);
    }

    private void createRecyclerView() {
        // The list has a fixed width of getPxOnHDpi(1740), fills the height and is centred
        // horizontally.
        LayoutParams params = new LayoutParams(DisplayUtils.getPxOnHDpi(1740), LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL);

        // The null check makes creation happen once. A second call does nothing except build an
        // unused LayoutParams.
        if (getContext() != null && recyclerView == null) {
            recyclerView = new TvRecyclerView(getContext());
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setPadding(DisplayUtils.getPxOnHDpi(30), DisplayUtils.getPxOnHDpi(30), DisplayUtils.getPxOnHDpi(30), DisplayUtils.getPxOnHDpi(30));
            recyclerView.setSelectedItemAtCentered(true);
            recyclerView.setSelectFirstVisiblePosition(false);
            recyclerView.setInterceptKeyEvent(true);
            HomeSpannableGridLayoutManager layoutManager = new HomeSpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 120, 120);
            recyclerView.setLayoutManager(layoutManager);
            if (recycledViewPool != null) {
                // Attaching the shared static pool lets pages built for different tabs reuse each
                // other's row holders.
                recyclerView.setRecycledViewPool(recycledViewPool);
            }
            recyclerView.setSpacingWithMargins(DisplayUtils.getPxOnHDpi(24), DisplayUtils.getPxOnHDpi(24));
            // The listener finishes the second step of move and pauses or resumes Glide as the
            // scroll state changes.
            recyclerView.addOnScrollListener(new ScrollListener());
            addView(recyclerView, params);
            adapter = new HomeNavAdapter(getContext(), epgId);
            recyclerView.setAdapter(adapter);
            // Handles keys the list reports at its border, acting on ACTION_DOWN only. Down
            // bounces the focused view, and up calls refreshSelectedTab on the context, which must
            // be a HomeBaseAct or the cast throws. Left and right return whatever the border
            // helpers return, which is always true. Every other key or action also returns true.
            recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
                @Override
                public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        SpringUtil.handleDownEdge(recyclerView.findFocus());
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((HomeBaseAct) getContext()).refreshSelectedTab();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return handleBorderInLeft();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return handleBorderInRight();
                    }
                    return true;
                }
            });
            // Called with the view the list would move focus to, which may be null, and the
            // direction. Branches are tried in order. The first one that redirects focus or reacts
            // returns true, and false is returned when none applies or when any Throwable is
            // caught.
            recyclerView.setFocusHandler(new TvRecyclerView.FocusHandler() {
                @Override
                public boolean handle(View focused, int direction) {
                    try {
                        // With no candidate going up, focus goes back to the tab bar only when
                        // position 0 is the first visible item. Otherwise nothing moves, but true
                        // is still returned.
                        if (focused == null && direction == View.FOCUS_UP) {
                            if (recyclerView.getFirstVisiblePosition() == 0) {
                                ((HomeBaseAct) getContext()).refreshSelectedTab();
                            }
                            return true;
                        }
                        // 重置RecordHolder要获取焦点View的位置
                        if (focused != null && focused instanceof CTVRecyclerView) {
                            if (focused.getTag(R.id.home_record_rv_listener) != null) {
                                RecyclerView focusedList = (RecyclerView) focused;
                                if (focusedList.getChildCount() > 0) {
                                    // Entering a tagged record list from below selects its last
                                    // attached child, not its first.
                                    if (direction == View.FOCUS_UP) {
                                        ((CTVRecyclerView) focused).setSelection(focusedList.getChildCount() - 1);
                                        return true;
                                    }
                                }
                            }
                        }

                      // 重置AIRecommendViewHolder要获取焦点View的位置
                        if (focused != null && focused instanceof CTVRecyclerView) {
                            if (focused.getTag(R.id.id_ai_holder) != null) {
                                // The candidate is a row-level list tagged id_ai_holder, so its
                                // row holder can put focus back on the item it remembers.
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(focused);
                                if (viewHolder instanceof AIRecommendViewHolder) {
                                    ((AIRecommendViewHolder) viewHolder).restoreFocusPosition();
                                    return true;
                                }
                                if(viewHolder instanceof ScrollHorizontalViewHolder){
                                    ((ScrollHorizontalViewHolder) viewHolder).restoreFocusPosition();
                                    return true;
                                }
                            }
                        }

                        // The parent and grandparent casts below assume a fixed nesting: the row's
                        // item view sits three parents above the candidate. When the nesting
                        // differs, the ClassCastException or NullPointerException is caught here
                        // and the later branches still run.
                        try {
                            if (focused != null && ((View) focused.getParent()).getTag(R.id.bottom_small_focus_tag) != null) {
                                ViewGroup itemView = (ViewGroup) focused.getParent().getParent().getParent();
                                AIRecommendViewHolder viewHolder = (AIRecommendViewHolder) recyclerView.getChildViewHolder(itemView);
                                // For a right move, the holder restores its focus only when its
                                // row's top is not above the currently focused row. Other
                                // directions always restore.
                                if (direction != View.FOCUS_RIGHT
                                        || viewHolder.itemView.getTop() >= recyclerView.getFocusedChild().getTop()) {
                                    viewHolder.restoreFocusPosition();
                                    return true;
                                }
                            } else if (focused != null && ((View) focused.getParent()).getTag(R.id.bottom_big_focus_tag) != null) {
                                ViewGroup itemView = (ViewGroup) focused.getParent().getParent().getParent();
                                ScrollHorizontalViewHolder viewHolder = (ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(itemView);
                                if (direction != View.FOCUS_RIGHT
                                        || viewHolder.itemView.getTop() >= recyclerView.getFocusedChild().getTop()) {
                                    viewHolder.restoreFocusPosition();
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 恢复切换列表中已选中的位置
                        if (focused != null && focused.getTag(R.id.model) != null) {
                            TvRecyclerView recyclerViewItem = (TvRecyclerView) focused.getParent();
                            recyclerViewItem.setSelection(((SwitcherAdapter) recyclerViewItem.getAdapter()).getSelectedPosition());
                            return true;
                        }

                        // No candidate downward while the last adapter item is visible means the
                        // list's bottom has been reached, so the focused view gets the down-edge
                        // bounce.
                        if (focused == null && direction == View.FOCUS_DOWN && recyclerView.getLastVisiblePosition() == adapter.getItemCount() - 1) {
                            SpringUtil.handleDownEdge(recyclerView.findFocus());
                            return true;
                        }

                        // 向右移动时下一个焦点在当前焦点上方，按右边界处理
                        if (focused != null && direction == View.FOCUS_RIGHT
                                && getYCoordinate(NavContentViewGroup.this.findFocus()) > getYCoordinate(focused) + focused.getHeight()) {
                            return handleBorderInRight();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds a centred column with a 101-sized spinning image above a hint text. The animator
     * turns the image a full 360 degrees every 800 ms, at a linear pace and forever, but it is
     * only created here and not started.
     */
    private void addLoadingView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        addView(loadingLayout, params);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DisplayUtils.getPxOnHDpi(101), DisplayUtils.getPxOnHDpi(101));
        imageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingLayout.addView(imageView, imageViewParams);
        imageView.setImageResource(R.drawable.loading_data);
        loadingAnim = ObjectAnimator.ofFloat(imageView, "rotation", 0.0F, 360.0F);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnim.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnim.setDuration(800);
        loadingAnim.setInterpolator(lin);

        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = DisplayUtils.getPxOnHDpi(45);
        tv.setText("正在努力加载中");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(36));
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b4b4b4));
        loadingLayout.addView(tv, tvParams);
    }

    /**
     * When the error view is showing, the loader is shown again in its place. The spin starts only
     * while the list has no children and the loader is visible, so once data has hidden the loader
     * this does nothing.
     */
    public void startLoadingAnimation() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        }
        if (recyclerView!=null && recyclerView.getChildCount() <= 0) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingAnim.start();
            }
        }
    }

    public void stopLoadingAnimation() {
        // end() jumps the animator to its final value and stops the repeating.
        loadingAnim.end();
    }

    /**
     * Builds the centred error column: a 570 by 360 image scaled with FIT_XY, and a hint text 42
     * below it.
     */
    private void addErrorView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorLayout = new LinearLayout(getContext());
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        addView(errorLayout, params);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(DisplayUtils.getPxOnHDpi(570), DisplayUtils.getPxOnHDpi(360));
        imageView.setImageResource(R.drawable.error_image);
        errorLayout.addView(imageView, cParams);

        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER_HORIZONTAL;
        tParams.topMargin = DisplayUtils.getPxOnHDpi(42);
        textView.setText("请确保网络的通畅，稍后刷新重试。");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(30));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b4b4b4));
        errorLayout.addView(textView, tParams);
    }

    /**
     * Does the alignment step of a pending move and throttles image loading while the list moves.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Smooth case: once smoothScrollToPosition has come to rest, the target's child index
            // is its adapter position minus the first visible position. For example, mIndex 12
            // with first visible 9 gives child 3; if its top is 400, the list smooth-scrolls by
            // 400 minus getPxOnHDpi(50).
            if (move) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && smoothScroll) {
                    move = false;
                    childIndex = mIndex - ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
                    if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                        top = recyclerView.getChildAt(childIndex).getTop();
                        recyclerView.smoothScrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
                    }
                }
            }
            // At idle, Glide's memory cache is cleared, a GC is requested, paused requests resume,
            // and view pager rows restart. Dragging and settling both pause Glide requests, which
            // are taken through the application context.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://列表滑动停止
                    try {
                        Glide.get(BaseApplication.getInstance()).clearMemory();
                        System.gc();
                        Glide.with(BaseApplication.getInstance()).resumeRequests();
                    }catch (Exception e){e.printStackTrace();}
                    startViewPagerViewHolder();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://被拖拽
                    try {
                        Glide.with(BaseApplication.getInstance()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://已经釋放
                    try {
                        Glide.with(BaseApplication.getInstance()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Instant case: the first onScrolled after scrollToPosition does the alignment. move
            // is cleared before the bounds check, so a target that is still not attached is
            // dropped and never aligned.
            if (move) {
                if (!smoothScroll) {
                    move = false;
                    childIndex = mIndex - ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
                    if (childIndex < 0 || childIndex >= recyclerView.getChildCount()) {
                        return;
                    }
                    recyclerView.scrollBy(0, recyclerView.getChildAt(childIndex).getTop() - DisplayUtils.getPxOnHDpi(50));
                }
            }
        }
    }

    /**
     * Returns the view's top edge in screen coordinates. Focused views in different rows can then
     * be compared whatever their parents are.
     */
    private int getYCoordinate(View v) {
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Scratch fields reused by loops in several methods. childIndex is also written by
     * ScrollListener.
     */
    int childIndex;
    View v;
    RecyclerView.ViewHolder holder;


    /**
     * Always returns true. When focus is in a ScrollerViewPager, the row holding focus gets the
     * left bounce. Otherwise it walks back by adapter position from the focused row and stops at
     * the first attached row that is a RecordHolder (selects its first item), an AI or
     * ScrollHorizontal holder (restores its focus), or a focusable view (selects that row). When
     * nothing matches, or the row is at position 0 or below, the focused view bounces.
     */
    private boolean handleBorderInLeft() {
        try {
            View focus = findFocus();
            View currentChild = null;
            if (focus != null) {
                if (focus instanceof ScrollerViewPager) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        v = recyclerView.getChildAt(i);
                        if (v != null && v.hasFocus()) {
                            SpringUtil.handleLeftEdge(v);
                            return true;
                        }
                    }
                    return true;
                }

                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    v = recyclerView.getChildAt(i);
                    if (v != null && v.hasFocus()) {
                        currentChild = v;
                        break;
                    }
                }
                if (currentChild != null) {
                    int lastPosition = recyclerView.getChildAdapterPosition(currentChild);
                    int firstVisibleItemPosition = recyclerView.getFirstVisiblePosition();
                    if (lastPosition > 0) {
                        for (int i = lastPosition - 1; i >= 0; i--) {
                            // Adapter positions are turned into child indexes by subtracting the
                            // first visible position. For example, focus at 7 with first visible 5
                            // checks child 1 for position 6. Rows that are not attached give null
                            // and are skipped.
                            View view = recyclerView.getChildAt(i - firstVisibleItemPosition);
                            if (view != null && recyclerView.getChildViewHolder(view) instanceof RecordHolder) {
                                RecordHolder holder = (RecordHolder) recyclerView.getChildViewHolder(view);
                                holder.recyclerView.setSelection(0);
                                return true;
                            } else if (view != null && recyclerView.getChildViewHolder(view) instanceof AIRecommendViewHolder) {
                                ((AIRecommendViewHolder) recyclerView.getChildViewHolder(view)).restoreFocusPosition();
                                return true;
                            }else if(view != null && recyclerView.getChildViewHolder(view) instanceof ScrollHorizontalViewHolder){
                                ((ScrollHorizontalViewHolder) recyclerView.getChildViewHolder(view)).restoreFocusPosition();
                                return true;
                            } else if (view != null && view.isFocusable()) {
                                recyclerView.setSelection(i);
                                return true;
                            }
                        }
                        SpringUtil.handleLeftEdge(recyclerView.findFocus());
                    } else {
                        SpringUtil.handleLeftEdge(recyclerView.findFocus());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The mirror of handleBorderInLeft, walking forward to the last adapter item and bouncing
     * right when nothing matches. An AI or ScrollHorizontal row restores its focus only when its
     * top is not above the current row. Otherwise it falls through to the separate focusable
     * check, which can still select that row by position.
     */
    private boolean handleBorderInRight() {
        try {
            View focus = findFocus();
            View currentChild = null;
            if (focus != null) {
                if (focus instanceof ScrollerViewPager) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        v = recyclerView.getChildAt(i);
                        if (v != null && v.hasFocus()) {
                            SpringUtil.handleRightEdge(v);
                            return true;
                        }
                    }
                    return true;
                }
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    v = recyclerView.getChildAt(i);
                    if (v != null && v.hasFocus()) {
                        currentChild = v;
                        break;
                    }
                }

                if (currentChild != null) {
                    int lastPosition = recyclerView.getChildAdapterPosition(currentChild);
                    int firstVisibleItemPosition = recyclerView.getFirstVisiblePosition();
                    if (lastPosition < adapter.getItemCount()) {
                        for (int i = lastPosition + 1; i < adapter.getItemCount(); i++) {
                            View view = recyclerView.getChildAt(i - firstVisibleItemPosition);
                            if (view != null && recyclerView.getChildViewHolder(view) instanceof RecordHolder) {
                                RecordHolder holder = (RecordHolder) recyclerView.getChildViewHolder(view);
                                holder.recyclerView.setSelection(0);
                                return true;
                            } else if (view != null && recyclerView.getChildViewHolder(view) instanceof AIRecommendViewHolder) {
                                AIRecommendViewHolder viewHolder = (AIRecommendViewHolder) recyclerView.getChildViewHolder(view);
                                if (viewHolder.itemView.getTop() >= currentChild.getTop()) {
                                    viewHolder.restoreFocusPosition();
                                    return true;
                                }
                            }else if(view != null && recyclerView.getChildViewHolder(view) instanceof ScrollHorizontalViewHolder){
                                ScrollHorizontalViewHolder viewHolder = (ScrollHorizontalViewHolder)recyclerView.getChildViewHolder(view);
                                if (viewHolder.itemView.getTop() >= currentChild.getTop()) {
                                    viewHolder.restoreFocusPosition();
                                    return true;
                                }
                            }
                            if (view != null && view.isFocusable()) {
                                recyclerView.setSelection(i);
                                return true;
                            }
                        }
                        SpringUtil.handleRightEdge(recyclerView.findFocus());
                    } else {
                        SpringUtil.handleRightEdge(recyclerView.findFocus());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    public int getNavId() {
        return navId;
    }

    /**
     * Applies the stored NavInfo again. Before the first updateUI it does nothing.
     */
    public void updateUI() {
        if (info != null) {
            updateUI(info);
        }
    }

    /**
     * info must not be null, since navId is read from it. The loader is hidden only when
     * infoItemBeanList is non-null, but the adapter always gets the new first-row count and data
     * and redraws every row.
     */
    public void updateUI(HomeNavInfoViewModel.NavInfo info) {
        if (adapter == null) return;
        this.info = info;
        navId = this.info.navId;
        isImageClear = true;
        if (info.infoItemBeanList != null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(GONE);
                loadingAnim.end();
            }
        }
        adapter.setFirstRowCount(info.firstLineItemCount);
        adapter.setData(info.layoutItemList, info.infoItemBeanList,info.title);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only attached children are visited. Record rows that are off-screen refresh when they are
     * bound again.
     */
    public void updateRecordViewHolder() {
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                v = recyclerView.getChildAt(i);
                holder = recyclerView.getChildViewHolder(v);
                if (holder instanceof RecordHolder) {
                    ViewHolderHelper.refreshRecordItem((RecordHolder) holder);
                }
            }
        }
    }


    /**
     * Gives the list focus, then selects the first attached child, in child order, that is not a
     * title row. Any exception is swallowed, leaving focus wherever requestFocus put it.
     */
    public void setFirstFocus() {
        try {
            if (recyclerView != null) {
                recyclerView.requestFocus();
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    v = recyclerView.getChildAt(i);
                    holder = recyclerView.getChildViewHolder(v);
                    if (!(holder instanceof TitleViewHolder)) {
                        recyclerView.setSelection(holder.getAdapterPosition());
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop(boolean smoothScroll) {
        // Position 0 passes move's range check only when the adapter has items. With an empty list
        // this does nothing.
        move(0, smoothScroll);
    }

    /**
     * Target adapter position of the latest move, which ScrollListener reads back. top and view
     * hold values measured during the alignment.
     */
    private int mIndex;
    int top;
    View view;


    /**
     * 滑到指定的位置
     *
     * @param n            指定的位置
     * @param smoothScroll 是否平滑滑动
     */
    private void move(int n, boolean smoothScroll) {
        // An out-of-range n is ignored and leaves smoothScroll and mIndex unchanged. Any scroll in
        // progress is stopped before the new one starts.
        if (adapter == null) return;
        if (recyclerView == null) return;
        if (n >= 0 && n < adapter.getItemCount()) {
            this.smoothScroll = smoothScroll;
            mIndex = n;
            recyclerView.stopScroll();
            if (!smoothScroll) {
                moveToPosition(n);
            } else {
                smoothMoveToPosition(n);
            }
        }
    }

    /**
     * 滑动至指定位置，有动画
     *
     * @param n 指定的位置
     */
    private void smoothMoveToPosition(int n) {

        int firstItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
        int lastItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getLastVisiblePosition();
        if (n < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            recyclerView.smoothScrollToPosition(n);

            move = true;
        } else if (n <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            recyclerView.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * 滑动至指定位置，无动画
     *
     * @param n 指定的位置
     */
    private void moveToPosition(int n) {
        try {
            int firstItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition();
            int lastItem = ((BaseLayoutManager) recyclerView.getLayoutManager()).getLastVisiblePosition();
            if (n < firstItem) {
                // 第一种可能:跳转位置在第一个可见位置之前
                recyclerView.scrollToPosition(n);
                move = true;
            } else if (n <= lastItem) {
                // 第二种可能:跳转位置在第一个可见位置之后
                view = recyclerView.getChildAt(n - firstItem);
                if (view != null) {
                    int top = view.getTop();
                    recyclerView.scrollBy(0, top - DisplayUtils.getPxOnHDpi(50));
                }
            } else {
                // 第三种可能:跳转位置在最后可见项之后
                recyclerView.scrollToPosition(n);
                move = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses every attached holder through the adapter, once. The flag stops repeat calls until
     * recoveryImage has run.
     */
    public void clearImage() {
        if (!isImageClear) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                adapter.pauseHolder(holder, holder.getAdapterPosition());
            }
            isImageClear = true;
        }
    }

    /**
     * Resumes every attached holder through the adapter, then marks images as present so the next
     * clearImage pauses them again.
     */
    public void recoveryImage() {
        if (isImageClear) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                adapter.resumeHolder(holder, holder.getAdapterPosition());
            }
            isImageClear = false;
        }
    }

    /**
     * The list stays as it is. Only the loader is hidden and stopped, and the error view is shown
     * on top.
     */
    public void showError(){
        loadingLayout.setVisibility(GONE);
        loadingAnim.end();
        errorLayout.setVisibility(VISIBLE);
    }


    /**
     * Starts every attached view pager row. It runs each time scrolling goes idle, and exceptions
     * are swallowed.
     */
    public void startViewPagerViewHolder() {
        try {
            if (recyclerView != null) {
                for(int i = 0; i < recyclerView.getChildCount(); i++){
                    v = recyclerView.getChildAt(i);
                    holder = recyclerView.getChildViewHolder(v);
                    if(holder instanceof ViewPagerViewHolder){
                        ((ViewPagerViewHolder) holder).start();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pool is static, so clearing it drops recycled holders for every instance. It is
        // cleared only when the hosting activity is finishing or being recreated for a
        // configuration change.
        if (getContext() instanceof Activity
                && (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isChangingConfigurations())) {
            recycledViewPool.clear();
        }
    }

    /**
     * The counterpart of startViewPagerViewHolder: stops every attached view pager row and
     * swallows exceptions.
     */
    public void stopViewPagerViewHolder() {
        try {
            if (recyclerView != null) {
                for(int i = 0; i < recyclerView.getChildCount(); i++){
                    v = recyclerView.getChildAt(i);
                    holder = recyclerView.getChildViewHolder(v);
                    if(holder instanceof ViewPagerViewHolder){
                        ((ViewPagerViewHolder) holder).stop();
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
