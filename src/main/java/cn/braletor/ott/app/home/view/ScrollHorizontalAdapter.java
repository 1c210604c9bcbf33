/*
 * Supplies a RecyclerView with cards built from NavigationInfoItemBean entries and picks a holder
 * class from each bean's viewtype. The constructor fills the list with ten preset beans, and a
 * static counter makes successive instances alternate between a type 0 set and a taller type 7
 * set. Callers may then replace the list, the nav name and the card size. Each bind sizes the item
 * view, writes the nav name and position into the bean and passes it to ViewHolderHelper along
 * with one shared spring system.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.holderview.AppExitSolidViewHolder;
import cn.braletor.ott.app.home.holderview.BottomViewHolder;
import cn.braletor.ott.app.home.holderview.CircleTextViewHolder;
import cn.braletor.ott.app.home.holderview.CommonTextView;
import cn.braletor.ott.app.home.holderview.CommonViewHolder;
import cn.braletor.ott.app.home.holderview.LayerViewHolder;
import cn.braletor.ott.app.home.holderview.ListViewHolder2;
import cn.braletor.ott.app.home.holderview.PersonViewHolder;
import cn.braletor.ott.app.home.holderview.TitleViewHolder;
import cn.braletor.ott.app.home.holderview.ViewHolderHelper;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class ScrollHorizontalAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ScrollHorizontalAdapter";
    /**
     * Counts instances across the class, and its parity picks the constructor's branch: the first
     * instance gets type 0 beans, the second type 7, and so on.
     */
    private static int testInt = 0;
    private Context context;
    /**
     * Default card size of 402 by 221 HD-dpi units converted to pixels; setSize replaces it for
     * later binds.
     */
    private int itemWidth = DisplayUtils.getPxOnHDpi(402);
    private int itemHeight = DisplayUtils.getPxOnHDpi(221);
    private String navName;
    /**
     * Passed to ViewHolderHelper on most binds, so those holders share one spring system.
     */
    final SpringSystem springSystem = SpringSystem.create();
    private List<NavigationInfoItemBean> infoItemBeanList = new ArrayList<>();
    /**
     * Holds only the bean from the most recent bind and is overwritten on each onBindViewHolder
     * call.
     */
    private NavigationInfoItemBean infoItemBean;

    public ScrollHorizontalAdapter(Context context){
        this.context = context;

        // placeholder items, alternating between two layouts on each new instance
        if (testInt % 2 == 0) {
            for (int i = 0; i < 10; i++) {
                NavigationInfoItemBean infoItemBean = new NavigationInfoItemBean();
                infoItemBean.setViewtype(0);
                infoItemBean.setImg("http://203.0.113.10:8181/view/4b48bce84b10050b7c1585e90776fee3");
                infoItemBeanList.add(infoItemBean);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                NavigationInfoItemBean infoItemBean = new NavigationInfoItemBean();
                infoItemBean.setViewtype(7);
                infoItemBean.setImg("http://203.0.113.10:8181/view/ffea8229fb4fcd80888e52ff071e6a04");
                infoItemBean.setDisplayName("择天记TV版");
                infoItemBeanList.add(infoItemBean);
                // Switches this instance to 260 wide by 431 high HD-dpi units; repeating the call
                // for each item sets the same values.
                setSize(DisplayUtils.getPxOnHDpi(260), DisplayUtils.getPxOnHDpi(431));
            }
        }
        testInt++;
    }

    public void setSize(int w, int h) {
        itemHeight = h;
        itemWidth = w;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    /**
     * Swaps the list reference without notifying observers, so the caller must trigger a refresh;
     * getItemCount needs the list non-null.
     */
    public void setInfoItemBeanList(List<NavigationInfoItemBean> infoItemBeanList) {
        this.infoItemBeanList = infoItemBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types 0 and 3 share CommonViewHolder and types 7 and 13 share ListViewHolder2. Any
        // unlisted type, 12 included, is logged and falls back to CommonViewHolder, so a holder is
        // returned for every type.
        switch (viewType) {
            case 0:
            case 3:
                viewHolder = new CommonViewHolder(parent);
                break;
            case 7:
            case 13:
                viewHolder = new ListViewHolder2(parent);
                break;
            case 2:
                viewHolder = new PersonViewHolder(parent);
                break;
            case 9:
                viewHolder = new LayerViewHolder(parent);
                break;
            case 15:
                viewHolder = new CircleTextViewHolder(parent);
                break;
            case 1:
                viewHolder = new TitleViewHolder(parent);
                break;
            case 8:
                viewHolder = new BottomViewHolder(parent);
                break;
            case 14:
                viewHolder = new CommonTextView(parent);
                break;
            case 100:
                viewHolder = new AppExitSolidViewHolder(parent);
                break;
            default:
                Lg.e(TAG, " unknow viewType : " + viewType);
                viewHolder = new CommonViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's viewtype, or 0 when the list is null or empty or the position is past
        // its end; for example, position 12 in a 10-item list yields 0.
        return (infoItemBeanList != null && infoItemBeanList.size() > 0) ? (position < infoItemBeanList.size() ? infoItemBeanList.get(position).getViewtype() : 0) : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            View itemView = holder.itemView;
            // The bean itself is changed below, since navName and navPos are written into it on
            // every bind.
            infoItemBean = infoItemBeanList.get(position);
            // Sizing comes before dispatch, so every holder type gets the adapter's current width
            // and height, even types 9 and 12, which get no further binding.
            setItemSize(itemView);
            infoItemBean.setNavName(navName);
            infoItemBean.setNavPos(position);

            // Each cast must match the holder that onCreateViewHolder made for the same type. Only
            // types 0, 7 and 13 and the default branch get the item size, and type 3 or any
            // unknown type is bound through default as a CommonViewHolder.
            switch (getItemViewType(position)) {
                case 0:
                    ViewHolderHelper.handleViewHolder(context, true, (CommonViewHolder) holder, infoItemBean, springSystem, itemWidth, itemHeight);
                    break;
                case 1:
                    ViewHolderHelper.handleViewHolder(context, true, (TitleViewHolder) holder, infoItemBean, springSystem);
                    break;
                case 7:
                case 13:
                    ViewHolderHelper.handleViewHolder(context, true, (ListViewHolder2) holder, infoItemBean, springSystem, itemWidth, itemHeight);
                    break;
                case 2:
                    ViewHolderHelper.handleViewHolder(context, true, (PersonViewHolder) holder, infoItemBean, springSystem);
                    break;
                case 9:
                case 12:
                    break;
                case 8:
                    ViewHolderHelper.handleViewHolder(context, true, (BottomViewHolder) holder, infoItemBean, springSystem);
                    break;
                case 100:
                    ViewHolderHelper.handleViewHolder(context, (AppExitSolidViewHolder) holder, infoItemBean);
                    break;
                case 14:
                    ViewHolderHelper.handleViewHolder((CommonTextView) holder, infoItemBean);
                    break;
                case 15:
                    ViewHolderHelper.handleViewHolder(context, (CircleTextViewHolder) holder, infoItemBean, springSystem);
                    break;
                default:
                    Lg.e(TAG, "unknown view type : " + getItemViewType(position));
                    ViewHolderHelper.handleViewHolder(context, true, (CommonViewHolder) holder, infoItemBean, springSystem, itemWidth, itemHeight);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return infoItemBeanList.size();
    }

    private void setItemSize (View view) {
        // Requires the item view to already carry RecyclerView.LayoutParams; otherwise the cast
        // throws, and onBindViewHolder catches that.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        view.setLayoutParams(lp);
    }
}
