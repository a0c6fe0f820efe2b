/*
 * Reports a swipe at one position or a move between two positions.
 */
package com.galdenor.zydoctor.listener;

public interface OnItemCallbackListener {
        void onSwipe(int pos);
        void onMove(int fromPosition, int toPosition);
}
