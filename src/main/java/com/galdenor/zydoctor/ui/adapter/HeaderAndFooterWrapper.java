/*
 * Adapter that shows header views before and footer views after the items of another adapter;
 * in a grid, headers and footers take a whole row. Refresh the wrapper, not the inner adapter.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Positions are split in three: headers at 0 to h-1, the inner items after them, then the footers,
 * where h is the header count.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer view types are the keys of the two maps below; they only work while the
     * inner adapter never uses these numbers as its own view types.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * View types are never reused, so a removed header's holder is never handed another view.
     */
    private int mNextType;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // The counter is shared with footers and only grows, so keys rise in order of adding;
        // after two headers and a footer the keys are 100000, 100001 and 200002.
        mHeaderViews.put(BASE_ITEM_TYPE_HEADER + mNextType++, view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        // A view that was never added gives a negative index and is ignored.
        int index = mHeaderViews.indexOfValue(view);
        if (index >= 0) {
            mHeaderViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    public void addFootView(View view) {
        mFootViews.put(BASE_ITEM_TYPE_FOOTER + mNextType++, view);
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            // Keys are kept in ascending order, which here is the order of adding, so header n is
            // the one added n-th.
            return mHeaderViews.keyAt(position);
        }
        if (position >= getHeadersCount() + getRealItemCount()) {
            // With 2 headers and 5 items, position 8 gives footer index 8 - 2 - 5 = 1.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        // The inner adapter is asked with its own position, without the headers.
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each header or footer type maps to exactly one view, which is wrapped as it is in a
        // plain holder.
        View view = mHeaderViews.get(viewType);
        if (view == null) {
            view = mFootViews.get(viewType);
        }
        if (view != null) {
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer views are not bound; they keep whatever the caller put in them.
        if (mHeaderViews.get(type) != null || mFootViews.get(type) != null) {
            return;
        }
        // The header count is subtracted so the inner adapter binds its own item: with 2 headers,
        // position 3 is inner item 1.
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + mFootViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        // The grid change happens only if the layout manager is already set on the RecyclerView
        // when this adapter is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // The grid's earlier lookup is kept and wrapped, so inner items keep their own span
            // sizes.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (mHeaderViews.get(type) != null || mFootViews.get(type) != null) {
                        // A header or footer spans every column, so it takes a whole row.
                        return gridLayoutManager.getSpanCount();
                    }
                    // The earlier lookup is asked with the inner position: with 1 header, position
                    // 4 is asked as 3.
                    return spanSizeLookup.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }
}
