/*
 * Binds a list of template entries to RecyclerView rows, each showing a dosage icon beside the
 * name, the drug items, a type label, a memo, an out-of-stock label and, for template type 1, an
 * extra amount. The adapter keeps the caller's list by reference, so changes to that list must be
 * followed by a notify call. onCreateViewHolder inflates one row layout and onBindViewHolder fills
 * it from the entry at that position, setting visibility and margins per entry because holders are
 * reused. Row clicks go to the listener set through setOnItemClickListener, while the detail view
 * opens NewTemplateActivity with the entry serialized as JSON.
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

public class SelectTemplateProvedAdapter extends RecyclerView.Adapter<SelectTemplateProvedAdapter.PrescriptionTemplateViewHolder> {
    private Context mContext;
    private List<TemplateItemEntity> mData;
    private RecyclerViewOnItemClickListener mOnItemClickListener;

    /**
     * Stores the list itself rather than a copy, so the row count always follows the caller's
     * list.
     */
    public SelectTemplateProvedAdapter(Context mContext, List<TemplateItemEntity> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public PrescriptionTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, since viewType is not consulted.
        View view = View.inflate(mContext, R.layout.item_select_provedrecipetemplate, null);
        PrescriptionTemplateViewHolder holder = new PrescriptionTemplateViewHolder(mContext, view);

        return holder;
    }


    @Override
    public void onBindViewHolder(PrescriptionTemplateViewHolder holder, int position) {
        Drawable dosageIcon;
        // getDosageId must hold a decimal integer string, because parseInt throws on anything else
        // and binding of the row then fails.
        int dosageId = Integer.parseInt(mData.get(position).getDosageId());
        switch (dosageId) {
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
                // The resource name is built from the raw id string; for dosage id "3" it becomes
                // icon_drug_type_prescript3, looked up among mipmap resources.
                dosageIcon = UIUtil.getDrawable(UIUtil.getResId(mContext, "icon_drug_type_prescript" + mData.get(position).getDosageId(), "mipmap"));
                break;
            default:
                dosageIcon = UIUtil.getDrawable(UIUtil.getResId(mContext, "icon_drug_type_normal_no", "mipmap"));
        }

        // setCompoundDrawables draws the drawable at its current bounds, so they are set to its
        // minimum size first; with empty bounds the icon would not appear.
        dosageIcon.setBounds(0, 0, dosageIcon.getMinimumWidth(), dosageIcon.getMinimumHeight());

        holder.tv_template_name.setCompoundDrawables(dosageIcon, null, null, null);

        TemplateItemEntity aItem = mData.get(position);

        // Visibility is set on every bind; when the memo is empty a fixed placeholder text is
        // shown instead.
        holder.memo.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(aItem.getMemo()))
            holder.memo.setText("无备注");
        else
            holder.memo.setText(aItem.getMemo());
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // aItem is captured by the listener, so the click opens the entry bound at that
                // time, passed as JSON with its template type and the request code 1001.
                NewTemplateActivity.openActivity(mContext,
                        ZyApplication.gson.toJson(aItem), aItem.getTemplateType(), 1001);
            }
        });
        if (aItem.getTemplateType() == 1) {
            holder.money.setVisibility(View.VISIBLE);
            // The prefix is four characters, two letters, a space and the currency sign, so the
            // first span covers indices 0 to 2 and the second starts at the currency sign.
            String s = "附加 ￥" + UIUtil.float2Money(aItem.getAmount());
            SpannableString stringSpan = new SpannableString(s);
            stringSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_666666)), 0, 3,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The second span ends at s.length(), so it covers the whole amount.
            stringSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_666666)), 3, s.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.money.setText(stringSpan);

            // The cast requires the memo's parent to supply margin layout params; the params are
            // changed in place and setLayoutParams makes the new margins take effect.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) holder.memo.getLayoutParams();
            margin.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                    0);
            holder.memo.setLayoutParams(margin);

            ViewGroup.MarginLayoutParams margin1 = (ViewGroup.MarginLayoutParams) holder.tv_template_drugs.getLayoutParams();
            margin1.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_15),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20),
                    0);
            holder.tv_template_drugs.setLayoutParams(margin1);
        } else {
            // Both branches set the drug list margins, so a reused holder gets the top margin that
            // matches its entry's template type.
            holder.money.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams margin1 = (ViewGroup.MarginLayoutParams) holder.tv_template_drugs.getLayoutParams();
            margin1.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_40),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_30),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_10),
                    0);
            holder.tv_template_drugs.setLayoutParams(margin1);
        }

        holder.setText(R.id.tv_template_name, mData.get(position).getName());
        holder.setText(R.id.tv_template_drugs, mData.get(position).getItem());
        holder.setText(R.id.tv_template_type, mData.get(position).getTypeName());

        // The out-of-stock label is shown only when the entry has non-empty text for it, and
        // hidden otherwise so a reused row does not keep an old label.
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
     * The listener is read at click time, so it can be set or replaced after holders already
     * exist.
     */
    public void setOnItemClickListener(RecyclerViewOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    class AddHolder extends BaseViewHolder {
        TextView text;
        TextView tv_price;
        TextView tv_count;

        public AddHolder(Context context, View convertView) {
            super(context, convertView);
            text = getView(R.id.text);
            tv_price = getView(R.id.tv_price);
            tv_count = getView(R.id.tv_count);


        }
    }

    class PrescriptionTemplateViewHolder extends BaseViewHolder implements View.OnClickListener {

        /**
         * These initializers run right after super(context, convertView) returns, which is when
         * getView is first called for this holder.
         */
        TextView tv_template_name = getView(R.id.tv_template_name);
        TextView tv_template_drugs = getView(R.id.tv_template_drugs);
        TextView tv_template_lack = getView(R.id.tv_template_lack);
        TextView tv_template_type = getView(R.id.tv_template_type);
        TextView detail = getView(R.id.detail);
        TextView memo = getView(R.id.memo);
        TextView money = getView(R.id.money);

        PrescriptionTemplateViewHolder(Context context, View convertView) {
            super(context, convertView);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the row's position in the current layout, which is what
                // the listener receives with the clicked view.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
