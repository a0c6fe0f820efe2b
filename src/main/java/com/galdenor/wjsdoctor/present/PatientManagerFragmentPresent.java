/*
 * Handles patient-group actions for a patient-manager screen: listing, creating, renaming and
 * deleting groups, adding a patient to a group, and sending a prescription. Most calls take the
 * current group id from view.readGroupIdFromLocal, pass it to a PatientModel, and in the callback
 * refresh the group list and reload data with initData. Deletion also writes 0 as the saved group
 * id.
 */
package com.galdenor.wjsdoctor.present;

import android.content.Context;
import android.util.Log;

import com.galdenor.wjsdoctor.intel.PatietInterface;
import com.galdenor.wjsdoctor.model.PatientModel;
import com.galdenor.wjsdoctor.view.PatientManagerFragmentView;
import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.elnora.rxjava.baselib.utils.ToastUtils;

import java.util.List;

public class PatientManagerFragmentPresent {

    PatientManagerFragmentView view;
    PatientModel model;

    public PatientManagerFragmentPresent(PatientManagerFragmentView view) {
        this.view = view;
        model = new PatientModel();
    }

    public void getGroupList(final Context context) {

        // The callback supplies a title count and the group list, both passed as-is to the view's
        // popup.
        model.getGroupList(context, view.readGroupIdFromLocal(), new PatietInterface.showPopupWindowInter() {
            @Override
            public void showGropListPopupWindow(int titleCount, List<UserGroup> groups) {
                view.showGropListPopupWindow(titleCount, groups);
            }
        });
    }

    public void addGroup(Context context, String groupName) {
        // No group id is read here; the model reports the new group's id, and the view selects it.
        model.addGroup(context, groupName,new PatietInterface.addGroupInter() {
            @Override
            public void selectGroup(int groupId) {
                view.selectGroup(groupId);
            }
        });
    }

    public void updateGroupName(final Context context, String groupName) {
        model.updateGroupName(context, view.readGroupIdFromLocal(), groupName, new PatietInterface.updateGroupNameInter() {
            @Override
            public void updateGroupName() {
                // The group list is refreshed first, then the same group is reloaded, with its id
                // read from the view again.
                getGroupList(context);
                view.initData("none",view.readGroupIdFromLocal(),false,true,true);
            }
        });
    }

    public void addPatientToGroupName(final Context context, String patientId) {
        model.addPatientToGroup(context, view.readGroupIdFromLocal(), patientId, new PatietInterface.addPatientToGroupInter() {
            @Override
            public void addPatientToGroup(String result) {
                // The result string is only logged before the same refresh-and-reload as a rename.
                Log.i("wjs_wjs",result);
                getGroupList(context);
                view.initData("none",view.readGroupIdFromLocal(),false,true,true);
            }
        });
    }

    public void deleteGroupName(final Context context) {
        model.deleteGroupName(context, view.readGroupIdFromLocal(), new PatietInterface.deleteGroupNameInter() {
            @Override
            public void deleteGroupName(String name) {
                // The toast uses the name returned by the model. The saved group id is set to 0
                // before getGroupList runs, and initData is given 0 directly instead of reading
                // the id back.
                ToastUtils.toastTextCenter(context, name + "已删除");
                SharedPreferencesHelper.setInt(context, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID, 0);
                getGroupList(context);
                view.initData("none",0,false,true,true);


            }
        });
    }

    public void sendPreToPatient(Context context, String diagnoseId, String doctorId) {
        // The model's result string is ignored; the view is only told that the send finished.
        model.sendPreToPatient(context, diagnoseId,doctorId, new PatietInterface.sendPreToPatient() {
            @Override
            public void sendPreToPatient(String result) {
                view.sendPreToPatient();
            }

        });
    }
}
