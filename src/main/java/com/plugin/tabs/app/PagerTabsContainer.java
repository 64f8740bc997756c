/*
 * Couples a ViewPager of fragments with a TabLayout whose tabs show TabIndicatorView views that
 * switch between inactive and active icon and hint color. Setup runs in a fixed order: add
 * fragments with addTabPager, then call commitPagers to attach the adapter and let the layout
 * build its tabs from the pager. After that, set the hint colors and call addTabIndicator for each
 * tab, since that method rejects a missing hint color or adapter. setSelected restyles one tab and
 * registers the TabSelectedListener, which then restyles tabs and moves the pager to the tapped
 * tab's position.
 */
package com.plugin.tabs.app;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.plugin.tabs.TabIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class PagerTabsContainer {

    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Package-visible adapter that collects fragments before commitPagers hands it to the pager.
     */
    ViewPagerAdapter mPagerAdapter;

    private int mHintColorResId;
    private int mHintColorActiveResId;
    private List<Pair<Integer, Integer>> mTabIconResource = new ArrayList<>(4);
    private TabSelectedListener mTabSelectedListener = new TabSelectedListener();


    /**
     * Throws a RuntimeException unless the context is a FragmentActivity and both views are
     * non-null. The adapter is created on the given FragmentManager but is not attached until
     * commitPagers.
     */
    public PagerTabsContainer(Context context, FragmentManager fragmentManager, ViewPager viewPager, TabLayout tabLayout) {
        this.mContext = context;
        if (! (mContext instanceof FragmentActivity)) {
            throw new RuntimeException("only support FragmentActivity");
        }

        this.mViewPager = viewPager;
        this.mTabLayout = tabLayout;

        if (mViewPager == null) {
            throw new RuntimeException("Fail to find the pager layout");
        }

        if (mTabLayout == null) {
            throw new RuntimeException("Fail to find the tabs layout");
        }

        mPagerAdapter = new ViewPagerAdapter(fragmentManager);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public PagerTabsContainer setHintColor(int resId) {
        this.mHintColorResId = resId;
        return this;
    }

    public PagerTabsContainer setActiveHintColor(int resId) {
        this.mHintColorActiveResId = resId;
        return this;
    }

    public PagerTabsContainer addTabResource(int resId, int activeResId) {
        mTabIconResource.add(new Pair<Integer, Integer>(resId, activeResId));
        return this;
    }

    public PagerTabsContainer addTabPager(Fragment pager) {
        mPagerAdapter.addTabPager(pager);
        return this;
    }

    /**
     * setupWithViewPager creates the layout's tabs from the attached adapter. That is why this
     * must run before addTabIndicator, which needs getTabAt to return those tabs.
     */
    public PagerTabsContainer commitPagers() {
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        return this;
    }

    /**
     * Checks the hint color first and then the adapter, so commitPagers must already have run. The
     * rest matches the plain container: it records the icon pair, builds the indicator in its
     * inactive look and sets it as the tab's custom view.
     */
    public PagerTabsContainer addTabIndicator(int tab, @StringRes int hintResId, @DrawableRes int iconResId, @DrawableRes int activeIconResId) {
        if (mHintColorResId == 0) {
            throw new RuntimeException("must set hint color before addTabIndicator()");
        }

        if (mViewPager.getAdapter() == null) {
            throw new RuntimeException("commitPagers() before invoke addTabIndicator()");
        }

        addTabResource(iconResId, activeIconResId);
        TabIndicatorView tabView = new TabIndicatorView(mContext);
        tabView.setTabIcon(iconResId);
        tabView.setTabHint(hintResId);

        tabView.setTabHintColor(mHintColorResId);

        if (tab == Integer.MAX_VALUE) {
            throw new RuntimeException("exceed tab indicator");
        }

        mTabLayout.getTabAt(tab).setCustomView(tabView);
        return this;
    }


    /**
     * Unlike the plain container, this is where the internal TabSelectedListener is registered.
     * Tabs only restyle themselves and drive the pager after this has been called. A negative tab
     * skips the restyling but still registers the listener.
     */
    public PagerTabsContainer setSelected(int tab, boolean isChecked) {
        if (tab >= 0) {
            TabIndicatorView tabView = findTabIndicator(tab);

            if (isChecked) {
                tabView.setTabHintColor(mHintColorActiveResId);
            } else {
                tabView.setTabHintColor(mHintColorResId);
            }

            int iconResId = findTabResource(tab, isChecked);
            tabView.setTabIcon(iconResId);
        }
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
        return this;
    }

    /**
     * Returns the index of the first tab without a custom view, or Integer.MAX_VALUE when every
     * tab has one.
     */
    private int findLastTab() {
        for (int idx = 0; idx < mTabLayout.getTabCount(); ++idx) {
            View v = mTabLayout.getTabAt(idx).getCustomView();
            if (v == null) {
                return idx;
            }
        }
        return Integer.MAX_VALUE;
    }

    private TabIndicatorView findTabIndicator(int tab) {
        return (TabIndicatorView) mTabLayout.getTabAt(tab).getCustomView();
    }

    @DrawableRes
    private int findTabResource(int tab, boolean isChecked) {
        // Returns the active or inactive icon of the pair at the tab's position. For example, tab
        // 2 with isChecked true gives the second member of the third pair added.
        return (isChecked) ? mTabIconResource.get(tab).second : mTabIconResource.get(tab).first;
    }

    /**
     * Adds this listener rather than replacing the existing ones, so several page listeners can
     * coexist.
     */
    @SuppressWarnings("unused")
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener changeListener) {
        mViewPager.addOnPageChangeListener(changeListener);
    }


    /**
     * When the pager settles on a page, selects the matching tab for positions 0 to 3; other
     * positions leave the tabs as they are. It can be registered through setOnPageChangeListener.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mTabLayout.getTabAt(position).select();
            } else if (position == 1) {
                mTabLayout.getTabAt(position).select();
            } else if (position == 2) {
                mTabLayout.getTabAt(position).select();
            } else if (position == 3) {
                mTabLayout.getTabAt(position).select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Besides restyling tabs like the plain container's listener, it turns taps on tabs into page
     * changes.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            TabIndicatorView tabView = (TabIndicatorView) tab.getCustomView();
            tabView.setTabHintColor(mHintColorActiveResId);
            tabView.setTabIcon(findTabResource(pos, true));

            // Moves the pager to the tapped tab's position; selecting the tab at position 2 shows
            // page 2.
            mViewPager.setCurrentItem(pos);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            TabIndicatorView tabView = (TabIndicatorView) tab.getCustomView();
            tabView.setTabHintColor(mHintColorResId);
            tabView.setTabIcon(findTabResource(pos, false));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }


}
