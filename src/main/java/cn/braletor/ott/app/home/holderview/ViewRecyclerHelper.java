/*
 * Resets a holder when RecyclerView recycles it, so a reused cell shows no leftover content.
 * Pending image loads are cancelled with Glide.clear, texts are emptied and images are set to the
 * list_item_bg color. The holder type is picked by an instanceof chain where the first match wins.
 * After that, for any holder type, a Spring stored on the item view under scale_spring has all its
 * listeners removed.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.bean.NavigationInfoItemBean;

import com.bumptech.glide.Glide;
import com.facebook.rebound.Spring;

import java.util.ArrayList;
import java.util.List;

public class ViewRecyclerHelper {
    public static void handleViewHolderRecycled(RecyclerView.ViewHolder holder) {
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
        //移除添加在每个布局上面的旋转消息
        if(holder.itemView.getTag(R.id.scale_spring) != null){
            // Runs for every holder, including types no branch matched; the tag stays on the view
            // and only its listeners are dropped.
            Spring spring = (Spring)holder.itemView.getTag(R.id.scale_spring);
            spring.removeAllListeners();
        }
    }

    private static void handleCommonViewHolder(CommonViewHolder holder) {
        // Clearing before setting the background color keeps a late Glide load from overwriting
        // it.
        Glide.clear(holder.img);
        holder.text.setText("");
        holder.img.setImageResource(R.color.list_item_bg);
    }

    private static void handleListViewHolder(ListViewHolder holder) {
        Glide.clear(holder.img);
        holder.marqueeTextView.setText("");
        holder.marqueeTextView.alwaysRun = false;
        holder.img.setImageResource(R.color.list_item_bg);
    }

    private static void handlePersonViewHolder(PersonViewHolder holder) {
        Glide.clear(holder.img);
        holder.img.setImageResource(R.color.list_item_bg);
    }

    private static void handleLayerViewHolder(LayerViewHolder holder) {
        Glide.clear(holder.img);
        Glide.clear(holder.layer);
        holder.layer.setImageResource(R.color.list_item_bg);
        holder.text.setText("");
        holder.img.setImageResource(R.color.list_item_bg);
    }

    private static void handleRecordViewHolder(RecordViewHolder holder) {
        // Empties the list the adapter was given and notifies it so the inner list drops its
        // items; removeAllViews then detaches any child views still attached.
        holder.data.clear();
        holder.recordAdapter.notifyDataSetChanged();
        holder.recyclerView.removeAllViews();
    }

    private static void handleViewPagerViewHolder(ViewPagerViewHolder holder) {
        // Resets the pager to three empty beans, the same state the constructor builds, and then
        // stops the timed switching.
        List<NavigationInfoItemBean> data = new ArrayList<>();
        data.add(new NavigationInfoItemBean());
        data.add(new NavigationInfoItemBean());
        data.add(new NavigationInfoItemBean());
        holder.notifyData(data);
        holder.stopSwitch();
    }
}
