/*
 * Adapter of the single-choice list dialogs in UIUtil: the adapter/MyDialogIntListAdapter list of
 * strings with the selection moved by notifyDataSetChanged(position) and read by getCurrentIndex.
 * The first row is selected until another is chosen.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;

import com.galdenor.zydoctor.adapter.MyDialogIntListAdapter;

import java.util.List;

public class MyDialogListAdapter extends MyDialogIntListAdapter {

    public MyDialogListAdapter(List<String> data, Context context) {
        super(data, context, 0);
    }

    /**
     * Selects the row at position and redraws the list.
     */
    public void notifyDataSetChanged(int position) {
        setCurrentPosition(position);
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return getCurrentPosition();
    }
}
