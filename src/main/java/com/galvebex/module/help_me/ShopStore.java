package com.galvebex.module.help_me;

/**
 * Review status of a store application.
 */
public class ShopStore {
	public String add_time; //申请时间
	public String examine_time;// 审核时间
	/**
	 * 10 means the review succeeded.
	 */
	public int state;// 审核状态
	public String msg; //审核描述
	
	/*	"add_time": '申请时间'
	"examine_time": '审核时间'
	"state": '审核状态【10为成功】',
	"msg": '审核描述' */
}
