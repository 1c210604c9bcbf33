/*
 * Binds a vertical list of thumbnails, giving each row an equal share of the parent height. Rows
 * other than selectedPosition are dimmed by a cover view. Focusing a row scales it to 1.1, shows
 * its frame, hides its cover and reports the row through FocusChange. The keyConsumed flag, set
 * from outside, tells a row that is losing focus whether to leave its cover hidden. The adapter
 * keeps no layout state besides itemHeight.
 */
package cn.braletor.ott.app.home.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.SwitcherItemBean;
import cn.braletor.ott.lib.ImageFetcher;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.List;

public class SwitcherAdapter extends RecyclerView.Adapter<SwitcherAdapter.SwitcherViewHolder> {
    final SpringSystem springSystem = SpringSystem.create();
    private List<SwitcherItemBean> items;
    private int itemHeight;
    /**
     * The selected row is the one bound with its cover hidden. Callers change it and then rebind
     * rows to show the change.
     */
    private int selectedPosition = 0;
    private FocusChange focusChangeListener;
    /**
     * keyConsumed is shared by all rows. Each focus change resets it to false after reading it.
     */
    private boolean keyConsumed = false;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setKeyConsumed(boolean keyConsumed) {
        this.keyConsumed = keyConsumed;
    }

    public SwitcherAdapter(List<SwitcherItemBean> items, FocusChange focusChange) {
        this.items = items;
        this.focusChangeListener = focusChange;
    }

    @Override
    public SwitcherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer division, e.g. 503 px over 5 items gives 100 px rows with 3 px unused. An empty
        // list must not reach this point.
        itemHeight = parent.getHeight() / items.size();
        return new SwitcherViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(SwitcherViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(SwitcherViewHolder holder, final int position) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setTag(R.id.model, true);
        SwitcherItemBean itemBean = items.get(position);
        // Rows load the item's small image; the large image is shown elsewhere.
        ImageFetcher.getInstance().loadImage(itemBean.getSmallImage(), holder.image);
        final Spring spring;
        // Same spring reuse as in RecordAdapter: the spring is kept in the view tag and its old
        // listeners are dropped before new ones are added.
        if (holder.itemView.getTag(R.id.scaleSpring) != null) {
            spring = (Spring) holder.itemView.getTag(R.id.scaleSpring);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            holder.itemView.setTag(R.id.scaleSpring, spring);
        }
        final View focus = holder.focusImage;
        final View cover = holder.coverImage;
        if (position == selectedPosition) {
            cover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.VISIBLE);
        }
        spring.addListener(new Performer(holder.itemView, View.SCALE_X));
        spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The callback runs before the visual changes, for gain and loss alike.
                if (focusChangeListener != null) {
                    focusChangeListener.focusChange(position, hasFocus);
                }
                if (hasFocus) {
                    keyConsumed = false;
                    spring.setVelocity(0);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.1);
                    focus.setVisibility(View.VISIBLE);
                    cover.setVisibility(View.GONE);
                } else {
                    // When the flag is set, the row keeps its cover hidden as it loses focus, so
                    // the row just left still looks selected.
                    if (keyConsumed == false)
                        cover.setVisibility(View.VISIBLE);
                    keyConsumed = false;
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, to match setHasStableIds(true) in the caller.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class SwitcherViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView focusImage;
        public ImageView coverImage;

        public SwitcherViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.switcher_item, parent, false));
        }

        /**
         * Field initializers run before the body of the View constructor, so focusMargin is
         * already -10 when it is applied below.
         */
        int focusMargin = -10;

        public SwitcherViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.switcherImage);
            focusImage = (ImageView) itemView.findViewById(R.id.focus);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            // The frame is pulled 10 px outside the row on each side.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
            params.leftMargin = focusMargin;
            params.rightMargin = focusMargin;
            params.topMargin = focusMargin;
            params.bottomMargin = focusMargin;
            focusImage.setLayoutParams(params);
        }
    }

    /**
     * Called with the row position on every focus gain and loss of a bound row.
     */
    public interface FocusChange {
        public void focusChange(int position, boolean focus);
    }
}
