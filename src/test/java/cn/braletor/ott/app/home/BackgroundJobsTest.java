/*
 * Tests the work that a start of HomeActivity sets going in the background (plug-in upgrades
 * through Small and reservation reminders shown as toasts), as well as LogUploader's upload. Each
 * result is observed from outside: Small's bundle versions, Robolectric's captured logs and
 * toasts, and the server's upload directory. startHome makes sure the shared server is running and
 * is the proxy before the activity is built. Tests that change answers call StandIn.ownData first,
 * and tearDown gives the bases back after every test.
 */
package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.app.home.dialog.SplashDialog;
import cn.braletor.ott.app.home.plugin.PluginUpgradeManager;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.livedb.UserReserveHelper;
import net.wequick.small.Small;

/** What the home start sets going in the background: plug-in upgrade, reminders; and the log upload. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Package names of the two bundles, used as keys of Small.getBundleVersions().
     */
    private static final String HOME = "cn.braletor.ott.app.home", LIVE = "cn.braletor.ott.app.live";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, so a server of a test's own never outlives that test.
        StandIn.restore();
    }

    private static HomeActivity startHome() {
        // The server has to be the proxy before the activity's requests start.
        StandIn.server();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Messages logged under the tag that contain the text, in the order they were logged.
     */
    private static List<String> logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.contains(part))
                .collect(Collectors.toList());
    }

    @Test
    public void aStartAppliesThePluginUpdatesAndASecondCheckFindsNothing() {
        HomeActivity activity = startHome();
        // The start must upgrade home to version 2 and live to 120; the second check's answer must
        // then list no updates.
        await(() -> Map.of(HOME, 2, LIVE, 120).equals(Small.getBundleVersions()));

        new PluginUpgradeManager(activity).checkPluginUpgrade();
        await(() -> logs("PluginUpgradeManager", "response : ").size() == 2);
        assertTrue(logs("PluginUpgradeManager", "response : ").get(1).contains("\"updates\":[]"));
    }

    @Test
    public void aWrongMd5LeavesTheBundleAlone() throws Exception {
        // A stand-in of its own over a copy of the data whose record of the home update has a wrong MD5.
        File plugins = new File(StandIn.ownData(folder), "plugins.json");
        // Adds a wrong fid to the home record only, so live still upgrades while home keeps
        // version 0.
        FileUtils.writeStringToFile(plugins, FileUtils.readFileToString(plugins, StandardCharsets.UTF_8)
                .replace("\"pluginverno\": 2,", "\"pluginverno\": 2, \"fid\": \"0123456789abcdef0123456789abcdef\","),
                StandardCharsets.UTF_8);

        startHome();
        // Waits for both the live upgrade and the MD5 log, so home's version is not read before
        // its check has run.
        await(() -> Integer.valueOf(120).equals(Small.getBundleVersions().get(LIVE))
                && !logs("PluginUpgradeManager", "md5值校验未通过").isEmpty());
        assertEquals(Integer.valueOf(0), Small.getBundleVersions().get(HOME));
    }

    @Test
    public void aPluginThatIsNotInstalledLeavesTheOthersToUpgrade() throws Exception {
        // The first update listed is of a bundle that the manifest does not name, so none is installed.
        File plugins = new File(StandIn.ownData(folder), "plugins.json");
        // Puts a record for a package that is not installed first in the bundles list; both
        // installed bundles must still reach their versions.
        FileUtils.writeStringToFile(plugins, FileUtils.readFileToString(plugins, StandardCharsets.UTF_8)
                .replace("\"bundles\": [", "\"bundles\": [{\"package\": \"cn.braletor.ott.app.vod\", \"file\": \"plugin-app.home-2.so\","
                        + " \"pluginname\": \"点播\", \"pluginverno\": 3, \"intro\": \"\"},"),
                StandardCharsets.UTF_8);

        startHome();
        await(() -> Map.of(HOME, 2, LIVE, 120).equals(Small.getBundleVersions()));
    }

    @Test
    public void anUploadedLogCarriesTheRequestLogAndTheEntryAndNavigationAnswers() throws Exception {
        startHome();
        // Past the entry: the plug-in check follows it.
        await(() -> !logs("PluginUpgradeManager", "response : ").isEmpty());
        File sdcard = new File("/mnt/sdcard");
        boolean hadSdcard = sdcard.isDirectory();
        // Files already on the card are remembered, so cleanup deletes only what this test
        // created.
        List<String> before = hadSdcard ? Arrays.asList(sdcard.list()) : List.of();
        File uploads = StandIn.server().uploadDir();
        // Uploads that were already there are counted, so the await below waits for a new file; a
        // missing directory counts as 0.
        int uploaded = uploads == null ? 0 : uploads.list().length;
        try {
            LogUploader.reportErrorLogs();
            await(() -> StandIn.server().uploadDir() != null && StandIn.server().uploadDir().list().length > uploaded);
            File[] files = StandIn.server().uploadDir().listFiles();
            Arrays.sort(files);
            // The last file in name order is the one that is read.
            String log = FileUtils.readFileToString(files[files.length - 1], StandardCharsets.UTF_8);
            // curl.log: a line a request of the network core.
            assertTrue(log, Pattern.compile("(?m)^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} http://\\S+/getServentry/\\S* HTTP 200$")
                    .matcher(log).find());
            assertTrue(log, log.contains("获取入口地址成功！result = {"));
            assertTrue(log, log.contains("获取导航地址成功！result = {"));
        } finally {
            // LogUploader writes its file under /mnt/sdcard.
            for (String name : sdcard.list() == null ? new String[0] : sdcard.list()) {
                if (!before.contains(name)) {
                    FileUtils.deleteQuietly(new File(sdcard, name));
                }
            }
            if (!hadSdcard) {
                sdcard.delete();
            }
        }
    }

    private static long reminders(String programName) {
        // Counts shown toasts whose text contains the name; each toast's view is read as a
        // TextView.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(toast -> ((TextView) toast.getView()).getText().toString().contains(programName)).count();
    }

    @Test
    public void aReservationIsRemindedOnceWhenItComesDueByServerTime() {
        // Rows as the user centre or a detail page writes them, for the user the stand-in logs in.
        long serverNow = System.currentTimeMillis() + JNIRequest.getInstance().getServeTime();
        SQLiteOpenHelper helper = UserReserveHelper.openHelper();
        for (Object[] row : new Object[][]{{"P1", "晚间新闻", serverNow + 30_000}, {"P2", "午夜剧场", serverNow + 3_600_000}}) {
            ContentValues values = new ContentValues();
            values.put(UserReserveHelper.COL_USER_ID, "U1001");
            values.put(UserReserveHelper.COL_PROGRAM_ID, (String) row[0]);
            values.put(UserReserveHelper.COL_PROGRAM_NAME, (String) row[1]);
            values.put(UserReserveHelper.COL_START_TIME, (Long) row[2]);
            values.put(UserReserveHelper.COL_ACTION, "OPEN_LIVE_PLAY_PAGE");
            helper.getWritableDatabase().insert(UserReserveHelper.TABLE, null, values);
        }
        helper.close();

        startHome();
        // The check starts once the splash is gone.
        await(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        await(() -> reminders("晚间新闻") == 1);
        // The next check, half a minute later, reminds of it no more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, reminders("晚间新闻"));
        assertEquals(0, reminders("午夜剧场"));
    }
}
