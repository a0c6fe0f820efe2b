/*
 * Flattens a map of initial letters to patient lists into one sorted list and shows it as list
 * rows. formatData sorts the letters, keeps "#" last, and joins the non-empty groups. It records
 * where each group starts in mIndexMap and sends the letters to the side bar. getView uses those
 * start positions to show a letter header on the first row of each group and to hide the divider
 * above the next group. getCurrentIndex gives the same positions to callers. resetData swaps in a
 * new map and rebuilds the rows before the list is redrawn.
 */
package com.galdenor.zydoctor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.PatientEntity;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.galdenor.zydoctor.utils.UIUtil;
import com.elnora.view.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPatientAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The flat row list in letter order. formatData clears and refills this same list, so the
     * reference returned by getFormatData stays the one the adapter reads.
     */
    private List<PatientEntity> mData = new ArrayList<>();
    /**
     * Maps a letter to the index in mData of the first patient with that letter. Only letters
     * whose list is non-empty get an entry.
     */
    private Map<String, Integer> mIndexMap = new HashMap<>();
    private SideBar sideBar;
    private Map<String,List<PatientEntity>> mMap;
    private boolean mIsSend = false;
    private int status;//1,分组添加患者0,默认

    public SelectPatientAdapter(Context context, SideBar sideBar,int status, Map<String,List<PatientEntity>> map) {
        this(context, sideBar,status, map, false);
    }

    public SelectPatientAdapter(Context context, SideBar sideBar,int status, Map<String,List<PatientEntity>> map,boolean isSend){
        this.mContext = context;
        this.mMap = map;
        this.sideBar = sideBar;
        this.mIsSend = false;
        this.status = status;
        formatData();
    }

    private void formatData() {
        mData.clear();
        mIndexMap.clear();

        List<String> sortList = new ArrayList<>(mMap.keySet());
        boolean ret = false;
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited.
        for(int i = sortList.size() - 1; i >= 0; i--){
            if(sortList.get(i).equals("#")){
                sortList.remove(i);
                ret = true;
            }
        }
        // Example: keys {"B", "#", "A"} become [A, B] after sorting, then [A, B, #] once "#" is
        // added back.
        Collections.sort(sortList);
        if(ret){
            sortList.add("#");
        }
        for (String letter : sortList) {
            List<PatientEntity> list = mMap.get(letter);
            if (list != null && !list.isEmpty()) {
                // Example: with 2 patients under A, 3 under B and 1 under #, the map becomes A→0,
                // B→2, #→5, and mData ends with 6 rows.
                mIndexMap.put(letter, mData.size());
                mData.addAll(list);
            }
        }
        if (sideBar!=null){
            // Every sorted key goes to the side bar, including a letter whose list is null or
            // empty and so has no entry in mIndexMap.
            String[] letters = new String[sortList.size()];
            for (int i = 0; i < sortList.size(); i++) {
                letters[i] = sortList.get(i);
            }
            sideBar.setLetter(letters);
            sideBar.invalidate();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is reused from the recycled row's tag. Every view state below is set on both
        // branches, so a reused row never keeps values from an earlier patient.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_patient_manager, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //首字母分组标题
        if (!TextUtils.isEmpty(mData.get(position).getLetter()) && mIndexMap.get(mData.get(position).getLetter()) == position && !mIsSend) {
            // The header shows only on the row whose position equals its letter's start index, and
            // only while mIsSend is false.
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(mData.get(position).getLetter());
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(mData.get(position).getHeadImg())
                .placeholder(R.mipmap.icon_header_default)
                .error(R.mipmap.icon_header_default)
                .transform(new GlideCircleTransform1(mContext))
                .into(holder.iv_avatar);
        int sex = "男".equals(mData.get(position).getSexTxt()) ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman;
        holder.iv_sex.setImageResource(sex);
        // The nickname is used first; the real name is used only when the nickname is null or
        // empty.
        String patientName = TextUtils.isEmpty(mData.get(position).getPaNickName())?mData.get(position).getRealName():mData.get(position).getPaNickName();
        holder.tv_patient_name.setText(patientName);

        //年龄
        if (TextUtils.isEmpty(mData.get(position).getAge()) || mData.get(position).getAge().equals("未知")) {
            holder.tv_age.setText("0岁");
        } else {
            holder.tv_age.setText(mData.get(position).getAge() + "岁");
        }
        if (TextUtils.isEmpty(mData.get(position).getDiseases())) {
            holder.tv_des.setText("患者未填写病症");
            holder.tv_des.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
        } else {
            holder.tv_des.setText(mData.get(position).getDiseases());
            holder.tv_des.setTextColor(UIUtil.getColor(R.color.color_666666));
        }

        if (!TextUtils.isEmpty(mData.get(position).getGroupName())) {
            String string = "";
            // Names longer than four characters are cut, so "ABCDEF" shows as "ABCD...".
            if (mData.get(position).getGroupName().length() > 4) {
                string = mData.get(position).getGroupName().substring(0, 4) + "...";
            } else {
                string = mData.get(position).getGroupName();
            }
            holder.tv_patient_groupname.setText(string);
            // A group id of "0" hides the label even though its text has been set.
            if ("0".equalsIgnoreCase(mData.get(position).getGroupId()))
                holder.tv_patient_groupname.setVisibility(View.GONE);
            else
                holder.tv_patient_groupname.setVisibility(View.VISIBLE);
        } else {
            holder.tv_patient_groupname.setText("");
            holder.tv_patient_groupname.setVisibility(View.GONE);
        }

        if (mData.get(position).getStatus() == 2) {
            holder.blacklist.setImageResource(R.mipmap.blacklist);
        } else {
            // Clearing the bitmap stops a recycled row from keeping the status-2 icon.
            holder.blacklist.setImageBitmap(null);
        }
        // The divider becomes invisible but still takes space when the next row starts a new
        // letter group. The position + 1 check means the last row always shows it.
        if (position + 1 < getCount() && !TextUtils.isEmpty(mData.get(position + 1).getLetter())
                && mIndexMap.get(mData.get(position + 1).getLetter()) == position + 1&& !mIsSend) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (status == 1) {
            holder.addPatientCheck.setVisibility(View.VISIBLE);
            // Both branches set topMargin, so a reused row does not keep the other mode's margin
            // after setStatus changes the mode.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.line.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(mContext,35);
            holder.line.setLayoutParams(params);
        } else {
            holder.addPatientCheck.setVisibility(View.GONE);
            holder.line.setPadding(0, DensityUtil.dp2px(mContext,0), 0, 0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.line.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(mContext,0);
            holder.line.setLayoutParams(params);
        }
        // The checked state is read back from the entity on every bind. A toggle must therefore
        // update isChecked, or it will be lost when the row is recycled.
        if (mData.get(position).isChecked()) {
            holder.addPatientCheck.setChecked(true);
        } else {
            holder.addPatientCheck.setChecked(false);
        }
        return convertView;
    }

    /**
     * letter所在列表位置
     *
     * @param letter
     * @return -1未找到
     */
    public int getCurrentIndex(String letter) {
        // Returns the start index built by formatData, or -1 for a letter with no non-empty group.
        if (mIndexMap.containsKey(letter)) {
            return mIndexMap.get(letter);
        } else {
            return -1;
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * notifyDataSetChanged runs after formatData, so the redraw uses the rebuilt rows and indices.
     */
    public void resetData(Map<String,List<PatientEntity>> data) {
        this.mMap = data;
        formatData();
        notifyDataSetChanged();
    }

    public List<PatientEntity> getFormatData() {
        // Returns the adapter's own list, not a copy, so changes made through it appear on the
        // next redraw.
        return mData;
    }


    /**
     * ButterKnife.bind fills the annotated fields by id, which is why the fields are not private.
     */
    public static class ViewHolder {
        @BindView(R.id.tv_letter)
        TextView tv_letter;

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;

        @BindView(R.id.iv_sex)
        ImageView iv_sex;

        @BindView(R.id.tv_patient_name)
        TextView tv_patient_name;

        @BindView(R.id.tv_des)
        TextView tv_des;

        @BindView(R.id.tv_age)
        TextView tv_age;

        @BindView(R.id.tv_patient_groupname)
        TextView tv_patient_groupname;
        @BindView(R.id.blacklist)
        ImageView blacklist;

        @BindView(R.id.addPatientCheck)
        public CheckBox addPatientCheck;

        @BindView(R.id.line)
        View line;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
