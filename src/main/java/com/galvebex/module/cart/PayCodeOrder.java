/*
 * Order submission result: whether payment follows, and amount as text.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

// 提交订单的结果
public class PayCodeOrder extends BaseModule {
    // 是否需要支付
    public boolean need_pay;
    public String amount;
}
