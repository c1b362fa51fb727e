/*
 * Groups the data of an after-sale request: one goods item, its order, a goods list and the
 * selectable reasons; all four start null.
 */
package com.galvebex.module.cart.aftermarket;

import com.galvebex.module.BaseModule;

import java.util.List;

/**
 * 售后申请
 */

public class AfterMarketEntity extends BaseModule {
    public AfterMarketGoods goods;
    public AfterMarketOrder order;
    public List<AfterMarketGoods> goods_list;
    public List<AfterMarketReason> reason_list;
}
