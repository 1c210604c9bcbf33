/*
 * Routes a holder detached from the window to a per-type handler by instanceof, where the first
 * match wins and unlisted types are ignored. For a ViewPagerViewHolder it calls stopSwitch, which
 * cancels the pending timed page advance so an off-screen pager stops switching.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;

public class ViewDetachedFromWindowHelper {
    public static void handleViewHolderDetached(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewPagerViewHolder) {
            handleViewPagerViewHolder((ViewPagerViewHolder) holder);
        } else if (holder instanceof CommonViewHolder) {
            handleCommonViewHolder((CommonViewHolder) holder);
        } else if (holder instanceof ListViewHolder) {
            handleListViewHolder((ListViewHolder) holder);
        } else if (holder instanceof PersonViewHolder) {
            handlePersonViewHolder((PersonViewHolder) holder);
        } else if (holder instanceof LayerViewHolder) {
            handleLayerViewHolder((LayerViewHolder) holder);
        } else if (holder instanceof RecordViewHolder) {
            handleRecordViewHolder((RecordViewHolder) holder);
        }
    }

    private static void handleCommonViewHolder(CommonViewHolder holder) {

    }

    private static void handleListViewHolder(ListViewHolder holder) {

    }

    private static void handlePersonViewHolder(PersonViewHolder holder) {

    }

    private static void handleLayerViewHolder(LayerViewHolder holder) {

    }

    private static void handleRecordViewHolder(RecordViewHolder holder) {
    }

    private static void handleViewPagerViewHolder(ViewPagerViewHolder holder) {
        // stopSwitch also sets isStop, so page selections made while the holder is detached do not
        // re-arm the timer until startSwitch runs.
        holder.stopSwitch();
    }
}
