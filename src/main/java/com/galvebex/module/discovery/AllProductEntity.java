/*
 * A page of RecGoods with goods_list_count held apart, so the count is not tied to the list size.
 */
package com.galvebex.module.discovery;

import com.galvebex.module.BaseModule;

import java.util.List;

public class AllProductEntity extends BaseModule {
    public List<RecGoods> goods_list;
    public int goods_list_count;
}
