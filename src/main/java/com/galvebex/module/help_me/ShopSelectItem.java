package com.galvebex.module.help_me;

public class ShopSelectItem{
	public String id; //行业id
	public String name;// 行业名称
	/**
	 * Commission rate kept as text, so it must be parsed before any arithmetic.
	 */
	public String commission;// 佣金比例
}
