package com.galvebex.module;

import java.io.Serializable;

/**
 * Serializable so it can travel in intent extras; state and tag are numeric codes stored as
 * strings.
 */
public class Messages implements Serializable{

	//消息id
	public String id;
	//消息标题
	public String title;
	//消息内容
	public String content;
	//消息内容url
	public String url;
	//消息状态 0未读 1已读
	public String state;
	//消息类型0站内 1站内+邮件 2站内+短信
	public String tag;
	//消息时间
	public String add_time;
}
