/*
 * Holds one VIP upgrade offer: title, tag and fee as strings, plus an int upgrade flag.
 */
package com.galvebex.module.help_me;

public class MeUpVip {
	public String title;
	public String tag;
	public String fee;
	public int upgrade; //是否可以升级：1可以升级VIP 2不能
}
