/*
 * Undoes a ViewHolder's binding by runtime type, with instanceof tests in a fixed order where the
 * first match wins. ViewPagerViewHolder is released. AIRecommendViewHolder and
 * ScrollHorizontalViewHolder are reset, which empties their adapter and marks them cleared, so an
 * AI response arriving later is dropped and the next bindData loads again. Holders of a type not
 * listed are left as they are.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;

public class ViewHolderRecycler {

	public static void recycle(RecyclerView.ViewHolder holder) {

		if (holder instanceof ViewPagerViewHolder) {

            recycleResettable((ViewPagerViewHolder) holder);
        }else if(holder instanceof HorizontalItemHolder){
            recycleGrid((HorizontalItemHolder)holder);


        }else if(holder instanceof HomeListHolder){
            recycleListRow((HomeListHolder)holder);


        }else if(holder instanceof PersonHolder){
            recyclePoster((PersonHolder)holder);


        }else if(holder instanceof LayerHolder){

            recycleVideo((LayerHolder)holder);
        }else if(holder instanceof RecordHolder){

            recycleButton((RecordHolder)holder);
        }else if(holder instanceof AIRecommendViewHolder){
            ((AIRecommendViewHolder) holder).reset();
        }else if(holder instanceof ScrollHorizontalViewHolder){
            ((ScrollHorizontalViewHolder) holder).reset();
        }
	}

    private static void recycleGrid(HorizontalItemHolder holder) {
    }

    private static void recycleListRow(HomeListHolder holder) {
    }

    private static void recyclePoster(PersonHolder holder) {
    }

    private static void recycleVideo(LayerHolder holder) {
    }

    private static void recycleButton(RecordHolder holder) {
    }

    private static void recycleResettable(ViewPagerViewHolder viewHolder) {
        viewHolder.release();
    }
}
