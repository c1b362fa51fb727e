/*
 * Cart result: an int cart_count, sum as text, and goods grouped per store.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

import java.util.List;

public class CartEntity extends BaseModule {
    //购物车数量
    public int cart_count;
    public String sum;
    // 产品列表
    public List<cartShop> cart_list;


}
