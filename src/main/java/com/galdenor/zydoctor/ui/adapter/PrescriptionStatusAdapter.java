/*
 * Renders a vertical timeline of prescription status entries: each PreStatus becomes one row with
 * connecting lines, a dot, a stage name, an optional detail line and an optional time. getView
 * reuses rows through a ViewHolder kept in the view tag, so each branch sets both states of every
 * view it touches. How a row looks depends on its position relative to mData's size, and reSetData
 * swaps the list and asks the list view to redraw.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.PreStatus;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.List;

public class PrescriptionStatusAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list read by getCount, getView and the click handler; it is replaced through
     * reSetData.
     */
    private List<PreStatus> mData;

    public PrescriptionStatusAdapter(Context context, List< PreStatus > data) {
        this.mContext = context;
        this.mData = data;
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
        ViewHolder holder;
        // A null convertView means no recycled row is available; the holder is built once and
        // stored as the tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_prescription_status, null);
            holder = new ViewHolder();
            holder.root = (RelativeLayout) convertView;
            holder.top_line = convertView.findViewById(R.id.top_line);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status_detail = (TextView) convertView.findViewById(R.id.tv_status_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row hides its top connector with INVISIBLE rather than GONE, so the space is
        // kept and the dot stays aligned with the other rows.
        if (position == 0) {
            holder.top_line.setVisibility(View.INVISIBLE);
        } else {
            holder.top_line.setVisibility(View.VISIBLE);
        }

        // The last row (index size - 1) gets no connector below and a red dot; every other row
        // gets the lower connector and a gray dot.
        if (position == mData.size() - 1) {
            //如果是最后一个条目，不留下条目
            holder.bottom_line.setVisibility(View.GONE);
            //如果是最后，图标变了
            holder.iv_point.setImageResource(R.mipmap.icon_point_red);
        } else {
            holder.bottom_line.setVisibility(View.VISIBLE);
            //不是最后，用灰色图标
            holder.iv_point.setImageResource(R.mipmap.icon_point_gray);
        }

        // Adds 20dp above the first row and 20dp below the last. With one item, position 0 is also
        // size - 1 and the third branch sets only top padding. Example: with size 3, row 0 gets
        // top padding, row 1 none and row 2 bottom padding.
        if (position == 0 && position != mData.size() - 1) {
            //如果只有头部
            holder.root.setPadding(0, UIUtil.dip2px(20), 0, 0);
        } else if (position != 0 && position == mData.size() - 1) {
            //如果只有底部
            holder.root.setPadding(0, 0, 0, UIUtil.dip2px(20));
        } else if (position == 0 && position == mData.size() - 1) {
            //如果只有一个条目
            holder.root.setPadding(0, UIUtil.dip2px(20), 0, 0);
        } else {
            holder.root.setPadding(0, 0, 0, 0);
        }

        //状态为7且有物流链接时，跳转物流
        if (mData.get(position).getBizStatus() == 7 && !TextUtils.isEmpty(mData.get(position).getLogisUrl())) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the URL from mData at click time using the captured position.
                    MyWebViewActivity.openActivity(mContext, "物流信息", mData.get(position).getLogisUrl());
                }
            });
            holder.tv_status_detail.setTextColor(UIUtil.getColor(R.color.color_007aff));
        } else {
            holder.root.setOnClickListener(null);
            holder.tv_status_detail.setTextColor(UIUtil.getColor(R.color.color_666666));
        }
        holder.tv_stage.setText(mData.get(position).getBizStatusDipName());

        //如果状态名为3，所展示的是支付状态，所以后面要展示操作人
        if (TextUtils.isEmpty(mData.get(position).getBizStatusSubDipName())) {
            holder.tv_status_detail.setVisibility(View.GONE);
        } else {
            holder.tv_status_detail.setVisibility(View.VISIBLE);
            // For status 3 the detail is the sub-name followed by the operator. After the literal
            // prefix is removed, characters from index 4 to the end are colored color_cc3433, so
            // setSpan needs the text to be at least 4 characters long.
            if (mData.get(position).getBizStatus() == 3) {
                String tips = mData.get(position).getBizStatusSubDipName() + mData.get(position).getOperator();
                tips = tips.replace("患者：", "");
                SpannableString spannable = new SpannableString(tips);
                ForegroundColorSpan span = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
                spannable.setSpan(span, 4, tips.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_status_detail.setText(spannable);
            } else {
                String note = mData.get(position).getBizStatusSubDipName();
                holder.tv_status_detail.setText(note);
            }
        }
        //有些数据可能没有时间，千万不能崩，所以加个不为空判断
        if (!TextUtils.isEmpty(mData.get(position).getCreateTime())) {
            holder.tv_time.setVisibility(View.VISIBLE);
            String timeNew = CommonUtil.formatDateStyle(mData.get(position).getCreateTime(), "MM-dd HH:mm");
            holder.tv_time.setText(timeNew);
        } else {
            holder.tv_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views; root is the inflated layout itself, whose padding and click listener
     * getView changes on each bind.
     */
    static class ViewHolder {
        public RelativeLayout root;
        // 最上面的线
        public View top_line;
        // 下面的线
        public View bottom_line;
        // 圆点
        public ImageView iv_point;
        //状态名、时间、状态详情
        public TextView tv_stage, tv_time, tv_status_detail;
    }

    //重置数据
    public void reSetData(List< PreStatus > data) {
        // Replaces the list reference, then notifyDataSetChanged makes the list view call getCount
        // and getView again.
        this.mData = data;
        this.notifyDataSetChanged();
    }

}
