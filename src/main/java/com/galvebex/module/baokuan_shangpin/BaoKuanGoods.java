/*
 * One listed goods item; goods_price is text, so parse it before arithmetic.
 */
package com.galvebex.module.baokuan_shangpin;

public class BaoKuanGoods
{
    /**
     * 商品id
     */
    public String goods_id;
    /**
     * 商品名称
     */
    public String goods_name;
    /**
     * 商品图片地址
     */
    public String goods_pic_url;
    /**
     * 商品价格
     */
    public String goods_price;

}
