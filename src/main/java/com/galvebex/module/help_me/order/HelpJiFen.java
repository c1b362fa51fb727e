package com.galvebex.module.help_me.order;

/**
 * One points ledger line; type 1 is valid and 0 is invalid.
 */
public class HelpJiFen {
	public Long tag;

	public String id; //自增id',
	public String user_name;// 操作用户',
	public String member_id;//:会员id']
	public int type;//:1有效 0无效']
	/**
	 * "1" means total points and "2" means available points.
	 */
	public String types;//:1为总积分，2为可用积分
	public String time;//:添加操作时间']
	public String note;// 积分备注 ',
	public String points;// 积分变动记录',
	public String change_points;// 变动后的积分记录',
	public String order_id;//':当为%d时表示来源于订单编号']
}
