/*
 * Shows a web page inside a dialog and exits the whole app when the dialog is dismissed.
 * Builder.create inflates the layout, configures the WebView, chooses which page to load and
 * returns the dialog ready to show. The dialog itself only keeps its context for the exit call.
 */
package cn.braletor.ott.app.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.AppManager;

public class AppDisableDialog extends Dialog {
	private String url;
	private Context context ;

	public AppDisableDialog(Context context,int theme) {
		super(context,theme);
		this.context = context;
	}

	public AppDisableDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Dismissing never hides the dialog through super.dismiss. Instead it hands the stored context
	 * to AppManager.AppExit, so closing this dialog closes the app.
	 */
	@Override
	public void dismiss() {
		AppManager.getAppManager().AppExit(context);
	}

	public static class Builder {
		private Context context;
		private String url;
		WebView webView;
		public Builder(String url , Context context) {
			this.url = url;
			this.context = context;
		}
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 使用构造器模式创建dialog
		 * 
		 * @return
		 */
		public AppDisableDialog create() {
			LayoutInflater inflater = LayoutInflater.from(context);
			final View layout = inflater.inflate(R.layout.app_disable_dialog, null);
			final AppDisableDialog dialog = new AppDisableDialog(context, 1007026221);
			dialog.getWindow().setWindowAnimations(1007026222);
			webView = (WebView) layout.findViewById(R.id.webView);
			webView.setBackgroundColor(Color.parseColor("#00000000"));
			webView.setBackgroundResource(1007091725);
			WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            
            // An empty or null url falls back to the bundled authentication page under
            // android_asset. The one-argument Builder constructor always leaves url null, so it
            // always takes this path.
            if (TextUtils.isEmpty(url)) {
            	webView.loadUrl("file:///android_asset/authentication.html");
            } else {
            	webView.loadUrl(url);
            }
            // Each clicked link is loaded into the same view, and returning true tells the WebView
            // the load is handled here rather than by another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url); // 根据传入的参数再去加载新的网页
                    return true;
                }

            });
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
