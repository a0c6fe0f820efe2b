/*
 * Mutable holder for one patient's record. It keeps text fields for name, age, disease, sex text,
 * dates, group and chat identifiers, plus int ids and flags. Each has a plain getter and setter
 * that store or return the value unchanged. No constructor is declared, so a new instance has null
 * strings, zero ints and false for checked until setters run. Apart from toString, the one method
 * with logic is getNoNullPaNickName: it falls back to realName and writes that fallback into the
 * field, so later getPaNickName and toString calls see the changed value.
 */
package com.galdenor.zydoctor.entity;

import android.text.TextUtils;

public class PatientEntity {

    private String headImg;

    private String realName;

    private String age;

    private String diseases;

    private String sexTxt;

    private int status;

    /**
     * Neither yzId nor lastCommunicateTime, groupName, groupId, checked or lastContent appears in
     * toString, so log output from toString will not show them.
     */
    private int yzId;

    private int patientId;

    private int relId;

    private int isRead;

    private String lastCommunicateTime;

    private String letter;

    private String birthDate;

    private String groupName;

    private String groupId;

    /**
     * No method reads this flag except isChecked, and it starts false for every new instance.
     */
    private boolean checked;

    private String lastContent;

    private String selfDisease;

    private String paNickName;

    private String paImId;

    private String imId;

    public void setYzId(int yzId) {
        this.yzId = yzId;
    }

    public int getYzId() {
        return yzId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getLastCommunicateTime() {
        return lastCommunicateTime;
    }

    public void setLastCommunicateTime(String lastCommunicateTime) {
        this.lastCommunicateTime = lastCommunicateTime;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDiseases() {
        return diseases;
    }

    public void setDiseases(String diseases) {
        this.diseases = diseases;
    }

    public String getSexTxt() {
        return sexTxt;
    }

    public void setSexTxt(String sexTxt) {
        this.sexTxt = sexTxt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getRelId() {
        return relId;
    }

    public void setRelId(int relId) {
        this.relId = relId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getSelfDisease() {
        return selfDisease;
    }

    public void setSelfDisease(String selfDisease) {
        this.selfDisease = selfDisease;
    }

    public String getPaNickName() {
        return paNickName;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either case takes the
     * fallback branch. Example: paNickName "" and realName "A" assigns "A" to paNickName and
     * returns it; a second call finds it non-empty and returns "A" directly. If realName is also
     * null, the field becomes null and null is returned, so the result can still be null.
     */
    public String getNoNullPaNickName() {

        if(TextUtils.isEmpty(paNickName)){
            // The field itself is overwritten, not just the return value, so every caller sharing
            // this instance sees the fallback afterwards and the original empty value is gone.
            paNickName = realName;
            return paNickName;
        }

        return paNickName;
    }

    public void setPaNickName(String paNickName) {
        this.paNickName = paNickName;
    }

    public String getPaImId() {
        return paImId;
    }

    public void setPaImId(String paImId) {
        this.paImId = paImId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    /**
     * Builds one line listing fifteen fields in declaration order, wrapping String values in
     * single quotes; a null field prints as the word null inside those quotes.
     */
    @Override
    public String toString() {
        return "PatientEntity{" +
                "headImg='" + headImg + '\'' +
                ", realName='" + realName + '\'' +
                ", age='" + age + '\'' +
                ", diseases='" + diseases + '\'' +
                ", sexTxt='" + sexTxt + '\'' +
                ", status=" + status +
                ", patientId=" + patientId +
                ", relId=" + relId +
                ", isRead=" + isRead +
                ", letter='" + letter + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", selfDisease='" + selfDisease + '\'' +
                ", paNickName='" + paNickName + '\'' +
                ", paImId='" + paImId + '\'' +
                ", imId='" + imId + '\'' +
                '}';
    }
}
