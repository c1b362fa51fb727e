/*
 * Payment details with the available payment types. pay_amount and member_available_pd are
 * doubles; payed_amount and member_available_rcb are Strings.
 */
package com.galvebex.module.cart;

import java.util.List;

// 支付详情
public class OrderPay {
    public String payed_amount;
    public String pay_sn;
    public double pay_amount;
    // 支付类型列表
    public List<Payment> payment_list;
    public String member_available_rcb;
    public double member_available_pd;
    public boolean member_paypwd;
    //可用的消费积分
    public double member_available_helpcenterPoint;
    
}
