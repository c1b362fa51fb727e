/*
 * Wraps favorites_list, a list of FavoritesProduct entries, with BaseModule's inherited members.
 */
package com.galvebex.module.product.favorites;

import com.galvebex.module.BaseModule;

import java.util.List;

public class FavoritesProductEntity extends BaseModule {
    public List<FavoritesProduct> favorites_list;
}
