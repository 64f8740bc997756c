/*
 * Builds a RecyclerAdapter from the item layout, view ids and field names that an
 * OnBindViewListener reports, and puts it on the RecyclerView inside a
 * HeaderAndFooterRecyclerViewAdapter. The three subscription holders are created on first
 * registration and given to the adapter only inside init. A holder first created after init is
 * therefore never passed to the adapter. Methods that use recyclerAdapter or adapterWrapper need
 * init to have run. Header and footer views are stored here so that removal passes the same
 * instance to the wrapper.
 */
package com.plugin.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.plugin.view.recyclerview.utils.RecyclerViewUtils;
import com.plugin.view.recyclerview.utils.Subscribes;
import com.plugin.view.recyclerview.widget.HeaderOrFooter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sets up a RecyclerView with a RecyclerAdapter wrapped in a HeaderAndFooterRecyclerViewAdapter.
 */
public final class RecyclerViewDelegate {
    /**
     * Set only in init; setHeaderView and setFooterView need it to inflate a HeaderOrFooter from a
     * layout id.
     */
    private Context context;

    private RecyclerAdapter recyclerAdapter;
    private HeaderAndFooterRecyclerViewAdapter adapterWrapper;
    /**
     * The last header and footer passed on, kept so removeHeaderView and removeFooterView can name
     * the same view.
     */
    private View mHeaderView,mFooterView;

    private RecyclerView recyclerView;
    private ItemActionSubscribes itemActionSubscribes;
    private ItemLayoutSubscribes itemLayoutSubscribes;
    private ItemConverterSubscribes itemConverterSubscribes;
    private OnBindViewListener bindItemListener;

    public RecyclerViewDelegate(RecyclerView recyclerView, OnBindViewListener bindItemListener) {
        this.recyclerView = recyclerView;
        // Tells the RecyclerView that changes to the adapter's contents never change its own size,
        // letting it skip relayout for them.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.bindItemListener = bindItemListener;
    }

    public void init(Context context) {
        this.context = context;
        int itemRes = bindItemListener.getItemLayout();
        // A layout id of zero or less is rejected, which includes a builder whose item was never
        // set.
        if (itemRes <= 0) {
            throw new RuntimeException("no item layout resource provided!");
        }
        int[] itemViews = bindItemListener.getItemViews();
        // itemValues stays null when no view ids are given; otherwise itemValues[i] is the field
        // name for itemViews[i].
        String[] itemValues = null;
        if (itemViews != null) {
            itemValues = new String[itemViews.length];
            int i = 0;
            for (int res : itemViews) {
                itemValues[i++] = bindItemListener.bindItemView(res);
            }
        }
        recyclerAdapter = new RecyclerAdapter(itemRes, itemViews, itemValues);
        // Each holder is null here unless its register, assign or bind method ran before init.
        recyclerAdapter.setItemActionSubscribes(itemActionSubscribes);
        recyclerAdapter.setItemLayoutSubscribes(itemLayoutSubscribes);
        recyclerAdapter.setItemConverterSubscribes(itemConverterSubscribes);
        // wrap for headerView and footerView
        adapterWrapper = new HeaderAndFooterRecyclerViewAdapter(recyclerAdapter);
        // The RecyclerView holds the wrapper, while getRecyclerAdapter returns the inner adapter
        // that owns the data.
        recyclerView.setAdapter(adapterWrapper);
    }

    public int getItemCount() {
        return recyclerAdapter.getItemCount();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerAdapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public void addAll(JSONArray dataSet) {
        recyclerAdapter.addAll(dataSet);
        // addAll refreshes the list itself, but clear below does not, so a caller of clear must
        // notify afterwards.
        recyclerAdapter.notifyDataSetChanged();
    }

    public void clear() {
        recyclerAdapter.clear();
    }

    /**
     * A given view wins over layout; if headerView is null and layout is zero or less, the
     * previous mHeaderView is passed on again, possibly null.
     */
    public void setHeaderView(View headerView,int layout) {
        if (headerView != null) {
            mHeaderView = headerView;
        } else if (layout > 0) {
            mHeaderView = new HeaderOrFooter(context,layout);
        }
        RecyclerViewUtils.setHeaderView(recyclerView, mHeaderView);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footerView,int layout) {
        if (footerView != null) {
            mFooterView = footerView;
        } else if (layout > 0) {
            mFooterView = new HeaderOrFooter(context,layout);
        }
        RecyclerViewUtils.setFooterView(recyclerView, mFooterView);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void removeHeaderView() {
        // Only the wrapper drops the view; mHeaderView keeps pointing at it, so getHeaderView
        // still returns it.
        if (mHeaderView != null) {
            adapterWrapper.removeHeaderView(mHeaderView);
        }
    }
    public void removeFooterView() {
        if (mFooterView != null) {
            adapterWrapper.removeFooterView(mFooterView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        recyclerAdapter.setOnItemClickListener(listener);
    }

    public void registerItemAction(int actionId, OnItemActionListener onActionListener) {
        // Registering the same actionId again replaces the earlier listener in the holder.
        if (itemActionSubscribes == null)
            itemActionSubscribes = new ItemActionSubscribes();
        itemActionSubscribes.subscribe(actionId, onActionListener);
    }

    public void assignItemTypeLayout(int type, int layoutResId) {
        // Maps a view type to a layout id; like the other holders it reaches the adapter only if
        // created before init.
        if (itemLayoutSubscribes == null)
            itemLayoutSubscribes = new ItemLayoutSubscribes();
        itemLayoutSubscribes.subscribe(type, layoutResId);
    }

    public void bindViewConverter(int viewType, OnViewConvertListener onViewConvertListener) {
        if (itemConverterSubscribes == null)
            itemConverterSubscribes = new ItemConverterSubscribes();
        itemConverterSubscribes.subscribe(viewType, onViewConvertListener);
    }

    public void setOnAdditionalBindViewListener(OnAdditionalBindViewListener listener) {
        // Goes straight to recyclerAdapter, so it fails before init has created it.
        recyclerAdapter.setOnAdditionalBindViewListener(listener);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position, JSONObject data);
        void onItemLongClick(View view, int position);
    }

    //==================item bind view listener starts!==================//
    public static interface OnBindViewListener {
        /**
         * Read once, in init: getItemLayout must return more than zero, getItemViews may return
         * null, and bindItemView is called once per returned id.
         */
        int getItemLayout();
        int[] getItemViews();
        String bindItemView(int viewReId);
    }
    //==================item bind view listener ends!==================//

    //==================hold item action subscriber starts!==================//
    class ItemActionSubscribes extends Subscribes<RecyclerViewDelegate.OnItemActionListener> {
    }
    //==================hold item action subscriber ends!==================//

    //==================hold item layout subscriber starts!==================//
    class ItemLayoutSubscribes extends Subscribes<Integer> {
    }
    //==================hold item layout subscriber ends!==================//

    //==================hold item view convert subscriber starts!==================//
    class ItemConverterSubscribes extends Subscribes<RecyclerViewDelegate.OnViewConvertListener> {

    }
    //==================hold item view convert subscriber ends!==================//
    public interface OnViewConvertListener {
        /**
         * Receives the bound item view, the sub-view id and its field value, and returns a string.
         */
        String onConvert(View itemView, int viewId, String value);
    }

    public interface OnItemActionListener {
        void onAction(View view, int actionId, int position, RecyclerAdapter.ViewHolder vh);
    }

    public interface OnAdditionalBindViewListener {
        void onBindView(View view, int position, JSONObject item);
        void onBindItemView(View view, int position, View subView, int id, JSONObject item);
    }
}
