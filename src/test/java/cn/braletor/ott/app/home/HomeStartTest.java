package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.CommonErrorDialog;
import standin.StandInServer;

/** Home start-up as the launcher starts it, against the stand-in: authentication, entry, tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static final File DATA = new File("stubs/standin/data");
    private StandInServer own;
    private final String entryUrl = BaseUrl.entryUrl, authUrl = BaseUrl.authUrl;

    @Before
    public void setUp() {
        StandIn.server();
        // A TV has no touch mode: focus follows the keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        if (own != null) {
            own.stop();
            BaseUrl.entryUrl = entryUrl;
            BaseUrl.authUrl = authUrl;
        }
    }

    /**
     * A stand-in of its own over a copy of the data, so a test can take answers away. The bases
     * point at it (the entry answer gives the others), not the proxy: OkHttp keeps its pooled
     * connections to a proxy.
     */
    private File ownData() throws Exception {
        File data = folder.newFolder("data");
        FileUtils.copyDirectory(DATA, data);
        own = StandInServer.start(data);
        BaseUrl.entryUrl = own.base() + "/api/getServentry/";
        BaseUrl.authUrl = own.base() + "/api/deviceAuthen";
        return data;
    }

    private static List<TextView> tabs(HomeActivity activity) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        List<TextView> tabs = new ArrayList<>();
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            tabs.add((TextView) strip.getChildAt(i));
        }
        return tabs;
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
    public void anEmptyNavigationListOffersRetry() throws Exception {
        File data = ownData();
        File navigation = new File(data, "navigation-1000.json");
        FileUtils.writeStringToFile(navigation, "{\"data\":{\"content\":[]}}", "UTF-8");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = activity.findViewById(R.id.navTryBtn);
        await(() -> activity.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE && retry.isFocused());

        FileUtils.copyFile(new File(DATA, "navigation-1000.json"), navigation);
        retry.performClick();
        awaitHomeTabs(activity);
    }

    @Test
    public void aFailedEntryShowsTheErrorDialogWhoseRetryLoadsAgain() throws Exception {
        File data = ownData();
        File entry = new File(data, "entry.json");
        assertTrue(entry.delete());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        FileUtils.copyFile(new File(DATA, "entry.json"), entry);
        dialog.getWindow().getDecorView().findFocus().performClick();
        awaitHomeTabs(activity);
    }
}
