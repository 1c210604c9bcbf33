/*
 * Confirmation dialog for restoring the default navigation, built by Builder.create over a blurred
 * snapshot of the manage dialog. Confirm calls the listener's recovery and then dismisses; cancel
 * only dismisses. dismiss recycles the blurred bitmap kept in previewBitmap.
 */
package cn.braletor.ott.app.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.ImageUtils;
import cn.braletor.ott.lib.wigdets.roundimg.RoundedImageView1;

public class RecoverDefaultNavDialog extends Dialog{
	/**
	 * Set by the builder to the blurred background. dismiss recycles it and clears the field, so
	 * it must not be used after the dialog closes.
	 */
	public Bitmap previewBitmap;
	
	public RecoverDefaultNavDialog(Context context,int theme) {
		super(context,theme);
	}

	public RecoverDefaultNavDialog(Context context) {
		super(context);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (previewBitmap!=null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}
	
	public static class Builder {
		private Context context;
		private RoundedImageView1 bgImage;
		private Button cancelButton;
		private Button confirmButton;
				
		private RelativeLayout contentRoot;
		private RelativeLayout contentLayout;
		
		/**
		 * 使用构造器模式创建dialog
		 * 
		 * @param context
		 * @param manageDialog
		 * @param listener
		 * @return
		 */
		public RecoverDefaultNavDialog create(Context context,HomeManageDialog manageDialog,final RecoverNavListener listener) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.default_nav_dialog, null);
			final RecoverDefaultNavDialog navDialog = new RecoverDefaultNavDialog(context, 1007026182);
			
			this.context = context;
					
			navDialog.setContentView(layout);
			
			contentRoot = (RelativeLayout)layout.findViewById(R.id.default_nav_layout);
			contentLayout = (RelativeLayout)layout.findViewById(R.id.contentLayout);
			bgImage  = (RoundedImageView1)layout.findViewById(R.id.bgImg);
			bgImage.setCornerRadius(DisplayUtils.getPxOnHDpi(12));
			confirmButton = (Button) layout.findViewById(R.id.default_ok);
			cancelButton = (Button) layout.findViewById(R.id.default_cancel);	
			// The drawable is decoded only to measure its border, then recycled. blankWidth scales
			// its height by 46/212 with integer division: a height of 212 gives 46, and a height
			// of 100 gives 21.
			Bitmap tempBitmap = ImageUtils.ReadBitmapById(context, 1006764069);
			int blankWidth = tempBitmap.getHeight()*46/212;
			tempBitmap.recycle();
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener, confirm behaves like cancel.
					if (listener!=null) {
						listener.recovery();
					}
					navDialog.dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navDialog.dismiss();
				}
			});
			
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams)contentRoot.getLayoutParams();
			// The root is the 700 by 300 content plus a blankWidth border on every side, and the
			// margins below inset the content by that same amount.
			rootParams.width = DisplayUtils.getPxOnHDpi(700) + blankWidth*2;
			rootParams.height = DisplayUtils.getPxOnHDpi(300) + blankWidth*2;
			contentRoot.setLayoutParams(rootParams);
			
			RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
			contentParams.leftMargin = blankWidth;
			contentParams.rightMargin = blankWidth;
			contentParams.topMargin = blankWidth;
			contentParams.bottomMargin = blankWidth;
			contentLayout.setLayoutParams(contentParams);
			
			// Blurs the region of manageDialog that is centered on the screen, with the same 700
			// by 300 size. On a 1920 by 1080 screen, with getPxOnHDpi returning its argument, the
			// region starts at x 610, y 390.
			Bitmap blurBitmap = Util.blur(manageDialog, (BaseApplication.ScreenWidth-DisplayUtils.getPxOnHDpi(700))/2,
					(BaseApplication.ScreenHeight-DisplayUtils.getPxOnHDpi(300))/2,
					DisplayUtils.getPxOnHDpi(700), DisplayUtils.getPxOnHDpi(300));
			
			RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams)bgImage.getLayoutParams();
			bgParams.width = DisplayUtils.getPxOnHDpi(700);
			bgParams.height = DisplayUtils.getPxOnHDpi(300);
			bgImage.setLayoutParams(bgParams);
			
			// If the blur returns null, the background image keeps its layout drawable and
			// previewBitmap stays null, so dismiss has nothing to recycle.
			if (blurBitmap!=null) {
				bgImage.setImageBitmap(blurBitmap);
				navDialog.previewBitmap = blurBitmap;
			}
			return navDialog;
		}
	}
	
	public interface RecoverNavListener {
		public void recovery();
	}
}
