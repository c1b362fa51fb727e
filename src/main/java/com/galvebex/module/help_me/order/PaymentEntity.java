package com.galvebex.module.help_me.order;

import java.util.List;

/**
 * Payment method list; entries with state 2 are meant to be hidden.
 */
public class PaymentEntity {
	/*	"payment_list": [*/
	public List<Payment> payment_list;
	/*"payment_name": '统计方式',
	"state": '状态[1显示，2不显示]']*/
}
