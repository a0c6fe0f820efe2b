/*
 * Binds a list of prescription records to RecyclerView cards of two kinds. Records with ptype 2
 * get the online layout with a grid of drug rows, and all other records get the photo layout with
 * image thumbnails. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * layout and MyViewHolder looks up its views. onBindViewHolder fills the shared header (dosage,
 * patient, time, number, status, fees) and then the body for that kind. The list is held by
 * reference and swapped through reSetData, the delete listener set by setOnItemDelListener is read
 * at click time, and tapping a card opens the detail screen that matches its ptype.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.PatientEntity;
import com.galdenor.zydoctor.entity.PresListEntity;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.listener.RecyclerViewOnDelClickListener;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.BaseActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.galdenor.zydoctor.utils.StringUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方记录的适配器
 */
public class PrescriptionRecordCardAdapter extends RecyclerView.Adapter<PrescriptionRecordCardAdapter.MyViewHolder> {

    /**
     * View type for records whose ptype is 2. getItemViewType returns it, but onBindViewHolder
     * compares against the literal 0, so the value must stay 0.
     */
    private static final int TYPE_TEXT = 0;
    /**
     * View type for every record whose ptype is not 2; these cards show prescription photos
     * instead of drug rows.
     */
    private static final int TYPE_IMAGE = 1;
    /**
     * Held by reference, so the adapter reads the caller's list directly. Changes to that list
     * only appear after a notify call such as the one in reSetData.
     */
    private List<PresListEntity> mData;
    /**
     * Used to inflate layouts, load images with Glide and launch detail screens. The image preview
     * casts it to BaseActivity, so it must be one whenever a thumbnail is tapped.
     */
    private Context mContext;
    /**
     * Stays null until setOnItemDelListener is called; the delete click checks for null, so delete
     * taps do nothing until then.
     */
    private RecyclerViewOnDelClickListener mDelListener;

    /**
     * Stores both arguments without copying. mData must be non-null, because getItemCount reads
     * its size.
     */
    public PrescriptionRecordCardAdapter(Context mContext, List<PresListEntity> mData) {
        super();
        this.mData = mData;
        this.mContext = mContext;

    }

