/*
 * Builds a poster tile out of a top image area with a focus frame and a marquee caption
 * underneath. initViews inflates both parts and adds them to this layout. onMeasure then gives the
 * image area whatever height is left after the caption. The focus frame is widened by negative
 * margins, so clipping is turned off on this view and on the image area so the frame can draw past
 * the tile's edges.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

/**
 * 封装图片，文字，焦点框组合布局，添加焦点图片可以到CommonView的initViews方法中添加
 */
public class CommonView extends RelativeLayout {


	public ImageView img;

	public ImageView focus;

	public AlwaysMarqueeTextView marqueeTextView;

	public RelativeLayout imgLayout;
	
	public CommonView(Context context) {
		super(context);
		initViews();
	}

	public CommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	

	/**
	 * 初始化子视图，可以添加焦点框，icon等
	 */
	private void initViews() {
		
		// The focus frame reaches outside this view's bounds, so clipping is turned off here to
		// keep the overhanging border visible.
		setClipChildren(false);
		imgLayout = (RelativeLayout) View.inflate(getContext(),
				R.layout.list_top_layout, null);
		img = (ImageView) imgLayout.findViewById(R.id.list_img);
		focus = (ImageView) imgLayout.findViewById(R.id.list_focus);

		marqueeTextView = (AlwaysMarqueeTextView) View
				.inflate(getContext(), R.layout.list_bottom_layout, null);
		// 添加到焦点框
		RelativeLayout.LayoutParams params = (LayoutParams) focus.getLayoutParams();
		
		// 设置焦点框的大小为焦点的大小
		params.leftMargin = - HomeApplication.focus_width;
		// Negative margins on all four sides make the frame larger than the image by focus_width
		// on each side. For example, a focus_width of 10 makes the frame 20 px wider and 20 px
		// taller than the image.
		params.rightMargin = - HomeApplication.focus_width;
		params.topMargin = - HomeApplication.focus_width;
		params.bottomMargin = - HomeApplication.focus_width;
		focus.setLayoutParams(params);
	
		// 设置父窗体布局
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getPxOnHDpi(346));

		// The focus frame is a child of imgLayout, so imgLayout must not clip it either, or the
		// overhang would be cut off at the image edge.
		imgLayout.setClipChildren(false);
		addView(imgLayout, linearLayoutParams);

		// 设置marqueeTextView
		RelativeLayout.LayoutParams marqueeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getPxOnHDpi(55));

		// This places the caption under the view whose id is imgLayout. The topMargin of 15 plus
		// the caption height of 55 gives the 70 that onMeasure reserves.
		marqueeParams.addRule(RelativeLayout.BELOW, R.id.imgLayout);
		marqueeParams.topMargin = DisplayUtils.getPxOnHDpi(15);
		addView(marqueeTextView, marqueeParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 图片区域高度为总高度减去文字区域
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// When the height spec is 0, as with an unspecified measure, the image area keeps its 346
		// default. Otherwise it gets the total height minus the 70 reserved for the caption. For
		// example, a 400 px tile leaves 330 for the image when getPxOnHDpi(70) is 70.
		// setLayoutParams requests another layout pass so the new height takes effect.
		if (height > 0) {
			LayoutParams params1 = (LayoutParams) imgLayout.getLayoutParams();
			params1.height = height - DisplayUtils.getPxOnHDpi(70);	
			imgLayout.setLayoutParams(params1);
		}
	}
}
