/*
 * Serializable result holding pay_sn and payment_code plus the inherited error.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

import java.io.Serializable;

public class BuyCommit extends BaseModule implements Serializable
{
    public String pay_sn;
    // 支付类型
    public String payment_code;
}
