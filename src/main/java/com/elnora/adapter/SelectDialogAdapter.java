/*
 * Backs a selection dialog list. Each row is inflated from the given layout resource and bound
 * through a DialogBaseHolder prototype. The row at defaultSelect is passed to
 * SelectDialogDefaultClick.onDefaultClick, and every other row goes to onUnClick. The baseHolder
 * field acts as the prototype and as the current row's holder: getView overwrites it with the new
 * or reused holder on each call.
 */
package com.elnora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnora.holder.DialogBaseHolder;
import com.elnora.listener.SelectDialogDefaultClick;

import java.util.List;

public class SelectDialogAdapter extends BaseAdapter {

    private final int layout;
    private final Context context;
    private final List<?> list;
    private final int defaultSelect;
    private LayoutInflater mInflater;
    private DialogBaseHolder baseHolder;
    private SelectDialogDefaultClick defaultClick;

    public SelectDialogAdapter(Context context, int layout, int defaultSelect, List<?> list,
            DialogBaseHolder baseHolder, SelectDialogDefaultClick defaultClick) {
        this.context = context;
        this.layout = layout;
        this.defaultSelect = defaultSelect;
        // Kept by reference, so changes the caller makes show up at the next refresh.
        this.list = list;
        this.baseHolder = baseHolder;
        this.defaultClick = defaultClick;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //判断是否重用
        if (convertView == null) {
            //初始化数据
            convertView = LayoutInflater.from(context)
                    .inflate(layout, parent, false);
            // Without a holder, rows are inflated but never bound or tagged.
            if (baseHolder != null) {
                //创建holder
                baseHolder = createHolder();
                //初始化视图
                baseHolder.findView(convertView);
                //添加监听
                baseHolder.addListener();
                convertView.setTag(baseHolder);
            }
        } else {
            //如果不为空，就考虑重用
            baseHolder = (DialogBaseHolder) convertView.getTag();
        }

        //前置判空
        if (baseHolder != null) {
            //设置数据
            baseHolder.setData(convertView,baseHolder, position, list.size(),list.get(position));
        }

        // Runs on every bind, so a recycled row is reset through onUnClick. With defaultSelect 2,
        // row 2 gets onDefaultClick and rows 0, 1 and 3 get onUnClick. A value like -1 matches no
        // row, so no row gets onDefaultClick.
        if (position == defaultSelect) {
            if (defaultClick != null) {
                defaultClick.onDefaultClick(convertView, position, baseHolder);
            }
        } else {
            if (defaultClick != null) {
                defaultClick.onUnClick(convertView, position, baseHolder);
            }
        }
        return convertView;
    }


    /**
     * Copies from whichever holder getView stored last, not always the one passed to the
     * constructor.
     */
    public DialogBaseHolder createHolder() {
        return baseHolder.getInstanse();
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }
}
