/*
 * Fills a ListView with prescription records in two row styles, chosen by the record's ptype: a
 * text style that summarizes the first drug names with a total count, and a photo style that shows
 * thumbnails of the prescription images. setData replaces and addData appends to an internal list,
 * and both end in notifyDataSetChanged. getView reuses the holder stored in a recycled view's tag,
 * fills the style-specific part, then sets the shared fields: number, patient details, time, a
 * status label picked from several status codes, the diagnosis fee state and the price. Every
 * shared field is written on each call so that a recycled row shows nothing of its previous
 * record.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.PatientEntity;
import com.galdenor.zydoctor.entity.PresListEntity;
import com.galdenor.zydoctor.entity.yMap;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkbenchRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter; callers' lists are copied in element by element and never kept.
     */
    private List<PresListEntity> mData = new ArrayList<PresListEntity>();

    public WorkbenchRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<PresListEntity> mData) {
        this.mData.clear();
        // Clearing first makes this a full replacement; passing null leaves the list empty and
        // still refreshes the view.
        addData(mData);
    }


    public void addData(List<PresListEntity> mData) {
        if (mData != null)
            this.mData.addAll(mData);
        // Runs even when nothing was added, so setData(null) still redraws the now empty list.
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int item) {
        return mData.get(item);
    }

    public long getItemId(int id) {
        // The id is just the position, so ids are not stable across data changes.
        return id;
    }

    public int getViewTypeCount() {
        // ListView needs getItemViewType to stay in the range 0 to this count minus one, which the
        // two return values below keep.
        return 2;
    }

    // 每个convert view都会调用此方法，获得当前所需要的view样式
    public int getItemViewType(int position) {
        // ptype 2 picks the text layout with tv_des, and any other ptype picks the photo layout
        // with ll_images.
        if (mData.get(position).getPtype() == 2) {
            return 0;
        } else {
            return 1;
        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // ListView hands back only views of the same type, so the holder read from the tag matches
        // the layout chosen here.
        if (convertView == null) {
            if (type == 0) {
                convertView = View.inflate(mContext, R.layout.item_work_bench_record_online1, null);
                holder = new ViewHolder(mContext, convertView, 0);
                convertView.setTag(holder);
            } else if (type == 1) {
                convertView = View.inflate(mContext, R.layout.item_work_bench_record_photo1, null);
                holder = new ViewHolder(mContext, convertView, 1);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            StringBuilder sb = new StringBuilder();
            List<DrugEntity> presOrderItems = mData.get(position).getPresOrderItems();
            Map<String, List<yMap>> yf = mData.get(position).getYfMap();
            if (presOrderItems != null && !presOrderItems.isEmpty()) {
                int count = 0;
                // At most the first four names are listed; with six items, names 0 to 3 are joined
                // by the separator and the count suffix follows the fourth.
                int len = presOrderItems.size() < 4 ? presOrderItems.size() : 4;
                for (int i = 0; i < len; i++) {
                    sb.append(presOrderItems.get(i).getProdName());
                    // indexOf finds the first element equal to this one, so this branch marks the
                    // last listed name, where the count suffix is added instead of a separator.
                    if (presOrderItems.indexOf(presOrderItems.get(i)) != (len - 1)) {
                        sb.append("、");
                    } else {
                        // The count runs over all items: an item with yfId 0 counts as one, any
                        // other adds the size of its list in yf, and an id missing from yf adds
                        // nothing; items with yfId 0, 0 and 5 where yf maps "5" to three entries
                        // give 5.
                        for (int z = 0; z < presOrderItems.size(); z++) {
                            if (presOrderItems.get(z).getYfId() == 0) {
                                count = count + 1;
                            } else {
                                if (yf.get(String.valueOf(presOrderItems.get(z).getYfId())) != null)
                                    count += yf.get(String.valueOf(presOrderItems.get(z).getYfId())).size();
                            }
                        }

                        // Dosage id "11" selects the wording for drug items, any other id the
                        // wording for herbal pieces.
                        if ("11".equalsIgnoreCase(mData.get(position).getDosageId()))
                            sb.append("等共" + count + "个药品");
                        else
                            sb.append("等共" + count + "味饮片");
                    }
                }

            }
            // With no items the builder is empty, which clears text left from a recycled row.
            holder.tv_des.setText(sb.toString());
        } else if (type == 1) {
            // Three thumbnails share the width left after 61 dp; with a 1080 px window at density
            // 3, 61 dp is 183 px and each side becomes 897 / 3 = 299 px.
            int itemWidth = (UIUtil.getWindowWidth() - UIUtil.dip2px(61)) / 3;
            // A recycled photo row still holds its previous images, so they are removed before
            // adding this record's.
            holder.ll_images.removeAllViews();
            List<PresListEntity.PresImagesBean> presImages = mData.get(position).getPresImages();
            if (presImages != null && !presImages.isEmpty()) {
                for (int i = 0; i < presImages.size(); i++) {
                    ImageView image = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    // Loads the small image variant, showing the default header icon while loading
                    // and on failure.
                    Glide.with(mContext).load(presImages.get(i).getSmall())
                            .placeholder(R.mipmap.icon_header_default)
                            .error(R.mipmap.icon_header_default).into(image);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20),
                            0,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_5), 0);
                    image.setLayoutParams(params);
                    holder.ll_images.addView(image, params);
                }
            }
        }

        holder.tv_num.setText("编号" + mData.get(position).getPresId());
        PatientEntity patient = mData.get(position).getPatientResVo();
        // Patient details appear only when isRead is 2 and a patient is attached; otherwise name,
        // age, avatar and sex icon are reset for the recycled row.
        if (mData.get(position).getIsRead() == 2 && patient != null) {

            holder.tv_name.setText(patient.getRealName());
            // An empty age or the unknown marker is shown as zero years.
            if (!TextUtils.isEmpty(patient.getAge()) && !patient.getAge().equals("未知"))
                holder.tv_age.setText(patient.getAge() + "岁");
            else
                holder.tv_age.setText("0岁");
            Glide.with(mContext)
                    .load(mData.get(position).getPatientResVo().getHeadImg())
                    .error(R.mipmap.icon_header_default)
                    .placeholder(R.mipmap.icon_header_default)
                    .transform(new GlideCircleTransform1(mContext))
                    .into(holder.iv_avatar);
            int sexIcon;
            // Only an exact match of the male label selects the male icon; any other value,
            // including null, shows the female icon.
            if ("男".equals(mData.get(position).getPatientResVo().getSexTxt())) {
                sexIcon = R.mipmap.icon_sex_man;
            } else {
                sexIcon = R.mipmap.icon_sex_woman;
            }
            holder.iv_sex.setImageResource(sexIcon);
            holder.iv_sex.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setText("");
            holder.tv_age.setText("");
            Glide.with(mContext).load(R.mipmap.icon_header_default).into(holder.iv_avatar);
            holder.iv_sex.setVisibility(View.GONE);
        }
        String dateStr = CommonUtil.formatDateStyle(mData.get(position).getCreateTime(), "MM月dd日 HH:mm");
        holder.tv_time.setText(dateStr);

        // bizStatus codes 10, 9, 8 and 7 take precedence and set both label and title; any other
        // value falls through to the status and payment checks below.
        if (mData.get(position).getBizStatus() == 10) {
            holder.tv_status.setText("已退款");
            holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_b4b4b4);
            holder.tv_status_title.setText("药方");
        } else if (mData.get(position).getBizStatus() == 9) {
            holder.tv_status.setText("已过期");
            holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_b4b4b4);
            holder.tv_status_title.setText("药方");
        } else if (mData.get(position).getBizStatus() == 8) {
            holder.tv_status.setText("已签收");
            holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_b4b4b4);
            holder.tv_status_title.setText("药品");
        } else if (mData.get(position).getBizStatus() == 7) {
            holder.tv_status.setText("已发货");
            holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_b4b4b4);
            holder.tv_status_title.setText("药品");
        } else {
            holder.tv_status_title.setText("药方");
            if (mData.get(position).getStatus() == 4) {
                holder.tv_status.setText("已过期");
                holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_b4b4b4);
            } else if (mData.get(position).getStatus() == 1) {
                holder.tv_status.setText("划价中");
                holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_cc3433);
            } else if ((mData.get(position).getStatus() == 5 || mData.get(position).getStatus() == 2) && mData.get(position).getIsRead() != 2 || mData.get(position).getIsRead() == 1) {
                holder.tv_status.setText("待认领");
                holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_cc3433);
            } else {
                // Only payStatus 2 counts as paid; every other value shows the pending label in
                // the highlight color.
                if (mData.get(position).getPayStatus() == 2) {
                    holder.tv_status.setText("已支付");
                    holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_b4b4b4);
                } else {
                    holder.tv_status.setText("待支付");
                    holder.tv_status.setBackgroundResource(R.drawable.bg_tv_circle_cc3433);
                }
            }
        }

        if (mData.get(position).getDiagnosisFee() == 0) {
            holder.tv_diagnose_status.setText("免费");
        } else
        {
            // With a non-zero fee and a pay status other than 1 or 2, the text is cleared so a
            // recycled row does not keep its old value.
            if (mData.get(position).getDiagnosisPayStatus() == 1){
                holder.tv_diagnose_status.setText("未支付");
            } else if (mData.get(position).getDiagnosisPayStatus() == 2) {
                holder.tv_diagnose_status.setText("已支付");
            } else {
                holder.tv_diagnose_status.setText("");
            }
        }

        // An amount of exactly zero shows a prompt in the highlight color instead of a price.
        if (mData.get(position).getTotalAmount() == 0.0f) {
            holder.tv_price.setText("划价后查看价格");
            holder.tv_price.setTextColor(UIUtil.getColor(R.color.color_cc3433));
        } else {
            // The prefix is two characters, a space and the currency sign, so indices 0 to 2 are
            // gray and the bold span starts at the currency sign and runs to the end.
            SpannableString stringSpan = new SpannableString("总价 \u00a5" + UIUtil.float2Money(mData.get(position).getTotalAmount()));
            stringSpan.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_666666)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringSpan.setSpan(new StyleSpan(Typeface.BOLD), 3, stringSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Restores the layout's own color, because the zero-amount branch may have recolored
            // this view in a previous use.
            holder.tv_price.setTextColor(holder.price_color);
            holder.tv_price.setText(stringSpan);
        }

        return convertView;
    }

    //为了能迅速调用的子内部类
    static class ViewHolder extends BaseViewHolder {
        public LinearLayout ll_images;
        public TextView tv_num = getView(R.id.tv_num);
        public TextView tv_des;
        public ImageView iv_avatar = getView(R.id.iv_avatar);
        public ImageView iv_sex = getView(R.id.iv_sex);
        public TextView tv_name = getView(R.id.tv_name);
        public TextView tv_age = getView(R.id.tv_age);
        public TextView tv_time = getView(R.id.tv_time);
        public TextView tv_price = getView(R.id.tv_price);
        public TextView tv_status = getView(R.id.tv_status);
        public TextView tv_diagnose_status = getView(R.id.tv_diagnose_status);
        public TextView tv_status_title = getView(R.id.tv_status_title);
        /**
         * Captured when the holder is built, after tv_price is initialized above, so it holds the
         * color defined in the layout before any bind changes it.
         */
        public ColorStateList price_color = tv_price.getTextColors();


        /**
         * type selects which style-specific view is looked up; the other stays null, and getView
         * touches only the one that matches the row's type.
         */
        public ViewHolder(Context context, View convertView, int type) {
            super(context, convertView);
            if (type == 0) {
                tv_des = getView(R.id.tv_des);
            } else {
                ll_images = getView(R.id.ll_images);
            }
        }


    }

}
