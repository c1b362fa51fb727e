/*
 * Pairs a store's goods class tree, made of StoreGoodsList entries, with its StoreInfo.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

import java.util.List;

public class StoreGoodsEntity extends BaseModule {
    public List<StoreGoodsList> store_goods_class;
    public StoreInfo store_info;
}
