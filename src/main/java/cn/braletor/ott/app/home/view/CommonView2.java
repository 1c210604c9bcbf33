/*
 * Builds a poster tile from a focus frame that fills the whole tile, an image area of fixed height
 * and a plain text caption underneath. Unlike CommonView, the focus frame is a direct child of
 * this layout rather than of the image area. The image height is fixed at 346 instead of being
 * recalculated in onMeasure, and the caption wraps its content with padding instead of having a
 * fixed height.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.DisplayUtils;

/**
 * 封装图片，文字，焦点框组合布局，添加焦点图片可以到CommonView的initViews方法中添加
 */
public class CommonView2 extends RelativeLayout {


	public ImageView img;

	public ImageView focus;

	public RelativeLayout imgLayout;

	public TextView textView;
	
	public CommonView2(Context context) {
		super(context);
		initViews();
	}

	public CommonView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public CommonView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	

	/**
	 * 初始化子视图，可以添加焦点框，icon等
	 */
	private void initViews() {
		
		setClipChildren(false);
		
		// 设置父窗体布局
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		//添加到焦点框
		focus = (ImageView) View
				.inflate(getContext(), R.layout.list_focus2, null);
		// The focus frame is added first, so the image area and the caption added later draw on
		// top of it. Only the part that sticks out past the tile edges stays visible.
		addView(focus,linearLayoutParams);
		// After addView this returns the MATCH_PARENT params passed in above. Their margins are
		// then made negative so the frame overhangs each edge by focus_width.
		RelativeLayout.LayoutParams params = (LayoutParams) focus.getLayoutParams();
		
		// 设置焦点框的大小为焦点的大小
		params.leftMargin = -HomeApplication.focus_width;
		params.rightMargin = -HomeApplication.focus_width;
		params.topMargin = - HomeApplication.focus_width;
		params.bottomMargin = - HomeApplication.focus_width;
		focus.setLayoutParams(params);
		
		imgLayout = (RelativeLayout) View.inflate(getContext(),
				R.layout.list_top_layout2, null);
		img = (ImageView) imgLayout.findViewById(R.id.list_img);

		textView = (TextView) View
				.inflate(getContext(), R.layout.list_bottom_layout2, null);
	
		// 设置父窗体布局
		RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getPxOnHDpi(346));
		imgLayout.setClipChildren(false);
		// The image area height stays fixed at 346 hdpi px, because this class's onMeasure does
		// not resize it.
		addView(imgLayout, linearLayoutParams2);

		// 设置textView
		RelativeLayout.LayoutParams marqueeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// This anchors the caption below the view with id imgLayout. Its height follows the text,
		// plus 4 px of vertical padding and 12 px of horizontal padding set just after.
		marqueeParams.addRule(RelativeLayout.BELOW, R.id.imgLayout);
		addView(textView, marqueeParams);
		textView.setPadding(DisplayUtils.getPxOnHDpi(12), DisplayUtils.getPxOnHDpi(4), DisplayUtils.getPxOnHDpi(12), DisplayUtils.getPxOnHDpi(4));
	}

	/**
	 * Only the default measuring runs here, so the image and caption sizes set in initViews are
	 * kept as they are.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
