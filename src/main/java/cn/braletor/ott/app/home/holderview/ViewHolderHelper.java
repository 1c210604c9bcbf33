/*
 * Binds home-screen items (NavigationInfoItemBean, sized by a LayoutItem or by explicit w and h)
 * onto the different view holders, and routes clicks on them. Many binders share one pattern:
 * reset labels and corner badges, fetch or reuse a rebound Spring kept in the item view's tag,
 * attach Backboard Performers that drive SCALE_X and SCALE_Y, then install focus and click
 * listeners. Gaining focus shows a frame and grows the view toward Util.getScaleFactor of its
 * width; losing focus springs it back to 1. Most click listeners call handleOnClick, which
 * dispatches on the item's Action. The record binders read the shared static
 * BaseApplication.newRecordBean.
 */
package cn.braletor.ott.app.home.holderview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.AppExitEvent;
import cn.braletor.ott.NewsStartEventBean;
import cn.braletor.ott.app.home.AppLaunchUtils;
import cn.braletor.ott.app.home.AreaActivity;
import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.HomeBaseAct;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.bean.RecordItemBean;
import cn.braletor.ott.app.home.bean.SwitcherItemBean;
import cn.braletor.ott.app.home.eventBean.ExitDialogDismissEvent;
import cn.braletor.ott.app.home.view.SwitcherViewWidget;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.DeviceUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewHolderHelper {
    /**
     * Passed as the first argument to the Lg calls in the exit button and news click branches.
     */
    private static final String TAG = "ViewHolderHelper";

    /**
     * Binds a poster tile whose placeholder comes from the layout item's getC and getR. With
     * doThings false only that placeholder is loaded and no listener is set, so the view keeps any
     * listeners from an earlier bind.
     */
    public static void handleViewHolder(final Context context, boolean doThings, final CommonViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem, LayoutItem layoutItem) {
        final View itemView = holder.itemView;
        // Shadow, label and all four badges are hidden first, because the view may be recycled
        // from another item. Each one is shown again below only when this item supplies a value.
        holder.shadow.setVisibility(View.GONE);
        holder.text.setVisibility(View.GONE);
        holder.ltCorner.setVisibility(View.GONE);
        holder.lbCorner.setVisibility(View.GONE);
        holder.rtCorner.setVisibility(View.GONE);
        holder.rbCorner.setVisibility(View.GONE);
        if(doThings) {
            if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
                holder.shadow.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(itemBean.getDisplayName());
            }
            final View focus = holder.focus;
            final ImageView posterImg = holder.img;
            final Spring spring3;
            // One Spring per item view is cached in the view tag under spring_field_id. On a
            // rebind its old Performers are removed, so the two added below are the only ones;
            // without this, each rebind would add another pair driving the same properties.
            if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                spring3.removeAllListeners();
            } else {
                spring3 = mSpringSystem.createSpring();
                itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
            }
            spring3.addListener(new Performer(itemView, View.SCALE_X));
            spring3.addListener(new Performer(itemView, View.SCALE_Y));
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // On focus the velocity is cleared and the value is set back to 1 before the
                    // new target is set, so each grow animation starts from normal size. On focus
                    // loss only the target changes, and the spring eases back from wherever it has
                    // got to.
                    if (hasFocus) {
                        focus.setVisibility(View.VISIBLE);
                        spring3.setVelocity(0);
                        spring3.setCurrentValue(1f);
                        spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                    } else {
                        focus.setVisibility(View.GONE);
                        spring3.setEndValue(1f);
                    }
                }
            });
            // The placeholder from getPlaceHolderImage(getC, getR) is passed to the remote load,
            // and it is used alone when the item has no image URL.
            if (!TextUtils.isEmpty(itemBean.getImg())) {
                ImageFetcher.getInstance().loadImage(itemBean.getImg(), posterImg, cn.braletor.ott.app.home.Util.getPlaceHolderImage(layoutItem.getC(), layoutItem.getR()));
            } else {

                ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage(layoutItem.getC(), layoutItem.getR()), posterImg);
            }

            // Every corner follows the same rule. A non-empty URL makes the badge visible and
            // loads it with loadImageAndUpdateSize. An empty one sets a transparent colour
            // resource and leaves the badge hidden from the reset above.
            if (!TextUtils.isEmpty(itemBean.getTopLeftCorner())) {
                holder.ltCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopLeftCorner(), holder.ltCorner);
            } else {
                holder.ltCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getTopRightCorner())) {
                holder.rtCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopRightCorner(), holder.rtCorner);
            } else {
                holder.rtCorner.setImageResource(R.color.text_bg_transparent);
            }

            if (!TextUtils.isEmpty(itemBean.getBottomLeftCorner())) {
                holder.lbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomLeftCorner(), holder.lbCorner);
            } else {
                holder.lbCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getBottomRightCorner())) {
                holder.rbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomRightCorner(), holder.rbCorner);
            } else {
                holder.rbCorner.setImageResource(R.color.text_bg_transparent);
            }

            // The listener captures this call's itemBean; rebinding the view replaces it, so a
            // click always goes to the item bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleOnClick(context, itemBean);
                }
            });
        } else {
            ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage(layoutItem.getC(), layoutItem.getR()), holder.img);
        }
    }

        /**
         * Same tile binding as the LayoutItem variant, but the placeholder comes from the w and h
         * arguments. Label, spring, focus, images, badges and click are set on every call, with no
         * branch that loads the placeholder alone.
         */
        public static void handleViewHolder(final Context context, boolean doThings, final CommonViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem, int w, int h) {
            final View itemView = holder.itemView;
            holder.shadow.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.ltCorner.setVisibility(View.GONE);
            holder.lbCorner.setVisibility(View.GONE);
            holder.rtCorner.setVisibility(View.GONE);
            holder.rbCorner.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
                    holder.shadow.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.VISIBLE);
                    holder.text.setText(itemBean.getDisplayName());
                }
                final View focus = holder.focus;
                final ImageView posterImg = holder.img;
                final Spring spring3;
                // The tagged spring is reused here exactly as in the other binders: its listeners
                // are cleared before this bind's Performers are added.
                if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                    spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                    spring3.removeAllListeners();
                } else {
                    spring3 = mSpringSystem.createSpring();
                    itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
                }
                spring3.addListener(new Performer(itemView, View.SCALE_X));
                spring3.addListener(new Performer(itemView, View.SCALE_Y));
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            focus.setVisibility(View.VISIBLE);
                            spring3.setVelocity(0);
                            spring3.setCurrentValue(1f);
                            spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                        } else {
                            focus.setVisibility(View.GONE);
                            spring3.setEndValue(1f);
                        }
                    }
                });
                // getPlaceHolderImage(w, h) gives the fallback both for the remote load and for
                // items without an image URL.
                if (!TextUtils.isEmpty(itemBean.getImg())) {
                    ImageFetcher.getInstance().loadImage(itemBean.getImg(), posterImg, cn.braletor.ott.app.home.Util.getPlaceHolderImage(w, h));
                } else {
                    ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage(w, h), posterImg);
                }

                if (!TextUtils.isEmpty(itemBean.getTopLeftCorner())) {
                    holder.ltCorner.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopLeftCorner(), holder.ltCorner);
                } else {
                    holder.ltCorner.setImageResource(R.color.text_bg_transparent);
                }
                if (!TextUtils.isEmpty(itemBean.getTopRightCorner())) {
                    holder.rtCorner.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopRightCorner(), holder.rtCorner);
                } else {
                    holder.rtCorner.setImageResource(R.color.text_bg_transparent);
                }

                if (!TextUtils.isEmpty(itemBean.getBottomLeftCorner())) {
                    holder.lbCorner.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomLeftCorner(), holder.lbCorner);
                } else {
                    holder.lbCorner.setImageResource(R.color.text_bg_transparent);
                }
                if (!TextUtils.isEmpty(itemBean.getBottomRightCorner())) {
                    holder.rbCorner.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomRightCorner(), holder.rbCorner);
                } else {
                    holder.rbCorner.setImageResource(R.color.text_bg_transparent);
                }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleOnClick(context, itemBean);
                }
            });
        }

    /**
     * Avatar tile. With doThings it sets the name, the focus scaling on the tagged spring, and the
     * avatar image. Without it, both the image and the reflection show R.drawable.avatar and the
     * reflection is hidden.
     */
    public static void handleAvatarViewHolder(final Context context, boolean doThings, final CommonViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem) {
        final View itemView = holder.itemView;
        if(doThings) {
            // The label is set directly with no visibility change, so a null or empty display name
            // simply leaves it blank.
            holder.text.setText(itemBean.getDisplayName());
            final Spring spring3;
            if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                spring3.removeAllListeners();
            } else {
                spring3 = mSpringSystem.createSpring();
                itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
            }
            final View focus = holder.focus;
            spring3.addListener(new Performer(itemView, View.SCALE_X));
            spring3.addListener(new Performer(itemView, View.SCALE_Y));
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        spring3.setVelocity(0);
                        focus.setVisibility(View.VISIBLE);
                        spring3.setCurrentValue(1f);
                        spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                    } else {
                        focus.setVisibility(View.GONE);
                        spring3.setEndValue(1f);
                    }
                }
            });
            // R.drawable.avatar is both the placeholder for the remote load and the image shown
            // when no URL is set.
            if (!TextUtils.isEmpty(itemBean.getImg())) {
                ImageFetcher.getInstance().loadImage(itemBean.getImg(), holder.img, R.drawable.avatar);
            } else {
                holder.img.setImageResource(R.drawable.avatar);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
    } else {
        holder.img.setImageResource(R.drawable.avatar);
        holder.reflection.setImageResource(R.drawable.avatar);
        holder.reflection.setVisibility(View.GONE);
        }
    }


    /**
     * Round portrait tile, with no doThings branch and no label. The corner badges are only hidden
     * here and never loaded, so they stay GONE for this holder.
     */
    public static void handleViewHolder(final Context context, boolean doThings, final PersonViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem springSystem) {
        final View itemView = holder.itemView;
        holder.ltCorner.setVisibility(View.GONE);
        holder.lbCorner.setVisibility(View.GONE);
        holder.rtCorner.setVisibility(View.GONE);
        holder.rbCorner.setVisibility(View.GONE);
        final Spring spring3;
        if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
            spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
            spring3.removeAllListeners();
        } else {
            spring3 = springSystem.createSpring();
            itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
        }
        final View focus = holder.focus;
        spring3.addListener(new Performer(itemView, View.SCALE_X));
        spring3.addListener(new Performer(itemView, View.SCALE_Y));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    spring3.setVelocity(0);
                    focus.setVisibility(View.VISIBLE);
                    spring3.setCurrentValue(1f);
                    spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                    // For one device model, matched case-insensitively against
                    // DeviceUtils.getDeviceModel, the parent ViewGroup is also asked to redraw 150
                    // ms after focus arrives. On every other model this step is skipped.
                    if(DeviceUtils.getDeviceModel().equalsIgnoreCase("rtd299x_tv030")){
                        ((ViewGroup)itemView.getParent()).postInvalidateDelayed(150);
                    }
                } else {
                    focus.setVisibility(View.GONE);
                    spring3.setEndValue(1f);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOnClick(context, itemBean);
            }
        });

        if (!TextUtils.isEmpty(itemBean.getImg())) {
            // loadCircleImage takes the placeholder before the target view, the reverse of
            // loadImage's order. cycle_placeholder is also the image used when there is no URL.
            ImageFetcher.getInstance().loadCircleImage(itemBean.getImg(), R.drawable.cycle_placeholder, holder.img);
        } else {
            holder.img.setImageResource(R.drawable.cycle_placeholder);
        }
    }

    /**
     * Round icon with a caption. Besides scaling and the frame, focus switches the caption between
     * home_text_color_check and home_text_color2, so its colour follows the current focus state.
     */
    public static void handleViewHolder(final Context context, final CircleTextViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem springSystem) {
        final View itemView = holder.itemView;
        final Spring spring3;
        if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
            spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
            spring3.removeAllListeners();
        } else {
            spring3 = springSystem.createSpring();
            itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
        }
        final View focus = holder.focus;
        spring3.addListener(new Performer(itemView, View.SCALE_X));
        spring3.addListener(new Performer(itemView, View.SCALE_Y));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    spring3.setVelocity(0);
                    focus.setVisibility(View.VISIBLE);
                    spring3.setCurrentValue(1f);
                    spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                    holder.textView.setTextColor(view.getResources().getColor(R.color.home_text_color_check));
                    if(DeviceUtils.getDeviceModel().equalsIgnoreCase("rtd299x_tv030")){
                        ((ViewGroup)itemView.getParent()).postInvalidateDelayed(150);
                    }
                } else {
                    focus.setVisibility(View.GONE);
                    spring3.setEndValue(1f);
                    holder.textView.setTextColor(view.getResources().getColor(R.color.home_text_color2));
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOnClick(context, itemBean);
            }
        });

        if (!TextUtils.isEmpty(itemBean.getImg())) {
            ImageFetcher.getInstance().loadCircleImage(itemBean.getImg(), R.drawable.cycle_placeholder, holder.img);
        } else {
            holder.img.setImageResource(R.drawable.cycle_placeholder);
        }
        // The caption falls back from display name to slogan. When both are empty the text is left
        // alone, so a recycled view keeps its previous caption.
        if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
            holder.textView.setText(itemBean.getDisplayName());
        } else if (!TextUtils.isEmpty(itemBean.getSlogan())) {
            holder.textView.setText(itemBean.getSlogan());
        }
    }

    /**
     * Only forwards the item's nav name to the holder.
     */
    public static void handleViewHolder(Context context, ScrollHorizontalViewHolder holder, NavigationInfoItemBean itemBean) {
        holder.setNavName(itemBean.getNavName());
    }

    /**
     * The title comes from getName, not from getDisplayName as on the other tiles.
     */
    public static void handleViewHolder(Context context, boolean doThings, TitleViewHolder holder, NavigationInfoItemBean itemBean, SpringSystem springSystem) {
        holder.title.setText(itemBean.getName());
    }

    /**
     * Rebuilds the watch-history row from scratch. It clears the holder's list, adds an entry for
     * BaseApplication.newRecordBean when one exists, always appends the 全部记录 (all records) entry
     * last, and refreshes the whole adapter. The list therefore holds one item when there is no
     * record and two when there is one, which is the shape handleViewHolder(RecordViewHolder)
     * works on.
     */
    public static void handleViewHolder(Context context, boolean doThings, RecordViewHolder holder, NavigationInfoItemBean itemBean, SpringSystem springSystem) {
        holder.data.clear();
        if (BaseApplication.newRecordBean != null) {

            int dur;
            // Progress as a whole percentage. A zero duration gives 0 instead of a division by
            // zero.
            if (BaseApplication.newRecordBean.getDuration() == 0) {
                dur = 0;
            } else {
                // Multiplying by 100L makes the product a long, so a large position cannot
                // overflow int before the division. Example: position 1500 of duration 6000 gives
                // 150000 / 6000 = 25.
                dur = (int) (100L * BaseApplication.newRecordBean.getCurrentPos() / BaseApplication.newRecordBean.getDuration());
            }

            String sName;
            // childType picks the subtitle. 0 shows the time reached, formatted by
            // TimeUtils.getCurTime3; 1 shows 观看至第N集 with N from getSid; any other value shows
            // 观看至第N期 with N from getPeriod.
            if (BaseApplication.newRecordBean.getChildType() == 0) {
                sName = "观看至" + TimeUtils.getCurTime3(BaseApplication.newRecordBean.getCurrentPos());
            } else if (BaseApplication.newRecordBean.getChildType() == 1) {
                sName = "观看至第" + BaseApplication.newRecordBean.getSid() + "集";
            } else {
                sName = "观看至第" + BaseApplication.newRecordBean.getPeriod() + "期";
            }

            // Vid and epgId are passed as text through String.valueOf; dur is the percentage
            // computed above.
            holder.data.add(new RecordItemBean(String.valueOf(BaseApplication.newRecordBean.getVid()), BaseApplication.newRecordBean.getVname(), sName, String.valueOf(BaseApplication.newRecordBean.getEpgId()), dur, BaseApplication.newRecordBean.getAction()));
        }
        // The all-records entry is added with or without a record, so the row is never empty.
        holder.data.add(new RecordItemBean("全部记录","",0,true));
        holder.recordAdapter.notifyDataSetChanged();
    }

    /**
     * Updates an already bound record row in place using item-level notifications, and relies on
     * the one- or two-item list the full binder builds. One item with a record present becomes
     * [record, all records] with a full refresh. One item with no record is left unchanged. Two
     * items with a record replace index 0. Two items without a record drop index 1 and turn index
     * 0 into the all-records entry.
     */
    public static void handleViewHolder(RecordViewHolder holder){
        // A size of 1 means only the all-records entry is present.
        if(holder.data.size() == 1){
            if (BaseApplication.newRecordBean != null) {
                holder.data.clear();
                int dur;
                if (BaseApplication.newRecordBean.getDuration() == 0) {
                    dur = 0;
                } else {
                    dur = (int) (100L * BaseApplication.newRecordBean.getCurrentPos() / BaseApplication.newRecordBean.getDuration());
                }

                String sName;
                if (BaseApplication.newRecordBean.getChildType() == 0) {
                    sName = "观看至" + TimeUtils.getCurTime3(BaseApplication.newRecordBean.getCurrentPos());
                } else if (BaseApplication.newRecordBean.getChildType() == 1) {
                    sName = "观看至第" + BaseApplication.newRecordBean.getSid() + "集";
                } else {
                    sName = "观看至第" + BaseApplication.newRecordBean.getPeriod() + "期";
                }

                holder.data.add(new RecordItemBean(String.valueOf(BaseApplication.newRecordBean.getVid()), BaseApplication.newRecordBean.getVname(), sName, String.valueOf(BaseApplication.newRecordBean.getEpgId()), dur, BaseApplication.newRecordBean.getAction()));
                holder.data.add(new RecordItemBean("全部记录","",0,true));
                holder.recordAdapter.notifyDataSetChanged();
            }
        } else {
            if (BaseApplication.newRecordBean != null) {
                int dur;
                if (BaseApplication.newRecordBean.getDuration() == 0) {
                    dur = 0;
                } else {
                    dur = (int) (100L * BaseApplication.newRecordBean.getCurrentPos() / BaseApplication.newRecordBean.getDuration());
                }

                String sName;
                if (BaseApplication.newRecordBean.getChildType() == 0) {
                    sName = "观看至" + TimeUtils.getCurTime3(BaseApplication.newRecordBean.getCurrentPos());
                } else if (BaseApplication.newRecordBean.getChildType() == 1) {
                    sName = "观看至第" + BaseApplication.newRecordBean.getSid() + "集";
                } else {
                    sName = "观看至第" + BaseApplication.newRecordBean.getPeriod() + "期";
                }

                holder.data.set(0,new RecordItemBean(String.valueOf(BaseApplication.newRecordBean.getVid()), BaseApplication.newRecordBean.getVname(), sName, String.valueOf(BaseApplication.newRecordBean.getEpgId()), dur, BaseApplication.newRecordBean.getAction()));
                holder.recordAdapter.notifyItemChanged(0);
            } else {
                // Example: [record, all] becomes [record] after remove(1), then set(0, …) turns it
                // into [all]. The removal is notified before the change, in the same order the
                // list was edited, so the adapter's positions match the data at each step.
                holder.data.remove(1);
                holder.recordAdapter.notifyItemRemoved(1);
                holder.data.set(0,new RecordItemBean("全部记录","",0,true));
                holder.recordAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Fills the switcher widget with four fixed image entries, each built with the same URL for
     * both constructor arguments. The images do not come from itemBean.
     */
    public static void handleViewHolder(Context context, boolean doThings, SwitcherViewHolder holder, NavigationInfoItemBean itemBean, SpringSystem springSystem) {
        List<SwitcherItemBean> data = new ArrayList<>();
        String url = "http://pic8.ptqy.gitv.tv/common/lego/20170215/0b4fa715f15a4162b4027447a8c13685.jpg";
        SwitcherItemBean switcherItemBean = new SwitcherItemBean(url, url);
        data.add(switcherItemBean);

        url = "http://pic2.ptqy.gitv.tv/common/lego/20170210/d40d7a5d403d431fa7cd7d30c96360d6.jpg";
        switcherItemBean = new SwitcherItemBean(url, url);
        data.add(switcherItemBean);

        url = "http://pic0.ptqy.gitv.tv/common/lego/20170220/4b23813aaaed4166b07449ff37a80269.jpg";
        switcherItemBean = new SwitcherItemBean(url, url);
        data.add(switcherItemBean);

        url = "http://pic7.ptqy.gitv.tv/common/lego/20170220/3930ece8d8bd4ed7ab6c80cddcb45c53.jpg";
        switcherItemBean = new SwitcherItemBean(url, url);
        data.add(switcherItemBean);

        SwitcherViewWidget switcherViewWidget = holder.switcherViewWidget;
        switcherViewWidget.setData(data);
        // setData runs on every bind before start or stop, so a rebind with doThings false still
        // replaces the data but leaves the widget stopped.
        if (doThings) {
            switcherViewWidget.startSwitch();
        } else {
            switcherViewWidget.stopSwitch();
        }
    }

    /**
     * Carousel tile. The spring scales the item view, but focus and click are handled on the inner
     * viewPager.
     */
    public static void handleViewHolder(final Context context, boolean doThings, final ViewPagerViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem springSystem) {
        final View itemView = holder.itemView;
        final Spring spring3;
        if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
            spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
            spring3.removeAllListeners();
        } else {
            spring3 = springSystem.createSpring();
            itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
        }
        final View focus = holder.focus;
        spring3.addListener(new Performer(holder.itemView, View.SCALE_X));
        spring3.addListener(new Performer(holder.itemView, View.SCALE_Y));
        // A null bean, null contents or an empty list all return here, after the spring setup. The
        // pager then gets no data and no focus or click listener from this bind, and get(0) below
        // depends on this check.
        if (itemBean == null || itemBean.getContents() == null || itemBean.getContents().size() <= 0) {
            return;
        }
        holder.notifyData(itemBean.getContents());

        holder.viewPager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Lg.d("--------------viewPager hasFocus-------------");
                    spring3.setVelocity(0);
                    spring3.setCurrentValue(1f);
                    spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                    focus.setVisibility(View.VISIBLE);
                    // Calling stopSwitch before startSwitch restarts the holder's switching each
                    // time the pager gains focus.
                    holder.stopSwitch();
                    holder.startSwitch();
                } else {
                    Lg.d("--------------viewPager loseFocus-------------");
                    focus.setVisibility(View.GONE);
                    spring3.setEndValue(1f);
                }
            }
        });
        // The title shows the first content's display name only, and is not updated here when the
        // pager moves to another page.
        holder.title.setText(itemBean.getContents().get(0).getDisplayName());
        holder.viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The clicked content is the pager's current page. It first receives the
                    // parent's nav name so handleOnClick reports it. An index outside contents
                    // throws; the exception is caught and printed, and the click does nothing.
                    itemBean.getContents().get(holder.viewPager.getCurrentItem()).setNavName(itemBean.getNavName());
                    handleOnClick(context, itemBean.getContents().get(holder.viewPager.getCurrentItem()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * List tile with a marquee caption. Every bind stops the marquee and sets the slow speed
     * before anything else, so a recycled view never keeps scrolling the previous item's text.
     * With doThings false only the getPlaceHolderImage2 placeholder is loaded.
     */
    public static void handleViewHolder(final Context context, final boolean doThings, final ListViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem, LayoutItem layoutItem) {
        final View itemView = holder.itemView;
        AlwaysMarqueeTextView marqueeTextView = holder.marqueeTextView;
        marqueeTextView.setVisibility(View.GONE);
        marqueeTextView.stopMarquee();
        marqueeTextView.setSlowMarqueeSpeed();
        holder.ltCorner.setVisibility(View.GONE);
        holder.lbCorner.setVisibility(View.GONE);
        holder.rtCorner.setVisibility(View.GONE);
        holder.rbCorner.setVisibility(View.GONE);
        if (doThings) {
            if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
                marqueeTextView.setVisibility(View.VISIBLE);
                marqueeTextView.setText(itemBean.getDisplayName());
            }
            final Spring spring3;
            if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                spring3.removeAllListeners();
            } else {
                spring3 = mSpringSystem.createSpring();
                itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
            }
            final View focus = holder.focus;
            final ImageView posterImg = holder.img;
            spring3.addListener(new Performer(itemView, View.SCALE_X));
            spring3.addListener(new Performer(itemView, View.SCALE_Y));
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        spring3.setVelocity(0);
                        spring3.setCurrentValue(1f);
                        spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                        focus.setVisibility(View.VISIBLE);
                        // The marquee scrolls only while the tile is focused. Losing focus stops
                        // it and restores home_text_color2.
                        marqueeTextView.setTextColor(context.getResources().getColor(R.color.home_text_color_check));
                        marqueeTextView.startMarquee();
                    } else {
                        focus.setVisibility(View.GONE);
                        spring3.setEndValue(1f);
                        marqueeTextView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
                        marqueeTextView.stopMarquee();
                    }
                }
            });
            // These list tiles use getPlaceHolderImage2 instead of getPlaceHolderImage, with the
            // same getC and getR arguments.
            if (!TextUtils.isEmpty(itemBean.getImg())) {
                ImageFetcher.getInstance().loadImage(itemBean.getImg(), posterImg, cn.braletor.ott.app.home.Util.getPlaceHolderImage2(layoutItem.getC(), layoutItem.getR()));
            } else {

                ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage2(layoutItem.getC(), layoutItem.getR()), posterImg);
            }

            if (!TextUtils.isEmpty(itemBean.getTopLeftCorner())) {
                holder.ltCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopLeftCorner(), holder.ltCorner);
            } else {
                holder.ltCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getTopRightCorner())) {
                holder.rtCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopRightCorner(), holder.rtCorner);
            } else {
                holder.rtCorner.setImageResource(R.color.text_bg_transparent);
            }

            if (!TextUtils.isEmpty(itemBean.getBottomLeftCorner())) {
                holder.lbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomLeftCorner(), holder.lbCorner);
            } else {
                holder.lbCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getBottomRightCorner())) {
                holder.rbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomRightCorner(), holder.rbCorner);
            } else {
                holder.rbCorner.setImageResource(R.color.text_bg_transparent);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lg.d("-------------w : " + holder.img.getWidth() + " , h : " + holder.img.getHeight());
                    handleOnClick(context, itemBean);
                }
            });
        } else {
            ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage2(layoutItem.getC(), layoutItem.getR()), holder.img);
        }
    }

    /**
     * List tile whose caption grows from one line to two on focus, with a focus frame resized to
     * cover both image and caption. The image area's height is set twice: first from an estimate
     * based on the layout item, then after layout from the measured item height minus
     * getPxOnHDpi(85).
     */
    public static void handleViewHolder(final Context context, final boolean doThings, final ListViewHolder2 holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem, LayoutItem layoutItem) {
        final View itemView = holder.itemView;
        final TextView textView = holder.textView;
        textView.setVisibility(View.GONE);
        holder.ltCorner.setVisibility(View.GONE);
        holder.lbCorner.setVisibility(View.GONE);
        holder.rtCorner.setVisibility(View.GONE);
        holder.rbCorner.setVisibility(View.GONE);
        // Caption colour, background and line count are reset to the unfocused state on every
        // bind, so a view recycled while focused does not keep the focused styling.
        textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
        textView.setBackgroundColor(context.getResources().getColor(R.color.text_bg_transparent));
        textView.setMaxLines(1);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
        // The estimate is 14.2 times getR minus 24 and 85, converted by getPxOnHDpi. The constant
        // passes through float and so sits slightly below 14.2. For getR 10 the expression is
        // 141.99999… − 109 = 32.99999…, which the int cast truncates to 32.
        lp.height = DisplayUtils.getPxOnHDpi((int) ((double) (float) 14.2 * layoutItem.getR() - 24 - 85));
        holder.imgLayout.setLayoutParams(lp);

        // Runs after the pending layout pass, when the item has a real height. Example: an item
        // 400 px high with getPxOnHDpi(85) of 85 gives an image area of 315. Params are reassigned
        // only when the height differs, which avoids an extra layout request. Any exception is
        // swallowed.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
                    if(lp.height != (holder.itemView.getHeight() - DisplayUtils.getPxOnHDpi(85))){
                        lp.height = holder.itemView.getHeight()-DisplayUtils.getPxOnHDpi(85);
                        holder.imgLayout.setLayoutParams(lp);
                    }
                } catch (Exception e){

                }
            }
        });

        if (doThings) {
            // The caption falls back from display name to slogan to name. If all three are empty
            // it stays hidden from the reset above.
            if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemBean.getDisplayName());
            } else if (!TextUtils.isEmpty(itemBean.getSlogan())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemBean.getSlogan());
            } else if (!TextUtils.isEmpty(itemBean.getName())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemBean.getName());
            }
            final Spring spring3;
            if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                spring3.removeAllListeners();
            } else {
                spring3 = mSpringSystem.createSpring();
                itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
            }
            final View focus = holder.focus;
            final ImageView posterImg = holder.img;
            spring3.addListener(new Performer(itemView, View.SCALE_X));
            spring3.addListener(new Performer(itemView, View.SCALE_Y));
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        spring3.setVelocity(0);
                        spring3.setCurrentValue(1f);
                        spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));

                        textView.setTextColor(context.getResources().getColor(R.color.home_text_color_check));
                        textView.setBackgroundColor(context.getResources().getColor(R.color.home_text_color_select_bg));
                        // The caption is allowed a second line, and the frame is sized in a posted
                        // runnable, after the text has been measured with its new line count.
                        textView.setMaxLines(2);
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // Focus may have moved before the runnable runs. In that case
                                    // the frame is neither resized nor shown.
                                    if(itemView.isFocused()) {
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
                                        // Frame height is the caption height plus the image
                                        // height, minus the frame's own top and bottom margins.
                                        // Example: caption 60, image 300 and margins of 10 each
                                        // give 340.
                                        lp.height = textView.getHeight() + holder.img.getHeight() - lp.bottomMargin - lp.topMargin;
                                        focus.setLayoutParams(lp);

                                        focus.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e){

                                }
                            }
                        });
                    } else {
                        // Losing focus hides the frame at once and restores the one-line caption
                        // with unfocused colours.
                        focus.setVisibility(View.GONE);
                        spring3.setEndValue(1f);

                        textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
                        textView.setBackgroundColor(context.getResources().getColor(R.color.text_bg_transparent));
                        textView.setMaxLines(1);
                    }
                }
            });
            if (!TextUtils.isEmpty(itemBean.getImg())) {
                ImageFetcher.getInstance().loadImage(itemBean.getImg(), posterImg, cn.braletor.ott.app.home.Util.getPlaceHolderImage2(layoutItem.getC(), layoutItem.getR()));
            } else {
                ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage2(layoutItem.getC(), layoutItem.getR()), posterImg);
            }

            if (!TextUtils.isEmpty(itemBean.getTopLeftCorner())) {
                holder.ltCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopLeftCorner(), holder.ltCorner);
            } else {
                holder.ltCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getTopRightCorner())) {
                holder.rtCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopRightCorner(), holder.rtCorner);
            } else {
                holder.rtCorner.setImageResource(R.color.text_bg_transparent);
            }

            if (!TextUtils.isEmpty(itemBean.getBottomLeftCorner())) {
                holder.lbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomLeftCorner(), holder.lbCorner);
            } else {
                holder.lbCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getBottomRightCorner())) {
                holder.rbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomRightCorner(), holder.rbCorner);
            } else {
                holder.rbCorner.setImageResource(R.color.text_bg_transparent);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lg.d("-------------w : " + holder.img.getWidth() + " , h : " + holder.img.getHeight());
                    handleOnClick(context, itemBean);
                }
            });
        } else {
            ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage2(layoutItem.getC(), layoutItem.getR()), holder.img);
        }
    }

    /**
     * Same binding as the LayoutItem variant of ListViewHolder2, but the image area starts at
     * height h and placeholders come from getPlaceHolderImage2(w, h). Text, spring, badges and
     * listeners are set on every call, with no branch that loads the placeholder alone.
     */
    public static void handleViewHolder(final Context context, boolean doThings, final ListViewHolder2 holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem, int w, int h) {
        final View itemView = holder.itemView;
        final TextView textView = holder.textView;
        textView.setVisibility(View.GONE);
        holder.ltCorner.setVisibility(View.GONE);
        holder.lbCorner.setVisibility(View.GONE);
        holder.rtCorner.setVisibility(View.GONE);
        holder.rbCorner.setVisibility(View.GONE);
        textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
        textView.setBackgroundColor(context.getResources().getColor(R.color.text_bg_transparent));
        textView.setMaxLines(1);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
        // h goes straight into the layout params as pixels, unlike the scaled estimate in the
        // LayoutItem variant. The posted runnable below still replaces it once the item is laid
        // out.
        lp.height = h;
        holder.imgLayout.setLayoutParams(lp);

        itemView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
                    if(lp.height != (holder.itemView.getHeight() - DisplayUtils.getPxOnHDpi(85))){
                        lp.height = holder.itemView.getHeight()-DisplayUtils.getPxOnHDpi(85);
                        holder.imgLayout.setLayoutParams(lp);
                    }
                } catch (Exception e){

                }
            }
        });

            if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemBean.getDisplayName());
            } else if (!TextUtils.isEmpty(itemBean.getSlogan())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemBean.getSlogan());
            } else if (!TextUtils.isEmpty(itemBean.getName())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(itemBean.getName());
            }
            final Spring spring3;
            if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                spring3 = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                spring3.removeAllListeners();
            } else {
                spring3 = mSpringSystem.createSpring();
                itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring3);
            }
            final View focus = holder.focus;
            final ImageView posterImg = holder.img;
            spring3.addListener(new Performer(itemView, View.SCALE_X));
            spring3.addListener(new Performer(itemView, View.SCALE_Y));
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        spring3.setVelocity(0);
                        spring3.setCurrentValue(1f);
                        spring3.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                        textView.setTextColor(context.getResources().getColor(R.color.home_text_color_check));
                        textView.setBackgroundColor(context.getResources().getColor(R.color.home_text_color_select_bg));
                        textView.setMaxLines(2);
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (itemView.isFocused()) {
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
                                        lp.height = textView.getHeight() + holder.img.getHeight() - lp.bottomMargin - lp.topMargin;
                                        focus.setLayoutParams(lp);

                                        focus.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        focus.setVisibility(View.GONE);
                        spring3.setEndValue(1f);

                        textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
                        textView.setBackgroundColor(context.getResources().getColor(R.color.text_bg_transparent));
                        textView.setMaxLines(1);
                    }
                }
            });
            if (!TextUtils.isEmpty(itemBean.getImg())) {
                ImageFetcher.getInstance().loadImage(itemBean.getImg(), posterImg, cn.braletor.ott.app.home.Util.getPlaceHolderImage2(w, h));
            } else {
                ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage2(w, h), posterImg);
            }

            if (!TextUtils.isEmpty(itemBean.getTopLeftCorner())) {
                holder.ltCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopLeftCorner(), holder.ltCorner);
            } else {
                holder.ltCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getTopRightCorner())) {
                holder.rtCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopRightCorner(), holder.rtCorner);
            } else {
                holder.rtCorner.setImageResource(R.color.text_bg_transparent);
            }

            if (!TextUtils.isEmpty(itemBean.getBottomLeftCorner())) {
                holder.lbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomLeftCorner(), holder.lbCorner);
            } else {
                holder.lbCorner.setImageResource(R.color.text_bg_transparent);
            }
            if (!TextUtils.isEmpty(itemBean.getBottomRightCorner())) {
                holder.rbCorner.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomRightCorner(), holder.rbCorner);
            } else {
                holder.rbCorner.setImageResource(R.color.text_bg_transparent);
            }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Lg.d("-------------w : " + holder.img.getWidth() + " , h : " + holder.img.getHeight());
                handleOnClick(context, itemBean);
            }
        });
    }

    /**
     * "All" button row. One spring per item view is kept in its tag across binds; focus swaps the
     * button image and text colour instead of showing a frame.
     */
    public static void handleViewHolder(Context context, boolean doThings, final BottomViewHolder holder, final NavigationInfoItemBean itemBean, SpringSystem mSpringSystem) {

        final View itemView = holder.itemView;
        // With doThings false nothing is bound, so text and listeners from an earlier bind stay in
        // place.
        if (doThings) {
            final Spring spring;
            if (null != itemView.getTag(com.tumblr.backboard.R.id.spring_field_id)) {
                spring = (Spring) itemView.getTag(com.tumblr.backboard.R.id.spring_field_id);
                spring.removeAllListeners();
            } else {
                spring = mSpringSystem.createSpring();
                itemView.setTag(com.tumblr.backboard.R.id.spring_field_id, spring);
            }
            final TextView textView = holder.text;
            final ImageView posterImg = holder.img;
            spring.addListener(new Performer(itemView, View.SCALE_X));
            spring.addListener(new Performer(itemView, View.SCALE_Y));
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        spring.setVelocity(0);
                        spring.setCurrentValue(1f);
                        spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                        // The button drawable is set only in these focus callbacks, not at bind
                        // time. Focus loss uses home_all_btn_color for the text rather than
                        // home_text_color2.
                        posterImg.setImageResource(R.drawable.all_btn_focus);
                        textView.setTextColor(context.getResources().getColor(R.color.home_text_color_check));
                    } else {
                        spring.setEndValue(1f);
                        posterImg.setImageResource(R.drawable.all_btn_unfocus);
                        textView.setTextColor(context.getResources().getColor(R.color.home_all_btn_color));
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleOnClick(context, itemBean);
                }
            });
            // An empty display name falls back to the literal 全部 (all).
            if (TextUtils.isEmpty(itemBean.getDisplayName())) {
                textView.setText("全部");
            } else {
                textView.setText(itemBean.getDisplayName());
            }
        }
    }

    /**
     * Layered tile. The background (getImgBack) goes into img and the foreground (getImg) into
     * layer. On focus the layer grows to 1.2 and moves up, while the layout and caption grow to
     * 1.08. needChangeClipAttr only controls turning clipping off on focus. Losing focus always
     * turns clipping back on through HomeBaseAct, so context must be a HomeBaseAct.
     */
    public static void handleViewHolder(Context context, boolean needChangeClipAttr, LayerViewHolder holder, NavigationInfoItemBean itemBean, SpringSystem mSpringSystem, LayoutItem layoutItem) {

        final View itemView = holder.itemView;
        // Five springs are created on every bind; none is stored in the view tag.
        final Spring spring = mSpringSystem.createSpring();
        final Spring layerSpring = mSpringSystem.createSpring();
        final Spring layerSpring1 = mSpringSystem.createSpring();
        final Spring spring1 = mSpringSystem.createSpring();
        final Spring spring2 = mSpringSystem.createSpring();
        final View focus = holder.focus;
        final ImageView layer = holder.layer;
        final ImageView posterImg = holder.img;
        final View layout = holder.layout;
        final View textLayout = holder.textLayout;
        final TextView textView = holder.text;
        holder.ltCorner.setVisibility(View.GONE);
        holder.lbCorner.setVisibility(View.GONE);
        holder.rtCorner.setVisibility(View.GONE);
        holder.rbCorner.setVisibility(View.GONE);
        //覆盖层
        textLayout.setVisibility(View.GONE);
        textView.setText("");

        // spring scales layout. spring1 scales the caption block and spring2 moves it vertically.
        // layerSpring scales the layer and layerSpring1 moves it vertically.
        spring.addListener(new Performer(layout, View.SCALE_X));
        spring.addListener(new Performer(layout, View.SCALE_Y));

        spring1.addListener(new Performer(textLayout, View.SCALE_X));
        spring1.addListener(new Performer(textLayout, View.SCALE_Y));
        spring2.addListener(new Performer(textLayout, View.TRANSLATION_Y));

        layerSpring.addListener(new Performer(layer, View.SCALE_X));
        layerSpring.addListener(new Performer(layer, View.SCALE_Y));
        layerSpring1.addListener(new Performer(layer, View.TRANSLATION_Y));

        // Both images start from a known state, the size placeholder for the background and
        // transparent for the layer. The loads at the end of the method replace them.
        ImageFetcher.getInstance().loadLocalImage(cn.braletor.ott.app.home.Util.getPlaceHolderImage(layoutItem.getC(), layoutItem.getR()), posterImg);
        layer.setImageResource(R.color.text_bg_transparent);
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Offsets use the view's height at the moment focus changes. Example with h = 300:
                // layerSpring1 targets (1.08 − 1.2) × 300 / 2 = −18 px, half the height difference
                // between scaling by 1.2 and by 1.08.
                int h = view.getHeight();
                if (hasFocus) {
                    layerSpring.setVelocity(0);
                    layerSpring.setCurrentValue(1f);
                    layerSpring.setEndValue(1.2);
                    layerSpring1.setEndValue((1.08 - 1.2) * h / 2);

                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(1.08);

                    //文字
                    spring1.setVelocity(0);
                    spring1.setCurrentValue(1f);
                    spring1.setEndValue(1.08);
                    // Example: with h = 300 and getPxOnHDpi(68) = 68, the caption moves down (300
                    // − 68) × 0.08 / 2 = 9.28 px.
                    spring2.setEndValue((h-DisplayUtils.getPxOnHDpi(68))*0.08/2);//68,文字高

                    focus.setVisibility(View.VISIBLE);
                    if (needChangeClipAttr) {
                        ((HomeBaseAct)context).setViewPageLayoutClip(false);
                    }
                } else {
                    // Losing focus sends all five targets back to rest (scales 1, offsets 0)
                    // without resetting velocity.
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                    spring1.setEndValue(1f);
                    spring2.setEndValue(0f);
                    layerSpring.setEndValue(1f);
                    layerSpring1.setEndValue(0f);
                    ((HomeBaseAct)context).setViewPageLayoutClip(true);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOnClick(context, itemBean);
            }
        });
        if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
            textView.setText(itemBean.getDisplayName());
            textLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(itemBean.getTopLeftCorner())) {
            holder.ltCorner.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopLeftCorner(), holder.ltCorner);
        } else {
            holder.ltCorner.setImageResource(R.color.text_bg_transparent);
        }
        if (!TextUtils.isEmpty(itemBean.getTopRightCorner())) {
            holder.rtCorner.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getTopRightCorner(), holder.rtCorner);
        } else {
            holder.rtCorner.setImageResource(R.color.text_bg_transparent);
        }

        if (!TextUtils.isEmpty(itemBean.getBottomLeftCorner())) {
            holder.lbCorner.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomLeftCorner(), holder.lbCorner);
        } else {
            holder.lbCorner.setImageResource(R.color.text_bg_transparent);
        }
        if (!TextUtils.isEmpty(itemBean.getBottomRightCorner())) {
            holder.rbCorner.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(itemBean.getBottomRightCorner(), holder.rbCorner);
        } else {
            holder.rbCorner.setImageResource(R.color.text_bg_transparent);
        }
        // When getImgBack is empty, the placeholder resource is set directly instead of going
        // through ImageFetcher.
        if (!TextUtils.isEmpty(itemBean.getImgBack())) {
            ImageFetcher.getInstance().loadImage(itemBean.getImgBack(), posterImg, cn.braletor.ott.app.home.Util.getPlaceHolderImage(layoutItem.getC(), layoutItem.getR()));
        } else {

            posterImg.setImageResource(cn.braletor.ott.app.home.Util.getPlaceHolderImage(layoutItem.getC(), layoutItem.getR()));
        }
        // The layer's placeholder is transparent, so only the background shows until the
        // foreground arrives or when getImg is empty.
        if (!TextUtils.isEmpty(itemBean.getImg())) {
            ImageFetcher.getInstance().loadImage(itemBean.getImg(), layer, R.color.text_bg_transparent);
        } else {
            layer.setImageResource(R.color.text_bg_transparent);
        }
    }

    /**
     * Content of the exit dialog. Both buttons post ExitDialogDismissEvent(true), but only OK
     * exits. context must be a BaseActivity for the finish cast.
     */
    public static void handleViewHolder(final Context context, AppExitSolidViewHolder holder, NavigationInfoItemBean itemBean) {
        TextView exitTv = holder.exitTextView;
        if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
            exitTv.setText(itemBean.getDisplayName());
        } else {
            exitTv.setText(exitTv.getResources().getString(R.string.home_exit_desc_text));
        }
        holder.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Lg.i(TAG, "CIBN高清影视应用正常退出!");
                // OK runs in this order: post AppExitEvent, report through UmengHelper, post the
                // dismiss event, finish the activity, and then call AppExit on the app manager
                // with the same context.
                EventBus.getDefault().post(new AppExitEvent());
                UmengHelper.onExitBtnClick(context);
                EventBus.getDefault().post(new ExitDialogDismissEvent(true));
                ((BaseActivity) context).finish();
                HomeApplication.getAppManager().AppExit(context);
            }
        });

        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only reports and dismisses; the activity stays open.
                UmengHelper.onGoonBtnClick(context);
                EventBus.getDefault().post(new ExitDialogDismissEvent(true));
            }
        });
    }

    /**
     * Plain text tile styled by the actionParams JSON: p1 sets the text size, p2 the colour and p3
     * the alignment. The defaults, getPxOnHDpi(34) and white, are applied before parsing, so a
     * missing or bad key, or JSON that will not parse, keeps them.
     */
    public static void handleViewHolder(CommonTextView holder, NavigationInfoItemBean itemBean) {
        TextView commonTextView = holder.commonTextView;
        // Falls back from display name to slogan to name. If all three are empty the previous text
        // stays.
        if (!TextUtils.isEmpty(itemBean.getDisplayName())) {
            commonTextView.setText(itemBean.getDisplayName());
        } else if (!TextUtils.isEmpty(itemBean.getSlogan())) {
            commonTextView.setText(itemBean.getSlogan());
        } else if (!TextUtils.isEmpty(itemBean.getName())) {
            commonTextView.setText(itemBean.getName());
        }
        commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(34));
        commonTextView.setTextColor(Color.WHITE);
        if (!TextUtils.isEmpty(itemBean.getActionParams())) {
            try {
                JSONObject jsonObject = new JSONObject(itemBean.getActionParams());
                if (jsonObject.has("p1")) {
                    String p1 = jsonObject.optString("p1", "");
                    // isDigitsOnly rejects signs and decimals, so "-5" or "40.5" keep the default
                    // size. A digit string too large for int throws in Integer.valueOf and is
                    // caught, which also keeps the default. Example: "40" sets getPxOnHDpi(40)
                    // pixels.
                    if(!TextUtils.isEmpty(p1)&&TextUtils.isDigitsOnly(p1)) {
                        try {
                            commonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(Integer.valueOf(p1)));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (jsonObject.has("p2")) {
                    String p2 = jsonObject.optString("p2", "");
                    if(!TextUtils.isEmpty(p2)) {
                        try {
                            // A missing # is added before parsing, so "FF0000" becomes "#FF0000".
                            // A string Color.parseColor rejects throws, is caught, and leaves the
                            // text white.
                            if(!p2.startsWith("#")){
                                p2 = "#" + p2;
                            }
                            commonTextView.setTextColor(Color.parseColor(p2));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (jsonObject.has("p3")) {
                    String p3 = jsonObject.optString("p3", "");
                    if(!TextUtils.isEmpty(p3)&&TextUtils.isDigitsOnly(p3)) {
                        try {
                            int g = Integer.valueOf(p3);
                            // 1 centres the text; 2 aligns it right; any other digit string,
                            // including 0, aligns it left. Every value except 1 also centres
                            // vertically.
                            if(g==1){
                                commonTextView.setGravity(Gravity.CENTER);
                            }else if(g==2){
                                commonTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            }else{
                                commonTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View type ids. 0 to 16 are consecutive, and the exit tile uses 100, outside that range.
     */
    public static final int common_viewType = 0;
    public static final int title_viewType = 1;
    public static final int person_viewType = 2;
    public static final int reflection_viewType = 3;
    public static final int record_viewType = 4;
    public static final int switcher_viewType = 5;
    public static final int viewpager_viewType = 6;
    public static final int commonList_viewType = 7;
    public static final int bottom_viewType = 8;
    public static final int layer_viewType = 9;
    public static final int persontag_viewType = 10;
    public static final int tag_viewType = 11;
    public static final int space_viewType = 12;
    public static final int commonList2_viewType = 13;
    public static final int common_textView_ViewType = 14;
    public static final int circle_text_viewType = 15;
    public static final int scroll_horizontal_viewType = 16;
    public static final int app_exit_solid_viewType = 100;

    /**
     * Handles a click on a tile. The click is first passed to UmengHelper.homePageClick with the
     * item's nav name, position, name, content id and action. The action then chooses one of four
     * outcomes: the area page, an installed app, the news event, or BaseActivity.startActivity
     * with URL parameters. That last case needs context to be a BaseActivity.
     */
    public static void handleOnClick(Context context, NavigationInfoItemBean itemBean) {
        UmengHelper.homePageClick(context, itemBean.getNavName(), itemBean.getNavPos() + "", itemBean.getName(), itemBean.getContentId(), itemBean.getAction());
        if (Action.createAction(itemBean.getAction()) == Action.OPEN_AREA_HOME_PAGE) {
            Intent intent = new Intent(context, AreaActivity.class);
            // AreaActivity receives the item's content id under the extra key epgId.
            intent.putExtra("epgId", itemBean.getContentId());
            context.startActivity(intent);
        } else if(Action.createAction(itemBean.getAction()) == Action.OPEN_SYSTEM_INSTALLED_APP){
            // The whole bean is handed to AppLaunchUtils.launchApp, which reads what it needs from
            // it.
            AppLaunchUtils.launchApp(context, itemBean);
        } else {
            String p1 = "";
            String p2 = "";
            String p3 = "";
            String ationUrl = "";
            // Missing or unparsable actionParams leave p1, p2 and p3 as empty strings, and
            // optString also returns an empty string for an absent key.
            if (!TextUtils.isEmpty(itemBean.getActionParams())) {
                try {
                    JSONObject jsonObject = new JSONObject(itemBean.getActionParams());
                    p1 = jsonObject.optString("p1", "");
                    p2 = jsonObject.optString("p2", "");
                    p3 = jsonObject.optString("p3", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each value is URL-encoded as UTF-8 on its own so it can travel as a single URL
            // parameter, and empty values stay empty. Example: "a b&c" becomes "a+b%26c". UTF-8 is
            // supported on every Java platform, so the UnsupportedEncodingException branches are
            // not reached.
            try {
                ationUrl = itemBean.getActionUrl();
                if (!TextUtils.isEmpty(ationUrl)) {
                    ationUrl = URLEncoder.encode(ationUrl, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(p1))
                    p1 = URLEncoder.encode(p1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(p2))
                    p2 = URLEncoder.encode(p2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(p3))
                    p3 = URLEncoder.encode(p3, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The news action only posts NewsStartEventBean and reports. Every other action goes
            // to BaseActivity.startActivity with seven URL parameters: epgId, contentId, action,
            // the three encoded action params, and the encoded actionUrl.
            if (Action.createAction(itemBean.getAction()) == Action.OPEN_THIRD_NEWS_PAGE){
                Lg.d(TAG, "-------call news sdk ! , curTime = " + System.currentTimeMillis());
                EventBus.getDefault().post(new NewsStartEventBean());
                UmengHelper.toNewsApp(context);
            } else {
                ((BaseActivity) context).startActivity(itemBean.getAction(),
                        Utils.getUrlParameter("epgId", String.valueOf(itemBean.getEpgId())),
                        Utils.getUrlParameter("contentId", String.valueOf(itemBean.getContentId())),
                        Utils.getUrlParameter("action", String.valueOf(itemBean.getAction())),
                        Utils.getUrlParameter("actionParam_p1", p1),
                        Utils.getUrlParameter("actionParam_p2", p2),
                        Utils.getUrlParameter("actionParam_p3", p3),
                        Utils.getUrlParameter("actionUrl", ationUrl));
            }
        }
    }

}
