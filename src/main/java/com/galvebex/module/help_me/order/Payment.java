package com.galvebex.module.help_me.order;

/**
 * One payment method; state decides whether it is offered.
 */
public class Payment {
	public String payment_code; //支付方式编码
	public String payment_name; //支付方式名称
	public int state;//是否支持的
	
	/*	"payment_code": '9',
				     "payment_name": '统计方式',
				     "state": ''*/
}
