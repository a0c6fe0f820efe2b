/*
 * Generic list adapter whose rows are built by a prototype BaseHolder. getView asks the prototype
 * for a new holder through getInstanse, then the holder inflates the row, finds its views, adds
 * listeners and is stored as the view's tag. Recycled views reuse their tagged holder, and setUp
 * binds the item. The data methods are synchronized on the adapter and never call
 * notifyDataSetChanged, so callers must refresh the view after changing data.
 */
package com.elnora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnora.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter<T> extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private List<T> DataList;
    private Context context;
    /**
     * Prototype only; it is never bound itself, just copied through getInstanse.
     */
    private BaseHolder holder;
    /**
     * 用于在activity或者fragment初始化时传入
     * @param context 上下文
     * @param dataList 数据
     * 使用时先在自定义的Adapter的对应方法使用
     */
    public CommonAdapter(Context context, List dataList,BaseHolder holder) {
        this.context = context;
        DataList = dataList;
        this.holder = holder;
        layoutInflater = LayoutInflater.from(context);
    }

    public synchronized List getDataList() {
        return DataList;
    }

    /**
     * Null is ignored. When a different list is already held, its contents are replaced in place,
     * so the held reference stays the same. The identity check matters: calling clear on the same
     * list would empty the source before addAll copied it.
     */
    public synchronized void setDataList(List<T> dataList) {
        if(dataList==null){
            return;
        }
        if (DataList != null && DataList != dataList) {
            DataList.clear();
            DataList.addAll(dataList);
        }else {
            DataList = dataList;
        }
    }

    public synchronized void addDataList(List<T> dataList) {
        if(dataList==null){
            return;
        }
        // With no list yet, the given list is adopted by reference, so later adds also change the
        // caller's list.
        if (DataList != null) {
            DataList.addAll(dataList);
        }else {
            DataList = dataList;
        }
    }

    public synchronized void addData(T data) {
        if(data==null){
            return ;
        }
        if (DataList != null) {
            DataList.add(data);
        }else {
            // Created on demand, so addData works even when the adapter was built with a null
            // list.
            DataList = new ArrayList<>();
            DataList.add(data);
        }
    }
    public Context getContext(){
        return context;
    }
    public LayoutInflater getLayoutInflater(){
        return layoutInflater;
    }

    @Override
    public int getCount() {
        return DataList!=null?DataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return (DataList!=null&&position<DataList.size())?DataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BaseHolder holder;
        // A new holder is made only when no recycled view is offered. A reused view keeps the
        // listeners added when its holder was first built.
        if(convertView==null){
            holder = createHolder();
            convertView = holder.createView(getLayoutInflater(), parent);
            holder.findView(convertView);
            holder.addListener();//设置监听
            convertView.setTag(holder);

        }else{
            holder = (BaseHolder) convertView.getTag();
        }

        //为视图更新
        holder.setUp(getContext(),DataList.get(position));

        return convertView;
    }

    public BaseHolder createHolder(){
        return holder.getInstanse();
    }

}
