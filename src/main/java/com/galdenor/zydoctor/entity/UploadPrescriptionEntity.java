/*
 * Carries the parameters sent when a prescription is submitted, as a plain bean whose setters
 * store arguments unchecked and whose getters return fields directly. Its fields have the same
 * names and types as the matching ones in SubmitPrescriptionEntity. It lacks the prescription id,
 * drug days, per-dose amount, yfMap, items and signature image URLs. Int fields default to 0 and
 * strings to null until set.
 */
package com.galdenor.zydoctor.entity;

/**
 * 用来上传 提交处方时 需要使用的参数 的实体类
 */

public class UploadPrescriptionEntity {

    /**
     * 用药频次Id
     */
    private int dosageId;
    /**
     * 给患者的嘱咐
     */
    private String doAdvice;
    /**
     * 到药房提示
     */
    private String toPharmacyInfo;
    /**
     * 诊断费
     */
    private int diagnosisFee;
    /**
     * 给患者的称呼
     */
    private String patientTitle;
    /**
     * 患者年纪
     */
    private String patientAge;
    /**
     * 患者性别
     */
    private String patientSex;
    /**
     * 处方诊断结果
     */
    private String diagnosisResult;
    /***
     * 处方有效天数
     */
    private int saledReminderDays;
    /**
     * 0不合并处方，1、合并处方
     */
    private int diagnosisMergePres;
    /**
     * 是否隐藏处方金额
     */
    private int priceHide;

    //医生录制的嘱咐声音 单位(秒)
    private int doAdviceVoiceLength;

    /**
     * Accepts any int, including zero or a negative value, without a range check.
     */
    public void setDoAdviceVoiceLength(int doAdviceVoiceLength) {
        this.doAdviceVoiceLength = doAdviceVoiceLength;
    }

    public int getDoAdviceVoiceLength() {
        return doAdviceVoiceLength;
    }

    /**
     * Separate from doAdvice; it stays null until setDoAdvice2 is called.
     */
    private String doAdvice2;

    /**
     * Reads 0 until set, so an unset shop and shop 0 look the same to any reader.
     */
    private int shopId;

    public int getDosageId() {
        return dosageId;
    }

    public void setDosageId(int dosageId) {
        this.dosageId = dosageId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setToPharmacyInfo(String toPharmacyInfo) {
        this.toPharmacyInfo = toPharmacyInfo;
    }

    public String getToPharmacyInfo() {
        return toPharmacyInfo;
    }

    public String getDoAdvice() {
        return doAdvice;
    }

    public void setDoAdvice(String doAdvice) {
        this.doAdvice = doAdvice;
    }

    public int getPriceHide() {
        return priceHide;
    }

    /**
     * The value is stored as given; no mapping to a boolean happens here.
     */
    public void setPriceHide(int priceHide) {
        this.priceHide = priceHide;
    }

    public int getDiagnosisFee() {
        return diagnosisFee;
    }

    public void setDiagnosisFee(int diagnosisFee) {
        this.diagnosisFee = diagnosisFee;
    }

    public String getPatientTitle() {
        return patientTitle;
    }

    public void setPatientTitle(String patientTitle) {
        this.patientTitle = patientTitle;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setDoAdvice2(String doAdvice2) {
        this.doAdvice2 = doAdvice2;
    }

    public String getDoAdvice2() {
        return doAdvice2;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public void setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
    }

    public int getSaledReminderDays() {
        return saledReminderDays;
    }

    public void setSaledReminderDays(int saledReminderDays) {
        this.saledReminderDays = saledReminderDays;
    }

    public int getDiagnosisMergePres() {
        return diagnosisMergePres;
    }

    /**
     * Any int is kept; the 0 and 1 meanings in the field comment are not checked.
     */
    public void setDiagnosisMergePres(int diagnosisMergePres) {
        this.diagnosisMergePres = diagnosisMergePres;
    }
}
