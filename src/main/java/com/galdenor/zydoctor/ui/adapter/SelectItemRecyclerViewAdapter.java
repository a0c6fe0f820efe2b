/*
 * Lists DiseaseAndOfficeEntity names as tappable tags, in single-choice or multi-choice mode.
 * Selection is kept under 1-based keys, so data index i is key i + 1: mSelectedItem holds one key,
 * and mSelectedList maps each key to a flag. The constructor preselects names that match the last
 * value. Taps toggle or replace the selection, and getSelectedItem and getSelectItemIds turn the
 * keys back into data indexes and entity ids. The adapter never calls notify itself after a
 * selection change.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DiseaseAndOfficeEntity;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectItemRecyclerViewAdapter extends RecyclerView.Adapter<SelectItemRecyclerViewAdapter.MyViewHolder> {
    private List<DiseaseAndOfficeEntity> mData;
    private Context mContext;
    private RecyclerViewOnItemClickListener mOnItemClickListener;
    /**
     * -1 means nothing is chosen in single mode. Any real key is at least 1.
     */
    private int mSelectedItem = -1;
    //多选时使用
    private SparseBooleanArray mSelectedList = new SparseBooleanArray();
    private boolean mIsMultiple;
    private String mLast;

    public SelectItemRecyclerViewAdapter(Context context, List<DiseaseAndOfficeEntity> data, boolean isMultiple, String last) {
        this.mContext = context;
        this.mData = data;
        this.mIsMultiple = isMultiple;
        this.mLast=last;
        if (mIsMultiple){
            // Here mLast is split on ASCII or full-width commas, with any spaces around them. "A,
            // B，C" gives [A, B, C]. When mLast is empty, no keys are stored at all.
            for (int i = 0; i <mData.size() ; i++) {
                if (!TextUtils.isEmpty(mLast)){
                    // Whole-name match against the comma-separated previous value, so a name
                    // contained in another selected name does not count as selected.
                    if (Arrays.asList(mLast.split("\\s*[，,]\\s*")).contains(mData.get(i).getName())){
                        mSelectedList.put(i+1,true);
                    }else {
                        mSelectedList.put(i+1,false);
                    }
                }
            }
        }else{
            // Single mode compares the whole of mLast to each name. If two entries share the name,
            // the later index wins.
            for (int i = 0; i <mData.size() ; i++) {
                if (!TextUtils.isEmpty(mLast)){
                    if (mLast.equals(mData.get(i).getName())){
                        mSelectedItem=i+1;
                    }
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_gv_good_at, null);
        return new MyViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mIsMultiple) {
            // SparseBooleanArray.get returns false for keys never stored, so rows that were not
            // preselected draw as unselected.
            if (mSelectedList.get(position +1)) {
                holder.tv.setBackgroundResource(R.drawable.bg_tv_round_cc3433);
                holder.tv.setTextColor(UIUtil.getColor(R.color.color_ffffff));
            } else {
                holder.tv.setBackgroundResource(R.drawable.bg_select_item_line_666666);
                holder.tv.setTextColor(UIUtil.getColor(R.color.color_666666));
            }
        } else {
            if (mSelectedItem == position + 1&&mSelectedItem!=-1) {
                holder.tv.setBackgroundResource(R.drawable.bg_tv_round_cc3433);
                holder.tv.setTextColor(UIUtil.getColor(R.color.color_ffffff));
            } else {
                holder.tv.setBackgroundResource(R.drawable.bg_select_item_line_666666);
                holder.tv.setTextColor(UIUtil.getColor(R.color.color_666666));
            }
        }

        // The text is set on every bind, so recycled holders never keep an old name.
        holder.tv.setText(mData.get(position).getName());
        // When no listener is set before binding, the tags get no click handler and taps cannot
        // change the selection.
        if (mOnItemClickListener != null) {
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition counts the header row that SelectItemActivity adds to the
                    // wrapper, so it already equals the 1-based key used on bind and in the
                    // constructor. No notify follows; the caller must refresh to see the change.
                    int index = holder.getLayoutPosition();
                    if (mIsMultiple) {
                        // Multi mode flips the stored flag, and a missing key counts as false.
                        // Single mode simply replaces the chosen key.
                        mSelectedList.put(index, !mSelectedList.get(index));
                    } else {
                        mSelectedItem = index;
                    }
                    mOnItemClickListener.onItemClick(holder.tv, index);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Takes 1-based keys. In multi mode it only adds true flags and never clears earlier ones. In
     * single mode it reads the first argument, so a call with no arguments throws
     * ArrayIndexOutOfBoundsException. Nothing is redrawn.
     */
    public void setSelectedItem(Integer... selectedItem) {
        if (mIsMultiple) {
            for (Integer integer : selectedItem) {
                mSelectedList.put(integer, true);
            }
        } else {
            mSelectedItem = selectedItem[0];
        }
    }

    /**
     * Returns keys, not data indexes, and an empty list when nothing is selected.
     */
    public List<Integer> getSelectedItem() {
        List<Integer> ids = new ArrayList<>();
        if (mIsMultiple) {
            // Scans every stored key in ascending order and reports those marked true.
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (mSelectedList.valueAt(i)) {
                    ids.add(mSelectedList.keyAt(i));
                }
            }
        } else {
            if (mSelectedItem!=-1) {
                ids.add(mSelectedItem);
            }
        }
        return ids;
    }

    /**
     * 返回所选的病症和科目code
     */
    public String getSelectItemIds() {
        // getSelectedItem never returns null, so only the empty check decides the "" result.
        List<Integer> selectedItem = getSelectedItem();
        if (selectedItem == null || selectedItem.isEmpty()) {
            return "";
        } else {
            if (mIsMultiple) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectedItem.size(); i++) {
                    // Subtracting 1 turns a key back into a data index. Keys [2, 5] give the ids
                    // of mData[1] and mData[4], joined as "id1,id4" in ascending key order.
                    builder.append(mData.get(selectedItem.get(i) - 1).getId());
                    if (i != selectedItem.size() - 1) {
                        builder.append(",");
                    }
                }
                return builder.toString();
            } else {
                // Single mode returns the one id with no separator.
                return mData.get(selectedItem.get(0) - 1).getId();
            }
        }
    }

    class MyViewHolder extends BaseViewHolder {
        TextView tv;

        public MyViewHolder(Context context, View view) {
            super(context, view);
            // Each tag row is a single TextView looked up by id in item_gv_good_at.
            tv = (TextView) getView(R.id.tv_item_name);
        }
    }
}
