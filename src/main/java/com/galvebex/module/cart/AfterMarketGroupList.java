/*
 * One refund entry in the after-sales list, with order and store data and its goods as cartProduct
 * items.
 */
package com.galvebex.module.cart;

import java.util.List;

// 售后列表中的订单信息
public class AfterMarketGroupList {
    // 退款编号
    public String refund_id;
    public String seller_state_v;
    // 店铺id
    public String store_id;
    // 订单编号
    public String order_id;
    // 商品数量
    public String goods_amount;
    // 商店名称
    public String store_name;
    // 订单总价
    public String order_amount;

    public String pay_sn;

    public String order_sn;
    //申请时间
    public String add_time;
    //订单状态
    public String state_desc;
    //退款状态
    public String admin_state;
    /**
     * shipping_fee is the only double; fields such as order_amount and goods_amount are Strings.
     */
    public double shipping_fee;
    public String admin_state_v;
    public String payment_name;
    public String refund_sn;
    public String refund;
    public String order_operation;
    public String seller_state;
    //订单产品列表
    public List<cartProduct> goods_list;
}
