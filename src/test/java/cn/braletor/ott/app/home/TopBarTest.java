/*
 * Drives the home page's top bar and records row through Robolectric, with StandIn.server() called
 * before each test and StandIn.restore() after it. Most tests start HomeActivity through start(),
 * which blocks until the user's picture shows. They then poll views, BaseApplication fields or the
 * curl.log under Constant.JNICACHEPATH with await. Tests that change users.json rewrite the file
 * given by StandIn.ownData before start(), so the page loads the edited users. The activity
 * controller is kept in a field so tearDown can pause, stop and destroy whatever activity a test
 * left running.
 */
package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.jni.JNIInterface;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.base.BaseApplication;

/** The top bar and the records row against the stand-in: user, VIP, unread, record, marquee, clock. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest {
    /**
     * A new folder for each test, handed to StandIn.ownData by the tests that edit users.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Null while no activity is running; a test that destroys its own activity sets it back to
     * null so tearDown skips it.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        StandIn.server();
        // A fresh start: no user known yet.
        BaseApplication.userId = null;
        BaseApplication.userPic = null;
    }

    @After
    public void tearDown() {
        // Only the activity still held in controller is torn down here; a test that starts several
        // ends the earlier ones itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandIn.restore();
    }

    /** Starts the home page and waits for the user's picture (the entry and the user answered). */
    private HomeActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the page loads
        // as it does on a real launch.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.myPic).isShown());
        return activity;
    }

    @Test
    public void theRecordsRowShowsTheUsersRecordOnceTheUserIsKnown() throws Exception {
        File usersFile = new File(StandIn.ownData(folder), "users.json");
        JSONObject users = JSON.parseObject(FileUtils.readFileToString(usersFile, StandardCharsets.UTF_8));
        JSONObject record = users.getJSONObject("users").getJSONObject("U1001").getJSONObject("record");
        // childType chooses how the record's progress is labelled; period is set to 7 so the third
        // label can read 第7期.
        record.put("period", "7");
        // Expected labels for childType 0, 1 and 2: 30:30 matches the record's position of 1830000
        // ms (1830 s), and 第7期 carries the period set above.
        String[] periods = {"观看至30:30", "观看至第12集", "观看至第7期"};
        for (int childType = 0; childType < periods.length; childType++) {
            record.put("childType", childType);
            // Rewritten on every pass, so the activity started next reads this pass's childType.
            FileUtils.writeStringToFile(usersFile, users.toJSONString(), StandardCharsets.UTF_8);
            // Cleared on each pass so every start has no user known, as setUp does for the first
            // pass.
            BaseApplication.userId = null;
            HomeActivity activity = start();
            String period = periods[childType];
            // Polls until the row is shown with this pass's label; a row with an earlier pass's
            // label or none keeps it waiting.
            await(() -> {
                View row = activity.findViewById(R.id.hisLayout);
                return row != null && row.isShown()
                        && ((TextView) row.findViewById(R.id.number)).getText().toString().equals(period);
            });
            // The row sits inside the record item, so its parent holds the title and the progress
            // view.
            View item = (View) activity.findViewById(R.id.hisLayout).getParent();
            assertEquals("山河远行", ((TextView) item.findViewById(R.id.title)).getText().toString());
            // 1830000 of 5400000 ms.
            assertEquals(33, (int) ReflectionHelpers.getField(item.findViewById(R.id.progressView), "currentCount"));
            // Ended here because the next pass starts a new activity; nulling the field keeps
            // tearDown from destroying this one twice.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void theVipBadgeAndTheUnreadDotShowAfterStart() {
        HomeActivity activity = start();
        // Polls until the VIP badge and the unread dot are both shown, not just one of them.
        await(() -> activity.findViewById(R.id.myVip).isShown() && activity.findViewById(R.id.userMsg).isShown());
        // The known user is reported too (the network core's request log).
        File log = new File(Constant.JNICACHEPATH, "curl.log");
        // The log grows while the page runs, so read is called again on each poll and gives an
        // empty string until the file exists.
        await(() -> read(log).contains("/userLoginSet?userId=U1001"));
    }

    /**
     * users.json gives this device to U1002 (no VIP, nothing unread, no record): the home screen
     * shows U1002 from start, and the user check after a screen-on and a network change keeps it.
     */
    @Test
    public void theDevicesUserIsShownAtStartAndAfterTheScreenComesOn() throws Exception {
        File usersFile = new File(StandIn.ownData(folder), "users.json");
        JSONObject users = JSON.parseObject(FileUtils.readFileToString(usersFile, StandardCharsets.UTF_8));
        // Maps this device's id, as the JNI config reports it, to U1002 in the devices table.
        users.getJSONObject("devices").put(JNIInterface.getInstance().getConfig().getDevId(), "U1002");
        FileUtils.writeStringToFile(usersFile, users.toJSONString(), StandardCharsets.UTF_8);
        HomeActivity activity = start();
        // A count of 1 means the records row holds only its fixed entry, as U1002 has no record.
        await(() -> "U1002".equals(BaseApplication.userId) && recordCount(activity) == 1);
        File log = new File(Constant.JNICACHEPATH, "curl.log");
        // Splitting on the check's path yields one piece more than the checks logged so far; only
        // the growth of this count is used below.
        int userChecks = read(log).split("/user\\?devId=").length;
        // On Wi-Fi: a network change counts as connected.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Screen off, then screen on, then a connectivity change, broadcast in that order through
        // the application.
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, ConnectivityManager.CONNECTIVITY_ACTION}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        }
        // Waits until at least one more user check has been logged after the broadcasts.
        await(() -> read(log).split("/user\\?devId=").length > userChecks);
        // One more second for the page to apply the answer to that check before the asserts.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() >= settled);
        // The user, its records row, the hidden badge and the hidden dot must all be as they were
        // before the check.
        assertEquals("U1002", BaseApplication.userId);
        assertEquals(1, recordCount(activity));
        assertFalse(activity.findViewById(R.id.myVip).isShown());
        assertFalse(activity.findViewById(R.id.userMsg).isShown());
    }

    /** The network core's request log ("" before it exists). */
    private static String read(File log) {
        try {
            return FileUtils.readFileToString(log, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The records row's items (全部记录 alone when the user has no record), -1 before it shows. */
    private static int recordCount(HomeActivity activity) {
        RecyclerView row = activity.findViewById(R.id.record_recyclerview);
        // A missing or hidden row gives -1, so await keeps polling without reading an adapter that
        // is not yet in use.
        return row == null || !row.isShown() ? -1 : row.getAdapter().getItemCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMarqueeMessageRunsForItsKeeptimeAndItsClickOpensItsTarget() {
        HomeActivity activity = start();
        JSONObject target = new JSONObject();
        target.put("name", "专区");
        target.put("slogan", "新片上线：山河远行、星际归途、长夜之城，今晚八点起在电影专区首播，欢迎收看");
        // action and contentId decide what a click opens; the asserts below expect AreaActivity
        // with contentId passed as epgId.
        target.put("action", "OPEN_AREA_HOME_PAGE");
        target.put("contentId", "2000");
        JSONObject message = new JSONObject();
        message.put("id", "M1");
        message.put("showtype", 2);
        // keeptime counts seconds here: the asserts expect the marquee still running at 25 s and
        // gone after that.
        message.put("keeptime", 30);
        // block is a JSON string nested in the message, holding the target under
        // data.indexContents.
        message.put("block", "{\"data\":{\"indexContents\":[" + target + "]}}");
        JSONObject push = new JSONObject();
        push.put("type", "notify");
        // msg is itself a JSON string, so the message is encoded once here and again with the
        // whole push.
        push.put("msg", message.toJSONString());
        // Delivered through StandIn.server() as a notify push to the running page.
        StandIn.server().push(push.toJSONString());

        View layout = activity.findViewById(R.id.marqueeLayout);
        TextView text = activity.findViewById(R.id.marqueeText);
        // Shown alone is not enough; the text must also have scrolled, which shows the marquee is
        // running.
        await(() -> layout.isShown() && scroll(text) > 0);
        assertEquals(target.getString("slogan"), text.getText().toString());
        layout.performClick();
        // getNextStartedActivity returns the intent the click started through the application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2000", opened.getStringExtra("epgId"));

        // Still scrolling late in its keeptime (30 s), gone after it.
        long late = System.currentTimeMillis() + 25_000;
        // Waits out 25 s in steps of at most 5000 ms, each step its own await.
        while (System.currentTimeMillis() < late) {
            long step = Math.min(late, System.currentTimeMillis() + 5000);
            await(() -> System.currentTimeMillis() >= step);
        }
        assertTrue(layout.isShown() && scroll(text) > 0);
        // Polls until the keeptime has run out and the layout hides.
        await(() -> !layout.isShown());
    }

    /** How far TextView's own marquee has scrolled the text (0 when it runs none). */
    private static float scroll(TextView text) {
        // Reads TextView's private mMarquee by reflection; null means no marquee has been started
        // on this view.
        Object marquee = ReflectionHelpers.getField(text, "mMarquee");
        return marquee == null ? 0 : ReflectionHelpers.<Float>callInstanceMethod(marquee, "getScroll");
    }

    @Test
    public void theClockTakesTheMinuteOnTimeTickWithTheServerTimeOffset() {
        HomeActivity activity = start();
        TextView clock = activity.findViewById(R.id.timeText);
        // Cleared so that any text appearing shows the tick has been handled.
        clock.setText("");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // The minute before and the minute after the tick are both accepted, as the clock may
        // cross a minute between them.
        String before = format.format(new Date());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(() -> clock.length() > 0);
        String after = format.format(new Date());
        // The stand-in's clock is this one: its Date header, whole seconds, gives no offset.
        assertEquals(0, BaseApplication.timeDvalue);
        // The clock text is the failure message, shown when it matches neither minute.
        assertTrue(clock.getText().toString(), clock.getText().toString().equals(before) || clock.getText().toString().equals(after));
    }
}
