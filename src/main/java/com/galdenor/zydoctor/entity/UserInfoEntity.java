/*
 * Holds the doctor's profile as parsed. Every field can be read, but only firstFee and repeatFee
 * have setters, so they are the only values that can be changed on a built object. The address is
 * kept twice, as ids and as display names, in separate fields.
 */
package com.galdenor.zydoctor.entity;

/**
 * The doctor's profile (doctor.detail). Fees are whole yuan as text; infoFlag 2 = profile
 * complete; nickName is the bound WeChat name.
 */
public class UserInfoEntity {

    private String headImgUrl;
    private String realName;
    private String titleName;
    private String sexTitle;
    private String birthDate;
    private String departmentName;
    private String detailAddr;
    private String majorDisease;
    private String selfDisease;
    private String breif;
    /**
     * These are the ids of the address area, and provinceName, cityName and regionName hold the
     * names to show. Nothing in this class keeps the two sets in step, so changing one does not
     * update the other.
     */
    private String provinceId;
    private String cityId;
    private String regionId;
    private String provinceName;
    private String cityName;
    private String regionName;
    /**
     * The fee is stored as text, not as a number, for example "30"; callers must parse it before
     * doing any arithmetic.
     */
    private String firstFee;
    private String repeatFee;
    /**
     * Compared against 2: any other value means the profile is not yet complete.
     */
    private int infoFlag;
    private String nickName;
    private String patientQrcodeUrl;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getRealName() {
        return realName;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getSexTitle() {
        return sexTitle;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getMajorDisease() {
        return majorDisease;
    }

    public String getSelfDisease() {
        return selfDisease;
    }

    public String getBreif() {
        return breif;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getFirstFee() {
        return firstFee;
    }

    /**
     * Stores the text exactly as given, with no check that it is a whole number.
     */
    public void setFirstFee(String firstFee) {
        this.firstFee = firstFee;
    }

    public String getRepeatFee() {
        return repeatFee;
    }

    public void setRepeatFee(String repeatFee) {
        this.repeatFee = repeatFee;
    }

    public int getInfoFlag() {
        return infoFlag;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPatientQrcodeUrl() {
        return patientQrcodeUrl;
    }
}
