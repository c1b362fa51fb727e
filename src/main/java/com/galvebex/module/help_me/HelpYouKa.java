package com.galvebex.module.help_me;

import java.io.Serializable;

/**
 * Card application record; type is an int while state stays a String, so each needs its own kind
 * of comparison.
 */
public class HelpYouKa implements Serializable {
	public String id; //申请编号
	public String name; //申请人姓名
	public int type; //卡类型 1为移动，2为移动联通
	public String mobile; // 申请手机号
	public String card_number; // 申请卡号
	public String time; // 申请时间 时间戳
	/**
	 * Unlike HelpTiXian, 0 is a valid state here, awaiting payment, before 1 awaiting review.
	 */
	public String state; //代付款 状态0为待付款，1为待审核,10为已完成,20为审核失败']
	public String member_id;
}
