/*
 * Adapter of the four-column filter dialog: one framed text per option, the selected one in red.
 * A tap selects; setSelection presets and getCurrentIndex reads the selected index (0 at first).
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.DensityUtil;

import java.util.List;

/**
 * RecyclerView adapter of plain option texts, with the selection held only as an index into the
 * list.
 */
public class MyDialogGridAdapter extends RecyclerView.Adapter<MyDialogGridAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mData;
    /**
     * The index is not checked against the list; a value outside it matches no row, so none is
     * shown selected.
     */
    private int currentIndex = 0;

    public MyDialogGridAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * The whole list is redrawn so the old selected row loses its red and the new one gets it.
     */
    public void setSelection(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DensityUtil.dp2px(mContext, 8);
        // Full width of its cell, a fixed 34dp height and an 8dp margin on every side.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(mContext, 34));
        params.setMargins(padding, padding, padding, padding);
        textView.setLayoutParams(params);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(mData.get(position));
        // Selection is decided again on every bind, since holders are reused between rows.
        boolean selected = position == currentIndex;
        holder.textView.setTextColor(mContext.getResources().getColor(selected ? R.color.color_cc3433 : R.color.color_666666));
        holder.textView.setBackgroundResource(selected ? R.drawable.bg_tv_circle_white_line_cc3433 : R.drawable.bg_tv_circle_white_line_b4b4b4);
        // The listener is set again on each bind so a reused holder selects its current row, not
        // the one it showed before.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holder whose whole item view is the one TextView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
