/*
 * Reports a click on an item view with its index.
 */
package com.galdenor.zydoctor.listener;

import android.view.View;

public interface RecyclerViewOnItemClickListener {
    void onItemClick(View view, int index);
}
