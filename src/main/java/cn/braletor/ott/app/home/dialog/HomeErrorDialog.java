/*
 * Modal dialog showing an ErrorBean's message and, when present, its code. Both the confirm button
 * and the back key finish the hosting activity instead of only closing the dialog.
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

public class HomeErrorDialog extends CDialog {

    private Context context;

    private ErrorBean errorBean;

    private TextView errorMsg, errorCode;

    private Button sureBtn;

    public HomeErrorDialog(Context context, ErrorBean errorBean) {
        super(context, 1007026197);
        this.context = context;
        this.errorBean = errorBean;
        // Touches outside cannot dismiss it, leaving the button or back key as the only ways out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_error_dialog);
        errorMsg = (TextView) findViewById(R.id.error_msg);
        errorCode = (TextView) findViewById(R.id.error_code);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(onClickListener);
        // A null bean leaves the layout's own texts in place.
        if (errorBean != null) {
            errorMsg.setText(errorBean.getErrorMsg());
            // Integer.MIN_VALUE marks a missing code and hides that view; any other value, such as
            // 404, is shown as "错误码:404".
            if (errorBean.getErrorCode() == Integer.MIN_VALUE) {
                errorCode.setVisibility(View.GONE);
            } else {
                errorCode.setText("错误码:" + errorBean.getErrorCode());
            }
        }
    }

    /**
     * Assumes the constructor's context is a BaseActivity; any other context makes the cast throw
     * ClassCastException on click.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BaseActivity) context).finish();
        }
    };

    @Override
    public void onBackPressed() {
        ((Activity) context).finish();
    }
}
