/*
 * Backs a single-choice list of strings where the selection is the text itself, not an index: a
 * row is drawn red with both divider lines shown when its string equals currentPosition, otherwise
 * grey with the lines hidden. Because matching is by content, duplicate entries all highlight, so
 * data ["a","b","a"] with "a" marks rows 0 and 2. setCurrentPosition only stores the value, and
 * the caller redraws with notifyDataSetChanged.
 */
package com.galdenor.zydoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ui.windowlib.R;

import java.util.List;

public class MyDialogStrListAdapter extends BaseAdapter {

    private List<String> mData;
    private Context mContext;
    /**
     * Despite its name this holds the selected text; null selects nothing.
     */
    private String currentPosition = null;  //当前选中的内容，默认为null

    public MyDialogStrListAdapter(List<String> mData, Context mContext,String currentPosition){
        this.mData = mData;
        this.mContext = mContext;
        this.currentPosition = currentPosition;
    }

    public void setCurrentPosition(String currentPosition){
        this.currentPosition = currentPosition;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_dialog_list,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //对View加载数据
        if(currentPosition!=null && currentPosition.equals(mData.get(i))){
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_cc3433));
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }else{
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }
        holder.tv_content.setText(mData.get(i));
        return convertView;
    }

    static class ViewHolder {
        View line1,line2;
        TextView  tv_content;

        ViewHolder(View view) {
            line1= view.findViewById(R.id.line1);  //上边的线
            tv_content = (TextView) view.findViewById(R.id.tv_content);  //标题
            line2 = view.findViewById(R.id.line2); //下边的线
        }
    }

    /**
     * Returns the selected text, or null when none is set.
     */
    public String getCurrentPosition() {
        return currentPosition;
    }
}
