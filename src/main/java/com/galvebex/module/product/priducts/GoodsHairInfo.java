/*
 * Holds an area name, a boolean if_store flag with its text form if_store_cn, and a content
 * string.
 */
package com.galvebex.module.product.priducts;

import com.galvebex.module.BaseModule;

public class GoodsHairInfo extends BaseModule {
    public String area_name;
    public boolean if_store;
    public String if_store_cn;
    public String content;
}
