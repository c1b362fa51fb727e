package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

// 购物车数量实体
public class CartNumEntity extends BaseModule {
    // 购物车数量
    public int cart_count;
}
