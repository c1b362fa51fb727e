/*
 * Review form data: the ordered goods plus their store's info.
 */
package com.galvebex.module.cart;

import com.galvebex.module.BaseModule;

import java.util.List;

// 评论
public class EvaluateEntity extends BaseModule {
    // 产品列表
    public List<EvaluateProduct> order_goods;
    public EvaluateShop store_info;
}
