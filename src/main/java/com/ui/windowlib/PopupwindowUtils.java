/*
 * Builds two popups over an Activity: a three-button action menu shown at the window bottom, and a
 * three-column grid of user groups that ends in a "new group" cell. Both dim the whole activity
 * window to alpha 0.5 while shown and restore it to 1 on dismiss. The grid is driven by
 * PopupWindowAdapter, which tags each cell with a Data holding its position and group id. The
 * popup's click handler reads that tag and either selects a group or opens a naming dialog through
 * DialogsUtils.
 */
package com.ui.windowlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.entity.Data;
import com.galdenor.zydoctor.inter.OnItemClickListener;
import com.galdenor.zydoctor.inter.OnSureButtonClick;
import com.galdenor.zydoctor.inter.OnSureOrCancleClick_RSVS_RN;

import java.util.List;

public class PopupwindowUtils {
    /**
     * Replaced on every showPopupWindowFenzhu call. The confirm callback reads this field, not a
     * local, so it refreshes the most recent grid.
     */
    private PopupWindowAdapter adapter;

    /**
     * 显示自定义pop  --分组管理
     * @param context 上下文
     */
    public void showPopupWindow(final Activity context, View view, String name1, String name2, String name3, final View.OnClickListener listener){
        // Each of the three buttons shows its name argument. Only when listener is non-null does a
        // tap close the popup and forward the tapped button view, so the caller tells the buttons
        // apart by view id (button_1, button_2, button_3).
        final PopupWindow popupWindow = new PopupWindow(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.popupwindow_usermanager, null, false);
        Button button_copy = (Button) layout.findViewById(R.id.button_1);
        button_copy.setText(name1);
        button_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    popupWindow.dismiss();
                    listener.onClick(v);
                }
            }
        });
        Button button_add = (Button) layout.findViewById(R.id.button_2);
        button_add.setText(name2);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    popupWindow.dismiss();
                    listener.onClick(v);
                }
            }
        });
        Button button_delete = (Button) layout.findViewById(R.id.button_3);
        button_delete.setText(name3);
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    popupWindow.dismiss();
                    listener.onClick(v);
                }
            }
        });

        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background set, lets taps outside the popup and
        // the back key dismiss it, and dismissal runs the alpha restore below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Dims the host activity's window. The dismiss listener resets alpha to 1, so every way of
        // dismissing undoes the dim.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha=0.5f;
        context.getWindow().setAttributes(params);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha=1f;
                context.getWindow().setAttributes(params);
                ColorDrawable dw = new ColorDrawable(0xffffffff);
                popupWindow.setBackgroundDrawable(dw);
            }
        });
        // Anchored to the bottom of the window that holds view, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 显示自定义pop  --分组管理
     * @param context 上下文
     */
    public void showPopupWindowFenzhu(final Activity context, View view, final List<UserGroup> list, int groupId, final OnSureButtonClick listener){
        // The grid shows list.size()+1 cells. The last one, at position list.size(), is the
        // new-group cell, and groupId marks which group is drawn as selected.
        final PopupWindow popupWindow = new PopupWindow(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.popupwindow_top, null, false);
        RecyclerView mRecyclerView = (RecyclerView) layout.findViewById(R.id.mGrid);
        // Passes 3 pixels of left and right offset per cell, to go with the three-column layout
        // manager.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(3));
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,3));
        adapter = new PopupWindowAdapter(context,list,groupId);
        mRecyclerView.setAdapter(adapter);
