/*
 * Supplies a view pager with one HomeNavFragment per navigation item. Each fragment is given its
 * position, subject id, title, page tag and a RecycledViewPool shared by every page. Live
 * fragments are tracked by position from getItem until destroyItem, so getCachedFragment only
 * finds attached pages. setData must be called before pages exist; until then getCount is 0.
 */
package cn.braletor.ott.app.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.bean.NavigationItemBean;

import java.util.HashMap;
import java.util.List;

public class HomeNavViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<NavigationItemBean> navItems;
    private HashMap<Integer, HomeNavFragment> fragmentMap = new HashMap<>();
    private String pageTag;
    private NavigationItemBean currentNavItem;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public HomeNavViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // shared pool for all pages, limits per view type
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Each listed view type gets its own cap on spare views. Types 7, 0 and 2 keep three, the
        // other listed types keep one, and unlisted types keep the pool's default.
        recycledViewPool.setMaxRecycledViews(6, 1);
        recycledViewPool.setMaxRecycledViews(1, 1);
        recycledViewPool.setMaxRecycledViews(4, 1);
        recycledViewPool.setMaxRecycledViews(12, 1);
        recycledViewPool.setMaxRecycledViews(7, 3);
        recycledViewPool.setMaxRecycledViews(0, 3);
        recycledViewPool.setMaxRecycledViews(9, 1);
        recycledViewPool.setMaxRecycledViews(2, 3);
        recycledViewPool.setMaxRecycledViews(8, 1);
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setData(Context context, List<NavigationItemBean> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @Override
    public Fragment getItem(int position) {
        if (navItems == null) {
            // With no data getCount returns 0, so the pager does not normally ask for an item
            // here.
            return null;
        }
        // getPageTitle also sets currentNavItem as a side effect, so after this call it refers to
        // the item at this position.
        HomeNavFragment homeNavFragment = HomeNavFragment.newInstance(position, String.valueOf(navItems.get(position).getSubjectId()), getPageTitle(position).toString(), pageTag, recycledViewPool);

        if (fragmentMap.containsKey(position)) {
            fragmentMap.remove(position);
        }
        // A recreated page replaces the earlier entry, so the map always holds the newest fragment
        // for each position.
        fragmentMap.put(position, homeNavFragment);
        return homeNavFragment;
    }

    public CharSequence getPageTitle(int position) {
        String title = "";
        // Positions past the end give an empty title instead of throwing, and so do items with no
        // name.
        if (navItems != null && position <= navItems.size() - 1) {
            currentNavItem = navItems.get(position);
            if (currentNavItem != null && !TextUtils.isEmpty(currentNavItem.getName())) {
                title = currentNavItem.getName();
            }
        }

        return title;
    }

    @Override
    public int getCount() {

        if (navItems == null) {
            return 0;
        } else {
            return navItems.size();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the fragment is detached, so getCachedFragment returns null
        // for pages the pager has let go.
        fragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    public interface LayoutLoadListener {
        public void OnLayoutLoad(String tag, List<LayoutItem> layoutItems);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing fragment is reported as gone, so notifyDataSetChanged after setData
        // rebuilds all pages through getItem. For example, with a list of three items replaced by
        // a list of five, five fresh fragments are created.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    public HomeNavFragment getCachedFragment(int position){
        return fragmentMap.get(position);
    }
}
