/*
 * Groups a dosage name, an integer service rate and a memo with a list of MAPBAPBean items;
 * getList hands back the stored list itself, so a caller's changes to it show here too.
 */
package com.galdenor.zydoctor.entity;

import java.util.List;

public class JSONObject_MAPBAPBean {
	private String dosageName;
	private int serviceRate;
	private List<MAPBAPBean> list;
	private String memo;

	public String getDosageName() {
		return dosageName;
	}

	public void setDosageName(String dosageName) {
		this.dosageName = dosageName;
	}

	public int getServiceRate() {
		return serviceRate;
	}

	public void setServiceRate(int serviceRate) {
		this.serviceRate = serviceRate;
	}

	public List<MAPBAPBean> getList() {
		return list;
	}

	public void setList(List<MAPBAPBean> list) {
		this.list = list;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

}
