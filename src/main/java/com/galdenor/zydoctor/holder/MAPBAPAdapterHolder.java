/*
 * A product list row that shows image, title, remark, price and a plus/minus quantity control for
 * a MAPBAPBean. createView inflates the row, findView caches its views and addListener wires the
 * two buttons. setUp or updataItem then bind a bean into the data field that the click handlers
 * read. Each accepted click keeps the count between 0 and 99, updates the shown count and icons,
 * sets click_type to 1 and the add flag, and posts the bean on the default EventBus. A click while
 * data is still null fails.
 */
package com.galdenor.zydoctor.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.utils.UIUtil;
import com.elnora.holder.BaseHolder;

import org.greenrobot.eventbus.EventBus;

public class MAPBAPAdapterHolder extends BaseHolder<MAPBAPBean> {
    private ImageView mImage;
    private TextView  tv_title;// 标题
    private TextView  tv_content;// 内容
    private TextView  tv_price1;// 价钱
    private ImageView image_num_left;// -
    private TextView  text_num;// 数量
    private ImageView image_num_right;// +

    private MAPBAPBean data;
    private View view;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {

        // Passing the parent with attachToRoot false applies the XML root's layout params while
        // leaving the adding of the row to the list.
        View root = inflater.inflate(R.layout.mapbap_listview_item, viewGroup, false);
        return root;
    }

    @Override
    public void findView(View root) {
        mImage = (ImageView) root.findViewById(R.id.mImage);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_content = (TextView) root.findViewById(R.id.tv_content);
        tv_price1 = (TextView) root.findViewById(R.id.tv_price1);
        image_num_left = (ImageView) root.findViewById(R.id.image_num_left);
        text_num = (TextView) root.findViewById(R.id.text_num);
        image_num_right = (ImageView) root.findViewById(R.id.image_num_right);
        view = root;
    }

    @Override
    public void addListener() {
        //---
        image_num_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These checks only adjust the UI before the decrement: at 99 the plus icon turns
                // active again and the count becomes 98; at 1 the minus and count hide and the
                // count becomes 0.
                if (data.getNum() == 99) {//99的情况
                    image_num_right.setImageResource(R.mipmap.add_item);
                } else if (data.getNum() == 1) {//隐藏减号
                    image_num_left.setVisibility(View.GONE);
                    text_num.setVisibility(View.GONE);
                } else if (data.getNum() <= 0) {
                    // At 0 or below nothing changes and no event is posted, so the count never
                    // goes under 0 through this button.
                    return;
                }

                data.setNum((data.getNum() - 1));
                text_num.setText("" + data.getNum());

                data.setClick_type(1);
                data.setAdd(false);
                // The same bean object is posted, so subscribers see its new count and add=false
                // and can change it further.
                EventBus.getDefault().post(data);
            }
        });
        //+++
        image_num_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from 0 (or less) reveals the minus and count before the increment; from 98
                // the plus icon turns gray and the count becomes 99.
                if (data.getNum() <= 0) {//显示"-"
                    image_num_left.setVisibility(View.VISIBLE);
                    text_num.setVisibility(View.VISIBLE);
                } else if (data.getNum() == 98) {//达到99的情况
                    image_num_right.setImageResource(R.mipmap.add_item_gray);
                } else if (data.getNum() >= 99) {
                    // At 99 or more the click is ignored with no event, which keeps the count at
                    // most 99.
                    return;
                }
                data.setNum(data.getNum() + 1);
                text_num.setText("" + data.getNum());

                data.setClick_type(1);
                data.setAdd(true);
                EventBus.getDefault().post(data);
            }
        });
    }

    @Override
    public void setUp(Context context, MAPBAPBean data) {
        this.data = data;

        tv_title.setText(data.getProdName());
        tv_content.setText(data.getRemark());
        tv_price1.setText("￥" + UIUtil.float2Money(data.getPrice()));
        text_num.setText("" + data.getNum());

        // 使用Glide加载图片
        Glide.with(context).load(data.getSimgUrl()).skipMemoryCache(true).placeholder(R.mipmap.icon_drug_type_normal_no).error(R.mipmap.icon_drug_type_normal_no).into(mImage);

        // The gray plus marks the 99 cap, matching the click handler that refuses further
        // increments.
        image_num_right.setImageResource(data.getNum() >= 99 ? R.mipmap.add_item_gray : R.mipmap.add_item);

        // Zero or negative counts hide both the minus and the count, so only the plus is shown.
        if (data.getNum() <= 0) {
            image_num_left.setVisibility(View.GONE);
            text_num.setVisibility(View.GONE);
        } else {
            image_num_left.setVisibility(View.VISIBLE);
            text_num.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(data.getIntroduction())) {
            // A clickable root handles taps itself, so in an AdapterView only rows with a
            // non-empty introduction let item clicks through to the list.
            view.setClickable(false);
        } else {
            view.setClickable(true);
        }
    }

    //更新条目数据，不重新加载图片
    public void updataItem(Context context, MAPBAPBean data) {
        // Same binding as setUp without the Glide call, so the image already shown is kept.
        this.data = data;

        tv_title.setText(data.getProdName());
        tv_content.setText(data.getRemark());
        tv_price1.setText("￥" + UIUtil.float2Money(data.getPrice()));
        text_num.setText("" + data.getNum());
        image_num_right.setImageResource(data.getNum() >= 99 ? R.mipmap.add_item_gray : R.mipmap.add_item);

        if (data.getNum() <= 0) {
            image_num_left.setVisibility(View.GONE);
            text_num.setVisibility(View.GONE);
        } else {
            image_num_left.setVisibility(View.VISIBLE);
            text_num.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(data.getIntroduction())) {
            view.setClickable(false);
        } else {
            view.setClickable(true);
        }

    }
}
