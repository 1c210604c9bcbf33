/*
 * Builds the page in code with no layout resource, sizing every length from the 1920-wide design
 * through DisplayUtils.getPxOnHDpi. Callers go through Builder, whose create hands the texts and
 * listener to the private constructor. The views are built only when the dialog is shown and
 * onCreate runs buildContent. A null listener is allowed, and then every choice just closes the
 * dialog.
 */
package cn.braletor.ott.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen error page: title, message, error code, and Retry / Exit buttons. Each button
 * closes the dialog and calls its listener method; the back key does the same with onBack.
 */
public class CommonErrorDialog extends Dialog {

    /**
     * What the user chose on the error page.
     */
    public interface CommonDialogListener {
        /**
         * Called after the dialog has already been dismissed, so an implementation can start the
         * work again or show another dialog.
         */
        void onRetry(CommonErrorDialog dialog);

        void onExit(CommonErrorDialog dialog);

        void onBack(CommonErrorDialog dialog);
    }

    private final String title;
    private final String message;
    private final String errorCode;
    private final CommonDialogListener listener;
    /**
     * Created in buildContent during onCreate and null until then; onCreate needs retryButton set
     * before it requests focus.
     */
    private Button retryButton;
    private Button exitButton;

    private CommonErrorDialog(Context context, String title, String message, String errorCode,
                              CommonDialogListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.errorCode = errorCode;
        this.listener = listener;
        // Turns off the default cancel paths; the back key still works because onBackPressed is
        // overridden to dismiss and report onBack.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            // A nearly opaque dark backdrop (alpha 0xF0) hides most of the screen underneath, and
            // setLayout makes the dialog fill the whole window instead of taking its default size.
            window.setBackgroundDrawable(new ColorDrawable(0xF0101010));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Gives the D-pad a starting point on Retry; this must follow setContentView because
        // buildContent creates the button.
        retryButton.requestFocus();
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        // Sizes are in design px: on a 1280-wide screen the 48 px title becomes
        // round(48*1280/1920) = 32 px.
        root.addView(text(context, title, 48, Color.WHITE));
        TextView messageView = text(context, message, 32, 0xFFB4B4B4);
        root.addView(messageView, marginTop(30));
        // The error-code line is left out when the code is null or empty.
        if (!TextUtils.isEmpty(errorCode)) {
            root.addView(text(context, "错误码：" + errorCode, 28, 0xFF8C8C8C), marginTop(20));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        retryButton = button(context, "重试");
        exitButton = button(context, "退出");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.getPxOnHDpi(240),
                DisplayUtils.getPxOnHDpi(80));
        buttons.addView(retryButton, lp);
        // Copying lp leaves Retry's params without a margin; Exit gets the same 240x80 size plus a
        // 60 design px gap on its left.
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(lp);
        exitParams.leftMargin = DisplayUtils.getPxOnHDpi(60);
        buttons.addView(exitButton, exitParams);
        root.addView(buttons, marginTop(60));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener sees the dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.onRetry(CommonErrorDialog.this);
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onExit(CommonErrorDialog.this);
                }
            }
        });
        return root;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to onBackPressed, and returning true stops the default
        // handling; other keys, such as D-pad moves, go to super for focus navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (listener != null) {
            listener.onBack(this);
        }
    }

    private static LinearLayout.LayoutParams marginTop(int designPx) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtils.getPxOnHDpi(designPx);
        return lp;
    }

    private static TextView text(Context context, String value, int sizePx, int color) {
        TextView view = new TextView(context);
        view.setText(value == null ? "" : value);
        view.setTextColor(color);
        // COMPLEX_UNIT_PX uses the scaled pixel size as it is, with no sp font scaling on top.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(sizePx));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static Button button(Context context, String label) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(32));
        button.setFocusable(true);
        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the focused orange must be
        // added before the empty set, which matches every state.
        bg.addState(new int[]{android.R.attr.state_focused}, rounded(0xFFFF8A00));
        bg.addState(new int[]{}, rounded(0xFF3A3A3A));
        button.setBackground(bg);
        return button;
    }

    private static GradientDrawable rounded(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(DisplayUtils.getPxOnHDpi(8));
        return d;
    }

    /**
     * Collects the texts and the listener of the error page.
     */
    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String errorCode;
        private final CommonDialogListener listener;

        public Builder(Context context, String title, String message, String errorCode,
                       CommonDialogListener listener) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.errorCode = errorCode;
            this.listener = listener;
        }

        /**
         * Each call makes a new dialog that is not yet shown; the caller shows it.
         */
        public CommonErrorDialog create() {
            return new CommonErrorDialog(context, title, message, errorCode, listener);
        }
    }
}
