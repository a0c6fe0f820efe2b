/*
 * What InputDoctorAdviceActivityPresent drives on the screens that write a prescription: the
 * create button, incompatible-drug and overweight notices, the signature, and the redirect to the
 * new prescription.
 */
package com.galdenor.zydoctor.viewintel;

import android.content.Context;

import com.galdenor.zydoctor.entity.AddDrugItemEntity;

import java.util.List;

public interface InputDoctorAdviceView {
    Context getContext();

    List<AddDrugItemEntity> getDrugList();

    //显示进度条
    void showProgressBar();

    void showContentView();

    //创建处方
    void createPrescriptionButtonEnable();

    //上传按钮不可使用
    void createPrescriptionButtonDisable();

    //修改药材
    void changeDrugs(int position, String strDrugString);

    //跳转到在线处方详情页面
    void redirectOnlinePrescriptionDetailActivity(String prescriptionId);

    //统计事件
    void eventStatistics(String eventName);

    //配伍禁忌
    void showIncompatibility();

    void hideIncompatibility();

    void removeAllIncompatibility();

    void addIncompatibilityText(String drugName);

    void addIncompatibilityHtmlText(String statement);

    void addIncompatibilityView(String statement);

    //超量
    void addOverWeight(String name);

    //签名
    void setNeedSign();

    void signDrugs();

    void clearSign();
}
