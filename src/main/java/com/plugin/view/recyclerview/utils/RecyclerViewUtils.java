package com.plugin.view.recyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.plugin.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * Keeps a single header and a single footer on a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /**
     * Replaces the current header with the view. The same view again does nothing; null removes
     * the current header.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = getWrapper(recyclerView);
        View oldView = adapter.getHeaderView();
        if (oldView == view) {
            return;
        }
        if (oldView != null) {
            adapter.removeHeaderView(oldView);
        }
        if (view != null) {
            adapter.addHeaderView(view);
        }
    }

    /**
     * Same as setHeaderView, for the footer.
     */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = getWrapper(recyclerView);
        View oldView = adapter.getFooterView();
        if (oldView == view) {
            return;
        }
        if (oldView != null) {
            adapter.removeFooterView(oldView);
        }
        if (view != null) {
            adapter.addFooterView(view);
        }
    }

    /**
     * The holder's index in the wrapped adapter's data: its adapter position less the wrapper's
     * headers. RecyclerView.NO_POSITION stays as it is.
     */
    public static int getAdapterPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        ViewParent parent = holder.itemView.getParent();
        RecyclerView.Adapter<?> adapter = parent instanceof RecyclerView ? ((RecyclerView) parent).getAdapter() : null;
        if (position != RecyclerView.NO_POSITION && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            position -= ((HeaderAndFooterRecyclerViewAdapter) adapter).getHeaderViewsCount();
        }
        return position;
    }

    private static HeaderAndFooterRecyclerViewAdapter getWrapper(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            throw new RuntimeException("the adapter of the RecyclerView must be a HeaderAndFooterRecyclerViewAdapter, not "
                    + (adapter == null ? "null" : adapter.getClass().getName()));
        }
        return (HeaderAndFooterRecyclerViewAdapter) adapter;
    }
}
