/*
 * Adapts a list of navigation item beans to a RecyclerView, choosing a holder class and a binding
 * routine from each bean's own view type. onCreateViewHolder and onBindViewHolder switch on the
 * same type values, so the cast in each bind branch relies on the matching holder having been
 * created; unlisted types fall back to HorizontalItemHolder in both. Every bound item view is
 * sized to the adapter-wide width and height. All holders share one SpringSystem and the imageShow
 * flag, which stopImageLoad and startImageLoad switch off and on while also clearing or loading
 * the image of a single holder. Recycled holders are handed to ViewHolderRecycler.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.holder2.BottomHolder;
import cn.braletor.ott.app.home.holder2.CircleTextHolder;
import cn.braletor.ott.app.home.holder2.CommonTextHolder;
import cn.braletor.ott.app.home.holder2.ExitHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderRecycler;
import cn.braletor.ott.app.home.holder2.HomeListHolder;
import cn.braletor.ott.app.home.holder2.HorizontalItemHolder;
import cn.braletor.ott.app.home.holder2.LayerHolder;
import cn.braletor.ott.app.home.holder2.PersonHolder;
import cn.braletor.ott.app.home.holder2.TitleViewHolder;
import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class HomeScrollAdapter extends RecyclerView.Adapter {


    private static final String TAG = "ScrollHorizontalAdapter";
    /**
     * Holds the bean of the most recent bind only; it is overwritten on every onBindViewHolder
     * call and is not read outside that method.
     */
    private NavigationInfoItemBean currentItem;
    /**
     * Default item size is 402 by 221, passed through DisplayUtils.getPxOnHDpi; setItemSize
     * replaces both values and applyLayoutParams applies them to each bound item view.
     */
    private int itemWidth = DisplayUtils.getPxOnHDpi(402);
    private int itemHeight = DisplayUtils.getPxOnHDpi(221);
    /**
     * Passed to most bind routines. It is false until setImageShow or startImageLoad sets it, and
     * stopImageLoad resets it, so it affects every later bind and not just one holder.
     */
    private boolean imageShow = false;

    /**
     * One spring system shared by all holders this adapter binds.
     */
    final SpringSystem springSystem = SpringSystem.create();
    private Context context;
    private List<NavigationInfoItemBean> items = new ArrayList<>();
    private String navName;


    public HomeScrollAdapter(Context context) {
        this.context = context;
    }

    public void setImageShow(boolean imageShow) {
        this.imageShow = imageShow;
    }


    /**
     * Only views bound after this call get the new size, because the size is applied in
     * onBindViewHolder.
     */
    public void setItemSize(int width, int height) {
        this.itemHeight = height;
        this.itemWidth = width;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list, and clearItems, act on the
     * same object. It must not be null, because getItemCount and onBindViewHolder read it without
     * a check.
     */
    public void setItems(List<NavigationInfoItemBean> items) {
        this.items = items;
    }


    /**
     * Empties the list object last given to setItems, which the caller may still hold, and does
     * not notify the RecyclerView.
     */
    public void clearItems() {
        items.clear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Several types share a holder class: common and reflection both use HorizontalItemHolder,
        // and the two list types use HomeListHolder. Unlisted types also get a
        // HorizontalItemHolder, which matches the cast in the default branch of onBindViewHolder.
        switch (viewType) {
            case ViewHolderHelper.common_viewType:
            case ViewHolderHelper.reflection_viewType:
                holder = new HorizontalItemHolder(parent);
                break;
            case ViewHolderHelper.person_viewType:
                holder = new PersonHolder(parent);
                break;
            case ViewHolderHelper.commonList_viewType:
            case ViewHolderHelper.commonList2_viewType:
                holder = new HomeListHolder(parent);
                break;
            case ViewHolderHelper.layer_viewType:
                holder = new LayerHolder(parent);
                break;
            case ViewHolderHelper.circle_text_viewType:
                holder = new CircleTextHolder(parent);
                break;
            case ViewHolderHelper.title_viewType:
                holder = new TitleViewHolder(parent);
                break;
            case ViewHolderHelper.bottom_viewType:
                holder = new BottomHolder(parent);
                break;
            case ViewHolderHelper.common_textView_ViewType:
                holder = new CommonTextHolder(parent);
                break;
            case ViewHolderHelper.app_exit_solid_viewType:
                holder = new ExitHolder(parent);
                break;
            default:
                Lg.e(TAG, " unknow viewType : " + viewType);
                holder = new HorizontalItemHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a null or empty list, or for a position at or past the end. Otherwise it
        // returns the bean's own view type.
        int viewType = 0;
        if (items != null && items.size() > 0) {
            if (position < items.size()) {
                viewType = items.get(position).getViewtype();
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception, such as a failed holder cast or a position past the list, is printed and
        // binding stops there. The layout size and bean updates made before the exception stay in
        // effect.
        try {
            View itemView = holder.itemView;
            currentItem = items.get(position);
            applyLayoutParams(itemView);
            // Writes the nav name and the adapter position into the bean itself, so the bean in
            // the caller's list carries them afterwards.
            currentItem.setNavName(navName);
            currentItem.setNavPos(position);
            // Types with no case here reach the default branch, which logs the type and binds a
            // corner item with images forced on, whatever imageShow holds.
            switch (getItemViewType(position)) {
                case ViewHolderHelper.common_viewType:
                    ViewHolderHelper.bindCornerItemSized(context, imageShow, (HorizontalItemHolder) holder, currentItem, springSystem, itemWidth, itemHeight);
                    break;
                case ViewHolderHelper.title_viewType:
                    ViewHolderHelper.bindSimpleTitle(context, imageShow, (TitleViewHolder) holder, currentItem, springSystem);
                    break;
                case ViewHolderHelper.commonList_viewType:
                case ViewHolderHelper.commonList2_viewType:
                    ViewHolderHelper.bindTextImageItemSized(context, imageShow, (HomeListHolder) holder, currentItem, springSystem, itemWidth, itemHeight);
                    break;
                case ViewHolderHelper.circle_text_viewType:
                    ViewHolderHelper.bindTextItem(context, (CircleTextHolder) holder, currentItem, springSystem);
                    break;
                case ViewHolderHelper.person_viewType:
                    ViewHolderHelper.bindCircleItem(context, imageShow, (PersonHolder) holder, currentItem, springSystem);
                    break;
                case ViewHolderHelper.bottom_viewType:
                    ViewHolderHelper.bindAllButtonItem(context, imageShow, (BottomHolder) holder, currentItem, springSystem);
                    break;
                case ViewHolderHelper.common_textView_ViewType:
                    ViewHolderHelper.bindTextStyle((CommonTextHolder) holder, currentItem);
                    break;
                case ViewHolderHelper.layer_viewType:
                // Layer and space items get only the size and bean updates made above.
                case ViewHolderHelper.space_viewType:
                    break;
                case ViewHolderHelper.app_exit_solid_viewType:
                    ViewHolderHelper.bindExitButtons(context, (ExitHolder) holder, currentItem);
                    break;
                default:
                    Lg.e(TAG, "unknown view type : " + getItemViewType(position));
                    ViewHolderHelper.bindCornerItemSized(context, true, (HorizontalItemHolder) holder, currentItem, springSystem, itemWidth, itemHeight);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ViewHolderRecycler.recycle(holder);
    }

    private void applyLayoutParams(View itemView) {
        // The cast requires RecyclerView.LayoutParams on the item view. onBindViewHolder is the
        // only caller, and it catches a failure here.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        itemView.setLayoutParams(layoutParams);
    }


    public void stopImageLoad(RecyclerView.ViewHolder holder, int position) {
        // Clears the adapter-wide flag before touching the holder, so every later bind also skips
        // images until startImageLoad runs. A null holder, or one of another type, only changes
        // the flag.
        imageShow = false;
        if (holder != null) {
            if (holder instanceof HorizontalItemHolder) {
                HorizontalItemHolder cornerItemHolder = (HorizontalItemHolder) holder;
                cornerItemHolder.clearImage();
            } else if (holder instanceof HomeListHolder) {
                HomeListHolder listItemHolder = (HomeListHolder) holder;
                listItemHolder.clearImage();
            }
        }

    }

    public void startImageLoad(RecyclerView.ViewHolder holder, int position) {
        // Sets the flag for all later binds, then loads the image of the bean at position into the
        // given holder. An index past the list is caught and printed.
        imageShow = true;
        if (holder != null) {
            try {
                if (holder instanceof HorizontalItemHolder) {
                    HorizontalItemHolder cornerItemHolder = (HorizontalItemHolder) holder;
                    cornerItemHolder.setImage(items.get(position).getImg());
                } else if (holder instanceof HomeListHolder) {
                    HomeListHolder listItemHolder = (HomeListHolder) holder;
                    listItemHolder.setImage(items.get(position).getImg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
