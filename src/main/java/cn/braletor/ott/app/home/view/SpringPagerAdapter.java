/*
 * Supplies ViewPager pages, one SpringViewGroup per item bean, and keeps them in a list indexed by
 * page position. instantiateItem reuses the view stored at a position when there is one, otherwise
 * obtains a new one. In both cases it applies the current imageShow flag and loads the bean's
 * image before adding the page to the container. destroyItem removes the page, recycles it and
 * empties its slot. clearImages and recoverImages switch imageShow for later pages and clear or
 * reload the image of each live page.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.bean.NavigationInfoItemBean;

import java.util.ArrayList;
import java.util.List;

public class SpringPagerAdapter extends PagerAdapter {

    private static final String TAG = "ViewHolderViewPagerAdap";
    /**
     * Scratch reference reused by the loops in clearImages and recoverImages; instantiateItem
     * declares its own local of the same name.
     */
    SpringViewGroup currentView;
    private Context context;
    private List<NavigationInfoItemBean> items;

    /**
     * Slot i holds the page for position i, or null. instantiateItem creates slots and destroyItem
     * empties them.
     */
    private ArrayList<SpringViewGroup> views = new ArrayList<SpringViewGroup>();
    private boolean imageShow = false;

    public SpringPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<NavigationInfoItemBean> items) {
        this.items = items;
    }

    public void setImageShow(boolean imageShow) {
        this.imageShow = imageShow;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object that instantiateItem returns is the page view itself.
        return view == object;
    }

    private SpringViewGroup createView() {
        return SpringViewGroup.obtain(context, imageShow);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NavigationInfoItemBean currentBean = items.get(position);
        SpringViewGroup currentView;
        if (views.size() > position) {
            currentView = views.get(position);
            if (currentView != null) {
                // Detaches the cached view from any previous parent, because adding a view that
                // still has a parent throws IllegalStateException.
                ViewGroup oldParent = (ViewGroup) currentView.getParent();
                if (oldParent != null) {
                    oldParent.removeView(currentView);
                }
                currentView.setImageShow(imageShow);
                if (currentBean != null) {
                    currentView.loadImage(currentBean.getImg());
                }
                container.addView(currentView);
                return currentView;
            }
        }

        //创建页卡
        currentView = createView();
        ViewGroup oldParent = (ViewGroup) currentView.getParent();
        if (oldParent != null) {
            oldParent.removeView(currentView);
        }
        // Pads with nulls so that set(position) is in range: with two slots and position 4, slots
        // 2, 3 and 4 are added and slot 4 then receives the view.
        while (views.size() <= position) {
            views.add(null);
        }
        currentView.setImageShow(imageShow);
        views.set(position, currentView);

        if (currentBean != null) {
            currentView.loadImage(currentBean.getImg());
        }
        //添加页卡
        container.addView(currentView);
        return currentView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
            // instantiateItem created this slot for the same position.
            SpringViewGroup springContainer = views.get(position);
            if (springContainer != null) {
                springContainer.recycle();
            }
            views.set(position, null);
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based: position 0 shows "1".
        return String.valueOf(position + 1);
    }

    public void clearImages() {
        imageShow = false;
        // Only live slots are touched; the flag also governs pages created later.
        for (int i = 0; i < views.size(); i++) {
            currentView = views.get(i);
            if (currentView != null) {
                currentView.clearImage();
            }
        }
    }


    public void recoverImages() {
        imageShow = true;
        for (int i = 0; i < views.size(); i++) {
            currentView = views.get(i);
            if (currentView != null) {
                // Assumes items is at least as long as views, since every non-null slot is indexed
                // into items. A null bean, as in instantiateItem, gets no image.
                NavigationInfoItemBean bean = items.get(i);
                currentView.recoveryImage(bean == null ? null : bean.getImg());
            }
        }
    }

}
