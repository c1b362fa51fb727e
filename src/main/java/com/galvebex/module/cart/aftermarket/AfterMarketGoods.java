/*
 * One item that can be put in an after-sale request; prices, quantity and ids are held as Strings,
 * so any arithmetic needs parsing first.
 */
package com.galvebex.module.cart.aftermarket;

/**
 * 售后申请 - 售后商品
 */

public class AfterMarketGoods {
    public String order_goods_id;
    public String goods_id;
    public String goods_name;
    public String goods_type;
    public String goods_pay_price;
    public String goods_price;
    public String goods_num;
    public String goods_img_360;
    public String store_id;
    public String goods_spe;
}
