package com.galdenor.zydoctor.entity;

/**
 * An inquiry form (问诊单) a patient filled in, listed on the patient detail screen.
 */
public class DiagnoseTable {

    private String id;
    private String createTime;
    private String diseaseDesc;
    private String patientName;
    private int patientSex;
    private String patientAge;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDiseaseDesc() {
        return diseaseDesc;
    }

    public String getPatientName() {
        return patientName;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }
}
