package com.galvebex.module.me;

/**
 * 余额变动记录（预存款日志）的一条。All fields are kept as the strings the server sends.
 */
public class Assets {
    public String lg_desc;//变动说明
    public String lg_add_time_text;//变动时间
    /**
     * This is text. Parse it before comparing or summing amounts.
     */
    public String lg_av_amount;//可用金额变动
}
