/*
 * Collects settings through chained calls and then, in build, hands them to a
 * RecyclerViewDelegate. The settings are the target RecyclerView, the item layout, pairs of view
 * id and JSON field name, transition animations, the Activity to open on click and the initial
 * JSON array. The delegate reads the item layout and fields back through the inner
 * OnBindViewListenerImpl during build, so item and field must be called before build. update and
 * add work on the adapter that build stores, so build must run first.
 */
package com.plugin.view.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.plugin.view.recyclerview.widget.SimpleDividerItemDecoration;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Build a RecyclerView with json data source by some configuration.
 */
public class RecyclerViewBuilder {
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;

    private Context mContext;

    private int mItemResID;
    private JSONArray mData;
    /**
     * Maps each view id to the JSON field name shown in it; a HashMap keeps no order, so
     * sortedFields records the call order.
     */
    private HashMap<Integer, String> fields = new HashMap<>();
    /**
     * Holds view ids in the order field was called; calling field twice with one id lists it
     * twice, while the map keeps only the later name.
     */
    private List<Integer> sortedFields = new LinkedList<>();

    /**
     * Animation resource ids for the transition; they are applied only when both are greater than
     * zero.
     */
    private int mIn;
    private int mOut;
    private Class<? extends Activity> mNext;

    public static final String DATA_STRING_TAG = "dataset_next";

    public RecyclerViewBuilder(Context context) {
        mContext = context;
    }

    public RecyclerViewBuilder from(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        return this;
    }

    public RecyclerViewBuilder item(int itemResID) {
        mItemResID = itemResID;
        return this;
    }

    public RecyclerViewBuilder field(int viewResID, String fieldName) {
        sortedFields.add(viewResID);
        fields.put(viewResID, fieldName);
        return this;
    }

    public RecyclerViewBuilder behavior(int inAnim, int outAnim) {
        mIn = inAnim;
        mOut = outAnim;
        return this;
    }

    public RecyclerViewBuilder next(Class<? extends Activity> activity) {
        mNext = activity;
        return this;
    }

    public RecyclerViewBuilder data(JSONArray data) {
        mData = data;
        return this;
    }

    /**
     * Replaces the whole list with dataset and returns the new count; clear is skipped when the
     * adapter is already empty.
     */
    public int update(JSONArray dataset) {
        RecyclerAdapter adapter = mAdapter;
        if (adapter.getItemCount() > 0) {
            adapter.clear();
        }
        adapter.addAll(dataset);
        adapter.notifyDataSetChanged();
        return adapter.getItemCount();
    }

    /**
     * Appends one item but refreshes every row, since notifyDataSetChanged rebinds all visible
     * items.
     */
    public int add(JSONObject data) {
        RecyclerAdapter adapter = mAdapter;
        adapter.addItem(data);
        adapter.notifyDataSetChanged();
        return adapter.getItemCount();
    }

    public RecyclerAdapter build() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        // init calls back into OnBindViewListenerImpl right away; if item was never called,
        // mItemResID is still 0 and init throws.
        RecyclerViewDelegate delegate = new RecyclerViewDelegate(mRecyclerView, new OnBindViewListenerImpl());
        delegate.init(mContext);
        mAdapter = delegate.getRecyclerAdapter();

        // Item clicks are wired up only when a next Activity was given, so without one taps do
        // nothing here.
        if (mNext != null) {
            delegate.setOnItemClickListener(onItemClickListener);
        }

        if (mData != null) {
            delegate.addAll(mData);
        }
        return delegate.getRecyclerAdapter();
    }

    /**
     * Opens mNext with the clicked item as JSON text; a null item is sent as the string "null" by
     * String.valueOf.
     */
    RecyclerViewDelegate.OnItemClickListener onItemClickListener = new RecyclerViewDelegate.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, JSONObject item) {
            Intent intent = new Intent(mContext, mNext);
            intent.putExtra(DATA_STRING_TAG, String.valueOf(item));
            mContext.startActivity(intent);
            // The cast needs an Activity context, but it is reached only when both animation ids
            // are set.
            if (mIn > 0 && mOut > 0) {
                Activity act = (Activity) mContext;
                act.overridePendingTransition(mIn, mOut);
            }
        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }
    };

    class OnBindViewListenerImpl implements RecyclerViewDelegate.OnBindViewListener {
        @Override
        public int getItemLayout() {
            return mItemResID;
        }

        @Override
        public int[] getItemViews() {
            // Copies the ordered list so the delegate gets view ids in field-call order; with no
            // fields the array is empty, not null.
            int[] views = new int[sortedFields.size()];
            for (int i = 0; i < sortedFields.size(); i++) {
                views[i] = sortedFields.get(i);
            }
            return views;
        }

        @Override
        public String bindItemView(int viewReId) {
            return fields.get(viewReId);
        }
    }
}
