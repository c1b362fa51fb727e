package com.galvebex.module.home;

//限时购药列表项
public class HomeProduct2 {

    /**
     * Each trailing note names the other field, so check the payload before relying on which text
     * lands where.
     */
    public String xianshi_title;//limit_explain      限时活动说明
    public String xianshi_explain;//xianshi_title  : '限时活动简介',
    public String xianshi_name; // 限时折扣名称',
    public String xianshi_price; //折扣价格',
    public String goods_price; //原价',
    public String lower_limit;
    public String start_time; //开始时间',
    public String end_time; // 结束时间',
    public String time; //活动时间(%s至%s)',
    /**
     * Discount campaign id; xianshi_goods_id identifies this product's entry in it.
     */
    public String xianshi_id; // 限时折扣表编号(xianshi_id)',

    public String goods_id; //商品编号',
    public String store_id; // 店铺id',
    public String xianshi_goods_id; //商品限时活动id',
    public String gc_id_1; // 分类id',
    /**
     * "1" means recommended and "0" means not.
     */
    public String xianshi_recommend; //推荐 推荐  0 否 1 是',
    public String goods_name; // 商品名称',
    public String goods_image; //商品图片',
    public String state; //状态',

}
