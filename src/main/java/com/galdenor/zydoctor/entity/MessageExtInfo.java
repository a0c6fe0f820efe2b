/*
 * Carries the extension fields attached to a message, every one held as a String, so the listed
 * codes such as msg_table and msg_role arrive as text and must be compared as strings. No field is
 * validated or given a default, so anything missing reads null. The ddgy_msgid field has two
 * accessor pairs that differ only in the case of the final letter.
 */
package com.galdenor.zydoctor.entity;

public class MessageExtInfo {
	private String ddgy_fun;//动作类型 系统通知:safir
	private String ddgy_msgid;//信息id
	private String msg_intgId;//电子处方ID
	private String msg_type;//消息类型
	private String msg_table;//区分消息来源类型 1：的点陪诊 2：医药知识库 3：话题圈 4：官网新消息 5：知识库推送消息 6：知识库推送未读统计消息 9：元神通知消息 10：元神跳转小程序消息 11:官网首页弹窗消息 12:化验单消息
	private String msg_url;//话题圈id
	private String msg_role;//1:医生2:患者
	private String msg_preId;//处方id
	private String em_at_list;//群聊@全体has_atall   单个全体@：all
	private String type;
	private String sysContentTxt;//系统通知自定义内容 获取中
	private String sysFlg;//消息标识 NOTE_FL:接收方为患者，NOTE_DR：接收方为医生
	private String source;

	public void setDdgy_fun(String ddgy_fun) {
		this.ddgy_fun = ddgy_fun;
	}

	public String getDdgy_fun() {
		return ddgy_fun;
	}

	/**
	 * This pair and setDdgy_msgid/getDdgy_msgid below read and write the same field, so a value
	 * set through one is returned by the other.
	 */
	public void setDdgy_msgId(String ddgy_msgid) {
		this.ddgy_msgid = ddgy_msgid;
	}

	public String getDdgy_msgId() {
		return ddgy_msgid;
	}

	public void setSysContentTxt(String sysContentTxt) {
		this.sysContentTxt = sysContentTxt;
	}

	public String getSysContentTxt() {
		return sysContentTxt;
	}

	public void setDdgy_msgid(String ddgy_msgid) {
		this.ddgy_msgid = ddgy_msgid;
	}

	public String getDdgy_msgid() {
		return ddgy_msgid;
	}

	public String getMsg_intgId() {
		return msg_intgId;
	}

	public void setMsg_intgId(String msg_intgId) {
		this.msg_intgId = msg_intgId;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_table() {
		return msg_table;
	}

	public void setMsg_table(String msg_table) {
		this.msg_table = msg_table;
	}

	public String getMsg_url() {
		return msg_url;
	}

	public String getMsg_role() {
		return msg_role;
	}

	public void setMsg_role(String msg_role) {
		this.msg_role = msg_role;
	}

	public String getMsg_preId() {
		return msg_preId;
	}

	public void setMsg_preId(String msg_preId) {
		this.msg_preId = msg_preId;
	}

	public String getEm_at_list() {
		return em_at_list;
	}

	public void setEm_at_list(String em_at_list) {
		this.em_at_list = em_at_list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Writes the same msg_url field that getMsg_url above reads.
	 */
	public void setMsg_url(String msg_url) {
		this.msg_url = msg_url;
	}

	public String getSysFlg() {
		return sysFlg;
	}

	public void setSysFlg(String sysFlg) {
		this.sysFlg = sysFlg;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
