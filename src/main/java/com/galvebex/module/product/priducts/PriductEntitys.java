/*
 * Aggregate for a goods detail: image, GoodInfo, evaluations, GoodsHairInfo, recommended goods,
 * StoreProduct, gift list, favourite flag, spec map and coupon text.
 */
package com.galvebex.module.product.priducts;

import com.galvebex.module.BaseModule;
import com.galvebex.module.cart.GiftProduct;

import java.util.List;
import java.util.Map;

public class PriductEntitys extends BaseModule {

    public String goods_image;

    public GoodInfo goods_info;

    public List<Geval> goods_eval_list;

    public GoodsHairInfo goods_hair_info;//卖家发货信息

    public List<CommendGoods> goods_commend_list;

    public StoreProduct store_info;//店铺信息

    public List<GiftProduct> gift_array;
    /**
     * This flag is false until something assigns it.
     */
    public boolean is_favorate;//判断用户是否收藏商品

    public Map<String, String> spec_list;

    public String platform_coupons;
}
