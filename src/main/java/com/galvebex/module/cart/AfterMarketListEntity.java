/*
 * After-sales result: refund_list entries plus the inherited error.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

import java.util.List;

// 售后产品列表
public class AfterMarketListEntity extends BaseModule {
    public List<AfterMarketGroupList> refund_list;
}
