/*
 * Pages through a list of NavigationInfoItemBean, with one SpringFragment created for each bean;
 * until data is set, it reports zero pages.
 */
package cn.braletor.ott.app.home.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.braletor.ott.bean.NavigationInfoItemBean;

import java.util.List;

public class ViewHolderViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<NavigationInfoItemBean> data;

    public ViewHolderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<NavigationInfoItemBean> data) {
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {

        // Returns null only when data is unset, and a zero count from getCount keeps that case
        // from being requested.
        return data == null ? null : SpringFragment.newInstance(data.get(position));
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based, so position 0 shows "1".
        return "" + (position + 1);
    }

}
