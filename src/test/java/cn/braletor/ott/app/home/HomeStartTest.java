/*
 * Robolectric tests start HomeActivity as the launcher would, against the local server started by
 * StandIn, and check the tab strip, the fallback from a saved tab, the software-decoding switch
 * and two retry paths. setUp points the JVM's proxy at the shared server and leaves touch mode.
 * Tests that change answers work on their own copy of the data through ownData, and tearDown gives
 * the base URLs back. Each check waits with await, which runs the main looper in real time and
 * fails after 10 s. awaitHomeTabs is the common end state: five named tabs, the first focused and
 * selected, and the error layout hidden.
 */
package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static cn.braletor.ott.StandIn.ownData;
import static cn.braletor.ott.StandIn.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.lib.CommonErrorDialog;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.base.BaseApplication;

/** Home start-up as the launcher starts it, against the stand-in: authentication, entry, tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The unchanged data, copied back into a test's own folder to bring a removed or altered
     * answer back before a retry.
     */
    private static final File DATA = new File("stubs/standin/data");

    @Before
    public void setUp() {
        StandIn.server();
        // A TV has no touch mode: focus follows the keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        // Without this, BaseUrl would keep pointing at a stopped server in the next test.
        StandIn.restore();
    }

    private static void awaitHomeTabs(HomeActivity activity) {
        await(() -> tabs(activity).size() == 5 && tabs(activity).get(0).hasFocus());
        List<String> names = new ArrayList<>();
        for (TextView tab : tabs(activity)) {
            names.add(tab.getText().toString());
        }
        assertEquals(List.of("推荐", "电影", "电视剧", "少儿", "应用"), names);
        assertTrue(tabs(activity).get(0).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.errorLayout).getVisibility());
    }

    @Test
    public void startsWithTheTabsAndTheDefaultOneSelected() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitHomeTabs(activity);
        // The default tab's page loads its grid.
        await(() -> ((TextView) activity.findViewById(R.id.timeText)).length() > 0
                && activity.findViewById(R.id.viewpager).findViewById(R.id.title) != null);
    }

    @Test
    public void aSavedTabNoLongerListedGivesWayToTheDefaultTab() {
        // The user's order puts the default tab second; the saved tab (体育) is not shown.
        BaseApplication.getCache().put("nav_user_sort", "{\"data\":[{\"subjectId\":102},{\"subjectId\":101},{\"subjectId\":103}]}");
        // The saved tab 106 is absent from the sort list 102, 101, 103, so start-up falls back to
        // the default tab, which the user's order puts at index 1, as checked below.
        BaseApplication.getCache().put("nav_user_position", "{\"subjectId\":106,\"name\":\"体育\"}");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> tabs(activity).size() == 3 && tabs(activity).get(1).isSelected());
        assertEquals("推荐", tabs(activity).get(1).getText().toString());
        // The stale saved tab is removed from the cache, not just skipped.
        assertNull(BaseApplication.getCache().getAsString("nav_user_position"));
    }

    @Test
    public void aSoftDecodeListNamingTheModelTurnsOnSoftwareDecodingFromTheAnswerAndFromTheCache() throws Exception {
        File data = ownData(folder);
        File aboutUs = new File(data, "aboutUs.json");
        // The model list is separated by semicolons and names Build.MODEL, so this device matches
        // and SETTING_VIDEO_SWICH is expected to become 1.
        FileUtils.writeStringToFile(aboutUs, "{\"data\":{\"userNavigationId\":\"102\",\"softDecodeDevice\":\"MiBOX3;" + Build.MODEL + "\"}}", "UTF-8");
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> SharePrefUtils.getInt("SETTING_VIDEO_SWICH", 0) == 1);
        assertNotNull(BaseApplication.getCache().getAsString("config_about_us"));

        // Without an answer the next start applies the saved config.
        SharePrefUtils.saveInt("SETTING_VIDEO_SWICH", 0);
        assertTrue(aboutUs.delete());
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> SharePrefUtils.getInt("SETTING_VIDEO_SWICH", 0) == 1);
        assertNotNull(BaseApplication.getCache().getAsString("config_about_us"));
    }

    @Test
    public void anEmptyNavigationListOffersRetry() throws Exception {
        File data = ownData(folder);
        File navigation = new File(data, "navigation-1000.json");
        // An empty content list, not a failed request, is what leads to the error layout here.
        FileUtils.writeStringToFile(navigation, "{\"data\":{\"content\":[]}}", "UTF-8");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = activity.findViewById(R.id.navTryBtn);
        // Focus must be on the retry button so that the remote's OK key reaches it.
        await(() -> activity.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE && retry.isFocused());

        // Putting the original file back before the click lets the retry's request succeed.
        FileUtils.copyFile(new File(DATA, "navigation-1000.json"), navigation);
        retry.performClick();
        awaitHomeTabs(activity);
    }

    @Test
    public void aFailedEntryShowsTheErrorDialogWhoseRetryLoadsAgain() throws Exception {
        File data = ownData(folder);
        File entry = new File(data, "entry.json");
        // Without entry.json the entry request fails, which brings up CommonErrorDialog.
        assertTrue(entry.delete());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        FileUtils.copyFile(new File(DATA, "entry.json"), entry);
        // The dialog's focused view is clicked, as the remote's OK key would click it, and that
        // view is its retry.
        dialog.getWindow().getDecorView().findFocus().performClick();
        awaitHomeTabs(activity);
    }
}
