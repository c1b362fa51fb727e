package com.galvebex.module.help_me.order;

/**
 * Record of a cost-topping entry; the first three fields come from the response and the rest
 * mirror table columns.
 */
public class HelpBangFu {
	/*'''''返回'''''
	"points": '总成本',
	"recharge_fee": '充值',
	"helpcenter_proportion": '补足成本比例',

	'''''表字段'''''
	"id": '自增id',
	"member_id": '会员id',
	"order_id": '来源订单',
	"back_count": '返奖总次数',
	"last_back_time": '最后返奖时间',
	"state": '状态 1删除',
	"add_time": '新增时间',
	"change_points": '变动的成本'*/
	public Long tag;
	/**
	 * Total cost, a numeric value kept as text.
	 */
	public String points;
	public String recharge_fee;
	public String helpcenter_proportion;
	
	public String id;
	public String member_id;
	public String order_id;
	public String back_count;
	public String last_back_time;
	/**
	 * Per the field list, 1 marks the row as deleted.
	 */
	public int state;
	public String add_time;
	public String change_points;
}
