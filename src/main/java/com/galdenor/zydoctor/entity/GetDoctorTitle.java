/*
 * Holds a doctor's title code as an int, its text and the limitJudge flag; a flag never set reads
 * 0, which its doc treats as no limit.
 */
package com.galdenor.zydoctor.entity;

public class GetDoctorTitle {
	/**
	 * 职称
	 */
	private int title;
	/**
	 * 职称描述
	 */
	private String titleTxt;
	/**
	 * 是否需要限制超级中医师 # 1:需要限制，0：不需限制
	 */
	private int limitJudge;

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public String getTitleTxt() {
		return titleTxt;
	}

	public void setTitleTxt(String titleTxt) {
		this.titleTxt = titleTxt;
	}

	public int getLimitJudge() {
		return limitJudge;
	}

	public void setLimitJudge(int limitJudge) {
		this.limitJudge = limitJudge;
	}

}
