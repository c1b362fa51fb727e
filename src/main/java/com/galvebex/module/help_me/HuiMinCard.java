/*
 * Serializable record for one member card; every field is a public String, including ids,
 * timestamps and state, so callers compare or parse them as text.
 */
package com.galvebex.module.help_me;

import java.io.Serializable;

public class HuiMinCard implements Serializable {
	public String id;
	public String card_number;
	public String card_back_number;
	public String receive_time;
	public String lose_time;
	public String add_time;
	public String receive_time_text;
	public String lose_time_text;
	public String state; //卡状态:1为未激活,2为激活']
	public String state_desc;
	public String member_id;
}
