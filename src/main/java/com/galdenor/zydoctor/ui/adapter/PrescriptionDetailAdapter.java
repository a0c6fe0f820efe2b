/*
 * Lists a prescription's drugs in one of two modes chosen by typeId. When typeId is 11, each row
 * holds one drug with its name, price and quantity. Any other typeId packs two drugs into each
 * row, truncates long names, shows total plus add-on amount as the price and a seal icon, and
 * makes drugs with a nonzero yfId open ShowDrugDialog when tapped. In pair mode getCount reports
 * ceil(n/2) rows and getView reads indices position*2 and position*2+1, so the two methods must
 * change together.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.ui.dialog.ShowDrugDialog;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.galdenor.zydoctor.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrescriptionDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<DrugEntity> mData;
    private int typeId;
    /**
     * Handed unchanged to every ShowDrugDialog through setYMap.
     */
    private Map<String, ArrayList<DrugEntity>> map;


    public PrescriptionDetailAdapter(Context context, int typeId, List<DrugEntity> data,
                                     Map<String, ArrayList<DrugEntity>> map) {
        this.mContext = context;
        this.mData = data;
        this.typeId = typeId;
        this.map = map;
    }

    @Override
    public int getCount() {
        // typeId 11 gives one drug per row; otherwise the count is ceil(n/2), for example 5 drugs
        // give 3 rows, the last holding one drug.
        if (typeId == 11) {
            return mData.size();
        } else {
            return mData.size() % 2 == 0 ? mData.size() / 2 : mData.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on typeId, so one adapter never mixes layouts, yet both values are
        // valid types within getViewTypeCount.
        return typeId == 11 ? 0 : 1;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_prescription_detail_2_9_2, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // In pair mode the left drug of row p is drug 2p.
            final DrugEntity itemsDrug = this.mData.get(position * 2);
            // With a nonzero yfId the marker is shown, showNum is truncated to an int before the
            // unit (so "2.0" becomes "2"), and tapping opens the dialog. Otherwise the raw showNum
            // is shown and the listener is cleared, because a recycled row may still carry the
            // previous drug's listener.
            if (itemsDrug.getYfId() != 0) {
                viewHolder.show_yf.setVisibility(View.VISIBLE);
                viewHolder.tv_drug_weight1.setText((int) Float.parseFloat(itemsDrug.getShowNum()) + itemsDrug.getUnitName());
                viewHolder.ll_drug1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(itemsDrug);
                    }
                });
            } else {
                viewHolder.show_yf.setVisibility(View.GONE);
                viewHolder.tv_drug_weight1.setText(itemsDrug.getShowNum() + itemsDrug.getUnitName());
                viewHolder.ll_drug1.setOnClickListener(null);
            }
            // Names longer than 5 characters after trimming are cut to the first 5 plus "...", so
            // a 7-character name shows 5 characters and the ellipsis.
            String text = itemsDrug.getProdName().trim();
            if (text.length() > 5) {
                String tem = text.substring(0, 5);
                text = tem + "...";
            }
            viewHolder.tv_drug_name1.setText(text);
            // The shown price is total plus yfAddAmount, passed through float2Money and then
            // formatMoneyStyle.
            viewHolder.tv_price1.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(itemsDrug.getTotal() + itemsDrug.getYfAddAmount())));
            if (itemsDrug.isDoctorSine()) {
                viewHolder.iv_chapter1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_chapter1.setVisibility(View.GONE);
            }

            // The right slot is filled only when drug 2p+1 exists; otherwise ll_drug2 and its seal
            // are hidden so a recycled row shows no stale drug.
            if ((position * 2 + 1) < this.mData.size()) {
                viewHolder.ll_drug2.setVisibility(View.VISIBLE);

                String text2 = this.mData.get(position * 2 + 1).getProdName().trim();
                if (text2.length() > 5) {
                    String tem = text2.substring(0, 5);
                    text2 = tem + "...";
                }
                viewHolder.tv_drug_name2.setText(text2);

                final DrugEntity itemsDrug2 = this.mData.get(position * 2 + 1);
                if (itemsDrug2.getYfId() != 0) {
                    viewHolder.show_yf2.setVisibility(View.VISIBLE);
                    viewHolder.tv_drug_weight2.setText((int) Float.parseFloat(this.mData.get(position * 2 + 1).getShowNum()) + this.mData.get(position * 2 + 1).getUnitName());
                    viewHolder.ll_drug2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(itemsDrug2);
                        }
                    });
                } else {
                    viewHolder.show_yf2.setVisibility(View.GONE);
                    viewHolder.tv_drug_weight2.setText(this.mData.get(position * 2 + 1).getShowNum() + this.mData.get(position * 2 + 1).getUnitName());
                    viewHolder.ll_drug2.setOnClickListener(null);
                }
                viewHolder.tv_price2.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(this.mData.get(position * 2 + 1).getTotal() + this.mData.get(position * 2 + 1).getYfAddAmount())));
                if (this.mData.get(position * 2 + 1).isDoctorSine()) {
                    viewHolder.iv_chapter2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_chapter2.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ll_drug2.setVisibility(View.GONE);
                viewHolder.iv_chapter2.setVisibility(View.GONE);
            }
        } else {
            Holder2 holder = null;
            // A holder is created only for a new row; the tag is read back in both cases.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.mapbap_select_item_show_1, null);
                holder = new Holder2(convertView);
                convertView.setTag(holder);
            }
            holder = (Holder2) convertView.getTag();
            DrugEntity item = mData.get(position);
            holder.text.setText(item.getProdName());
            // Price gets a currency sign; quantity shows "x", the integer part of showNum and the
            // unit.
            holder.tv_price.setText("￥" + item.getPrice());
            holder.tv_count.setText("x" + (int) Float.parseFloat(item.getShowNum()) + item.getUnitName());

            // Margins are set on every bind: 2dp left on the name and 2dp right on the count. The
            // casts require MarginLayoutParams for both views.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.text.getLayoutParams();
            params.setMargins(DensityUtil.dp2px(mContext, 2), 0, 0, 0);
            holder.text.setLayoutParams(params);

            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) holder.tv_count.getLayoutParams();
            params2.setMargins(0, 0, DensityUtil.dp2px(mContext, 2), 0);
            holder.tv_count.setLayoutParams(params2);

            // The price drops its CENTER_HORIZONTAL rule and is placed 160dp from the left; the
            // cast requires tv_price to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.tv_price.getLayoutParams();
            params3.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params3.setMargins(DensityUtil.dp2px(mContext, 160), 0, 0, 0);
            holder.tv_price.setLayoutParams(params3);
        }
        return convertView;
    }

    /**
     * The dialog gets a new DrugEntity built from the tapped drug rather than the row's own
     * object. Its amount is the add-on amount, its price is the total, and lowStocks is fixed at
     * 1.
     */
    private void showPopupWindow(final DrugEntity itemsDrug) {
        ShowDrugDialog dialog = new ShowDrugDialog(mContext, R.style.BottomInDialog);
        DrugEntity drugEntity = new DrugEntity();
        drugEntity.setAmount(itemsDrug.getYfAddAmount());
        drugEntity.setWeight(itemsDrug.getWeight());
        drugEntity.setProdName(itemsDrug.getProdName());
        drugEntity.setShowNum("" + itemsDrug.getShowNum());
        drugEntity.setPrice(itemsDrug.getTotal());
        drugEntity.setUnitName(itemsDrug.getUnitName());
        drugEntity.setSkuId(itemsDrug.getSkuId());
        drugEntity.setLowStocks(1);
        drugEntity.setYfId(itemsDrug.getYfId());
        dialog.setDrugEntity(drugEntity);
        dialog.setYMap(map);
        dialog.show();
    }

    /**
     * Its fields are filled by ButterKnife.bind through
     * PrescriptionDetailAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.show_yf)
        ImageView show_yf;
        @BindView(R.id.show_yf2)
        ImageView show_yf2;
        @BindView(R.id.iv_chapter1)
        ImageView iv_chapter1;
        @BindView(R.id.iv_chapter2)
        ImageView iv_chapter2;
        @BindView(R.id.tv_drug_name1)
        TextView tv_drug_name1;
        @BindView(R.id.tv_drug_weight1)
        TextView tv_drug_weight1;
        @BindView(R.id.tv_drug_name2)
        TextView tv_drug_name2;
        @BindView(R.id.tv_drug_weight2)
        TextView tv_drug_weight2;
        @BindView(R.id.ll_drug1)
        RelativeLayout ll_drug1;
        @BindView(R.id.ll_drug2)
        RelativeLayout ll_drug2;
        @BindView(R.id.tv_price1)
        TextView tv_price1;
        @BindView(R.id.tv_price2)
        TextView tv_price2;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for one-drug-per-row mode, filled by plain findViewById lookups.
     */
    class Holder2 {
        TextView text;
        TextView tv_price;
        TextView tv_count;

        public Holder2(View convertView) {
            text = (TextView) convertView.findViewById(R.id.text);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        }
    }
}
