/*
 * What PatientManagerFragmentPresent drives on the patients tab: the group list popup, the chosen
 * group (kept locally) and reloading its patients.
 */
package com.galdenor.zydoctor.viewintel;

import com.galdenor.zydoctor.db.bean.UserGroup;

import java.util.List;

public interface PatientManagerFragmentView {
    void initData(String mCount, int mGroupId, boolean first, boolean p_personal, boolean isContactFriend);

    //读取本地存储的分组记录
    int readGroupIdFromLocal();

    String readGroupNameFromLocal();

    void selectGroup(int groupId, String groupName);

    //一键预问诊
    void sendPreToPatient();

    void showGropListPopupWindow(int mGroupId, List<UserGroup> groups);
}
