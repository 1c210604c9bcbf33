/*
 * Shows an error message, and an optional code, from an ErrorBean. Touches outside the dialog do
 * not close it, and both confirming and pressing back finish the host activity rather than just
 * closing the dialog.
 */
package cn.braletor.ott.app.home.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.ErrorBean;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.wigdets.CDialog;

public class ErrorDialog extends CDialog{
	private TextView messageView;
	private TextView codeView;
	private Button confirmButton;
	private Context context;
	private ErrorBean errorBean;

	/**
	 * The context must be an Activity, because both exits cast it; the confirm button further
	 * needs a BaseActivity.
	 */
	public ErrorDialog(Context context,ErrorBean errorBean) {
		super(context,1007026199);
		this.context = context;
		this.errorBean = errorBean;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_error_dialog);
		messageView = (TextView)findViewById(R.id.error_msg);
		codeView = (TextView)findViewById(R.id.error_code);
		confirmButton = (Button)findViewById(R.id.sureBtn);
		confirmButton.setOnClickListener(confirmListener);
		// A null bean leaves the layout's default texts. Integer.MIN_VALUE marks "no code" and
		// hides the code line; any other value, e.g. 404, is shown as "错误码:404".
		if (errorBean!=null) {
			messageView.setText(errorBean.getErrorMsg());
			if (errorBean.getErrorCode()==Integer.MIN_VALUE) {
				codeView.setVisibility(View.GONE);
			} else {
				codeView.setText("错误码:"+errorBean.getErrorCode());
			}
		}
	}
	
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((BaseActivity)context).finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		((Activity)context).finish();
	}

}
