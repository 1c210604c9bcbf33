/*
 * Binds home-screen view holders to NavigationInfoItemBean data and turns clicks on them into
 * navigation. Most binders follow the same sequence. They reset the holder's child views, since a
 * holder may still carry state from an earlier item. They then reuse or create a rebound Spring
 * kept in the item view's tag under R.id.scaleSpring and wire it to Performers that scale the view
 * on focus. Images load through ImageFetcher, usually only while the isIdle flag is true. Every
 * click path ends in openNavigationTarget, which sends analytics and then opens an area page,
 * launches an installed app, or calls BaseActivity.startActivity with URL-encoded parameters. The
 * record-list binders share the static BaseApplication.newRecordBean, and refreshRecordItem
 * expects the list layout that bindRecordList builds.
 */
package cn.braletor.ott.app.home.holder2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.AppExitEvent;
import cn.braletor.ott.app.home.AppLaunchUtils;
import cn.braletor.ott.app.home.AreaActivity;
import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.HomeBaseAct;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.bean.RecordItemBean;
import cn.braletor.ott.app.home.bean.SwitcherItemBean;
import cn.braletor.ott.app.home.holder.FlagHolder;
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
	 * Log tag passed to Lg in the exit handler and the news-action branch.
	 */
	private final static String TAG = "ViewHolderHelper";
	/**
	 * View-type ids for the home adapters; each constant below holds a distinct value, and the ids
	 * 14 to 16 and 100 are declared out of numeric order.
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
	public static final int scroll_horizontal_viewType = 16;
	public static final int circle_text_viewType = 15;
	public static final int common_textView_ViewType = 14;
	
	public static final int app_exit_solid_viewType = 100;
	
	public static final int image_focus_viewType = 17;

	public static final int scroll_horizontal2_viewType = 18;
	
	/**
	 * Binds an image tile with an optional title and up to four corner badges. The main image
	 * loads only when isIdle is true; otherwise a transparent color is shown. Focus shows the
	 * border and scales the tile with the shared spring, and a click calls openNavigationTarget.
	 */
	public static void bindCornerItem(Context context, boolean isIdle, final HorizontalItemHolder holder,
	                                  NavigationInfoItemBean bean,
			SpringSystem mSpringSystem, LayoutItem item) {
		// Every optional child is hidden first so a recycled holder shows only what this bean
		// provides; each later block turns back on only the parts it fills.
		final View view = holder.itemView;
		holder.shadow.setVisibility(View.GONE);
		holder.title.setVisibility(View.GONE);
		holder.icon1.setVisibility(View.GONE);
		holder.icon2.setVisibility(View.GONE);
		holder.icon3.setVisibility(View.GONE);
		holder.icon4.setVisibility(View.GONE);
		// The shadow and title appear together, and only when the bean has a non-empty display
		// name.
		if(!TextUtils.isEmpty(bean.getDisplayName())){
			holder.shadow.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(bean.getDisplayName());
		}
		final View border = holder.border;
		border.setVisibility(View.GONE);
		final ImageView imageView = holder.image;

		// The spring is cached on the view so repeated binds reuse one spring. Its old listeners
		// are removed before new Performers are added; without this, each rebind would add another
		// pair of Performers driving the same properties.
		final Spring scaleSpring;
		if (view.getTag(R.id.scaleSpring) != null) {
			scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
			scaleSpring.removeAllListeners();
		} else {
			scaleSpring = mSpringSystem.createSpring();
			view.setTag(R.id.scaleSpring, scaleSpring);
		}

		// Both Performers read the same spring value, so X and Y always scale by the same factor.
		scaleSpring.addListener(new Performer(view, View.SCALE_X));
		scaleSpring.addListener(new Performer(view, View.SCALE_Y));
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus gain the spring is stopped and snapped to 1 before the new end value is
				// set, so the zoom always starts from normal size. The target comes from
				// Util.getScaleFactor of the view's current width.
				if (hasFocus) {
					border.setVisibility(View.VISIBLE);
					scaleSpring.setVelocity(0);
					scaleSpring.setCurrentValue(1);
					scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
				} else {
					// On focus loss only the end value changes, so the tile animates back from
					// whatever scale it had reached.
					border.setVisibility(View.GONE);
					// 始终回弹到原点（normal）1倍
					scaleSpring.setEndValue(1);
				}
			}
		});

		// The main image is fetched only when isIdle is true. In every other case it is set to the
		// transparent color, so a recycled view never keeps the previous item's picture.
		if(!TextUtils.isEmpty(bean.getImg())){
			if (isIdle) {
				ImageFetcher.getInstance().loadImage(bean.getImg(), imageView);
			} else {
				imageView.setImageResource(R.color.home_transparent);
			}
		}else{
			imageView.setImageResource(R.color.home_transparent);
		}
		// The four corner badges map to icon1 (top left), icon2 (top right), icon3 (bottom left)
		// and icon4 (bottom right). A badge is made visible only when its URL is non-empty, and it
		// is loaded with loadImageAndUpdateSize; an empty URL clears the image and leaves the
		// badge hidden.
		if(!TextUtils.isEmpty(bean.getTopLeftCorner())){
			holder.icon1.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(),
					holder.icon1);
		}else{
			holder.icon1.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getTopRightCorner())){
			holder.icon2.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(),
					holder.icon2);
		}else{
			holder.icon2.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getBottomLeftCorner())){
			holder.icon3.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(),
					holder.icon3);
		}else{
			holder.icon3.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getBottomRightCorner())){
			holder.icon4.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(),
					holder.icon4);
		}else{
			holder.icon4.setImageResource(R.color.home_transparent);
		}
		
		// The click handler captures this bind's context and bean, so a rebind replaces it with
		// one for the new item.
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openNavigationTarget(context, bean);
			}
		});
	}
	/**
	 * Variant of bindCornerItem that takes w and h instead of a LayoutItem. The title, border,
	 * spring, badge and click wiring are the same as in bindCornerItem.
	 */
	public static void bindCornerItemSized(Context context, boolean isIdle, final HorizontalItemHolder holder,
			NavigationInfoItemBean bean,SpringSystem mSpringSystem,int w,int h) {
	final View view = holder.itemView;
	holder.shadow.setVisibility(View.GONE);
	holder.title.setVisibility(View.GONE);
	holder.icon1.setVisibility(View.GONE);
	holder.icon2.setVisibility(View.GONE);
	holder.icon3.setVisibility(View.GONE);
	holder.icon4.setVisibility(View.GONE);
	if(!TextUtils.isEmpty(bean.getDisplayName())){
		holder.shadow.setVisibility(View.VISIBLE);
		holder.title.setVisibility(View.VISIBLE);
		holder.title.setText(bean.getDisplayName());
	}
	final View border = holder.border;
	border.setVisibility(View.GONE);
	final ImageView imageView = holder.image;
	
	final Spring scaleSpring;
	if (view.getTag(R.id.scaleSpring) != null) {
		scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
		scaleSpring.removeAllListeners();
	} else {
		scaleSpring = mSpringSystem.createSpring();
		view.setTag(R.id.scaleSpring, scaleSpring);
	}
	
	scaleSpring.addListener(new Performer(view, View.SCALE_X));
	scaleSpring.addListener(new Performer(view, View.SCALE_Y));
	
	view.setOnFocusChangeListener(new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				border.setVisibility(View.VISIBLE);
				scaleSpring.setVelocity(0);
				scaleSpring.setCurrentValue(1);
				scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
			} else {
				border.setVisibility(View.GONE);
				// 始终回弹到原点（normal）1倍
				scaleSpring.setEndValue(1);
			}
		}
	});
	
	if(!TextUtils.isEmpty(bean.getImg())){
			imageView.setImageResource(R.color.home_transparent);
	}else{
		imageView.setImageResource(R.color.home_transparent);
	}
	if(!TextUtils.isEmpty(bean.getTopLeftCorner())){
		holder.icon1.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(),
				holder.icon1);
	}else{
		holder.icon1.setImageResource(R.color.home_transparent);
	}
	
	if(!TextUtils.isEmpty(bean.getTopRightCorner())){
		holder.icon2.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(),
				holder.icon2);
	}else{
		holder.icon2.setImageResource(R.color.home_transparent);
	}
	
	if(!TextUtils.isEmpty(bean.getBottomLeftCorner())){
		holder.icon3.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(),
				holder.icon3);
	}else{
		holder.icon3.setImageResource(R.color.home_transparent);
	}
	
	if(!TextUtils.isEmpty(bean.getBottomRightCorner())){
		holder.icon4.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(),
				holder.icon4);
	}else{
		holder.icon4.setImageResource(R.color.home_transparent);
	}
	
	holder.itemView.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			openNavigationTarget(context, bean);
		}
	});
}

	/**
	 * Binds a title tile. Text, spring, focus handling, image and click listener are set up only
	 * when isIdle is true. When not idle, only the image and reflection are cleared and the
	 * reflection is hidden; the text and any listeners from the last idle bind stay as they were.
	 */
	public static void bindTitleItem(Context context, boolean isIdle, final HorizontalItemHolder holder,
			final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		
		final View view = holder.itemView;
		if (isIdle) {
			holder.title.setText(bean.getDisplayName());

			final Spring scaleSpring;
			if (view.getTag(R.id.scaleSpring) != null) {
				scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
				scaleSpring.removeAllListeners();
			} else {
				scaleSpring = mSpringSystem.createSpring();
				view.setTag(R.id.scaleSpring, scaleSpring);
			}
			final View border = holder.border;
			border.setVisibility(View.GONE);
			
			scaleSpring.addListener(new Performer(view, View.SCALE_X));
			scaleSpring.addListener(new Performer(view, View.SCALE_Y));
			
			view.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						scaleSpring.setVelocity(0);
						border.setVisibility(View.VISIBLE);
						scaleSpring.setCurrentValue(1);
						scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
					} else {
						border.setVisibility(View.GONE);
						// 始终回弹到原点（normal）1倍
						scaleSpring.setEndValue(1);
					}
				}
			});
			
			// The transparent color is passed as the placeholder, so the tile shows nothing until
			// the image arrives.
			if(!TextUtils.isEmpty(bean.getImg())){
				ImageFetcher.getInstance().loadImage(bean.getImg(), holder.image, R.color.home_transparent);
			}else{
				holder.image.setImageResource(R.color.home_transparent);
			}
			
			// 标题项点击不做处理
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		} else {
			holder.image.setImageResource(R.color.home_transparent);
			holder.reflection.setImageResource(R.color.home_transparent);
			holder.reflection.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds a circular image item from a PersonHolder. The corner badges are hidden and never
	 * shown again by this method. The circle image is loaded only when idle and the bean has an
	 * image.
	 */
	public static void bindCircleItem(Context context, boolean isIdle, final PersonHolder holder, final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		final View view = holder.itemView;
		holder.icon1.setVisibility(View.GONE);
		holder.icon2.setVisibility(View.GONE);
		holder.icon3.setVisibility(View.GONE);
		holder.icon4.setVisibility(View.GONE);
		final Spring scaleSpring;
		if (view.getTag(R.id.scaleSpring) != null) {
			scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
			scaleSpring.removeAllListeners();
		} else {
			scaleSpring = mSpringSystem.createSpring();
			view.setTag(R.id.scaleSpring, scaleSpring);
		}
		final View border = holder.border;
		border.setVisibility(View.GONE);
		
		scaleSpring.addListener(new Performer(view, View.SCALE_X));
		scaleSpring.addListener(new Performer(view, View.SCALE_Y));
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scaleSpring.setVelocity(0);
					border.setVisibility(View.VISIBLE);
					scaleSpring.setCurrentValue(1);
					scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
					// Only when the device model equals this string, ignoring case, the parent
					// ViewGroup is asked to redraw 150 ms after focus, once the scale animation
					// has begun. The cast assumes the item's parent is a ViewGroup.
					if (DeviceUtils.getDeviceModel().equalsIgnoreCase("rtd299x_tv030")) {
						ViewGroup mParentView = (ViewGroup) view.getParent();
						mParentView.postInvalidateDelayed(150);
					}

				} else {
					border.setVisibility(View.GONE);
					// 始终回弹到原点（normal）1倍
					scaleSpring.setEndValue(1);
				}
			}
		});
		
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openNavigationTarget(context, bean);
			}
		});
		
		
		if(!TextUtils.isEmpty(bean.getImg())){
			if (isIdle) {
				ImageFetcher.getInstance().loadCircleImage(bean.getImg(), holder.image);

			} else {
				holder.image.setImageResource(R.color.home_transparent);
			}
		}

	}
	
	/**
	 * Binds a circle image with a caption. The caption switches between two color resources on
	 * focus. Unlike bindCircleItem, the image is loaded regardless of any idle flag.
	 */
	public static void bindTextItem(Context context, final CircleTextHolder holder, final NavigationInfoItemBean bean,SpringSystem mSpringSystem) {
		
		final View view = holder.itemView;
		final Spring scaleSpring;
		if (view.getTag(R.id.scaleSpring) != null) {
			scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
			scaleSpring.removeAllListeners();
		} else {
			scaleSpring = mSpringSystem.createSpring();
			view.setTag(R.id.scaleSpring, scaleSpring);
		}
		final View border = holder.border;
		border.setVisibility(View.GONE);
		
		scaleSpring.addListener(new Performer(view, View.SCALE_X));
		scaleSpring.addListener(new Performer(view, View.SCALE_Y));
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scaleSpring.setVelocity(0);
					border.setVisibility(View.VISIBLE);
					scaleSpring.setCurrentValue(1);
					scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
					// The focused and unfocused text colors are two different resources, so both
					// branches must set the color; otherwise a recycled view keeps the last state.
					holder.title.setTextColor(v.getResources().getColor(R.color.home_text_color));
					if (DeviceUtils.getDeviceModel().equalsIgnoreCase("rtd299x_tv030")) {
						ViewGroup mParentView = (ViewGroup) view.getParent();
						mParentView.postInvalidateDelayed(150);
					}

				} else {
					border.setVisibility(View.GONE);
					// 始终回弹到原点（normal）1倍
					scaleSpring.setEndValue(1);
					holder.title.setTextColor(v.getResources().getColor(R.color.home_text_color2));
				}
			}
		});
		
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openNavigationTarget(context, bean);
			}
		});
		
		if(!TextUtils.isEmpty(bean.getImg())){
			ImageFetcher.getInstance().loadCircleImage(bean.getImg(), holder.image);
		}else{
			holder.image.setImageResource(R.color.home_transparent);
		}
		
		// The caption uses the display name first and the slogan second; when both are empty the
		// TextView keeps whatever text it already held.
		if(!TextUtils.isEmpty(bean.getDisplayName())){
			holder.title.setText(bean.getDisplayName());
		}else if(!TextUtils.isEmpty(bean.getSlogan())){
			holder.title.setText(bean.getSlogan());
		}
	}

	/**
	 * The AI recommend and horizontal scroll rows hand the title, idle flag and whole bean to the
	 * holder, which lays out its own children.
	 */
	public static void bindAIRecommendRow(Context context, boolean isIdle, AIRecommendViewHolder holder, NavigationInfoItemBean bean) {
		holder.setAdapterTitle(bean.getNavName());
		holder.setAdapterFlag(isIdle);
		holder.setResources(bean);
	}

	public static void bindScrollHorizontalRow(Context context, boolean isIdle, ScrollHorizontalViewHolder holder, NavigationInfoItemBean bean) {
		holder.setAdapterTitle(bean.getNavName());
		holder.setAdapterFlag(isIdle);
		holder.setResources(bean);
	}
	
	/**
	 * Binds a two-image item. The holder's image shows imgBack at rest over the image_back_bg
	 * background. The border is an ImageView that receives img only when focus arrives.
	 */
	public static void bindImageFocusItem(final Context context, final ImageFocusHolder holder, final NavigationInfoItemBean bean, LayoutItem item, SpringSystem mSpringSystem){
		holder.border.setVisibility(View.GONE);
		holder.image.setBackgroundResource(R.drawable.image_back_bg);
		final View view = holder.itemView;
		if(!TextUtils.isEmpty(bean.getImgBack())){
			ImageFetcher.getInstance().loadImage(bean.getImgBack(), holder.image);
		}else{
			holder.image.setImageResource(R.color.home_transparent);
		}
		final Spring scaleSpring;
		if (view.getTag(R.id.scaleSpring) != null) {
			scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
			scaleSpring.removeAllListeners();
		} else {
			scaleSpring = mSpringSystem.createSpring();
			view.setTag(R.id.scaleSpring, scaleSpring);
		}
		
		scaleSpring.addListener(new Performer(view, View.SCALE_X));
		scaleSpring.addListener(new Performer(view, View.SCALE_Y));
		
		holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					holder.border.setVisibility(View.VISIBLE);
					// The focus image is requested again on every focus gain, not once at bind
					// time, and is cleared to transparent when the bean has no img.
					if(!TextUtils.isEmpty(bean.getImg())){
						ImageFetcher.getInstance().loadImage(bean.getImg(), holder.border);
					}else{
						holder.border.setImageResource(R.color.home_transparent);
					}

					scaleSpring.setVelocity(0);
					scaleSpring.setCurrentValue(1);
					scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
					
				} else {
					holder.border.setVisibility(View.GONE);
					// 始终回弹到原点（normal）1倍
					scaleSpring.setEndValue(1);
				}
			}
		});
		
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openNavigationTarget(context, bean);
			}
		});
		
	}
	
	/**
	 * Only the bean's plain name is shown here, not the display name used by the other binders.
	 */
	public static void bindSimpleTitle(final Context context, boolean isIdle, TitleViewHolder holder, final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		holder.titleView.setText(bean.getName());
	}
	
	/**
	 * Rebuilds the record list from the shared BaseApplication.newRecordBean: at most one
	 * recent-record entry, always followed by a trailing "全部记录" entry, then a full adapter
	 * refresh.
	 */
	public static void bindRecordList(final Context context, boolean isIdle, RecordHolder holder, final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		holder.items.clear();
		if(BaseApplication.newRecordBean!=null){
			// Progress is a whole-number percentage. For example, currentPos 1800 and duration
			// 3600 give 1800*100/3600 = 50. A zero duration yields 0 instead of dividing by zero.
			// Multiplying by 100L makes the product long arithmetic before the division.
			int progress = BaseApplication.newRecordBean.getDuration()==0L?0:(int)(BaseApplication.newRecordBean.getCurrentPos()*100L/BaseApplication.newRecordBean.getDuration());
			String period = "";
					// The watched-position label depends on childType: 0 formats the current
					// position as a time through TimeUtils.getCurTime3, 1 shows the episode from
					// getSid, and any other value shows the issue from getPeriod.
					if(BaseApplication.newRecordBean.getChildType()==0){
						period = "观看至"+TimeUtils.getCurTime3(BaseApplication.newRecordBean.getCurrentPos());
					}else if(BaseApplication.newRecordBean.getChildType()==1){
						period = "观看至第"+BaseApplication.newRecordBean.getSid()+"集";
					}else{
						period = "观看至第"+BaseApplication.newRecordBean.getPeriod()+"期";
					}
			holder.items.add(new RecordItemBean(String.valueOf(BaseApplication.newRecordBean.getVid()),
					BaseApplication.newRecordBean.getVname(), period,
					String.valueOf(BaseApplication.newRecordBean.getEpgId()), 
					progress,
					BaseApplication.newRecordBean.getAction()));
		}
		// This entry, built with the boolean constructor flag set to true, is always last, so the
		// list has one item when there is no record and two when there is.
		holder.items.add(new RecordItemBean("全部记录", "", 0, true));
		// A full refresh is needed because the list was cleared and rebuilt rather than edited in
		// place.
		holder.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Updates the record list in place with targeted adapter notifications. It relies on the one-
	 * or two-item layout produced by bindRecordList.
	 */
	public static void refreshRecordItem(final RecordHolder holder){
		// One item means only the "全部记录" entry is present. If a record now exists, the list is
		// rebuilt to two items; if not, nothing changes.
		if(holder.items.size()==1){
			if(BaseApplication.newRecordBean!=null){
				holder.items.clear();
				int progress = BaseApplication.newRecordBean.getDuration()==0L?0:(int)(BaseApplication.newRecordBean.getCurrentPos()*100L/BaseApplication.newRecordBean.getDuration());
				String period = "";
				if(BaseApplication.newRecordBean.getChildType()==0){
					period = "观看至"+TimeUtils.getCurTime3(BaseApplication.newRecordBean.getCurrentPos());
				}else if(BaseApplication.newRecordBean.getChildType()==1){
					period = "观看至第"+BaseApplication.newRecordBean.getSid()+"集";
				}else{
					period = "观看至第"+BaseApplication.newRecordBean.getPeriod()+"期";
				}
						
						holder.items.add(new RecordItemBean(String.valueOf(BaseApplication.newRecordBean.getVid()),
								BaseApplication.newRecordBean.getVname(), period,
								String.valueOf(BaseApplication.newRecordBean.getEpgId()), 
								progress,
								BaseApplication.newRecordBean.getAction()));
						holder.items.add(new RecordItemBean("全部记录", "", 0, true));
						holder.adapter.notifyDataSetChanged();
					}
		}else{
			// Otherwise the two-item layout is assumed. A present record replaces item 0 and only
			// that row is refreshed.
			if(BaseApplication.newRecordBean!=null){
				int progress = BaseApplication.newRecordBean.getDuration()==0L?0:(int)(BaseApplication.newRecordBean.getCurrentPos()*100L/BaseApplication.newRecordBean.getDuration());
				String period = "";
				if(BaseApplication.newRecordBean.getChildType()==0){
					period = "观看至"+TimeUtils.getCurTime3(BaseApplication.newRecordBean.getCurrentPos());
				}else if(BaseApplication.newRecordBean.getChildType()==1){
					period = "观看至第"+BaseApplication.newRecordBean.getSid()+"集";
				}else{
					period = "观看至第"+BaseApplication.newRecordBean.getPeriod()+"期";
				}
				holder.items.set(0, new RecordItemBean(String.valueOf(BaseApplication.newRecordBean.getVid()),
						BaseApplication.newRecordBean.getVname(), period, String.valueOf(BaseApplication.newRecordBean.getEpgId()), progress, BaseApplication.newRecordBean.getAction()));
				holder.adapter.notifyItemChanged(0);
			}else{
				// With no record left, the trailing entry at index 1 is removed and index 0
				// becomes the "全部记录" entry, leaving one item. The adapter is told about the
				// removal before the change so its positions match the list after each step.
				holder.items.remove(1);
				holder.adapter.notifyItemRemoved(1);
				holder.items.set(0, (new RecordItemBean("全部记录", "", 0, true)));
				holder.adapter.notifyItemChanged(0);
			}
		}
	}
	
	/**
	 * Feeds the switcher widget a fixed list of four SwitcherItemBeans, each built with the same
	 * address for both fields. Rotation starts when isIdle is true and stops otherwise.
	 */
	public static void bindSwitcherItem(final Context context, boolean isIdle, SwitcherViewHolder holder, final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		List<SwitcherItemBean> contentBeans = new ArrayList<>();
		contentBeans.add(new SwitcherItemBean("http://pic8.ptqy.gitv.tv/common/lego/20170215/0b4fa715f15a4162b4027447a8c13685.jpg","http://pic8.ptqy.gitv.tv/common/lego/20170215/0b4fa715f15a4162b4027447a8c13685.jpg"));
		contentBeans.add(new SwitcherItemBean("http://pic2.ptqy.gitv.tv/common/lego/20170210/d40d7a5d403d431fa7cd7d30c96360d6.jpg","http://pic2.ptqy.gitv.tv/common/lego/20170210/d40d7a5d403d431fa7cd7d30c96360d6.jpg"));
		contentBeans.add(new SwitcherItemBean("http://pic0.ptqy.gitv.tv/common/lego/20170220/4b23813aaaed4166b07449ff37a80269.jpg","http://pic0.ptqy.gitv.tv/common/lego/20170220/4b23813aaaed4166b07449ff37a80269.jpg"));
		contentBeans.add(new SwitcherItemBean("http://pic7.ptqy.gitv.tv/common/lego/20170220/3930ece8d8bd4ed7ab6c80cddcb45c53.jpg","http://pic7.ptqy.gitv.tv/common/lego/20170220/3930ece8d8bd4ed7ab6c80cddcb45c53.jpg"));
		SwitcherViewWidget mSwitcher = holder.switcher;
		mSwitcher.setData(contentBeans);
		if (isIdle) {
			mSwitcher.startSwitch();
		} else {
			mSwitcher.stopSwitch();
		}
	}
	
	/**
	 * Binds a paging banner. Auto-play follows isIdle. The spring scales the whole item view, but
	 * the focus and click listeners sit on the inner viewPager, not on itemView.
	 */
	public static void bindViewPagerItem(final Context context, boolean isIdle, final ViewPagerViewHolder holder, final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		holder.setAutoPlay(isIdle);
		final View view = holder.itemView;
		final Spring scaleSpring;
		if (view.getTag(R.id.scaleSpring) != null) {
			scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
			scaleSpring.removeAllListeners();
		} else {
			scaleSpring = mSpringSystem.createSpring();
			view.setTag(R.id.scaleSpring, scaleSpring);
		}
		// The page indicator starts hidden and is shown only while the pager has focus.
		final View indicator = holder.indicator;
		indicator.setVisibility(View.GONE);
		
		scaleSpring.addListener(new Performer(holder.itemView, View.SCALE_X));
		scaleSpring.addListener(new Performer(holder.itemView, View.SCALE_Y));
		
		// Contents, listeners and the title are set only for a non-null bean with at least one
		// content item; otherwise the holder keeps its previous pager setup.
		if(null!=bean){
			if(bean.getContents()!=null&&bean.getContents().size()>0){
				holder.setContents(bean.getContents(),isIdle);
				holder.viewPager.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Lg.d("--------------viewPager hasFocus-------------");
							scaleSpring.setVelocity(0);
							scaleSpring.setCurrentValue(1);
							scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
							indicator.setVisibility(View.VISIBLE);
							holder.startScroll();
							holder.resetScroll();
						} else {
							Lg.d("--------------viewPager loseFocus-------------");
							indicator.setVisibility(View.GONE);
							// 始终回弹到原点（normal）1倍
							scaleSpring.setEndValue(1);
						}
					}
				});
				// The title shows the first content's display name at bind time and is not updated
				// here as pages change.
				holder.titleText.setText(bean.getContents().get(0).getDisplayName());
				holder.viewPager.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// The clicked page is taken from getCurrentItem. It is given the
							// parent row's nav name before navigating, so the analytics call in
							// openNavigationTarget reports the row. Any exception, such as an
							// index outside the contents list, is printed and the click is
							// dropped.
							bean.getContents().get(holder.viewPager.getCurrentItem()).setNavName(bean.getNavName());
							openNavigationTarget(context, bean.getContents().get(holder.viewPager.getCurrentItem()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Binds an image-above-text list item. The text shows a fallback chain of labels, the image
	 * area is sized from the layout item, and focus expands the caption and sizes a highlight
	 * frame after layout.
	 */
	public static void bindTextImageItem(final Context context, boolean isIdle, final HomeListHolder holder, final NavigationInfoItemBean bean,
			SpringSystem mSpringSystem, LayoutItem item) {
		final View view = holder.itemView;
		final TextView textView = holder.textView;
		textView.setVisibility(View.GONE);
		holder.icon1.setVisibility(View.GONE);
		holder.icon2.setVisibility(View.GONE);
		holder.icon3.setVisibility(View.GONE);
		holder.icon4.setVisibility(View.GONE);
		// The caption is reset to the unfocused style (second text color, transparent background,
		// one line) so a recycled view does not start in the focused look.
		textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
		textView.setBackgroundColor(context.getResources().getColor(R.color.home_transparent));
		textView.setMaxLines(1);
		
		RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
		// The first height estimate comes from item.getR() in HDpi units before conversion to
		// pixels. For example, r = 30 gives (int)(14.2*30 - 24 - 85) = (int)(426 - 109) = 317,
		// which getPxOnHDpi then scales.
		int height = (int) ((double) 14.2f * item.getR() - (12*2) - (42+43));
		imageLayoutParam.height = DisplayUtils.getPxOnHDpi(height);
		holder.imageLayout.setLayoutParams(imageLayoutParam);
		// After layout, the posted runnable replaces that estimate with the item's real height
		// minus getPxOnHDpi(42+43). It writes new params only when the value differs, avoiding an
		// extra layout pass. Any exception in it is swallowed.
		view.post(new Runnable() {
			public void run() {
				try{
					RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
					if(imageLayoutParam.height!=(view.getHeight()-DisplayUtils.getPxOnHDpi(42+43))){
						imageLayoutParam.height=(view.getHeight()-DisplayUtils.getPxOnHDpi(42+43));
						holder.imageLayout.setLayoutParams(imageLayoutParam);
					}
				}catch(Exception e){}
			}
		});
		// The caption uses the first non-empty of display name, slogan and name. If all three are
		// empty it stays hidden from the reset above.
		if (!TextUtils.isEmpty(bean.getDisplayName())) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(bean.getDisplayName());
		} else if (!TextUtils.isEmpty(bean.getSlogan())) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(bean.getSlogan());
		} else {
			if(!TextUtils.isEmpty(bean.getName())){
				textView.setVisibility(View.VISIBLE);
				textView.setText(bean.getName());
			}
		}

		
		final Spring scaleSpring;
		if (view.getTag(R.id.scaleSpring) != null) {
			scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
			scaleSpring.removeAllListeners();
		} else {
			scaleSpring = mSpringSystem.createSpring();
			view.setTag(R.id.scaleSpring, scaleSpring);
		}
		final View border = holder.focus;
		border.setVisibility(View.GONE);
		final ImageView imageView = holder.image;
		
		scaleSpring.addListener(new Performer(view, View.SCALE_X));
		scaleSpring.addListener(new Performer(view, View.SCALE_Y));
		
		// This item zooms to a fixed 1.06 on focus rather than to Util.getScaleFactor. On focus
		// the caption switches to the focused colors and may wrap to two lines.
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scaleSpring.setVelocity(0);
					scaleSpring.setCurrentValue(1);
					scaleSpring.setEndValue(1.06);
					textView.setTextColor(context.getResources().getColor(R.color.home_text_color));
					textView.setBackgroundColor(context.getResources().getColor(R.color.home_text_bg));
					textView.setMaxLines(2);
					// The border is sized in a posted runnable because the caption's height
					// changes only after the two-line relayout. The runnable first checks that the
					// view still has focus, since focus may have moved before it ran. For example,
					// caption 60 px and image 300 px with 5 px top and bottom margins give 60 +
					// 300 - 5 - 5 = 350 px.
					textView.post(new Runnable() {
						public void run() {
							try {
								if (view.isFocused()) {
									RelativeLayout.LayoutParams focusLayoutParam = (RelativeLayout.LayoutParams) border.getLayoutParams();
									focusLayoutParam.height = textView.getHeight() + imageView.getHeight() - focusLayoutParam.bottomMargin - focusLayoutParam.topMargin;
									border.setLayoutParams(focusLayoutParam);
									border.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
							}
						}
					});
				} else {
					// Focus loss hides the border right away and restores the one-line unfocused
					// caption.
					border.setVisibility(View.GONE);
					textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
					textView.setBackgroundColor(context.getResources().getColor(R.color.home_transparent));
					textView.setMaxLines(1);
					// 始终回弹到原点（normal）1倍
					scaleSpring.setEndValue(1);
				}
			}
		});

		if(!TextUtils.isEmpty(bean.getImg())){
			if (isIdle) {
				ImageFetcher.getInstance().loadImage(bean.getImg(), imageView);
			} else {
				holder.image.setImageResource(R.color.home_transparent);
			}
		}else{
			imageView.setImageResource(R.color.home_transparent);
		}
		if(!TextUtils.isEmpty(bean.getTopLeftCorner())){
			holder.icon1.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(),
					holder.icon1);
		}else{
			holder.icon1.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getTopRightCorner())){
			holder.icon2.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(),
					holder.icon2);
		}else{
			holder.icon2.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getBottomLeftCorner())){
			holder.icon3.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(),
					holder.icon3);
		}else{
			holder.icon3.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getBottomRightCorner())){
			holder.icon4.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(),
					holder.icon4);
		}else{
			holder.icon4.setImageResource(R.color.home_transparent);
		}
		
		// The click logs the image's measured size before navigating.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Lg.d("-------------w : "+ imageView.getWidth() + " , h : " +imageView.getHeight());
				openNavigationTarget(context, bean);
			}
		});
	}
	
	/**
	 * Same as bindTextImageItem except that the first image-area height is the supplied h minus
	 * getPxOnHDpi(42+43) in pixels, not derived from a LayoutItem. The posted runnable then
	 * corrects it to the measured item height in the same way.
	 */
	public static void bindTextImageItemSized(final Context context, boolean isIdle, final HomeListHolder holder, final NavigationInfoItemBean bean,
			SpringSystem mSpringSystem,int w,int h) {
	final View view = holder.itemView;
	final TextView textView = holder.textView;
	textView.setVisibility(View.GONE);
	holder.icon1.setVisibility(View.GONE);
	holder.icon2.setVisibility(View.GONE);
	holder.icon3.setVisibility(View.GONE);
	holder.icon4.setVisibility(View.GONE);
	textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
	textView.setBackgroundColor(context.getResources().getColor(R.color.home_transparent));
	textView.setMaxLines(1);
	
	RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
	imageLayoutParam.height = h - DisplayUtils.getPxOnHDpi(42+43);
	holder.imageLayout.setLayoutParams(imageLayoutParam);
	view.post(new Runnable() {
		public void run() {
			try{
				RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
				if(imageLayoutParam.height!=(view.getHeight()-DisplayUtils.getPxOnHDpi(42+43))){
					imageLayoutParam.height=(view.getHeight()-DisplayUtils.getPxOnHDpi(42+43));
					holder.imageLayout.setLayoutParams(imageLayoutParam);
				}
			}catch(Exception e){}
		}
	});
	if (!TextUtils.isEmpty(bean.getDisplayName())) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(bean.getDisplayName());
	} else if (!TextUtils.isEmpty(bean.getSlogan())) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(bean.getSlogan());
	} else {
		if(!TextUtils.isEmpty(bean.getName())){
			textView.setVisibility(View.VISIBLE);
			textView.setText(bean.getName());
		}
	}
	
	
	final Spring scaleSpring;
	if (view.getTag(R.id.scaleSpring) != null) {
		scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
		scaleSpring.removeAllListeners();
	} else {
		scaleSpring = mSpringSystem.createSpring();
		view.setTag(R.id.scaleSpring, scaleSpring);
	}
	final View border = holder.focus;
	border.setVisibility(View.GONE);
	final ImageView imageView = holder.image;
	
	scaleSpring.addListener(new Performer(view, View.SCALE_X));
	scaleSpring.addListener(new Performer(view, View.SCALE_Y));
	
	view.setOnFocusChangeListener(new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				scaleSpring.setVelocity(0);
				scaleSpring.setCurrentValue(1);
				scaleSpring.setEndValue(1.06);
				textView.setTextColor(context.getResources().getColor(R.color.home_text_color));
				textView.setBackgroundColor(context.getResources().getColor(R.color.home_text_bg));
				textView.setMaxLines(2);
				textView.post(new Runnable() {
					public void run() {
						try {
							if (view.isFocused()) {
								RelativeLayout.LayoutParams focusLayoutParam = (RelativeLayout.LayoutParams) border.getLayoutParams();
								focusLayoutParam.height = textView.getHeight() + imageView.getHeight() - focusLayoutParam.bottomMargin - focusLayoutParam.topMargin;
								border.setLayoutParams(focusLayoutParam);
								border.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
					}
				});
			} else {
				border.setVisibility(View.GONE);
				textView.setTextColor(context.getResources().getColor(R.color.home_text_color2));
				textView.setBackgroundColor(context.getResources().getColor(R.color.home_transparent));
				textView.setMaxLines(1);
				// 始终回弹到原点（normal）1倍
				scaleSpring.setEndValue(1);
			}
		}
	});
	
	if(!TextUtils.isEmpty(bean.getImg())){
		if (isIdle) {
			ImageFetcher.getInstance().loadImage(bean.getImg(), imageView);
		} else {
			holder.image.setImageResource(R.color.home_transparent);
		}
	}else{
		imageView.setImageResource(R.color.home_transparent);
	}
	if(!TextUtils.isEmpty(bean.getTopLeftCorner())){
		holder.icon1.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(),
				holder.icon1);
	}else{
		holder.icon1.setImageResource(R.color.home_transparent);
	}
	
	if(!TextUtils.isEmpty(bean.getTopRightCorner())){
		holder.icon2.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(),
				holder.icon2);
	}else{
		holder.icon2.setImageResource(R.color.home_transparent);
	}
	
	if(!TextUtils.isEmpty(bean.getBottomLeftCorner())){
		holder.icon3.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(),
				holder.icon3);
	}else{
		holder.icon3.setImageResource(R.color.home_transparent);
	}
	
	if(!TextUtils.isEmpty(bean.getBottomRightCorner())){
		holder.icon4.setVisibility(View.VISIBLE);
		ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(),
				holder.icon4);
	}else{
		holder.icon4.setImageResource(R.color.home_transparent);
	}
	
	view.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Lg.d("-------------w : "+ imageView.getWidth() + " , h : " +imageView.getHeight());
			openNavigationTarget(context, bean);
		}
	});
}
	
	/**
	 * Binds the exit dialog row. The text is the display name or a string resource. The OK button
	 * posts AppExitEvent, reports to UmengHelper and posts FlagHolder(true); then it finishes the
	 * activity and calls AppExit. The context must be a BaseActivity or the cast fails.
	 */
	public static void bindExitButtons(final Context context, final ExitHolder holder,final NavigationInfoItemBean bean){
		TextView text = holder.textView;
		if(!TextUtils.isEmpty(bean.getDisplayName())){
			text.setText(bean.getDisplayName());
		}else{
			text.setText(text.getResources().getString(R.string.home_exit_desc_text));
		}
		holder.okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Lg.i(TAG, "Acme高清影视应用正常退出!");
				EventBus.getDefault().post(new AppExitEvent());
				// 友盟
				UmengHelper.onExitBtnClick(context);
				EventBus.getDefault().post(new FlagHolder(true));
				((BaseActivity) context).finish();
				HomeApplication.getAppManager().AppExit(context);
			}
		});
		// Cancel only reports to UmengHelper and posts the same FlagHolder(true) as OK; it neither
		// finishes the activity nor exits the app.
		holder.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 友盟
				UmengHelper.onGoonBtnClick(context);
				EventBus.getDefault().post(new FlagHolder(true));
			}
		});
	}
	
	/**
	 * Styles a plain text row from the bean's actionParams JSON. It sets defaults first, then
	 * applies each of p1, p2 and p3 on its own. Text follows the same display name, slogan, name
	 * chain as the list items, and keeps its old value when all three are empty.
	 */
	public static void bindTextStyle(final CommonTextHolder holder,final NavigationInfoItemBean bean){
		TextView textView = holder.textView;
		if (!TextUtils.isEmpty(bean.getDisplayName())) {
			textView.setText(bean.getDisplayName());
		} else if (!TextUtils.isEmpty(bean.getSlogan())) {
			textView.setText(bean.getSlogan());
		} else {
			if(!TextUtils.isEmpty(bean.getName())){
				textView.setText(bean.getName());
			}
		}
		
		// 默认样式
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(34));
		textView.setTextColor(Color.WHITE);
		
		// For example, {"p1":"40","p2":"FF0000","p3":"2"} gives size getPxOnHDpi(40), color
		// #FF0000 (a missing '#' is added) and right alignment. Invalid JSON is caught and leaves
		// the defaults. A bad single value, such as an unparseable color or a digit string too
		// large for Integer, fails only in its own inner try.
		if (!TextUtils.isEmpty(bean.getActionParams())) {
			String actionParams = bean.getActionParams();
			JSONObject jsonObject;
			String actionParam_p1 = "";// param1
			String actionParam_p2 = "";// param2
			String actionParam_p3 = "";// param3
			try {
				jsonObject = new JSONObject(actionParams);
				if (jsonObject.has("p1")) {
					actionParam_p1 = jsonObject.optString("p1", "");
					// 判断是否是数字类型
					if (!TextUtils.isEmpty(actionParam_p1) && TextUtils.isDigitsOnly(actionParam_p1)) {
						try {
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(Integer.valueOf(actionParam_p1)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (jsonObject.has("p2")) {
					actionParam_p2 = jsonObject.optString("p2", "");
					if (!TextUtils.isEmpty(actionParam_p2)) {
						try {
							String colorString;
							if (actionParam_p2.startsWith("#")) {
								colorString = actionParam_p2;
							} else {
								colorString = "#" + actionParam_p2;
							}
							textView.setTextColor(Color.parseColor(colorString));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (jsonObject.has("p3")) {
					actionParam_p3 = jsonObject.optString("p3", "");
					// 判断是否是数字类型
					if (!TextUtils.isEmpty(actionParam_p3) && TextUtils.isDigitsOnly(actionParam_p3)) {
						try {
							int p3 = Integer.valueOf(actionParam_p3);
							// p3 of 1 centers the text, 2 right-aligns it, and any other digit
							// string such as 0 or 3 left-aligns it; all three keep vertical
							// centering.
							if (p3 == 1) {
								textView.setGravity(Gravity.CENTER);
							} else if (p3 == 2) {
								textView.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
							} else {
								textView.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
							}

						} catch (Exception e) {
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
	 * Shared click handler for all binders. It always reports the click to UmengHelper first, then
	 * picks a target from the action code. Area-page actions open AreaActivity. Installed-app
	 * actions go to AppLaunchUtils. Every other action is passed to BaseActivity.startActivity
	 * with eight URL parameters. The context must be a BaseActivity for that last path.
	 */
	public static void openNavigationTarget(Context context, NavigationInfoItemBean data){
		/*
		 * 友盟统计 首页默认点击事件
		 */
		UmengHelper.homePageClick(context, data.getNavName(), "" + data.getNavPos(), data.getName(), data.getContentId(), data.getAction());

		String actionParam_p1 = "";// param1
		String actionParam_p2 = "";// param2
		String actionParam_p3 = "";// param3
		String actionUrl = "";
		if (Action.createAction(data.getAction()) == Action.OPEN_AREA_HOME_PAGE) {
			Intent intent = new Intent(context, AreaActivity.class);
			// The "epgId" extra is filled from the bean's content id, not from getEpgId.
			intent.putExtra("epgId", data.getContentId());
			context.startActivity(intent);
		} else if(Action.createAction(data.getAction()) == Action.OPEN_SYSTEM_INSTALLED_APP){
			AppLaunchUtils.launchApp(context, data);
		} else {
			if (!TextUtils.isEmpty(data.getActionParams())) {
				String actionParams = data.getActionParams();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(actionParams);
					// optString returns "" for a missing key. If the JSON fails to parse, all
					// three params stay empty and navigation still proceeds.
					actionParam_p1 = jsonObject.optString("p1", "");
					actionParam_p2 = jsonObject.optString("p2", "");
					actionParam_p3 = jsonObject.optString("p3", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				actionUrl = data.getActionUrl();
				if (!TextUtils.isEmpty(actionUrl)) {
					// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c". UTF-8 is a
					// charset every Java platform must support, so these catch blocks are not
					// expected to run.
					actionUrl = URLEncoder.encode(actionUrl, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				actionParam_p1 = !TextUtils.isEmpty(actionParam_p1) ? URLEncoder.encode(actionParam_p1, "utf-8") : actionParam_p1;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				actionParam_p2 = !TextUtils.isEmpty(actionParam_p2) ? URLEncoder.encode(actionParam_p2, "utf-8") : actionParam_p2;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				if (!TextUtils.isEmpty(actionParam_p3)) {
					actionParam_p3 = URLEncoder.encode(actionParam_p3, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The news action also calls UmengHelper.toNewsApp but does not return, so it still
			// reaches the generic startActivity call below.
			if (Action.createAction(data.getAction()) == Action.OPEN_THIRD_NEWS_PAGE) {
				Lg.d(TAG, "-------call news sdk ! , curTime = "+System.currentTimeMillis());
				UmengHelper.toNewsApp(context);
			}
			
			((BaseActivity) context).startActivity(data.getAction(),
					new String[] {// url 编码之后
							Utils.getUrlParameter("epgId", String.valueOf(data.getEpgId())),
							Utils.getUrlParameter("contentId", String.valueOf(data.getContentId())),
							Utils.getUrlParameter("action", String.valueOf((data.getAction()))),
							Utils.getUrlParameter("actionParam_p1", actionParam_p1), 
							Utils.getUrlParameter("actionParam_p2", actionParam_p2),
							Utils.getUrlParameter("actionParam_p3", actionParam_p3),
							Utils.getUrlParameter("actionUrl", actionUrl),
							Utils.getUrlParameter("sid", String.valueOf(data.getSid())) 
							});
		} 
	}
	
	/**
	 * 全部按钮
	 */
	public static void bindAllButtonItem(final Context context, boolean isIdle, BottomHolder holder, final NavigationInfoItemBean bean, SpringSystem mSpringSystem) {
		final View view = holder.itemView;
		if (isIdle) {
			// The spring is kept in the view's tag across idle binds. When not idle, no listeners or
			// text are set at all.
			final Spring scaleSpring;
			if (view.getTag(R.id.scaleSpring) != null) {
				scaleSpring = (Spring) view.getTag(R.id.scaleSpring);
				scaleSpring.removeAllListeners();
			} else {
				scaleSpring = mSpringSystem.createSpring();
				view.setTag(R.id.scaleSpring, scaleSpring);
			}
			// Focus swaps the button drawable between all_btn_focus and all_btn_unfocus and
			// switches the label color, together with the usual width-based zoom.
			final TextView text = holder.text;
			final ImageView image = holder.image;
			scaleSpring.addListener(new Performer(view, View.SCALE_X));
			scaleSpring.addListener(new Performer(view, View.SCALE_Y));
			
			holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						scaleSpring.setVelocity(0);
						scaleSpring.setCurrentValue(1);
						scaleSpring.setEndValue(Util.getScaleFactor(view.getWidth()));
						image.setImageResource(R.drawable.all_btn_focus);
						text.setTextColor(context.getResources().getColor(R.color.home_text_color));
					} else {
						// 始终回弹到原点（normal）1倍
						scaleSpring.setEndValue(1);
						image.setImageResource(R.drawable.all_btn_unfocus);
						text.setTextColor(context.getResources().getColor(R.color.home_all_btn_color));
					}
				}
			});
			
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openNavigationTarget(context, bean);
				}
			});
			
			// Without a display name the label falls back to the fixed text "全部".
			if(TextUtils.isEmpty(bean.getDisplayName())){
				text.setText("全部");
			}else{
				text.setText(bean.getDisplayName());
			}
		
		}
	}
	
	/**
	 * Binds a layered tile with a parallax focus effect. The container zooms to 1.08, the
	 * foreground layer zooms further to 1.2 and rises, and the caption zooms and drops. Unlike the
	 * other binders, these five springs are not cached in the view tag; new ones are created on
	 * every bind.
	 */
	public static void bindAnimatedItem(final Context context, final boolean isPortrait, boolean isIdle, final LayerHolder holder, final NavigationInfoItemBean bean,
			SpringSystem mSpringSystem, LayoutItem item) {
		final View view = holder.itemView;
		final Spring layoutScaleSpring;
		final Spring layerScaleSpring;
		final Spring layerTranslateSpring;
		final Spring textScaleSpring;
		final Spring textTranslateSpring;
		layoutScaleSpring = mSpringSystem.createSpring();
		layerScaleSpring = mSpringSystem.createSpring();
		layerTranslateSpring = mSpringSystem.createSpring();
		textScaleSpring = mSpringSystem.createSpring();
		textTranslateSpring = mSpringSystem.createSpring();
		
		final View border = holder.border;
		border.setVisibility(View.GONE);
		final ImageView layerFore = holder.layerFore;
		final ImageView imageView = holder.image;
		final View layout = holder.layout;
		final View textLayout = holder.textLayout;
		final TextView textView = holder.title;
		
		
		holder.icon1.setVisibility(View.GONE);
		holder.icon2.setVisibility(View.GONE);
		holder.icon3.setVisibility(View.GONE);
		holder.icon4.setVisibility(View.GONE);
		
		// The caption block is hidden and emptied first; it reappears only if the bean has a
		// display name.
		textLayout.setVisibility(View.GONE);
		textView.setText("");
		
		layoutScaleSpring.addListener(new Performer(layout, View.SCALE_X));
		layoutScaleSpring.addListener(new Performer(layout, View.SCALE_Y));
		textScaleSpring.addListener(new Performer(textLayout, View.SCALE_X));
		textScaleSpring.addListener(new Performer(textLayout, View.SCALE_Y));
		textTranslateSpring.addListener(new Performer(textLayout, View.TRANSLATION_Y));
		layerScaleSpring.addListener(new Performer(layerFore, View.SCALE_X));
		layerScaleSpring.addListener(new Performer(layerFore, View.SCALE_Y));
		layerTranslateSpring.addListener(new Performer(layerFore, View.TRANSLATION_Y));
		
		
			// Both images are cleared before loading so a recycled holder shows nothing from its
			// previous item.
			imageView.setImageResource(R.color.home_transparent);
			layerFore.setImageResource(R.color.home_transparent);
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The height is read when focus changes, so the offsets follow the view's current
				// laid-out size.
				int mHeight = view.getHeight();
				if (hasFocus) {
					
					layerScaleSpring.setVelocity(0);
					layerScaleSpring.setCurrentValue(1);
					layerScaleSpring.setEndValue(1.2);
					// The foreground rises by half of the extra growth beyond the container's
					// zoom. For example, height 400 gives -(1.2 - 1.08) * 400 / 2 = -24 px.
					layerTranslateSpring.setEndValue(-(1.2 - 1.08) * mHeight / 2.0);
					
					layoutScaleSpring.setVelocity(0);
					layoutScaleSpring.setCurrentValue(1);
					layoutScaleSpring.setEndValue(1.08);
					
					textScaleSpring.setVelocity(0);
					textScaleSpring.setCurrentValue(1);
					textScaleSpring.setEndValue(1.08);
					// The caption moves down by half of the 8% growth of the height left after
					// getPxOnHDpi(68). For example, height 400 with that term at 68 gives (400 -
					// 68) * 0.08 * 0.5 = 13.28 px.
					textTranslateSpring.setEndValue( (mHeight-DisplayUtils.getPxOnHDpi(68))*(0.08)*(1/2f));
					border.setVisibility(View.VISIBLE);
					// In portrait mode, clipping is turned off on the HomeBaseAct so the enlarged
					// layers can draw outside their bounds. On focus loss clipping is turned back
					// on whatever the orientation. The context must be a HomeBaseAct for either
					// cast.
					if(isPortrait){
						((HomeBaseAct) context).setClipEnabled(false);
					}
				} else {
					border.setVisibility(View.GONE);
					// 始终回弹到原点（normal）1倍
					layoutScaleSpring.setEndValue(1);
					textScaleSpring.setEndValue(1);
					// The translation springs are never snapped back to 0 on focus; only their end
					// values move. This lets a quick refocus continue from the current offset.
					textTranslateSpring.setEndValue(0);
					layerScaleSpring.setEndValue(1);
					layerTranslateSpring.setEndValue(0);
					((HomeBaseAct) context).setClipEnabled(true);
				}
			}
		});
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openNavigationTarget(context, bean);
			}
		});
		
		if(!TextUtils.isEmpty(bean.getDisplayName())){
			textView.setText(bean.getDisplayName());
			textLayout.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(bean.getTopLeftCorner())){
			holder.icon1.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(),
					holder.icon1);
		}else{
			holder.icon1.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getTopRightCorner())){
			holder.icon2.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(),
					holder.icon2);
		}else{
			holder.icon2.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getBottomLeftCorner())){
			holder.icon3.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(),
					holder.icon3);
		}else{
			holder.icon3.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getBottomRightCorner())){
			holder.icon4.setVisibility(View.VISIBLE);
			ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(),
					holder.icon4);
		}else{
			holder.icon4.setImageResource(R.color.home_transparent);
		}
		
		// imgBack fills the base image and img fills the foreground layer, each fetched only when
		// isIdle is true.
		if(!TextUtils.isEmpty(bean.getImgBack())){
			if (isIdle) {
				ImageFetcher.getInstance().loadImage(bean.getImgBack(), imageView);
			} else {
				imageView.setImageResource(R.color.home_transparent);
			}
		}else{
			imageView.setImageResource(R.color.home_transparent);
		}
		
		if(!TextUtils.isEmpty(bean.getImg())){
			if (isIdle) {
				ImageFetcher.getInstance().loadImage(bean.getImg(), layerFore);
			} else {
				imageView.setImageResource(R.color.home_transparent);
			}
		}else{
			layerFore.setImageResource(R.color.home_transparent);
		}
	}
}
