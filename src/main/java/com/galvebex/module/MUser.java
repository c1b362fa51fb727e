package com.galvebex.module;

/**
 * A response body for the logged-in user; have_paypwd defaults to false when the field is absent.
 */
public class MUser extends BaseModule {
	// 用户编号
	public String userid;
	// 用户手机号码
	public String mobile;
	// 用户昵称
	public String username;
	// 帐户编号
	public String account_id;
	// token
	public String token;
	public String araver;
	// key
	public String key;
	// 标记
	public String flag;
	//是否有支付密码
	public boolean have_paypwd;
}
