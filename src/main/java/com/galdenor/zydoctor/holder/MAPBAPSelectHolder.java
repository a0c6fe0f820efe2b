/*
 * A compact selected-item row showing name, price and a plus/minus count for a MAPBAPBean. setUp
 * binds the bean the click handlers read, so a click before setUp fails on a null data field. Each
 * accepted click changes the count by one, sets click_type to 2 and the add flag, and posts the
 * same bean on the default EventBus. The count cannot go below 0 here and has no upper limit. The
 * count text stays visible at every value; only the minus button hides.
 */
package com.galdenor.zydoctor.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.utils.UIUtil;
import com.elnora.holder.BaseHolder;

import org.greenrobot.eventbus.EventBus;

public class MAPBAPSelectHolder extends BaseHolder<MAPBAPBean> {
    private TextView  text;//名称
    private TextView  tv_price;// 价钱
    private ImageView image_num_left;// -
    private TextView  text_num;// 数量
    private ImageView image_num_right;// +

    private MAPBAPBean data;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.mapbap_select_item, viewGroup, false);
        return root;
    }

    @Override
    public void findView(View root) {
        text = (TextView) root.findViewById(R.id.text);
        tv_price = (TextView) root.findViewById(R.id.tv_price);
        image_num_left = (ImageView) root.findViewById(R.id.image_num_left);
        text_num = (TextView) root.findViewById(R.id.text_num);
        image_num_right = (ImageView) root.findViewById(R.id.image_num_right);
    }

    @Override
    public void addListener() {
        //---
        image_num_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 0 the click is dropped without posting, so the count cannot turn negative
                // here; a negative count would still pass this check.
                if (data.getNum() == 0) {
                    return;
                }
                // Hiding the minus at 1 means the row reaches 0 with only the plus left, matching
                // what setUp shows for 0.
                if (data.getNum() == 1) {
                    image_num_left.setVisibility(View.GONE);
                }
                data.setNum((data.getNum() - 1));
                text_num.setText("" + data.getNum());

                data.setClick_type(2);
                data.setAdd(false);
                EventBus.getDefault().post(data);
            }
        });
        //+++
        image_num_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the list row, there is no cap: the count grows by one on every click.
                if (data.getNum() == 0) {
                    image_num_left.setVisibility(View.VISIBLE);
                }
                data.setNum(data.getNum() + 1);
                text_num.setText("" + data.getNum());

                // click_type 2 tells these events apart from the list row's, which post with 1.
                data.setClick_type(2);
                data.setAdd(true);
                EventBus.getDefault().post(data);
            }
        });
    }

    @Override
    public void setUp(Context context, MAPBAPBean data) {
        this.data = data;
        text.setText(data.getProdName());
        tv_price.setText("￥" + UIUtil.float2Money(data.getPrice()));
        text_num.setText("" + data.getNum());

        // The minus is shown only for counts above 0, so setUp and the click handlers agree on its
        // state.
        if (data.getNum() <= 0) {
            image_num_left.setVisibility(View.GONE);
        } else {
            image_num_left.setVisibility(View.VISIBLE);
        }
    }
}
