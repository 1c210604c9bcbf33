/*
 * Builds a 600x90 HomeTabPageIndicatorArch above a ViewPager whose adapter makes 12 blank pages,
 * and drives the strip by DPAD key pairs through the activity or by direct calls. Tests then
 * compare which tab has focus, which tabs report isSelected, and the pager's current item. The
 * focus listener appends each focused tab's position to focused, so the list records the order in
 * which focus moved.
 */
package cn.braletor.ott.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.lib.wigdets.HomeTabPageIndicatorArch;
import cn.braletor.ott.lib.wigdets.viewpager.PagerAdapter;
import cn.braletor.ott.lib.wigdets.viewpager.ViewPager;

/** The tab strip set up the way HomeActivity does, bound to a pager of 12 pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabPageIndicatorArchTest {
    private Activity activity;
    private HomeTabPageIndicatorArch strip;
    private ViewPager pager;
    private final List<Integer> focused = new ArrayList<>();

    @Before
    public void setUp() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        strip = new HomeTabPageIndicatorArch(activity);
        root.addView(strip, new LinearLayout.LayoutParams(600, 90));
        pager = new ViewPager(activity);
        // Twelve pages, so every one of the twelve tabs has a page to switch to.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 12;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, added to and removed from the container as the
                // pager asks.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);
        // setData is followed by notifyDataSetChanged here, and the tests use the same pair to
        // rebuild the tabs.
        strip.initData();
        strip.setViewPager(pager);
        strip.setSpacingWithMargins(0, 36);
        strip.addTabFocusListener(focused::add);
        strip.setData(tabs(12));
        strip.notifyDataSetChanged();
        idle();
    }

    private static List<NavigationItemBean> tabs(int count) {
        List<NavigationItemBean> tabs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NavigationItemBean tab = new NavigationItemBean();
            tab.setName("频道" + i);
            tabs.add(tab);
        }
        return tabs;
    }

    private static void idle() {
        // One second of main-looper time for focus changes, page switches and scrolls to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private View tab(int i) {
        // Tabs are the children of the strip's first child.
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(i);
    }

    private List<Integer> selectedTabs() {
        List<Integer> selected = new ArrayList<>();
        // getChildTotal bounds the loop, so it covers exactly the tabs present after a rebuild.
        for (int i = 0; i < strip.getChildTotal(); i++) {
            if (tab(i).isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void rightFocusesTheNextTabWhichSwitchesThePageAndIsTheOnlySelected() {
        tab(0).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(tab(1).isFocused());
        assertEquals(1, pager.getCurrentItem());
        // Tab 0 is reported when requestFocus gives it focus, tab 1 after the key press.
        assertEquals(List.of(0, 1), focused);
        // Moving focus to tab 1 moves the selection too, so tab 0 is no longer selected.
        assertEquals(List.of(1), selectedTabs());
    }

    @Test
    public void selectedIsKeptApartFromFocus() {
        // setSelection moves focus and the page to 11; setSelected marks tab 3 without moving
        // either.
        strip.setSelection(11);
        strip.setSelected(3);
        assertTrue(tab(11).isFocused());
        assertEquals(List.of(3), selectedTabs());
        assertEquals(11, pager.getCurrentItem());
    }

    @Test
    public void rebuildingTheTabsKeepsTheSelectedOneWhenItStillExists() {
        strip.setSelected(2);
        // Tab 2 still exists among five tabs, so it stays selected.
        strip.setData(tabs(5));
        strip.notifyDataSetChanged();
        assertEquals(List.of(2), selectedTabs());
        // With only two tabs, index 2 is gone and no tab is left selected.
        strip.setData(tabs(2));
        strip.notifyDataSetChanged();
        assertEquals(List.of(), selectedTabs());
    }

    @Test
    public void moveToPositionScrollsTheTabIntoViewThenCallsBack() {
        boolean[] done = new boolean[1];
        // The callback records whether tab 11's right edge, less the scroll, fits within the
        // strip's width at the moment it runs.
        strip.moveToPosition(11, () -> done[0] = tab(11).getRight() - strip.getScrollX() <= strip.getWidth());
        idle();
        // Tab 11 lies beyond the 600 px strip, so bringing it into view takes a scroll.
        assertTrue(strip.getScrollX() > 0);
        assertTrue(done[0]);
    }
}
