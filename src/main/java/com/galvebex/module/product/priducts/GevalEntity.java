/*
 * Wraps goods_eval_list, a list of Geval entries, with BaseModule's inherited members.
 */
package com.galvebex.module.product.priducts;

import com.galvebex.module.BaseModule;

import java.util.List;

public class GevalEntity extends BaseModule {
    public List<Geval> goods_eval_list;
}
