/*
 * RecyclerView holder that finds its child views by id once and keeps them, with setters for
 * text and visibility.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    /**
     * Cache of child views by id, filled on demand by getView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first call for an id runs findViewById and caches the result. An id not found caches
        // null, so it is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        // viewId must name a TextView or a subclass, or this assignment throws ClassCastException.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so the view gives up its space instead of leaving a gap.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
