/*
 * Flat string record for one favourited goods item: fav_id, goods id, name, price, store id and
 * image URL.
 */
package com.galvebex.module.product.favorites;

public class FavoritesProduct {
    public String fav_id;
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String store_id;
    public String goods_image_url;
}
