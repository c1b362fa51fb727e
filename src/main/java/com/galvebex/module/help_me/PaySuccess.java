package com.galvebex.module.help_me;

/**
 * Result of a payment request; only the order id is mapped here.
 */
public class PaySuccess {
	public String order_id;
	
	/*	"order_id": '订单编号'
	"alipay":'支付宝支付参数',
	"wxpay": '微信支付参数' */
}
