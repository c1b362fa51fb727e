/*
 * One gift tied to a goods item; every field, counts and stock included, is a String.
 */
package com.galvebex.module.cart;

public class GiftProduct
{
    public String gift_id;    //赠品ID
    public String goods_id;  //商品ID
    public String goods_commonid;  //商品公共ID
    public String gift_goodsid;     //赠品商品ID
    public String gift_goodsname;   //赠品商品名称
    /**
     * gift_goodsimage and goods_image_url are two separate image fields.
     */
    public String gift_goodsimage;  //赠品商品图片
    /**
     * gift_amount and goods_storage are text, so parse both before comparing a gift count with
     * stock.
     */
    public String gift_amount;  //赠品数量
    public String goods_storage;   //库存
    public String goods_image_url; // 图片地址

    /**
     * Prints all nine fields in declaration order, each quoted.
     */
    @Override
    public String toString() {
        return "GiftProduct{" +
                "gift_id='" + gift_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_commonid='" + goods_commonid + '\'' +
                ", gift_goodsid='" + gift_goodsid + '\'' +
                ", gift_goodsname='" + gift_goodsname + '\'' +
                ", gift_goodsimage='" + gift_goodsimage + '\'' +
                ", gift_amount='" + gift_amount + '\'' +
                ", goods_storage='" + goods_storage + '\'' +
                ", goods_image_url='" + goods_image_url + '\'' +
                '}';
    }
}
