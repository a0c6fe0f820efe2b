/*
 * Renders a mixed patient-history list in which each element is either a prescription
 * (PresListEntity) or a diagnosis table (DiagnoseTable). getItemViewType chooses one of three row
 * layouts: an online prescription when ptype is 2, a photo prescription for any other ptype, and a
 * table for anything that is not a PresListEntity. getView inflates that layout once, caches a
 * ViewHolder on it as the tag, and refills the holder on every bind. Online rows draw drugs two
 * per line into ll_drugs, photo rows lay out thumbnails in ll_images that open a full-screen
 * preview when tapped, and table rows show the chief complaint. resetData swaps the backing list
 * and asks the list to rebind.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DiagnoseTable;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.PresListEntity;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.UIUtil;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PatientDetailAdapter2 extends BaseAdapter {

    /**
     * 在线开方处方单
     */
    private final static int TYPE_ONLINE = 0;

    /**
     * 拍照开方处方单
     */
    private final static int TYPE_PHOTO = 1;

    /**
     * 诊断表
     */
    private final static int TYPE_TABLE = 2;

    /**
     * Kept as an Activity because rows are inflated with it, Glide requests are tied to it, and
     * the picture preview is launched from it.
     */
    private Activity mContext;
    /**
     * Raw list mixing PresListEntity and DiagnoseTable elements; getItemViewType uses instanceof
     * on each element, so any element that is not a PresListEntity is treated as a table and cast
     * to DiagnoseTable in getView.
     */
    private List mData;

    public PatientDetailAdapter2(Activity context, List data) {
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
    public int getItemViewType(int position) {

        // Only ptype 2 counts as online; every other ptype, for example 1, maps to TYPE_PHOTO.
        if (mData.get(position) instanceof PresListEntity) {
            return ((PresListEntity) mData.get(position)).getPtype() == 2 ? TYPE_ONLINE : TYPE_PHOTO;
        } else {
            return TYPE_TABLE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0, 1 and 2), so that
        // the list only recycles a row into a position of the same type and the cached holder has
        // the fields that type needs.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A recycled convertView always has the same view type as this position, so its tag is a
        // holder built for this type.
        if (convertView == null) {
            if (type == TYPE_ONLINE) convertView = View.inflate(mContext, R.layout.item_patient_detail_online, null);
            else if (type == TYPE_PHOTO) convertView = View.inflate(mContext, R.layout.item_patient_detail_photo, null);
            else if (type == TYPE_TABLE) convertView = View.inflate(mContext, R.layout.item_patient_detail_table, null);
            // The holder looks up only the views that exist in this type's layout; fields
            // belonging to other types stay null, so the code below must only touch fields for its
            // own type.
            holder = new ViewHolder(mContext, convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both dividers are set on every bind because a recycled row may have been shown at
        // position 0 before; only the first row shows the top divider.
        if (position == 0) {
            holder.line_top.setVisibility(View.VISIBLE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.line_top.setVisibility(View.GONE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        }

        if (type == TYPE_ONLINE || type == TYPE_PHOTO) {

            PresListEntity prescription = (PresListEntity) mData.get(position);

            // With no patient title, name and age are blanked and the sex field shows a fixed
            // placeholder instead of a sex label.
            if (!TextUtils.isEmpty(prescription.getPatientTitle())) {
                // The name goes through CommonUtil.formatString with a limit argument of 5.
                holder.tv_patient_name.setText(CommonUtil.formatString(prescription.getPatientTitle(), 5));
                // Sex code 1 gives one label; any other value, including 0, gives the other.
                holder.tv_patient_sex.setText(prescription.getPatientSex() == 1 ? "男" : "女");
                // An empty age or the literal unknown marker is shown as age 0; otherwise the age
                // string is shown with the age suffix appended.
                if (TextUtils.isEmpty(prescription.getPatientAge()) || "未知".equals(prescription.getPatientAge())) {
                    holder.tv_patient_age.setText("0岁");
                } else {
                    holder.tv_patient_age.setText(prescription.getPatientAge() + "岁");
                }
            } else {
                holder.tv_patient_name.setText("");
                holder.tv_patient_sex.setText("无");
                holder.tv_patient_age.setText("");
            }

            if (type == TYPE_ONLINE) {

                final List<DrugEntity> prodOrderItemList;
                // A null or empty item list is replaced by an empty list, so the row count below
                // is 0 and no drug lines are drawn.
                if (prescription == null || prescription.getPresOrderItems() == null || prescription.getPresOrderItems().isEmpty()) {
                    prodOrderItemList = new ArrayList<>();
                } else {
                    prodOrderItemList = prescription.getPresOrderItems();
                }

                int count = 0; //行数

                // A recycled row still holds the drug lines of its previous prescription, so they
                // are removed before new ones are added.
                holder.ll_drugs.removeAllViews();

                // count is the number of two-drug lines, the ceiling of n/2: 6 drugs give 3 lines,
                // 7 drugs give 3 + 1 = 4.
                if (prodOrderItemList.size() % 2 == 0) {
                    count = prodOrderItemList.size() / 2;
                } else {
                    count = prodOrderItemList.size() / 2 + 1;
                }
                // 最多显示5行，超出时显示“更多”
                int row = 5;
                // Above 5 lines the "more" label is shown and only the first 5 lines (10 drugs)
                // are drawn; otherwise the label is INVISIBLE, which keeps its space, and every
                // line is drawn. Example: 13 drugs give count 7, so 5 lines are drawn and "more"
                // appears.
                if (count > row) {
                    holder.tv_more.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_more.setVisibility(View.INVISIBLE);
                    row = count;
                }

                // Line i shows drug i*2 on the left and drug i*2+1 on the right. It has 2 columns
                // while (i+1)*2 <= n, otherwise n % 2, which is 1 only on the last line of an
                // odd-sized list. Example: n = 5, i = 2 gives 6 > 5, so the line has one column.
                for (int i = 0; i < row; i++) {
                    //当前行的列数
                    int rows = (i + 1) * 2 <= prodOrderItemList.size() ? 2 : prodOrderItemList.size() % 2;
                    View view2 = View.inflate(mContext, R.layout.item_prescription_detail, null);
                    TextView tvDrugName1 = (TextView) view2.findViewById(R.id.tv_drug_name1);
                    TextView tvDrugName2 = (TextView) view2.findViewById(R.id.tv_drug_name2);
                    TextView tvDrugWeight1 = (TextView) view2.findViewById(R.id.tv_drug_weight1);
                    TextView tvDrugWeight2 = (TextView) view2.findViewById(R.id.tv_drug_weight2);
                    LinearLayout llDrug2 = (LinearLayout) view2.findViewById(R.id.ll_drug2);
                    TextView tvPrice1 = (TextView) view2.findViewById(R.id.tv_price1);
                    TextView tvPrice2 = (TextView) view2.findViewById(R.id.tv_price2);
                    ImageView ivChapter1 = (ImageView) view2.findViewById(R.id.iv_chapter1);
                    ImageView ivChapter2 = (ImageView) view2.findViewById(R.id.iv_chapter2);
                    if (rows == 2) {
                        tvDrugName1.setText(prodOrderItemList.get(i * 2).getProdName());
                        // A nonzero yfId shows showNum parsed as a float and truncated to an int
                        // with the dose suffix, so "3.0" becomes "3付"; otherwise the raw showNum
                        // is shown with "g". A showNum that is not a number makes parseFloat throw
                        // and the bind fails.
                        if (prodOrderItemList.get(i * 2).getYfId() != 0) {
                            tvDrugWeight1.setText((int) Float.parseFloat(prodOrderItemList.get(i * 2).getShowNum()) + "付");
                        } else {
                            tvDrugWeight1.setText(prodOrderItemList.get(i * 2).getShowNum() + "g");
                        }
                        tvDrugName2.setText((prodOrderItemList.get(i * 2 + 1).getProdName()));
                        if (prodOrderItemList.get(i * 2 + 1).getYfId() != 0) {
                            tvDrugWeight2.setText((int) Float.parseFloat(prodOrderItemList.get(i * 2 + 1).getShowNum()) + "付");
                        } else {
                            tvDrugWeight2.setText(prodOrderItemList.get(i * 2 + 1).getShowNum() + "g");
                        }
                        llDrug2.setVisibility(View.VISIBLE);
                    } else {
                        tvDrugName1.setText(prodOrderItemList.get(i * 2).getProdName());
                        if (prodOrderItemList.get(i * 2).getYfId() != 0) {
                            tvDrugWeight1.setText((int) Float.parseFloat(prodOrderItemList.get(i * 2).getShowNum()) + "付");
                        } else {
                            tvDrugWeight1.setText(prodOrderItemList.get(i * 2).getShowNum() + "g");
                        }
                        // The second slot is hidden on single-drug lines so the last line of an
                        // odd list shows one drug.
                        llDrug2.setVisibility(View.GONE);
                    }
                    // Prices and seal icons from the shared line layout are not used in this list,
                    // so they are always hidden.
                    tvPrice1.setVisibility(View.GONE);
                    tvPrice2.setVisibility(View.GONE);
                    ivChapter1.setVisibility(View.GONE);
                    ivChapter2.setVisibility(View.GONE);
                    holder.ll_drugs.addView(view2);
                }

            } else if (type == TYPE_PHOTO) {

                // Thumbnail side is a third of the window width after 90dp is taken off. Example:
                // with a width of 1080 and dip2px(90) returning 270, each image is (1080 - 270) /
                // 3 = 270 pixels square.
                final int imageWidth = (UIUtil.getWindowWidth() - UIUtil.dip2px(90)) / 3;
                // Clears thumbnails left over from the previous use of a recycled row.
                holder.ll_images.removeAllViews();
                List<PresListEntity.PresImagesBean> imgList = prescription.getPresImages();
                if (imgList != null && !imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        // Captured as final so each click listener opens the preview at the image
                        // that was tapped.
                        final int index = i;
                        ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                        // Loads the small image URL, with the default icon shown while loading and
                        // on failure.
                        Glide.with(mContext)
                                .load(imgList.get(i).getSmall())
                                .placeholder(R.mipmap.icon_header_default)
                                .error(R.mipmap.icon_header_default)
                                .into(imageView);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Every image except the first gets a 15dp left margin, which spaces the
                        // images apart without adding a leading gap.
                        if (i > 0) {
                            params.setMargins(UIUtil.dip2px(15), 0, 0, 0);
                        }
                        imageView.setLayoutParams(params);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shared picture options are created on first use, before they
                                // are handed to PictureConfig.
                                if (ZyApplication.options == null) ZyApplication.initSelectPictureOption();
                                // Each click rebuilds the full preview list from imgList, with the
                                // large URL as path and the small URL as compressed path, so
                                // swiping in the preview covers all images of this prescription.
                                List<LocalMedia> localMedias = new ArrayList<>();
                                if (imgList != null && !imgList.isEmpty())
                                    for (PresListEntity.PresImagesBean item : imgList) {
                                        LocalMedia localMedia = new LocalMedia();
                                        localMedia.setPath(item.getLarge());
                                        localMedia.setCompressPath(item.getSmall());
                                        localMedias.add(localMedia);
                                    }
                                PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mContext, index, localMedias);
                            }
                        });

                        holder.ll_images.addView(imageView, params);
                    }
                }
            }

            // The id passes through Html.fromHtml, so any markup in it is rendered rather than
            // shown as text.
            String presId = ((PresListEntity) mData.get(position)).getPresId();
            holder.tv_num.setText(Html.fromHtml(presId));
            // createTime is formatted as month, day, hour and minute.
            holder.tv_date.setText(CommonUtil.formatDateStyle(((PresListEntity) mData.get(position)).getCreateTime(), "MM月dd日 HH:mm"));

            // The dose-count label is hidden when number is empty; otherwise it shows the number
            // with the dose suffix and is made visible again, since a recycled row may have hidden
            // it.
            if (TextUtils.isEmpty(((PresListEntity) mData.get(position)).getNumber())) {
                holder.tv_count.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(((PresListEntity) mData.get(position)).getNumber())) {
                holder.tv_count.setText("付数  " + ((PresListEntity) mData.get(position)).getNumber() + "付");
                holder.tv_count.setVisibility(View.VISIBLE);
            }
            if (position == mData.size() - 1) {
                holder.view_bottom.setVisibility(View.GONE);
            } else {
                holder.view_bottom.setVisibility(View.GONE);
            }


        } else if (type == TYPE_TABLE) {

            DiagnoseTable table = (DiagnoseTable) mData.get(position);

            // Table rows show a number prefix followed by the table id.
            holder.tv_num.setText("编号" + table.getId());

            // An empty complaint shows placeholder text in grey; real text is shown in dark grey.
            // The colour is set in both branches because a recycled row keeps the colour of its
            // previous item.
            if (TextUtils.isEmpty(table.getDiseaseDesc())) {
                holder.tv_main.setText("暂无主诉");
                holder.tv_main.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            } else {
                holder.tv_main.setText(table.getDiseaseDesc());
                holder.tv_main.setTextColor(UIUtil.getColor(R.color.color_333333));
            }

            holder.tv_date.setText(CommonUtil.formatDateStyle(table.getCreateTime(), "MM月dd日 HH:mm"));

            holder.tv_patient_name.setText(CommonUtil.formatString(table.getPatientName(), 5));
            holder.tv_patient_sex.setText(table.getPatientSex() == 1 ? "男" : "女");
            // The age is appended with no empty check, unlike the prescription branch.
            holder.tv_patient_age.setText(table.getPatientAge() + "岁");
            // Visibility is forced on for the patient fields.
            holder.tv_patient_name.setVisibility(View.VISIBLE);
            holder.tv_patient_sex.setVisibility(View.VISIBLE);
            holder.tv_patient_age.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Replaces the list reference itself, not its contents, then notifyDataSetChanged makes the
     * list query getCount and getView again.
     */
    public void resetData(List data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The field initializers run after super(context, convertView) returns, so the views shared by
     * all three layouts are looked up from the row passed to the base class.
     */
    static class ViewHolder extends BaseViewHolder {

        TextView tv_date = getView(R.id.tv_date);
        TextView tv_num = getView(R.id.tv_num);
        TextView tv_patient_name = getView(R.id.tv_patient_name);
        TextView tv_patient_sex = getView(R.id.tv_patient_sex);
        TextView tv_patient_age = getView(R.id.tv_patient_age);

        View line_top = getView(R.id.line_top);
        View line_bottom = getView(R.id.line_bottom);

        /**
         * Set only for the two prescription types; null in table holders.
         */
        TextView tv_count;
        View view_bottom;

        // online
        TextView tv_more;
        LinearLayout ll_drugs;

        //photo
        LinearLayout ll_images;

        //table
        TextView tv_main;

        /**
         * The type must match the layout convertView was inflated from, or the lookups below
         * target views that layout does not contain.
         */
        ViewHolder(Context context, View convertView, int type) {
            super(context, convertView);
            if (type == TYPE_ONLINE || type == TYPE_PHOTO) {

                tv_count = getView(R.id.tv_count);
                view_bottom = getView(R.id.view_bottom);

                if (type == TYPE_ONLINE) {
                    tv_more = getView(R.id.tv_more);
                    ll_drugs = getView(R.id.ll_drugs);
                } else if (type == TYPE_PHOTO) {
                    ll_images = getView(R.id.ll_images);
                }

            } else if (type == TYPE_TABLE) {
                tv_main = getView(R.id.tv_main);
            }
        }
    }

}
