/*
 * One product summary: id, name, current price and image, all held as strings.
 */
package com.galvebex.module.home;

public class HomeProduct {
    public String goods_id;
    public String goods_name;
    public String goods_promotion_price; //现价
    public String goods_image;//图片
}
