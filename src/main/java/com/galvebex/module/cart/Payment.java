package com.galvebex.module.cart;

// 支付类型
public class Payment {
    // 支付类型
    public String payment_code;
    // 是否可选
    public int state;
    // 支付类型的名字
    public String payment_name;
}
