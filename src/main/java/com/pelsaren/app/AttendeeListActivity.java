/*
 * Turns the string list from the intent into a JSON array of {"name": ...} objects and hands it to
 * RecyclerViewBuilder, which fills R.id.attendee_name in each item_attendee row from the "name"
 * field.
 */
package com.pelsaren.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.component.toolbar.ToolbarDelegate;
import com.plugin.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the names passed in the "attendee_data" extra, under a toolbar with back navigation.
 */
public class AttendeeListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendee_list);

        new ToolbarDelegate(this).backNavigation().setTitle(R.string.tab_title_attendees);

        JSONArray rows = new JSONArray();
        // A missing extra yields null, which leaves rows empty, so the list shows nothing.
        ArrayList<String> names = getIntent().getStringArrayListExtra("attendee_data");
        if (names != null) {
            try {
                for (String name : names) {
                    rows.put(new JSONObject().put("name", name));
                }
            } catch (JSONException e) {
                // Rethrown unchecked because onCreate cannot declare the checked JSONException.
                throw new RuntimeException(e);
            }
        }

        new RecyclerViewBuilder(this)
                .from((RecyclerView) findViewById(R.id.attendee_list))
                .item(R.layout.item_attendee)
                .field(R.id.attendee_name, "name")
                .data(rows)
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar delegate gets the first look at the item, such as its back arrow. Only items
        // it does not take reach the default handling.
        return ToolbarDelegate.onOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
