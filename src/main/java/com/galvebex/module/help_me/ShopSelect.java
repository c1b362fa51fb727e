package com.galvebex.module.help_me;

import java.util.List;

/**
 * Wraps the industry list offered when choosing a store category.
 */
public class ShopSelect {

	public List<ShopSelectItem> industry_list;
	/*	"industry_list": [
		'''''''返回父元素'''''''
		"id": '行业id'
		"name": '行业名称'
		"commission": '佣金比例']*/
}
