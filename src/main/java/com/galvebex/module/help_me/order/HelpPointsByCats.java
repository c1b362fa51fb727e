package com.galvebex.module.help_me.order;

/**
 * Earnings totals kept as preformatted Strings.
 */
public class HelpPointsByCats {
	public String day_total; //今日总收益
	public String total;//总收益
	/*	"day_total": '今日总收益', '积分', '消费', '收益'
	"total": '总收益'*/
}