    /**
     * Picks the layout from the type given by getItemViewType. That method only returns 0 or 1, so
     * one of the two branches always runs.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_TEXT) {
            view = View.inflate(mContext, R.layout.item_prescription_record_online, null);
        } else if (viewType == TYPE_IMAGE) {
            view = View.inflate(mContext, R.layout.item_prescription_record_photo, null);
        }
        return new MyViewHolder(view);
    }

    /**
     * Fills the shared header first, then the body for the item's view type, then the delete
     * button and the card click. Holders are reused across records, so each branch resets the
     * text, visibility or children that another branch sets; otherwise a card would keep a
     * previous record's content.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_drug_type.setText(mData.get(position).getDosageName());
        // The icon is looked up by resource name: dosage id 3 gives the mipmap named
        // icon_drug_type_prescript3, so each dosage id needs a matching resource.
        Drawable drawable = UIUtil.getDrawable(UIUtil.getResId("icon_drug_type_prescript" + mData.get(position).getDosageId(), R.mipmap.class));
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
        // are set to its minimum size first or the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tv_drug_type.setCompoundDrawables(drawable, null, null, null);
        //病例相关
        PatientEntity patientResVo = mData.get(position).getPatientResVo();
        // Patient details appear only when isRead is 2 and a patient object exists. Otherwise the
        // else branch blanks the name and age, shows the default avatar and hides the sex icon.
        if ((mData.get(position).getIsRead() == 2 && patientResVo != null)) {
            holder.tv_name.setText(CommonUtil.formatString(patientResVo.getRealName(), 5));
            Glide.with(mContext)
                    .load(mData.get(position).getPatientResVo().getHeadImg())
                    .error(R.mipmap.icon_header_default)
                    .placeholder(R.mipmap.icon_header_default)
                    .transform(new GlideCircleTransform1(mContext))
                    .into(holder.iv_avatar);

            // The woman icon is the default. Only the exact text "男" (male) switches to the man
            // icon, so an empty or null sex text also shows the woman icon.
            int sexId = R.mipmap.icon_sex_woman;
            if ("男".equals(patientResVo.getSexTxt())) {
                sexId = R.mipmap.icon_sex_man;
            }
            holder.iv_sex.setImageResource(sexId);
            holder.iv_sex.setVisibility(View.VISIBLE);
            // An age of "未知" (unknown) is shown as 0: "未知" becomes "0岁", while "35" becomes "35岁".
            String age = "未知".equals(patientResVo.getAge()) ? "0" : patientResVo.getAge();
            holder.tv_age.setText(age + "岁");
        } else {
            holder.tv_name.setText("");
            holder.iv_avatar.setImageResource(R.mipmap.icon_header_default);
            holder.iv_sex.setVisibility(View.GONE);
            holder.tv_age.setText("");
        }
        //时间处理
        String time = CommonUtil.formatDateStyle(mData.get(position).getCreateTime(), "MM月dd日 HH:mm");
        holder.tv_time.setText(time);
        holder.tv_num.setText(mData.get(position).getPresId());

        // The label comes from the first test that matches, in this order: bizStatus 10, 9, 8, 7,
        // then status 4 and 1, then the claim test, then payStatus. bizStatus outranks status, so
        // a record with bizStatus 7 and status 1 shows shipped, not pricing. Grey labels mark
        // refunded, expired, signed and shipped; red labels mark the states still in progress.
        if (mData.get(position).getBizStatus() == 10) {
            holder.tv_status.setText("药方已退款");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_gray);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if (mData.get(position).getBizStatus() == 9) {
            holder.tv_status.setText("药方已过期");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_gray);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if (mData.get(position).getBizStatus() == 8) {
            holder.tv_status.setText("药品已签收");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_gray);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if (mData.get(position).getBizStatus() == 7) {
            holder.tv_status.setText("药品已发货");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_gray);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if (mData.get(position).getStatus() == 4) {
            holder.tv_status.setText("药方已过期");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_gray);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if (mData.get(position).getStatus() == 1) {
            holder.tv_status.setText("药方划价中");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_red);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if ((mData.get(position).getStatus() == 5 ||
                mData.get(position).getStatus() == 2) &&
                (mData.get(position).getIsRead() != 2) ||
                mData.get(position).getIsRead() == 1) {
            // && binds tighter than ||, so the test is (status 5 or 2, and isRead not 2) or isRead
            // 1. As a result, isRead 1 shows awaiting claim for any status not caught above, while
            // status 5 with isRead 2 falls through to the payment checks.
            holder.tv_status.setText("药方待认领");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_red);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else if (mData.get(position).getPayStatus() == 2) {
            holder.tv_status.setText("药方已支付");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_red);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        } else {
            // Any record not matched above with a payStatus other than 2 is shown as awaiting
            // payment.
            holder.tv_status.setText("药方待支付");
            holder.tv_status.setBackgroundResource(R.mipmap.icon_label_red);
            holder.tv_status.setTextColor(UIUtil.getColor(R.color.color_ffffff));
        }


        // A diagnosis fee of exactly 0 is labelled free in grey, whatever the diagnosis pay status
        // is.
        if (mData.get(position).getDiagnosisFee() == 0) {
            holder.tv_diagnose_status.setText("免费");
            holder.tv_diagnose_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
        } else {
            // With a non-zero fee and a diagnosis pay status other than 1 or 2, the text is
            // cleared.
            if (mData.get(position).getDiagnosisPayStatus() == 1) {
                // An unpaid fee is shown in red and a paid one in grey, so only the unpaid state
                // stands out.
                holder.tv_diagnose_status.setText("诊费未支付");
                holder.tv_diagnose_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
            }else if (mData.get(position).getDiagnosisPayStatus() == 2) {
                holder.tv_diagnose_status.setText("诊费已支付");
                holder.tv_diagnose_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            } else {
                holder.tv_diagnose_status.setText("");
            }
        }

        // A total of 0 hides the description label and shows the no_price string in normal weight.
        // Any other total is drawn in bold (style 1) as formatted money.
        if (mData.get(position).getTotalAmount() == 0) {
            holder.tv_total_price_des.setVisibility(View.GONE);
            holder.tv_total_price.setTypeface(Typeface.defaultFromStyle(0));
            holder.tv_total_price.setText(R.string.no_price);
        } else {
            holder.tv_total_price_des.setVisibility(View.VISIBLE);
            holder.tv_total_price.setTypeface(Typeface.defaultFromStyle(1));
            holder.tv_total_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(mData.get(position).getTotalAmount())));
        }


        // Only online cards (type 0, the same value as TYPE_TEXT) have a drug list.
        if (getItemViewType(position) == 0) {
            PresListEntity prescription = mData.get(position);
            List<DrugEntity> drugs = new ArrayList<>();
            // -1 marks a record with no items. It never equals 11, so such a record takes the
            // two-column branch with zero rows and shows no drugs.
            int dosageId = -1;
            if (prescription != null && prescription.getPresOrderItems() != null && !prescription.getPresOrderItems().isEmpty()) {
                //首先取到处方药草，还有处方类型，多余5的进行截取
                drugs = prescription.getPresOrderItems();
                // getDosageId returns a string that must hold an integer whenever items exist;
                // otherwise parseInt throws NumberFormatException and the bind fails.
                dosageId = Integer.parseInt(prescription.getDosageId());
            }
            // Clears rows added when this holder showed an earlier record.
            holder.ll_drugs.removeAllViews();
            if (drugs != null) {
                // 剂型 11：每行一味药，显示单价和数量
                if ((dosageId == 11)) {
                    // Dosage 11 shows at most 5 drugs, one per row; a record with 8 drugs shows
                    // the first 5.
                    int count = (drugs.size() > 5) ? 5 : drugs.size();
                    for (int i = 0; i < count; i++) {
                        View v = View.inflate(mContext, R.layout.mapbap_select_item_show, null);
                        TextView label = (TextView) v.findViewById(R.id.text);
                        TextView price = (TextView) v.findViewById(R.id.tv_price);
                        TextView tv_count = (TextView) v.findViewById(R.id.tv_count);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) price.getLayoutParams();
                        // Pushes the price 162dp from the row's left edge so prices line up across
                        // rows.
                        layoutParams.setMargins(DensityUtil.dp2px(mContext, 162), 0, 0, 0);
                        price.setLayoutParams(layoutParams);
                        DrugEntity drug = drugs.get(i);
                        label.setText(drug.getProdName());
                        price.setText("￥" + UIUtil.float2Money(drug.getPrice()));
                        // The quantity is parsed as a float and truncated toward zero, so "2.5"
                        // shows as 2 followed by the unit name. A non-numeric value throws
                        // NumberFormatException.
                        tv_count.setText(((int) Float.parseFloat(drug.getShowNum())) + drug.getUnitName());
                        holder.ll_drugs.addView(v);
                    }

                    // The more hint appears whenever 5 rows are shown, including a record with
                    // exactly 5 drugs where nothing is hidden.
                    if (count == 5) {
                        holder.tv_more.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_more.setVisibility(View.GONE);
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.ll_drugs.getLayoutParams();
                    // Negative 6dp side margins are used for this layout. The other branch sets
                    // 15dp on the same holder, so both branches must set the margins.
                    layoutParams.setMargins(DensityUtil.dp2px(mContext, 6) * -1, 0, DensityUtil.dp2px(mContext, 6) * -1, 0);
                    holder.ll_drugs.setLayoutParams(layoutParams);
                    holder.tv1.setText("药方");
                } else {
                    // Two drugs share a row, so the row count is the size divided by 2, rounded
                    // up: 7 drugs give 3 + 1 = 4 rows, and 6 drugs give 3.
                    int count;
                    if (drugs.size() % 2 == 0) {
                        count = drugs.size() / 2;
                    } else {
                        count = drugs.size() / 2 + 1;
                    }
                    // Capped at 5 rows, i.e. at most 10 drugs. A record with exactly 9 or 10 drugs
                    // also shows the more hint.
                    if (count > 5) {
                        count = 5;
                    }
                    if (count == 5) {
                        holder.tv_more.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_more.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < count; i++) {
                        // Row i holds drugs 2i and 2i+1. It is full (2) when 2(i+1) fits in the
                        // list; otherwise it is the last row of an odd list and holds one drug.
                        // With 7 drugs, row 3 needs 8 > 7, so row = 7 % 2 = 1. When the cap cuts
                        // the list, every row shown is full.
                        int row = (i + 1) * 2 <= drugs.size() ? 2 : drugs.size() % 2;
                        View v = View.inflate(mContext, R.layout.item_drug, null);

                        View line1 = v.findViewById(R.id.line1);
                        View line2 = v.findViewById(R.id.line2);
                        TextView tvName1 = (TextView) v.findViewById(R.id.tv_drug_name1);
                        TextView tvName2 = (TextView) v.findViewById(R.id.tv_drug_name2);

                        TextView tvWeight1 = (TextView) v.findViewById(R.id.tv_drug_weight1);
                        TextView tvWeight2 = (TextView) v.findViewById(R.id.tv_drug_weight2);

                        LinearLayout ll_drug2 = (LinearLayout) v.findViewById(R.id.ll_drug2);
                        LinearLayout ll_drug1 = (LinearLayout) v.findViewById(R.id.ll_drug1);
                        ImageView yanfangbar = (ImageView) v.findViewById(R.id.yanfangbar);
                        ImageView yanfangbar2 = (ImageView) v.findViewById(R.id.yanfangbar2);

                        if (row == 2) {
                            tvName1.setText(StringUtils.substring(drugs.get(i * 2).getProdName(), 4));
                            // When yfId is non-zero, the quantity is truncated to an integer as in
                            // the dosage 11 branch. Otherwise the raw text is kept, so "2.5" stays
                            // "2.5" before the unit name.
                            if (drugs.get(2 * i).getYfId() != 0) {
                                tvWeight1.setText(((int) Float.parseFloat(drugs.get(2 * i).getShowNum())) + drugs.get(2 * i).getUnitName());
                            } else {
                                tvWeight1.setText(drugs.get(2 * i).getShowNum() + drugs.get(2 * i).getUnitName());
                            }
                            tvName2.setText(StringUtils.substring(drugs.get(2 * i + 1).getProdName(), 4));

                            if (drugs.get(2 * i + 1).getYfId() != 0) {
                                tvWeight2.setText(((int) Float.parseFloat(drugs.get(2 * i + 1).getShowNum())) + drugs.get(2 * i + 1).getUnitName());
                            } else {
                                tvWeight2.setText(drugs.get(2 * i + 1).getShowNum() + drugs.get(2 * i + 1).getUnitName());
                            }
                            ll_drug2.setVisibility(View.VISIBLE);
                        } else {
                            tvName1.setText(StringUtils.substring(drugs.get(i * 2).getProdName(), 4));
                            if (drugs.get(2 * i).getYfId() != 0) {
                                tvWeight1.setText(((int) Float.parseFloat(drugs.get(2 * i).getShowNum())) + drugs.get(2 * i).getUnitName());
                            } else {
                                tvWeight1.setText(drugs.get(2 * i).getShowNum() + drugs.get(2 * i).getUnitName());
                            }
                            // Only the final row of an odd-sized list reaches here; its second
                            // slot is hidden.
                            ll_drug2.setVisibility(View.GONE);
                        }
                        // The divider views are hidden in every row of this card.
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        holder.ll_drugs.addView(v);
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.ll_drugs.getLayoutParams();
                    // 15dp side margins undo the negative margins that the dosage 11 branch may
                    // have set on this reused holder.
                    layoutParams.setMargins(DensityUtil.dp2px(mContext, 15), 0, DensityUtil.dp2px(mContext, 15), 0);
                    holder.ll_drugs.setLayoutParams(layoutParams);
                    holder.tv1.setText("药方" + "药材");
                }

            }
        } else if (getItemViewType(position) == TYPE_IMAGE) {
            // Each image bean becomes a LocalMedia whose path is the large URL and whose compress
            // path is the small URL. The whole list goes to the preview so it can page from the
            // tapped image.
            List<PresListEntity.PresImagesBean> imgUrls = mData.get(position).getPresImages();
            final List<LocalMedia> medias = new ArrayList<>();
            if (imgUrls != null && !imgUrls.isEmpty()) {
                for (PresListEntity.PresImagesBean url : imgUrls) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(url.getLarge());
                    localMedia.setCompressPath(url.getSmall());
                    medias.add(localMedia);
                }

                // A single image uses the large single view, and two or more go into the thumbnail
                // row. The other container is hidden each time so a reused holder never shows
                // both.
                if (imgUrls.size() == 1) {
                    //单图
                    holder.ll_imgs.setVisibility(View.GONE);
                    holder.iv_single_img.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(imgUrls.get(0).getSmall()).placeholder(R.mipmap.icon_header_default).error(R.mipmap.icon_header_default).into(holder.iv_single_img);
                    holder.iv_single_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like the thumbnail handler, this initialises
                            // ZyApplication.options when it is null.
                            if (ZyApplication.options == null) {
                                ZyApplication.initSelectPictureOption();
                            }
                            // The preview opens at index 0 with all the media. mContext is cast to
                            // BaseActivity here, so the adapter must be built with such an
                            // activity.
                            PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview((BaseActivity) mContext, 0, medias);
                        }
                    });
                } else {
                    holder.ll_imgs.setVisibility(View.VISIBLE);
                    // Removes the previous record's thumbnails before adding new ones.
                    holder.ll_imgs.removeAllViews();
                    holder.iv_single_img.setVisibility(View.GONE);
                    // Three thumbnails share a 230dp width, so each is a square a third of that
                    // wide, with a 10dp left margin.
                    int size = UIUtil.dip2px(230) / 3;
                    for (int j = 0; j < imgUrls.size(); j++) {
                        ImageView iv_img = new ImageView(mContext);
                        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(size, size);
                        vlp.leftMargin = UIUtil.dip2px(10);
                        iv_img.setLayoutParams(vlp);
                        iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Thumbnails load the compress path, which holds the small URL set above.
                        Glide.with(mContext).load(medias.get(j).getCompressPath()).placeholder(R.mipmap.icon_header_default).error(R.mipmap.icon_header_default).into(iv_img);
                        // A final copy of the index lets the listener open the preview at the
                        // tapped image.
                        final int finalJ = j;
                        iv_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ZyApplication.options == null) {
                                    ZyApplication.initSelectPictureOption();
                                }
                                PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview((BaseActivity) mContext, finalJ, medias);
                            }
                        });
                        holder.ll_imgs.addView(iv_img);

                    }
                }
            } else {
                // With no images, both containers are cleared and hidden.
                holder.ll_imgs.removeAllViews();
                holder.ll_imgs.setVisibility(View.GONE);
                holder.iv_single_img.setVisibility(View.GONE);
            }
        }

        // A deleteFlg of 0 hides the delete button, and any other value shows it. The click
        // reports the position captured at this bind.
        if (mData.get(position).getDeleteFlg() == 0) {
            holder.iv_del.setVisibility(View.GONE);
        } else {
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelListener != null) {
                        mDelListener.onDelClick(position);
                    }
                }
            });
        }

        // Reads the record at click time from the position bound here. ptype 2 opens the online
        // detail screen and any other ptype opens the photo one, matching getItemViewType; both
        // receive the presId and false.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresListEntity myPrescriptionVo = mData.get(position);
                /**
                 * 这里根据不同的处方类型调用不用的处方详情界面
                 */
                if(myPrescriptionVo.getPtype() == 2){
                    OnlinePrescriptionDetailActivity.openActivity(mContext, myPrescriptionVo.getPresId(), false);
                }else {
                    PhotoPrescriptionDetailActivity.openActivity(mContext, myPrescriptionVo.getPresId(), false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ptype 2 maps to TYPE_TEXT; every other ptype, including unknown values, maps to
        // TYPE_IMAGE.
        return mData.get(position).getPtype() == 2 ? 0 : 1;
    }

    public void reSetData(List<PresListEntity> data) {
        // Replaces the list reference and redraws every card. The new list must be non-null, since
        // getItemCount reads its size.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemDelListener(RecyclerViewOnDelClickListener listener) {
        // May be called before or after cards are bound, because the delete click reads the field
        // only when tapped.
        mDelListener = listener;
    }

    /**
     * Looks up every view either layout might have, and ids missing from the inflated layout yield
     * null. Header views are used for both types, so both layouts must contain them. ll_drugs,
     * tv_more and tv1 are touched only on online cards, and iv_single_img and ll_imgs only on
     * photo cards.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup root;
        public TextView tv_drug_type;
        public ImageView iv_del;
        public ImageView iv_avatar;
        public ImageView iv_sex;
        public TextView tv_name;
        public TextView tv_age;
        public TextView tv1;
        public TextView tv_time;
        public TextView tv_num;
        public TextView tv_status;
        public TextView tv_total_price_des;
        public TextView tv_more;
        public TextView tv_total_price;
        public TextView tv_diagnose_status;
        public LinearLayout ll_drugs;
        public ImageView iv_single_img;
        public LinearLayout ll_imgs;

        public MyViewHolder(View view) {
            super(view);
            // The root of each item layout must be a ViewGroup for this cast; the card click
            // listener is attached to it.
            root = (ViewGroup) view;
            tv_drug_type = (TextView) view.findViewById(R.id.tv_drug_type);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv1 = (TextView) view.findViewById(R.id.tv1);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            tv_total_price_des = (TextView) view.findViewById(R.id.tv_total_price_des);
            tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_diagnose_status = (TextView) view.findViewById(R.id.tv_diagnose_status);
            ll_drugs = (LinearLayout) view.findViewById(R.id.ll_drugs);
            iv_single_img = (ImageView) view.findViewById(R.id.iv_single_img);
            ll_imgs = (LinearLayout) view.findViewById(R.id.ll_imgs);
        }

    }

}
