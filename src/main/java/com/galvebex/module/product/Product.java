/*
 * Mutable goods record that keeps every value as a string, including prices, category ids and
 * browse-time fields. toString renders all sixteen fields in declaration order, each in the form
 * name='value'.
 */
package com.galvebex.module.product;

public class Product {
    public String goods_id;
    public String goods_name;
    /**
     * Prices here are strings, so any arithmetic must parse them first and cope with null or
     * non-numeric text.
     */
    public String goods_promotion_price;
    public String goods_promotion_type;
    public String goods_marketprice;
    public String goods_price;
    public String goods_image;
    public String store_id;
    public String gc_id;
    public String gc_id_1;
    public String gc_id_2;
    public String gc_id_3;
    public String browsetime;
    public String goods_image_url;
    public String browsetime_day;
    public String browsetime_text;

    @Override
    public String toString() {
        // A null field is printed as the word null inside the quotes, for example
        // goods_name='null', so the output cannot tell a null field from the text "null".
        return "Product{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_promotion_price='" + goods_promotion_price + '\'' +
                ", goods_promotion_type='" + goods_promotion_type + '\'' +
                ", goods_marketprice='" + goods_marketprice + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_image='" + goods_image + '\'' +
                ", store_id='" + store_id + '\'' +
                ", gc_id='" + gc_id + '\'' +
                ", gc_id_1='" + gc_id_1 + '\'' +
                ", gc_id_2='" + gc_id_2 + '\'' +
                ", gc_id_3='" + gc_id_3 + '\'' +
                ", browsetime='" + browsetime + '\'' +
                ", goods_image_url='" + goods_image_url + '\'' +
                ", browsetime_day='" + browsetime_day + '\'' +
                ", browsetime_text='" + browsetime_text + '\'' +
                '}';
    }
}
