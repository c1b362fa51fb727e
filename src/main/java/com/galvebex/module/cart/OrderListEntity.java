/*
 * Order list result: order_group_list plus the inherited error.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

import java.util.List;

// 订单列表
public class OrderListEntity extends BaseModule {
    public List<OrderGroupList> order_group_list;
}
