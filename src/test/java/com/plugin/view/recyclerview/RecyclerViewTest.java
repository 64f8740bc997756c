/*
 * Tests RecyclerViewBuilder, RecyclerViewDelegate and RecyclerAdapter, which bind JSON rows to the
 * views of a row layout. shown() forces a layout pass and turns each visible row into its texts
 * joined by ';', with rows separated by '|'. That string makes a whole list easy to compare. The
 * tests cover binding, row clicks that start the next activity with the row's JSON, update and add
 * counts, item actions, value converters, per-type layouts, headers and footers, insert notices,
 * and the argument checks that throw.
 */
package com.plugin.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaren.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewTest {
    /**
     * Both views appear in the read-only row layout; TITLE is bound to the name key and VALUE to
     * the age key in these tests.
     */
    static final int TITLE = R.id.ac_inputflow_title, VALUE = R.id.ac_inputflow_value;

    public static class Next extends Activity {
    }

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity and list.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);

    static JSONArray rows(String json) throws Exception {
        return new JSONArray(json);
    }

    /** Lays the list out, as the next frame would, and gives each shown row's texts ("图" for an image), rows split by '|'. */
    String shown() {
        // An exact 1000 by 1000 size gives room for every row in these tests, so all of them are
        // laid out and counted.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.requestLayout();
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(texts(list.getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    static String texts(View v) {
        // Leaves are read in child order: a TextView gives its text and an ImageView gives the
        // image mark, while a group adds up its children.
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        if (v instanceof ImageView) return "图;";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    @Test
    public void builderBindsRowsUpdatesThemAndStartsNextActivityWithRow() throws Exception {
        activity.setContentView(list);
        // JSONArray accepts unquoted keys and single-quoted strings, so this parses to two rows.
        JSONArray data = rows("[{name:'甲',age:30},{name:'乙',age:41}]");
        RecyclerViewBuilder builder = new RecyclerViewBuilder(activity).from(list)
                .item(R.layout.ac_inputflow_value_readonly).field(TITLE, "name").field(VALUE, "age")
                .next(Next.class).behavior(R.anim.rotate, R.anim.rotate).data(data);
        builder.build();
        // Each row shows its name and then its age.
        assertEquals("甲;30;|乙;41;|", shown());

        // Clicking the second row starts Next with that row's JSON as a string extra and uses the
        // enter animation given to behavior().
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Next.class.getName(), started.getComponent().getClassName());
        assertEquals(data.getJSONObject(1).toString(), started.getStringExtra(RecyclerViewBuilder.DATA_STRING_TAG));
        assertEquals(R.anim.rotate, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // update replaces all rows and returns the new size of 3; a row without age shows an empty
        // text.
        assertEquals(3, builder.update(rows("[{name:'丙'},{name:'丁',age:7},{name:'戊'}]")));
        assertEquals("丙;;|丁;7;|戊;;|", shown());
        // add appends one row and returns the size after it, 4.
        assertEquals(4, builder.add(new JSONObject("{name:'己',age:5}")));
        assertEquals("丙;;|丁;7;|戊;;|己;5;|", shown());
    }

    @Test
    public void delegateRunsActionsConvertersTypeLayoutsHeaderAndFooter() throws Exception {
        activity.setContentView(list);
        RecyclerViewDelegate delegate = new RecyclerViewDelegate(list, new RecyclerViewDelegate.OnBindViewListener() {
            public int getItemLayout() { return R.layout.ac_inputflow_value_readonly; }
            public int[] getItemViews() { return new int[]{TITLE, VALUE}; }
            public String bindItemView(int id) { return id == TITLE ? "name" : "age"; }
        });
        final List<String> actions = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The action receives the row's view holder and its position, so it can read that row's
        // title; actionId is the id it was registered on.
        delegate.registerItemAction(VALUE, (view, actionId, position, vh) ->
                actions.add(((TextView) vh.getView(TITLE)).getText() + "@" + position + ":" + (actionId == VALUE)));
        // A missing age and a JSON null both come in as null and show the same text; other values
        // get a suffix.
        delegate.bindViewConverter(VALUE, (view, id, value) -> value == null ? "无" : value + "岁");
        // With type 1 given its own layout, the second row is drawn with the layout that adds an
        // image, as the expected text shows.
        delegate.assignItemTypeLayout(1, R.layout.ac_inputflow_titled_value_next);
        delegate.init(activity);
        delegate.addAll(rows("[{name:'甲',age:30},{name:'乙'},{name:'丙',age:null}]"));
        assertEquals("甲;30岁;|乙;无;图;|丙;无;|", shown());

        list.getChildAt(1).findViewById(VALUE).performClick();
        assertEquals("[乙@1:true]", actions.toString());

        TextView header = new TextView(activity);
        header.setText("头");
        // A header built from a view and a footer built from a layout id add one row above the
        // data and one below it.
        delegate.setHeaderView(header, 0);
        delegate.setFooterView(null, R.layout.ac_inputflow_titled_image);
        assertEquals("头;|甲;30岁;|乙;无;图;|丙;无;|;图;|", shown());
        // With the header at child 0, child 3 is data position 2, and the action reports position
        // 2 and not 3.
        list.getChildAt(3).findViewById(VALUE).performClick();
        assertEquals("[乙@1:true, 丙@2:true]", actions.toString());
        // Removing the header puts the rows back where they were, and the footer stays.
        delegate.removeHeaderView();
        assertEquals("甲;30岁;|乙;无;图;|丙;无;|;图;|", shown());
    }

    @Test
    public void clickUnderHeaderStartsNextWithThatRow() throws Exception {
        activity.setContentView(list);
        JSONArray data = rows("[{name:'Ann'},{name:'Bob'},{name:'Cid'}]");
        new RecyclerViewBuilder(activity).from(list).item(R.layout.ac_inputflow_value_readonly)
                .field(TITLE, "name").field(VALUE, "age").next(Next.class).data(data).build();
        TextView header = new TextView(activity);
        header.setText("HEADER");
        // The header is added through RecyclerViewUtils after build, and clicks still map child
        // row+1 to data row row.
        com.plugin.view.recyclerview.utils.RecyclerViewUtils.setHeaderView(list, header);
        assertEquals("HEADER;|Ann;;|Bob;;|Cid;;|", shown());
        // Rows 0 and 2, the first and last, check that the header offset is taken off at both
        // ends.
        for (int row : new int[]{0, 2}) {
            list.getChildAt(row + 1).performClick();
            assertEquals(data.getJSONObject(row).toString(),
                    shadowOf(activity).getNextStartedActivity().getStringExtra(RecyclerViewBuilder.DATA_STRING_TAG));
        }
    }

    @Test
    public void adapterWithoutBoundViewsShowsRowsAndReportsAppendsAsInserts() throws Exception {
        // An adapter given only a layout, with no bound views or keys, still makes one row per
        // item.
        RecyclerAdapter adapter = new RecyclerAdapter(R.layout.ac_inputflow_value_readonly);
        final List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { inserted.add(start + "+" + count); }
        });
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Filling the empty adapter is not reported as an insert; the later appends are, starting
        // at the old size: 1 row plus 2, then 3 plus 1.
        adapter.addAll(rows("[{}]"));
        adapter.addAll(rows("[{},{}]"));
        adapter.addItem(new JSONObject());
        assertEquals("[1+2, 3+1]", inserted.toString());
        // Four rows are shown; split drops the trailing empty part after the last '|', which
        // leaves 4 pieces.
        assertEquals(4, shown().split("\\|").length);
    }

    @Test
    public void itemViewsAndKeysMustMatchAndItemLayoutIsRequired() {
        // Each view needs a key: two views with one key throws, and null keys count as length 0.
        assertEquals("itemViews.length(2) != itemKeys.length(1)", assertThrows(RuntimeException.class,
                () -> new RecyclerAdapter(R.layout.item_attendee, new int[]{TITLE, VALUE}, new String[]{"name"})).getMessage());
        assertEquals("itemViews.length(1) != itemKeys.length(0)", assertThrows(RuntimeException.class,
                () -> new RecyclerAdapter(R.layout.item_attendee, new int[]{TITLE}, null)).getMessage());
        // build() without item() throws because there is no row layout.
        assertEquals("no item layout resource provided!", assertThrows(RuntimeException.class,
                () -> new RecyclerViewBuilder(activity).from(list).field(TITLE, "name").build()).getMessage());
    }
}
