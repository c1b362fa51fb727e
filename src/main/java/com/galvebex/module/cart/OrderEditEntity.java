/*
 * Order confirmation data: the address, per-store lists and totals. order_amount and
 * platform_coupons are doubles, while available_predeposit is a String.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;
import com.galvebex.module.address.addre;

import java.util.List;

// 确认订单实体
public class OrderEditEntity extends BaseModule {
    public addre address_info;
    // 可用预存款
    public String available_predeposit;
    public double order_amount;
    public List<OrderEditList> store_cart_list;
    public double platform_coupons;
}
