package com.galvebex.module.help_me.order;

/**
 * Generated code record with the region where it was created.
 */
public class HelpUserCode {
	public String id; //自增id
	public String member_id; //会员编号
	public String role; //角色 invierter为邀请码
	public String add_time; // 添加时间
	/**
	 * "0" means the code never expires, so do not treat it as a timestamp.
	 */
	public String expiration_time; //0为永久
	public String province; //生成区域省
	public String city; //生成区域城市
	public String district; //生成区域区县
	public String town; //生成区域乡镇
	
	/*	"id": '自增id'
	"member_id": '会员编号'
	"role": '角色 invierter为邀请码'
	"add_time": '添加时间'
	"expiration_time": '0为永久'
	"province": '生成区域省'
	"city": '生成区域城市'
	"district": '生成区域区县'
	"town": '生成区域乡镇',*/
}
