package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

// 订单信息
public class OrderInfoEntity extends BaseModule {
    //订单信息
    public OrderInfo order_info;
}
