/*
 * Reports a click on a view together with its Data item.
 */
package com.galdenor.zydoctor.intel;

import android.view.View;

import com.galdenor.zydoctor.entity.Data;

public interface OnItemClickListener {
    void onItemClick(View view, Data data);
}
