/*
 * Public fields for a member's name, avatar, level name, favourite counts and per-status order
 * counts; each int count is 0 until something assigns it.
 */
package com.galvebex.module.me;

import com.galvebex.module.BaseModule;

public class UserInfo extends BaseModule {

    public String user_name;

    public int favorites_goods;//收藏的商品数
    public int favorites_store;//收藏的店铺数

    public int returns;
    public String avatar;//用户图像
    public String level_name;
    public int order_noreceipt_count;//待发货数量
    public int order_noeval_count;//待评价数量
    public int order_nopay_count;//待付款数量
    public int order_notakes_count;//待收货数量
}
