package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

// 支付详情
public class OrderPayEntity extends BaseModule {
    // 支付信息
    public OrderPay pay_info;
}
