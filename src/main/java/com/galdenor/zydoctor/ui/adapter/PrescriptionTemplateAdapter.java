/*
 * Binds prescription template entries to RecyclerView rows. Each row shows a dosage-type icon
 * beside the template name, a memo, the drug list, an optional surcharge and an optional
 * out-of-stock note. onCreateViewHolder inflates the row, and the holder passes row clicks, with
 * the layout position, to the listener given through setOnItemClickListener. onBindViewHolder
 * resets every view state it changes, including margins and visibility, because holders are reused
 * across positions.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.TemplateItemEntity;
import com.galdenor.zydoctor.listener.RecyclerViewOnDelClickListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.List;

/**
 *  处方单模板
 */
public class PrescriptionTemplateAdapter extends RecyclerView.Adapter<PrescriptionTemplateAdapter.PrescriptionTemplateViewHolder> {
    private Context mContext;
    private List< TemplateItemEntity > mData;
    /**
     * Receives row clicks from the holder. It must be set before a row is tapped, because onClick
     * calls it without a null check.
     */
    private RecyclerViewOnItemClickListener mOnItemClickListener;
    private RecyclerViewOnDelClickListener mOnItemDelListener;


    public PrescriptionTemplateAdapter(Context context,
                                       List< TemplateItemEntity > data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public PrescriptionTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the XML root are not applied to the
        // inflated view.
        View itemView = View.inflate(mContext, R.layout.item_prescription_template, null);
        return new PrescriptionTemplateViewHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(PrescriptionTemplateViewHolder holder, int position) {
        String icon;

        // 这些剂型有专门的图标，其他用默认图标
        switch (Integer.parseInt(mData.get(position).getDosageId())) {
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
                icon = "icon_drug_type_prescript" + mData.get(position).getDosageId();
                break;
            default:
                icon = "icon_drug_type_normal_no";
                break;
        }
        // UIUtil.getResId turns the icon name into a mipmap resource id, which is then loaded as a
        // Drawable.
        Drawable drawableImageRes =
                UIUtil.getDrawable(UIUtil.getResId(mContext, icon, "mipmap"));
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; without bounds the icon would not show.
        drawableImageRes
                .setBounds(0,
                        0,
                        drawableImageRes.getMinimumWidth(),
                        drawableImageRes.getMinimumHeight());

        TemplateItemEntity item = mData.get(position);
        // The memo is made visible on every bind and shows the literal 无备注 when the template has
        // no memo.
        holder.memo.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getMemo())) {
            holder.memo.setText("无备注");
        } else {
            holder.memo.setText(item.getMemo());
        }
        // Margins are reapplied on each bind from dimension resources: 40 left, 15 top, 40 right
        // and 0 bottom.
        ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) holder.memo.getLayoutParams();
        m.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                0);
        holder.memo.setLayoutParams(m);
        // Template type 1 carries a surcharge, shown as 附加 ￥ plus the formatted amount. The first
        // span covers indices 0 to 3 (the two characters and the space) in color_333333. From
        // index 3 on, the ￥ sign and the amount are color_cc3433. Other types hide the money view.
        if (item.getTemplateType() == 1) {
            holder.money.setVisibility(View.VISIBLE);
            String moneyString = "附加 ￥" + UIUtil.float2Money(item.getAmount());
            SpannableString moneySpannableString = new SpannableString(moneyString);
            moneySpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_333333)),
                    0,
                    3,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            moneySpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_cc3433)),
                    3,
                    moneyString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.money.setText(moneySpannableString);

            // With the money view shown, the drug list gets a 30 right margin; without it the
            // right margin drops to 10.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tv_template_drugs.getLayoutParams();
            params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_30),
                    0);
            holder.tv_template_drugs.setLayoutParams(params);
        } else {
            holder.money.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tv_template_drugs.getLayoutParams();
            params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_10),
                    0);
            holder.tv_template_drugs.setLayoutParams(params);
        }
        holder.tv_template_name.setCompoundDrawables(drawableImageRes,
                null,
                null,
                null);
        // The name and drug list go through the holder's id-based helpers, which reach the same
        // TextViews the fields hold.
        holder.setText(R.id.tv_template_name, mData.get(position).getName());
        holder.setText(R.id.tv_template_drugs, mData.get(position).getItem());
        // The lack label is shown only for non-empty out-of-stock text and hidden otherwise, so a
        // recycled row drops an earlier note.
        if (TextUtils.isEmpty(mData.get(position).getOutOfStock())) {
            holder.setVisible(R.id.tv_template_lack, false);
        } else {
            holder.setVisible(R.id.tv_template_lack, true);
            holder.setText(R.id.tv_template_lack, mData.get(position).getOutOfStock());
        }
    }

    /**
     * Only delegates to the superclass; no work is done when a row is attached.
     */
    @Override
    public void onViewAttachedToWindow(PrescriptionTemplateViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the row's views once through BaseViewHolder.getView; only the whole-row rl_content
     * container listens for clicks.
     */
    class PrescriptionTemplateViewHolder extends BaseViewHolder implements View.OnClickListener {
        // 整个条目
        RelativeLayout rl_content;
        TextView tv_template_name,tv_template_drugs,tv_template_lack, memo,money;

        PrescriptionTemplateViewHolder(Context context, View view) {
            super(context, view);
            rl_content = (RelativeLayout) getView(R.id.rl_content);
            tv_template_name = (TextView) getView(R.id.tv_template_name);
            tv_template_drugs = (TextView) getView(R.id.tv_template_drugs);
            tv_template_lack = (TextView) getView(R.id.tv_template_lack);
            memo = (TextView) getView(R.id.memo);
            money = (TextView) getView(R.id.money);
            rl_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's place in the current layout, which can differ from
            // its adapter position while updates are pending.
            mOnItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
