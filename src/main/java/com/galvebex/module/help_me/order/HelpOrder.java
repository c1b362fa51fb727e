package com.galvebex.module.help_me.order;

/**
 * One order row; state and type are int codes and pay_type is a String code.
 */
public class HelpOrder {
	public Long tag;
	public String id;// 订单表主键
	public String order_sn;// 订单表编号
	public String member_id;// 为订单会员id
	public String order_fee;// 订单总金额
	public String note;// 订单备注
	public String order_desc;// '订单描述
	public String pay_type;// '支付方式(1:在线支付,2:货到付款)',
	/**
	 * 1 is not among the listed states, so a mapping from these codes needs a fallback.
	 */
	public int state;// '订单状态(0:已取消,2:消费券未消费,3:待核销,4:已核销)
	/**
	 * 3 is not a listed type.
	 */
	public int type;// '订单类型1：普通订单2：VIP升级订单4：虚拟订单5：刷卡付款
	public String add_time;// 添加时间
	public String return_order_sn;// 备用：订单取消后的信息返回
	public String return_time;// 订单返还时间

	/*dangqian': [
	"tag": '订单标记',
	"id": '订单表主键',
	"order_sn": '订单表编号',
	"member_id": '为订单会员id'
	"order_fee": '订单总金额',
	"note": '订单备注',
	"order_desc": '订单描述
	"pay_type": '支付方式(1:在线支付,2:货到付款)',
	"state": '订单状态(0:已取消,2:消费券未消费,3:待核销,4:已核销)
	"type": '订单类型1：普通订单2：VIP升级订单4：虚拟订单5：刷卡付款
	"add_time": '添加时间',
	"return_order_sn": '备用：订单取消后的信息返回',
	"return_time": '订单返还时间'*/
}
