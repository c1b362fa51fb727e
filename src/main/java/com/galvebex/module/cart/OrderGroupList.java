package com.galvebex.module.cart;

import java.util.List;

// 订单列表中的订单信息
public class OrderGroupList {
    // 订单编号
    public String order_id;
    // 店铺id
    public String store_id;
    // 订单编号
    public String order_sn;
    /**
     * A string flag, unlike the int refund field on EvaluateProduct.
     */
    public String refund;
    // 商品数量
    public String goods_amount;
    // 商店名称
    public String store_name;
    // 订单操作
    public String order_operation;
    // 订单状态
    public String state_desc;
    // 订单总价
    public String order_amount;
    // 运费
    public double shipping_fee;
    // 付款单号
    public String pay_sn;
    // 付款方式
    public String payment_name;
    // 订单产品列表
    public List<cartProduct> extend_order_goods;
}
