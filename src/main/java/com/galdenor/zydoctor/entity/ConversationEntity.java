/*
 * A data holder for one conversation row. Every field is read-only through its getter except
 * unReadCount, which has the only setter so its value can be replaced after the object is built.
 */
package com.galdenor.zydoctor.entity;

/**
 * One conversation of the doctor with a patient (doctor.chat.list). unReadCount is not sent by
 * the server: the list copies it from the IM conversation.
 */
public class ConversationEntity {

    private String paId;
    private String paImId;
    private String patientName;
    private String patientHeadImg;
    private String gender;
    private String age;
    private int yzId;
    private String doctorImId;
    private String doctorHeadImg;
    private String doctorName;
    /**
     * Starts at 0, the int default, until setUnReadCount is called.
     */
    private int unReadCount;

    public String getPaId() {
        return paId;
    }

    public String getPaImId() {
        return paImId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientHeadImg() {
        return patientHeadImg;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public int getYzId() {
        return yzId;
    }

    public String getDoctorImId() {
        return doctorImId;
    }

    public String getDoctorHeadImg() {
        return doctorHeadImg;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Stores the count as given, with no range check; a negative value would be kept as is.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
