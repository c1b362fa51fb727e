/*
 * Detail record for one goods item: sale count, prices, purchase limits, coupon flag, evaluation
 * count and specification data. toString leaves out goods_salenum, down_price, lower_limit,
 * upper_limit, xs_time, cart and remark.
 */
package com.galvebex.module.product.priducts;

import java.util.List;

public class GoodInfo {

    public int goods_salenum;
    public String goods_id;
    public String goods_name;
    public String goods_jingle;
    public String goods_price;
    public String down_price;
    public boolean voucher;//优惠券标志
    public String gcgx_type;//传染病标志
    /**
     * Both limits are 0 until something assigns them, and no code here compares one with the
     * other.
     */
    public int lower_limit;//最小购买量
    public int upper_limit;//最大购买量
    public String xs_time;//剩余时间

    /**
     * These two prices are doubles, while goods_price and down_price are strings, so comparing
     * them means parsing the strings first.
     */
    public double gcgx_price;//传染病价格
    public double gcgx_line_through_price;

    public int evaluation_count;//评价总数
    /**
     * This flag is an int rather than a boolean, and it is 0 until something assigns it.
     */
    public int cart;//是否是跨境商品


    /**
     * spec holds a flat list of items, while spec_detail groups items under each SpecificationKey
     * through its specValues list.
     */
    public List<SpecificationItem> spec;

    public List<SpecificationKey> spec_detail;

    public String remark;

    @Override
    public String toString() {
        // Both lists print through their own toString, so nested SpecificationItem and
        // SpecificationKey text appears inline.
        return "GoodInfo{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_jingle='" + goods_jingle + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", voucher=" + voucher +
                ", gcgx_type='" + gcgx_type + '\'' +
                ", gcgx_price=" + gcgx_price +
                ", gcgx_line_through_price=" + gcgx_line_through_price +
                ", evaluation_count=" + evaluation_count +
                ", spec=" + spec +
                ", spec_detail=" + spec_detail +
                '}';
    }
}
