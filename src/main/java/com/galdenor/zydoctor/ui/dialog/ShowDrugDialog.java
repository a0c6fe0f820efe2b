/*
 * Shows one prescription's details in a full-width dialog that cannot be cancelled: its name and
 * quantity, the drug total and extra amount with colored values, and a grid of its items laid out
 * two per row. The caller must set the entity with setDrugEntity and the item map with setYMap
 * before the dialog is first shown, because onCreate reads them once. The two name lists and the
 * signed flag only change which items show a badge. Only the close view dismisses the dialog.
 */
package com.galdenor.zydoctor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.utils.CalculateUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class ShowDrugDialog extends Dialog {

    private DrugEntity drugEntity;
    /**
     * Cast below to a gson LinkedTreeMap from a yfId string to that group's DrugEntity list. Any
     * other value makes the cast fail inside the try, which leaves the item grid empty.
     */
    private Object yMap;

    /**
     * Both lists are null until they are set, and the badge rule below depends on whether both are
     * set.
     */
    private List<String> haspeiwujinj = null;
    private List<String> hasoverweight = null;
    private boolean hasSignature = false;

    public ShowDrugDialog(@NonNull Context context) {
        super(context);
    }

    public ShowDrugDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    protected ShowDrugDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        decorView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither an outside touch nor the back key closes the dialog, so the close view is the
        // only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.showdrugdialog);
        TextView close = findViewById(R.id.close);
        TextView drugGroupName = findViewById(R.id.drugGroupName);
        TextView drug_count = findViewById(R.id.drug_count);
        TextView totlePrice = findViewById(R.id.totlePrice);
        TextView extrasPrice = findViewById(R.id.extrasPrice);
        LinearLayout ll_drugs_list = findViewById(R.id.ll_drugs_list);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        drugGroupName.setText(drugEntity.getProdName());
        // With a nonzero yfId, the quantity string is parsed and truncated to a whole number; for
        // example, "3.0" shows as 3 followed by the unit name. Otherwise it is shown as given.
        if (drugEntity.getYfId() != 0) {
            drug_count.setText(((int) Float.parseFloat(drugEntity.getShowNum())) + drugEntity.getUnitName());
        } else {
            drug_count.setText(drugEntity.getShowNum() + drugEntity.getUnitName());
        }

        String moneyTotle = "药材总价:￥" + UIUtil.float2Money(drugEntity.getPrice());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(moneyTotle);
        ForegroundColorSpan fspan1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333));
        ForegroundColorSpan fspan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_cc3433));
        // Indices 0 to 4 hold the label and colon in the neutral color. From index 5 on, the yen
        // sign and amount get the red color.
        spannableString.setSpan(fspan1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(fspan2, 5, moneyTotle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        totlePrice.setText(spannableString);

        String moneyPei = "附加金额:￥" + UIUtil.float2Money(drugEntity.getAmount());
        SpannableStringBuilder spannableStringPei = new SpannableStringBuilder(moneyPei);
        ForegroundColorSpan fspanp1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333));
        ForegroundColorSpan fspanp2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_cc3433));
        spannableStringPei.setSpan(fspanp1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringPei.setSpan(fspanp2, 5, moneyPei.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        extrasPrice.setText(spannableStringPei);

        try {
            LinkedTreeMap<String, List<DrugEntity>> maps = (LinkedTreeMap<String, List<DrugEntity>>) yMap;
            // Items are looked up with the entity's yfId as a string key. A missing key gives
            // null, and the exception that follows is caught below.
            List<DrugEntity> its = maps.get(String.valueOf(drugEntity.getYfId()));
            // Rows needed at two items per row, rounded up; for example, 5 items give 3 rows.
            int num = its.size() % 2 == 0 ? its.size() / 2 : its.size() / 2 + 1;
            for (int i = 0; i < num; i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Each row holds 2 items, except a last row that would run past the end. For
                // example, with 5 items, row 2 has (2+1)*2 = 6 > 5, so it takes 5 % 2 = 1 item.
                int number = (i + 1) * 2 > its.size() ? its.size() % 2 : 2;
                linearLayout.setWeightSum(2);
                for (int j = 0; j < number; j++) {//2 个
                    View view = View.inflate(getContext(), R.layout.item_doctor_advice, null);
                    // Width 0 with weight 1 out of a weight sum of 2 makes each cell half the row
                    // wide, so a lone cell in the last row also takes only half.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    view.setLayoutParams(params);
                    TextView name = view.findViewById(R.id.tv_drug_name);
                    TextView count = view.findViewById(R.id.tv_drug_count);
                    TextView price = view.findViewById(R.id.tv_price);
                    ImageView chapter1 = view.findViewById(R.id.iv_chapter1);
                    // Row i, column j maps to item index i*2+j.
                    DrugEntity entity = its.get(i * 2 + j);
                    name.setText(entity.getProdName());
                    count.setText(entity.getShowNum() + entity.getUnitName());
                    // The line price comes from CalculateUtils.mul applied to the item's price and
                    // its showNum parsed as a float. A non-numeric showNum throws here, and the
                    // catch below stops building the remaining rows.
                    price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(CalculateUtils.mul(entity.getPrice(), Float.valueOf(entity.getShowNum())))));


                    // When both lists are set, the badge shows only if the prescription is signed
                    // and the item name is in either list. Otherwise the item's own isDoctorSine
                    // flag decides.
                    if (hasoverweight != null && haspeiwujinj != null) {
                        boolean haspeiwujinj = this.haspeiwujinj.contains(entity.getProdName());
                        boolean hasoverweight = this.hasoverweight.contains(entity.getProdName());
                        if ((hasoverweight || haspeiwujinj) && hasSignature) {
                            chapter1.setVisibility(View.VISIBLE);
                        } else
                            chapter1.setVisibility(View.GONE);
                    } else {
                        if (entity.isDoctorSine())
                            chapter1.setVisibility(View.VISIBLE);
                        else
                            chapter1.setVisibility(View.GONE);
                    }

                    linearLayout.addView(view);
                }
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_drugs_list.addView(linearLayout);
            }
        } catch (Exception e) {
            // A failure while building the grid is only logged. Rows already added stay, and the
            // rest of the dialog is still shown.
            e.printStackTrace();
        }
    }

    /**
     * Must be set before the first show, because onCreate reads it directly.
     */
    public void setDrugEntity(DrugEntity drugEntity) {
        this.drugEntity = drugEntity;
    }

    public void setYMap(Object yMap) {
        this.yMap = yMap;
    }

    public void setPeiwujinji(List<String> haspeiwujinj) {
        this.haspeiwujinj = haspeiwujinj;
    }

    public void setOverWeight(List<String> hasoverweight) {
        this.hasoverweight = hasoverweight;
    }

    /**
     * Only consulted when both name lists are set.
     */
    public void setSigned(boolean hasSignature) {
        this.hasSignature = hasSignature;
    }


}
