package cn.braletor.ott.app.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), no test: starts the stand-in server, runs the program under
 * Robolectric as the launcher starts it, sends the keys named on the command line to the window in
 * front, starts this module's activities when the program asks for them, and writes a PNG of the
 * whole screen under target/screens right after start, once the first screen has settled (the
 * splash gone) and after each key, printing each time the visible texts and the focused view. The
 * word LAUNCH among the keys starts the program again as the launcher does and shoots each page of
 * that start's splash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int shots;
    private long minute = System.currentTimeMillis() / 60000;

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start();
        server.useAsProxy();
        System.out.println("stand-in server on " + server.base());
        // The sandbox loads this class anew, so the keys go over as a property.
        System.setProperty("start.keys", String.join(" ", args));
        Result result = new JUnitCore().run(StartCommand.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // A TV has no touch screen: keys move the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
        // The stand-in's splash video is no real video: the media player is told its length (splash.json's 3 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        activities.add(Robolectric.buildActivity(HomeActivity.class, launch).setup());
        run(300);
        shot("start");
        for (int waited = 0; waited < 30000 && splash() != null; waited += 200) {
            run(200);
        }
        run(3000);
        shot("settled");
        for (String key : System.getProperty("start.keys", "").trim().split("[\\s,]+")) {
            if (key.equals("LAUNCH")) {
                activities.add(Robolectric.buildActivity(HomeActivity.class, launch).setup());
                shotSplashPages(key);
            } else if (!key.isEmpty()) {
                press(key);
                run(1500);
                shot(key);
            }
        }
    }

    /** Lets the program run for about ms, keeping the main looper's clock with real time. */
    private void run(int ms) throws Exception {
        for (int i = 0; i < ms; i += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Android sends TIME_TICK when the wall-clock minute turns.
            if (System.currentTimeMillis() / 60000 != minute) {
                minute = System.currentTimeMillis() / 60000;
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            }
            startRequestedActivities();
            Thread.sleep(20);
        }
    }

    /** Starts the activities of this module that the program asked for, as Android would. */
    @SuppressWarnings("unchecked")
    private void startRequestedActivities() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
            if (info == null || !info.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("no activity here for " + intent);
                continue;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            activities.add(Robolectric.buildActivity(type, intent).setup());
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /** The picture of the splash that shows, or null. */
    private ImageView splash() {
        for (View root : windows()) {
            if (root.findViewById(R.id.splash) != null) {
                return root.findViewById(R.id.splash);
            }
        }
        return null;
    }

    /** Shoots the splash each time it turns to another picture, until it has gone. */
    private void shotSplashPages(String name) throws Exception {
        Object shown = null;
        for (int waited = 0; waited < 30000 && splash() != null; waited += 100) {
            Drawable drawable = splash().getDrawable();
            Object picture = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : drawable;
            if (picture != shown) {
                shown = picture;
                shot(name);
            }
            run(100);
        }
    }

    /** The visible windows, bottom first: stacked by their type as Android does, then in the order they were added. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        for (View root : new ArrayList<View>(ReflectionHelpers.<List<View>>getField(global, "mViews"))) {
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                roots.add(root);
            }
        }
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    /** Sends a key to the window in front; an unhandled arrow moves the focus, as the view root does. */
    private void press(String name) {
        List<View> roots = windows();
        View front = roots.get(roots.size() - 1);
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        System.out.println("key " + name);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        boolean handled = front.dispatchKeyEvent(down);
        front.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = front.findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    /** Draws every visible window where the window manager puts it, dims included, and prints what shows. */
    private void shot(String name) throws Exception {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A first frame starts the drawables' transitions (images fading in), as a display would.
        compose(new Canvas(screen), width, height, new ArrayList<>());
        run(400);
        List<String> texts = new ArrayList<>();
        View focused = compose(new Canvas(screen), width, height, texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shots++, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file + "\n  texts: " + texts + "\n  focused: " + describe(focused));
    }

    /** Draws the windows onto the canvas, collects their texts and returns the focused view. */
    private View compose(Canvas canvas, int width, int height, List<String> texts) {
        canvas.drawColor(Color.BLACK);
        View focused = null;
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, width, height), params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
            collectTexts(root, texts);
            focused = root.findFocus() != null ? root.findFocus() : focused;
        }
        return focused;
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private String describe(View view) {
        if (view == null) {
            return "none";
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " " + view.getResources().getResourceName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
