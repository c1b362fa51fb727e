package com.galvebex.module.cart;

import java.util.List;

/**
 * Most amounts are strings, while shipping_fee is a double.
 */
public class OrderInfo {
    // 订单编号
    public String order_id;
    // 订单编号
    public String order_sn;
    // 店铺id
    public String store_id;
    // 订单留言
    public String order_message;
    // 付款单号
    public String pay_sn;
    // 付款方式
    public String payment_name;
    // 商店名称
    public String store_name;
    // 付款时间
    public String payment_time;
    // 待付款
    public String wait_pay;
    //订单状态
    public String state_desc;
    //订单操作
    public String order_operation;
    //运费
    public double shipping_fee;
    //商品列表
    public List<EvaluateProduct> goods_list;
    /**
     * A string amount; parse it before doing any arithmetic.
     */
    public String platform_coupons_amount;
    //产品赠品
    public List<GiftProduct> zengpin_list;
    //促销信息
    public String promotion_desc;
    // 收货人
    public String reciver_name;
    //订单总价
    public String order_amount;
    // 退货操作
    public boolean if_refund_cancel;
    // 实付款
    public String real_pay_amount;
    //收货人号码
    public String reciver_phone;
    // 收获地址
    public String reciver_addr;
    //下单时间
    public String add_time;
    //发货时间
    public String shipping_time;
    //预存款抵扣
    public String pd_amount;
    //完成时间
    public String finnshed_time;
}
