/*
 * Builds and fills the row shown for one prescription drug's usage entry. setDrugData writes the
 * position number, name and unit. It formats the stored quantity as a whole number for template
 * type 1 and with trailing zeros trimmed otherwise. For any unit other than 克 it limits typing to
 * digits. It also picks the expand or collapse icon from the entity's close state and links entity
 * and row both ways, through the count field's tag and the entity's view reference. The two line
 * methods switch between a bottom divider and an end divider.
 */
package com.galdenor.zydoctor.holder;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.utils.UIUtil;

/**
 * 处方药的用法界面
 */

public class AddDrugYFHolder extends BaseAddDrugHolder {

    public View holderView;
    public ImageView iv_del;
    //药品的序号
    public TextView tv_num;

    //药品的名称
    public TextView tv_drug_name;
    //点击展开或收起的时候 显示对应的
    public ImageView checkBox;

    //底部的横线
    public View line_bottom;
    //最后的横线
    public View line_end;

    public TextView tv_unit;

    public AddDrugYFHolder(Context context) {

        // Inflated with a null parent, so the XML root's layout_ attributes wait until the row is
        // added to a container.
        holderView = View.inflate(context, R.layout.item_select_drug, null);

        iv_del = (ImageView) holderView.findViewById(R.id.iv_del);

        tv_num = (TextView) holderView.findViewById(R.id.tv_num);
        tv_drug_name = (TextView) holderView.findViewById(R.id.tv_drug_name);
        checkBox = (ImageView) holderView.findViewById(R.id.needClose);
        et_count = (EditText) holderView.findViewById(R.id.et_count);
        tv_unit = (TextView) holderView.findViewById(R.id.tv_unit);


        line_bottom = holderView.findViewById(R.id.line_bottom);
        line_end = holderView.findViewById(R.id.line_end);


    }

    //显示最后的横线
    public void shewEndLine() {
        // The two dividers are always toggled in opposite ways, so after either method exactly one
        // of them is visible.
        line_bottom.setVisibility(View.GONE);
        line_end.setVisibility(View.VISIBLE);
    }

    //隐藏最后的横线
    public void hideEndLine() {
        line_bottom.setVisibility(View.VISIBLE);
        line_end.setVisibility(View.GONE);
    }


    public void setDrugData(final AddDrugItemEntity itemEntity, int position) {
        /**
         * 设置数据
         */

        DrugEntity drug = itemEntity.getDrug();

        //模板类型等于1时显示展开和收起
        if (itemEntity.getTemplateType() == 1) {
            // Only template type 1 shows the expand/collapse icon; any other type hides it.
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }


        // The caller's position is shown as is, e.g. position 3 shows "3.", so the caller decides
        // whether numbering starts at 0 or 1.
        tv_num.setText(position + ".");
        tv_drug_name.setText(drug.getProdName());
        tv_unit.setText(drug.getUnitName());


        String itemNumber = itemEntity.getItemNumber();


        if (!TextUtils.isEmpty(itemNumber)) {

            if (itemEntity.getTemplateType() == 1) {
                // The cast truncates toward zero: "2.7" shows as "2" and "-1.5" as "-1".
                String s = (int) Float.parseFloat(itemNumber) + "";
                et_count.setText(s);
                et_count.setSelection(s.length());
            } else {
                // Other templates keep the fraction: "2.50" is shown as "2.5" after subZeroAndDot
                // trims it.
                String float2Money = UIUtil.float2Money(Float.parseFloat(itemNumber));
                String data = subZeroAndDot(float2Money);
                et_count.setText(data);
                et_count.setSelection(data.length());
            }


        }
        //单位不是克时只能输入整数
        if (!"克".equals(drug.getUnitName())) {
            // Restricts input to the ten digits, with no decimal point, and asks for the phone
            // keypad.
            et_count.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {

                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                }

                @Override
                public int getInputType() {

                    return InputType.TYPE_CLASS_PHONE;
                }
            });
        }


        //根据展开或收起的状态显示对应的图标
        if (itemEntity.isClose()) {
            // A closed item shows the shouqi icon and an open one shows zhankai, so the icon
            // follows isClose each time the row is bound.
            checkBox.setImageResource(R.mipmap.shouqi);
        } else {
            checkBox.setImageResource(R.mipmap.zhankai);
        }


        /**
         * 输入框可以修改药品的数量
         */
        et_count.setTag(R.id.tag_key1, itemEntity);


        itemEntity.setContetnView(holderView);

    }

    /**
     * Strips trailing zeros and then a bare trailing dot, but only if a dot sits past the first
     * character: "10.0" gives "10", while "100" and ".50" are left unchanged.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉

        }
        return s;
    }

}
