/*
 * Wraps favorites_list, a list of FavoritesShop entries, with BaseModule's inherited members.
 */
package com.galvebex.module.product.favorites;

import com.galvebex.module.BaseModule;

import java.util.List;

public class FavoritesShopEntity extends BaseModule {
    public List<FavoritesShop> favorites_list;
}
