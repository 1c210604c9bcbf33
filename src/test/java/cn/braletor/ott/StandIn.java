package cn.braletor.ott;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.BaseUrl;
import standin.StandInServer;

/**
 * The stand-in server shared by the tests (started once, as the JVM's HTTP proxy, so the code's
 * fixed addresses reach it), a stand-in of a test's own, a wait that keeps the main looper running
 * with real time, a key press and the home screen's tabs.
 */
public class StandIn {
    private static StandInServer server;
    // A test's own stand-in and the bases it replaced (each Robolectric sandbox has its own).
    private static StandInServer own;
    private static String entryUrl, authUrl;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox (a graphics mode of its own, say) has its own server; the
        // proxy, a property of the JVM, goes to the one in use.
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A stand-in of its own over a copy of the data, so a test can take answers away. The bases
     * point at it (the entry answer gives the others), not the proxy: OkHttp keeps its pooled
     * connections to a proxy. The test's @After calls restore().
     */
    public static File ownData(TemporaryFolder folder) throws IOException {
        File data = folder.newFolder();
        FileUtils.copyDirectory(new File("stubs/standin/data"), data);
        serve(data);
        return data;
    }

    /** Points the bases at a stand-in of its own over the folder, in place of the last one. */
    public static void serve(File data) throws IOException {
        if (own == null) {
            entryUrl = BaseUrl.entryUrl;
            authUrl = BaseUrl.authUrl;
        } else {
            own.stop();
        }
        own = StandInServer.start(data);
        BaseUrl.entryUrl = own.base() + "/api/getServentry/";
        BaseUrl.authUrl = own.base() + "/api/deviceAuthen";
    }

    /** Stops the stand-in of a test's own, if any, and gives the bases back. */
    public static void restore() {
        if (own != null) {
            own.stop();
            own = null;
            BaseUrl.entryUrl = entryUrl;
            BaseUrl.authUrl = authUrl;
        }
    }

    /** Sends the key to the window; an arrow nothing takes moves the focus, as the view root does. */
    public static void press(Window window, int keyCode) {
        View root = window.getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        boolean handled = root.dispatchKeyEvent(down);
        root.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        View next = !handled && direction != 0 && focused != null ? focused.focusSearch(direction) : null;
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    /** The tabs of the strip (the first child of R.id.indicator). */
    public static List<TextView> tabs(Activity activity) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        List<TextView> tabs = new ArrayList<>();
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            tabs.add((TextView) strip.getChildAt(i));
        }
        return tabs;
    }
}
