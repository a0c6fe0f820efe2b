package com.galdenor.zydoctor.entity;

/**
 * The fields are public and have no accessors, so they are read and written directly. Tokens and
 * IDs are plain strings.
 */
public class LoginEntity {
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 用户昵称
	 */
	public String name;
	/**
	 * 用户手机号
	 */
	public String mobile;
	/**
	 * 用户登录token
	 */
	public String token;
	/**
	 * 0: 川派开方 1:新版本开方
	 */
	public int status;
	/**
	 * 控制处理跳转方式：
	 * 例
	 * ① 审核
	 * ② 用户首页
	 * ③ 审核失败
	 * <p>
	 * 挂号向导跳转
	 * 例
	 * ① 立即开方
	 * ② 申请处方
	 * ③ 追问视频
	 * <p>
	 * 消息中心跳转
	 * <p>
	 * 追问详情（查看前后）
	 */
	public String jumpType;
	/**
	 * 医生IMID
	 */
	public String imId;
	/**
	 * 1:普通，
	 * 2：有复诊，
	 * 3：补充诊断
	 * 4：有复诊，有补充诊断
	 * 机构端挂号弹窗标签
	 */
	public int funcFlag;
}
