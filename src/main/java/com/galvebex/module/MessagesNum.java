/*
 * Serializable holder for the unread count, which is kept as a String.
 */
package com.galvebex.module;

import java.io.Serializable;

public class MessagesNum implements Serializable
{
	/**
	 * 未读消息的数量
	 */
	public String num;
}
