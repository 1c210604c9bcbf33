/*
 * Shows a list of play-history records in a RecyclerView, where each row is sized from the parent
 * and draws either one record (title, episode text, progress bar) or an "all records" entry. When
 * there is more than one record, the "all" row is cut to a bar of DisplayUtils.getPxOnHDpi(96) px
 * and the other rows get the rest of the parent height. A single record fills the whole parent.
 * Each row reuses one spring, kept in its view tag, to scale up on focus. A click opens the full
 * history page or starts the record's own action. updateRecordView and resetHolder let callers
 * redraw or clear a holder's visibility state outside normal binding.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.RecordItemBean;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.Utils;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    /**
     * One spring system is shared by the springs of all rows of this adapter.
     */
    final SpringSystem springSystem = SpringSystem.create();
    private Context context;
    private List<RecordItemBean> records;
    /**
     * itemWidth and groupHeight are taken from the parent in onCreateViewHolder and read by every
     * later bind.
     */
    private int itemWidth;
    private int itemHeight;
    private int groupHeight;

    public RecordAdapter(Context context, List<RecordItemBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These are read again from the RecyclerView each time a holder is created, so binds use
        // the parent size seen at the most recent creation.
        itemWidth = parent.getWidth();
        groupHeight = parent.getHeight();
        // For example, a 600 px parent with several records gives 600 minus the 96-unit bar
        // height; with one record the row takes all 600 px.
        if(records.size()>1) {
            itemHeight = parent.getHeight() - DisplayUtils.getPxOnHDpi(96);
        }else{
            itemHeight = parent.getHeight();
        }
        Lg.d(" parent.getHeight() :  " + parent.getHeight() +" , parent.getWidth() : "+  parent.getWidth());
        return new RecordViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(RecordViewHolder holder, int position) {
        //基本数据
        final RecordItemBean bean = records.get(position);
        //item ViewHolder
        final RecordViewHolder item = holder;
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // This is recomputed from groupHeight on every bind, because the record count may have
        // changed since the holder was created.
        if(records.size()>1) {
            itemHeight = groupHeight - DisplayUtils.getPxOnHDpi(96);
        }else{
            itemHeight = groupHeight;
        }

        // Only the "all" row shrinks, and only when other rows exist. With two records in a 600 px
        // parent and bar height b, the "all" row is b and the record row is 600 - b, which adds up
        // to the parent height.
        if(records.size()>1 && bean.isAll()) {
            layoutParams.height = DisplayUtils.getPxOnHDpi(96);
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }else{
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // The view states and backgrounds here follow the same rules as
        // RecordViewHolder.bindContent.
        if (bean.isAll()) {
            item.hisLayout.setVisibility(View.GONE);
            item.allRecordView.setVisibility(View.VISIBLE);
            item.progressView.setVisibility(View.GONE);
            if(records.size()>1){
                item.backgroundImage.setImageResource(R.drawable.history_bg3);
            }else{
                item.backgroundImage.setImageResource(R.drawable.history_bg);
            }
        } else {
            item.hisLayout.setVisibility(View.VISIBLE);
            item.allRecordView.setVisibility(View.GONE);
            item.progressView.setVisibility(View.VISIBLE);
            item.backgroundImage.setImageResource(R.drawable.history_bg1);
            item.title.setText(records.get(position).getvName());
            item.number.setText(records.get(position).getsName());
            // The duration is drawn against the maximum of 100 set in the holder constructor.
            item.progressView.setCurrentCount(bean.getDuration());
        }
        // One spring per item view, kept in its tag across binds. Each focus gain restarts it at 1
        // with no velocity and grows it to 1.1.
        final Spring spring;
        if (item.itemView.getTag(R.id.scaleSpring) != null) {
            spring = (Spring) item.itemView.getTag(R.id.scaleSpring);
            // The stored spring keeps its listeners from earlier binds, so they are cleared first;
            // without that, each rebind would stack two more Performers on the same view.
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            item.itemView.setTag(R.id.scaleSpring, spring);
        }
        final View focusView = item.focusImage;
        spring.addListener(new Performer(item.itemView, View.SCALE_X));
        spring.addListener(new Performer(item.itemView, View.SCALE_Y));
        // The focus listener is replaced on every bind, so it always drives this bind's spring and
        // frame.
        item.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spring.setVelocity(0);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.1);
                    focusView.setVisibility(View.VISIBLE);
                } else {
                    focusView.setVisibility(View.GONE);
                    spring.setEndValue(1);
                }
            }
        });
        // The click listener captures the bean of this bind, and the context must be a
        // BaseActivity for the casts below to succeed.
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.isAll()){
                    // The "all" row reports the click through UmengHelper and then opens the
                    // play-history list page with no parameters.
                    UmengHelper.homePageClick(context,"推荐","555","全部记录","0",
                            bean.getAction());
                    ((BaseActivity)context).startActivity(Action.getActionName(Action.OPEN_PLAYHISTORY_LIST_PAGE),new String[0]);
                }else {
                    // A record row reports the click and starts the bean's own action, passing its
                    // action, epgId and vid as URL parameters named action, epgId and contentId.
                    UmengHelper.homePageClick(context,"推荐","555","一条记录","0",
                            bean.getAction());
                    ((BaseActivity)context).startActivity(bean.getAction(), new String[]{
                            Utils.getUrlParameter("action", "" + bean.getAction()),
                            Utils.getUrlParameter("epgId", "" + bean.getEpgId()),
                            Utils.getUrlParameter("contentId", "" + bean.getVid())}
                            );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    /**
     * Re-applies only the visibility and background rules for the record at position. Sizes,
     * texts, progress and listeners are left as the last bind set them.
     */
    public void updateRecordView(int position, RecordViewHolder holder) {
        boolean isAll = records.get(position).isAll();
        holder.bindContent(isAll,records.size());
    }

    /**
     * Hides all content areas of the holder, leaving only its background image.
     */
    public void resetHolder(RecordViewHolder holder) {
        holder.reset();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public View allRecordView;
        public View hisLayout;
        public TextView title;
        public TextView number;
        public ImageView focusImage;
        public ImageView backgroundImage;
        public GradientColorProgressView progressView;

        /**
         * Inflates record_item0 without attaching it to the parent; RecyclerView attaches the view
         * itself.
         */
        public RecordViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item0, parent, false));
        }

        public RecordViewHolder(View itemView) {
            super(itemView);
            allRecordView = itemView.findViewById(R.id.allRecord);
            hisLayout = itemView.findViewById(R.id.hisLayout);
            title = (TextView) itemView.findViewById(R.id.title);
            number = (TextView) itemView.findViewById(R.id.number);
            focusImage = (ImageView) itemView.findViewById(R.id.focus);
            backgroundImage = (ImageView) itemView.findViewById(R.id.switcherImage);
            progressView = (GradientColorProgressView) itemView.findViewById(R.id.progressView);
            // The progress bar is 3 units thick and scaled from 0 to 100.
            progressView.setSeekHeight(DisplayUtils.getPxOnHDpi(3));
            progressView.setMaxCount(100);
            // Negative margins of HomeApplication.focus_width let the focus frame reach past the
            // row on every side. The cast requires focusImage to sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
            params.leftMargin = -HomeApplication.focus_width;
            params.rightMargin = -HomeApplication.focus_width;
            params.topMargin = -HomeApplication.focus_width;
            params.bottomMargin = -HomeApplication.focus_width;
            focusImage.setLayoutParams(params);
        }

        /**
         * Hides the record texts, the "all" view and the progress bar, and sets the background to
         * a fixed resource.
         */
        private void reset() {
            backgroundImage.setImageResource(1007091878);
            hisLayout.setVisibility(View.GONE);
            allRecordView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }

        /**
         * The rules match those in bindItem.
         */
        private void bindContent(boolean isAll, int recordCount) {
            // Unlike bindItem, this leaves row size, texts, progress value and listeners
            // untouched.
            if (isAll) {
                hisLayout.setVisibility(View.GONE);
                allRecordView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                if(recordCount>1){
                    backgroundImage.setImageResource(R.drawable.history_bg3);
                }else {
                    backgroundImage.setImageResource(R.drawable.history_bg);
                }
            } else {
                hisLayout.setVisibility(View.VISIBLE);
                allRecordView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                backgroundImage.setImageResource(R.drawable.history_bg1);
            }
        }
    }
}
