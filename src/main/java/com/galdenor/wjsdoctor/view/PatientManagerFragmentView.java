/*
 * Patient list screen callbacks: load patients for a group, read the saved group id, select a
 * group by position, send pre-consultation to patients and show a group picker popup.
 */
package com.galdenor.wjsdoctor.view;

import com.galdenor.zydoctor.db.bean.UserGroup;

import java.util.List;

public interface PatientManagerFragmentView {
    void initData(String mCount, int mGroupId, boolean first, boolean p_personal, boolean isContactFriend);

    //读取本地存储的分组记录
    int readGroupIdFromLocal();

    void selectGroup(final int pos);

    //一键预问诊
    void sendPreToPatient();

    void showGropListPopupWindow(final int mGroupId, List<UserGroup> groups);
}
