/*
 * List adapter of a dialog that shows the names of DrugType entries and marks the one whose id
 * equals currentPositionId, in red with two lines shown. The mark follows the id, not a position;
 * getView writes the index of the marked row into currentPosition whenever it draws that row. Both
 * setters only store the value and do not redraw, so the caller refreshes the list. Rows come from
 * the layout item_dialog_list of the window library's resources and are recycled through a
 * ViewHolder kept as their tag.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdenor.zydoctor.entity.DrugType;
import com.ui.windowlib.R;

import java.util.List;

public class MyDialogListAdapterNew extends BaseAdapter {

    private List<DrugType> mData;
    private Context mContext;
    private int currentPosition = 0; //保存当前位置
    private int currentPositionId = 0;  //默认为0，可以使默认选中！

    public MyDialogListAdapterNew(List<DrugType> mData, Context mContext,int currentPositionId){
        this.mData = mData;
        this.mContext = mContext;
        this.currentPositionId = currentPositionId;
    }

    /**
     * Without a notifyDataSetChanged from the caller, rows already on screen keep the old mark.
     */
    public void setCurrentPositionId(int currentPositionId){
        this.currentPositionId = currentPositionId;
    }
    public void setCurrentPosition(int currentPosition){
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
        if(mData.get(i).getId()==currentPositionId){
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_cc3433));
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            // currentPosition changes here only once the marked row has been drawn; if no row
            // matches, it keeps its earlier value.
            currentPosition = i;
        }else{
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.line1.setVisibility(View.GONE);
            // Both lines are hidden again because a recycled row may have shown them for its
            // earlier item.
            holder.line2.setVisibility(View.GONE);
        }
        holder.tv_content.setText(mData.get(i).getName());
        return convertView;
    }

    /**
     * Looks up the row views once per inflated row so recycling does not search again.
     */
    static class ViewHolder {
        View line1,line2;
        TextView  tv_content;

        ViewHolder(View view) {
            line1= view.findViewById(R.id.line1);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            line2 = view.findViewById(R.id.line2);
        }
    }

    public int getCurrentPositionId() {
        return currentPositionId;
    }
    public int getCurrentPosition() {
        return currentPosition;
    }
}
