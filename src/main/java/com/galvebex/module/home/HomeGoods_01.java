/*
 * Titled goods group with a current_time string and HomeProduct2 items.
 */
package com.galvebex.module.home;

import com.galvebex.module.BaseModule;

import java.util.List;

public class HomeGoods_01 extends BaseModule {
	public String title;
	public String current_time;
	public List<HomeProduct2> item;
}
