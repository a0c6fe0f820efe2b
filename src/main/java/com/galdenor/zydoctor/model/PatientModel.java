/*
 * Wraps the patient-group requests: listing, adding, renaming and deleting groups, adding patients
 * to a group, and binding prescriptions to a patient. Most successes hand the parsed or raw
 * response to the matching interface method, and each failure only toasts the server message, so
 * the interface is never told of a failure. The interfaces are called without null checks, so
 * callers must pass them.
 */
package com.galdenor.zydoctor.model;

import android.content.Context;

import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.intel.PatietInterface;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PatientModel {
    /**
     * 获取分组列表
     *
     * @param context
     */
    public void getGroupList(final Context context, final int groupId, final PatietInterface.showPopupWindowInter inter) {
        // A fresh Gson per call, captured by the callback for parsing.
        final Gson gson = new Gson();
        RetrofitManager.getRetrofit().getGroupList(context, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
                // Parses the body as a list of UserGroup and passes groupId through unchanged
                // along with it.
                List<UserGroup> userGroups = gson.fromJson(t, new TypeToken<ArrayList<UserGroup>>() {
                }.getType());
                inter.showGropListPopupWindow(groupId, userGroups);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                // Failure shows the message only; the popup is not shown.
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * 添加分组
     * @param context
     * @param groupName
     * @param inter
     */
    public void addGroup(final Context context, final String groupName, final PatietInterface.addGroupInter inter) {

        RetrofitManager.getRetrofit().addGroup(context, groupName, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
                // The body must be the new group's id as a decimal number: "17" gives
                // selectGroup(17, groupName); a non-numeric body throws NumberFormatException in
                // this callback.
                inter.selectGroup(Integer.parseInt(t), groupName);

            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                // No group is selected on failure; only the toast appears.
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * 重命名修改分组
     * @param context
     * @param groupId
     * @param groupName
     * @param inter
     */
    public void updateGroupName(final Context context,final int groupId, final String groupName, final PatietInterface.updateGroupNameInter inter) {
        // groupId goes to updateGroup as an int, unlike addPatientToGroup and deleteGroupName,
        // which send it as a string.
        RetrofitManager.getRetrofit().updateGroup(context,groupId ,groupName, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
                // 重新获取更新名字
               inter.updateGroupName();
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * 添加病人到指定分组
     *
     * @param context
     * @param groupId
     * @param patientIds
     * @param inter
     */
    public void addPatientToGroup(final Context context, final int groupId, String patientIds, final PatietInterface.addPatientToGroupInter inter) {
        // groupId becomes its decimal string, e.g. 5 to "5"; patientIds is forwarded unchanged and
        // its format is set by the caller.
        RetrofitManager.getRetrofit().addPatientToGroup(context, groupId + "", patientIds, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
                    // The raw response string is handed on without parsing.
                    inter.addPatientToGroup(t);

            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                ToastUtils.toastTextCenter(context, message);
            }
        });

    }

    /**
     * 删除分组名称
     *
     * @param context
     * @param groupId
     * @param inter
     */
    public void deleteGroupName(final Context context, int groupId, final PatietInterface.deleteGroupNameInter inter) {
        // As in addPatientToGroup, groupId is sent as a string and the raw body goes to
        // deleteGroupName.
        RetrofitManager.getRetrofit().deleteGroupName(context, groupId + "", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
                inter.deleteGroupName(t);

            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                ToastUtils.toastTextCenter(context, message);

            }
        });
    }

    /**
     * 绑定病人处方药
     * @param context
     * @param prescriptionIds
     * @param patId
     * @param inter
     */
    public void sendPreToPatient(final Context context, String prescriptionIds, String patId, final PatietInterface.sendPreToPatient inter) {
        // The raw ZyNetCallback leaves the response as Object; it is ignored and inter receives
        // null.
        RetrofitManager.getRetrofit().sendPreToPatient(context,"ddzy.chmedicine.prescription.bindpatient",prescriptionIds,patId ,NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object t) {
                inter.sendPreToPatient(null);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                ToastUtils.toastTextCenter(context,message);
            }
        });
    }

}
