package com.galvebex.module.cart;

// 评论店铺信息
public class EvaluateShop
{
    /**
     * A "1"/"0" string, not a boolean.
     */
    public String is_own_shop; // 是否自营店铺 1是 0不是
    public String store_name;
    public String store_id;
}
