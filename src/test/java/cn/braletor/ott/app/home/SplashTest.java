package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static cn.braletor.ott.StandIn.ownData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.app.home.bean.SplashPicItem;
import cn.braletor.ott.app.home.dialog.SplashDialog;
import cn.braletor.ott.app.home.dialog.SplashUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.ijk.NVideoView;

/**
 * The splash and ad screen as the home screen shows it, what a start caches shown by the
 * next one, and the host upgrade check after it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIn.server();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The stand-in's splash video is no real video: the media player is told its length (splash.json's 3 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        StandIn.restore();
    }

    /** The splash in front, or null once it has gone. */
    private static SplashDialog splash() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SplashDialog && dialog.isShowing() ? (SplashDialog) dialog : null;
    }

    /** Waits for the splash in front to start counting (after 1.5 s of the main looper's slower clock) and to end. */
    private static void awaitSplashEnd() {
        SplashDialog splash = splash();
        TextView count = splash.findViewById(R.id.count_text);
        String start = count.getText().toString();
        await(() -> !splash.isShowing() || !count.getText().toString().equals(start));
        await(() -> !splash.isShowing());
    }

    /** The file of the picture the splash shows. */
    private static String picture(SplashDialog splash) {
        ImageView view = splash.findViewById(R.id.splash);
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static List<SplashPicItem> cached(String key) {
        List<SplashPicItem> pictures = SplashUtils.getSplashPicsByKey(key);
        return pictures == null ? List.of() : pictures;
    }

    /** Starts the home screen, lets its splash end and the caching finish, exits and starts it again. */
    private static HomeActivity startAgainOnceCached(BooleanSupplier cached) {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        awaitSplashEnd();
        await(cached);
        first.get().finish();
        first.pause().stop().destroy();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void theDefaultSplashCountsDownIgnoresBackAndEnds() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        SplashDialog splash = splash();
        ImageView view = splash.findViewById(R.id.splash);
        assertEquals(R.drawable.default_splash, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertEquals("03", ((TextView) splash.findViewById(R.id.count_text)).getText().toString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        splash.dispatchKeyEvent(back);
        splash.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        assertTrue(splash.isShowing());
        awaitSplashEnd();
    }

    @Test
    public void theNextStartTurnsTheTwoCachedAdPicturesThenEnds() {
        // Kept before the next start asks for the ads again and caches them anew.
        AtomicReference<List<SplashPicItem>> ads = new AtomicReference<>();
        startAgainOnceCached(() -> ads.updateAndGet(old -> cached("splash_advert_new")).size() == 2);
        SplashDialog splash = splash();
        assertEquals(ads.get().get(0).getDownloadPath(), picture(splash));
        assertEquals("08", ((TextView) splash.findViewById(R.id.count_text)).getText().toString());
        await(() -> ads.get().get(1).getDownloadPath().equals(picture(splash)));
        await(() -> !splash.isShowing());
    }

    @Test
    public void aClickOnAnAdOpensItsLink() {
        HomeActivity activity = startAgainOnceCached(() -> cached("splash_advert_new").size() == 2);
        SplashDialog splash = splash();
        splash.findViewById(R.id.splash).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AreaActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("2000", started[0].getStringExtra("epgId"));
        await(() -> !splash.isShowing());
    }

    @Test
    public void aClickOnAnAdWhoseLinkFailsToOpenStillEndsTheSplash() {
        HomeActivity activity = startAgainOnceCached(() -> cached("splash_advert_new").size() == 2);
        SplashDialog splash = splash();
        await(() -> activity.getCurrentTabState() == 1);
        // The area page that the first ad links to can't be started.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, AreaActivity.class));
        shadowOf(activity.getApplication()).checkActivities(true);
        splash.findViewById(R.id.splash).performClick();
        await(() -> !splash.isShowing());
    }

    @Test
    public void theNextStartShowsTheCachedSplashImage() throws Exception {
        File data = ownData(folder);
        FileUtils.writeStringToFile(new File(data, "ads.json"), "[]", "UTF-8");
        FileUtils.writeStringToFile(new File(data, "splash.json"),
                "{\"data\":[{\"mediatype\":\"image\",\"url\":\"{BASE}/files/splash.png\",\"duration\":3}]}", "UTF-8");
        startAgainOnceCached(() -> cached("splash_screen_new").size() == 1);
        assertEquals(cached("splash_screen_new").get(0).getDownloadPath(), picture(splash()));
    }

    @Test
    public void theNextStartPlaysTheCachedSplashVideoToItsEnd() throws Exception {
        File data = ownData(folder);
        FileUtils.writeStringToFile(new File(data, "ads.json"), "[]", "UTF-8");
        startAgainOnceCached(() -> BaseApplication.getCache().getAsString("splash_screen_video") != null);
        SplashDialog splash = splash();
        NVideoView video = (NVideoView) ((ViewGroup) splash.findViewById(R.id.videoLayout)).getChildAt(0);
        await(video::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Completion hides the video; the countdown then ends the splash.
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(splash.isShowing());
        await(() -> !splash.isShowing());
    }

    @Test
    public void theSplashEndingChecksForANewerHostVersion() throws Exception {
        File data = ownData(folder);
        // No ads, so that the second start's splash is short.
        FileUtils.writeStringToFile(new File(data, "ads.json"), "[]", "UTF-8");
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        awaitSplashEnd();
        // The check runs 2 s after the splash; the stand-in's host is at versionName.
        long end = System.currentTimeMillis() + 4000;
        await(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        first.get().finish();
        first.pause().stop().destroy();
        File host = new File(data, "hostUpgrade.json");
        FileUtils.writeStringToFile(host, FileUtils.readFileToString(host, "UTF-8").replace("5.2.2.1", "5.3.0.0"), "UTF-8");
        Robolectric.buildActivity(HomeActivity.class).setup();
        awaitSplashEnd();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("发现新版本 5.3.0.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
