/*
 * Shows prescription templates in a RecyclerView, one row per entry of the given list.
 * onBindViewHolder picks a dosage-form icon from the dosage id and fills in the name, items, type,
 * memo and stock notice. For template type 1 it also shows a two-colour surcharge line and adjusts
 * the margins. A click on the whole row goes to an optional listener through the holder. The
 * detail view opens NewTemplateActivity with that template serialized as JSON.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.TemplateItemEntity;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.NewTemplateActivity;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.List;

public class SelectTemplateAdapter extends RecyclerView.Adapter<SelectTemplateAdapter.PrescriptionTemplateViewHolder> {
    private Context mContext;
    /**
     * The caller's list is held directly, so changes to it appear only after a notify call on this
     * adapter.
     */
    private List<TemplateItemEntity> mData ;
    private RecyclerViewOnItemClickListener mOnItemClickListener;

    public SelectTemplateAdapter(Context context,List<TemplateItemEntity> data){
        this.mContext = context;
        this.mData = data;

    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base class, so every row has the same view type and onCreateViewHolder
        // can ignore viewType.
        return super.getItemViewType(position);

    }

    @Override
    public PrescriptionTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_select_template,null);
        PrescriptionTemplateViewHolder holder = new PrescriptionTemplateViewHolder(mContext,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PrescriptionTemplateViewHolder holder, int position) {
        // This default icon name is kept for any dosage id not listed below. The dosage id must be
        // a decimal integer string, or Integer.parseInt throws.
        String stringId = "icon_drug_type_normal_no";

        // 已知剂型使用对应图标，其余使用默认图标
        switch (Integer.parseInt(mData.get(position).getDosageId())){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            // Example: a dosage id of "3" gives "icon_drug_type_prescript3", while "9" keeps the
            // default name.
            stringId = "icon_drug_type_prescript".concat(mData.get(position).getDosageId());break;

        }

        // setCompoundDrawables draws at the drawable's own bounds. The bounds are therefore set to
        // its minimum size, or the icon would not show.
        Drawable drawable = UIUtil.getDrawable(UIUtil.getResId(mContext,stringId,"mipmap"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_template_name.setCompoundDrawables(drawable, null, null, null);
        // Captured as final so the detail click opens the template bound at this moment.
        final TemplateItemEntity entity = (TemplateItemEntity) mData.get(position);

        // Made visible on every bind, because the memo always shows either its own text or "无备注".
        holder.memo.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(entity.getMemo())) {
            holder.memo.setText("无备注");
        } else {
            holder.memo.setText(entity.getMemo());
        }
        // Each bind sets a new listener, replacing the one left from the row's previous position.
        holder.detail.setOnClickListener(new View.OnClickListener() {//详情
            @Override
            public void onClick(View v) {
                // Sends the template as JSON, together with its template type and request code
                // 1001.
                NewTemplateActivity.openActivity(mContext, ZyApplication.gson.toJson(entity),entity.getTemplateType(), 1001);
            }
        });

        if (entity.getTemplateType() == 1) {
            holder.money.setVisibility(View.VISIBLE);
            String moneyText = "附加 ￥" + UIUtil.float2Money(entity.getAmount());
            SpannableString string = new SpannableString(moneyText);
            // Indices 0 to 2 hold the label "附加 ", so this span colours only that label dark.
            string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_333333)), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The red span runs from index 3 to the end of the text, so it covers the whole amount.
            string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_cc3433)), 3, moneyText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.money.setText(string);
            // Both branches set the memo and drug-list margins. A reused holder therefore never
            // keeps the other template type's spacing.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.memo.getLayoutParams();
            params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40), 0);
            holder.memo.setLayoutParams(params);
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) holder.tv_template_drugs.getLayoutParams();
            params2.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20), 0);
            holder.tv_template_drugs.setLayoutParams(params2);
        } else {
            holder.money.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tv_template_drugs.getLayoutParams();
            // Rows that are not type 1 have no money line, so the drug list gets the larger top
            // offset of px_30 instead of px_15.
            params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_30), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20), 0);
            holder.tv_template_drugs.setLayoutParams(params);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) holder.memo.getLayoutParams();
            params1.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_10), 0);
            holder.memo.setLayoutParams(params1);
        }
        holder.setText(R.id.tv_template_name,mData.get(position).getName());
        holder.setText(R.id.tv_template_drugs,mData.get(position).getItem());
        holder.setText(R.id.tv_template_type,mData.get(position).getTypeName());
        // The stock text also acts as the flag: empty hides the label, and any other value is
        // shown as written.
        if (TextUtils.isEmpty(mData.get(position).getOutOfStock())) {
            holder.setVisible(R.id.tv_template_lack, false);
        } else {
            holder.setVisible(R.id.tv_template_lack, true);
            holder.setText(R.id.tv_template_lack, mData.get(position).getOutOfStock());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A click anywhere on the row reports getLayoutPosition, and does nothing until a listener has
     * been set.
     */
    class PrescriptionTemplateViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView tv_template_name;
        TextView tv_template_drugs;
        TextView tv_template_lack;
        TextView tv_template_type;
        TextView memo;
        TextView money;
        TextView detail;
        PrescriptionTemplateViewHolder(Context contexts,View itemView) {
            super(contexts,itemView);
            tv_template_name = getView(R.id.tv_template_name);
            tv_template_drugs = getView(R.id.tv_template_drugs);
            tv_template_lack = getView(R.id.tv_template_lack);
            tv_template_type = getView(R.id.tv_template_type);
            memo = getView(R.id.memo);
            money = getView(R.id.money);
            detail = getView(R.id.detail);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    /**
     * The holder reads this field on every click, so a later call also takes effect for rows
     * already shown.
     */
    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up its text, price and count views through getView when it is constructed.
     */
    class AddHolder extends BaseViewHolder{

        TextView text;

        TextView tv_price;

        TextView tv_count;

        public AddHolder(Context context, View itemView) {
            super(context, itemView);
            text = getView(R.id.text);
            tv_price = getView(R.id.tv_price);
            tv_count = getView(R.id.tv_count);
        }
    }
}
