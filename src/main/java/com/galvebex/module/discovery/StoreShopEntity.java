/*
 * Store home data: recommended goods, the store header and a separate int count that defaults to 0
 * and is not tied to the list size.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

import java.util.List;

public class StoreShopEntity extends BaseModule {
    public List<RecGoods> rec_goods_list;
    public StoreInfo store_info;
    public int rec_goods_list_count;
}
