/*
 * Shows a CommonErrorDialog over a bare activity and drives it with key events, checking which
 * listener method runs and whether the dialog is already dismissed by then. Each callback appends
 * its name and the dialog's isShowing() to calls, so a list of just "retry false" means onRetry
 * ran once, after the dialog closed.
 */
package cn.braletor.ott.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The error page as HomeActivity.showErrorUI shows it, with a listener like HomePresenter's. */
@RunWith(RobolectricTestRunner.class)
public class CommonErrorDialogTest {
    private final List<String> calls = new ArrayList<>();
    private CommonErrorDialog dialog;

    @Before
    public void setUp() {
        // Out of touch mode, so focus and DPAD keys behave as on a screen driven by key events.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new CommonErrorDialog.Builder(activity, "网络异常", "请检查网络", "5003",
                new CommonErrorDialog.CommonDialogListener() {
                    @Override
                    public void onRetry(CommonErrorDialog d) {
                        calls.add("retry " + d.isShowing());
                    }

                    @Override
                    public void onExit(CommonErrorDialog d) {
                        calls.add("exit " + d.isShowing());
                    }

                    @Override
                    public void onBack(CommonErrorDialog d) {
                        calls.add("back " + d.isShowing());
                    }
                }).create();
        dialog.show();
        // Runs the work posted by show() so the window and its focus are in place before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals label; returns the first
     * match, or null when none matches.
     */
    private Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void press(int keyCode) {
        // A full key press: down and up both reach the dialog, then idling runs whatever the key
        // posted.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnRetryAndOkClosesItAndRetries() {
        // Retry already holds focus when the dialog shows, so DPAD_CENTER alone picks it.
        assertTrue(button(dialog.getWindow().getDecorView(), "重试").isFocused());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("retry false"), calls);
    }

    @Test
    public void exitClosesItAndExits() {
        Button exit = button(dialog.getWindow().getDecorView(), "退出");
        // Focus is moved to Exit first, so the same key now picks the other button.
        exit.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("exit false"), calls);
    }

    @Test
    public void backClosesItAndCallsOnBack() {
        // No button is involved: BACK alone closes the dialog and calls onBack.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("back false"), calls);
    }
}
