/*
 * Feeds a home-screen RecyclerView from two parallel lists indexed by adapter position. The layout
 * cells give each item's row and column span, and the navigation beans carry a viewtype that picks
 * the holder class. onCreateViewHolder and onBindViewHolder switch on the same type numbers, and
 * binding is delegated to ViewHolderHelper with one shared SpringSystem and the adapter's idle
 * flag. pauseHolder and resumeHolder are called from outside; they flip that flag and release or
 * reload a holder's images. Attach, detach and recycle hand holders to ViewHolderBinder and
 * ViewHolderRecycler, and every bind reads both lists at the same index.
 */
package cn.braletor.ott.app.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.holder2.AIRecommendViewHolder;
import cn.braletor.ott.app.home.holder2.BottomHolder;
import cn.braletor.ott.app.home.holder2.CircleTextHolder;
import cn.braletor.ott.app.home.holder2.CommonTextHolder;
import cn.braletor.ott.app.home.holder2.ExitHolder;
import cn.braletor.ott.app.home.holder2.HomeListHolder;
import cn.braletor.ott.app.home.holder2.HorizontalItemHolder;
import cn.braletor.ott.app.home.holder2.ImageFocusHolder;
import cn.braletor.ott.app.home.holder2.LayerHolder;
import cn.braletor.ott.app.home.holder2.PersonHolder;
import cn.braletor.ott.app.home.holder2.RecordHolder;
import cn.braletor.ott.app.home.holder2.ScrollHorizontalViewHolder;
import cn.braletor.ott.app.home.holder2.SpaceViewHolder;
import cn.braletor.ott.app.home.holder2.SwitcherViewHolder;
import cn.braletor.ott.app.home.holder2.TitleViewHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderBinder;
import cn.braletor.ott.app.home.holder2.ViewHolderRecycler;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.app.home.holder2.ViewPagerViewHolder;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class HomeNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeNavAdapter";
    /**
     * One spring system is created per adapter and handed to every bind, so all items' spring
     * animations share it.
     */
    final SpringSystem springSystem = SpringSystem.create();
    /**
     * Parallel to navItems: entry i gives the grid span of the item at position i. Both lists
     * start empty, so getItemCount is 0 before setData.
     */
    private List<LayoutItem> layoutItems = new ArrayList<>();
    private List<NavigationInfoItemBean> navItems = new ArrayList<>();
    /**
     * Passed to most binders. It is false until resumeHolder runs, and pauseHolder sets it back to
     * false. It is read at bind time, so a change reaches only holders bound afterwards.
     */
    private boolean idle = false;
    private String navName = "";
    /**
     * Scratch value recomputed on every type-9 bind; it carries nothing from one bind to the next.
     */
    private boolean inFirstRows = false;
    /**
     * Number of leading positions treated as the first rows for type 9; at 0 no position
     * qualifies.
     */
    private int firstRowCount = 0;
    /**
     * Passed only to the AI recommendation and scroll row holders when they are created.
     */
    private String epgId;
    private Context context;

    public HomeNavAdapter(Context context, String epgId) {
        this.context = context;
        this.epgId = epgId;
    }

    /**
     * Stores the caller's lists themselves, so later changes to them show through the adapter.
     * Redrawing the RecyclerView is left to the caller.
     */
    public void setData(List<LayoutItem> layoutItems, List<NavigationInfoItemBean> navItems, String navName) {
        this.layoutItems = layoutItems;
        this.navItems = navItems;
        this.navName = navName;
    }

    /**
     * Read on each type-9 bind, so a new value applies from the next bind of such an item.
     */
    public void setFirstRowCount(int firstRowCount) {
        this.firstRowCount = firstRowCount;
    }

    /**
     * Stamped onto each bean at bind time, so only items bound after the change carry the new
     * name.
     */
    public void setNavName(String navName) {
        this.navName = navName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 0 and 3 share one holder, as do 7 and 13. Types 10, 11 and any other unlisted
        // value fall through to the log and a HorizontalItemHolder, which matches the default
        // branch in onBindViewHolder.
        switch (viewType) {
            case 0:
            case 3:
                return new HorizontalItemHolder(viewGroup);
            case 1:
                return new TitleViewHolder(viewGroup);
            case 2:
                return new PersonHolder(viewGroup);
            case 4:
                return new RecordHolder(viewGroup);
            case 5:
                return new SwitcherViewHolder(viewGroup);
            case 6:
                return new ViewPagerViewHolder(viewGroup);
            case 7:
            case 13:
                return new HomeListHolder(viewGroup);
            case 8:
                return new BottomHolder(viewGroup);
            case 9:
                return new LayerHolder(viewGroup);
            case 12:
                return new SpaceViewHolder(viewGroup);
            case 14:
                return new CommonTextHolder(viewGroup);
            case 15:
                return new CircleTextHolder(viewGroup);
            case 16:
                return new AIRecommendViewHolder(viewGroup, epgId);
            case 17:
                return new ImageFocusHolder(viewGroup);
            case 18:
                return new ScrollHorizontalViewHolder(viewGroup, epgId);
            case 100:
                return new ExitHolder(viewGroup);
        }
        Lg.e(TAG, " unknow viewType : " + viewType);
        return new HorizontalItemHolder(viewGroup);
    }


    /**
     * Reads the type from navItems only; layoutItems plays no part. A null or empty list, or an
     * index past its end, yields 0. For example, position 5 with three nav items gives type 0 and
     * so a HorizontalItemHolder.
     */
    public int getItemViewType(int position) {
        if (navItems != null && navItems.size() > 0 && position < navItems.size()) {
            return navItems.get(position).getViewtype();
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            View itemView = holder.itemView;
            // Both lists are read at the same index; getItemCount keeps position below both sizes.
            final NavigationInfoItemBean navigationInfoItemBean = navItems.get(position);
            LayoutItem layoutItem = layoutItems.get(position);
            // Spans are set before binding so the holder is laid out at its grid size.
            applyLayoutParams(itemView, layoutItem);
            int itemViewType = getItemViewType(position);
            // These setters change the bean stored in navItems itself, so it keeps the name and
            // position of its latest bind.
            navigationInfoItemBean.setNavName(navName);
            navigationInfoItemBean.setNavPos(position);
            // The cast in each branch relies on onCreateViewHolder having built the matching
            // holder for the same type number.
            switch (itemViewType) {
                case 0:
                case 3:
                    ViewHolderHelper.bindCornerItem(context, idle, (HorizontalItemHolder) holder, navigationInfoItemBean, springSystem, layoutItems.get(position));

                    break;
                case 1:
                    ViewHolderHelper.bindSimpleTitle(context, idle, (TitleViewHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 2:
                    ViewHolderHelper.bindCircleItem(context, idle, (PersonHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 4:
                    ViewHolderHelper.bindRecordList(context, idle, (RecordHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 5:
                    ViewHolderHelper.bindSwitcherItem(context, idle, (SwitcherViewHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 6:
                    ViewHolderHelper.bindViewPagerItem(context, idle, (ViewPagerViewHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 7:
                case 13:
                    ViewHolderHelper.bindTextImageItem(context, idle, (HomeListHolder) holder, navigationInfoItemBean, springSystem, layoutItems.get(position));
                    break;
                case 8:
                    ViewHolderHelper.bindAllButtonItem(context, idle, (BottomHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 9:
                    // items within the first rows are flagged for the layer holder
                    inFirstRows = position <= this.firstRowCount - 1;
                    // inFirstRows is true exactly when position is below firstRowCount. With
                    // firstRowCount 4, positions 0 to 3 pass true and 4 onward pass false; at 0
                    // every position passes false.
                    ViewHolderHelper.bindAnimatedItem(context, inFirstRows, idle, (LayerHolder) holder, navigationInfoItemBean, springSystem, layoutItems.get(position));
                    break;
                case 12:
                    // 占位用
                    break;
                // Types 14, 15, 17 and 100 are bound without the idle flag.
                case 14:
                    ViewHolderHelper.bindTextStyle((CommonTextHolder) holder, navigationInfoItemBean);
                    break;
                case 15:
                    ViewHolderHelper.bindTextItem(context, (CircleTextHolder) holder, navigationInfoItemBean, springSystem);
                    break;
                case 16:
                    ViewHolderHelper.bindAIRecommendRow(context, idle, (AIRecommendViewHolder) holder, navigationInfoItemBean);
                    break;
                case 17:
                    ViewHolderHelper.bindImageFocusItem(context, (ImageFocusHolder) holder, navigationInfoItemBean, layoutItems.get(position), springSystem);
                    break;
                case 18:
                    ViewHolderHelper.bindScrollHorizontalRow(context, idle, (ScrollHorizontalViewHolder) holder, navigationInfoItemBean);
                    break;
                case 100:
                    ViewHolderHelper.bindExitButtons(context, (ExitHolder) holder, navigationInfoItemBean);
                    break;
                default:
                    // Reached for 10, 11 and other unlisted types. The cast holds because
                    // onCreateViewHolder built a HorizontalItemHolder for them.
                    Lg.e(TAG, "unknown view type : " + getItemViewType(position));
                    ViewHolderHelper.bindCornerItem(context, idle, (HorizontalItemHolder) holder, navigationInfoItemBean, springSystem, layoutItems.get(position));
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a holder cast that does not fit or an index past a list's end,
            // is printed and the item is left partly or wholly unbound, so one bad item does not
            // stop others from binding.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detach and recycle both pass the holder to ViewHolderRecycler, so a holder that is
        // detached and then recycled goes through it twice.
        ViewHolderRecycler.recycle(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Runs when a holder leaves the window, even if it is later reattached without a new bind;
        // onViewAttachedToWindow then rebinds it through ViewHolderBinder.
        ViewHolderRecycler.recycle(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Needs a real adapter position. A holder whose position is unknown (NO_POSITION), such
        // as one being removed, is not bound.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            // The position read at attach time indexes both lists, as in onBindViewHolder.
            ViewHolderBinder.bind(holder, navItems.get(position), layoutItems.get(position));
        }
    }

    /**
     * Clears idle for all later binds, then releases the holder's images. Only the first
     * matching instanceof branch runs.
     */
    public void pauseHolder(RecyclerView.ViewHolder holder, int position) {
        // Cleared even when holder is null.
        idle = false;
        if (holder != null) {
            if (holder instanceof HorizontalItemHolder) {
                HorizontalItemHolder horizontalItemHolder = (HorizontalItemHolder) holder;
                horizontalItemHolder.clearImage();
            } else if (holder instanceof PersonHolder) {
                PersonHolder personHolder = (PersonHolder) holder;
                personHolder.clearImage();
            } else if (holder instanceof ImageFocusHolder) {
                ImageFocusHolder focusHolder = (ImageFocusHolder) holder;
                focusHolder.clearImage();
            } else if (holder instanceof CircleTextHolder) {
                CircleTextHolder circleTextHolder = (CircleTextHolder) holder;
                circleTextHolder.clearImage();
            } else if (holder instanceof HomeListHolder) {
                HomeListHolder listHolder = (HomeListHolder) holder;
                listHolder.clearImage();
            } else if (holder instanceof RecordHolder) {
                RecordHolder recordHolder = (RecordHolder) holder;
                recordHolder.refreshChildren();
            } else if (holder instanceof ViewPagerViewHolder) {
                ViewPagerViewHolder viewPagerViewHolder = (ViewPagerViewHolder) holder;
                viewPagerViewHolder.pause();
            } else if (holder instanceof LayerHolder) {
                LayerHolder layerHolder = (LayerHolder) holder;
                layerHolder.clearImages();
            } else if (holder instanceof AIRecommendViewHolder) {
                AIRecommendViewHolder recommendViewHolder = (AIRecommendViewHolder) holder;
                recommendViewHolder.pauseChildren();
            } else if (holder instanceof ScrollHorizontalViewHolder) {
                ScrollHorizontalViewHolder scrollHorizontalViewHolder = (ScrollHorizontalViewHolder) holder;
                scrollHorizontalViewHolder.pauseChildren();
            }
        }
    }

    /**
     * Sets idle for all later binds and reloads images from navItems. ImageFocusHolder uses
     * getImgBack only, and LayerHolder uses both images. Exceptions are printed and dropped.
     */
    public void resumeHolder(RecyclerView.ViewHolder holder, int position) {
        // Set even when holder is null.
        idle = true;
        if (holder != null) {
            try {
                // position indexes navItems, so it has to be the holder's current adapter position
                // for the right image to load.
                if (holder instanceof HorizontalItemHolder) {
                    HorizontalItemHolder horizontalItemHolder = (HorizontalItemHolder) holder;
                    horizontalItemHolder.setImage(navItems.get(position).getImg());
                } else if (holder instanceof PersonHolder) {
                    PersonHolder personHolder = (PersonHolder) holder;
                    personHolder.setImage(navItems.get(position).getImg());
                } else if (holder instanceof ImageFocusHolder) {
                    ImageFocusHolder focusHolder = (ImageFocusHolder) holder;
                    focusHolder.setImage(navItems.get(position).getImgBack());
                } else if (holder instanceof CircleTextHolder) {
                    CircleTextHolder circleTextHolder = (CircleTextHolder) holder;
                    circleTextHolder.setImage(navItems.get(position).getImg());
                } else if (holder instanceof HomeListHolder) {
                    HomeListHolder listHolder = (HomeListHolder) holder;
                    listHolder.setImage(navItems.get(position).getImg());
                } else if (holder instanceof RecordHolder) {
                    RecordHolder recordHolder = (RecordHolder) holder;
                    // Record rows are refreshed through ViewHolderHelper first, then their
                    // children by index.
                    ViewHolderHelper.refreshRecordItem(recordHolder);
                    recordHolder.refreshChildrenByIndex();
                } else if (holder instanceof ViewPagerViewHolder) {
                    ViewPagerViewHolder viewPagerViewHolder = (ViewPagerViewHolder) holder;
                    viewPagerViewHolder.resume();
                } else if (holder instanceof SwitcherViewHolder) {
                    // Bound while not idle, the switcher has not loaded its first picture yet.
                    ((SwitcherViewHolder) holder).switcher.startSwitch();
                } else if (holder instanceof LayerHolder) {
                    LayerHolder layerHolder = (LayerHolder) holder;
                    layerHolder.setImages(navItems.get(position).getImgBack(), navItems.get(position).getImg());
                } else if (holder instanceof AIRecommendViewHolder) {
                    AIRecommendViewHolder recommendViewHolder = (AIRecommendViewHolder) holder;
                    recommendViewHolder.resumeChildren();
                } else if (holder instanceof ScrollHorizontalViewHolder) {
                    ScrollHorizontalViewHolder scrollHorizontalViewHolder = (ScrollHorizontalViewHolder) holder;
                    scrollHorizontalViewHolder.resumeChildren();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the item view's params to be HomeSpannableGridLayoutManager.LayoutParams; any other
     * type throws a ClassCastException, which onBindViewHolder catches. c gives the column span
     * and r the row span, so a cell with c 2 and r 1 covers two columns of one row.
     */
    private void applyLayoutParams(View itemView, LayoutItem layoutItem) {
        HomeSpannableGridLayoutManager.LayoutParams layoutParams = (HomeSpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        double c = layoutItem.getC();
        double r = layoutItem.getR();
        if (layoutParams.rowSpan != r || layoutParams.colSpan != c) {
            layoutParams.rowSpan = r;
            layoutParams.colSpan = c;
        }
        // Assigning the params back makes the view request a new layout, even when the spans were
        // unchanged.
        itemView.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {
        // Counts only positions present in both lists, so every bind can index both. For example,
        // 10 layout items and 8 nav items give 8; a null list gives 0.
        if (layoutItems != null && navItems != null) {
            return layoutItems.size() > navItems.size() ? navItems.size() : layoutItems.size();
        }
        return 0;
    }
}
