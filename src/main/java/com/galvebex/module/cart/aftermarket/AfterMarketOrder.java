/*
 * The order an after-sale request refers to; order_amount and the ids are text, not numbers.
 */
package com.galvebex.module.cart.aftermarket;

/**
 * 售后申请 - 订单
 */

public class AfterMarketOrder {
    public String order_id;
    public String order_sn;
    public String store_id;
    public String store_name;
    public String order_amount;
    public String order_type;
}
