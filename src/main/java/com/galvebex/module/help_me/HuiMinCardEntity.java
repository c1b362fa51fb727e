package com.galvebex.module.help_me;

import java.util.List;

/**
 * Card list together with a flag saying whether another card may be bound.
 */
public class HuiMinCardEntity {
	public List<HuiMinCard> card_list;
	/**
	 * Defaults to false when absent, so binding stays off unless the payload enables it.
	 */
	public boolean can_bind;
	/*"card_list",
	"can_bind": '是否可以绑卡',
	"id": '编号',
	"card_number": '会员卡号'
	"card_back_number": '会员背面号码'
	"receive_time": '领取时间戳',
	"lose_time": '失效时间戳',
	"add_time": '插入时间戳',
	"receive_time_text": '领取时间 Y-m-d',
	"lose_time_text": '失效时间 Y-m-d',
	"state": '卡状态:1为未激活,2为激活']
	"state_desc": '状态:1为未激活,2为激活']*/
}
