package com.galvebex.module.help_me;

import java.io.Serializable;

/**
 * Application record for a withdrawal; every field is a String, so state codes such as 1, 10, 20
 * and 30 must be compared as text.
 */
public class HelpTiXian implements Serializable {
	public String id; //申请编号
	public String name; //申请人姓名
	public String bank; //申请银行
	public String card_number; // 银行账号
	public String time; // 申请时间 时间戳
	public String state; //申请状态 状态:1为待审核,10为审核通过,20为审核失败,30为付款成功']
	/**
	 * Owner of this application, kept beside the applicant name.
	 */
	public String member_id;
}
