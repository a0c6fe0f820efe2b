package com.galdenor.zydoctor.entity;

/**
 * Patient data of the last inquiry (interrogation.lastrecord) used to prefill a new prescription.
 */
public class DefaultPatientInfo {

    private String patientName;
    private String patientAge;
    private int patientSex;
    private String diagnosisResult;

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }
}
