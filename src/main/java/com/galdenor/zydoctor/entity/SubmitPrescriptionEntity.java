/*
 * Holds one chosen prescription as plain mutable fields: ids, dosing, advice text and voice
 * length, fees, patient details, validity days, the merge and price-hide flags, signature image
 * URLs, the yfMap and a list of items. Each getter returns its field and each setter assigns its
 * argument directly, with no validation, defaulting or copying. Int fields read 0 and reference
 * fields read null until they are set. List and Map arguments are kept by reference, so the caller
 * and this object share one collection.
 */
package com.galdenor.zydoctor.entity;

import java.util.List;
import java.util.Map;

/**
 * 用来保存 选择的处方信息 的实体类
 */

public class SubmitPrescriptionEntity {


    /**
     * 处方id
     */
    private int id;
    /**
     * 用药频次Id
     */
    private int dosageId;
    /**
     * 处方药天数
     */
    private int drugsNum;
    /**
     * 每次服用剂量
     */
    private int number;
    /**
     * 用法
     */
    private Map<String, List<String>> yfMap;

    /**
     * 给患者的嘱咐
     */
    private String doAdvice;
    /**
     * 医生录制的嘱咐声音 单位(秒)
     */
    private int doAdviceVoiceLength;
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
    /**
     * 电子签名小图
     */
    private String signImgSmallUrl;
    /**
     * 电子签名大图
     */
    private String signImgUrl;
    /**
     * Stays null until setItems is called; the getter returns the very list that was passed in, so
     * changes made through either reference are seen by both.
     */
    private List<String> items;

    /**
     * Any int is stored, including zero or a negative value; the existing field comment gives
     * seconds as the unit.
     */
    public void setDoAdviceVoiceLength(int doAdviceVoiceLength) {
        this.doAdviceVoiceLength = doAdviceVoiceLength;
    }

    public int getDoAdviceVoiceLength() {
        return doAdviceVoiceLength;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getDosageId() {
        return dosageId;
    }

    public void setDosageId(int dosageId) {
        this.dosageId = dosageId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDoAdvice() {
        return doAdvice;
    }

    public void setToPharmacyInfo(String toPharmacyInfo) {
        this.toPharmacyInfo = toPharmacyInfo;
    }

    public String getToPharmacyInfo() {
        return toPharmacyInfo;
    }

    public void setDoAdvice(String doAdvice) {
        this.doAdvice = doAdvice;
    }

    /**
     * Independent of doAdvice: setting one never touches the other, and this field stays null
     * until setDoAdvice2 is called.
     */
    private String doAdvice2;

    public void setDoAdvice2(String doAdvice2) {
        this.doAdvice2 = doAdvice2;
    }

    public String getDoAdvice2() {
        return doAdvice2;
    }

    /**
     * Reads 0 until setShopId is called, so 0 cannot be told apart from an unset shop.
     */
    private int shopId;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getDrugsNum() {
        return drugsNum;
    }

    public void setDrugsNum(int drugsNum) {
        this.drugsNum = drugsNum;
    }

    /**
     * The prescription id defaults to 0 when never assigned.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPriceHide() {
        return priceHide;
    }

    /**
     * Stores any int; nothing here limits the flag to particular values.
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
     * Nothing here limits the value to the 0 and 1 described on the field; any int passes through
     * unchanged.
     */
    public void setDiagnosisMergePres(int diagnosisMergePres) {
        this.diagnosisMergePres = diagnosisMergePres;
    }

    public String getSignImgSmallUrl() {
        return signImgSmallUrl;
    }

    public String getSignImgUrl() {
        return signImgUrl;
    }

    public void setSignImgSmallUrl(String signImgSmallUrl) {
        this.signImgSmallUrl = signImgSmallUrl;
    }

    public void setSignImgUrl(String signImgUrl) {
        this.signImgUrl = signImgUrl;
    }

    /**
     * The map and its inner lists are shared with the caller, so later edits to them also change
     * what getYfMap returns.
     */
    public void setYfMap(Map<String, List<String>> yfMap) {
        this.yfMap = yfMap;
    }

    public Map<String, List<String>> getYfMap() {
        return yfMap;
    }
}
