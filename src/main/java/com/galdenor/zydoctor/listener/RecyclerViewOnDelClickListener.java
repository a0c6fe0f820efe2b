/*
 * Reports the index of an item whose delete was clicked.
 */
package com.galdenor.zydoctor.listener;

public interface RecyclerViewOnDelClickListener {
    void onDelClick(int index);
}
