/*
 * Backs the city selection list. Each AddressInfoEntity row shows a name and, at the row recorded
 * for its letter, a letter header. mIndexMap maps each letter to that header position; getView
 * uses it to decide whether a header shows, and getCurrentIndex returns it.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddressInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * 所有城市adapter
 */
public class SelectAreaAdapter extends BaseAdapter {
    private Context mContext;
    private List< AddressInfoEntity > mData;
    /**
     * Maps a letter to a row position. Every letter in mData needs an entry, because getView
     * unboxes the looked-up value.
     */
    private Map< String, Integer > mIndexMap;

    public SelectAreaAdapter(Context context, List< AddressInfoEntity > data,
                             Map< String, Integer > indexMap) {
        this.mContext = context;
        this.mData = data;
        this.mIndexMap = indexMap;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The ViewHolder constructor binds the views through ButterKnife, and the holder is
            // kept in the tag for reuse.
            convertView = View.inflate(mContext, R.layout.item_area_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows only when the position mapped for this row's letter is this row.
        // Example: with B mapped to 5, row 5 shows a B header, while rows 6 and 7 with letter B
        // hide it. The Integer is unboxed for the comparison.
        if (mIndexMap.get(mData.get(position).getLetter()) == position) {
            holder.rl_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(mData.get(position)
                    .getLetter());
        } else {
            holder.rl_letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(mData.get(position)
                .getName());
        return convertView;
    }

    /**
     * Field lookups run in the SelectAreaAdapter$ViewHolder_ViewBinding class when
     * ButterKnife.bind is called.
     */
    static class ViewHolder {
        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        @BindView(R.id.rl_letter)
        RelativeLayout rl_letter;
        @BindView(R.id.tv_letter)
        TextView tv_letter;

        @BindView(R.id.rl_name)
        RelativeLayout rl_name;
        @BindView(R.id.tv_name)
        TextView tv_name;
    }

    /**
     * 由当前字母获取索引
     */
    public int getCurrentIndex(String letter) {
        // Returns the stored position, or -1 when the letter has no entry.
        if (mIndexMap.containsKey(letter)) {
            return mIndexMap.get(letter);
        }
        return -1;
    }

}
