/*
 * Tests the toolbar helpers under Robolectric. ToolbarDelegate sets the title text and a back
 * button; ToolbarAction maps menu item ids to a click listener or to activity starts, optionally
 * for a result with extras and a request code; LayoutToolbar builds a screen from content and
 * action defs. Host forwards menu creation to its LayoutToolbar and item selection to the static
 * delegate handler, and Next is only a start target. Every menu click first idles the main looper,
 * so pending menu work has run before the item is triggered.
 */
package com.component.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import com.component.toolbar.app.LayoutToolbar;
import com.component.toolbar.app.def.ContentToolbarDef;
import com.component.toolbar.app.def.NestedContentToolbarDef;
import com.component.toolbar.app.def.SimpleContentToolbarDef;
import com.component.toolbar.app.def.ToolbarActionDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    /** Forwards the menu callbacks as the app's activities do. */
    public static class Host extends AppCompatActivity {
        LayoutToolbar mLayout;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Until mLayout is set the default menu is used; screen() sets it and then invalidates
            // the menu, so this runs again with the layout's menu.
            return mLayout != null ? mLayout.onCreateOptionsMenu(menu) : super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The delegate handler returns false for items it does not handle, such as id 5 in the
            // first test, and falls back to the default handling.
            return ToolbarDelegate.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
        }
    }

    public static class Next extends Activity {
    }

    /**
     * Ids of items routed to the listener, in click order.
     */
    private final List<Integer> mClicked = new ArrayList<>();
    private final MenuItem.OnMenuItemClickListener mListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns the result of add, which is true for a list, so the click counts as handled.
            return mClicked.add(item.getItemId());
        }
    };

    private static Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * The assertion requires the item to exist and a handler to take it.
     */
    private static void click(Toolbar toolbar, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void delegateTitlesAndHomeFinishes() {
        Host activity = host();
        activity.setContentView(R.layout.ac_toolbar_coordinator);
        // backNavigation adds a home button whose click finishes the activity.
        ToolbarDelegate delegate = new ToolbarDelegate(activity).backNavigation();
        delegate.setTitle(R.string.tab_title_attendees);
        TextView title = (TextView) activity.findViewById(R.id.ac_toolbar_title);
        assertEquals("参会人", title.getText().toString());
        delegate.setTitle("张医生");
        assertEquals("张医生", title.getText().toString());

        Toolbar toolbar = delegate.getToolbar();
        // An arbitrary item is not handled and must not finish the activity.
        assertFalse(ToolbarDelegate.onOptionsItemSelected(activity, toolbar.getMenu().add(0, 5, 0, "x")));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar's navigation button is an ImageButton, so clicking every ImageButton child
        // presses it; the looper is idled first so the button exists.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionRoutesMenuItemsToListenerAndActivities() {
        Host activity = host();
        activity.setContentView(R.layout.ac_toolbar_coordinator_simple);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.ac_toolbar);
        for (int id = 1; id <= 3; id++) {
            toolbar.getMenu().add(0, id, 0, "x" + id);
        }
        // Item 1 goes to the listener and item 2 starts Next with a plain start; item 3 has no
        // action yet.
        new ToolbarAction().context(activity).action(1, mListener).action(2, Next.class).apply(toolbar);
        click(toolbar, 1);
        click(toolbar, 2);
        // Only id 1 reaches the listener, because id 2's click starts an activity instead.
        assertEquals(List.of(1), mClicked);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Next.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Bundle args = new Bundle();
        args.putString("name", "李");
        args.putInt("age", 3);
        // result() switches activity actions to start for a result, carrying the bundle as extras
        // and 42 as the request code.
        new ToolbarAction().context(activity).result().action(3, Next.class, args, 42).apply(toolbar);
        click(toolbar, 3);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(42, started.requestCode);
        assertEquals("李", started.intent.getStringExtra("name"));
        assertEquals(3, started.intent.getIntExtra("age", 0));
    }

    @Test
    public void eachActivityItemStartsItsOwnActivity() {
        Host activity = host();
        activity.setContentView(R.layout.ac_toolbar_coordinator_simple);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.ac_toolbar);
        toolbar.getMenu().add(0, 1, 0, "x1");
        toolbar.getMenu().add(0, 2, 0, "x2");
        // Two activity items on one action keep their own class and request code; each pair is
        // checked as a single string.
        new ToolbarAction().context(activity).result().action(1, Next.class, 7).action(2, Host.class, 8).apply(toolbar);
        click(toolbar, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Next.class.getName() + " 7", started.intent.getComponent().getClassName() + " " + started.requestCode);
        click(toolbar, 2);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Host.class.getName() + " 8", started.intent.getComponent().getClassName() + " " + started.requestCode);
    }

    /** Builds the def's screen through LayoutToolbar, then clicks the menu's action_show item. */
    private static Host screen(ContentToolbarDef def, ToolbarActionDef actionDef) throws Exception {
        Host activity = host();
        def.withTitle(R.string.tab_title_attendees);
        actionDef.withMenu(R.menu.menu_main);
        actionDef.withAction(R.id.action_show);
        activity.mLayout = new LayoutToolbar();
        activity.mLayout.register(activity);
        activity.mLayout.withToolbar(def);
        activity.mLayout.withToolbarAction(actionDef);
        // Rebuilds the options menu now that mLayout is set, so Host inflates the def's menu.
        activity.invalidateOptionsMenu();
        TextView title = (TextView) activity.findViewById(R.id.ac_toolbar_title);
        assertEquals("参会人", title.getText().toString());
        // The def names the container that holds the content, and it must exist after building.
        assertNotNull(activity.findViewById(def.container()));
        click(activity.mLayout.getToolbar(), R.id.action_show);
        return activity;
    }

    @Test
    public void layoutToolbarBuildsShippedDefs() throws Exception {
        ToolbarActionDef clickDef = new ToolbarActionDef();
        clickDef.withClick(mListener);
        Host simple = screen(new SimpleContentToolbarDef(), clickDef);
        // The simple def routes action_show to the click listener and shows no navigation icon.
        assertEquals(List.of(R.id.action_show), mClicked);
        assertNull(simple.mLayout.getToolbar().getNavigationIcon());

        NestedContentToolbarDef nested = new NestedContentToolbarDef();
        nested.withBack();
        nested.withBackInOut(R.anim.rotate, R.anim.rotate);
        ToolbarActionDef resultDef = new ToolbarActionDef();
        resultDef.withNext(Next.class);
        // With withNext and withResult, action_show starts Next for a result using request code 7.
        resultDef.withResult();
        resultDef.withRequestCode(7);
        Host activity = screen(nested, resultDef);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Next.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertNotNull(activity.mLayout.getToolbar().getNavigationIcon());

        // After the layout's finish, the pending enter animation is the rotate set by
        // withBackInOut.
        activity.finish();
        activity.mLayout.finish();
        assertEquals(R.anim.rotate, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
