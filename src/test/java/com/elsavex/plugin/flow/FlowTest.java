/*
 * Tests three navigation registries under Robolectric. Flow starts activities registered under
 * string keys and copies a bundle into the extras. ActionFlow starts activities when registered
 * views are clicked and applies transition animations. PageFlow and StepFlow put fragments into a
 * container. setUp builds two buttons with ids A and B and a FrameLayout with id PAGES, and resets
 * the PageFlow singleton because its registrations outlive a test. Page fragments render their
 * arguments as text, so shown() can tell which page is visible.
 */
package com.elsavex.plugin.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    /**
     * View ids set by hand on views built in code; they only need to be distinct from each other.
     */
    private static final int A = 11, B = 12, PAGES = 20;

    public static class Next extends Activity {
    }

    /** Shows its name+extra args, or its class name. */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView tv = new TextView(getActivity());
            Bundle a = getArguments();
            // Without arguments it shows its simple class name (Page or Prev); with them, it shows
            // name followed by extra, where extra defaults to empty.
            tv.setText(a == null ? getClass().getSimpleName() : a.getString("name") + a.getString("extra", ""));
            return tv;
        }
    }

    /**
     * Exists only to show a different class name.
     */
    public static class Prev extends Page {
    }

    private Activity activity;
    private FrameLayout pages;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        for (int id : new int[]{A, B}) {
            Button b = new Button(activity);
            b.setId(id);
            root.addView(b);
        }
        pages = new FrameLayout(activity);
        pages.setId(PAGES);
        root.addView(pages);
        activity.setContentView(root);
        PageFlow.me().reset();
    }

    private static Bundle args(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks the next start in order.
     */
    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles first so committed fragment transactions run, then joins the text of each visible
     * child with ";". One shown page gives one entry.
     */
    private String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        String s = "";
        for (int i = 0; i < pages.getChildCount(); i++) {
            View v = pages.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) s += ((TextView) v).getText() + ";";
        }
        return s;
    }

    @Test
    public void flowStartsRegisteredActivityWithArgs() {
        Flow.me().registerActivity("detail", Next.class);
        Flow.me().registerActivity("home", Activity.class);
        Bundle args = args("name", "张三");
        args.putInt("age", 42);
        Flow.me().startActivity(activity, "detail", args);
        Intent intent = started(Next.class);
        assertEquals("张三", intent.getStringExtra("name"));
        assertEquals(42, intent.getIntExtra("age", 0));
        Flow.me().startActivity(activity, "home");
        started(Activity.class);

        args.putStringArray("tags", new String[]{"a"});
        // A string-array value in the args makes Flow's start throw.
        assertThrows(RuntimeException.class, () -> Flow.me().startActivity(activity, "detail", args));
    }

    @Test
    public void actionFlowStartsActivityOnClick() {
        ActionFlow flow = ActionFlow.create();
        Bundle args = args("name", "张三");
        // Unlike Flow, ActionFlow copies the parcelable list and drops the string array, as the
        // hasExtra check shows.
        args.putParcelableArrayList("ids", new ArrayList<>());
        args.putStringArray("skipped", new String[]{"a"});
        flow.registerActivity(A, Next.class, args);
        flow.registerActivity(B, Activity.class);
        // After init, clicks on the registered ids start their activities; fade_out is checked
        // below as the pending exit animation.
        flow.init(activity, android.R.anim.fade_in, android.R.anim.fade_out);

        activity.findViewById(A).performClick();
        Intent intent = started(Next.class);
        assertEquals("张三", intent.getStringExtra("name"));
        assertEquals(0, intent.getParcelableArrayListExtra("ids").size());
        assertFalse(intent.hasExtra("skipped"));
        assertEquals(android.R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        activity.findViewById(B).performClick();
        started(Activity.class);
    }

    @Test
    public void pageFlowShowsOnePageAtATime() {
        PageFlow flow = PageFlow.me();
        flow.registerFragment(A, Page.class);
        flow.registerFragment(B, Page.class);
        // Fragments and their arguments can be keyed by a view id or by a string.
        flow.registerFragment("third", Page.class);
        flow.registerArguments(A, args("name", "甲"));
        flow.registerArguments(B, args("name", "乙"));
        Bundle third = args("name", "丙");
        third.putString("extra", "-");
        flow.registerArguments("third", third);
        // Shows A's page in PAGES; the clicks below show that the A and B buttons then switch
        // pages.
        flow.init(activity, PAGES, A);
        assertEquals("甲;", shown());

        // Each switch leaves exactly one visible page.
        activity.findViewById(B).performClick();
        assertEquals("乙;", shown());
        activity.findViewById(A).performClick();
        assertEquals("甲;", shown());

        // passed args merge into registered ones and win on a shared key
        flow.setPage(activity, PAGES, "third", args("extra", "+"));
        // "丙" comes from the registered args, and "+" replaces the registered "-".
        assertEquals("丙+;", shown());
        flow.setPage(activity, PAGES, B);
        assertEquals("乙;", shown());
    }

    @Test
    public void pageAddedWithoutArgsTakesArgsPassedLater() {
        PageFlow.me().registerFragment(A, Page.class);
        PageFlow.me().init(activity, PAGES, A);
        assertEquals("Page;", shown());
        PageFlow.me().setPage(activity, PAGES, A, args("name", "甲"));
        // instances holds the fragment kept for each key; A's fragment carries the args passed to
        // setPage, though it was first shown without any.
        assertEquals("甲", PageFlow.me().instances.get(A).getArguments().getString("name"));
    }

    @Test
    public void stepFlowReplacesWithNextAndPrev() {
        // Steps are registered under a flow name and a step key, with separate next and previous
        // tables.
        StepFlow.me().registerNextFragment("order", "step1", Page.class);
        StepFlow.me().registerPrevFragment("order", "step2", Prev.class);
        StepFlow.me().nextFragment("order", "step1", activity, PAGES, 0, 0);
        assertEquals("Page;", shown());
        // The previous step replaces the container's content, so only Prev shows.
        StepFlow.me().prevFragment("order", "step2", activity, PAGES, 0, 0);
        assertEquals("Prev;", shown());
        // step1 has only a next registration, so asking for its previous fragment throws.
        assertThrows(NullPointerException.class,
                () -> StepFlow.me().prevFragment("order", "step1", activity, PAGES, 0, 0));
    }
}
