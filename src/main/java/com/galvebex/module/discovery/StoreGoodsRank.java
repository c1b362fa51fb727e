/*
 * Ranked goods as a list of RecGoods, the same item type AllProductEntity uses.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

import java.util.List;

public class StoreGoodsRank extends BaseModule {
    public List<RecGoods> goods_list;
}
