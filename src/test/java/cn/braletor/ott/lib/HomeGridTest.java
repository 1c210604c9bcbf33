/*
 * Builds a home navigation page outside HomeActivity, under a plain Button, and checks where its
 * grid places items, how DPAD keys move focus and scroll, how recycled holders and images are
 * handled, and how a pager refresh and a scroll row bind content. setUp feeds the page a NavInfo
 * made by navInfo from two blocks' layout JSON. Keys go through the activity as down/up pairs, and
 * the main looper is idled for 2000 ms after each step so layout, focus moves and scrolls finish
 * before an assert.
 */
package cn.braletor.ott.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.holder2.BottomHolder;
import cn.braletor.ott.app.home.holder2.CommonTextHolder;
import cn.braletor.ott.app.home.holder2.ExitHolder;
import cn.braletor.ott.app.home.holder2.HorizontalItemHolder;
import cn.braletor.ott.app.home.holder2.TitleViewHolder;
import cn.braletor.ott.app.home.view.HomeScrollAdapter;
import cn.braletor.ott.app.home.view.HomeViewPager;
import cn.braletor.ott.app.home.view.NavContentViewGroup;
import cn.braletor.ott.app.home.view.SpringPagerAdapter;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

/**
 * The home grid as a navigation page shows it: a NavContentViewGroup (TvRecyclerView +
 * HomeSpannableGridLayoutManager + HomeNavAdapter) fed a NavInfo built from blocks' layout JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    /** Block A: a 60/40 tile and four 30/20 tiles; block B: 24 tiles of 30/20 (six rows). */
    private static final String BLOCK_A = "{\"layout\":[{\"c\":60,\"r\":40},{\"c\":30,\"r\":20},"
            + "{\"c\":30,\"r\":20},{\"c\":30,\"r\":20},{\"C\":30,\"R\":20}]}";

    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * A focusable view above the page: the place focus leaves to and comes back from.
     */
    private Button outside;
    private TvRecyclerView grid;
    /**
     * Kept so a test can change the beans the grid is already showing.
     */
    private HomeNavInfoViewModel.NavInfo info;

    @Before
    public void setUp() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        outside = new Button(activity);
        root.addView(outside, new LinearLayout.LayoutParams(200, 60));
        NavContentViewGroup page = NavContentViewGroup.obtain(activity, "epg");
        // Height 0 with weight 1, so the page fills what the 60 px button leaves.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);
        StringBuilder blockB = new StringBuilder("{\"layout\":[");
        for (int i = 0; i < 24; i++) {
            blockB.append(i == 0 ? "" : ",").append("{\"c\":30,\"r\":20}");
        }
        // 31 items in all: title 0 and tiles 1 to 5 from block A, then title 6 and tiles 7 to 30
        // from block B.
        info = navInfo(BLOCK_A, blockB + "]}");
        page.updateUI(info);
        // The page's first child is the grid every test drives.
        grid = (TvRecyclerView) page.getChildAt(0);
        idle();
    }

    /** Like HomeNavInfoViewModel's merge: a 120x6 title row, then one item per layout element. */
    private static HomeNavInfoViewModel.NavInfo navInfo(String... blocks) throws Exception {
        HomeNavInfoViewModel.NavInfo info = new HomeNavInfoViewModel.NavInfo();
        info.layoutItemList = new ArrayList<>();
        info.infoItemBeanList = new ArrayList<>();
        for (String block : blocks) {
            // Each block opens with a title item 120 wide and 6 high of viewType 1, followed by
            // its tiles of viewType 0.
            add(info, 120, 6, 1);
            JSONArray layout = new JSONObject(block).getJSONArray("layout");
            for (int i = 0; i < layout.length(); i++) {
                JSONObject o = layout.getJSONObject(i);
                // Lower-case c and r are read first and upper-case C and R only when those are
                // missing, so BLOCK_A's last tile still gets 30/20.
                add(info, o.optDouble("c", o.optDouble("C")), o.optDouble("r", o.optDouble("R")), 0);
            }
        }
        info.title = "推荐";
        return info;
    }

    private static void add(HomeNavInfoViewModel.NavInfo info, double c, double r, int viewType) {
        LayoutItem item = new LayoutItem();
        item.setC(c);
        item.setR(r);
        info.layoutItemList.add(item);
        NavigationInfoItemBean bean = new NavigationInfoItemBean(viewType);
        // Names run item0, item1 and on by list position, titles included.
        bean.setName("item" + info.infoItemBeanList.size());
        info.infoItemBeanList.add(bean);
    }

    private static void idle() {
        // Two seconds of main-looper time let posted layout and scroll work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private View item(int position) {
        // Null when the position is not laid out, for example after it has scrolled off.
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private void assertBox(int position, int left, int top, int width, int height) {
        View v = item(position);
        // All four values go into one string, so a failure shows the item's whole box at once.
        assertEquals("item " + position, left + "," + top + " " + width + "x" + height,
                v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void placesEachItemAtTheLowestLeftmostFreeSpotOfItsSpans() {
        // From these boxes: the grid starts at 30,30 and is 1680 wide, items sit 24 apart, a 30/20
        // tile is 402x260 and the 60/40 tile 828x544, so 60 + 30 + 30 fill one 120-wide row.
        assertBox(0, 30, 30, 1680, 61);     // title row across the grid
        assertBox(1, 30, 115, 828, 544);    // 60/40
        assertBox(2, 882, 115, 402, 260);   // 30/20 right of it
        assertBox(3, 1308, 115, 402, 260);
        assertBox(4, 882, 399, 402, 260);   // under item 2, not under the big tile
        assertBox(5, 1308, 399, 402, 260);  // "C"/"R" keys as well
        assertBox(6, 30, 683, 1680, 61);    // next title below the lowest item
        // Block B fits four tiles per row: items 7 to 10 start at 30, 456, 882 and 1308, each 402
        // + 24 to the right of the last.
        assertBox(7, 30, 768, 402, 260);
        assertBox(10, 1308, 768, 402, 260);
    }

    @Test
    public void rightAtTheGridEdgeGoesToTheBorderListenerAndFocusStays() {
        List<Integer> directions = new ArrayList<>();
        // Records each direction handed to the listener, which returns true for every event.
        grid.setOnInBorderKeyEventListener((direction, keyCode, event) -> {
            directions.add(direction);
            return true;
        });
        // Item 3 is the rightmost tile of its row, so the first press moves within the grid and
        // the second reaches the edge.
        item(2).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(3).hasFocus());
        assertTrue(directions.isEmpty());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(3).hasFocus());
        assertEquals(List.of(View.FOCUS_RIGHT, View.FOCUS_RIGHT), directions); // key down and up
    }

    @Test
    public void downMovesFocusToTheTileBelowAndScrollsItToTheMiddle() {
        // Item 8 is the second tile of block B's first row; item 12, four positions on, sits right
        // under it.
        item(8).requestFocus();
        idle();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        View focused = item(12);
        assertTrue(focused.hasFocus());
        // The middle of the list inside its padding: (18 + 1020 - 18) / 2.
        assertEquals(510, (focused.getTop() + focused.getBottom()) / 2, 1);
    }

    @Test
    public void focusComingBackFromOutsideLandsOnTheLastFocusedItem() {
        item(4).requestFocus();
        outside.requestFocus();
        // A downward search from the button lands on the grid itself, not on one of its items.
        View next = outside.focusSearch(View.FOCUS_DOWN);
        assertSame(grid, next);
        // Asking the grid for focus hands it to the item focused last, item 4, rather than the
        // first item.
        next.requestFocus(View.FOCUS_DOWN);
        assertTrue(item(4).hasFocus());
    }

    @Test
    public void theSharedHolderPoolKeepsNothingOfAFinishedActivity() {
        RecyclerView.RecycledViewPool pool = grid.getRecycledViewPool();
        // Four downs from block B's first row scroll the grid far enough for holders to be
        // recycled.
        item(8).requestFocus();
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Type 0 is the tile type set in add; some tile holders must be in the pool before the
        // activity ends.
        assertTrue(pool.getRecycledViewCount(0) > 0);
        activity.finish();
        controller.pause().stop().destroy();
        // Types 0 and 1 cover every holder the grid makes, tiles and titles, so both must be empty
        // after destroy.
        assertEquals(0, pool.getRecycledViewCount(0) + pool.getRecycledViewCount(1));
    }

    @Test
    public void imagesComeBackForTheItemsOnScreenOnceTheGridHasScrolled() {
        item(8).requestFocus();
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Item 5, block A's last tile, has scrolled off and is no longer laid out.
        assertNull(item(5));
        // Only block A, now off screen, has pictures; the items on screen show the empty one.
        for (int i = 1; i <= 5; i++) {
            info.infoItemBeanList.get(i).setImg("http://127.0.0.1:9/" + i + ".png");
        }
        ((NavContentViewGroup) grid.getParent()).recoveryImage();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only HorizontalItemHolder cells are checked; titles use another holder.
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof HorizontalItemHolder) {
                assertFalse(((HorizontalItemHolder) holder).image.getDrawable() instanceof ColorDrawable);
            }
        }
    }

    @Test
    public void aPagerRefreshShowsTheNewContentOfAPageWhoseNavIdStays() throws Exception {
        HomeViewPager pager = new HomeViewPager(activity);
        activity.setContentView(pager);
        // One block: a title and five tiles, 6 items, under navId 7.
        HomeNavInfoViewModel.NavInfo first = navInfo(BLOCK_A);
        first.navId = 7;
        pager.setNavInfos(Arrays.asList(first));
        idle();
        // Same navId with two blocks, so 12 items; a count of 12 shows the page took the new
        // content.
        HomeNavInfoViewModel.NavInfo refreshed = navInfo(BLOCK_A, BLOCK_A);
        refreshed.navId = 7;
        pager.setNavInfos(Arrays.asList(refreshed));
        idle();
        // groupAt(0) gives the page the adapter holds at position 0 after the refresh.
        NavContentViewGroup page = ((HomeViewPager.NavPagerAdapter) pager.getAdapter()).groupAt(0);
        assertEquals(12, ((RecyclerView) page.getChildAt(0)).getAdapter().getItemCount());
    }

    /** A row of HomeScrollAdapter cells of the types 1, 14, 8, 100 and 0 (the last with no image). */
    @Test
    public void aScrollRowBindsEachTypeAndARecycledCellWithoutImageDropsTheOldPoster() {
        List<NavigationInfoItemBean> items = new ArrayList<>();
        // This order gives positions 0 to 4, each checked below against the holder class the
        // adapter picks for its type.
        for (int type : new int[] {1, 14, 8, 100, 0}) {
            NavigationInfoItemBean bean = new NavigationInfoItemBean(type);
            bean.setName("name" + type);
            bean.setDisplayName("shown" + type);
            items.add(bean);
        }
        HomeScrollAdapter adapter = new HomeScrollAdapter(activity);
        adapter.setItemSize(300, 200);
        adapter.setImageShow(true);
        adapter.setItems(items);
        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        activity.setContentView(row);
        idle();
        // Type 1 shows the name; types 14, 8 and 100 show the display name.
        assertEquals("name1", ((TitleViewHolder) row.findViewHolderForAdapterPosition(0)).titleView.getText().toString());
        assertEquals("shown14", ((CommonTextHolder) row.findViewHolderForAdapterPosition(1)).textView.getText().toString());
        assertEquals("shown8", ((BottomHolder) row.findViewHolderForAdapterPosition(2)).text.getText().toString());
        assertEquals("shown100", ((ExitHolder) row.findViewHolderForAdapterPosition(3)).textView.getText().toString());

        HorizontalItemHolder cell = (HorizontalItemHolder) row.findViewHolderForAdapterPosition(4);
        // Puts a drawable into the cell's image before it is bound again to a bean with no image.
        cell.image.setImageResource(R.drawable.history_bg); // the poster of the item it showed before
        adapter.onBindViewHolder(cell, 4);
        // Binding a bean with no img sets a ColorDrawable, so the earlier picture is not left in
        // place.
        assertTrue(cell.image.getDrawable() instanceof ColorDrawable);
    }

    /** A banner page built for an empty slot, as instantiateItem allows, then images back on. */
    @Test
    public void aBannerWithAnEmptySlotGetsItsImagesBack() {
        SpringPagerAdapter pages = new SpringPagerAdapter(activity);
        // One null entry is the empty slot at position 0.
        pages.setItems(Arrays.asList((NavigationInfoItemBean) null));
        // Builds page 0 for that null item, then recoverImages runs over it; the test passes when
        // neither call throws.
        pages.instantiateItem(new FrameLayout(activity), 0);
        pages.recoverImages();
    }
}
