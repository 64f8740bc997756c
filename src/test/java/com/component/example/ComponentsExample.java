/*
 * Builds the screen in one test. The toolbar def is registered on the activity, and its container
 * receives two action rows and a TabLayout. TabsContainer then gives each tab an indicator with
 * its hint text and icons. The recursive print writes each non-empty text with its colour to
 * standard output, so the effect of the hint colours can be read off.
 */
package com.component.example;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.component.actionflow.TitledActionFlowDelegate;
import com.component.toolbar.app.LayoutToolbar;
import com.component.toolbar.app.def.SimpleContentToolbarDef;
import com.pelsaren.app.R;
import com.plugin.tabs.TabsContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen built from the components: a toolbar from a def, two action rows and three tabs with
 * the last one selected. Run it with: mvn -B test -Dtest=ComponentsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsExample {

    @Test
    public void showScreen() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        SimpleContentToolbarDef def = new SimpleContentToolbarDef();
        def.withTitle(R.string.app_name);
        LayoutToolbar layoutToolbar = new LayoutToolbar();
        layoutToolbar.register(activity);
        layoutToolbar.withToolbar(def);
        // def.container() names the view that the rows and tabs are added to.
        ViewGroup container = (ViewGroup) activity.findViewById(def.container());

        TitledActionFlowDelegate rows = new TitledActionFlowDelegate(activity.getLayoutInflater(), container)
                .addFlow(R.id.action_show, R.string.action_show)
                .addFlow(R.id.action_quit, R.string.action_quit);
        container.addView(rows.getView());

        TabLayout tabLayout = new TabLayout(activity);
        container.addView(tabLayout);
        // The three tabs exist before TabsContainer runs, so indices 0 to 2 can be given
        // indicators.
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        new TabsContainer(activity, tabLayout)
                .setHintColor(R.color.tab_disabled_color)
                .setActiveHintColor(R.color.tab_on_color)
                .addTabIndicator(0, R.string.tab_title_mute_mic_on, R.drawable.speaker_muted, R.drawable.speaker_on)
                .addTabIndicator(1, R.string.tab_title_mute_camera_on, R.drawable.speaker_muted, R.drawable.camera_front)
                .addTabIndicator(2, R.string.tab_title_attendees, R.drawable.tab_background, R.drawable.tab_icon_background)
                .setSelected(0, true);
        // Selecting tab 2 after tab 0 was marked selected leaves the last tab selected when the
        // screen is printed.
        tabLayout.getTabAt(2).select();

        print(activity.findViewById(android.R.id.content));
    }

    /** Prints every text on the screen with its colour. */
    private static void print(View view) {
        // Empty texts are skipped, and any other view that is not a group ends the walk on that
        // branch.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            // Prints the class name padded to 16 characters, the text, and the colour as eight hex
            // digits, e.g. #FF000000 for opaque black.
            System.out.printf("%-16s %s #%08X%n", view.getClass().getSimpleName(), text.getText(), text.getCurrentTextColor());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
