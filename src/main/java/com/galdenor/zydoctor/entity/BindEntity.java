/*
 * Pairs a prescription ID with the extral count, both given to the constructor and replaceable by
 * setters; both stay strings and are never parsed or checked.
 */
package com.galdenor.zydoctor.entity;

public class BindEntity {
	private String prescriptionId;// 处方ID
	private String extral;// 次数

	public BindEntity(String prescriptionId, String extral) {
		this.prescriptionId = prescriptionId;
		this.extral = extral;
	}

	public void setPrescriptionId(String prescriptionId) {
		this.prescriptionId = prescriptionId;
	}

	public String getPrescriptionId() {
		return prescriptionId;
	}

	public void setExtral(String extral) {
		this.extral = extral;
	}

	public String getExtral() {
		return extral;
	}

}
