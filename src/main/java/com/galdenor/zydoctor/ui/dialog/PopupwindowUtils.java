/*
 * Builds two popup menus over an Activity: showPopupWindow fills a three-button layout pinned to
 * the bottom of the window, and showPopupWindowFenzhu drops a three-column grid of user groups,
 * plus a trailing "new group" cell, below an anchor view. Both dim the Activity window to half
 * opacity while open and restore full opacity in their dismiss listener. In the grid, a tapped
 * cell goes to PopupWindowAdapter, which reads the Data tag bound to that view and passes it to
 * the OnItemClickListener set in showPopupWindowFenzhu. That listener then either opens the
 * create-group dialog or reports the chosen group id.
 */
package com.galdenor.zydoctor.ui.dialog;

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

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.entity.Data;
import com.galdenor.zydoctor.intel.OnItemClickListener;
import com.galdenor.zydoctor.intel.OnSureButtonClick;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick_RSVS_RN;

import java.util.List;

public class PopupwindowUtils {
    /**
     * The view argument is only the anchor for placement, and names_1, names_2 and names_3 become
     * the three button labels in that order. All three buttons call the same onClickListener with
     * the clicked button, so the caller tells them apart by the view it receives.
     */
    public void showPopupWindow(Activity activity, View view, String names_1, String names_2, String names_3, View.OnClickListener onClickListener) {
        PopupWindow popupWindow = new PopupWindow(activity);
        View bottom_view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_usermanager, null, false);
        Button btn1 = bottom_view.findViewById(R.id.button_1);
        btn1.setText(names_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the tap is ignored and the popup stays open. Otherwise the
                // popup is dismissed first, which lifts the dim before the caller's handler runs.
                if (onClickListener != null) {
                    popupWindow.dismiss();
                    onClickListener.onClick(view);
                }
            }
        });
        Button btn2 = bottom_view.findViewById(R.id.button_2);
        btn2.setText(names_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    popupWindow.dismiss();
                    onClickListener.onClick(view);
                }
            }
        });
        Button btn3 = bottom_view.findViewById(R.id.button_3);
        btn3.setText(names_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    popupWindow.dismiss();
                    onClickListener.onClick(view);
                }
            }
        });
        popupWindow.setContentView(bottom_view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//自适应高
        // Focusable plus outside-touchable lets a touch outside the popup, or the back key, close
        // it, and that also runs the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        // Dims the whole Activity window to alpha 0.5. The dismiss listener is the only place that
        // sets it back to 1.0, so the popup must always close through dismiss.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //此处执行相关逻辑，例如消失时恢复activity alpha为1.0f
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                activity.getWindow().setAttributes(layoutParams);
                ColorDrawable dw = new ColorDrawable(Color.WHITE);
                popupWindow.setBackgroundDrawable(dw);
            }
        });
        //在底部显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Holds the adapter of the most recently opened group popup; each call to
     * showPopupWindowFenzhu replaces it. The create-group callback reads this field when its
     * dialog is confirmed.
     */
    private PopupWindowAdapter adapter;
    /**
     * The adapter renders the data reference itself, and groupId marks which group is drawn as
     * selected. For a group cell the listener receives onSelect with that group's id. For the
     * trailing cell it receives onClick or onCancle from the create-group dialog.
     */
    public void showPopupWindowFenzhu(Activity activity, View view, List<UserGroup> data, int groupId, OnSureButtonClick listener) {
        PopupWindow popupWindow = new PopupWindow(activity);
        View bottom_view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_top, null, false);
        RecyclerView recyclerView = bottom_view.findViewById(R.id.mGrid);
        // The grid has three columns. For example, 4 groups give 5 cells: a row of 3, then a row
        // of 2, with the add cell last at position 4.
        recyclerView.addItemDecoration(new SpacesItemDecoration(3));
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PopupWindowAdapter(activity, data, groupId);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Data ditem) {
                // The trailing "new group" cell has position data.size(). It only opens the create
                // dialog while there are at most 10 groups. When there are more, tapping that cell
                // does nothing.
                if (ditem.getPosition() == data.size() && data.size() <= 10) {//新建分组
                    DialogsUtils.showPopupWindowDialog(activity, "新建分组", new OnSureOrCancleClick_RSVS_RN() {
                        @Override
                        public void onSureClick(View v, String s) {
                            // notifyDataSetChanged redraws from the same data list the adapter
                            // holds, so a new group appears only if listener.onClick added it to
                            // that list.
                            if (listener != null) {
                                listener.onClick(v, s);
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancleClick() {
                            if (listener != null) {
                                listener.onCancle();
                            }

                        }
                    });
                } else if (ditem.getPosition() != data.size()) {
                    if (listener != null) {
                        listener.onSelect(ditem.getGroupId());
                    }
                }
            }
        });
        popupWindow.setContentView(bottom_view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//自适应高
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //此处执行相关逻辑，例如消失时恢复activity alpha为1.0f
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                activity.getWindow().setAttributes(layoutParams);
                ColorDrawable dw = new ColorDrawable(Color.WHITE);
                popupWindow.setBackgroundDrawable(dw);
            }
        });
        //显示
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Shows one cell per group plus a trailing add cell, and acts as the click listener of every
     * cell view it creates.
     */
    public static class PopupWindowAdapter extends RecyclerView.Adapter<PopupWindowAdapter.MyViewHolder> implements View.OnClickListener {
        private Context context;
        private List<UserGroup> list;
        private int groupId;

        public PopupWindowAdapter(Context context, List<UserGroup> list, int groupId) {
            this.context = context;
            this.list = list;
            this.groupId = groupId;
        }

        /**
         * Type 0 marks the trailing add cell at position list.size(); every group cell is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == list.size())
                return 0;
            return 1;
        }

        /**
         * Changes which group is highlighted. Cells that are already bound keep their old look
         * until they are bound again.
         */
        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View itemview = LayoutInflater.from(context).inflate(R.layout.popupwindow_top_item, null, false);
            MyViewHolder holder = new MyViewHolder(itemview);
            // One listener serves all cells. onClick reads the Data tag that onBindViewHolder
            // attaches, so the tag carries the cell's identity, not the holder.
            itemview.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The add cell records only its position, which is all the click handler checks for
            // that cell.
            if (holder.getItemViewType() == 0) {
                holder.textView.setText("+ 新建分组");
                holder.textView.setBackgroundResource(R.mipmap.background_item);
                holder.textView.setTextColor(Color.parseColor("#ff000000"));
                holder.data.setPosition(position);
            } else {
                // The group whose id equals groupId gets the highlighted background and white
                // text. Every other group is set to gray and black, which also resets a recycled
                // holder that was highlighted before.
                if (list.get(position).getId() == groupId) {
                    holder.textView.setBackgroundResource(R.drawable.icon_back);
                    holder.textView.setTextColor(Color.parseColor("#ffffffff"));
                } else {
                    holder.textView.setBackgroundResource(R.drawable.icon_back_gray);
                    holder.textView.setTextColor(Color.parseColor("#ff000000"));
                }
                // An empty or null name clears the text, so a recycled holder does not show a
                // previous group's name.
                if (!(TextUtils.isEmpty(list.get(position).getName()))) {
                    // A name longer than 8 characters is cut to 8 and gets "..." added. For
                    // example, a 10-character name shows its first 8 characters plus "...", 11
                    // characters in all.
                    String name = list.get(position).getName().length() > 8 ? list.get(position).getName().substring(0, 8) + "..." : list.get(position).getName();
                    holder.textView.setText(name);
                } else {
                    holder.textView.setText("");
                }
                // holder.data is one Data object per holder. It is overwritten on every bind and
                // re-tagged below, so it always describes the current position.
                holder.data.setPosition(position);
                holder.data.setGroupId(list.get(position).getId());
                holder.data.setGroupName(list.get(position).getName());
            }
            holder.itemView.setTag(holder.data);
        }

        @Override
        public int getItemCount() {
            // A null list shows nothing, not even the add cell. Otherwise there is one extra cell;
            // for example, 3 groups give 4 cells.
            return list == null ? 0 : list.size() + 1;
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, (Data) v.getTag());
        }

        private OnItemClickListener clickListener;
        private View lastView;

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Caches the cell's text view and owns the Data object that the cell's tag points to.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            Data data;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.mTextView);
                data = new Data();
            }
        }

    }
}
