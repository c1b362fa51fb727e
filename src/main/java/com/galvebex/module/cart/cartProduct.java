package com.galvebex.module.cart;

import java.util.List;

/**
 * goods_price and goods_num are numeric, but goods_total is a string.
 */
public class cartProduct {

    public double goods_price;    //商品单价
    public String is_fcode;    //是否是F码商品
    public String book_down_payment;        // 预定商品定金
    public String goods_id;        //商品id
    public String goods_name;    //商品名称
    public int goods_num;    //购买数量
    public String cart_id;
    public String store_id;
    public String store_name;
    public String buyer_id;

    public String is_chain;     // 是否门店自提商品
    public String book_down_time;       // 预定商品付定金时间  预定商品需要
    public String book_final_payment ;      // 预定商品尾款
    public String is_book;      // 是否预定商品
    public String goods_img_360;    //商品图片分割url
    public String goods_image_url;  // 图片路径
    public String goods_storage;    //商品库存
    // 商品规格
    public String goods_spec;

    public String goods_total;    //商品总价
    public String goods_freight ;// 运费
    public List<GiftProduct> gift_list ;//赠品列表
    public String have_gift ;// "是否赠品，1-是,0-否",
    public String goods_vat ;//": "是否开增值发票，1是，0否",
    public String goods_storage_alarm;

    // 是否被选中
    public boolean isCheck;
    /**
     * A double subsidy price paired with the string flag on the next line.
     */
    public double gcgx_price;//":"国补价格",
    public String gcgx_type;//":"是否支持国补创新标，0 或1",
}
