/*
 * Wraps the patient-group and prescription-binding requests of the shared Retrofit client. Each
 * method starts one asynchronous call. On success it forwards the parsed or raw response to the
 * given callback. On failure it shows the server message as a centered toast and does not call the
 * callback. None of the methods checks the callback for null, so callers must always pass one.
 */
package com.galdenor.wjsdoctor.model;

import android.content.Context;

import com.galdenor.wjsdoctor.intel.PatietInterface;
import com.galdenor.zydoctor.db.bean.UserGroup;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnora.rxjava.baselib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PatientModel {
    /**
     * 获取分组
     *
     * @param context
     */
    public void getGroupList(final Context context, final int groupId, final PatietInterface.showPopupWindowInter inter) {
        final Gson gson = new Gson();
        RetrofitManager.getRetrofit().getGroupList(context, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                // The response body is a JSON array deserialized into UserGroup objects; the Gson
                // instance is created once per call and captured by the callback.
                List<UserGroup> groupLlist = gson.fromJson(s, new TypeToken<ArrayList<UserGroup>>() {
                }.getType());
                inter.showGropListPopupWindow(groupId, groupLlist);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * 新建分组
     *
     * @param context
     * @param groupNmae
     */
    public void addGroup(final Context context, String groupNmae, final PatietInterface.addGroupInter inter) {
        RetrofitManager.getRetrofit().addGroup(context, groupNmae, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                // Integer.parseInt throws NumberFormatException if the body is not a plain integer
                // such as "42", and selectGroup is then not reached.
                inter.selectGroup(Integer.parseInt(s));
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }


    /**
     * 编辑分组,自动保存
     *
     * @param context
     * @param groupNmae
     */
    public void updateGroupName(final Context context, int groupId, String groupNmae, final PatietInterface.updateGroupNameInter inter) {
        // Renames group groupId; on success the callback gets only a notification with no
        // arguments.
        RetrofitManager.getRetrofit().updateGroup(context, groupId, groupNmae, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                inter.updateGroupName();
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * 设置患者分组
     *
     * @param context
     * @param patientId
     * @param groupId
     */
    public void addPatientToGroup(final Context context, int groupId, String patientId, final PatietInterface.addPatientToGroupInter inter) {
        // The group id is sent as a string, so 7 becomes "7"; the raw response string is passed on
        // as the callback's patientId argument.
        RetrofitManager.getRetrofit().addPatientToGroup(context, groupId + "", patientId, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                inter.addPatientToGroup(s);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * 删除患者分组
     * @param context
     * @param groupId
     * @param inter
     */
    public void deleteGroupName(final Context context, int groupId, final PatietInterface.deleteGroupNameInter inter){
        // As in addPatientToGroup, the id is turned into a string and the raw response is
        // forwarded unchanged.
        RetrofitManager.getRetrofit().deleteGroupName(context, groupId + "", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                inter.deleteGroupName(s);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }

    /**
     * Binds prescription presId to user usreId; the untyped callback ignores the response body and
     * always reports null to sendPreToPatient.
     */
    public void sendPreToPatient(final Context context, String usreId, String presId, final PatietInterface.sendPreToPatient inter){
        RetrofitManager.getRetrofit().sendPreToPatient(context, "ddzy.chmedicine.prescription.bindpatient" ,usreId,presId, NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object o) {
                inter.sendPreToPatient(null);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
            }
        });
    }


}
