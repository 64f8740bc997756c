/*
 * Attaches custom TabIndicatorView views to the tabs of an existing TabLayout and swaps each tab's
 * icon and hint color between an inactive and an active look as the selection changes. The setters
 * chain. The hint color must be set before addTabIndicator is called, because that method records
 * the tab's icon pair and sets the view as the tab's custom view. Both the internal
 * TabSelectedListener, which the constructor registers, and setSelected look up icons by tab
 * position in mTabIconResource. Each pair's list index must therefore equal its tab position.
 */
package com.plugin.tabs;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TabsContainer {

    private Context mContext;
    private TabLayout mTabLayout;

    /**
     * Color resource ids for the inactive and active hint. Zero means unset, and addTabIndicator
     * rejects an unset inactive color.
     */
    private int mHintColorResId;
    private int mHintColorActiveResId;
    /**
     * Icon pairs in the order they were added: first is the inactive drawable, second the active
     * one.
     */
    private List<Pair<Integer, Integer>> mTabIconResource = new ArrayList<>(4);
    private TabSelectedListener mInternalTabSelectedListener = new TabSelectedListener();


    /**
     * The context must be a FragmentActivity, or a RuntimeException is thrown. The internal
     * listener is attached here, so selection changes restyle tabs from the start.
     */
    public TabsContainer(Context context, TabLayout tabLayout) {
        this.mContext = context;
        if (! (mContext instanceof FragmentActivity)) {
            throw new RuntimeException("only support FragmentActivity");
        }

        this.mTabLayout = tabLayout;
        mTabLayout.addOnTabSelectedListener(mInternalTabSelectedListener);

        if (mTabLayout == null) {
            throw new RuntimeException("Fail to find the tabs layout");
        }
    }

    /**
     * Adds this listener alongside the internal one rather than replacing it. Null is ignored.
     */
    public TabsContainer setTabSelectedListener(TabLayout.OnTabSelectedListener listener){
        if (listener != null) {
            mTabLayout.addOnTabSelectedListener(listener);
        }
        return this;
    }

    protected TabLayout getTabLayout() {
        return mTabLayout;
    }

    public TabsContainer setHintColor(int resId) {
        this.mHintColorResId = resId;
        return this;
    }

    public TabsContainer setActiveHintColor(int resId) {
        this.mHintColorActiveResId = resId;
        return this;
    }

    /**
     * Appends a pair without touching any view. The list index of the pair is the tab position
     * that findTabResource later uses. Calling this as well as addTabIndicator for the same tab
     * therefore shifts every later lookup by one.
     */
    public TabsContainer addTabResource(int resId, int activeResId) {
        mTabIconResource.add(new Pair<>(resId, activeResId));
        return this;
    }

    /**
     * The tab starts in its inactive look, with the plain icon and hint color. The given tab must
     * already exist in the layout.
     */
    public TabsContainer addTabIndicator(int tab, @StringRes int hintResId, @DrawableRes int iconResId, @DrawableRes int activeIconResId) {
        if (mHintColorResId == 0) {
            throw new RuntimeException("must set hint color before addTabIndicator()");
        }
        addTabResource(iconResId, activeIconResId);
        TabIndicatorView tabView = new TabIndicatorView(mContext);
        tabView.setTabIcon(iconResId);
        tabView.setTabHint(hintResId);

        tabView.setTabHintColor(mHintColorResId);

        // Integer.MAX_VALUE is what findLastTab returns once every tab already has a custom view.
        if (tab == Integer.MAX_VALUE) {
            throw new RuntimeException("exceed tab indicator");
        }

        mTabLayout.getTabAt(tab).setCustomView(tabView);
        return this;
    }


    /**
     * Applies the active or inactive color and icon to one tab without changing which tab the
     * layout has selected. Negative positions are ignored. For example, setSelected(1, true) gives
     * tab 1 the active color and the second member of the second pair added.
     */
    public TabsContainer setSelected(int tab, boolean isChecked) {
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
        return (isChecked) ? mTabIconResource.get(tab).second : mTabIconResource.get(tab).first;
    }


    /**
     * The newly selected tab gets the active color and icon, and the tab left behind gets the
     * inactive pair. Reselection changes nothing. Every tab must carry a TabIndicatorView and an
     * icon pair by the time it is tapped.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            TabIndicatorView tabView = (TabIndicatorView) tab.getCustomView();
            tabView.setTabHintColor(mHintColorActiveResId);
            tabView.setTabIcon(findTabResource(pos, true));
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
