/*
 * ItemTouchHelper callback that hands drags and swipes of a list to an OnItemCallbackListener
 * (the reply list reorders by long-press drag).
 */
package com.galdenor.zydoctor.ui.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.galdenor.zydoctor.listener.OnItemCallbackListener;

/**
 * Each flag given to the constructor turns on one gesture, and the matching callbacks pass adapter
 * positions on to the listener.
 */
public class OnItemCallbackHelper extends ItemTouchHelper.Callback {

    private OnItemCallbackListener mListener;
    private boolean swipeEnabled;
    private boolean dragEnabled;

    public OnItemCallbackHelper(OnItemCallbackListener listener, boolean swipeEnabled, boolean dragEnabled) {
        this.mListener = listener;
        this.swipeEnabled = swipeEnabled;
        this.dragEnabled = dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is vertical only and swipe is horizontal only; a gesture that is off gets no
        // direction at all.
        int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = swipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened; the listener must move the data
        // and notify the adapter itself.
        mListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener must remove the swiped item from the data, since the row has already been
        // swiped off screen.
        mListener.onSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag starts on a long press only when dragging is on.
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }
}
