/*
 * Plain holder for an entry's title and advertisement URL.
 */
package com.galvebex.adapter.discovery;

public class EntranceInfo {
	public String title,								//标题
					adv_url;										//URL
}
