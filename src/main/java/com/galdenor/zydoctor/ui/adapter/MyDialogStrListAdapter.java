/*
 * Supplies a list of strings to a dialog list view and marks the row whose text equals the stored
 * selection string, which is called currentPosition even though it holds a value rather than an
 * index. getView reuses row views through a tagged ViewHolder and restyles every row on each bind,
 * so a recycled row never keeps an earlier highlight.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdenor.zydoctor.R;

import java.util.List;

public class MyDialogStrListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;

    private String currentPosition=null;
    /**
     * Only stores the value; the list shows the new highlight after the caller notifies the
     * adapter of a change.
     */
    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public MyDialogStrListAdapter(List<String> data, Context context, String currentPosition) {
        mData = data;
        mContext = context;
        this.currentPosition=currentPosition;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_dialog_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are compared by string content, so every duplicate matching entry is highlighted,
        // and a null selection highlights none.
        if (currentPosition!=null&&currentPosition.equals(mData.get(position))){
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_cc3433));
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }else {
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }
        holder.tv_content.setText(mData.get(position));

        return convertView;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Holds the two divider views and the text view, found once per inflated row, so rebinding
     * skips the lookups.
     */
    static class ViewHolder {
        View line1, line2;
        TextView tv_content;

        ViewHolder(View view) {
            line1 = view.findViewById(R.id.line1);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            line2 = view.findViewById(R.id.line2);
        }
    }
}
