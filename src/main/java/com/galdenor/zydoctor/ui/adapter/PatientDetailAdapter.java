/*
 * Feeds a patient history list that mixes prescription entries and diagnosis records, choosing one
 * of three row layouts from each item's runtime type and, for prescriptions, its ptype.
 * getItemViewType decides the type. getView inflates the matching layout once and keeps its views
 * in a ViewHolder that binds only the views that layout has. It then fills the row with a patient
 * header, then either rows of drugs or a strip of thumbnails, and then the prescription or record
 * details. resetData swaps in a new list and triggers a redraw.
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

public class PatientDetailAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Raw list of PresListEntity and DiagnoseTable objects; any item that is not a PresListEntity
     * is cast to DiagnoseTable in getView.
     */
    private List mData;


    public PatientDetailAdapter(Activity context, List data) {
        mContext = context;
        mData = data;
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
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 2, so the list keeps a
        // separate recycling pool for each layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a prescription with ptype 2 (drug list layout), type 1 is any other
        // prescription (image layout), and type 2 is everything else (record layout).
        if (mData.get(position) instanceof PresListEntity) {
            if (((PresListEntity) mData.get(position)).getPtype() == 2) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                itemView = View.inflate(mContext, R.layout.item_patient_detail_online, null);
            } else if (type == 1) {
                itemView = View.inflate(mContext, R.layout.item_patient_detail_photo, null);
            } else if (type == 2) {
                itemView = View.inflate(mContext, R.layout.item_patient_detail_table, null);
            }
            holder = new ViewHolder(mContext, itemView, type);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Only the first row shows the top line, while the bottom line is made visible on every
        // row; both are set each time because recycled views keep their last state.
        if (position == 0) {
            holder.line_top.setVisibility(View.VISIBLE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.line_top.setVisibility(View.GONE);
            holder.line_bottom.setVisibility(View.VISIBLE);
        }
        if (type == 0 || type == 1) {
            PresListEntity entity = ((PresListEntity) mData.get(position));

            // A prescription without a patient title shows a blank name and age with 无 as the sex,
            // and an empty or 未知 age is shown as 0岁.
            if (!TextUtils.isEmpty(entity.getPatientTitle())) {
                holder.tv_patient_name.setText(CommonUtil.formatString(entity.getPatientTitle(), 5));
                holder.tv_patient_sex.setText(entity.getPatientSex() == 1 ? "男" : "女");
                if (TextUtils.isEmpty(entity.getPatientAge()) || "未知".equals(entity.getPatientAge())) {
                    holder.tv_patient_age.setText("0岁");
                } else {
                    holder.tv_patient_age.setText(entity.getPatientAge() + "岁");
                }
            } else {
                holder.tv_patient_name.setText("");
                holder.tv_patient_sex.setText("无");
                holder.tv_patient_age.setText("");
            }

            if (type == 0) {
                List<DrugEntity> drugs = new ArrayList<>();
                // Falls back to an empty list, so a missing or empty item list draws no drug rows
                // instead of failing on null.
                if (entity != null && entity.getPresOrderItems() != null && !entity.getPresOrderItems().isEmpty()) {
                    drugs = entity.getPresOrderItems();
                }
                // Drug rows are inflated fresh on each bind, so the container is cleared first;
                // otherwise a recycled row would pile up rows from earlier items.
                holder.ll_drugs.removeAllViews();//清除之前的视图

                // Number of rows needed at two drugs per row, rounded up: 7 drugs give 4 rows and
                // 13 drugs give 7.
                int size = drugs.size() % 2 == 0 ? drugs.size() / 2 : drugs.size() / 2 + 1;
                int ROW = 0;//展示的行数
                // At most five rows, that is ten drugs, are drawn, and tv_more is shown beyond
                // that; for example 13 drugs draw the first 10 with tv_more visible.
                if (size > 5) {
                    ROW = 5;
                    //展示更多
                    holder.tv_more.setVisibility(View.VISIBLE);
                } else {
                    ROW = size;
                    holder.tv_more.setVisibility(View.INVISIBLE);
                    //隐藏更多
                }
                for (int i = 0; i < ROW; i++) {
                    int DRUG = 0;//本行展示的药品个数
                    // Every row is full except possibly the last: with 7 drugs, rows 0 to 2 hold
                    // two each (2, 4 and 6 are all ≤ 7), and row 3 gets 7 % 2 = 1, which is drug
                    // index 6.
                    if ((i + 1) * 2 <= drugs.size()) {
                        DRUG = 2;
                    } else {
                        DRUG = drugs.size() % 2;
                    }
                    View drugitem = View.inflate(mContext, R.layout.item_prescription_detail_new, null);
                    TextView tv_drug_name1 = drugitem.findViewById(R.id.tv_drug_name1);
                    TextView tv_drug_name2 = drugitem.findViewById(R.id.tv_drug_name2);
                    TextView tv_drug_weight1 = drugitem.findViewById(R.id.tv_drug_weight1);
                    TextView tv_drug_weight2 = drugitem.findViewById(R.id.tv_drug_weight2);
                    LinearLayout ll_drug2 = drugitem.findViewById(R.id.ll_drug2);
                    TextView tv_price1 = drugitem.findViewById(R.id.tv_price1);
                    TextView tv_price2 = drugitem.findViewById(R.id.tv_price2);
                    ImageView iv_chapter1 = drugitem.findViewById(R.id.iv_chapter1);
                    ImageView iv_chapter2 = drugitem.findViewById(R.id.iv_chapter2);
                    // In this branch DRUG is 2, so i * DRUG and i * DRUG + 1 are the same indexes
                    // as the i * 2 used in the single-drug branch.
                    if (DRUG == 2) {
                        tv_drug_name1.setText(drugs.get(i * DRUG).getProdName());
                        // A nonzero yfId shows the amount as a whole number of 付, truncating the
                        // parsed float ("3.0" gives 3付); otherwise showNum is shown as it is with
                        // a g suffix.
                        if (drugs.get(i * DRUG).getYfId() != 0) {
                            tv_drug_weight1.setText(((int) Float.parseFloat(drugs.get(i * DRUG).getShowNum())) + "付");
                        } else {
                            tv_drug_weight1.setText(drugs.get(i * DRUG).getShowNum() + "g");
                        }
                        tv_drug_name2.setText(drugs.get(i * DRUG + 1).getProdName());
                        if (drugs.get(i * DRUG + 1).getYfId() != 0) {
                            tv_drug_weight2.setText(((int) Float.parseFloat(drugs.get(i * DRUG + 1).getShowNum())) + "付");
                        } else {
                            tv_drug_weight2.setText(drugs.get(i * DRUG + 1).getShowNum() + "g");
                        }
                        ll_drug2.setVisibility(View.VISIBLE);
                    } else {
                        tv_drug_name1.setText(drugs.get(i * 2).getProdName());
                        if (drugs.get(i * 2).getYfId() != 0) {
                            tv_drug_weight1.setText(((int) Float.parseFloat(drugs.get(i * 2).getShowNum())) + "付");
                        } else {
                            tv_drug_weight1.setText(drugs.get(i * 2).getShowNum() + "g");
                        }
                        ll_drug2.setVisibility(View.GONE);
                    }
                    // Price and chapter views in the shared row layout are hidden for every row in
                    // this list.
                    tv_price1.setVisibility(View.GONE);
                    tv_price2.setVisibility(View.GONE);
                    iv_chapter1.setVisibility(View.GONE);
                    iv_chapter2.setVisibility(View.GONE);
                    holder.ll_drugs.addView(drugitem);

                }
            } else if (type == 1) {

                int windowWidth = UIUtil.getWindowWidth();
                // Sizes three square thumbnails to fit across the window after 90 dp is taken off
                // its width; for example, a width of 1080 px with dip2px(90) returning 270 gives
                // 270 px each.
                int width = (windowWidth - UIUtil.dip2px(90)) / 3;
                holder.ll_images.removeAllViews();//清除之前的视图

                // All thumbnails go into ll_images in one row, and every one after the first gets
                // a 15 dp left margin.
                final List<PresListEntity.PresImagesBean> imgList = entity.getPresImages();
                if (imgList != null && !imgList.isEmpty()) {
                    for (int i = 0; i < imgList.size(); i++) {
                        // The loop index is copied into a final local so that each click listener
                        // opens the preview at its own image.
                        final int index = i;
                        ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        Glide.with(mContext).load(imgList.get(index).getSmall()).placeholder(R.mipmap.icon_header_default).error(R.mipmap.icon_header_default).into(imageView);

                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (i > 0) {
                            params.setMargins(UIUtil.dip2px(15), 0, 0, 0);
                        }
                        imageView.setLayoutParams(params);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 初始化选择图片库
                                if (ZyApplication.options == null) {
                                    // The picture library options are created on the first click
                                    // if the application has not set them yet.
                                    ZyApplication.initSelectPictureOption();
                                }
                                //  设置初始化数据
                                List<LocalMedia> localMediaList = new ArrayList<LocalMedia>();
                                // Builds the preview list from all of this item's images, using
                                // large as the path and small as the compressed path, and then
                                // opens it at the tapped image's index.
                                for (PresListEntity.PresImagesBean bean : imgList) {
                                    LocalMedia media = new LocalMedia();
                                    media.setPath(bean.getLarge());
                                    media.setCompressPath(bean.getSmall());
                                    localMediaList.add(media);
                                }
                                //  预览图片
                                PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mContext, index, localMediaList);
                            }
                        });
                        holder.ll_images.addView(imageView, params);
                    }

                }


            }
            String presId = ((PresListEntity) mData.get(position)).getPresId();
            // presId is parsed as HTML, so any markup in it is rendered rather than shown as
            // literal text.
            holder.tv_num.setText(Html.fromHtml(presId));

            holder.tv_date.setText(CommonUtil.formatDateStyle(((PresListEntity) mData.get(position)).getCreateTime(), "MM月dd日 HH:mm"));
            // The count text appears only when number is non-empty and is hidden otherwise,
            // because a recycled row may still show an earlier value.
            if (TextUtils.isEmpty(((PresListEntity) mData.get(position)).getNumber())) {
                holder.tv_count.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(((PresListEntity) mData.get(position)).getNumber())) {
                holder.tv_count.setText("付数  " + ((PresListEntity) mData.get(position)).getNumber() + "付");
                holder.tv_count.setVisibility(View.VISIBLE);
            }
            if (position == (mData.size() - 1)) {
                holder.view_bottom.setVisibility(View.GONE);
            } else {
                holder.view_bottom.setVisibility(View.GONE);
            }
        } else if (type == 2) {

            // Record rows show 编号 followed by the id; the text color is set in both description
            // branches so that a recycled row never keeps the placeholder color.
            DiagnoseTable table = (DiagnoseTable) mData.get(position);
            holder.tv_num.setText("编号" + table.getId());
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
            holder.tv_patient_age.setText(table.getPatientAge() + "岁");
            holder.tv_patient_name.setVisibility(View.VISIBLE);
            holder.tv_patient_sex.setVisibility(View.VISIBLE);
            holder.tv_patient_age.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    public void resetData(List data) {
        // Keeps the caller's list reference instead of copying it, then notifies so every visible
        // row rebinds against it.
        mData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up only the views that the layout for its type contains, and views of other types stay
     * null; this is why getView touches tv_more and ll_drugs only for type 0, ll_images only for
     * type 1 and tv_main only for type 2.
     */
    static class ViewHolder extends BaseViewHolder {
        TextView tv_date, tv_num, tv_main, tv_patient_name, tv_patient_sex, tv_patient_age;
        TextView tv_count,tv_more;
        View line_top, line_bottom, view_bottom;
        LinearLayout ll_drugs,ll_images;


        ViewHolder(Context context, View view, int type) {
            super(context, view);
            tv_date = getView(R.id.tv_date);
            tv_num = getView(R.id.tv_num);
            tv_patient_name = getView(R.id.tv_patient_name);
            tv_patient_sex = getView(R.id.tv_patient_sex);
            tv_patient_age = getView(R.id.tv_patient_age);
            line_top = getView(R.id.line_top);
            line_bottom = getView(R.id.line_bottom);
            if (type == 0 || type == 1) {
                tv_count = getView(R.id.tv_count);
                view_bottom = getView(R.id.view_bottom);
                if (type == 0) {
                    tv_more = getView(R.id.tv_more);
                    ll_drugs=getView(R.id.ll_drugs);
                } else {
                    ll_images= getView(R.id.ll_images);
                }
            } else if (type == 2) {
                tv_main = getView(R.id.tv_main);
            }
        }
    }
}
