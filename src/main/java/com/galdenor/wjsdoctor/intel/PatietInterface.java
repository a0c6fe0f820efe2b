/*
 * Declares the callbacks the patient-group model invokes after a successful network call: showing
 * the group list with the preselected id, selecting a newly created group, and notifying after a
 * rename, a patient assignment, a group deletion and sending a prescription.
 */
package com.galdenor.wjsdoctor.intel;

import com.galdenor.zydoctor.db.bean.UserGroup;

import java.util.List;

public class PatietInterface {
    /**
     * 显示 选择分组
     */
    public interface showPopupWindowInter {
        void showGropListPopupWindow(int groupId, List<UserGroup> groupLlist);
    }

    /**
     * 显示 选择分组,新增分组成功
     */
    public interface addGroupInter {
        void selectGroup(int groupId);
    }

    public interface updateGroupNameInter{
        void updateGroupName();
    }

    public interface addPatientToGroupInter{
        void addPatientToGroup(String patientId);
    }

    public interface deleteGroupNameInter{
        void deleteGroupName(String patientId);
    }

    public interface sendPreToPatient{
        void sendPreToPatient(String patientId);
    }
}
