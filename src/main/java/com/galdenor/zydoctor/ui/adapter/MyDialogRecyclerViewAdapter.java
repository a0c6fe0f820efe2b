/*
 * Adapter of the quick-reply dialog: one text row per reply of the chosen group; a tap is passed
 * on with the row's position.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ReplyItem;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.utils.DensityUtil;

import java.util.List;

/**
 * RecyclerView adapter of ReplyItem texts, one padded full-width TextView per reply, with taps
 * sent to an optional RecyclerViewOnItemClickListener.
 */
public class MyDialogRecyclerViewAdapter extends RecyclerView.Adapter<MyDialogRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<ReplyItem> mData;
    private RecyclerViewOnItemClickListener mListener;

    public MyDialogRecyclerViewAdapter(Context context, List<ReplyItem> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Keeps the given list itself and redraws all rows; a null list shows as empty.
     */
    public void resetData(List<ReplyItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // Fifteen dp as pixels on every side of each reply.
        int padding = DensityUtil.dp2px(mContext, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(mData.get(position).getContent());
        // The listener is set again on each bind so a reused holder reports the row it now shows.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is the one captured at bind time and is meant as the index into
                    // the current reply list.
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for one.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
