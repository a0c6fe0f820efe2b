/*
 * Builds one row view for a drug line and fills it from an AddDrugItemEntity. setDrugsData shows
 * the drug name and unit and shows the stored quantity with trailing zeros trimmed. For any unit
 * other than 克 it limits typing to digits. It then links the entity and the row both ways: the
 * entity gets the row view, and the count field's tag holds the entity. Nothing in this class sets
 * tv_num.
 */
package com.galdenor.zydoctor.holder;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.utils.UIUtil;

public class AddDrugProvedrecipeHolder extends BaseAddDrugHolder {

    public View holderView;

    //药品的序号
    public TextView tv_num;

    //药品的名称
    public TextView tv_drug_name;
    //药品的单位
    public TextView tv_unit;

    //最后的横线
    public View lineEnd;

    public AddDrugProvedrecipeHolder(Context context) {

        // A null parent means layout_ attributes on the XML root are not applied until the view is
        // added to a container.
        holderView = View.inflate(context, R.layout.item_select_provedrecipe, null);


        //药品序号
        tv_num = (TextView) holderView.findViewById(R.id.tv_num);
        tv_drug_name = (TextView) holderView.findViewById(R.id.tv_drug_name);
        //药品数量
        et_count = (EditText) holderView.findViewById(R.id.et_count);
        tv_unit = (TextView) holderView.findViewById(R.id.tv_unit);
        //最后一个
        lineEnd = holderView.findViewById(R.id.line_end);


    }

    //显示最后的横线
    public void showLineEnd() {
        lineEnd.setVisibility(View.VISIBLE);
    }

    //隐藏最后的横线
    public void hideLineEnd() {
        lineEnd.setVisibility(View.GONE);
    }


    public void setDrugsData(AddDrugItemEntity itemEntity) {


        /**
         * 设置数据
         */
        tv_drug_name.setText(itemEntity.getDrug().getProdName());
        tv_unit.setText(itemEntity.getDrug().getUnitName());

        String itemNumber = itemEntity.getItemNumber();


        // An empty or null quantity leaves the field's existing text as it is; non-numeric text
        // makes Float.parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(itemNumber)) {
            String float2Money = UIUtil.float2Money(Float.parseFloat(itemNumber));
            String data = subZeroAndDot(float2Money);
            et_count.setText(data);
            // Puts the cursor after the last character so typing extends the shown number.
            et_count.setSelection(data.length());
        }

        //单位不是克时只能输入整数
        if (!"克".equals(itemEntity.getDrug().getUnitName())) {
            // Only digits are accepted, so no decimal point can be typed; TYPE_CLASS_PHONE asks
            // for the phone-style keypad.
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


        // Gives the entity the row view, so code holding the entity can reach this row.
        itemEntity.setContetnView(holderView);

        //输入框可以修改药品的数量
        et_count.setTag(R.id.tag_key1, itemEntity);

    }

    public static String subZeroAndDot(String s) {
        // Trims only when a dot exists after the first character: "2.50" becomes "2.5" and "3.00"
        // becomes "3." then "3", while "120" keeps its zero because it has no dot.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉

        }
        return s;
    }


}
