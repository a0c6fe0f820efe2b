/*
 * A time-slot row for a dialog list that binds a SelectTimeInfo's time tag and draws dividers by
 * position. setData shows the top line only on the first row and the bottom line on every row but
 * the last, and writes the row's position into the bean. setClick and setUnclick recolor the text
 * to mark selection and return the bound bean. Both return null until setData has run.
 */
package com.galdenor.zydoctor.holder;

import android.view.View;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.SelectTimeInfo;
import com.elnora.holder.DialogBaseHolder;

/**
 * 分时间段的holder
 *
 * @param <T>
 */

public class SelectHolder<T> extends DialogBaseHolder<Object, SelectTimeInfo> {

    TextView text;
    SelectTimeInfo data;

    View top_line;
    View bottom_lien;


    @Override
    public void findView(View root) {
        top_line = root.findViewById(R.id.top_line);
        bottom_lien = root.findViewById(R.id.bottom_line);
        text = (TextView) root.findViewById(R.id.text);


    }

    @Override
    public void addListener() {

    }

    @Override
    public void setData(View convertView, Object otherNeedData, int position, int totlaSize, SelectTimeInfo data) {

        /**
         * 绘制第一个的上部分的线
         */
        if (position == 0) {
            // Only position 0 draws a top line, so the list gets one border above it and none
            // between rows.
            top_line.setVisibility(View.VISIBLE);

        } else {
            //其他的隐藏
            top_line.setVisibility(View.GONE);
        }
        /**
         * 最后一条不显示底部的线
         */
        if (totlaSize - 1 == position) {
            // With totlaSize 3, position 2 hides its bottom line while positions 0 and 1 show
            // theirs.
            bottom_lien.setVisibility(View.GONE);
        } else {
            bottom_lien.setVisibility(View.VISIBLE);
        }


        this.data = data;
        // The position is written into the caller's bean, so that shared object now records which
        // row showed it.
        this.data.setPosition(position);
        text.setText(data.getTimeTag());
    }

    @Override
    public Object setClick() {
        //设置颜色
        text.setTextColor(text.getContext().getResources().getColor(R.color.color_cc3433));
        // Returning the bean lets the dialog learn which slot was chosen, including the position
        // stored in setData.
        return data;
    }

    @Override
    public Object setUnclick() {
        //取消颜色
        text.setTextColor(text.getContext().getResources().getColor(R.color.color_333333));
        // Restores the normal text color and returns the same bean, so the caller can tell which
        // row was deselected.
        return data;
    }
}
