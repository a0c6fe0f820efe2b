/*
 * Fills a ListView-style list of BrandEntity rows for choosing a brand, with one row marked as
 * selected. getView recycles row views through a ViewHolder stored as the view tag, and rewrites
 * every styled property on each bind. A row whose item memo is non-empty is drawn greyed and
 * unselectable. mSelection is shared state: setSelection and reSetData change it or the list, and
 * then call notifyDataSetChanged so that every visible row is rebound. Tapping a row's "know more"
 * text opens the entry's URL in MyWebViewActivity.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.BrandEntity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.List;

public class SelectBrandAdapter extends BaseAdapter {
    private Context mContext;
    private List<BrandEntity> mData;
    /**
     * Index of the chosen row. Its default of 0 makes the first row selected until setSelection is
     * called.
     */
    private int mSelection = 0;

    public SelectBrandAdapter(Context context,List<BrandEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // mData must not be null. Every method reads it with no check.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across calls to reSetData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps the previous row's styling, which is why each branch below sets
        // visibility, colours and icons explicitly.
        if (convertView==null){
            convertView=View.inflate(mContext, R.layout.item_brand,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Draws a section label above the first row and above each row with id 3. For ids
        // [1,2,3,4], row 0 shows the non-granule label, row 2 shows the granule label, and rows 1
        // and 3 hide it. A second id-3 row would show the label again.
        if (position!=0){
            if (mData.get(position).getId()==3) {
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText("颗粒品牌");
            }else{
                holder.tv_type.setVisibility(View.GONE);
            }
        }else{
            holder.tv_type.setVisibility(View.VISIBLE);
            if (mData.get(position).getId()==3){
                holder.tv_type.setText("颗粒品牌");
            }else{
                holder.tv_type.setText("汤药饮片品牌");
            }
        }

        holder.tv_brand_des.setText(mData.get(position).getRemark());
        // An empty or null memo means the brand can be chosen and gets normal colours, a price and
        // a selection icon.
        if (TextUtils.isEmpty(mData.get(position).getItemMemo())){
            holder.tv_brand_name.setTextColor(UIUtil.getColor(R.color.color_333333));
            holder.tv_brand_type.setTextColor(UIUtil.getColor(R.color.color_cc3433));
            holder.tv_brand_type.setBackgroundResource(R.drawable.bg_tv_circle_white_line_cc3433);
            // The total amount is turned into a money string by float2Money, then styled by
            // formatMoneyStyle.
            SpannableString spannableString= UIUtil.formatMoneyStyle(UIUtil.float2Money(mData.get(position).getTotalAmount()));
            holder.tv_price.setText(spannableString);
            if (mSelection==position){
                holder.iv_select_status.setImageResource(R.mipmap.icon_selected);
            }else{
                holder.iv_select_status.setImageResource(R.mipmap.icon_unselected);
            }
        }else{
            holder.tv_brand_name.setTextColor(UIUtil.getColor(R.color.color_c8c8c8));
            holder.tv_brand_type.setTextColor(UIUtil.getColor(R.color.color_c8c8c8));
            holder.tv_brand_type.setBackgroundResource(R.drawable.bg_tv_circle_white_line_b4b4b4);
            holder.tv_price.setText("缺少药材");
            // Greyed rows always show the unselectable icon, even when mSelection points at them,
            // although getSelection still returns that index.
            holder.iv_select_status.setImageResource(R.mipmap.icon_unselectable);
        }
        holder.tv_brand_name.setText(mData.get(position).getName());
        holder.tv_brand_type.setText(mData.get(position).getLev());



        //1、点击了解更多  跳转到网页
        final String url = mData.get(position).getUrl();
        final String title = mData.get(position).getName();
        holder.tv_know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWebViewActivity.openActivity(mContext, title, url);
            }
        });


        return convertView;
    }


    /**
     * Replaces the whole list without resetting mSelection, so the old index may now point at a
     * different brand or past the end.
     */
    public void reSetData(List<BrandEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Takes no range check. Any index is stored, and the list is redrawn.
     */
    public void setSelection(int selection) {
        mSelection = selection;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return mSelection;
    }

    static class ViewHolder {
        @BindView(R.id.iv_select_status)
        ImageView iv_select_status;
        @BindView(R.id.tv_brand_type)
        TextView tv_brand_type;
        @BindView(R.id.tv_brand_name)
        TextView tv_brand_name;
        @BindView(R.id.tv_brand_des)
        TextView tv_brand_des;
        @BindView(R.id.rl_brand_detail)
        RelativeLayout rl_brand_detail;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.view_bottom)
        View view_bottom;
        @BindView(R.id.tv_know_more)
        TextView tv_know_more;
        @BindView(R.id.tv_type)
        TextView tv_type;

        ViewHolder(View view) {
            // ButterKnife fills the @BindView fields from the row view. A missing id makes this
            // constructor throw.
            ButterKnife.bind(this, view);
        }
    }


}
