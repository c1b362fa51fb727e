package com.galvebex.module.help_me.order;

/**
 * One invited user shown in the invitation list.
 */
public class InviteCode {
	public int user_level; //用户等级
	public String user_name; //用戶名称
	public String member_mobile;//会员手机
	public String register_time;//注册时间
	public String member_id;//用戶id
}
