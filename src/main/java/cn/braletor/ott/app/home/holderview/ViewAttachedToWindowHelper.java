/*
 * Routes a holder that was just attached to the window to a per-type static handler chosen by
 * instanceof checks. It forwards the navigation bean and, for four of the six types, the layout
 * item. The checks run in a fixed order and stop at the first match. Holder types not listed fall
 * through with no action.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.bean.NavigationInfoItemBean;

public class ViewAttachedToWindowHelper {
    public static void handleViewHolderAttached(RecyclerView.ViewHolder holder, NavigationInfoItemBean infoItemBean, LayoutItem layoutItem) {
        // Because the first match wins, a class that extends another listed type goes to whichever
        // branch comes first.
        if (holder instanceof ViewPagerViewHolder) {
            handleViewPagerViewHolder((ViewPagerViewHolder) holder, infoItemBean);
        } else if (holder instanceof CommonViewHolder) {
            handleCommonViewHolder((CommonViewHolder) holder, infoItemBean,layoutItem);
        } else if (holder instanceof ListViewHolder) {
            handleListViewHolder((ListViewHolder) holder, infoItemBean,layoutItem);
        } else if (holder instanceof PersonViewHolder) {
            handlePersonViewHolder((PersonViewHolder) holder, infoItemBean,layoutItem);
        } else if (holder instanceof LayerViewHolder) {
            handleLayerViewHolder((LayerViewHolder) holder, infoItemBean,layoutItem);
        } else if (holder instanceof RecordViewHolder) {
            // The RecordViewHolder and ViewPagerViewHolder handlers receive no layout item.
            handleRecordViewHolder((RecordViewHolder) holder, infoItemBean);
        }
    }

    private static void handleCommonViewHolder(CommonViewHolder holder, NavigationInfoItemBean infoItemBean, LayoutItem layoutItem) {
    }

    private static void handleListViewHolder(ListViewHolder holder, NavigationInfoItemBean infoItemBean, LayoutItem layoutItem) {
    }

    private static void handlePersonViewHolder(PersonViewHolder holder, NavigationInfoItemBean infoItemBean, LayoutItem layoutItem) {

    }

    private static void handleLayerViewHolder(LayerViewHolder holder, NavigationInfoItemBean infoItemBean, LayoutItem layoutItem) {

    }

    private static void handleRecordViewHolder(final RecordViewHolder holder, NavigationInfoItemBean infoItemBean) {
    }

    private static void handleViewPagerViewHolder(ViewPagerViewHolder holder, NavigationInfoItemBean infoItemBean) {

    }
}
