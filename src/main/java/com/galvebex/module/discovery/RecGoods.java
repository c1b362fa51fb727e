/*
 * One recommended goods item. Every value, including prices, star rating, counts and flags such as
 * is_virtual or is_presell, is a String, so a flag check compares text and a numeric sort needs
 * parsing.
 */
package com.galvebex.module.discovery;

/**
 * 发现店铺首页 推荐商品
 */

public class RecGoods {
    public String goods_id;
    public String goods_name;
    public String goods_salenum;
    public String goods_image;
    public String goods_image_url;
    public String goods_marketprice;
    public String goods_price;
    public String have_gift;
    public String evaluation_good_star;
    public String evaluation_count;
    public String store_name;
    public String store_id;
    public String goods_addtime;
    public String group_flag;
    public String xianshi_flag;
    public String is_virtual;
    public String is_presell;
    public String is_fcode;
    public String sole_flag;
}
