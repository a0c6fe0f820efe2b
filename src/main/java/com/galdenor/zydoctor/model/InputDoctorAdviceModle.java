/*
 * Sends two prescription-entry requests. checkDrugs sends the listed drugs with a dosage id for a
 * server check and either shows a dialog or reports success, and requestPrescriptionId submits a
 * prescription form and hands back the string the server returns.
 */
package com.galdenor.zydoctor.model;

import android.content.Context;

import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.intel.InputDoctorAdviceInter;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 录入医嘱modle
 */

public class InputDoctorAdviceModle {
    /**
     * 验证药品内容,判断是否存在
     *
     * @param metaList
     */
    public void checkDrugs(final Context context, final int drugType, final String drugName, List<AddDrugItemEntity> metaList, final InputDoctorAdviceInter.CallBackNoValue callBackNoValue) {
        List<String> idList = new ArrayList<String>();
        for (AddDrugItemEntity entity : metaList) {
            // Entries with template type 1 that are not proved-recipe items are left out; every
            // other entry adds "skuId-prodName", e.g. sku 12 and name "A" give "12-A".
            if (entity.getTemplateType() == 1 && !entity.isProvedRecipeItem()) {
                // 模板类型为1且不是经方条目的药品不参与校验
            } else {
                String id = entity.getDrug().getSkuId() + "-" + entity.getDrug().getProdName();
                idList.add(id);
            }
        }
        String listStr = ZyApplication.gson.toJson(idList);
        // The body is assembled by hand: for ids ["12-A"] and drugType 3 it reads
        // {items:["12-A"],dosageId:3}.
        StringBuffer sb = new StringBuffer().append("{items:").append(listStr).append(",dosageId:").append(drugType).append("}");
        Logger.e(sb.toString());
        RetrofitManager.getRetrofit().checkTemplateDrugsExit(context, "ddzy.chmedicine.prestemplate.checksku", sb.toString(), NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject t) {
                // optInt returns 0 when checkResult is missing, so only an explicit 2 blocks the
                // change; any other value calls resultSucess with drugType.
                int checkResult = t.optInt("checkResult");
                if (checkResult == 2) {//2是不通过
                    String goodsNames = t.optString("goodsNames", "");
                    String content = "\u2fae常抱歉," + drugName + "药房的" + goodsNames + "库存不\u2f9c,变更剂型需要调整 药\u2f45。";
                    // On a blocked check only the dialog appears; callBackNoValue gets neither
                    // resultSucess nor resultFaile.
                    UIUtil.showIOSDialog(context, "\u2f46法变更剂型", content, "知道了", "", true, null);
                } else {
                    callBackNoValue.resultSucess(drugType);
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                callBackNoValue.resultFaile();
            }
        });
    }

    /**
     * 提交处方后返回处方id
     * @param context
     * @param form
     * @param inter
     */
    public void requestPrescriptionId(final Context context, String form, final InputDoctorAdviceInter.RequestPrescriptionIdInter inter) {
        // The raw response string is passed on as the prescription id; on failure the server
        // message is toasted before resultFaile. inter is called without a null check.
        RetrofitManager.getRetrofit().submitPrescription(context,"ddzy.chmedicine.prescription.onlineprescribe2",NetConfig.TOKEN_URL,form, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String t) {
               inter.requestPrescriptionIdSucess(t);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                ToastUtils.toastTextCenter(context,message);
                inter.resultFaile();

            }
        });
    }
}
