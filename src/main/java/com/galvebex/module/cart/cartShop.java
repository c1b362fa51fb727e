/*
 * One store's group in the cart: its name, its id and its goods.
 */
package com.galvebex.module.cart;

import java.util.List;

public class cartShop {

    public List<cartProduct> goods;  //商品列表
    public String store_name; //店铺名称
    public String store_id; //店铺id
   
}
