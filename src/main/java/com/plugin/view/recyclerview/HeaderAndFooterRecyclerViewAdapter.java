package com.plugin.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views before and footer views after the rows of an inner adapter. Positions given
 * to the inner adapter, and the changes it notifies, are its own (without the headers).
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each added header or footer gets a new view type counting up from TYPE_FIRST, so a recycled
     * holder is never reused for a view that replaced it. The inner adapter's types must not be
     * below TYPE_RESERVED_END.
     */
    private static final int TYPE_FIRST = Integer.MIN_VALUE;
    private static final int TYPE_RESERVED_END = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    /**
     * View type to view, for headers and footers alike.
     */
    private SparseArray<View> mExtraViews = new SparseArray<>();
    private List<Integer> mHeaderTypes = new ArrayList<>();
    private List<Integer> mFooterTypes = new ArrayList<>();
    private int mNextType = TYPE_FIRST;

    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + mHeaderTypes.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + mHeaderTypes.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + mHeaderTypes.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + mHeaderTypes.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView only moves single items; anything else is a full refresh.
            if (itemCount == 1) {
                notifyItemMoved(fromPosition + mHeaderTypes.size(), toPosition + mHeaderTypes.size());
            } else {
                notifyDataSetChanged();
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        mInnerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    /**
     * Adds the view after the existing headers. A view that is already a header or footer is not
     * added again.
     */
    public void addHeaderView(View header) {
        addExtraView(mHeaderTypes, header);
    }

    public void addFooterView(View footer) {
        addExtraView(mFooterTypes, footer);
    }

    /**
     * A view that is not a header is ignored.
     */
    public void removeHeaderView(View header) {
        removeExtraView(mHeaderTypes, header);
    }

    public void removeFooterView(View footer) {
        removeExtraView(mFooterTypes, footer);
    }

    /**
     * Returns the first header, or null when there is none.
     */
    public View getHeaderView() {
        return mHeaderTypes.isEmpty() ? null : mExtraViews.get(mHeaderTypes.get(0));
    }

    public int getHeaderViewsCount() {
        return mHeaderTypes.size();
    }

    public View getFooterView() {
        return mFooterTypes.isEmpty() ? null : mExtraViews.get(mFooterTypes.get(0));
    }

    private void addExtraView(List<Integer> types, View view) {
        if (view == null) {
            throw new IllegalArgumentException("header or footer view is null");
        }
        if (mExtraViews.indexOfValue(view) >= 0) {
            return;
        }
        int type = mNextType++;
        mExtraViews.put(type, view);
        types.add(type);
        // A full refresh rather than an insert animation, so the view is never in two holders on
        // screen at once.
        notifyDataSetChanged();
    }

    private void removeExtraView(List<Integer> types, View view) {
        int index = mExtraViews.indexOfValue(view);
        if (index >= 0 && types.remove(Integer.valueOf(mExtraViews.keyAt(index)))) {
            mExtraViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderTypes.size() + mInnerAdapter.getItemCount() + mFooterTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderTypes.size();
        int rows = mInnerAdapter.getItemCount();
        if (position < headers) {
            return mHeaderTypes.get(position);
        }
        if (position < headers + rows) {
            return mInnerAdapter.getItemViewType(position - headers);
        }
        return mFooterTypes.get(position - headers - rows);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View extraView = (viewType < TYPE_RESERVED_END) ? mExtraViews.get(viewType) : null;
        if (extraView == null) {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        // A view without layout params spans the list's width, as a header usually does.
        if (extraView.getLayoutParams() == null) {
            extraView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ExtraViewHolder(extraView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ExtraViewHolder)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderTypes.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!(holder instanceof ExtraViewHolder)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderTypes.size(), payloads);
        }
    }

    /**
     * Holds a header or footer view as it is; there is nothing to bind.
     */
    private static class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
