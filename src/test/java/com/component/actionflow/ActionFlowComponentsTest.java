/*
 * Robolectric tests of the action-flow components. They cover delegates that build titled rows and
 * bind text, images or callbacks into items by id, the ActionFlow and ActionBase click handlers
 * that start activities or run code, and the divider and text item views. Each test starts from a
 * fresh resumed Activity whose content view is an empty LinearLayout.
 */
package com.component.actionflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.actionflow.presenter.FlowDivider;
import com.component.actionflow.presenter.FlowItemTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionFlowComponentsTest {
    /**
     * Empty activity used only as a start target, so a started intent can be matched by its class
     * name.
     */
    public static class Next extends Activity {
    }

    private static final int MIC = R.id.action_mic, CAM = R.id.action_camera, QUIT = R.id.action_quit,
            TITLE = R.id.ac_inputflow_title, VALUE = R.id.ac_inputflow_value, ACTION = R.id.ac_inputflow_action;
    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume. Views added to root can
        // then be found with activity.findViewById.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    private LayoutInflater inflater() {
        return activity.getLayoutInflater();
    }

    /**
     * Takes the next intent the activity started from the Robolectric shadow, which removes it
     * from the queue, and checks its target class.
     */
    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void delegatesAddTitledRows() {
        TitledActionFlowDelegate titled = new TitledActionFlowDelegate(inflater(), root)
                .addFlow(MIC, R.string.action_show).addFlow(CAM, R.string.action_quit);
        // Attached to root so that activity.findViewById(CAM) below can reach the row.
        root.addView(titled.getView());
        // This delegate's container is a detached LinearLayout, so its rows are read through the
        // delegate rather than the activity.
        ActionFlowDelegate plain = new ActionFlowDelegate(inflater(), root, new LinearLayout(activity))
                .addTitledAction(R.id.action_attendees, R.string.tab_title_attendees)
                .addTitledAction(QUIT, R.string.title_tips);

        assertEquals("显示视频", text(titled.getView().getChildAt(0)));
        assertEquals("退出", text(activity.findViewById(CAM)));
        assertEquals("参会人", text(plain.getView().getChildAt(0)));
        assertEquals("提示", text(plain.findView(QUIT, 0)));
    }

    @Test
    public void bindsFindsAndRegistersItems() {
        FlowItemDelegate d = new FlowItemDelegate(inflater(), root);
        d.addItem(MIC, R.layout.ac_inputflow_value_readonly);
        d.addItem(CAM, R.layout.ac_inputflow_value_readonly);
        d.addItem(QUIT, R.layout.ac_inputflow_value_action);
        TextView name = new TextView(activity);
        name.setId(R.id.attendee_name);
        d.addView(name);

        d.bindItem(MIC, TITLE, "麦克风");
        d.bindItem(CAM, TITLE, R.string.tab_icon_camera);
        d.bindItem(QUIT, ACTION, R.drawable.back);
        // With 0 as the child id, the text is expected on the added view itself, as checked
        // against name below.
        d.bindItem(R.id.attendee_name, 0, "张三");
        // A one-element array lets the lambda write a result. The callback is expected to get the
        // value view and the text, giving VALUE + "开".
        String[] bound = new String[1];
        d.bindItem(CAM, VALUE, "开", (v, res, s) -> bound[0] = v.getId() + s);

        assertEquals("麦克风", text(d.findView(MIC, TITLE)));
        assertEquals("摄", text(d.findView(CAM, TITLE)));
        assertEquals(VALUE + "开", bound[0]);
        assertTrue(((ImageView) d.findView(QUIT, ACTION)).getDrawable() != null);
        assertEquals("张三", text(name));

        // Both calls are expected to throw: registering an id this delegate was never given, and
        // binding a string into the ImageView action slot.
        assertThrows(RuntimeException.class, () -> d.registerItem(R.id.glsurfaceview));
        assertThrows(RuntimeException.class, () -> d.bindItem(QUIT, ACTION, "http://x/y.png"));
    }

    @Test
    public void clickStartsActivityWithBundleExtras() {
        TitledActionFlowDelegate rows = new TitledActionFlowDelegate(inflater(), root)
                .addFlow(MIC, R.string.action_show).addFlow(CAM, R.string.action_quit);
        root.addView(rows.getView());
        Bundle args = new Bundle();
        args.putString("name", "张三");
        args.putInt("age", 42);
        // next() sets the enter and exit animations checked below. The Bundle's values are
        // expected as extras of the started intent.
        new ActionFlow(activity, rows.getView()).next(android.R.anim.fade_in, android.R.anim.fade_out)
                .registerFlow(CAM, Next.class, args);
        // The static form with a view and no Bundle starts an intent that carries no extras.
        ActionFlow.registerFlow(activity, activity.findViewById(MIC), Activity.class);

        activity.findViewById(CAM).performClick();
        Intent started = started(Next.class);
        assertEquals("张三", started.getStringExtra("name"));
        assertEquals(42, started.getIntExtra("age", 0));
        assertEquals(android.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        activity.findViewById(MIC).performClick();
        assertNull(started(Activity.class).getExtras());

        // occupied tag; unknown value type at click
        assertThrows(RuntimeException.class, () -> new ActionFlow(activity).registerFlow(CAM, Next.class, args));
        // The Bundle is read at click time, so a value added after registration still reaches the
        // click and makes it throw.
        args.putStringArray("tags", new String[]{"a"});
        assertThrows(RuntimeException.class, () -> activity.findViewById(CAM).performClick());

        int[] clicks = new int[1];
        ActionBase.registerAction(activity, MIC, v -> clicks[0]++);
        activity.findViewById(MIC).performClick();
        assertEquals(1, clicks[0]);
        // Registering through the Application instead of the activity is expected to throw.
        assertThrows(RuntimeException.class,
                () -> ActionBase.registerAction(activity.getApplication(), MIC, v -> clicks[0]++));
    }

    @Test
    public void staticFlowWithoutViewStartsOnTapOnScreen() {
        // Without a view, the flow is expected on the content view, so a tap anywhere on screen
        // starts Next.
        ActionFlow.registerFlow(activity, Next.class);
        activity.findViewById(android.R.id.content).performClick();
        started(Next.class);
    }

    @Test
    public void dividersAndTextViewItem() {
        Dividers dividers = new Dividers(inflater(), root);
        View inner = dividers.innerDivider();
        assertNull(inner.getParent());
        assertEquals(16, ((ViewGroup.MarginLayoutParams) inner.getLayoutParams()).leftMargin);
        assertEquals(1, dividers.divider().getLayoutParams().height);

        // The constructor is expected to add the divider to root. Root is empty in this test, so
        // the divider is child 0.
        new FlowDivider(activity, root);
        assertEquals(1, root.getChildAt(0).getLayoutParams().height);

        FlowItemTextView item = new FlowItemTextView(activity, R.string.tab_title_attendees);
        assertEquals("参会人", text(item.getChildAt(0)));
    }
}
