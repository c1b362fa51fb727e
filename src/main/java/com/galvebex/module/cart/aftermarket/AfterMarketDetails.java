/*
 * Plain holder for one after-sale refund record; every field is a public String with no methods,
 * so ids, amounts, times and states are kept as text and callers must parse them.
 */
package com.galvebex.module.cart.aftermarket;

/**
 * 售后详情
 */

public class AfterMarketDetails {
    public String refund_id;
    public String order_id;
    public String order_sn;
    public String refund_sn;
    public String store_id;
    public String store_name;
    public String goods_id;
    public String reason_info;
    public String goods_img_360;
    public String goods_name;
    public String refund_amount;
    public String buyer_message;
    public String add_time;
    public String seller_state;
    public String admin_message;
    public String admin_state;
    public String seller_message;
}
