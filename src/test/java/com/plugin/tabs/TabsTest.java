/*
 * Tests TabsContainer and PagerTabsContainer on a TabLayout with three tabs. Each tab gets a hint
 * string, an icon and an active icon, plus hint colours that must be set first. clickLastAndCheck
 * clicks tab 2 as a user would. It then expects only that tab to show its active icon and active
 * colour while the others show the plain ones. The pager container must also move its ViewPager to
 * the clicked page and refuses indicators until commitPagers() has run.
 */
package com.plugin.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.plugin.tabs.app.PagerTabsContainer;
import com.plugin.tabs.app.TabsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * A plain subclass so Robolectric can build TabsFragmentActivity, whose layout provides
     * plugin_pager and plugin_tab_layout.
     */
    public static class PagerActivity extends TabsFragmentActivity {
    }

    /**
     * Parallel arrays indexed by tab: HINTS[i], ICONS[i] and ACTIVE[i] all belong to tab i.
     */
    private static final int[] HINTS = {R.string.tab_title_attendees, R.string.action_show, R.string.action_quit};
    private static final int[] ICONS = {R.drawable.speaker_muted, R.drawable.loading_img, R.drawable.tab_background};
    private static final int[] ACTIVE = {R.drawable.speaker_on, R.drawable.camera_front, R.drawable.tab_icon_background};

    /** Clicks tab 2 as a user would, then checks each tab's icon and hint colour. */
    private static void clickLastAndCheck(TabLayout tabs) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // Idling the main looper lets the selection listeners run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            ViewGroup view = (ViewGroup) tabs.getTabAt(i).getCustomView();
            TextView hint = (TextView) view.getChildAt(1);
            assertEquals(tabs.getContext().getString(HINTS[i]), hint.getText().toString());
            // Only tab 2, the clicked one, should have the active hint colour; tabs 0 and 1 keep
            // the plain colour.
            int color = i == 2 ? R.color.tab_on_color : R.color.tab_muted_color;
            assertEquals(ContextCompat.getColor(tabs.getContext(), color), hint.getCurrentTextColor());
            ImageView icon = (ImageView) view.getChildAt(0);
            // The drawable is matched by the resource it was made from: ACTIVE[2] for the selected
            // tab and ICONS[i] for the rest.
            assertEquals(i == 2 ? ACTIVE[i] : ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tabsContainerSwitchesIconAndHintOnSelection() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabLayout tabs = new TabLayout(activity);
        activity.setContentView(tabs);
        for (int i = 0; i < 3; i++) {
            tabs.addTab(tabs.newTab());
        }
        TabsContainer container = new TabsContainer(activity, tabs)
                .setHintColor(R.color.tab_muted_color).setActiveHintColor(R.color.tab_on_color);
        for (int i = 0; i < 3; i++) {
            container.addTabIndicator(i, HINTS[i], ICONS[i], ACTIVE[i]);
        }
        // Tab 0 is selected first, so the click on tab 2 has to move the active state away from
        // it.
        container.setSelected(0, true);
        clickLastAndCheck(tabs);
    }

    @Test
    public void pagerTabsContainerMovesPagerWithTab() {
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.plugin_pager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.plugin_tab_layout);
        // Three fragments are added and then committed, which must happen before addTabIndicator.
        PagerTabsContainer container = new PagerTabsContainer(activity, activity.getSupportFragmentManager(), pager, tabs)
                .setHintColor(R.color.tab_muted_color).setActiveHintColor(R.color.tab_on_color)
                .addTabPager(new Fragment()).addTabPager(new Fragment()).addTabPager(new Fragment())
                .commitPagers();
        for (int i = 0; i < 3; i++) {
            container.addTabIndicator(i, HINTS[i], ICONS[i], ACTIVE[i]);
        }
        container.setSelected(0, true);
        clickLastAndCheck(tabs);
        // Clicking tab 2 also turns the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void indicatorsNeedHintColourAndCommittedPagers() {
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.plugin_tab_layout);
        tabs.addTab(tabs.newTab());
        // With no hint colour set, the first addTabIndicator throws.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new TabsContainer(activity, tabs).addTabIndicator(0, HINTS[0], ICONS[0], ACTIVE[0]));
        assertEquals("must set hint color before addTabIndicator()", e.getMessage());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.plugin_pager);
        PagerTabsContainer container = new PagerTabsContainer(activity, activity.getSupportFragmentManager(), pager, tabs)
                .setHintColor(R.color.tab_muted_color).addTabPager(new Fragment());
        // Pagers were added but never committed, so addTabIndicator refuses to run.
        e = assertThrows(RuntimeException.class, () -> container.addTabIndicator(0, HINTS[0], ICONS[0], ACTIVE[0]));
        assertEquals("commitPagers() before invoke addTabIndicator()", e.getMessage());
    }
}
