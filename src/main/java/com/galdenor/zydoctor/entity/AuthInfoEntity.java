/*
 * Carries a doctor's qualification-review data: real name, two qualification images each with a
 * full and a small URL, the title code and text, the review status and a refusal reason. hasNull
 * is the only logic and it checks just four of these fields. The text setter is named setTitleText
 * while its getter is getTitleTxt, so code that pairs accessors by name must use both spellings.
 */
package com.galdenor.zydoctor.entity;

import android.text.TextUtils;

public class AuthInfoEntity {

    private String realName;

    /**
     * hasNull requires this full-size URL, while the small URL beside it is not checked.
     */
    private String qualificationImgUrl1;
    private String qualificationSmallImgUrl1;

    private String qualificationImgUrl2;
    private String qualificationSmallImgUrl2;

    /**
     * 职称类型
     */
    private String title;
    /**
     * 职称描述
     */
    private String titleTxt;

    /**
     * 审核状态
     * 0-审核成功
     * 2-审核拒绝
     */
    private int status;

    /**
     * 审核拒绝原因
     */
    private String refuseReason;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getQualificationImgUrl1() {
        return qualificationImgUrl1;
    }

    public void setQualificationImgUrl1(String qualificationImgUrl1) {
        this.qualificationImgUrl1 = qualificationImgUrl1;
    }

    public String getQualificationSmallImgUrl1() {
        return qualificationSmallImgUrl1;
    }

    public void setQualificationSmallImgUrl1(String qualificationSmallImgUrl1) {
        this.qualificationSmallImgUrl1 = qualificationSmallImgUrl1;
    }

    public String getQualificationImgUrl2() {
        return qualificationImgUrl2;
    }

    public void setQualificationImgUrl2(String qualificationImgUrl2) {
        this.qualificationImgUrl2 = qualificationImgUrl2;
    }

    public String getQualificationSmallImgUrl2() {
        return qualificationSmallImgUrl2;
    }

    public void setQualificationSmallImgUrl2(String qualificationSmallImgUrl2) {
        this.qualificationSmallImgUrl2 = qualificationSmallImgUrl2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleText(String titleTxt) {
        this.titleTxt = titleTxt;
    }

    /**
     * An object whose status was never set returns 0, which the field doc lists as success.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    /**
     * 是否存在空的项
     */
    public boolean hasNull() {
        // TextUtils.isEmpty is true for null and for a zero-length string but not for spaces, so
        // with the other three set and titleTxt equal to "" this returns true, while titleTxt " "
        // makes it return false.
        return TextUtils.isEmpty(realName) || TextUtils.isEmpty(titleTxt) || TextUtils.isEmpty(qualificationImgUrl1) || TextUtils.isEmpty(qualificationImgUrl2);
    }
}
