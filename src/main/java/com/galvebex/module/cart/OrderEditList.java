/*
 * One store's part of the confirmation: freight as a double, goods and store totals as Strings,
 * its goods and a Voucher.
 */
package com.galvebex.module.cart;

import java.util.List;

public class OrderEditList {
    //店铺id
    public String store_id;
    // 商店名字
    public String store_name;
    // 运费
    public double store_freight;
    // 进货单总原价
    public String store_goods_total;
    //进货单总金额
    public String store_total;
    // 商品列表
    public List<cartProduct> goods_list;
    // 代金券
    public Voucher store_voucher_info;
}
