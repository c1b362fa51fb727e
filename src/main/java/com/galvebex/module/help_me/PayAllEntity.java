package com.galvebex.module.help_me;

/**
 * One payment option; val carries the method code as a String.
 */
public class PayAllEntity {
	public String id;
	public String name;
	public String val;
	
	/*"id": '支付方式ID'
	"name": '支付方式名称'
	"val": '支付方式'1（微信）、2（支付宝）、3（微信app）、4(微信浏览器外)']
	'''''''''返回上个页面附带数据'''''''''
	"pay_info": '支付信息'*/
}