//      点击监听
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Data data) {
                // The new-group cell opens the naming dialog only while there are at most 10
                // groups. With 10 groups the cell sits at position 10 and 10 <= 10 passes. With 11
                // groups the cell at 11 fails both branches, and the tap does nothing.
                if(data.getPosition()==list.size()&&list.size()<=10){//点击新建分组
                    DialogsUtils.showPopupWindowDialog(context, "新建分组", new OnSureOrCancleClick_RSVS_RN() {
                        @Override
                        public void onSureClick(View view, String content) {
                            if(listener!=null){
                                // The entered text goes to the caller first. notifyDataSetChanged
                                // then rebinds from the same list object, so any group the caller
                                // added to that list appears in the grid.
                                listener.onClick(view,content);
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onCancleClick() {
                            if(listener!=null){
                                listener.onCancle();
                            }
                        }
                    });
                }else if(data.getPosition()!=list.size()){
                    // Any group cell reports its group id; the popup stays open.
                    if(listener!=null){
                        listener.onSelect(data.getGroupId());

                    }
                }

            }
        });

        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha=0.5f;
        context.getWindow().setAttributes(params);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha=1f;
                context.getWindow().setAttributes(params);
                ColorDrawable dw = new ColorDrawable(0xffffffff);
                popupWindow.setBackgroundDrawable(dw);
            }
        });
        // Shown as a dropdown below view, not at the window bottom.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Grid adapter over the groups plus one trailing new-group cell. It is also the click listener
     * of every cell, turning a tap into an OnItemClickListener call with the cell's Data tag.
     */
    public static class PopupWindowAdapter extends RecyclerView.Adapter<PopupWindowAdapter.MyViewHolder> implements View.OnClickListener{

        private Context context;
        private List<UserGroup> list;
        private int groupId;
        private OnItemClickListener clickListener;
        private View lastView;

        public PopupWindowAdapter(Context context, List<UserGroup> list,int groupId) {
            this.context = context;
            this.list = list;

            this.groupId = groupId;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the trailing new-group cell and type 1 is a group; onBindViewHolder
            // branches on this.
            return (position==list.size())?0:1;
        }

        /**
         * Only stores the id. The highlight changes on the next bind, so a refresh is needed
         * before it shows.
         */
        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_top_item,null,false);
            MyViewHolder holder = new MyViewHolder(view);
            // Both view types share one layout and use this adapter as the click handler. Which
            // cell was tapped comes from the tag set in onBindViewHolder.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
            if(viewHolder.getItemViewType()==0){
                viewHolder.name.setText("+ 新建分组");
                viewHolder.name.setBackgroundResource(R.mipmap.background_item);
                viewHolder.name.setTextColor(Color.parseColor("#ff000000"));
                // Only the position is set here. The click handler recognises this cell by
                // position == list.size().
                viewHolder.data.setPosition(position);
            }else{
                // The group whose id equals groupId gets the icon_back background with white text;
                // every other group gets the gray background with black text.
                if(list.get(position).getId()==groupId){
                    viewHolder.name.setBackgroundResource(R.drawable.icon_back);
                    viewHolder.name.setTextColor(Color.parseColor("#ffffffff"));
                } else{
                    viewHolder.name.setBackgroundResource(R.drawable.icon_back_gray);
                    viewHolder.name.setTextColor(Color.parseColor("#ff000000"));
                }
                if(!TextUtils.isEmpty(list.get(position).getName())){
                    // Names over 8 characters are cut to the first 8 plus "...". A 10-character
                    // name shows its first 8 characters and the dots; a name of 8 or fewer shows
                    // whole.
                    String name = list.get(position).getName().length()>8?list.get(position).getName().substring(0,8)+"...":list.get(position).getName();
                    viewHolder.name.setText(name);
                }
                viewHolder.data.setPosition(position);
                viewHolder.data.setGroupId(list.get(position).getId());
            }
            // The holder's single Data object is updated and re-tagged on each bind, so a recycled
            // view reports its current position and id.
            viewHolder.itemView.setTag(viewHolder.data);
        }

        @Override
        public int getItemCount() {
            // A null list yields no cells at all, not even the new-group cell. Otherwise there is
            // one cell per group plus one.
            return list==null?0:list.size()+1;
        }

        @Override
        public void onClick(View v) {
            if(clickListener!=null){
                clickListener.onItemClick(v,(Data)v.getTag());
            }
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Holds the cell's text view and one Data instance reused across binds.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder{
            TextView name;
            Data data;
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.mTextView);
                data = new Data();
            }
        }
    }


}
