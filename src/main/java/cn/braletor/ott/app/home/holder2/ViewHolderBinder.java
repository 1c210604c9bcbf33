/*
 * Routes a ViewHolder to its binding step by runtime type, testing instanceof in a fixed order
 * where the first match wins, so a holder that is an instance of several listed classes takes the
 * earliest branch. AIRecommendViewHolder and ScrollHorizontalViewHolder receive the
 * NavigationInfoItemBean through their own bindData, which clears their cleared flag and loads
 * items. The LayoutItem goes only to the private static helpers. A holder of any type not listed
 * is left untouched.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.bean.NavigationInfoItemBean;

/**
 * viewholder绑定数据
 */
public class ViewHolderBinder {

	public static void bind(RecyclerView.ViewHolder viewHolder, NavigationInfoItemBean data,LayoutItem item) {

        if(viewHolder instanceof  ViewPagerViewHolder){
            bindResettable((ViewPagerViewHolder)viewHolder,data);
        }else if(viewHolder instanceof HorizontalItemHolder){
            bindGrid((HorizontalItemHolder)viewHolder,data,item);
        }else if(viewHolder instanceof PersonHolder){
            bindPoster((PersonHolder)viewHolder,data,item);
        }else if(viewHolder instanceof LayerHolder){
            bindVideo((LayerHolder) viewHolder, data, item);
        }else if(viewHolder instanceof RecordHolder){
            bindButton((RecordHolder) viewHolder, data);
        }else if(viewHolder instanceof AIRecommendViewHolder){
            ((AIRecommendViewHolder) viewHolder).bindData(data);
        }else if(viewHolder instanceof ScrollHorizontalViewHolder){
            ((ScrollHorizontalViewHolder) viewHolder).bindData(data);
        }
	}

    private static void bindButton(RecordHolder viewHolder, NavigationInfoItemBean data) {
    }

    private static void bindVideo(LayerHolder viewHolder, NavigationInfoItemBean data,LayoutItem mLayoutItem) {
    }

    private static void bindPoster(PersonHolder viewHolder, NavigationInfoItemBean data,LayoutItem mLayoutItem) {
    }

    private static void bindGrid(HorizontalItemHolder viewHolder, NavigationInfoItemBean data, LayoutItem mLayoutItem) {
    }

    private static void bindResettable(ViewPagerViewHolder viewHolder, NavigationInfoItemBean data) {
    }
}
