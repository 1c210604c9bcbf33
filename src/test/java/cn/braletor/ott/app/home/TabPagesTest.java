/*
 * Drives HomeActivity and AreaActivity under Robolectric against the StandIn data, checking which
 * rows a tab page shows, how D-pad keys move the focus between tabs and tiles, the AI row, the
 * page cache and the intents a tile starts. Each test builds its activity through home() or
 * area(), which wait until the tabs exist. The page, grid and tile helpers then poll with await
 * until the pager's page and its RecyclerView children appear, and find tiles by their exact text.
 * Tests that need other data rewrite JSON files in the copy that ownData makes, before the first
 * activity is built, so the rewritten file is the one served.
 */
package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static cn.braletor.ott.StandIn.ownData;
import static cn.braletor.ott.StandIn.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.app.home.holder2.AIRecommendViewHolder;
import cn.braletor.ott.app.home.holder2.SwitcherViewHolder;
import cn.braletor.ott.app.home.view.HomeViewPager;
import cn.braletor.ott.app.home.view.NavContentViewGroup;
import cn.braletor.ott.app.home.view.SwitcherViewWidget;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.MD5FileUtil;
import de.greenrobot.event.EventBus;

/**
 * The tab pages as HomeActivity and AreaActivity show them against the stand-in: the rows of a
 * page, the keys, the AI row, the page cache and the targets a tile opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards; tests pass it to ownData so
     * that their file edits stay with that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Expected MD5 of the downloaded APK, compared with the installed file's digest and also used
     * as the file name that must be absent after a failed check.
     */
    private static final String APP_MD5 = "f2edd41f1eb6d9756dd37fdcb0e6935e";

    @Before
    public void setUp() {
        StandIn.server();
        // Out of touch mode, requestFocus and key navigation behave as on a TV; in touch mode,
        // views not focusable in touch mode would refuse the focus these tests assert.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        StandIn.restore();
    }

    private static HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for all five tabs and for the focus to settle on the first one, so every key
        // sequence starts from the same place.
        await(() -> tabs(activity).size() == 5 && tabs(activity).get(0).hasFocus());
        return activity;
    }

    private static NavContentViewGroup page(Activity activity, int i) {
        HomeViewPager pager = activity.findViewById(R.id.viewpager);
        // The supplier reads groupAt again on every poll because the page may not exist yet; await
        // repeats until it returns non-null.
        Supplier<NavContentViewGroup> page = () -> ((HomeViewPager.NavPagerAdapter) pager.getAdapter()).groupAt(i);
        await(() -> page.get() != null);
        return page.get();
    }

    /** The grid of page i once it shows rows. */
    private static RecyclerView grid(Activity activity, int i) {
        // The page's first child is its grid; a child count above zero means at least one row has
        // been laid out.
        RecyclerView grid = (RecyclerView) page(activity, i).getChildAt(0);
        await(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Only attached children are scanned, so a row scrolled off or not yet bound gives null; the
     * first matching holder wins.
     */
    private static <T> T holder(RecyclerView grid, Class<T> type) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (type.isInstance(holder)) {
                return type.cast(holder);
            }
        }
        return null;
    }

    /** The grid item showing the text. */
    private static View tile(RecyclerView grid, String text) {
        await(() -> find(grid, text) != null);
        View view = find(grid, text);
        // Climbs from the matching TextView to the grid's direct child, so focus and clicks act on
        // the whole item rather than its label.
        while (view.getParent() != grid) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search in child order for an exact text match; the first hit is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A key as the window gets it (its decor view passes it to the activity), then half a second. */
    private static void press(Activity activity, int keyCode) {
        StandIn.press(activity.getWindow(), keyCode);
        pause(500);
    }

    /** Lets the program run for about ms. */
    private static void pause(long ms) {
        // Waits in wall-clock time: pause(500) returns once currentTimeMillis has passed the start
        // plus 500.
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep what it took; each call consumes one queued
        // intent, so two calls in a row return two successive starts.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A ColorDrawable counts as a placeholder, so only a real picture reports loaded.
        return drawable != null && !(drawable instanceof ColorDrawable);
    }

    @Test
    public void aFocusedTabShowsItsRowsAndTheSwitcherWithItsPicturesAndList() {
        HomeActivity activity = home();
        tabs(activity).get(3).requestFocus();
        RecyclerView grid = grid(activity, 3);
        Set<Integer> types = new HashSet<>();
        // The set lives outside the lambda, so view types seen in earlier polls still count even
        // if their rows were later recycled.
        await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                types.add(grid.getChildViewHolder(grid.getChildAt(i)).getItemViewType());
            }
            return types.containsAll(List.of(0, 1, 5, 12));
        });
        SwitcherViewWidget switcher = holder(grid, SwitcherViewHolder.class).switcher;
        RecyclerView list = switcher.recyclerView;
        await(() -> loaded((ImageView) switcher.imageSwitcher.getCurrentView()) && list.getChildCount() == 4
                && loaded((ImageView) list.getChildAt(3).findViewById(R.id.switcherImage)));
        // Each of the four list items takes a quarter of the switcher's height, e.g. 400 px gives
        // 100 px, by integer division.
        assertEquals(switcher.getHeight() / 4, list.getChildAt(3).getHeight());

        // Two downs from tab 3 reach the switcher's layout, and right then moves into its list.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(switcher.switcherLayout.isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(list.hasFocus());
    }

    @Test
    public void keysMoveFromTheTabsIntoTheGridAcrossARowAndBackUp() {
        HomeActivity activity = home();
        // Three rights from the first tab land on tab 3.
        for (int i = 0; i < 3; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(tabs(activity).get(3).isFocused());
        RecyclerView grid = grid(activity, 3);
        // Down enters the first tile of the grid, right goes to its neighbour in the row, and up
        // returns to the tab above.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(tile(grid, "小熊历险记").hasFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(tile(grid, "海底总动员").hasFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(tabs(activity).get(3).isFocused());
    }

    @Test
    public void theAiRowFillsFromTheRecommendations() {
        HomeActivity activity = home();
        RecyclerView grid = grid(activity, 0);
        // Three downs from the tabs reach the AI row; the test then waits for its twelve items and
        // checks that the grid's focused child is that row.
        for (int i = 0; i < 3; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        await(() -> holder(grid, AIRecommendViewHolder.class) != null
                && holder(grid, AIRecommendViewHolder.class).adapter.getItemCount() == 12);
        assertSame(grid.getFocusedChild(), holder(grid, AIRecommendViewHolder.class).itemView);
    }

    @Test
    public void aLayerTileBelowTheFirstRowKeepsTheGridClipped() throws Exception {
        // 电视剧's first row holds the layer tile 独播剧场; 繁花似锦, below it, becomes one too.
        File page = new File(ownData(folder), "navContent-1000-103.json");
        // Only the entry whose viewtype 3 is followed by that name is changed to 9; $1 puts the
        // captured name part back.
        FileUtils.writeStringToFile(page, FileUtils.readFileToString(page, "UTF-8")
                .replaceFirst("\"viewtype\": 3(,\\s*\"name\": \"繁花似锦\")", "\"viewtype\": 9$1"), "UTF-8");
        HomeActivity activity = home();
        tabs(activity).get(2).requestFocus();
        RecyclerView grid = grid(activity, 2);
        tile(grid, "独播剧场").requestFocus();
        pause(300);
        // Focus on the layer tile in the first row turns clipping off; the second check expects a
        // layer tile lower down to keep it on.
        assertFalse(activity.contentContainer.getClipChildren());
        tile(grid, "繁花似锦").requestFocus();
        pause(300);
        assertTrue(activity.contentContainer.getClipChildren());
    }

    @Test
    public void aPageComesBackFromTheCacheUntilClearHomeCacheEventAndThenFailsToItsErrorView() throws Exception {
        File data = ownData(folder);
        HomeActivity first = home();
        tabs(first).get(3).requestFocus();
        tile(grid(first, 3), "小熊历险记");
        // The page's ids must be cached under the key ending in 104 before its file is removed.
        await(() -> BaseApplication.getCache().getAsString("home_cache_nav_ids_key_104") != null);
        // Another server, at another address, without the page: only the page cache has it.
        assertTrue(new File(data, "navContent-1000-104.json").delete());
        StandIn.serve(data);
        HomeActivity second = home();
        tabs(second).get(3).requestFocus();
        tile(grid(second, 3), "小熊历险记");

        // After the clear event, the test waits until that key is gone; the third activity then
        // has neither cache nor server file and must show its error text with an empty grid.
        EventBus.getDefault().post(new ClearHomeCacheEvent());
        await(() -> BaseApplication.getCache().getAsString("home_cache_nav_ids_key_104") == null);
        HomeActivity third = home();
        tabs(third).get(3).requestFocus();
        View error = find(page(third, 3), "请确保网络的通畅，稍后刷新重试。");
        await(error::isShown);
        assertEquals(0, ((RecyclerView) page(third, 3).getChildAt(0)).getChildCount());
    }

    @Test
    public void tilesOpenTheAreaPageAndAnotherModulesPage() {
        HomeActivity activity = home();
        tabs(activity).get(1).requestFocus();
        tile(grid(activity, 1), "山河远行").performClick();
        // The area tile starts AreaActivity with epgId 2000; the tile on tab 3 starts an action
        // intent carrying the tile's name, content id and epgId as extras.
        Intent area = nextStarted();
        assertEquals(AreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("2000", area.getStringExtra("epgId"));

        tabs(activity).get(3).requestFocus();
        tile(grid(activity, 3), "小熊历险记").performClick();
        Intent other = nextStarted();
        assertEquals("cn.braletor.ott.action.OPEN_SEARCH_LIST_PAGE", other.getAction());
        assertEquals("小熊历险记", other.getStringExtra("actionParam_p1"));
        assertEquals("K0", other.getStringExtra("contentId"));
        assertEquals("1000", other.getStringExtra("epgId"));
    }

    @Test
    public void aMissingAppIsDownloadedCheckedAndInstalledAndAnInstalledOneStarts() {
        HomeActivity activity = home();
        tabs(activity).get(4).requestFocus();
        View app = tile(grid(activity, 4), "电视助手");
        app.performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the downloaded file, whose digest must match APP_MD5.
        assertEquals(APP_MD5, MD5FileUtil.getMD5(new File(install.getData().getPath())));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "cn.braletor.tvassistant";
        // Once the package counts as installed, the same click starts its main activity instead of
        // an install.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        app.performClick();
        assertEquals("cn.braletor.tvassistant.MainActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void anApkWhoseMd5DoesNotMatchIsDroppedWithAToast() throws Exception {
        File data = ownData(folder);
        // Overwriting the served APK with other bytes makes the digest differ, so the download
        // must end in the failure toast, leave no file named APP_MD5 and start nothing.
        FileUtils.writeStringToFile(new File(data, "files/tvassistant-2.1.0.apk"), "not the app", "UTF-8");
        HomeActivity activity = home();
        tabs(activity).get(4).requestFocus();
        tile(grid(activity, 4), "电视助手").performClick();
        await(() -> ShadowToast.getLatestToast() != null
                && "电视助手下载完成，校验失败".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertFalse(new File(Constant.RECOMMENDPATH, APP_MD5).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The area page as a tile opens it, after the home page has loaded the entry. */
    private static AreaActivity area() {
        home();
        return Robolectric.buildActivity(AreaActivity.class, new Intent().putExtra("epgId", "2000")).setup().get();
    }

    @Test
    public void anAreaShowsItsTabsAndFirstPageAndBackClosesIt() {
        AreaActivity area = area();
        // The area's navigation gives three tabs with the first named 精选; back then finishes the
        // activity.
        await(() -> tabs(area).size() == 3);
        assertEquals("精选", tabs(area).get(0).getText().toString());
        tile(grid(area, 0), "追风少年");
        press(area, KeyEvent.KEYCODE_BACK);
        assertTrue(area.isFinishing());
    }

    @Test
    public void anAreaWithItsTitleHiddenShowsItsFirstPageWithoutTabs() throws Exception {
        File navigation = new File(ownData(folder), "navigation-2000.json");
        // Setting isTitileHidden to 1 in the area's navigation file should hide the tab indicator
        // while the first page still loads.
        FileUtils.writeStringToFile(navigation, FileUtils.readFileToString(navigation, "UTF-8")
                .replace("\"isTitileHidden\": 0", "\"isTitileHidden\": 1"), "UTF-8");
        AreaActivity area = area();
        tile(grid(area, 0), "追风少年");
        assertEquals(View.GONE, area.findViewById(R.id.indicator).getVisibility());
    }
}
