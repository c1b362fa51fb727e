/*
 * String-only record for a favourited store; even counts such as goods_count are strings, not
 * numbers.
 */
package com.galvebex.module.product.favorites;

public class FavoritesShop {
    public String store_id;
    public String store_name;
    public String fav_time_text;
    public String fav_time;
    public String store_collect;
    public String store_avatar_url;
    public String goods_count;
}
