/*
 * Five-string record for one recommended goods item, with a toString that lists every field in
 * declaration order.
 */
package com.galvebex.module.product.priducts;

public class CommendGoods {
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_promotion_price;
    public String goods_image_url;

    @Override
    public String toString() {
        // Every field is printed inside quotes, so a null appears as the quoted word null, for
        // example goods_price='null'.
        return "CommendGoods{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_promotion_price='" + goods_promotion_price + '\'' +
                ", goods_image_url='" + goods_image_url + '\'' +
                '}';
    }
}
