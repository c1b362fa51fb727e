package com.galvebex.module.help_me.order;

import com.galvebex.module.Level;

import java.util.List;

/**
 * Order detail screen; content and order_desc are lists of label/value rows drawn as given.
 */
public class HelpOrderDetails {
	public String title;//订单详情 : '订单详情',
	public boolean show_delivery;//' : 是否显示配送 false',
	public String type;//' : 订单状态文字描述 待付款',
	public List<Level> content;
	public String note;//' : '套餐',
	public String order_sn;//' : '35463',
	public String pay_type;
	public String add_time;//' : '订单日期 2016-11-05 13:00:34',
	public String return_time;//' : '订单返还时间',
	public List<Level> order_desc;
	/**
	 * Already formatted for display with the currency sign, so it is not a number to parse.
	 */
	public String order_fee;//' : '实付款：￥ 1326.00',
	public String message_id;//' : '备注','dst_sy': '收益分配比例',',
	/**
	 * 0 means awaiting payment; the displayed wording comes from type.
	 */
	public int state;//' : '订单状态 0待支付',
	
	/*[dingdan:]
	[
	"title": '订单详情 : '订单详情',
	"show_delivery": '是否显示配送 false',
	"type": '订单状态文字描述 待付款',
	"content": [
	'''''content''''
	"title": '订单编号',
	"val": '90969',
	"isbtn_value": '复制'
	"isbtn_action": 'method',
	"isbtn_ios": 'copy_number()',
	"isbtn_android": 'copy_number()',
	"note": '套餐',
	"order_sn": '35463',
	"pay_type": ''*/
}
