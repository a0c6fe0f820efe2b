/*
 * Shows a RecyclerView made of one caller-supplied header view followed by a row for each
 * DrugType, with one row highlighted. Adapter position p maps to mData.get(p - 1), so both
 * getItemCount and the selection index count the header. Binding the selected row calls the
 * listener, and a click updates mSelection, redraws every row and calls the listener again.
 * setOnItemClickListener must be called before the first bind, because onBindViewHolder calls
 * mListener with no null check.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.List;

public class SelectDrugTypeAdapter extends RecyclerView.Adapter<SelectDrugTypeAdapter.MyViewHolder> {
    private Context mContext;
    private List<DrugType> mData;
    private View mHeader;
    /**
     * An adapter position and not a data index. The default of 1 selects the first DrugType, just
     * below the header.
     */
    private int mSelection = 1;
    private RecyclerViewOnItemClickListener mListener;

    public SelectDrugTypeAdapter(Context context, List<DrugType> data, View header) {
        this.mData = data;
        this.mContext = context;
        this.mHeader = header;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            // The same header instance is returned every time, so only one header holder can hold
            // it at once.
            view = mHeader;
        } else {
            view = View.inflate(mContext, R.layout.item_select_drug_type, null);
        }
        return new MyViewHolder(mContext, view, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only type-1 rows are bound here. The header is shown as the caller built it.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                if (position == mSelection) {
                    holder.tv.setText(mData.get(position - 1).getName());
                    holder.tv.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                    holder.mImage.setVisibility(View.VISIBLE);
                    // Reports the selection on every bind of the selected row, including the first
                    // layout, so the listener learns the initial choice without a tap.
                    mListener.onItemClick(holder.tv,position);
                    // Only the ids listed below have their own icons, whose names are built from
                    // the id: id 4 gives "icon_drug_type_selected4". Any other id uses the shared
                    // fallback icon, and the id is logged.
                    switch (mData.get(position - 1).getId()){
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 11:
                            holder.iv.setImageResource(UIUtil.getResId("icon_drug_type_selected" + mData.get(position - 1).getId(), R.mipmap.class));
                            break;
                        default:
                            holder.iv.setImageResource(UIUtil.getResId("icon_drug_type_normal_no", R.mipmap.class));
                            LogUtils.logI("down:"+mData.get(position-1).getId());
                            break;
                    }
                } else {
                    holder.tv.setText(mData.get(position - 1).getName());
                    holder.tv.setTextColor(UIUtil.getColor(R.color.color_ff000000));
                    holder.mImage.setVisibility(View.GONE);
                    // Same id set as the selected branch, but with the "normal" icon name. Id 4
                    // gives "icon_drug_type_normal4".
                    switch (mData.get(position - 1).getId()) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 11:
                            holder.iv.setImageResource(UIUtil.getResId("icon_drug_type_normal" + mData.get(position - 1).getId(), R.mipmap.class));
                            break;
                        default:
                            holder.iv.setImageResource(UIUtil.getResId("icon_drug_type_normal_no", R.mipmap.class));
                            LogUtils.logI("up:"+mData.get(position-1).getId());
                            break;
                    }
                }

                // position is final and captured here. This stays correct because
                // notifyDataSetChanged rebinds every row and installs new listeners.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelection=position;
                        // The rebind that follows also calls the listener for the new selected
                        // row, so one tap can reach the listener twice.
                        notifyDataSetChanged();
                        mListener.onItemClick(view,position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row at position 0.
        return mData.size() + 1;
    }

    /**
     * Expects an adapter position. Passing 0 selects no data row, because the header is never
     * bound.
     */
    public void setSelection(int selection) {
        mSelection = selection;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    static class MyViewHolder extends BaseViewHolder {
        public TextView tv;
        public ImageView iv;
        public View root;
        private ImageView mImage;

        /**
         * For a header holder (type 0), tv, iv, root and mImage stay null, which is why
         * onBindViewHolder only touches them for type 1.
         */
        public MyViewHolder(Context context, View view, int type) {
            super(context, view);
            switch (type) {
                case 0:

                    break;
                case 1:
                    root=view;
                    tv = (TextView) getView(R.id.tv_item_name);
                    iv = (ImageView) getView(R.id.iv_item_icon);
                    mImage = (ImageView) getView(R.id.mImage);
                    break;
            }
        }
    }
}
