/*
 * Holds a reply's numeric code, message and result string, with getters only and no setters or
 * constructor.
 */
package com.galdenor.zydoctor.entity;

public class ResultResponse {

	private int code;
	private String msg;
	private String result;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}

}
