/*
 * Presenter for the patient-manager screen; it sends group operations to PatientModel and applies
 * their results to PatientManagerFragmentView. The current group id is read from the view at each
 * call and is not cached here. After a rename, a patient add or a delete, it reloads the group
 * list and calls view.initData so the screen shows the change. Delete also resets the stored group
 * id to 0 first.
 */
package com.galdenor.zydoctor.present;

import android.content.Context;

import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.intel.PatietInterface;
import com.galdenor.zydoctor.model.PatientModel;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.viewintel.PatientManagerFragmentView;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.List;

public class PatientManagerFragmentPresent {


    PatientManagerFragmentView view;
    PatientModel model;

    public PatientManagerFragmentPresent(PatientManagerFragmentView view) {
        this.view = view;
        model = new PatientModel();
    }

    /**
     * 拉取分组信息
     * @param context
     */
    public void getGroupList(Context context){
        // The group id passed is whatever the view holds at the time of this call; the model's
        // status and groups go to the view unchanged.
        model.getGroupList(context, view.readGroupIdFromLocal(), new PatietInterface.showPopupWindowInter() {
            @Override
            public void showGropListPopupWindow(int status, List<UserGroup> userGroupList) {
                view.showGropListPopupWindow(status,userGroupList);
            }
        });
    }

    /**
     * 新增分组
     * @param context
     * @param groupName
     */
    public void addGroup(Context context,String groupName){
        model.addGroup(context, groupName, new PatietInterface.addGroupInter() {

            @Override
            public void selectGroup(int groupId, String groupName) {
                view.selectGroup(groupId,groupName);
            }
        });
    }

    /**
     * 重命名分组
     * @param context
     * @param newGroupName
     */
    public void updateGroupName(final Context context,String newGroupName){
        model.updateGroupName(context, view.readGroupIdFromLocal(),newGroupName, new PatietInterface.updateGroupNameInter() {
            @Override
            public void updateGroupName() {
                // Both refreshes start from the callback, so they run only after the model reports
                // the rename.
                getGroupList(context);
                view.initData("none",view.readGroupIdFromLocal(),false,true,true);
            }
        });
    }

    /**
     * 添加数据到当前分组
     * @param context
     * @param userId
     */
    public void addPatientToGroupName(final Context context,String userId){
        model.addPatientToGroup(context, view.readGroupIdFromLocal(), userId, new PatietInterface.addPatientToGroupInter() {
            @Override
            public void addPatientToGroup(String result) {
                // The model's result string is only logged, and the screen is refreshed the same
                // way as after a rename.
                LogUtils.logI(result);
                getGroupList(context);
                view.initData("none",view.readGroupIdFromLocal(),false,true,true);
            }
        });
    }

    /**
     * 删除分组
     * @param context
     */
    public void deleteGroupName(final Context context){
        model.deleteGroupName(context, view.readGroupIdFromLocal(), new PatietInterface.deleteGroupNameInter() {
            @Override
            public void deleteGroupName(String result) {
                // The toast reads the group name from the view before the stored id is reset
                // below.
                ToastUtils.toastTextCenter(context,view.readGroupNameFromLocal() + "已删除");
                // Resets the saved group selection to 0, and initData below is given 0 directly
                // instead of reading it back.
                SharedPreferencesHelper.setInt(context,SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID,0);
                getGroupList(context);
                view.initData("none",0,false,true,true);
            }
        });
    }

    /**
     * 群发消息给患者
     * @param context
     * @param msg
     */
    public void sendPreToPatient(final Context context,String sessionId,String msg){
        model.sendPreToPatient(context,sessionId,msg, new PatietInterface.sendPreToPatient() {
            @Override
            public void sendPreToPatient(String result) {
                // The model's result string is not passed on; the view is only told that sending
                // has finished.
                view.sendPreToPatient();
            }
        });
    }
}
