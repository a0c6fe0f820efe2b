/*
 * Backs the group picker list with one row per UserGroup followed by a final "+新建组" row. getCount
 * is the list size plus one, so 3 groups give 4 rows, and the fourth, at position 3, is the create
 * row. The group whose id, as text, equals groupId shows its radio button checked and red text,
 * while the other groups are unchecked and grey. setPoistion moves that selection by position and
 * redraws. getItem returns a placeholder group with id -100 for the create row so callers can tell
 * it apart.
 */
package com.galdenor.zydoctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.holder.Holder;
import com.ui.windowlib.R;

import java.util.List;

public class Adapter extends BaseAdapter {
    List<UserGroup> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Selected group id held as text, compared ignoring case against each row's id turned into a
     * string; for example, id 12 matches "12".
     */
    private String groupId;
    /**
     * Row view most recently bound as the selected group.
     */
    private View selectView;

    public Adapter(Context context, List<UserGroup> mList, String groupId) {
        this.mList = mList;
        this.mContext = context;
        this.groupId = groupId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a null list only the create row is counted.
        return mList != null ? mList.size() + 1 : 1;

    }

    @Override
    public Object getItem(int position) {
        // The index one past the last group, or any index when the list is null, is the create
        // row, answered by a new UserGroup with id -100.
        if (mList != null && position != mList.size()) {
            return mList.get(position);
        } else {
            UserGroup item = new UserGroup();
            item.setId(-100);
            return item;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        //两种布局类型
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the trailing create row and type 1 is every group row; the list recycles views
        // only within a type, so the per-type holder setup below runs once per inflated view.
        if (position == mList.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * position must index a group, not the create row, or mList.get throws
     * IndexOutOfBoundsException; the chosen id replaces groupId and all rows rebind.
     */
    public void setPoistion(int position) {
        groupId = mList.get(position).getId() + "";
        notifyDataSetChanged();
    }

    public UserGroup getPosition(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);//判断类型

        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.popup_group_list_item, parent, false);//布局1
                    Holder holder = new Holder();//创建holder类存放 ListView 里复用的组件
                    holder.findView(convertView);
                    convertView.setTag(holder);//存放 holder
                    // The create row hides the radio button.
                    holder.mRB.setVisibility(View.GONE);
                    holder.mRB.setClickable(false);

                }
                Holder holder = (Holder) convertView.getTag();//通过tag 取得holder
                holder.mText.setText("+新建组");
                break;
            case 1:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.popup_group_list_item, parent, false);//布局1
                    Holder holderl = new Holder();//创建holder类存放 ListView 里复用的组件
                    holderl.findView(convertView);
                    convertView.setTag(holderl);//存放 holder
                    holderl.mRB.setVisibility(View.VISIBLE);
                    // The radio button only displays the state; it never takes the click itself.
                    holderl.mRB.setClickable(false);

                }
                Holder holder2 = (Holder) convertView.getTag();//通过tag 取得holder
                holder2.mText.setText(mList.get(position).getName());
                if (!TextUtils.isEmpty(groupId)) {
                    UserGroup item = mList.get(position);

                    String data = groupId + "";
                    if (data.equalsIgnoreCase(item.getId() + "")) {
                        holder2.mRB.setChecked(true);
                        holder2.mText.setTextColor(Color.parseColor("#cc3433"));   //设置文字颜色
                        selectView = convertView;
                    } else {
                        holder2.mRB.setChecked(false);
                        holder2.mText.setTextColor(Color.parseColor("#666666"));   //设置文字颜色
                    }
                }
                break;
        }
        return convertView;
    }

}
