/*
 * Mutable holder for one record identified by the presId string. It holds a type code, advice
 * text, several float amounts, status and payment codes, a nested PatientEntity, lists of images
 * and DrugEntity items, and a map from string keys to lists of yMap. Each accessor stores or
 * returns the given reference without copying, so the nested object, lists and map are shared with
 * whoever set or reads them. No constructor is declared, so references start null and numbers 0.
 * The nested PresImagesBean pairs two strings named small and large.
 */
package com.galdenor.zydoctor.entity;

import java.util.List;
import java.util.Map;

public class PresListEntity {

    private String presId;
    private int ptype;
    private String doAdvice;
    /**
     * The amounts are float, so a value such as 0.1 is held only approximately. Nothing in this
     * class relates totalAmount to processAmount, packageFee, presAmount or afterDisAmount; each
     * is set on its own.
     */
    private float totalAmount;
    private String createTime;
    private String number;
    private int status;
    private String statusTxt;
    private int patientId;
    private int payStatus;
    private float processAmount;
    private float packageFee;
    private float presAmount;
    private float afterDisAmount;
    private String dosageId;
    private String dosageName;
    /**
     * A separate PatientEntity object. patientTitle, patientAge and patientSex below are kept
     * apart from it, and no setter copies values between them, so the two can differ. patientAge
     * is a String and patientSex an int, while PatientEntity keeps age and sexTxt as Strings.
     */
    private PatientEntity patientResVo;
    private List<PresImagesBean> presImages;
    private List<DrugEntity> presOrderItems;
    private int isRead;
    /**
     * The diagnosis fee, pay status, bill number and pay time are stored beside payStatus with no
     * link between them; changing one leaves the others untouched.
     */
    private float diagnosisFee;
    private int diagnosisPayStatus;
    private String diagnosisBillNo;
    private String diagnosisPayTime;
    private String patientTitle;
    private String patientAge;
    private int patientSex;
    private int bizStatus;
    private int deleteFlg;
    /**
     * Looking up a key that is absent returns null from Map.get, so callers must check before
     * iterating the list for that key.
     */
    private Map<String, List<yMap>> yfMap;

    public String getPresId() {
        return presId;
    }

    public void setPresId(String presId) {
        this.presId = presId;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getDoAdvice() {
        return doAdvice;
    }

    public void setDoAdvice(String doAdvice) {
        this.doAdvice = doAdvice;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public float getProcessAmount() {
        return processAmount;
    }

    public void setProcessAmount(float processAmount) {
        this.processAmount = processAmount;
    }

    public float getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(float packageFee) {
        this.packageFee = packageFee;
    }

    public float getPresAmount() {
        return presAmount;
    }

    public void setPresAmount(float presAmount) {
        this.presAmount = presAmount;
    }

    public float getAfterDisAmount() {
        return afterDisAmount;
    }

    public void setAfterDisAmount(float afterDisAmount) {
        this.afterDisAmount = afterDisAmount;
    }

    /**
     * getDosageName and setDosageName are split apart in the file but read and write the same
     * dosageName field. dosageId is a separate string that no method keeps in step with it.
     */
    public String getDosageName() {
        return dosageName;
    }

    public String getDosageId() {
        return dosageId;
    }

    public void setDosageId(String dosageId) {
        this.dosageId = dosageId;
    }

    public void setDosageName(String dosageName) {
        this.dosageName = dosageName;
    }

    public PatientEntity getPatientResVo() {
        return patientResVo;
    }

    public void setPatientResVo(PatientEntity patientResVo) {
        this.patientResVo = patientResVo;
    }

    public List<PresImagesBean> getPresImages() {
        return presImages;
    }

    public void setPresImages(List<PresImagesBean> presImages) {
        this.presImages = presImages;
    }

    public List<DrugEntity> getPresOrderItems() {
        return presOrderItems;
    }

    public void setPresOrderItems(List<DrugEntity> presOrderItems) {
        this.presOrderItems = presOrderItems;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public float getDiagnosisFee() {
        return diagnosisFee;
    }

    public void setDiagnosisFee(float diagnosisFee) {
        this.diagnosisFee = diagnosisFee;
    }

    public int getDiagnosisPayStatus() {
        return diagnosisPayStatus;
    }

    public void setDiagnosisPayStatus(int diagnosisPayStatus) {
        this.diagnosisPayStatus = diagnosisPayStatus;
    }

    public String getDiagnosisBillNo() {
        return diagnosisBillNo;
    }

    public void setDiagnosisBillNo(String diagnosisBillNo) {
        this.diagnosisBillNo = diagnosisBillNo;
    }

    public String getDiagnosisPayTime() {
        return diagnosisPayTime;
    }

    public void setDiagnosisPayTime(String diagnosisPayTime) {
        this.diagnosisPayTime = diagnosisPayTime;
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

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public int getBizStatus() {
        return bizStatus;
    }

    public void setBizStatus(int bizStatus) {
        this.bizStatus = bizStatus;
    }

    public int getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(int deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    /**
     * Returns the map itself, so putting or removing entries through the result alters this
     * object's contents.
     */
    public Map<String, List<yMap>> getYfMap() {
        return yfMap;
    }

    public void setYfMap(Map<String, List<yMap>> yfMap) {
        this.yfMap = yfMap;
    }

    /**
     * Static, so it can be created without a PresListEntity instance. Its two strings are
     * independent and stay null until set.
     */
    public static class PresImagesBean {

        private String small;
        private String large;

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        public String getLarge() {
            return large;
        }

        public void setLarge(String large) {
            this.large = large;
        }
    }
}
