/*
 * Holds four boolean flags returned by the server, one for each message type.
 */
package com.galvebex.ui.home;

/**
 * 消息 类型返回
 */
public class IsMessagesVo {
    public boolean type1;
    public boolean type2;
    public boolean type3;
    public boolean type4;
}
